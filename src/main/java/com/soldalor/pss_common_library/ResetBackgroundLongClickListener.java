/*
 * Long-press hint for the reset background control: a short vibration and a Reset background
 * toast; returning true consumes the press, so no click follows.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class ResetBackgroundLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    ResetBackgroundLongClickListener(final MainActivity activity) { this.activity = activity; }

    @Override
    public final boolean onLongClick(final View v) {
        activity.vibrateShort();
        activity.sendShortToast("Reset background");
        return true;
    }
}
