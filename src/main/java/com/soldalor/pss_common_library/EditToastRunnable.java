/*
 * Shows a toast with a message and duration fixed at construction, using the application context.
 * The duration goes straight to Toast.makeText, such as Toast.LENGTH_SHORT.
 */
package com.soldalor.pss_common_library;

import android.widget.Toast;

final class EditToastRunnable implements Runnable {
    final EditActivity activity;
    final String message;
    final int duration;

    EditToastRunnable(EditActivity editActivity, String s, int length) {
        activity = editActivity;
        message = s;
        duration = length;
    }

    @Override
    public final void run() {
        Toast.makeText(activity.getApplicationContext(), this.message, this.duration).show();
    }
}
