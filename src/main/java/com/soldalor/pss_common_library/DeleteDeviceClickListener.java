/*
 * On click, shows the progress bar and hides both floating buttons, then runs
 * DeleteSessionRunnable on a new thread, which reads this listener's activity and data fields.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class DeleteDeviceClickListener implements View.OnClickListener {
    final MainActivity activity;
    final SessionData data;

    DeleteDeviceClickListener(final MainActivity activity, final SessionData data){
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onClick(final View v) {
        activity.reveal(activity.findViewById(R.id.frameProgressBar));
        activity.hide(activity.findViewById(R.id.fab_plus), true);
        activity.hide(activity.findViewById(R.id.fab), true);
        // File deletion and the reload run on the new thread, so the click handler returns at
        // once.
        final DeleteSessionRunnable runnable = new DeleteSessionRunnable(this);
        final Thread thread = new Thread(runnable);
        thread.start();
    }
}
