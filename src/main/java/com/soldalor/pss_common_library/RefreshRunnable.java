package com.soldalor.pss_common_library;

/**
 * Runnable wrapper that forwards to MainActivity.refresh with its activity.
 */
final class RefreshRunnable implements Runnable {
    final MainActivity activity;

    RefreshRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refresh();
    }
}
