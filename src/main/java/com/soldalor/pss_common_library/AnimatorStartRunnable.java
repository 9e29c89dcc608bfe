/*
 * Adds a listener that sets the view INVISIBLE once the animator ends, then starts the animator;
 * the listener reads that view back through this runnable's field.
 */
package com.soldalor.pss_common_library;

import android.animation.Animator;
import android.view.View;

final class AnimatorStartRunnable implements Runnable {
    final MainActivity activity;
    final Animator animator;
    final View view;

    AnimatorStartRunnable(final MainActivity activity, final Animator animator, final View view) {
        this.activity = activity;
        this.animator = animator;
        this.view = view;
    }

    @Override
    public void run() {
        animator.addListener(new HideOnAnimationEndListener(this));
        animator.start();
    }
}
