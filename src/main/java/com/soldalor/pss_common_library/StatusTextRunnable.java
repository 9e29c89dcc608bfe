/*
 * Sets the status TextView's text to the stored string when run; the view is looked up at run
 * time, so it must exist in the activity's layout at that point.
 */
package com.soldalor.pss_common_library;

import android.widget.TextView;

final class StatusTextRunnable implements Runnable {
    final MainActivity activity;
    final String text;

    StatusTextRunnable(final MainActivity activity, final String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        ((TextView) activity.findViewById(R.id.tvStatus)).setText(text);
    }
}
