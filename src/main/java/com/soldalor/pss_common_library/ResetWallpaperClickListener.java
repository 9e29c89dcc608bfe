/*
 * On click, shows the progress bar and hides both floating buttons, then runs
 * ResetWallpaperRunnable on a new thread; that runnable reads this listener's screen, data and
 * activity fields.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class ResetWallpaperClickListener implements View.OnClickListener {
    final MainActivity activity;
    final SessionData.CurrentScreen screen;
    final SessionData data;

    ResetWallpaperClickListener(final MainActivity activity, final SessionData.CurrentScreen screen, final SessionData data) {
        this.activity = activity;
        this.screen = screen;
        this.data = data;
    }

    @Override
    public final void onClick(final View v) {
        activity.reveal(activity.findViewById(R.id.frameProgressBar));
        activity.hide(activity.findViewById(R.id.fab_plus), true);
        activity.hide(activity.findViewById(R.id.fab), true);
        // Saving the bitmap and reloading happen on the new thread, so the click handler returns
        // immediately.
        final ResetWallpaperRunnable runnable = new ResetWallpaperRunnable(this);
        final Thread thread = new Thread(runnable);
        thread.start();
    }
}
