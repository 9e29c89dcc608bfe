/*
 * Click handler that passes the clicked view's tag, as a string, to EditActivity.getSliderValues.
 * The view must carry a non-null tag.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class EditTagListener implements View.OnClickListener {
    final EditActivity activity;

    EditTagListener(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public final void onClick(View v) {
        String tag = v.getTag().toString();
        activity.getSliderValues(tag);
    }

}
