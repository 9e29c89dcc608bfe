package com.soldalor.pss_common_library;

import android.view.View;

final class NotificationIgnoreClickListener implements View.OnClickListener {
    final NotificationRunnable parent;

    NotificationIgnoreClickListener(final NotificationRunnable parent){
        this.parent = parent;
    }

    @Override
    public final void onClick(final View v) {
        // Ignore only runs dismissNotification; the select/update activity is not opened.
        parent.activity.dismissNotification();
    }
}
