/*
 * Shows a toast with a message and duration fixed at construction, using UpdateActivity's
 * application context. The duration goes straight to Toast.makeText, such as Toast.LENGTH_LONG.
 */
package com.soldalor.pss_common_library;

import android.widget.Toast;

final class UpdateToastRunnable implements Runnable {
    final UpdateActivity activity;
    final String message;
    final int duration;

    UpdateToastRunnable(UpdateActivity updateActivity, String s, int duration) {
        activity = updateActivity;
        message = s;
        this.duration = duration;
    }

    @Override
    public final void run() {
        Toast.makeText(activity.getApplicationContext(), this.message, this.duration).show();
    }
}
