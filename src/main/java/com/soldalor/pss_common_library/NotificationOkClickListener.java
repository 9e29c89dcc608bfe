package com.soldalor.pss_common_library;

import android.view.View;

final class NotificationOkClickListener implements View.OnClickListener {
    final NotificationRunnable parent;

    NotificationOkClickListener(final NotificationRunnable parent){
        this.parent = parent;
    }
    @Override
    public final void onClick(final View v) {
        // Runs the same access$7000 step as Ignore, then opens the select/update activity.
        MainActivity.access$7000(parent.activity);
        parent.activity.showSelectSlashUpdateActivity();
    }
}
