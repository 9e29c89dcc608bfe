/*
 * Toggles background blur on click, but only when the activity reports a paid app; otherwise the
 * click does nothing.
 */
package com.soldalor.pss_common_library;

import android.view.View;
import android.widget.TextView;

final class BlurToggleClickListener implements View.OnClickListener {

    final private MainActivity activity;
    final private SessionData sessionData;
    final private TextView textView;

    BlurToggleClickListener(MainActivity activity, SessionData sessionData, TextView textView) {
        this.activity = activity;
        this.sessionData = sessionData;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isPaidApp()) {
            // The label is read after toggling so that it shows the new state. The screen is
            // refreshed before a new session token is generated.
            sessionData.toggleBackgroundBlur();
            textView.setText(sessionData.getBlurText());
            activity.refreshScreen();
            sessionData.generateSessionToken();
        }
    }
}
