/*
 * Long-press hint that gives a short vibration and a short Duplicate device toast; returning true
 * consumes the long click, so no normal click follows.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class DuplicateDeviceLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    DuplicateDeviceLongClickListener(final MainActivity activity) { this.activity = activity; }

    @Override
    public final boolean onLongClick(final View v) {
        activity.vibrateShort();
        activity.sendShortToast("Duplicate device");
        return true;
    }
}
