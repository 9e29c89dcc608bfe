/*
 * Shows the purchase dialog on click, but only when the activity's isPaidApp check returns true;
 * otherwise nothing happens.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class PaidAppClickListener implements View.OnClickListener {

    private final MainActivity activity;

    PaidAppClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isPaidApp()) {
            activity.showPurchaseDialog();
        }
    }
}
