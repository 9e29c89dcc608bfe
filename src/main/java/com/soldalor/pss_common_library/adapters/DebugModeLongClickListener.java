/*
 * A long press toggles MainActivity's debug mode; returning false leaves the long click
 * unconsumed, so other handlers may still react to it.
 */
package com.soldalor.pss_common_library.adapters;

import android.view.View;

final class DebugModeLongClickListener implements View.OnLongClickListener {
    final NavCardAdapter navCardAdapter;

    DebugModeLongClickListener(NavCardAdapter adapter) {
        navCardAdapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        NavCardAdapter.mainActivity.toggleDebugMode();
        return false;
    }
}
