/*
 * Robolectric tests that send a picture to MainActivity, either shared by another app or picked
 * through the menu, wait with TestApp.settle for the render, and then check pixels of the framed
 * bitmap held by SessionData's current screen. share() and render() are the common path: share()
 * writes a red PNG to the cache folder, starts the activity with it as an ACTION_SEND stream and
 * answers the dialog; render() reads the bitmap back. The pixel checks sit on the last pixel
 * inside each edge of the screen area and on the first one outside it, so the picture being placed
 * even one pixel off fails a test. Further checks cover clearing, saving, glare, shadows and the
 * background colour.
 */
package com.soldalor.pss_common_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {
    // The Generic portrait frame: 200x400 (#333333), its screen at 10% / 10%, 80% x 80%, squared
    // to 400x400, so the screen area is x 120..279, y 40..359 of the render.
    private static final int FRAME = Color.rgb(0x33, 0x33, 0x33);

    @Before
    public void newProcess() throws Exception {
        // Statics such as SessionData's instance outlive a test within one JVM, so each test
        // starts from a newly started process's state and not from the previous test's session.
        TestApp.reset();
    }

    /** Another app shares a red picture; the user answers the app's question with button. */
    static MainActivity share(int button) throws Exception {
        // 50x100 is taller than wide, which gives the portrait frame; the 100x50 picture in the
        // picker test takes the landscape frame instead.
        Bitmap shot = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        // The intent carries only the file's URI, so the file has to exist before the activity is
        // built.
        ImageUtil.saveBitmap(shot, file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // setup() runs create, start and resume; the settle after it lets the shared image load so
        // the dialog exists when it is looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        TestApp.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // BUTTON_POSITIVE takes the picture as the screenshot (the first test finds screenshot.png
        // afterwards), and BUTTON_NEGATIVE takes it as the background, which the paid-feature test
        // covers.
        dialog.getButton(button).performClick();
        // A second settle lets the render that the answer starts finish before callers read
        // pixels.
        TestApp.settle();
        return main;
    }

    private static Bitmap render(MainActivity main) {
        // The activity is passed here; the tests that have already built the session call
        // getInstance() without it.
        return SessionData.getInstance(main).getCurrentScreen().getBitmap();
    }

    @Test
    public void aSharedScreenshotIsFramedAtTheFramesScreenArea() throws Exception {
        MainActivity main = share(DialogInterface.BUTTON_POSITIVE);
        assertTrue(FileUtil.getAssetsFile("screenshot.png").exists());
        Bitmap framed = render(main);
        // The 200x400 frame is squared to its longer side, so both sides are 400.
        assertEquals(400, framed.getWidth());
        assertEquals(400, framed.getHeight());
        // Worked: the frame sits at x offset (400-200)/2 = 100; its screen starts at 10% of 200 =
        // 20, so at x 120, and is 80% of 200 = 160 wide, ending at 279; in height 10% of 400 = 40
        // and 80% of 400 = 320 give y 40..359.
        assertEquals(Color.RED, framed.getPixel(120, 40));
        assertEquals(Color.RED, framed.getPixel(279, 359));
        // These four pixels each lie one step past an edge of the screen area, so they must show
        // the frame.
        assertEquals(FRAME, framed.getPixel(119, 40));
        assertEquals(FRAME, framed.getPixel(120, 39));
        assertEquals(FRAME, framed.getPixel(280, 359));
        assertEquals(FRAME, framed.getPixel(279, 360));
        // Squared: the sides beside the frame stay clear
        assertEquals(Color.TRANSPARENT, framed.getPixel(50, 200));
    }

    @Test
    public void aPickedLandscapeScreenshotTakesTheLandscapeFrame() throws Exception {
        MainActivity main = TestApp.startMain();
        // The picker starts a chooser; the ACTION_GET_CONTENT request sits inside it as its
        // EXTRA_INTENT.
        shadowOf(main).clickMenuItem(R.id.action_pick_screenshot);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        Intent chooser = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());

        Bitmap shot = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageUtil.saveBitmap(shot, file);
        // The result goes back under the intent of the recorded request, so it reaches the handler
        // that started the pick, with the picked file as its data.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestApp.settle();

        SessionData.CurrentScreen screen = SessionData.getInstance().getCurrentScreen();
        // 100x50 is wider than tall, so the orientation turns LANDSCAPE and the frame turns
        // generic_land.
        assertEquals(MainActivity.Orientation.LANDSCAPE, screen.orientation);
        assertEquals("generic_land", screen.frameDetails.FrameName);
        // The 400x200 frame sits in the middle of the square; its screen is x 40..359, y 120..279
        assertEquals(Color.BLUE, screen.getBitmap().getPixel(40, 120));
        assertEquals(Color.BLUE, screen.getBitmap().getPixel(359, 279));
        assertEquals(FRAME, screen.getBitmap().getPixel(39, 120));
        // The landscape frame spans y 100..299, so y 50 lies above it, in the transparent part of
        // the square.
        assertEquals(Color.TRANSPARENT, screen.getBitmap().getPixel(200, 50));
    }

    @Test
    public void clearingTheStateRedrawsWhenTheScreenTabIsShownAgainAndATapRedrawsAtOnce() throws Exception {
        MainActivity main = share(DialogInterface.BUTTON_POSITIVE);
        // The same CurrentScreen object is kept across the steps below, so the checks show that it
        // is cleared and redrawn in place.
        SessionData.CurrentScreen screen = SessionData.getInstance().getCurrentScreen();
        main.findViewById(R.id.tvClear).performClick();
        TestApp.settle();
        assertNull(screen.getBitmap());

        // Going to the frames tab and back to the screen tab is what brings the cleared picture
        // back; needsReload must be false again afterwards.
        main.findViewById(R.id.tvButton_frames).performClick();
        main.findViewById(R.id.tvButton_screen).performClick();
        TestApp.settle();
        assertEquals(Color.RED, screen.getBitmap().getPixel(200, 200));
        assertFalse(main.needsReload);

        // The file path before the tap is kept, because the tap must render to a new file and
        // delete the old one.
        String before = screen.filePath;
        main.findViewById(R.id.ivCurrentScreen).performClick();
        TestApp.settle();
        assertNotEquals(before, screen.filePath);
        assertEquals(Color.RED, screen.getBitmap().getPixel(200, 200));
        assertFalse(new File(before).exists());
    }

    @Test
    public void aSharedImageAsTheBackgroundIsAPaidFeature() throws Exception {
        // The negative answer asks for the picture as the background; the free app only shows the
        // toast and stores no wallpaper.
        share(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("This feature is available in the paid app.", ShadowToast.getTextOfLatestToast());
        assertTrue(FileUtil.getWallpaperFile().isEmpty());
    }

    @Test
    public void saveWritesTheFramedPictureToTheGalleryAndHasItScanned() throws Exception {
        MainActivity main = share(DialogInterface.BUTTON_POSITIVE);
        shadowOf(main).clickMenuItem(R.id.action_save);
        TestApp.settle();

        // The framed picture is saved to Pictures/Screenshots on external storage, and it must be
        // the only file there.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Bitmap read = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(400, read.getWidth());
        assertEquals(Color.RED, read.getPixel(200, 200));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan request is the most recent broadcast and names the saved file as its data.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals("Saved to " + saved[0].getAbsolutePath(), ((TextView) main.findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void glareGoesOverShadowsUnderAndTheBackgroundColourOnlyWhereNothingIs() throws Exception {
        MainActivity main = share(DialogInterface.BUTTON_POSITIVE);

        // The first click on the glare item turns glare on; the second click below, before the
        // shadow item, turns it off again.
        shadowOf(main).clickMenuItem(R.id.action_glare);
        TestApp.settle();
        // (200,100) lies inside the red screen area; with glare over it, red stays at 255 while
        // green rises above 0, so the pixel is lighter but still reddish.
        int glared = render(main).getPixel(200, 100);
        assertNotEquals(Color.RED, glared);
        assertTrue(Color.green(glared) > 0 && Color.red(glared) == 255);
        // (130,30) is in the frame just above the screen area (y 30 < 40), so glare drawn over
        // everything changes the frame there too.
        assertNotEquals(FRAME, render(main).getPixel(130, 30));

        shadowOf(main).clickMenuItem(R.id.action_glare);
        shadowOf(main).clickMenuItem(R.id.action_shadow);
        TestApp.settle();
        // The shadow lies under the frame, so the opaque frame hides it
        assertEquals(FRAME, render(main).getPixel(130, 30));
        assertEquals(Color.RED, render(main).getPixel(200, 100));

        shadowOf(main).clickMenuItem(R.id.action_drop_shadow);
        TestApp.settle();
        // The drop shadow, moved left of centre, shows beside the frame
        assertEquals(70, Color.alpha(render(main).getPixel(95, 200)));
        assertEquals(Color.TRANSPARENT, render(main).getPixel(305, 200));
        assertEquals(Color.TRANSPARENT, render(main).getPixel(50, 200));

        // Choosing the custom colour fills only what the frame, picture and shadows leave clear.
        main.findViewById(R.id.custom_color).performClick();
        TestApp.settle();
        int custom = SessionData.getInstance().getCustomBackgroundColor();
        assertEquals(custom, render(main).getPixel(50, 200));
        assertEquals(FRAME, render(main).getPixel(130, 30));
        assertEquals(Color.RED, render(main).getPixel(200, 100));
        // Over the opaque background, the pixel at x 95 turns fully opaque but keeps the darkening
        // of the shadow, so it differs from the plain custom colour.
        assertEquals(255, Color.alpha(render(main).getPixel(95, 200)));
        assertNotEquals(custom, render(main).getPixel(95, 200));
    }
}
