/*
 * java.util.Timer task that, on each firing, asks EditActivity to hide its indicator if expired.
 * It runs on the Timer's thread, not the UI thread.
 */
package com.soldalor.pss_common_library;

import java.util.TimerTask;

final class EditHideTimerTask extends TimerTask {
    final EditActivity activity;

    EditHideTimerTask(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public final void run() {
        activity.hideIndicatorIfExpired();
    }
}
