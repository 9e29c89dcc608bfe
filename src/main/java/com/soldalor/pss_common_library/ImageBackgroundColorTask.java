/*
 * Sets a fixed color as an ImageView's background when run, leaving any image drawable in place,
 * which may cover the color.
 */
package com.soldalor.pss_common_library;

import android.widget.ImageView;

final class ImageBackgroundColorTask implements Runnable {
    final private MainActivity activity;
    final private ImageView view;
    final private int color;

    ImageBackgroundColorTask(MainActivity activity, ImageView view, int color) {
        this.activity = activity;
        this.view = view;
        this.color = color;
    }

    @Override
    public final void run() {
        view.setBackgroundColor(color);
    }
}
