/*
 * Opens the color picker when the change-color button is clicked, reaching the activity through
 * the SmartColorPickerTask that installed this listener.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class ColorChangeClickListener implements View.OnClickListener {

    final private SmartColorPickerTask parent;

    ColorChangeClickListener(SmartColorPickerTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        parent.activity.showColorPicker();
    }
}
