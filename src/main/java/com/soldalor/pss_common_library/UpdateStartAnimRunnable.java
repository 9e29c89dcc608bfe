/*
 * Packs a view and the Animation to play on it into a Runnable, so the start can be queued and
 * then performed later when run calls view.startAnimation.
 */
package com.soldalor.pss_common_library;

import android.view.View;
import android.view.animation.Animation;

final class UpdateStartAnimRunnable implements Runnable {
    final UpdateActivity activity;
    final View view;
    final Animation animation;

    UpdateStartAnimRunnable(UpdateActivity updateActivity, View viewToAnim, Animation anim) {
        activity = updateActivity;
        view = viewToAnim;
        animation = anim;
    }

    @Override
    public final void run() {
        view.startAnimation(animation);
    }
}
