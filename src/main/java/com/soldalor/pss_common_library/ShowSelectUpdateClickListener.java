/*
 * On click, clears the session state and then opens the select/update screen through
 * showSelectSlashUpdateActivity, in that order.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class ShowSelectUpdateClickListener implements View.OnClickListener {

    final private MainActivity activity;

    ShowSelectUpdateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.clearSessionState();
        activity.showSelectSlashUpdateActivity();
    }
}
