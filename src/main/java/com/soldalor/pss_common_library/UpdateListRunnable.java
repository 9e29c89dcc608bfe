/*
 * Refreshes the update screen for one FrameList. The static selectedDevicesAdapter is told its
 * data changed, then the static updateProgressBars redraws from the list's state.
 */
package com.soldalor.pss_common_library;

import com.soldalor.pss_common_library.objects.FrameList;

final class UpdateListRunnable implements Runnable {
    final UpdateActivity activity;
    final FrameList list;

    UpdateListRunnable(UpdateActivity updateActivity, FrameList mList) {
        activity = updateActivity;
        list = mList;
    }

    @Override
    public final void run() {
        UpdateActivity.selectedDevicesAdapter.notifyDataSetChanged();
        UpdateActivity.updateProgressBars(list);
    }
}
