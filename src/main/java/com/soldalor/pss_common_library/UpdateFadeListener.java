/*
 * Animation listener for UpdateActivity fades. When a fade ends, it sets the animated view's
 * visibility to match the fade direction. It logs at verbose level under UpdateActivity.logTag.
 * Any Fade value other than OUT is handled as a fade in.
 */
package com.soldalor.pss_common_library;

import android.view.View;
import android.view.animation.Animation;

import com.soldalor.pss_common_library.utils.LogUtil;

final class UpdateFadeListener implements Animation.AnimationListener {
    final UpdateActivity activity;
    final MainActivity.Fade fade;
    final View view;

    UpdateFadeListener(UpdateActivity updateActivity, MainActivity.Fade fadeType, View viewToAnim) {
        activity = updateActivity;
        fade = fadeType;
        view = viewToAnim;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        // OUT ends with the view INVISIBLE, which keeps its layout space. IN ends with VISIBLE, so
        // a view hidden earlier shows again.
        if (fade == MainActivity.Fade.OUT) {
            this.view.setVisibility(View.INVISIBLE);
            LogUtil.v(UpdateActivity.logTag, "OUT:onAnimationEnd");
        }
        else {
            this.view.setVisibility(View.VISIBLE);
            LogUtil.v(UpdateActivity.logTag, "IN:onAnimationEnd");
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (fade == MainActivity.Fade.OUT) {
            LogUtil.v(UpdateActivity.logTag, "OUT:onAnimationStart");
        }
        else {
            LogUtil.v(UpdateActivity.logTag, "IN:onAnimationStart");
        }
    }
}
