/*
 * Tells UpdateActivity's static selectedDevicesAdapter that its data changed, so the bound list
 * rebinds its rows.
 */
package com.soldalor.pss_common_library;

final class UpdateNotifyRunnable implements Runnable {
    final UpdateActivity activity;

    UpdateNotifyRunnable(UpdateActivity updateActivity) {
        activity = updateActivity;
    }

    @Override
    public final void run() {
        UpdateActivity.selectedDevicesAdapter.notifyDataSetChanged();
    }
}
