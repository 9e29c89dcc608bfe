/*
 * Makes the view VISIBLE and then starts the given animator, logging before and after the start;
 * visibility is set first so the animation plays on a view that is already shown.
 */
package com.soldalor.pss_common_library;

import android.animation.Animator;
import android.view.View;

import com.soldalor.pss_common_library.utils.LogUtil;

final class CircularRevealStartRunnable implements Runnable {
    final MainActivity activity;
    final View view;
    final Animator animator;

    CircularRevealStartRunnable(final MainActivity activity, final View view, final Animator animator){
        this.activity = activity;
        this.view = view;
        this.animator = animator;
    }

    @Override
    public final void run() {
        view.setVisibility(View.VISIBLE);
        LogUtil.d("MainActivity", "doCircularReveal5");
        animator.start();
        LogUtil.d("MainActivity", "doCircularReveal6");
    }
}
