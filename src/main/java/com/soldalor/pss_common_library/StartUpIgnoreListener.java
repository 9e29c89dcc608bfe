/*
 * Click handler for ignoring at startup. It logs under StartUpActivity.TAG and then calls the
 * activity's disallowed method, so ignoring takes that same path.
 */
package com.soldalor.pss_common_library;

import android.view.View;

import com.soldalor.pss_common_library.utils.LogUtil;

final class StartUpIgnoreListener implements View.OnClickListener {
    final StartUpActivity activity;

    StartUpIgnoreListener(StartUpActivity startUpActivity) {
        activity = startUpActivity;
    }
    @Override
    public final void onClick(View view) {
        LogUtil.d(StartUpActivity.TAG, "IGNORING");
        activity.disallowed();
    }
}
