/*
 * Stores app settings (favorite device type, glare, shadow, show-all and default mode) in the
 * default SharedPreferences, using static fields shared by every caller. The constructor or
 * setContext must run first, because both load the preferences and the single editor that every
 * setter reuses; until then those fields are null. Setters save asynchronously with apply, and
 * getters return a fallback when a key is missing.
 */
package com.soldalor.perfectscreenshot;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class PreferencesUtil {

    /**
     * Static, so each later constructor or setContext call replaces them for all callers.
     */
    static Context cxt;
    static SharedPreferences myPreferences;
    static SharedPreferences.Editor editor;

    static String TAG = "PSS:PreferencesUtil";

    private static final String USE_GLARE = "USE_GLARE";
    private static final String USE_SHADOW = "USE_SHADOW";
    private static final String SHOW_ALL = "SHOW_ALL";
    private static String FAVORITE = "FAVORITE";
    /**
     * These key strings are what is stored on the device; changing one would make values already
     * saved under the old key unreachable.
     */
    private static String DEFAULT_MODE = "DEFAULT_MOED";



    private PreferencesUtil() {
         //You cannot call this constructor, must call PreferencesUtil(Context _cxt)
    }

    public PreferencesUtil(Context _cxt) {
        cxt = _cxt;
        myPreferences = PreferenceManager.getDefaultSharedPreferences(cxt);
        editor = myPreferences.edit();

    }

    public static void setContext(Context _cxt) {
        cxt = _cxt;
        myPreferences = PreferenceManager.getDefaultSharedPreferences(cxt);
        editor = myPreferences.edit();
    }

    /**
     * Saves the enum's toString text; getFavorite returns that text, or an empty string if nothing
     * was saved.
     */
    public static void setFavorite(MainActivity.deviceType dt) {
        LogUtils.v(TAG, "setFavorite: " + dt.toString());
        editor.putString(FAVORITE, dt.toString());
        editor.apply();
    }

    public static String getFavorite() {
        LogUtils.v(TAG, "getFavorite: " + myPreferences.getString(FAVORITE, ""));
        return myPreferences.getString(FAVORITE, "");
    }

    /**
     * apply updates the in-memory preferences at once, so the second log already shows the empty
     * default.
     */
    public static void purgeFavorite() {
        LogUtils.v(TAG, "purgeFavorite: " + myPreferences.getString(FAVORITE, ""));
        editor.remove(FAVORITE);
        editor.apply();
        LogUtils.v(TAG, "purgeFavorite: " + myPreferences.getString(FAVORITE, ""));
    }

    public static void setUseGlare(boolean value) {
        editor.putBoolean(USE_GLARE, value);
        editor.apply();
    }

    public static boolean getUseGlare() {
        return myPreferences.getBoolean(USE_GLARE, false);
    }

    public static void setUseShadow(boolean value) {
        editor.putBoolean(USE_SHADOW, value);
        editor.apply();
    }

    public static boolean getUseShadow() {
        return myPreferences.getBoolean(USE_SHADOW, false);
    }

    public static void setshowAll(boolean value) {
        editor.putBoolean(SHOW_ALL, value);
        editor.apply();
    }

    public static boolean getShowAll() {
        return myPreferences.getBoolean(SHOW_ALL, false);
    }

    public static void setDefaultMode(String mode) {
        LogUtils.v(TAG, "setDefaultMode: " + mode);
        editor.putString(DEFAULT_MODE, mode);
        editor.apply();
    }

    /**
     * Returns "LOW" when no mode has been saved.
     */
    public static String getDefaultMode() {
        LogUtils.v(TAG, "getDefaultMode: " + myPreferences.getString(DEFAULT_MODE, "LOW"));
        return myPreferences.getString(DEFAULT_MODE, "LOW");
    }



    public static void dumpAllPreferences() {
        LogUtils.i(TAG, "dumpAllPreferences");
        Map<String,?> keys = myPreferences.getAll();

        // Prints each stored value through toString, so strings and booleans show the same way.
        for(Map.Entry<String,?> entry : keys.entrySet()){
            LogUtils.i(TAG, entry.getKey() + ":" + entry.getValue().toString());
        }
    }

    /**
     * Logs the current contents first so they can still be seen before clear removes every key
     * through the shared editor.
     */
    public static void purgeAllPreferences() {
        dumpAllPreferences();

        LogUtils.i(TAG, "purgeAllPreferences");
        editor.clear();
        editor.apply();
    }
}
