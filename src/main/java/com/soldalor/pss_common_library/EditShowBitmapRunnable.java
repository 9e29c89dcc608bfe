/*
 * Puts a bitmap, fixed at construction, into an ImageView and asks EditActivity to fade that view
 * in. The image is set before the fade starts, so it appears with it.
 */
package com.soldalor.pss_common_library;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class EditShowBitmapRunnable implements Runnable {
    final EditActivity activity;
    final ImageView imageView;
    final Bitmap bitmap;

    EditShowBitmapRunnable(EditActivity editActivity, ImageView iv, Bitmap bmp) {
        activity = editActivity;
        imageView = iv;
        bitmap = bmp;
    }

    @Override
    public final void run() {
        imageView.setImageBitmap(bitmap);
        activity.fadeView(imageView, MainActivity.Fade.IN);
    }
}
