/*
 * Makes a view VISIBLE and then starts a property Animator on it. Visibility is set first, so the
 * animation plays on a shown view.
 */
package com.soldalor.pss_common_library;

import android.animation.Animator;
import android.view.View;

final class EditShowAnimRunnable implements Runnable {
    final EditActivity activity;
    final View view;
    final Animator animator;

    EditShowAnimRunnable(EditActivity editActivity, View viewToAnim, Animator anim) {
        activity = editActivity;
        view = viewToAnim;
        animator = anim;
    }

    @Override
    public final void run() {
        view.setVisibility(View.VISIBLE);
        animator.start();
    }
}
