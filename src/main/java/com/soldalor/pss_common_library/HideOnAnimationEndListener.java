/*
 * Animator listener created by AnimatorStartRunnable; after the adapter's default end handling it
 * sets that runnable's view INVISIBLE, which keeps its layout space.
 */
package com.soldalor.pss_common_library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideOnAnimationEndListener extends AnimatorListenerAdapter {
    final AnimatorStartRunnable parent;

    HideOnAnimationEndListener(final AnimatorStartRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        parent.view.setVisibility(View.INVISIBLE);
    }
}
