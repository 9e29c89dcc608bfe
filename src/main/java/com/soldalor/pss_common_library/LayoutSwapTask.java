/*
 * Replaces every child of a FrameLayout with a single LinearLayout when run. The LinearLayout must
 * not be attached to another parent, because addView rejects a view that already has one.
 */
package com.soldalor.pss_common_library;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

final class LayoutSwapTask implements Runnable {
    final private MainActivity activity;
    final private FrameLayout frameLayout;
    final private LinearLayout linearLayout;

    LayoutSwapTask(MainActivity activity, FrameLayout frameLayout, LinearLayout linearLayout) {
        this.activity = activity;
        this.frameLayout = frameLayout;
        this.linearLayout = linearLayout;
    }

    @Override
    public final void run() {
        frameLayout.removeAllViews();
        frameLayout.addView(linearLayout);
    }
}
