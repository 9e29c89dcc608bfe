/*
 * When run, finds EditActivity's backgroundImage view and passes it, with the static
 * currentScreen's blurSS, to showBitmap; the view is looked up on every run.
 */
package com.soldalor.pss_common_library;

import android.widget.ImageView;

final class EditBlurRunnable implements Runnable {
    final EditActivity activity;

    EditBlurRunnable(EditActivity editActivity) {
        activity = editActivity;
    }
    @Override
    public final void run() {
        ImageView imageView = ((ImageView) activity.findViewById(R.id.backgroundImage));
        activity.showBitmap(imageView, EditActivity.currentScreen.blurSS);
    }
}
