/*
 * Runnable wrapper that calls the activity's updateMainActivity, so the update can be posted to a
 * thread or handler.
 */
package com.soldalor.pss_common_library;

final class MainActivityUpdateTask implements Runnable {
    private final MainActivity activity;
    MainActivityUpdateTask(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        activity.updateMainActivity();
    }
}
