/*
 * Tapping the settings row in the nav drawer shows a short toast through the shared MainActivity's
 * sendShortToast and does nothing else.
 */
package com.soldalor.pss_common_library.adapters;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
    final NavCardAdapter navCardAdapter;

    SettingsClickListener(NavCardAdapter adapter) {
        navCardAdapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        NavCardAdapter.mainActivity.sendShortToast("Settings not yet implemented");
    }
}
