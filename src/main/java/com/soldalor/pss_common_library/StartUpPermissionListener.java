/*
 * Click handler whose only effect is calling StartUpActivity.requestPermission when its view is
 * tapped.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class StartUpPermissionListener implements View.OnClickListener {
    final StartUpActivity activity;

    StartUpPermissionListener(StartUpActivity startUpActivity) {
        activity = startUpActivity;
    }
    @Override
    public final void onClick(View view) {
        activity.requestPermission();
    }
}
