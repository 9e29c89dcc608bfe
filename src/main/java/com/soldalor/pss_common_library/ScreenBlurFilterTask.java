/*
 * Sets the screen background filter overlay to the current screen's muted palette color. It
 * reaches the activity through the ScreenBlurTask that creates it and posts it to the UI thread.
 */
package com.soldalor.pss_common_library;

import android.widget.ImageView;

final class ScreenBlurFilterTask implements Runnable {

    private final ScreenBlurTask       parent;
    private final SessionData.CurrentScreen screen;

    ScreenBlurFilterTask(ScreenBlurTask parent, SessionData.CurrentScreen screen) {
        this.parent = parent;
        this.screen = screen;
    }

    @Override
    public final void run() {
        ImageView viewById = (ImageView) parent.activity.findViewById(R.id.ivCurrentScreenBackgroundFilter);
        viewById.setBackgroundColor(screen.getColor(screen.COLOR_ID_MUTED));
    }
}
