/*
 * Starts a property Animator meant to hide a view. It first attaches an EditHideAnimListener, so
 * the view turns INVISIBLE when the animator ends.
 */
package com.soldalor.pss_common_library;

import android.animation.Animator;
import android.view.View;

final class EditHideAnimRunnable implements Runnable {
    final EditActivity activity;
    final Animator animator;
    final View view;

    EditHideAnimRunnable(EditActivity editActivity, Animator anim, View viewToAnim) {
        activity = editActivity;
        animator = anim;
        view = viewToAnim;
    }

    @Override
    public final void run() {
        // The listener is added before start so it is registered when the end fires; each run adds
        // another one to the same animator.
        animator.addListener(new EditHideAnimListener(this));
        animator.start();
    }
}
