/*
 * Replaces an ImageView's bitmap with a given one, recycling the old bitmap first, then fades the
 * view in.
 */
package com.soldalor.pss_common_library;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

final class ImageBitmapSetTask implements Runnable {
    final private MainActivity activity;
    final private ImageView view;
    final private Bitmap bitmap;

    ImageBitmapSetTask(MainActivity activity, ImageView view, Bitmap bitmap) {
        this.activity = activity;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Recycling frees the old bitmap's pixels before the new one is shown. If the view has no
        // drawable, or holds one that is not a BitmapDrawable, the cast or call throws; that is
        // ignored and the new bitmap is set anyway.
        try {
            BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
            drawable.getBitmap().recycle();
            view.setImageDrawable(null);
        } catch (Exception ignore) {
        }
        view.setImageBitmap(bitmap);
        activity.animateFade(view, MainActivity.Fade.IN);
    }
}
