package com.soldalor.pss_common_library;

import android.view.View;

/**
 * Click handler that forwards every click to MainActivity.reloadScreen with its activity.
 */
final class MainActivityRefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityRefreshClickListener(final MainActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(final View v) {
        activity.reloadScreen();
    }
}
