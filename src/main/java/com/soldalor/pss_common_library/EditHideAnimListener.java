/*
 * Property-animator listener paired with EditHideAnimRunnable. Once the hide animation ends, it
 * makes the runnable's view INVISIBLE, reaching the view through the parent reference.
 */
package com.soldalor.pss_common_library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class EditHideAnimListener extends AnimatorListenerAdapter {
    final EditHideAnimRunnable parent;

    EditHideAnimListener(EditHideAnimRunnable editHideAnimRunnable) {
        parent = editHideAnimRunnable;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        parent.view.setVisibility(View.INVISIBLE);
    }
}
