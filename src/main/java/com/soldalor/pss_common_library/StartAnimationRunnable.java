/*
 * Starts a view animation on the stored view when run, so the start can be posted as a task; what
 * happens at the end comes from any listener set on the animation, such as FadeAnimationListener.
 */
package com.soldalor.pss_common_library;

import android.view.View;
import android.view.animation.Animation;

final class StartAnimationRunnable implements Runnable {
    final MainActivity activity;
    final android.view.View view;
    final android.view.animation.Animation animation;

    StartAnimationRunnable(final MainActivity activity, final View view, final Animation animation) {
        this.activity = activity;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public final void run() {
        view.startAnimation(animation);
    }
}
