package com.soldalor.perfectscreenshot;

public interface ColorPickerDialog$OnColorChangedListener {
    /**
     * Called with the center color when a press on the center is released there.
     */
    void colorChanged (int color);
}
