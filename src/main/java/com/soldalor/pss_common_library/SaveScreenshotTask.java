/*
 * Performs the screenshot write for one SessionData.CurrentScreen through ImageUtil, then updates
 * that screen object with the result.
 */
package com.soldalor.pss_common_library;

import android.graphics.Bitmap;

import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.ImageUtil;
import com.soldalor.pss_common_library.utils.LogUtil;

/* Saves a screen's bitmap to the temp folder and records the file path
*/
final class SaveScreenshotTask implements Runnable {
    final SessionData.CurrentScreen screen;
    final Bitmap bitmap;

    SaveScreenshotTask(SessionData.CurrentScreen currentScreen, Bitmap bmp) {
        screen = currentScreen;
        bitmap = bmp;
    }

    @Override
    public final void run() {
        // The returned path replaces screen.filePath before updateScreensList runs, so the refresh
        // is called with the new path already in place.
        screen.filePath = ImageUtil.saveCurrentScreenshot(screen.deviceType, 0, screen.orientation, bitmap, screen.sessionId, FileUtil.getTempFolder().getAbsolutePath());
        LogUtil.v(SessionData.TAG, "WROTE BITMAP TO FILE: " + screen.filePath);
        screen.updateScreensList();
    }
}
