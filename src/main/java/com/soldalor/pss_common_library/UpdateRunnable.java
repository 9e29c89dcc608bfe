package com.soldalor.pss_common_library;

/**
 * Runnable wrapper that forwards to MainActivity.checkForNewDevices with its activity.
 */
final class UpdateRunnable implements Runnable {
    final MainActivity activity;

    UpdateRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.checkForNewDevices();
    }
}
