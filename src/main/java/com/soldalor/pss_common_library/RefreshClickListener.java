/*
 * Clears the activity's session state through clearSessionState on click; nothing else is done
 * here.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final private MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.clearSessionState();
    }
}
