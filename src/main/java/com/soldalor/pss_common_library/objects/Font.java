/*
 * Pairs a font type with its loaded Typeface so both travel together as one value.
 */
package com.soldalor.pss_common_library.objects;

import android.graphics.Typeface;

import com.soldalor.pss_common_library.utils.FontUtil.enRobotFont;

public class Font {

    public enRobotFont fontType;
    public Typeface typeface;

    public Font(enRobotFont fontType, Typeface typeface) {
        this.fontType = fontType;
        this.typeface = typeface;
    }
}
