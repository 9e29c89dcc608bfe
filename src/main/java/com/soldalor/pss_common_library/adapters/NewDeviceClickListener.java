/*
 * Tapping a device row in the nav drawer asks the shared MainActivity to load that row's device,
 * using the NavCard captured at bind time.
 */
package com.soldalor.pss_common_library.adapters;

import android.view.View;

import com.soldalor.pss_common_library.objects.NavCard;

final class NewDeviceClickListener implements View.OnClickListener {
    final NavCardAdapter navCardAdapter;
    final NavCard card;

    NewDeviceClickListener(NavCardAdapter adapter, NavCard navCard) {
        navCardAdapter = adapter;
        card = navCard;
    }

    @Override
    public final void onClick(View view) {
        NavCardAdapter.mainActivity.loadNewDevice(card.deviceType);
    }
}
