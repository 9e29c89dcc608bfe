package com.soldalor.perfectscreenshot;

public interface ColorPickerDialog$OnColorSpinListener {
    /**
     * Called with the new center color each time a touch outside the center picks one.
     */
    void colorSpin (int color);
}
