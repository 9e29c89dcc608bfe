/*
 * Saves the screen's bitmap as the multi-wallpaper, generates a new session token, recenters the
 * screen offsets, then reloads the screenshot.
 */
package com.soldalor.pss_common_library;

import com.soldalor.pss_common_library.utils.FileUtil;

final class ResetWallpaperRunnable implements Runnable {
    final ResetWallpaperClickListener parent;

    ResetWallpaperRunnable(final ResetWallpaperClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        FileUtil.saveMultiWallpaper(parent.screen.getBitmap());
        parent.data.generateSessionToken();
        final SessionData.AdvancedCustomizations ac = parent.data.getAdvancedCustomizations();
        // Setting both values to 50 puts both percentages at the midpoint; the changed object is
        // written back with setAdvancedCustomizations before the reload.
        ac.screenDownUpPercent = 50;
        ac.screenLeftRightPercent = 50;
        parent.data.setAdvancedCustomizations(ac);
        parent.activity.loadScreenShot();
    }
}
