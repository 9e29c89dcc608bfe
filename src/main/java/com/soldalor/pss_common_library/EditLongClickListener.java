/*
 * Long-press hint for the edit control: a short vibration plus an Edit toast, and returning true
 * marks the long click as consumed.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class EditLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    EditLongClickListener(final MainActivity activity) { this.activity = activity; }

    @Override
    public final boolean onLongClick(final View v) {
        activity.vibrateShort();
        activity.sendShortToast("Edit");
        return true;
    }
}
