/*
 * Runnable for CleanUpActivity that sets the view VISIBLE and then starts the animator, so the
 * animation runs on a view that is already shown.
 */
package com.soldalor.pss_common_library;

import android.animation.Animator;
import android.view.View;

final class CleanUpRevealRunnable implements Runnable {
    final CleanUpActivity activity;
    final View view;
    final Animator animator;

    CleanUpRevealRunnable(final CleanUpActivity activity, final View view, final Animator animator) {
        this.activity = activity;
        this.view = view;
        this.animator = animator;
    }

    @Override
    public final void run() {
        this.view.setVisibility(View.VISIBLE);
        this.animator.start();
    }
}
