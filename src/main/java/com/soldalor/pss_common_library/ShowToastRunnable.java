/*
 * Shows a toast with the stored text and duration on the application context; the duration goes
 * straight to Toast.makeText, for example Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.soldalor.pss_common_library;

import android.widget.Toast;

final class ShowToastRunnable implements Runnable {
    final MainActivity activity;
    final String text;
    final int duration;

    ShowToastRunnable(final MainActivity activity, final String text, final int duration){
        this.activity = activity;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public final void run() {
        Toast.makeText(activity.getApplicationContext(), text, duration).show();
    }
}
