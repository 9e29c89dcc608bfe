/*
 * Saves a Bitmap as a PNG in a Screenshots folder under the public Pictures directory, creating
 * the folder when it is missing. The file name is the prefix followed by the current time in
 * milliseconds, so prefix "shot_" at time 1000 gives shot_1000.png. Write failures are logged, and
 * the stream is closed in finally, with any error from closing ignored.
 */
package com.soldalor.perfectscreenshot.test;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.soldalor.perfectscreenshot.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Image {
    private static String TAG = "Image";

    public static void Compress(Bitmap bmp, String prefix) {
        String mAlbumName = "Screenshots";
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), mAlbumName);
        if (! mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            LogUtils.i(TAG, "BEGIN IMAGE COMPRESSION.");
            Long tsLong = System.currentTimeMillis();
            out = new FileOutputStream(new File(mediaStorageDir.getPath(), prefix + tsLong + ".png"));
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            LogUtils.i(TAG, "COMPRESSED IMAGE SAVED.");
        } catch (IOException e) {
            Log.e(TAG, "GrayImage dump failed", e);
        } finally {
            try{
                out.close();
            } catch(Throwable ignore) {}
        }
    }
}
