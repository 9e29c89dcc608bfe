/*
 * Saves a picked bitmap as the wallpaper and reports the result. When the custom image is in use,
 * it first renews the session token and refreshes the screen. It then fades in the progress bar,
 * writes the file and checks it by reading it back.
 */
package com.soldalor.pss_common_library;

import android.graphics.Bitmap;
import android.net.Uri;

import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.ImageUtil;

final class SaveCustomImageRunnable implements Runnable {
    final MainActivity activity;
    final SessionData data;
    final Bitmap bitmap;
    final Uri uri;

    SaveCustomImageRunnable(final MainActivity activity, final SessionData data, final Bitmap bitmap, final Uri uri) {
        this.activity = activity;
        this.data = data;
        this.bitmap = bitmap;
        this.uri = uri;
    }

    @Override
    public final void run() {
        if (this.data.getUseCustomImage()) {
            this.data.generateSessionToken();
            this.activity.refreshScreen();
        }
        this.activity.fadeView(this.activity.findViewById(R.id.customImageProgressBar), MainActivity.Fade.IN);
        FileUtil.saveWallpaper(this.bitmap);
        // An unreadable saved file gives a retry toast; otherwise the status shows the Uri path
        // and the custom background is filled in again.
        if (ImageUtil.isBitmapValid(FileUtil.getWallpaperFile()) == false) {
            this.activity.sendLongToast("That background could not be loaded. Please try again (1).");
        } else {
            this.activity.writeStatus("Saved " + this.uri.getPath());
            this.activity.populateCustomBackground();
        }
    }
}
