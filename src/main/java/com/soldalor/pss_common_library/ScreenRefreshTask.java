/*
 * Reloads the current screen view. It hides the three floating buttons, processes any new
 * screenshot, shows a resized copy of the current screen bitmap, refreshes the menu and options,
 * then reveals buttons again. The plus button returns only when a custom image is in use, and the
 * delete button only when the multi-wallpaper file holds a valid image; the main button always
 * returns.
 */
package com.soldalor.pss_common_library;

import android.widget.ImageView;

import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.ImageUtil;

final class ScreenRefreshTask implements Runnable {

    private final MainActivity activity;
    private final SessionData  sessionData;

    ScreenRefreshTask(MainActivity activity, SessionData sessionData) {
        this.activity = activity;
        this.sessionData = sessionData;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        // hide buttons
        activity.hide(activity.findViewById(R.id.fab_delete), true);
        activity.hide(activity.findViewById(R.id.fab_plus), true);
        activity.hide(activity.findViewById(R.id.fab), true);

        //check for new screenshot
        activity.processScreenshot();
        activity.hide(activity.findViewById(R.id.frameProgressBar));

        // The screen is read after processScreenshot so that a newly taken screenshot is picked
        // up.
        final SessionData.CurrentScreen currentScreen = sessionData.getCurrentScreen();

        // load current screen.
        if (currentScreen.getBitmap() != null) {
            activity.setScreenBitmap((ImageView) activity.findViewById(R.id.ivCurrentScreen), ImageUtil.getResizedBitmap(currentScreen.getBitmap(), 25.0));
        } else {
            // With no bitmap, the view keeps its old image and the rest of the refresh still runs.
            activity.sendShortToast("Please try again.");
        }

        activity.invalidateOptionsMenu();

        activity.invokeGarbageCollector();

        activity.refreshOptionsState();

        if (sessionData.getUseCustomImage()) {
            activity.reveal(activity.findViewById(R.id.fab_plus));
        }
        if (ImageUtil.isBitmapValid(FileUtil.getMultiWallpaperFile())) {
            activity.reveal(activity.findViewById(R.id.fab_delete));
        }

        activity.reveal(activity.findViewById(R.id.fab));
    }

}
