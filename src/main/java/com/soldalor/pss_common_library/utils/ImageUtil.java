package com.soldalor.pss_common_library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.soldalor.pss_common_library.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for the render, save and clean-up jobs. Layers are composed on the pixels
 * themselves (source over), so a result never depends on how a canvas would draw.
 */
public class ImageUtil {
    private static String logTag = "ImageUtil";
    private static int maxDecodeSize = 3600;

    /**
     * How the top image is sized against the bottom one; NONE keeps it as it is.
     */
    public enum SizeMatch {
        NONE
    }

    /**
     * TOPLEFT places the top image's corner at the given percentages of the bottom image. CENTER
     * moves it between the edges, so 50/50 is centred, 0/0 is the top left and 100/100 the bottom
     * right.
     */
    public enum OffsetType {
        CENTER,
        TOPLEFT
    }

    /**
     * Being static synchronized, this locks the class, which is a different lock from the
     * instance-synchronized helpers.
     */
    public synchronized static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        LogUtil.i(logTag, "createBitmap");
        return Bitmap.createBitmap(width, height, config);
    }

    /**
     * A bare name resolves in the assets folder, a name holding "/" is a full path. An empty name
     * or a file whose bounds do not decode is not valid.
     */
    public static boolean isBitmapValid(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        return isBitmapValid(FileUtil.getAssetsFile(path));
    }

    /**
     * A path is valid only if it exists and its bounds decode to a size.
     */
    public static boolean isBitmapValid(File file) {
        if (!file.exists()) {
            LogUtil.w(logTag, "PATH DOES NOT EXIST: " + file.getAbsolutePath());
            return false;
        }
        BitmapFactory.Options o = getBitmapOptions(file.getAbsolutePath());
        if (o == null || o.outWidth <= 0 || o.outHeight <= 0) {
            LogUtil.w(logTag, "COULD NOT DECODE INTO BITMAP: " + file.getAbsolutePath());
            return false;
        }
        return true;
    }

    /**
     * The stricter check: the whole image must decode, not only its bounds.
     */
    public static boolean isBitmapDecodable(File file) {
        if (!isBitmapValid(file)) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        return bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    private static BitmapFactory.Options getBitmapOptions(String imagePath) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try {
            FileInputStream inputStream = new FileInputStream(imagePath);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();
        } catch (IOException ioex) {
            LogUtil.e(logTag, ioex.getMessage(), ioex.getStackTrace());
            return null;
        }
        return o;
    }

    public synchronized static Bitmap getBitmapFromPath(String imagePath, boolean fullSize) throws IOException {
        LogUtil.i(logTag, "getBitmapFromPath:" + imagePath);
        Bitmap bitmap = null;
        int scale = 1;

        File f = new File(imagePath);

        // A missing file raises IOException, but an undecodable or too-large file returns null, so
        // callers must handle both outcomes.
        if (!f.exists())
            throw new IOException("Missing image: " + imagePath);

        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixel memory. It consumes
            // the stream, so the full decode below opens the file again.
            o.inJustDecodeBounds = true;
            FileInputStream inputStream = new FileInputStream(f);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            LogUtil.v(logTag, "ORIG BMP   : " + String.valueOf(o.outHeight) + "x" + String.valueOf(o.outWidth));
            // With fullSize true, scaling is skipped and the image decodes at its stored
            // resolution. The user's picked screenshot is loaded this way, while frame, shadow and
            // glare art is capped.
            if (fullSize == false){
                // Downsampling only happens when either side is larger than maxDecodeSize. The
                // sample step is the ceiling of log(maxDecodeSize / longest side) / log(0.5). For
                // a longest side of 8000: 3600 / 8000 = 0.45, log(0.45) / log(0.5) ≈ 1.15, the
                // ceiling is 2, the scale is 4 and the side becomes 2000. For 5000: 0.72 gives ≈
                // 0.47, the ceiling is 1, the scale is 2 and the side becomes 2500.
                if ((o.outHeight > maxDecodeSize) || (o.outWidth > maxDecodeSize)){

                    // FIND THE POWER-OF-TWO SAMPLE SIZE THAT BRINGS THE LARGER SIDE
                    // DOWN TO maxDecodeSize.

                    int sampleScale = (int)Math.ceil(Math.log((double)maxDecodeSize / (double)Math.max(o.outHeight, o.outWidth)) / Math.log(0.5));
                    // Two raised to the step count keeps inSampleSize a power of two, so the
                    // decoded longest side never exceeds maxDecodeSize.
                    int scaleTest = (int)Math.pow(2, sampleScale);

                    scale = scaleTest;

                }
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            LogUtil.v(logTag, "SCALE: " + String.valueOf(scale));
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(f);

            bitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();
        } catch (OutOfMemoryError oom) {
            // An OutOfMemoryError is swallowed here and bitmap stays null, so the method returns
            // null instead of throwing.
            LogUtil.e(logTag, oom.getMessage(), oom.getStackTrace());
        }

        LogUtil.i(logTag,"getBitmapFromPath:" + imagePath + ":DONE!");
        return bitmap;
    }

    /**
     * Like getBitmapFromPath at full size, with null for any failure.
     */
    public static Bitmap getBitmapFromPathSafe(String imagePath) {
        try {
            return getBitmapFromPath(imagePath, true);
        } catch (IOException e) {
            LogUtil.e(logTag, e.getMessage(), e.getStackTrace());
            return null;
        }
    }

    /**
     * Writes a lossless PNG. Returns false when the file cannot be written.
     */
    public static boolean saveBitmap(Bitmap bmp, File file) {
        FileOutputStream os;
        try {
            os = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            LogUtil.e(logTag, e.getMessage(), e.getStackTrace());
            return false;
        }

        bmp.compress(Bitmap.CompressFormat.PNG, 100, os);

        try{
            os.flush();
            os.close();
        }catch(IOException ioex){
            LogUtil.e(logTag, ioex.getMessage(), ioex.getStackTrace());
            return false;
        }
        LogUtil.i(logTag, "SAVED FILE: " + file.getName());
        return true;
    }

    /**
     * The name has the form token_device_frameId_orientation.png, for example
     * abc_Nexus 5_0_PORTRAIT.png, inside folderPath. Returns the file's path, or "" when it could
     * not be written.
     */
    public static String saveCurrentScreenshot(MainActivity.DeviceType deviceType, int frameId, MainActivity.Orientation orientation, Bitmap bitmap, String sessionId, String folderPath) {
        LogUtil.v(logTag, "saveCurrentScreenshot: " + deviceType.toString());
        String fileName = sessionId + "_" + deviceType.toString() + "_" + String.valueOf(frameId) + "_" + orientation.toString() + ".png";
        File imageFile = new File(folderPath, fileName);
        if (!saveBitmap(bitmap, imageFile)) {
            return "";
        }
        LogUtil.v(logTag, "SAVE COMPLETE: " + imageFile.getAbsolutePath());
        return imageFile.getAbsolutePath();
    }

    /**
     * Scales both sides by percent: 100 keeps the size, 25 gives a quarter of each side.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, double percent) {
        int newHeight = Math.max(1, (int) Math.round(bm.getHeight() * percent / 100.0));
        int newWidth = Math.max(1, (int) Math.round(bm.getWidth() * percent / 100.0));
        return getResizedBitmap(bm, newHeight, newWidth);
    }

    /**
     * Keeps the aspect ratio and brings the height (PORTRAIT) or the width (LANDSCAPE) to size.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, MainActivity.Orientation orientation, double size) {
        double ratio;
        if (orientation == MainActivity.Orientation.PORTRAIT) {
            ratio = size / bm.getHeight();
        } else {
            ratio = size / bm.getWidth();
        }
        return getResizedBitmap(bm, ratio * 100.0);
    }

    /**
     * Arguments are ordered height first, then width. The bitmap is scaled to exactly that size,
     * so the aspect ratio changes when the two ratios differ. A recycled source yields null.
     */
    public synchronized static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        LogUtil.i(logTag, "getResizedBitmap: " + String.valueOf(newHeight) + "x" + String.valueOf(newWidth));
        if (bm.isRecycled()) {
            LogUtil.w(logTag, "RECYCLED BITMAP");
            return null;
        }
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    private static int[] getPixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static Bitmap fromPixels(int[] pixels, int width, int height) {
        Bitmap result = createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One pixel of src drawn over dst (source over).
     */
    private static int over(int src, int dst) {
        int sa = Color.alpha(src);
        if (sa == 255) return src;
        if (sa == 0) return dst;
        int da = Color.alpha(dst) * (255 - sa) / 255;
        int a = sa + da;
        int r = (Color.red(src) * sa + Color.red(dst) * da) / a;
        int g = (Color.green(src) * sa + Color.green(dst) * da) / a;
        int b = (Color.blue(src) * sa + Color.blue(dst) * da) / a;
        return Color.argb(a, r, g, b);
    }

    /**
     * Draws top over bottom, centred, and returns the result at bottom's size.
     */
    public static Bitmap combineImages(Bitmap bottom, Bitmap top, SizeMatch sizeMatch) {
        return combineImages(bottom, top, sizeMatch, OffsetType.CENTER, 50, 50, 0);
    }

    /**
     * Draws top over bottom at the place that down and left give (see OffsetType), moved a further
     * extra pixels right and down, and returns the result at bottom's size. A null top leaves
     * bottom as it is.
     */
    public static Bitmap combineImages(Bitmap bottom, Bitmap top, SizeMatch sizeMatch, OffsetType offsetType, double down, double left, int extra) {
        if (top == null) {
            return bottom;
        }
        int width = bottom.getWidth();
        int height = bottom.getHeight();
        int x;
        int y;
        if (offsetType == OffsetType.TOPLEFT) {
            x = (int) Math.round(width * left / 100.0);
            y = (int) Math.round(height * down / 100.0);
        } else {
            x = (int) Math.round((width - top.getWidth()) * left / 100.0);
            y = (int) Math.round((height - top.getHeight()) * down / 100.0);
        }
        x += extra;
        y += extra;

        int[] result = getPixels(bottom);
        int[] over = getPixels(top);
        int topWidth = top.getWidth();
        for (int ty = Math.max(0, -y); ty < top.getHeight() && ty + y < height; ty++) {
            for (int tx = Math.max(0, -x); tx < topWidth && tx + x < width; tx++) {
                int i = (ty + y) * width + tx + x;
                result[i] = over(over[ty * topWidth + tx], result[i]);
            }
        }
        return fromPixels(result, width, height);
    }

    /**
     * Pads the short side with transparency so the image sits centred on a square.
     */
    public static Bitmap getSquare(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        return combineImages(createBitmap(side, side, Bitmap.Config.ARGB_8888), bitmap, SizeMatch.NONE);
    }

    /**
     * Multiplies every pixel's alpha by alpha / 255.
     */
    public static Bitmap setAlpha(Bitmap bitmap, int alpha) {
        int[] pixels = getPixels(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0x00FFFFFF) | ((Color.alpha(p) * alpha / 255) << 24);
        }
        return fromPixels(pixels, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Paints color over the image's visible pixels, keeping their shading (lightness) and shape,
     * then applies alpha. A color of 0 leaves the colours alone.
     */
    public static Bitmap colorBitmap(Bitmap bitmap, int color, int alpha) {
        int[] pixels = getPixels(bitmap);
        if (color != 0) {
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int shade = (Color.red(p) + Color.green(p) + Color.blue(p)) / 3;
                pixels[i] = Color.argb(Color.alpha(p), Color.red(color) * shade / 255, Color.green(color) * shade / 255, Color.blue(color) * shade / 255);
            }
        }
        return setAlpha(fromPixels(pixels, bitmap.getWidth(), bitmap.getHeight()), alpha);
    }

    public static ImageView tintImageView(ImageView imageView, int color) {
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return imageView;
    }

    /**
     * Fills the transparent parts with color: the image is drawn over a plane of that colour.
     */
    public static Bitmap drawBackgroundColor(Bitmap bitmap, int color) {
        int[] pixels = getPixels(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = over(pixels[i], color);
        }
        return fromPixels(pixels, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * A box blur of the given radius, run twice across and down, which comes close to a gaussian.
     * The context is not needed for it.
     */
    public static Bitmap fastblur(Bitmap bitmap, int radius, Context context) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = getPixels(bitmap);
        if (radius < 1) {
            return fromPixels(pixels, width, height);
        }
        for (int pass = 0; pass < 2; pass++) {
            pixels = blurLines(pixels, width, height, radius, 1, width);
            pixels = blurLines(pixels, height, width, radius, width, 1);
        }
        return fromPixels(pixels, width, height);
    }

    /**
     * Averages each line of count pixels over a window of 2 * radius + 1; step is the distance
     * between neighbours on a line and lineStep between lines. Edges repeat the end pixel.
     */
    private static int[] blurLines(int[] in, int count, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + Math.min(count - 1, Math.max(0, i)) * step];
                a += Color.alpha(p); r += Color.red(p); g += Color.green(p); b += Color.blue(p);
            }
            for (int i = 0; i < count; i++) {
                out[start + i * step] = Color.argb(a / window, r / window, g / window, b / window);
                int gone = in[start + Math.max(0, i - radius) * step];
                int come = in[start + Math.min(count - 1, i + radius + 1) * step];
                a += Color.alpha(come) - Color.alpha(gone);
                r += Color.red(come) - Color.red(gone);
                g += Color.green(come) - Color.green(gone);
                b += Color.blue(come) - Color.blue(gone);
            }
        }
        return out;
    }

    /**
     * Turns the image in 3D by rotX, rotY and rotZ degrees around its centre, seen from a camera
     * distance that grows with distance (in inches, as android.graphics.Camera counts), and returns
     * it on a canvas that holds the turned corners. extra widens that canvas on every side.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotX, int rotY, int rotZ, int distance, int extra) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        double ax = Math.toRadians(rotX), ay = Math.toRadians(rotY), az = Math.toRadians(rotZ);
        double eye = Math.max(1, distance) * 72.0;
        float[] src = {0, 0, w, 0, w, h, 0, h};
        float[] dst = new float[8];
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 8; i += 2) {
            double x = src[i] - w / 2, y = src[i + 1] - h / 2, z = 0;
            double y1 = y * Math.cos(ax) - z * Math.sin(ax), z1 = y * Math.sin(ax) + z * Math.cos(ax);
            double x2 = x * Math.cos(ay) + z1 * Math.sin(ay), z2 = -x * Math.sin(ay) + z1 * Math.cos(ay);
            double x3 = x2 * Math.cos(az) - y1 * Math.sin(az), y3 = x2 * Math.sin(az) + y1 * Math.cos(az);
            double scale = eye / (eye + z2);
            dst[i] = (float) (x3 * scale);
            dst[i + 1] = (float) (y3 * scale);
            minX = Math.min(minX, dst[i]); maxX = Math.max(maxX, dst[i]);
            minY = Math.min(minY, dst[i + 1]); maxY = Math.max(maxY, dst[i + 1]);
        }
        for (int i = 0; i < 8; i += 2) {
            dst[i] += extra - minX;
            dst[i + 1] += extra - minY;
        }
        int outW = Math.max(1, (int) Math.ceil(maxX - minX) + 2 * extra);
        int outH = Math.max(1, (int) Math.ceil(maxY - minY) + 2 * extra);
        // The projective map from the unit square to the turned corners (a u + b v + c,
        // d u + e v + f) / (g u + k v + 1), inverted by its adjugate and scaled to the source: the
        // map that Matrix.setPolyToPoly(dst, 0, src, 0, 4) gives on a device. Every pixel of the
        // result samples the source at its place mapped back through it.
        double dx1 = dst[2] - dst[4], dx2 = dst[6] - dst[4], sumX = dst[0] - dst[2] + dst[4] - dst[6];
        double dy1 = dst[3] - dst[5], dy2 = dst[7] - dst[5], sumY = dst[1] - dst[3] + dst[5] - dst[7];
        double det = dx1 * dy2 - dx2 * dy1;
        double g = (sumX * dy2 - dx2 * sumY) / det, k = (dx1 * sumY - sumX * dy1) / det;
        double a = dst[2] - dst[0] + g * dst[2], b = dst[6] - dst[0] + k * dst[6], c = dst[0];
        double d = dst[3] - dst[1] + g * dst[3], e = dst[7] - dst[1] + k * dst[7], f = dst[1];
        double[] m = {w * (e - f * k), w * (c * k - b), w * (b * f - c * e),
                h * (f * g - d), h * (a - c * g), h * (c * d - a * f),
                d * k - e * g, b * g - a * k, a * e - b * d};
        int[] in = getPixels(bitmap);
        int[] out = new int[outW * outH];
        for (int y = 0; y < outH; y++) {
            for (int x = 0; x < outW; x++) {
                float px = x + 0.5f, py = y + 0.5f;
                double pw = m[6] * px + m[7] * py + m[8];
                int sx = (int) Math.floor((m[0] * px + m[1] * py + m[2]) / pw);
                int sy = (int) Math.floor((m[3] * px + m[4] * py + m[5]) / pw);
                if (sx >= 0 && sy >= 0 && sx < w && sy < h) {
                    out[y * outW + x] = in[sy * (int) w + sx];
                }
            }
        }
        return fromPixels(out, outW, outH);
    }
}
