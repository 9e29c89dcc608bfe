/*
 * Click handler that treats a tap on its view like the back button, by calling
 * EditActivity.onBackPressed.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class EditBackListener implements View.OnClickListener {
    final EditActivity activity;

    EditBackListener(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
