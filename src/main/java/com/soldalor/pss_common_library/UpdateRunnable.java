package com.soldalor.pss_common_library;

/**
 * Runnable wrapper that forwards to MainActivity.access$6600 with its activity.
 */
final class UpdateRunnable implements Runnable {
    final MainActivity activity;

    UpdateRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.access$6600(activity);
    }
}
