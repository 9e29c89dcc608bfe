/*
 * Runnable that calls UpdateActivity.finishedAllUpdates when run, so that call can be queued
 * instead of made directly.
 */
package com.soldalor.pss_common_library;

final class UpdateFinishRunnable implements Runnable {
    final UpdateActivity activity;

    UpdateFinishRunnable(UpdateActivity updateActivity) {
        activity = updateActivity;
    }

    @Override
    public final void run() {
        activity.finishedAllUpdates();
    }
}
