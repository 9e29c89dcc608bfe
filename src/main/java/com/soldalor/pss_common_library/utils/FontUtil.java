/*
 * Holds the Roboto typefaces that callers add to the public Roboto list, plus a fallback typeface,
 * and looks a typeface up by its enRobotFont style.
 */
package com.soldalor.pss_common_library.utils;

import android.graphics.Typeface;

import com.soldalor.pss_common_library.objects.Font;

import java.util.ArrayList;
import java.util.List;

public final class FontUtil {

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
	}

	public static List<Font> Roboto = new ArrayList<Font>();
	private static Typeface defaultTypeface;
	
	public FontUtil() {
	}

	public static void setDefaultTypeface(Typeface defaultTypeface) {
		FontUtil.defaultTypeface = defaultTypeface;
	}
	
	/**
	 * The whole list is scanned and the last entry whose fontType matches wins, so a duplicate
	 * style resolves to the later one. With no match, the result is the typeface from
	 * setDefaultTypeface, which is null until that is called.
	 */
	public static Typeface getRobotoTypeface(enRobotFont isItalic) {
		Typeface result = defaultTypeface;
		for(Font f : Roboto) {
			result = (f.fontType == isItalic) ? f.typeface : result;
		}
		return result;
	}
}
