/*
 * Receives value changes from the color picker's ValueBar for ColorPickerActivity; the handler
 * takes no action on it.
 */
package com.soldalor.pss_common_library;

import com.larswerkman.holocolorpicker.ValueBar;

final class ColorPickerValueListener implements ValueBar.OnValueChangedListener {
    final ColorPickerActivity activity;

    ColorPickerValueListener(ColorPickerActivity colorPickerActivity) {
        activity = colorPickerActivity;
    }

    @Override
    public final void onValueChanged(int value) {
    }
}
