package com.soldalor.pss_common_library;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * First run: deletes corrupt images and JSON files from the assets folder, then offers Ok, which
 * opens the main screen.
 */
public class CleanUpActivity extends AppCompatActivity {
    static String TAG = "CleanUpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_up);
        findViewById(R.id.Ok).setOnClickListener(new CleanUpOpenMainClickListener(this));
        new Thread(new CorruptFileCleaner(this)).start();
    }

    /**
     * Does nothing when the view is already in the target state. Posted to the UI thread, so the
     * cleaner's thread can call it.
     */
    void fadeView(final View v, final MainActivity.Fade direction) {
        if ((direction == MainActivity.Fade.OUT && v.getVisibility() == View.INVISIBLE)
                || (direction == MainActivity.Fade.IN && v.getVisibility() == View.VISIBLE)) {
            return;
        }
        Animation anim;
        if (direction == MainActivity.Fade.OUT) {
            anim = new AlphaAnimation(1.0f, 0.0f);
        } else {
            anim = new AlphaAnimation(0.0f, 1.0f);
        }
        anim.setDuration(250);
        anim.setAnimationListener(new CleanUpFadeListener(this, direction, v));
        runOnUiThread(new CleanUpStartAnimRunnable(this, v, anim));
    }

    /**
     * A circular reveal from API 21, a fade before it or when the animator cannot be made.
     */
    void reveal(final View v) {
        if (Build.VERSION.SDK_INT > 20) {
            try {
                if (v.getVisibility() != View.VISIBLE) {
                    Animator anim = ViewAnimationUtils.createCircularReveal(v, v.getWidth() / 2, v.getHeight() / 2, 0, Math.max(v.getWidth(), v.getHeight()));
                    runOnUiThread(new CleanUpRevealRunnable(this, v, anim));
                }
                return;
            } catch (final Exception e) {
                fadeView(v, MainActivity.Fade.IN);
                return;
            }
        }
        fadeView(v, MainActivity.Fade.IN);
    }
}
