/*
 * Clears a FrameList's isUpdating flag once its up-to-date percent is exactly 100. For example,
 * 100 clears it, while 99 leaves it as it was. It never sets the flag.
 */
package com.soldalor.pss_common_library;

import com.soldalor.pss_common_library.objects.FrameList;

final class UpdateProgressRunnable implements Runnable {
    final UpdateActivity activity;
    final FrameList list;

    UpdateProgressRunnable(UpdateActivity updateActivity, FrameList mList) {
        activity = updateActivity;
        list = mList;
    }

    @Override
    public final void run() {
        if (list.getUpToDatePercent() == 100) {
            list.isUpdating = false;
        }
    }
}
