/*
 * Maps a Roboto style enum to a Typeface. Callers fill the shared static Roboto list with fontObj
 * entries and set a fallback with setDefaultTypeface, then getRobotoTypeface looks up a style in
 * that list.
 */
package com.soldalor.perfectscreenshot;

import android.graphics.Typeface;

import com.soldalor.perfectscreenshot.OBJECTS.fontObj;

import java.util.ArrayList;
import java.util.List;

public final class FontHelper {
    private static Typeface defaultTypeface;

    public static void setDefaultTypeface(Typeface tf) {
        defaultTypeface = tf;
    }

    public static List<fontObj> Roboto = new ArrayList<fontObj>();

    public enum enRobotFont {
        black,
        blackItalic,
        bold,
        boldCondensed,
        boldCondensedItalic,
        boldItalic,
        condensed,
        condensedItalic,
        italic,
        light,
        lightItalic,
        medium,
        mediumItalic,
        regular,
        thin,
        thinItalic
    };

    public static Typeface getRobotoTypeface(enRobotFont en) {
        Typeface ret = defaultTypeface;
        // Scans the whole list without stopping, so if two entries share a style the last one
        // wins; with no match or an empty list it returns the fallback, which is null if it was
        // never set.
        for (fontObj i : Roboto) {
            if (i.fontType == en) {
                ret = i.typeface;
            }
        }
        return ret;
    }
}
