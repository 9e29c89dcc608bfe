/*
 * Saves the bitmap held in MainActivity.sharedBitmap as the wallpaper file and checks that the
 * file reads back as a valid image. On failure it shows a toast; on success it writes a status
 * line and repopulates the custom background.
 */
package com.soldalor.pss_common_library;

import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.ImageUtil;

final class CustomImageSaveTask implements Runnable {
    private final MainActivity activity;
    private final SessionData  sessionData;

    CustomImageSaveTask(MainActivity activity, SessionData sessionData) {
        this.activity = activity;
        this.sessionData = sessionData;
    }

    @Override
    public final void run() {
        //regenerate device background
        if (sessionData.getUseCustomImage()) {
            sessionData.generateSessionToken();
            activity.refreshScreen();
        }

        activity.animateFade(activity.findViewById(R.id.customImageProgressBar), MainActivity.Fade.IN);
        // Data to process
        FileUtil.saveWallpaper(MainActivity.sharedBitmap);
        // The check reads the saved file from disk rather than the in-memory bitmap, so a write
        // that produced an unusable file is reported here.
        if (!ImageUtil.isBitmapValid(FileUtil.getWallpaperFile())) {
            activity.sendLongToast("That background could not be loaded. Please try again (1).");
        } else {
            activity.writeStatus("Saved third party image");
            activity.populateCustomBackground();
        }
    }
}
