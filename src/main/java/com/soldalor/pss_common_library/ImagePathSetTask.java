/*
 * Loads an image file by path into an ImageView, recycling the previous bitmap and fading the view
 * in; errors are logged rather than thrown.
 */
package com.soldalor.pss_common_library;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.soldalor.pss_common_library.utils.LogUtil;

import java.io.File;

final class ImagePathSetTask implements Runnable {
    final private MainActivity activity;
    final private ImageView    view;
    final private String       path;

    ImagePathSetTask(MainActivity activity, ImageView view, String path) {
        this.activity = activity;
        this.view = view;
        this.path = path;
    }

    @Override
    public final void run() {
        // This is the same recycling step as in ImageBitmapSetTask: an empty view or a drawable
        // that is not a bitmap throws, and that is ignored.
        try {
            final BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
            drawable.getBitmap().recycle();
            view.setImageDrawable(null);
        } catch (Exception ignore) {
        }
        try {
            File file = new File(path);
            // createFromPath returns null for a file it cannot decode rather than throwing, so the
            // view can end up empty and still be faded in. Only thrown exceptions, such as a null
            // path, reach the log.
            final Drawable fromFile2 = Drawable.createFromPath(file.getAbsolutePath());
            view.setImageDrawable(fromFile2);
            activity.animateFade(view, MainActivity.Fade.IN);
        } catch (Exception ex) {
            LogUtil.e("MainActivity", ex.getMessage(), ex.getStackTrace());
        }
    }
}
