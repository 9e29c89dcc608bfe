/*
 * Animation listener for EditActivity fades. When a fade ends, it sets the animated view's
 * visibility to match the fade direction. It logs under the fixed tag "EditActivity". Any Fade
 * value other than OUT is handled as a fade in.
 */
package com.soldalor.pss_common_library;

import android.view.View;
import android.view.animation.Animation;

import com.soldalor.pss_common_library.utils.LogUtil;

final class EditFadeListener implements Animation.AnimationListener {
    final EditActivity activity;
    final MainActivity.Fade fade;
    final View view;

    EditFadeListener(EditActivity editActivity, MainActivity.Fade fadeType, View viewToAnim) {
        activity = editActivity;
        fade = fadeType;
        view = viewToAnim;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        // OUT uses GONE, so unlike INVISIBLE the view also gives up its layout space and its
        // siblings can move into it. IN restores VISIBLE.
        if (fade == MainActivity.Fade.OUT) {
            this.view.setVisibility(View.GONE);
            LogUtil.d("EditActivity", "OUT:onAnimationEnd");
        }
        else {
            this.view.setVisibility(View.VISIBLE);
            LogUtil.d("EditActivity", "IN:onAnimationEnd");
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (fade == MainActivity.Fade.OUT) {
            LogUtil.d("EditActivity", "OUT:onAnimationStart");
        }
        else {
            LogUtil.d("EditActivity", "IN:onAnimationStart");
        }
    }
}
