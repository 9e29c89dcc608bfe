/*
 * Starts the image-pick intent with the background request code on click, but only when the
 * activity reports a paid app; otherwise the click is ignored.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class ImagePickClickListener implements View.OnClickListener {

    final private MainActivity activity;

    ImagePickClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isPaidApp()) {
            activity.startImagePickIntent(MainActivity.backgroundRequestCode);
        }
    }
}
