/*
 * Runnable wrapper that rebuilds the device picker through the activity's populateDevicePicker
 * when run.
 */
package com.soldalor.pss_common_library;

final class MainActivityLayoutTask implements Runnable {
    private final MainActivity activity;
    MainActivityLayoutTask(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        activity.populateDevicePicker();
    }
}
