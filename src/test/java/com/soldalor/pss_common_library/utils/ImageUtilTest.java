/*
 * Tests ImageUtil under Robolectric, which lets Android's Bitmap and Color work on the JVM. Each
 * test builds small solid-colour bitmaps with one helper, passes them to an ImageUtil method, and
 * checks the result's size and the pixels on either side of each boundary where the outcome should
 * change. The file test writes into the folder FileUtil.getAssetsFolder returns, and it relies on
 * the decoder setting made before every test.
 */
package com.soldalor.pss_common_library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.soldalor.pss_common_library.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    /**
     * This runs before each test, and the junk.png checks depend on it, because they expect bytes
     * that are not an image to fail decoding.
     */
    @Before
    public void decodeLikeADevice() {
        // A device's decoder gives nothing for bytes that are no image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    private static Bitmap filled(int width, int height, int color) {
        // ARGB_8888 keeps a full alpha channel, which the transparency and setAlpha checks need,
        // and eraseColor sets every pixel to the colour.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void aPlacedImageLandsWhereItsPercentagesPointAndStaysInsideTheBottom() {
        Bitmap bottom = filled(100, 200, Color.WHITE);
        Bitmap top = filled(10, 10, Color.RED);

        // The 25 moves the top down by 25% of the bottom's 200-pixel height, which is 50, and the
        // 40 moves it across by 40% of the 100-pixel width, which is 40. So the 10×10 red square
        // covers x 40..49 and y 50..59, and the two white checks sit just outside that square.
        Bitmap corner = ImageUtil.combineImages(bottom, top, ImageUtil.SizeMatch.NONE, ImageUtil.OffsetType.TOPLEFT, 25, 40, 0);
        assertEquals(100, corner.getWidth());
        assertEquals(200, corner.getHeight());
        assertEquals(Color.RED, corner.getPixel(40, 50));
        assertEquals(Color.RED, corner.getPixel(49, 59));
        assertEquals(Color.WHITE, corner.getPixel(39, 50));
        assertEquals(Color.WHITE, corner.getPixel(40, 60));

        // With no offset given, the square is centred: (100−10)/2 = 45 across and (200−10)/2 = 95
        // down, so column 45 is red and column 44 is white.
        Bitmap centred = ImageUtil.combineImages(bottom, top, ImageUtil.SizeMatch.NONE);
        assertEquals(Color.RED, centred.getPixel(45, 95));
        assertEquals(Color.WHITE, centred.getPixel(44, 95));

        // Going 100% down and 0% across puts the top's centre on the bottom-left corner. A red
        // pixel at (0,199) and a white one at (10,199) show that the top still appears there and
        // spans no more than 10 pixels across.
        Bitmap edge = ImageUtil.combineImages(bottom, top, ImageUtil.SizeMatch.NONE, ImageUtil.OffsetType.CENTER, 100, 0, 0);
        assertEquals(Color.RED, edge.getPixel(0, 199));
        assertEquals(Color.WHITE, edge.getPixel(10, 199));
    }

    @Test
    public void transparentPartsOfTheTopShowTheBottom() {
        Bitmap top = filled(10, 10, Color.TRANSPARENT);
        top.setPixel(0, 0, Color.argb(128, 0, 0, 255));
        // Where the top has alpha 0, the red bottom shows through. At (0,0), half-opaque blue over
        // opaque red blends to about 127 red and 128 blue at full alpha, so both channels are
        // above 100.
        Bitmap result = ImageUtil.combineImages(filled(10, 10, Color.RED), top, ImageUtil.SizeMatch.NONE);
        assertEquals(Color.RED, result.getPixel(5, 5));
        int mixed = result.getPixel(0, 0);
        assertEquals(255, Color.alpha(mixed));
        assertTrue(Color.red(mixed) > 100 && Color.blue(mixed) > 100);
    }

    @Test
    public void squaringPadsTheShortSideAndCentresTheImage() {
        // A 30×60 image is padded to 60×60 with (60−30)/2 = 15 transparent columns on each side,
        // so the blue runs from column 15 to 44.
        Bitmap square = ImageUtil.getSquare(filled(30, 60, Color.BLUE));
        assertEquals(60, square.getWidth());
        assertEquals(60, square.getHeight());
        assertEquals(Color.TRANSPARENT, square.getPixel(14, 30));
        assertEquals(Color.BLUE, square.getPixel(15, 30));
        assertEquals(Color.BLUE, square.getPixel(44, 30));
        assertEquals(Color.TRANSPARENT, square.getPixel(45, 30));
    }

    @Test
    public void resizingKeepsTheAspectRatioByTheNamedSide() {
        Bitmap tall = filled(100, 200, Color.GREEN);
        // In portrait, 100 sets the height, and the width scales to 100×100/200 = 50. In
        // landscape, 50 sets the width, and the height becomes 100. With no orientation, 25.0
        // gives 25×50, a quarter of each side.
        Bitmap byHeight = ImageUtil.getResizedBitmap(tall, MainActivity.Orientation.PORTRAIT, 100.0);
        assertEquals(50, byHeight.getWidth());
        assertEquals(100, byHeight.getHeight());
        Bitmap byWidth = ImageUtil.getResizedBitmap(tall, MainActivity.Orientation.LANDSCAPE, 50.0);
        assertEquals(50, byWidth.getWidth());
        assertEquals(100, byWidth.getHeight());
        Bitmap quarter = ImageUtil.getResizedBitmap(tall, 25.0);
        assertEquals(25, quarter.getWidth());
        assertEquals(50, quarter.getHeight());
    }

    @Test
    public void aJunkEmptyOrMissingFileIsNoValidBitmapAndASavedPngIs() throws Exception {
        File folder = FileUtil.getAssetsFolder();
        File junk = new File(folder, "junk.png");
        FileOutputStream out = new FileOutputStream(junk);
        out.write("not a picture".getBytes());
        out.close();
        File empty = new File(folder, "empty.png");
        // createNewFile leaves a zero-length file, which must count as invalid just as the junk
        // bytes do.
        empty.createNewFile();

        assertFalse(ImageUtil.isBitmapValid("junk.png"));
        assertFalse(ImageUtil.isBitmapDecodable(junk));
        assertFalse(ImageUtil.isBitmapValid(empty));
        assertFalse(ImageUtil.isBitmapValid(""));
        assertFalse(ImageUtil.isBitmapValid(new File(folder, "missing.png")));

        File good = new File(folder, "good.png");
        assertTrue(ImageUtil.saveBitmap(filled(7, 3, Color.RED), good));
        // The String form accepts both a bare name for a file in the assets folder and an absolute
        // path.
        assertTrue(ImageUtil.isBitmapValid("good.png"));
        assertTrue(ImageUtil.isBitmapValid(good.getAbsolutePath()));
        assertTrue(ImageUtil.isBitmapDecodable(good));
        Bitmap read = ImageUtil.getBitmapFromPath(good.getAbsolutePath(), false);
        assertEquals(7, read.getWidth());
        assertEquals(3, read.getHeight());
        // (6,2) is the last pixel, so the round trip must keep the full 7×3 size and the colour.
        assertEquals(Color.RED, read.getPixel(6, 2));
    }

    @Test
    public void alphaTintBackgroundAndBlurWorkOnThePixels() {
        Bitmap half = ImageUtil.setAlpha(filled(4, 4, Color.RED), 128);
        assertEquals(128, Color.alpha(half.getPixel(1, 1)));

        Bitmap tinted = ImageUtil.colorBitmap(filled(4, 4, Color.WHITE), Color.BLUE, 255);
        assertEquals(Color.BLUE, tinted.getPixel(2, 2));

        // Half-transparent red over black comes out opaque, with red near 128.
        Bitmap backed = ImageUtil.drawBackgroundColor(half, Color.BLACK);
        assertEquals(255, Color.alpha(backed.getPixel(1, 1)));
        assertTrue(Color.red(backed.getPixel(1, 1)) > 100);

        Bitmap dot = filled(9, 9, Color.BLACK);
        dot.setPixel(4, 4, Color.WHITE);
        // With radius 2, the white dot at (4,4) dims and spreads to (5,5). The corner (0,0) is 4
        // pixels away on each axis, so it stays black.
        Bitmap blurred = ImageUtil.fastblur(dot, 2, null);
        assertTrue(Color.red(blurred.getPixel(4, 4)) < 255);
        assertTrue(Color.red(blurred.getPixel(5, 5)) > 0);
        assertEquals(0, Color.red(blurred.getPixel(0, 0)));
    }
}
