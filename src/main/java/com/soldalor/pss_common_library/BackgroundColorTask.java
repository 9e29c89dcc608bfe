/*
 * Paints an ImageView with a flat color: the activity's shared background color when one is set,
 * otherwise the current screen's muted palette color.
 */
package com.soldalor.pss_common_library;

import android.widget.ImageView;

final class BackgroundColorTask implements Runnable {

    private final MainActivity                  activity;
    private final ImageView                     view;
    private final SessionData.CurrentScreen     screen;

    BackgroundColorTask(MainActivity activity, ImageView view, SessionData.CurrentScreen screen) {
        this.activity = activity;
        this.view = view;
        this.screen = screen;
    }

    @Override
    public final void run() {
        // Clearing the drawable lets the background color show through instead of a leftover
        // image.
        view.setImageDrawable(null);
        // Zero counts as unset, so fully transparent black cannot be chosen here; the muted color
        // is used instead.
        if (MainActivity.m_BackgroundColor != 0) {
            view.setBackgroundColor(MainActivity.m_BackgroundColor);
        } else {
            view.setBackgroundColor(screen.getColor(screen.COLOR_ID_MUTED));
        }
    }
}
