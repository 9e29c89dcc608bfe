/*
 * Reads and writes app settings in the context's default SharedPreferences, mostly as a getter and
 * setter pair per key with a fallback default for when the key is absent. The constructor opens
 * the preferences and one editor; setters reuse that editor and call apply, so writes reach disk
 * in the background. Some getters combine or change stored values: the background choice picks one
 * source from three flags, the hi-res flag is stored as a default-mode string, and selected
 * devices are a string set filtered through MainActivity.getDeviceType. A small ad counter resets
 * whenever the stored last-ad date is not today.
 */
package com.soldalor.pss_common_library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.soldalor.pss_common_library.MainActivity;
import com.soldalor.pss_common_library.SessionData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PreferencesUtil {
    SharedPreferences preferences;
    /**
     * Shared by every setter; each setter calls apply, so its edit is saved before the method
     * returns control.
     */
    SharedPreferences.Editor editor;
    /**
     * Log tag passed to every LogUtil call here.
     */
    String tag = "PSSU:PreferencesUtil";

    private String favoriteKey = "FAVORITE";
    /**
     * Key for the "HI"/"LOW" mode string read by getDefaultMode and written through setUseHiRes.
     */
    private String defaultModeKey = "DEFAULT_MODE";

    /**
     * Keys meant for setAdvancedValue and getAdvancedValue, which take the key from the caller.
     */
    public static final String ADVANCED_ALPHA = "ADVANCED_ALPHA";
    public static final String ADVANCED_ALPHA_BG = "ADVANCED_ALPHA_BG";
    public static final String ADVANCED_LEFT_RIGHT = "ADVANCED_LEFT_RIGHT";
    public static final String ADVANCED_ROT_D = "ADVANCED_ROT_D";
    public static final String ADVANCED_ROT_X = "ADVANCED_ROT_X";
    public static final String ADVANCED_ROT_Y = "ADVANCED_ROT_Y";
    public static final String ADVANCED_ROT_Z = "ADVANCED_ROT_Z";
    public static final String ADVANCED_SCALE = "ADVANCED_SCALE";
    public static final String ADVANCED_SHADOW_ALPHA = "ADVANCED_SHADOW_ALPHA";
    public static final String ADVANCED_SHADOW_SCALE = "ADVANCED_SHADOW_SCALE";
    public static final String ADVANCED_SHADOW_LEFT_RIGHT = "ADVANCED_SHADOW_LEFT_RIGHT";
    public static final String ADVANCED_SHADOW_UP_DOWN = "ADVANCED_SHADOW_UP_DOWN";
    public static final String ADVANCED_UP_DOWN = "ADVANCED_UP_DOWN";

    Context context;

    /**
     * Private, so outside code cannot build an instance whose preferences and editor would stay
     * null.
     */
    private PreferencesUtil() {
    }


    public PreferencesUtil(Context context) {
        this.context = context;

        // The default preferences file is the one PreferenceManager-based settings screens also
        // use, so keys here share one namespace with them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = preferences.edit();
    }

    public boolean getUseGlare() {
        return preferences.getBoolean("USE_GLARE", false);
    }

    public void setUseGlare(boolean state) {
        editor.putBoolean("USE_GLARE", state);
        editor.apply();
    }

    public boolean getUseShadow() {
        return preferences.getBoolean("USE_SHADOW", false);
    }

    public void setUseShadow(boolean state) {
        editor.putBoolean("USE_SHADOW", state);
        editor.apply();
    }

    public boolean getUseDropShadow() {
        return preferences.getBoolean("USE_DROP_SHADOW", false);
    }

    public void setUseDropShadow(boolean state) {
        editor.putBoolean("USE_DROP_SHADOW", state);
        editor.apply();
    }

    /**
     * Returns the stored "deviceType:note" string; when nothing is saved, the default ":-1" has an
     * empty device part and "-1" as its note part.
     */
    public String getFavorite(MainActivity.Orientation sensor) {
        if(sensor == MainActivity.Orientation.PORTRAIT) {
            return preferences.getString("FAVORITE_PORT", ":-1");
        } else {
            return preferences.getString("FAVORITE_LAND", ":-1");
        }
    }

    /**
     * Any orientation other than PORTRAIT is saved under the landscape key, matching how
     * getFavorite reads it back.
     */
    public void setFavorite(MainActivity.Orientation orientation, MainActivity.DeviceType deviceType, String note) {
        if(orientation == MainActivity.Orientation.PORTRAIT) {
            editor.putString("FAVORITE_PORT", deviceType.toString() + ":" + note);
        } else {
            editor.putString("FAVORITE_LAND", deviceType.toString() + ":" + note);
        }
        editor.apply();
    }

    public void setScreenShotLoaded(boolean state) {
        // putBoolean returns the same editor, so apply can be chained.
        editor.putBoolean("SCREEN_SHOT_LOADED", state).apply();
    }

    public boolean getScreenShotLoaded() {
        // Defaults to true until something stores false.
        return preferences.getBoolean("SCREEN_SHOT_LOADED", true);
    }

    public boolean getDebugMode() {
        return preferences.getBoolean("DEBUG_MODE", false);
    }

    public void setDebugMode(boolean state) {
        editor.putBoolean("DEBUG_MODE", state).apply();
    }

    public void setIsLowRamDevice(boolean state) {
        editor.putBoolean("IS_LOW_RAM_DEVICE", state).apply();
    }

    public boolean getIsLowRamDevice() {
        // Defaults to true when the key has never been written.
        return preferences.getBoolean("IS_LOW_RAM_DEVICE", true);
    }

    /**
     * Stays true until clearCleanUp stores false; purgeAllPreferences removes the key, which
     * brings back the true default.
     */
    public boolean needsCleanUp() {
        return preferences.getBoolean("NEEDS_CLEANUP", true);
    }

    public void clearCleanUp() {
        editor.putBoolean("NEEDS_CLEANUP", false).apply();
    }

    /**
     * Precedence is custom image, then custom color, then the smart color string. With both
     * USE_CUSTOM_IMAGE and USE_CUSTOM_COLOR true the result is IMAGE. The color field is filled in
     * every case, even when the option chosen is not CUSTOM_COLOR.
     */
    public BackgroundPreference getBackgroundPreference() {
        BackgroundPreference bkgPrefs = new BackgroundPreference();

        bkgPrefs.customBackgroundColor = getCustomBackgroundColor();

        String smartColor = getSmartColorPreference();

        // Stays NONE when no flag is set and the smart color string matches none of the six names,
        // as with the default "SMART_COLOR_OFF".
        bkgPrefs.backgroundPreference = BackgroundOptions.NONE;

        if(getUseCustomImage() == true) {
            bkgPrefs.backgroundPreference = BackgroundOptions.IMAGE;
        } else if(getUseCustomBackgroundColor() == true) {
            bkgPrefs.backgroundPreference = BackgroundOptions.CUSTOM_COLOR;
        } else {
            // The six names are distinct, so at most one of these case-insensitive checks can
            // match.
            if(smartColor.equalsIgnoreCase("SMART_COLOR_VIBRANT")) {
                bkgPrefs.backgroundPreference = BackgroundOptions.VIBRANT;
            }
            if(smartColor.equalsIgnoreCase("SMART_COLOR_VIBRANT_LIGHT")) {
                bkgPrefs.backgroundPreference = BackgroundOptions.VIBRANT_LIGHT;
            }
            if(smartColor.equalsIgnoreCase("SMART_COLOR_VIBRANT_DARK")) {
                bkgPrefs.backgroundPreference = BackgroundOptions.VIBRANT_DARK;
            }
            if(smartColor.equalsIgnoreCase("SMART_COLOR_MUTED")) {
                bkgPrefs.backgroundPreference = BackgroundOptions.MUTED;
            }
            if(smartColor.equalsIgnoreCase("SMART_COLOR_MUTED_LIGHT")) {
                bkgPrefs.backgroundPreference = BackgroundOptions.MUTED_LIGHT;
            }
            if(smartColor.equalsIgnoreCase("SMART_COLOR_MUTED_DARK")) {
                bkgPrefs.backgroundPreference = BackgroundOptions.MUTED_DARK;
            }
        }

        return bkgPrefs;
    }

    public String getSmartColorPreference() {
        return preferences.getString("SMART_COLOR_PREFERENCE", "SMART_COLOR_OFF");
    }

    public void setSmartColorPreference(String smartBackColor) {
        editor.putString("SMART_COLOR_PREFERENCE", smartBackColor);
        editor.apply();
    }

    public String getSmartDeviceColorPreference() {
        return preferences.getString("SMART_DEVICE_COLOR_PREFERENCE", "SMART_COLOR_WHITE");
    }

    public void setSmartDeviceColorPreference(String smartDevice) {
        editor.putString("SMART_DEVICE_COLOR_PREFERENCE", smartDevice);
        editor.apply();
    }

    public int getBackgroundBlur() {
        return preferences.getInt("BACKGROUND_BLUR", 0);
    }

    public void setBackgroundBlur(int blur) {
        editor.putInt("BACKGROUND_BLUR", blur);
        editor.apply();
    }

    public boolean getUseCustomBackgroundColor() {
        return preferences.getBoolean("USE_CUSTOM_COLOR", false);
    }

    public void setUseCustomBackgroundColor(boolean customBackground) {
        editor.putBoolean("USE_CUSTOM_COLOR", customBackground);
        editor.apply();
    }

    public boolean getUseCustomImage() {
        return preferences.getBoolean("USE_CUSTOM_IMAGE", false);
    }

    public void setUseCustomImage(boolean customImage) {
        editor.putBoolean("USE_CUSTOM_IMAGE", customImage);
        editor.apply();
    }

    public boolean getNotifyNewDevices() {
        return preferences.getBoolean("NOTIFY_NEW_DEVICES", false);
    }

    public void setNotifyNewDevices(boolean notify) {
        editor.putBoolean("NOTIFY_NEW_DEVICES", notify);
        editor.apply();
    }

    /**
     * True for any stored mode except "LOW" in any letter case, so "HI" or any unexpected string
     * counts as hi-res; the "LOW" default gives false.
     */
    public boolean getUseHiRes() {
        return !getDefaultMode().equalsIgnoreCase("LOW");
    }

    public void setUseHiRes(boolean state) {
        if(state)
            setDefaultMode("HI");
        else
            setDefaultMode("LOW");
    }

    /**
     * After removal, getCustomBackgroundColor falls back to its built-in default.
     */
    public void clearBackgroundColor() {
        editor.remove("CUSTOM_BACKGROUND_COLOR");
        editor.apply();
    }


    public int getCustomBackgroundColor() {
        return preferences.getInt("CUSTOM_BACKGROUND_COLOR", 0xff3d7660);
    }

    public void setCustomBackgroundColor(int color) {
        editor.putInt("CUSTOM_BACKGROUND_COLOR", color);
        editor.apply();
    }

    public void setshowAll(boolean show) {
        editor.putBoolean("SHOW_ALL", show);
        editor.apply();
    }

    public boolean getShowAll() {
        return preferences.getBoolean("SHOW_ALL", false);
    }

    public String getDefaultMode() {
        LogUtil.v(tag, "getDefaultMode: " + preferences.getString(defaultModeKey, "LOW"));
        return preferences.getString(defaultModeKey, "LOW");
    }

    public void setDefaultMode(String mount) {
        LogUtil.v(tag, "setDefaultMode: " + mount);
        editor.putString(defaultModeKey, mount);
        editor.apply();
    }

    /**
     * Each key and value is logged at debug level as "key:value"; string sets print through their
     * own toString.
     */
    public void dumpAllPreferences() {
        LogUtil.i(tag, "dumpAllPreferences");
        Map<String,?> keys = preferences.getAll();

        for(Map.Entry<String,?> entry : keys.entrySet()) {
            LogUtil.d(tag, entry.getKey() + ":" + entry.getValue().toString());
        }
    }

    /**
     * Values are dumped before clearing, so the log keeps what was lost. clear empties the whole
     * default preferences file, and every getter then returns its default.
     */
    public void purgeAllPreferences() {
        dumpAllPreferences();
        LogUtil.i(tag, "purgeAllPreferences");
        editor.clear();
        editor.apply();
    }

    /**
     * Reads with onlyInst false, so devices without a local json file stay in the list. If the
     * device is absent, the set is rewritten with the same entries.
     */
    public void removeSelectedDevice(MainActivity.DeviceType deviceType) {
        List<MainActivity.DeviceType> dTypes = getSubscribedDevices(false);
        dTypes.remove(deviceType);
        List<String> temp = new ArrayList<>();
        for(MainActivity.DeviceType dType : dTypes) {
            temp.add(dType.toString());
        }

        setSelectedDevices(temp);
    }

    /**
     * Adding a device that is already selected leaves one entry, because setSelectedDevices
     * collects names into a HashSet.
     */
    public void addSelectedDevice(MainActivity.DeviceType deviceType) {
        List<MainActivity.DeviceType> dTypes = getSubscribedDevices(false);
        dTypes.add(deviceType);

        List<String> temp = new ArrayList<>();
        for(MainActivity.DeviceType dType : dTypes) {
            temp.add(dType.toString());
        }

        if(temp.size() > 0) {
            setSelectedDevices(temp);
        }
    }

    /**
     * Copying into a TreeSet orders devices by their stored names, so the result is sorted by name
     * rather than in set order. Names that map to Unknown are dropped.
     */
    public List<MainActivity.DeviceType> getSubscribedDevices() {
        LogUtil.v(tag, "getSubscribedDevices");
        List<MainActivity.DeviceType> retVal = new ArrayList<>();
        // An empty set is the default when the key is missing; the returned set is only read and
        // copied, never changed.
        Set<String> contract = preferences.getStringSet("SELECTED_DEVICES", new HashSet<String>());

        Set<String> sortedContract = new TreeSet<>();
        for(String cons : contract) {
            sortedContract.add(cons);
        }

        for(String cons : sortedContract) {
            MainActivity.DeviceType dt = MainActivity.getDeviceType(cons);
            if(dt != MainActivity.DeviceType.Unknown) {
                retVal.add(dt);
            }
        }
        return retVal;
    }

    /**
     * With onlyInst true, a device is kept only if FileUtil.readTextFile returns non-empty text
     * for "<type>.json". For example, with stored "B" and "A" where only A.json has content, true
     * gives [A] and false gives [A, B]. If true leaves nothing, the list is just Generic.
     */
    public List<MainActivity.DeviceType> getSubscribedDevices(boolean onlyInst) {
        LogUtil.v(tag, "getSubscribedDevices");
        List<MainActivity.DeviceType> retVal = new ArrayList<>();
        Set<String> contract = preferences.getStringSet("SELECTED_DEVICES", new HashSet<String>());

        Set<String> sortedContract = new TreeSet<>();
        for(String cons : contract) {
            sortedContract.add(cons);
        }

        for(String cons : sortedContract) {
            MainActivity.DeviceType dt = MainActivity.getDeviceType(cons);
            if(dt != MainActivity.DeviceType.Unknown) {
                // The file is read for each recognised device even when onlyInst is false,
                // although the result is then ignored.
                String dev = FileUtil.readTextFile(dt.toString() + ".json");
                if(dev.isEmpty() == false || onlyInst == false) {
                    retVal.add(dt);
                }
            }
        }
        if(onlyInst && retVal.size() == 0) {
            retVal.add(MainActivity.DeviceType.Generic);
        }

        return retVal;
    }

    /**
     * Replaces the whole stored set with the names that getDeviceType recognises, kept exactly as
     * passed in. An empty list stores an empty set instead of removing the key.
     */
    public void setSelectedDevices(List<String> selected) {
        LogUtil.v(tag, "setSelectedDevices");
        Set<String> cons = new HashSet<>();
        for(String selection : selected) {
            MainActivity.DeviceType deviceType = MainActivity.getDeviceType(selection);
            if(deviceType != MainActivity.DeviceType.Unknown) {
                cons.add(selection);
            }
        }

        editor.putStringSet("SELECTED_DEVICES", cons);
        editor.apply();
    }

    /**
     * Removing the key makes the device getters see their empty default set.
     */
    public void clearSelectedDevices() {
        editor.remove("SELECTED_DEVICES");
        editor.apply();
    }

    public boolean getUseSoldaLorCom() {
        return preferences.getBoolean("USE_DEVSITE_COM", true);
    }

    public void setUseSoldaLorCom(boolean use) {
        editor.putBoolean("USE_DEVSITE_COM", use);
        editor.apply();
    }

    public int getIncreasedWidth() {
        return preferences.getInt("INCREASED_WIDTH", 0);
    }

    public void setIncreasedWidth(int width) {
        editor.putInt("INCREASED_WIDTH", width);
        editor.apply();
    }

    public int getIncreasedHeight() {
        return preferences.getInt("INCREASED_HEIGHT", 0);
    }

    public void setIncreasedHeight(int height) {
        editor.putInt("INCREASED_HEIGHT", height);
        editor.apply();
    }

    public int getBackgroundImageRatio() {
        // Defaults to 100 when unset.
        return preferences.getInt("IMAGE_BACKGROUND_RATIO", 100 );
    }

    public void setBackgroundImageRatio(int ratio) {
        editor.putInt("IMAGE_BACKGROUND_RATIO", ratio);
        editor.apply();
    }

    public boolean getForceInterstitial() {
        return preferences.getBoolean("SHOW_INTERSTITIAL", false);
    }

    public void setForceInterstitial(boolean force) {
        editor.putBoolean("SHOW_INTERSTITIAL", force);
        editor.apply();
    }

    public String getLastAdDate() {
        return preferences.getString("LAST_AD_DATE", "");
    }

    public void setLastAdDate(String date) {
        editor.putString("LAST_AD_DATE", date);
        editor.apply();
    }

    /**
     * On a day other than the stored last-ad date, the counter is first reset to 10, so the first
     * call of a new day returns 10. Neither ad method stores today's date; the counter keeps
     * resetting until setLastAdDate receives today's value.
     */
    public int getAdRand() {
        String ts = DateUtil.getToday();
        if(ts.equalsIgnoreCase(getLastAdDate()) == false) {
            editor.putInt("AD_RAND", 10);
            editor.apply();
        }
        return preferences.getInt("AD_RAND", 10);
    }

    /**
     * On the stored last-ad day the counter steps 10 to 25 to 50 and then stays at 50. ar is read
     * once, so a single call moves at most one step; values other than 10 and 25 are left as they
     * are.
     */
    public void updateAdRand() {
        String ts = DateUtil.getToday();
        if(ts.equalsIgnoreCase(getLastAdDate()) == false) {
            editor.putInt("AD_RAND", 10);
            editor.apply();
        } else {
            int ar = preferences.getInt("AD_RAND", 10);
            if(ar == 25) {
                editor.putInt("AD_RAND", 50);
                editor.apply();
            }
            if(ar == 10) {
                editor.putInt("AD_RAND", 25);
                editor.apply();
            }
        }
    }

    public String getCurrentLicenseStatus() {
        return preferences.getString("LICENSE_STATUS", "");
    }

    public void setCurrentLicenseStatus(String license) {
        editor.putString("LICENSE_STATUS", license);
        editor.apply();
    }

    /**
     * Any stored string other than "FLAT" (ignoring case) maps to RIGHT; the default is FLAT.
     */
    public SessionData.Skew getSkewIndicator() {
        String skewString = preferences.getString("SKEW_INDICATOR", "FLAT");
        if(skewString.equalsIgnoreCase("FLAT")) {
            return SessionData.Skew.FLAT;
        } else {
            return SessionData.Skew.RIGHT;
        }
    }

    /**
     * A Skew value other than FLAT or RIGHT writes nothing, so the stored string stays as it was,
     * though apply still runs.
     */
    public void setSkewIndicator(SessionData.Skew skew) {
        if(skew == SessionData.Skew.FLAT) {
            editor.putString("SKEW_INDICATOR", "FLAT");
        }
        if(skew == SessionData.Skew.RIGHT) {
            editor.putString("SKEW_INDICATOR", "RIGHT");
        }
        editor.apply();
    }

    /**
     * Result categories from getBackgroundPreference; the VIBRANT and MUTED values come from the
     * matching SMART_COLOR_* strings.
     */
    public enum BackgroundOptions {
        NONE,
        CUSTOM_COLOR,
        VIBRANT,
        VIBRANT_LIGHT,
        VIBRANT_DARK,
        MUTED,
        MUTED_LIGHT,
        MUTED_DARK,
        IMAGE
    }

    /**
     * An inner, non-static class, so each instance belongs to a PreferencesUtil.
     * customBackgroundColor is package-private and readable only within this package.
     */
    public class BackgroundPreference {
        public BackgroundOptions backgroundPreference;
        int customBackgroundColor;
    }

    /**
     * The key is whatever the caller passes. Because all keys share one file, passing an existing
     * key such as "BACKGROUND_BLUR" overwrites that setting.
     */
    public void setAdvancedValue(String type, int value) {
        editor.putInt(type, value);
        editor.apply();
    }

    /**
     * The caller supplies the default, which is returned when the key has never been stored.
     */
    public int getAdvancedValue(String type, int defaultValue) {
        return preferences.getInt(type, defaultValue);
    }

}
