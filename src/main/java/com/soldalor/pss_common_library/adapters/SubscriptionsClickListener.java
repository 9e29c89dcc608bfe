/*
 * Tapping the subscriptions row first closes the nav drawer, then calls
 * showSelectSlashUpdateActivity on the shared MainActivity.
 */
package com.soldalor.pss_common_library.adapters;

import android.view.View;

final class SubscriptionsClickListener implements View.OnClickListener {
    final NavCardAdapter navCardAdapter;

    SubscriptionsClickListener(NavCardAdapter adapter) {
        navCardAdapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        NavCardAdapter.mainActivity.closeNavDrawer();
        NavCardAdapter.mainActivity.showSelectSlashUpdateActivity();
    }
}
