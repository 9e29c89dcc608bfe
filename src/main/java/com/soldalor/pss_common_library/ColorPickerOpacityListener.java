/*
 * Receives opacity changes from the color picker's OpacityBar for ColorPickerActivity; the handler
 * takes no action on the new value.
 */
package com.soldalor.pss_common_library;

import com.larswerkman.holocolorpicker.OpacityBar;

final class ColorPickerOpacityListener implements OpacityBar.OnOpacityChangedListener {
    final ColorPickerActivity activity;

    ColorPickerOpacityListener(ColorPickerActivity colorPickerActivity) {
        activity = colorPickerActivity;
    }

    @Override
    public final void onOpacityChanged(int opacity) {
    }
}
