/*
 * Packs a view and the Animation to play on it into a Runnable, so the start can be queued and
 * then performed later when run calls view.startAnimation.
 */
package com.soldalor.pss_common_library;

import android.view.View;
import android.view.animation.Animation;

final class EditStartAnimRunnable implements Runnable {
    final EditActivity activity;
    final View view;
    final Animation animation;

    EditStartAnimRunnable(EditActivity editActivity, View viewToAnim, Animation anim) {
        activity = editActivity;
        view = viewToAnim;
        animation = anim;
    }

    @Override
    public final void run() {
        view.startAnimation(animation);
    }
}
