/*
 * Maps a click on a colour-choice view to a colour key and passes it to the owning EditActivity's
 * updateColorBox, choosing the key by view id alone. White, black, vibrant and custom always go
 * through. The light and dark vibrant variants and all three muted keys go through only when
 * isPaidApp returns true, and an unmatched id does nothing.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class ColorButtonListener implements View.OnClickListener {
    final EditActivity editActivity;

    ColorButtonListener(EditActivity activity) {
        editActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = view.getId();

        if (i == R.id.color_white)
            editActivity.updateColorBox("SMART_COLOR_WHITE");
        else if (i == R.id.smart_vibrant)
            editActivity.updateColorBox("SMART_COLOR_VIBRANT");
        else if (i == R.id.smart_vibrant_light) {
            // On a free app this click is dropped: no key is passed and nothing else changes.
            if (editActivity.isPaidApp()) editActivity.updateColorBox("SMART_COLOR_VIBRANT_LIGHT");
        } else if (i == R.id.smart_vibrant_dark) {
            if (editActivity.isPaidApp()) editActivity.updateColorBox("SMART_COLOR_VIBRANT_DARK");
        } else if (i == R.id.color_black)
            editActivity.updateColorBox("SMART_COLOR_BLACK");
        else if (i == R.id.smart_muted) {
            if (editActivity.isPaidApp()) editActivity.updateColorBox("SMART_COLOR_MUTED");
        } else if (i == R.id.smart_muted_light) {
            if (editActivity.isPaidApp()) editActivity.updateColorBox("SMART_COLOR_MUTED_LIGHT");
        } else if (i == R.id.smart_muted_dark) {
            if (editActivity.isPaidApp()) editActivity.updateColorBox("SMART_COLOR_MUTED_DARK");
        } else if (i == R.id.custom_color) {
            editActivity.updateColorBox("USE_CUSTOM_COLOR");
        }
    }
}
