/*
 * Blurs the screenshot bitmap and shows the result in the current-screen background view. It
 * stores the result as the current screen's blurSS, then posts ScreenBlurFilterTask to the UI
 * thread to tint the overlay. Status lines written before and after the blur report how long it
 * took.
 */
package com.soldalor.pss_common_library;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.soldalor.pss_common_library.utils.ImageUtil;

import java.util.Calendar;

final class ScreenBlurTask implements Runnable {

    /**
     * Package-private so that ScreenBlurFilterTask can reach the activity.
     */
    final MainActivity activity;
    private final Bitmap       bitmap;
    private final SessionData  sessionData;

    ScreenBlurTask(MainActivity activity, Bitmap bitmap, SessionData sessionData) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.sessionData = sessionData;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        activity.writeStatus("blurScreenShotBackground start");
        ImageView view = (ImageView) activity.findViewById(R.id.ivCurrentScreenBackground);
        activity.animateFade(view, MainActivity.Fade.OUT);
        Long tsLong = Calendar.getInstance().getTimeInMillis();
        Bitmap bitMapToBlur = ImageUtil.fastblur(bitmap, 15, activity.getApplicationContext());
        activity.setScreenBitmap(view, bitMapToBlur);
        Long tsLong1 = Calendar.getInstance().getTimeInMillis() - tsLong;
        // Integer division truncates to whole seconds: 2500 ms is reported as 2s, and anything
        // under 1000 ms as 0s.
        tsLong1 = tsLong1 / 1000;
        activity.writeStatus("blurScreenShotBackground end (" + tsLong1.toString() + "s)");
        final SessionData.CurrentScreen currentScreen = sessionData.getCurrentScreen();
        currentScreen.blurSS = bitMapToBlur;
        // The screen is written back after blurSS is set, so SessionData holds the blurred bitmap.
        sessionData.setCurrentScreen(currentScreen);

        ScreenBlurFilterTask screenBlurFilterDelayedTask = new ScreenBlurFilterTask(this, currentScreen);
        // runOnUiThread runs the task at once when called on the UI thread and otherwise queues it
        // there.
        activity.runOnUiThread(screenBlurFilterDelayedTask);
    }

}
