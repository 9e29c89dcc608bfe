/*
 * Runs three calls in order: it saves MainActivity's shared bitmap as the base screenshot, reloads
 * the static base copy, then has the activity load its screenshot.
 */
package com.soldalor.pss_common_library;

import com.soldalor.pss_common_library.utils.FileUtil;

final class ScreenShotRunnable implements Runnable {
    final MainActivity mainActivity;

    ScreenShotRunnable(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void run() {
        FileUtil.saveBaseScreenShot(MainActivity.sharedBitmap);
        MainActivity.loadBaseScreenshot();
        mainActivity.loadScreenShot();
    }
}
