package com.soldalor.pss_common_library;

import android.view.View;

/**
 * Click handler that forwards every click to MainActivity.showEditActivity with its activity.
 */
final class MainActivityActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityActionClickListener(final MainActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(final View v) {
        activity.showEditActivity();
    }
}
