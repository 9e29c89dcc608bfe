/*
 * Receives saturation changes from the color picker's SaturationBar for ColorPickerActivity; the
 * handler takes no action on the new value.
 */
package com.soldalor.pss_common_library;

import com.larswerkman.holocolorpicker.SaturationBar;

final class ColorPickerSaturationListener implements SaturationBar.OnSaturationChangedListener {
    final ColorPickerActivity activity;

    ColorPickerSaturationListener(ColorPickerActivity colorPickerActivity) {
        activity = colorPickerActivity;
    }

    @Override
    public final void onSaturationChanged(int saturation) {
    }
}
