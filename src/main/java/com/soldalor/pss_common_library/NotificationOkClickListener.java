package com.soldalor.pss_common_library;

import android.view.View;

final class NotificationOkClickListener implements View.OnClickListener {
    final NotificationRunnable parent;

    NotificationOkClickListener(final NotificationRunnable parent){
        this.parent = parent;
    }
    @Override
    public final void onClick(final View v) {
        // Runs the same dismissNotification step as Ignore, then opens the select/update activity.
        parent.activity.dismissNotification();
        parent.activity.showSelectSlashUpdateActivity();
    }
}
