/*
 * Animation listener that sets the view's final visibility when a fade finishes: INVISIBLE for
 * Fade.OUT and VISIBLE for any other value. The start callback only logs, and repeats do nothing.
 */
package com.soldalor.pss_common_library;

import android.view.View;
import android.view.animation.Animation;

import com.soldalor.pss_common_library.utils.LogUtil;

final class FadeAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    final MainActivity.Fade fade;
    final View view;

    FadeAnimationListener(final MainActivity activity, final MainActivity.Fade fade, final View view) {
        this.activity = activity;
        this.fade = fade;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (fade == MainActivity.Fade.OUT) {
            LogUtil.d("MainActivity", "OUTonAnimationStart");
        } else {
            LogUtil.d("MainActivity", "IN:onAnimationStart");
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // OUT ends as INVISIBLE rather than GONE, so the view keeps its layout space after fading.
        if (fade == MainActivity.Fade.OUT) {
            view.setVisibility(View.INVISIBLE);
            LogUtil.d("MainActivity", "OUT:onAnimationEnd");
        } else {
            view.setVisibility(View.VISIBLE);
            LogUtil.d("MainActivity", "IN:onAnimationEnd");
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
