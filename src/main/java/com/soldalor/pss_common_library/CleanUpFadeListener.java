/*
 * Animation listener for CleanUpActivity fades. When a fade ends, it sets the animated view's
 * visibility to match the fade direction. It logs both start and end under CleanUpActivity.TAG.
 * Any Fade value other than OUT is handled as a fade in.
 */
package com.soldalor.pss_common_library;

import android.view.View;
import android.view.animation.Animation;

import com.soldalor.pss_common_library.utils.LogUtil;

final class CleanUpFadeListener implements Animation.AnimationListener {
    final CleanUpActivity activity;
    final MainActivity.Fade fade;
    final View view;

    CleanUpFadeListener(CleanUpActivity cleanUpActivity, MainActivity.Fade fadeType, View viewToAnim) {
        activity = cleanUpActivity;
        fade = fadeType;
        view = viewToAnim;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        // OUT ends with the view INVISIBLE, which still keeps its layout space. IN ends with
        // VISIBLE, so a view hidden earlier shows again.
        if (fade == MainActivity.Fade.OUT) {
            this.view.setVisibility(View.INVISIBLE);
            LogUtil.d(CleanUpActivity.TAG, "OUT:onAnimationEnd");
        }
        else {
            this.view.setVisibility(View.VISIBLE);
            LogUtil.d(CleanUpActivity.TAG, "IN:onAnimationEnd");
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (fade == MainActivity.Fade.OUT) {
            LogUtil.d(CleanUpActivity.TAG, "OUT" + "onAnimationStart");
        }
        else {
            LogUtil.d(CleanUpActivity.TAG, "IN:onAnimationStart");
        }
    }
}
