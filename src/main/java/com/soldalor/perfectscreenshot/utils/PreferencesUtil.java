/*
 * Stores the app's user settings in the default shared preferences, with one getter and setter
 * pair per setting plus helpers for the favorite device, the selected-device set, the high/low
 * frame mode and a per-day ad counter. The preferences and a single editor live in static fields
 * that the constructor or setContext fills. Every other method reads or writes through those
 * fields, so one of the two must run first or the calls throw a NullPointerException. Setters put
 * a value and call apply, which updates the in-memory values at once, so a getter called right
 * after sees the new value.
 */
package com.soldalor.perfectscreenshot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.soldalor.perfectscreenshot.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings({"FieldCanBeLocal", "SameParameterValue"})
public class PreferencesUtil {
    static String TAG = "PSS:PreferencesUtil";

    // preferences storage
    static Context context;
    static SharedPreferences preferences;
    // One editor is reused by all setters, and each setter calls apply itself, so every change is
    // applied on its own call.
    static SharedPreferences.Editor editor;

    // common preference keys
	private static String favoriteKey = "FAVORITE";
	private static String defaultModeKey = "DEFAULT_MODE";


	private PreferencesUtil()
	{

	}
	// Fills the same static fields as setContext, so creating an instance only serves to
	// initialise the shared state.
	public PreferencesUtil(Context ctx)
	{
		context = ctx;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
	}

	public static void setContext(Context ctx)
	{
		context = ctx;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
	}


	/*
	FAVORITES
	 */

    public static String getFavorite() {
        LogUtils.v(TAG, "getFavorite: " + preferences.getString(favoriteKey, ""));
        // Returns an empty string when no favorite was set or after purgeFavorite; otherwise it
        // returns the device type's toString text.
        return preferences.getString(favoriteKey, "");
    }

    public static void setFavorite(MainActivity.deviceType device) {
        LogUtils.v(TAG, "setFavorite: " + device.toString());
        editor.putString(favoriteKey, device.toString());
        editor.apply();
    }

    public static void purgeFavorite() {
        LogUtils.v(TAG, "purgeFavorite: " + preferences.getString(favoriteKey, ""));
        editor.remove(favoriteKey);
        editor.apply();
        // Because apply updates memory immediately, this second log already shows the empty
        // default.
        LogUtils.v(TAG, "purgeFavorite: " + preferences.getString(favoriteKey, ""));
    }


    /*
    GLARE
     */
    private static final String USE_GLARE_KEY = "USE_GLARE";

    public static boolean getUseGlare() {
        return  preferences.getBoolean(USE_GLARE_KEY, false);
    }

    public static void setUseGlare(boolean value) {

        editor.putBoolean(USE_GLARE_KEY, value);
        editor.apply();
    }

    /*
    Shadow
     */
    private static final String USE_SHADOW_KEY = "USE_SHADOW";

    public static boolean getUseShadow() {
        return  preferences.getBoolean(USE_SHADOW_KEY, false);
    }

    public static void setUseShadow(boolean value) {

        editor.putBoolean(USE_SHADOW_KEY, value);
        editor.apply();
    }

    /*
    Drop Shadow
     */
    private static final String USE_DROP_SHADOW_KEY = "USE_DROP_SHADOW";

    public static boolean getUseDropShadow() {
        return  preferences.getBoolean(USE_DROP_SHADOW_KEY, false);
    }

    public static void setUseDropShadow(boolean value) {

        editor.putBoolean(USE_DROP_SHADOW_KEY, value);
        editor.apply();
    }

    /*
    SMART Color
     */
    private static final String SMART_COLOR_PREFERENCE_KEY = "SMART_COLOR_PREFERENCE";

    public static String getSmartColorPreference() {
        // Falls back to the text SMART_COLOR_OFF when nothing was stored.
        return  preferences.getString(SMART_COLOR_PREFERENCE_KEY, "SMART_COLOR_OFF");
    }

    public static void setSmartColorPreference(String value) {

        editor.putString(SMART_COLOR_PREFERENCE_KEY, value);
        editor.apply();
    }

    /*
    FOR BACKGROUND BLUR
     */
    private static final String BACKGROUND_BLUR_KEY = "BACKGROUND_BLUR";

    public static int getBackgroundBlur() {
        return  preferences.getInt(BACKGROUND_BLUR_KEY, 0);
    }

    public static void setBackgroundBlur(int value) {

        editor.putInt(BACKGROUND_BLUR_KEY, value);
        editor.apply();
    }

	/*
	FOR BACKGROUND IMAGE
	 */

	private static final String USE_CUSTOM_IMAGE_KEY = "USE_CUSTOM_IMAGE";

	public static boolean getUseCustomImage() {
		return  preferences.getBoolean(USE_CUSTOM_IMAGE_KEY, false);
	}

	public static void setUseCustomImage(boolean value) {

		editor.putBoolean(USE_CUSTOM_IMAGE_KEY, value);
		editor.apply();
	}

	/*
	NOTIFY USER ABOUT NEW DEVICES
	 */
	private static final String NOTIFY_NEW_DEVICES_KEY = "NOTIFY_NEW_DEVICES";

	public static boolean getNotifyNewDevices() {
		return  preferences.getBoolean(NOTIFY_NEW_DEVICES_KEY, false);
	}

	public static void setNotifyNewDevices(boolean value) {

		editor.putBoolean(NOTIFY_NEW_DEVICES_KEY, value);
		editor.apply();
	}

	/*
	USE HI RES FRAMES
	 */

	public static boolean getUseHiRes () { return !getDefaultMode().equalsIgnoreCase("LOW"); }

	// Writes the same default-mode key that getUseHiRes reads, where any value other than LOW
	// (case ignored) counts as high resolution; a fresh install defaults to LOW and so reads as
	// false.
	public static void setUseHiRes(boolean hi) {
		if (hi) { setDefaultMode("HI"); } else { setDefaultMode("LOW"); };
	}

    /*
    BACKGROUND COLOR
     */
    private static final String BACKGROUND_COLOR_KEY = "BACKGROUND_COLOR";
    // After removal getBackgroundColor returns 0 again, so a stored 0 cannot be told apart from no
    // color.
    public static void clearBackgroundColor() {
        editor.remove(BACKGROUND_COLOR_KEY);
        editor.apply();
    }
    public static int  getBackgroundColor() {
        return  preferences.getInt(BACKGROUND_COLOR_KEY, 0);
    }

    public static void setBackgroundColor(int value) {

        editor.putInt(BACKGROUND_COLOR_KEY, value);
        editor.apply();
    }

    /*
	SHOW ALL
	 */
	private static final String SHOW_ALL_KEY = "SHOW_ALL";

	public static void setshowAll(boolean value) {
		editor.putBoolean(SHOW_ALL_KEY, value);
		editor.apply();
	}

	public static boolean getShowAll() {
		return  preferences.getBoolean(SHOW_ALL_KEY, false);
	}

	/*
	Default mode HI / LOW
	 */
	public static String getDefaultMode() {
		LogUtils.v(TAG, "getDefaultMode: " + preferences.getString(defaultModeKey, "LOW"));
		return preferences.getString(defaultModeKey, "LOW");
	}

	public static void setDefaultMode(String defaultMode) {
		LogUtils.v(TAG, "setDefaultMode: " +defaultMode );
		editor.putString(defaultModeKey, defaultMode);
		editor.apply();
	}

	/*
	debug routines
	 */

	public static void dumpAllPreferences()
	{
		LogUtils.i(TAG, "dumpAllPreferences");
		// getAll returns every stored key whatever its value type, so one pass logs all settings.
		Map<String,?> keys = preferences.getAll();

		for(Map.Entry<String,?> entry : keys.entrySet()){
			LogUtils.d(TAG,
					entry.getKey() + ":" +
							entry.getValue().toString());
		}
	}

	public static void purgeAllPreferences()
	{
		// Dumps first so the log keeps the values that clear is about to drop.
		dumpAllPreferences();
		LogUtils.i(TAG, "purgeAllPreferences");
        // Removes every key, including the favorite, the selected devices and the ad counter, so
        // all getters fall back to their defaults.
        editor.clear();
        editor.apply();
	}

	/*
	SELECTED DEVICES
	 */

    public static void removeSelectedDevice(MainActivity.deviceType device) {
        // Passing false keeps the Generic placeholder out of the list, so it is not written back
        // as a real selection.
        List<MainActivity.deviceType> devices =
                getSubscribedDevices(false);
        // Removes the first matching entry; if the device was not selected the list is unchanged
        // and simply written back.
        devices.remove(device);

        List<String> strings = new ArrayList<String>();
        for (MainActivity.deviceType d : devices) {
            strings.add(d.toString());
        }
        // An empty list is still saved, which stores an empty set instead of removing the key.
        setSelectedDevices(strings);
    }

    public static void addSelectedDevice(MainActivity.deviceType device) {
        List<MainActivity.deviceType> devices =
                getSubscribedDevices(false);
        // Duplicates are allowed here because the HashSet in setSelectedDevices collapses them, so
        // adding a device that is already selected changes nothing.
        devices.add(device);

        List<String> strings = new ArrayList<>();
        for (MainActivity.deviceType d : devices) {
            strings.add(d.toString());
        }
        if (strings.size() > 0) setSelectedDevices(strings);
    }


    public static List<MainActivity.deviceType> getSubscribedDevices
            (boolean createGenericIfNull) {
        LogUtils.v(TAG, "getSubscribedDevices");
        List<MainActivity.deviceType> devices = new ArrayList<>();

        Set<String> defaultList = new HashSet<>();
        Set<String> deviceList =
                preferences.getStringSet("SELECTED_DEVICES", defaultList);

        // The stored set has no order, so copying into a TreeSet sorts the names; stored names B
        // and A come back as A, then B.
        TreeSet<String> devices_string = new TreeSet<>();
        for (String device : deviceList) {
            devices_string.add(device);
        }

        for (String device : devices_string) {
            MainActivity.deviceType deviceType =
                    MainActivity.getDeviceType(device);
            // Names that no longer map to a known type are skipped, so stale entries drop out of
            // the result without being deleted from storage.
            if (deviceType != MainActivity.deviceType.Unknown) {
                devices.add(deviceType);
            }
        }
        // Generic is only added to the returned list and is never stored.
        if (createGenericIfNull && devices.size() == 0)
            devices.add(MainActivity.deviceType.Generic);

        return devices;
    }

    public static void setSelectedDevices(List<String> selectedDevices) {
        LogUtils.v(TAG, "setSelectedDevices");

        // The HashSet drops duplicates and order; getSubscribedDevices restores a sorted order on
        // read.
        Set<String> strings = new HashSet<>();

        for (String device : selectedDevices) {
            // Only names that map to a known device type are saved.
            if (MainActivity.getDeviceType(device) !=
                    MainActivity.deviceType.Unknown)
                strings.add(device);
        }

        editor.putStringSet("SELECTED_DEVICES", strings);
        editor.apply();
    }

    public static void clearSelectedDevices() {
        editor.remove("SELECTED_DEVICES");
        editor.apply();
    }



    /*
    USE SITE
     */
    public static boolean getUseSoldaLorCom() {
        // Unlike the other boolean flags here, this one defaults to true.
        return  preferences.getBoolean("USE_EXAMPLE_COM", true);
    }

    public static void setUseSoldaLorCom(boolean value) {

        editor.putBoolean("USE_EXAMPLE_COM", value);
        editor.apply();
    }

    /*
    INCREASE WIDTH OF IMAGE
     */
    public static int getIncreasedWidth() {
        return  preferences.getInt("INCREASED_WIDTH", 0);
    }

    public static void setIncreasedWidth(int value) {
        editor.putInt("INCREASED_WIDTH", value);
        editor.apply();
    }


    /*
    INCREASE HEIGHT OF IMAGE
     */
    public static int getIncreasedHeight() {
        return  preferences.getInt("INCREASED_HEIGHT", 0);
    }

    public static void setIncreasedHeight(int value) {
        editor.putInt("INCREASED_HEIGHT", value);
        editor.apply();
    }

    /*
    IMAGE_BACKGROUND RATIO
     */
    public static int getBackgroundImageRatio() {
        // Defaults to 100 when unset.
        return  preferences.getInt("IMAGE_BACKGROUND_RATIO", 100);
    }

    public static void setBackgroundImageRatio(int value) {
        editor.putInt("IMAGE_BACKGROUND_RATIO", value);
        editor.apply();
    }

	/*
	Interstitial forced
	 */

	public static boolean getForceInterstitial()
	{
		return preferences.getBoolean("SHOW_INTERSTITIAL", false);
	}

	public static void setForceInterstitial(boolean show)
	{
		editor.putBoolean("SHOW_INTERSTITIAL", show);
		editor.apply();
	}

	/*
	Last ad date
	 */
	public static String getLastAdDate()
	{
		return preferences.getString("LAST_AD_DATE", "");
	}

	public static void setLastAdDate(String date)
	{
		// getAdRand and updateAdRand compare this text with DateUtils.getToday, so it has to be
		// stored in that same format.
		editor.putString("LAST_AD_DATE", date);
		editor.apply();
	}

	/*
	Ad Rand
	 */
	public static int getAdRand()
	{
		// When the stored last-ad date differs from today's string (case ignored), the counter is
		// reset to 10 and saved before it is read.
		if (!DateUtils.getToday().equalsIgnoreCase(getLastAdDate())) {
			editor.putInt("AD_RAND", 10);
			editor.apply();
		}
		return preferences.getInt("AD_RAND", 10);
	}

	public static void updateAdRand()
	{
		// Same daily reset as getAdRand; the counter advances only when the last-ad date is today.
		if (!DateUtils.getToday().equalsIgnoreCase(getLastAdDate())) {
			editor.putInt("AD_RAND", 10);
			editor.apply();
		}
		else {
			// Steps the counter from 10 to 25 to 50. Both checks compare this one value read here,
			// so a call moves at most one step, and 50 or any other value stays as it is. Three
			// calls on one day starting from 10 give 25, then 50, then 50.
			int ad_rand = preferences.getInt("AD_RAND", 10);
			if (ad_rand == 25) {
				editor.putInt("AD_RAND", 50);
				editor.apply();
			}
			if (ad_rand == 10) {
				editor.putInt("AD_RAND", 25);
				editor.apply();
			}
		}
	}


}
