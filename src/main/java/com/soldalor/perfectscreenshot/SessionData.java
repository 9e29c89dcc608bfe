/*
 * Holds app-wide session state in one eagerly created singleton; nearly every field is static, so
 * instance methods and static accessors share the same data. The constructor loads cached settings
 * from PreferencesUtil once, and the rendering and notification setters update both the cached
 * field and the stored preference. setDeviceList turns a DevicesList into frame maps keyed by
 * device and orientation text. getCurrentFrame, getNextFrame, getMaxFrame and getMagic read those
 * maps, so setDeviceList must run first for the device they ask about.
 */
package com.soldalor.perfectscreenshot;

import android.util.Log;

import com.soldalor.perfectscreenshot.OBJECTS.DevicesList;
import com.soldalor.perfectscreenshot.OBJECTS.FrameDetails;
import com.soldalor.perfectscreenshot.OBJECTS.FrameList;
import com.soldalor.perfectscreenshot.OBJECTS.Magic;
import com.soldalor.perfectscreenshot.utils.Crypto;
import com.soldalor.perfectscreenshot.utils.DateUtils;
import com.soldalor.perfectscreenshot.utils.LogUtils;
import com.soldalor.perfectscreenshot.utils.PreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Orientation;

public class SessionData {
    public static final String SMART_COLOR_OFF = "SMART_COLOR_OFF";
    public static final String SMART_COLOR_VIBRANT = "SMART_COLOR_VIBRANT";
    public static final String SMART_COLOR_VIBRANT_LIGHT = "SMART_COLOR_VIBRANT_LIGHT";
    public static final String SMART_COLOR_VIBRANT_DARK = "SMART_COLOR_VIBRANT_DARK";
    public static final String SMART_COLOR_MUTED = "SMART_COLOR_MUTED";
    public static final String SMART_COLOR_MUTED_LIGHT = "SMART_COLOR_MUTED_LIGHT";
    public static final String SMART_COLOR_MUTED_DARK = "SMART_COLOR_MUTED_DARK";
    private static List<MainActivity$deviceType> subscribedDevices;
    private static Map<Integer,MainActivity$deviceType> deviceTypesById;
    /**
     * Key is "device:orientation", value is the index of the frame shown now.
     */
    private static Map<String,Integer> currentFrames;
    /**
     * Key is "device:orientation", value is the last valid frame index for that pair, not a count.
     */
    private static Map<String,Integer> maxFrames;
    /**
     * Key is "device:orientation:index", as built by magicKey.
     */
    private static Map<String,Magic> magicObjects;
    private static String sessionToken;
    private static boolean firstRedirect;
    private static boolean unknownToastShown;
    /**
     * Stays NotSet until the first getFrameMode call decides it.
     */
    private static frameMode frameMode = SessionData.frameMode.NotSet;
    private static String screenShotPath;
    private static boolean useGlare;
    private static boolean useShadow;
    private static boolean useDropShadow;
    private static String smartColorPreference;
    private static int backgroundBlur;
    private static boolean notifyNewDevices;
    private static boolean useCustomImage;
    private static boolean showAll;
    private static memMode memMode;
    private static boolean useDeveloperSite;
    private static MainActivity mainActivity;
    private static DevicesList deviceList;
    private static String TAG = "SessionData";
    /**
     * Static fields initialize in the order they are written, so this line must stay after TAG and
     * the other initialized statics. The constructor uses TAG and fills the maps, and any
     * initializer placed below this line would run afterwards and overwrite that work.
     */
    private static SessionData instance = new SessionData();
    /**
     * These two are instance fields, unlike the rest of the state.
     */
    private boolean tabsLoaded = false;
    private int adRand;

    private SessionData(){
        Log.v(TAG, "SessionData(): NEW INSTANCE");
        this.sessionToken = "";
        this.firstRedirect = true;
        this.screenShotPath = "";
        currentFrames = new HashMap<String,Integer>();
        Log.v(TAG, "AFTER currentFrames");
        maxFrames = new HashMap<String,Integer>();
        magicObjects = new HashMap<String,Magic>();
        deviceTypesById = new HashMap<Integer,MainActivity$deviceType>();
        // Any stored mode other than "HIGH", ignoring case, falls back to Low.
        if(PreferencesUtil.getDefaultMode().equalsIgnoreCase("HIGH")){
            memMode = memMode.High;
        } else {
            memMode = memMode.Low;
        }
        useShadow = PreferencesUtil.getUseShadow();
        useGlare = PreferencesUtil.getUseGlare();
        useDropShadow = PreferencesUtil.getUseDropShadow();
        smartColorPreference = PreferencesUtil.getSmartColorPreference();
        backgroundBlur = PreferencesUtil.getBackgroundBlur();
        useCustomImage = PreferencesUtil.getUseCustomImage();
        notifyNewDevices = PreferencesUtil.getNotifyNewDevices();
        showAll = PreferencesUtil.getShowAll();
        subscribedDevices = PreferencesUtil.getSubscribedDevices(true);
        useDeveloperSite = PreferencesUtil.getUseSoldaLorCom();
        // Starts at the bottom of updateAdRand's 20, 50, 75 ladder.
        adRand = 20;
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(final MainActivity mainActivity) {
        SessionData.mainActivity = mainActivity;
    }

    public static SessionData getInstance(){
        return instance;
    }

    public static DevicesList getDeviceList() {
        return deviceList;
    }

    public static String getBlurDisplayText(){
        // Reads the stored preference directly rather than the cached backgroundBlur field.
        final int currentSetting = PreferencesUtil.getBackgroundBlur();
        // Only 15, 30 and 45 have labels. Any other value, such as 0 or 20, shows "Blur: Off".
        return currentSetting == 15 ? "Strength: Mild" : currentSetting == 30 ? "Strength: Moderate" : currentSetting == 45 ? "Strength: Maximum" : "Blur: Off";
    }

    public static String getSmartColorSummaryText(String pref) {

        if(pref.equalsIgnoreCase(SessionData.SMART_COLOR_VIBRANT)){
            return "Currently: Vibrant\nOverrides the currently selected color with one from your screen shot.";
        } else if (pref.equalsIgnoreCase(SessionData.SMART_COLOR_VIBRANT_LIGHT)) {
            return "Currently: Vibrant light\nOverrides the currently selected color with one from your screen shot.";
        } else if (pref.equalsIgnoreCase(SessionData.SMART_COLOR_VIBRANT_DARK)) {
            return "Currently: Vibrant dark\nOverrides the currently selected color with one from your screen shot.";
        } else if (pref.equalsIgnoreCase(SessionData.SMART_COLOR_MUTED)) {
            return "Currently: Muted\nOverrides the currently selected color with one from your screen shot.";
        } else if (pref.equalsIgnoreCase(SessionData.SMART_COLOR_MUTED_LIGHT)){
            return "Currently: Muted light\nOverrides the currently selected color with one from your screen shot.";
        } else if (pref.equalsIgnoreCase(SessionData.SMART_COLOR_MUTED_DARK)) {
            return "Currently: Muted dark\nOverrides the currently selected color with one from your screen shot.";
        }
        else {
            // All six named modes are matched above, so this branch always gets "Off" from
            // getSmartColorDisplayText.
            return "Currently: " + getSmartColorDisplayText(pref) +  "\nOverrides the currently selected color with one from your screen shot.";
        }
    }

    public static String getSmartColorDisplayText(String pref) {
        if(pref.equalsIgnoreCase(SessionData.SMART_COLOR_VIBRANT)){
            return "Vibrant";
        } else if (pref.equalsIgnoreCase(SessionData.SMART_COLOR_VIBRANT_LIGHT)) {
            return "Vibrant light";
        } else if (pref.equalsIgnoreCase(SessionData.SMART_COLOR_VIBRANT_DARK)) {
            return "Vibrant dark";
        } else if (pref.equalsIgnoreCase(SessionData.SMART_COLOR_MUTED)) {
            return "Muted";
        } else if (pref.equalsIgnoreCase(SessionData.SMART_COLOR_MUTED_LIGHT)){
            return "Muted light";
        } else if (pref.equalsIgnoreCase(SessionData.SMART_COLOR_MUTED_DARK)) {
            return "Muted dark";
        }
        else {
            return "Off";
        }
    }

    /**
     * Joins the three toString values with colons, giving "<device>:<orientation>:2" for index 2;
     * the frame maps are built and read with this exact format.
     */
    private String magicKey(MainActivity$deviceType deviceType, Orientation orientation, int index){
        return deviceType.toString() + ":" + orientation.toString() + ":" + String.valueOf(index);
    }

    /**
     * Rebuilds every frame map from the new list and resets all current frames to 0, so any
     * earlier frame selection is lost.
     */
    public void setDeviceList(final DevicesList deviceList) {

        LogUtils.v(TAG, "setDeviceList");
        this.deviceList = deviceList;
        MainActivity.saveFullDeviceList(deviceList);
        // Clearing first keeps frames from devices missing in the new list from lingering.
        currentFrames.clear();
        magicObjects.clear();
        maxFrames.clear();

        for (FrameList f : deviceList.FrameList) {

            final MainActivity$deviceType deviceType = MainActivity.getDeviceType(f.DeviceName);
            // Both orientations get a current entry even when one has no frames. getCurrentFrame
            // then works, but getMaxFrame finds no entry for that orientation.
            currentFrames.put(deviceType.toString() + ":" + Orientation.PORTRAIT.toString(), 0);
            currentFrames.put(deviceType.toString() + ":" + Orientation.LANDSCAPE.toString(), 0);
            int frameTracker = 0;
            int frameTrackerLandscape = 0;

            for (FrameDetails fd : f.FrameDetailsList) {

                Orientation orientation = Orientation.PORTRAIT;

                // Any value other than "LANDSCAPE", ignoring case, is treated as portrait.
                if (fd.Orientation.equalsIgnoreCase("LANDSCAPE")) {
                    orientation = Orientation.LANDSCAPE;
                }

                final Magic magic = new Magic(fd.Height, fd.Width, fd.Left, fd.Down, fd.Double, fd.FrameImage, fd.GlareImage, fd.ShadowImage, fd.DropShadowImage);

                // Indices count separately per orientation, in list order. With three portrait
                // frames and one landscape frame, portrait gets 0, 1 and 2 with max 2, and
                // landscape gets 0 with max 0. A second FrameList mapping to the same device type
                // overwrites entries at the same indices.
                if (orientation == Orientation.PORTRAIT) {
                    maxFrames.put(deviceType.toString() + ":" + orientation.toString(), frameTracker);
                    magicObjects.put(magicKey(deviceType, orientation, frameTracker), magic);
                    LogUtils.i(TAG, "ADDED: " + deviceType.toString() + "[" + orientation + "](" + String.valueOf(frameTracker) + ")");
                    frameTracker++;
                } else {
                    maxFrames.put(deviceType.toString() + ":" + orientation.toString(), frameTrackerLandscape);
                    magicObjects.put(magicKey(deviceType, orientation, frameTrackerLandscape), magic);
                    LogUtils.i(TAG, "ADDED: " + deviceType.toString() + "[" + orientation + "](" + String.valueOf(frameTrackerLandscape) + ")");
                    frameTrackerLandscape++;
                }


            }
        }
    }

    public Magic getMagicObject(MainActivity$deviceType deviceType, Orientation orientation, int id){
        // Returns null when no frame exists at that index.
        return magicObjects.containsKey(deviceType.toString() + ":" + orientation.toString() + ":" + String.valueOf(id)) ? magicObjects.get(deviceType.toString() + ":" + orientation.toString() + ":" + String.valueOf(id)) : null;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void generateSessionToken() {
        sessionToken = Crypto.getHexToken();
        LogUtils.v(TAG, "NEW TOKEN");
    }

    public int getMaxFrame(MainActivity$deviceType deviceType, Orientation orientation){
        // Unboxing a missing entry throws NullPointerException. That happens for an orientation
        // with no frames or for a device not in the last list.
        return maxFrames.get(deviceType.toString() + ":" + orientation.toString());

    }

    public int getCurrentFrame(MainActivity$deviceType deviceType, Orientation orientation){
        LogUtils.v(TAG, "getCurrentFrame: " + deviceType.toString() + "| " + orientation.toString());
        // Throws NullPointerException for a device not in the last list passed to setDeviceList.
        return currentFrames.get(deviceType.toString() + ":" + orientation.toString());
    }

    /**
     * Steps forward and wraps past the max and stores the result. With a max of 2, a current of 2
     * becomes 0. An orientation with no frames has no max and stays at 0.
     */
    public int getNextFrame(MainActivity$deviceType deviceType, Orientation orientation){
        int current = currentFrames.get(deviceType.toString() + ":" + orientation.toString());
        current++;
        Integer max = maxFrames.get(deviceType.toString() + ":" + orientation.toString());
        if(max == null || current > max){
            current = 0;
        }
        currentFrames.put(deviceType.toString() + ":" + orientation.toString(), current);
        LogUtils.d(TAG, "getCurrentFrame: " + deviceType.toString() + "| " + orientation.toString() + "| " + String.valueOf(current));
        return current;
    }

    public String getScreenShotPath(){
        return screenShotPath;
    }

    public void setScreenShotPath(String screenshot){
        screenShotPath = screenshot;
    }

    public void clearScreenShotPath(){
        setScreenShotPath("");
    }

    public Magic getMagic(MainActivity$deviceType deviceType, Orientation orientation){
        int frame = this.getCurrentFrame(deviceType, orientation);
        // Returns null when the orientation has no frames, because the current index of 0 has no
        // Magic behind it.
        return magicObjects.get(magicKey(deviceType, orientation, frame));
    }

    /**
     * Replaces the first entry whose name matches, ignoring case. With no match, i ends at the
     * list size and set throws IndexOutOfBoundsException. Only the stored list changes; the frame
     * maps keep their old contents until setDeviceList runs again.
     */
    public void updateDeviceList(FrameList frameList) {
        int i = 0;

        for (FrameList d : this.deviceList.FrameList) {
            if(d.DeviceName.equalsIgnoreCase(frameList.DeviceName)){
                break;
            }
            i++;
        }

        this.deviceList.FrameList.set(i, frameList);
    }

    /**
     * The first call fixes the mode from isTablet, and later calls ignore the argument. Setting
     * NotSet through setFrameMode lets the next call decide again.
     */
    public frameMode getFrameMode(boolean isTablet) {
        if(this.frameMode == frameMode.NotSet){
            if(isTablet){
                this.frameMode = frameMode.Tablet;
            } else {
                this.frameMode = frameMode.Phone;
            }
        }
        return this.frameMode;
    }

    public void setFrameMode(final frameMode mode) {
        this.frameMode = mode;
    }

    public boolean isFirstRedirect() {
        // Returns true on the first call only, then false for the rest of the process.
        final boolean firstLoad = firstRedirect;
        firstRedirect = false;
        return firstLoad;
    }

    public boolean unknownDeviceToastShown() {
        // Returns false on the first call and true afterwards, so a caller can show the toast just
        // once.
        final boolean shown = unknownToastShown;
        unknownToastShown = true;
        return shown;
    }

    public boolean getUseGlare(){
        return useGlare;
    }

    /**
     * Like the setters below, this updates the cached value read by the getter and also persists
     * it through PreferencesUtil.
     */
    public void setUseGlare(boolean use){
        useGlare = use;
        PreferencesUtil.setUseGlare(use);
    }

    public boolean getUseShadow(){
        return useShadow;
    }

    public void setUseShadow(boolean use){
        useShadow = use;
        PreferencesUtil.setUseShadow(use);
    }

    public boolean getUseDropShadow(){
        return useDropShadow;
    }

    public void setUseDropShadow(boolean use){
        useDropShadow = use;
        PreferencesUtil.setUseDropShadow(use);
    }

    public String getSmartColorPreference(){
        return smartColorPreference;
    }

    public void setSmartColorPreference(String pref){
        smartColorPreference = pref;
        PreferencesUtil.setSmartColorPreference(smartColorPreference);
    }

    public int getBackgroundBlur(){
        return backgroundBlur;
    }

    public void setBackgroundBlur(int blur){
        backgroundBlur = blur;
        PreferencesUtil.setBackgroundBlur(backgroundBlur);
    }

    public boolean getNotifyNewDevices(){
        return notifyNewDevices;
    }

    public void setNotifyNewDevices(boolean notify){
        notifyNewDevices = notify;
        PreferencesUtil.setNotifyNewDevices(notifyNewDevices);
    }

    public boolean getUseCustomImage(){
        return useCustomImage;
    }

    public void setUseCustomImage(boolean notify){
        useCustomImage = notify;
        PreferencesUtil.setUseCustomImage(useCustomImage);
    }

    public boolean getShowAll(){
        return showAll;
    }

    public void setShowAll(boolean show){
        showAll = show;
        PreferencesUtil.setshowAll(showAll);
    }

    public memMode getMemMode(){
        return memMode;
    }

    public void setMemMode(memMode mem){
        memMode = mem;

        // Writes the same strings the constructor parses, so the mode survives a restart.
        if(mem == memMode.Low) {
            PreferencesUtil.setDefaultMode("LOW");
        } else {
            PreferencesUtil.setDefaultMode("HIGH");
        }
    }

    /**
     * The developer-site flag follows the same cached-and-persisted pattern.
     */
    public boolean getUseMikeDePaulcom(){return useDeveloperSite;}
    public void setUseMikeDePaulcom(final boolean use){
        useDeveloperSite = use;
        PreferencesUtil.setUseSoldaLorCom(useDeveloperSite);
    }

    /**
     * tabsLoaded only ever changes from false to true.
     */
    public boolean areTabsLoaded() { return tabsLoaded; }
    public void tabsAreLoaded(){ tabsLoaded = true; }

    /**
     * No cached copy is kept; each call reads the preference.
     */
    public boolean getForceInterstitial(){return PreferencesUtil.getForceInterstitial();}

    public void setForceInterstitial(final boolean forceInterstitial){PreferencesUtil.setForceInterstitial(forceInterstitial);}

    /**
     * Returns the constant 25 and does not read the adRand field stepped by updateAdRand.
     */
    public int getAdRand(){return  25;}

    /**
     * When the stored last-ad date is not today, adRand resets to 20. Otherwise it climbs one
     * step, 20 to 50 or 50 to 75, and stays at 75. PreferencesUtil.updateAdRand() runs in both
     * cases, and the log lines show the stored value, not this field.
     */
    public void updateAdRand(){
        LogUtils.d(TAG, "INTER:adRand:1 " + String.valueOf(PreferencesUtil.getAdRand()));
        if(!DateUtils.getToday().equalsIgnoreCase(PreferencesUtil.getLastAdDate())){
            //if it's not today, reset the value
            LogUtils.d(TAG, "INTER:NOT TODAY: " + DateUtils.getToday() + "|" +(PreferencesUtil.getLastAdDate()));
            adRand = 20;
        } else {
            // The 50 check has to come before the 20 check. In the reverse order, a single call
            // would move 20 straight to 75.
            if (adRand == 50) {
                adRand = 75;
            }

            if (adRand == 20) {
                adRand = 50;
            }
        }
        PreferencesUtil.updateAdRand();
        LogUtils.d(TAG, "INTER:adRand2: " + String.valueOf(PreferencesUtil.getAdRand()));

    }

    /**
     * NotSet acts as the "not decided yet" marker for getFrameMode.
     */
    public enum frameMode {
        NotSet,
        Phone,
        Tablet
    }

    /**
     * Persisted as "HIGH" or "LOW" by setMemMode.
     */
    public enum memMode {
        High,
        Low
    }
}
