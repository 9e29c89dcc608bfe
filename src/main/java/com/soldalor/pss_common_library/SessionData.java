/*
 * Holds one process-wide session object that caches user settings read from PreferencesUtil, keeps
 * the downloaded device frame catalog with lookup maps built from it, and owns a CurrentScreen
 * with the screenshot and edit bitmaps being worked on. The first call must be
 * getInstance(Context), because the private constructor reads every cached setting from the static
 * preferences. Most setters write both the static field and the preference, so the next
 * constructor run starts from the same values. setDeviceList rebuilds the maps keyed by
 * "device:orientation" and "device:orientation:frameName" that getMagicObject reads. Favorites are
 * stored as "deviceType:frameName" and parsed back by the favorite getters.
 */
package com.soldalor.pss_common_library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.soldalor.pss_common_library.objects.DevicesList;
import com.soldalor.pss_common_library.objects.FrameDetails;
import com.soldalor.pss_common_library.objects.FrameList;
import com.soldalor.pss_common_library.objects.Magic;
import com.soldalor.pss_common_library.utils.CryptoUtil;
import com.soldalor.pss_common_library.utils.DateUtil;
import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.ImageUtil;
import com.soldalor.pss_common_library.utils.LogUtil;
import com.soldalor.pss_common_library.utils.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Almost all state is static, so instance methods reading or writing these fields share it with
 * every caller regardless of which reference they hold.
 */
public class SessionData {
    /**
     * Created only by getInstance(Context); every method that delegates to it needs that call to
     * have happened first.
     */
    static PreferencesUtil preferences;
    static String TAG="SessionData";
    private static SessionData instance = null;
    private CurrentScreen currentScreen;
    /**
     * Set to true after the first getInstance call, so any later constructor run skips the whole
     * initialisation block.
     */
    private static boolean instanceBuilt = false;
    private static String deviceOrientation = "";
    /**
     * Kept only in memory; the constructor starts it as DISALLOW and setLicenseResult replaces it,
     * while the license status string is persisted separately.
     */
    private static LicenseResult licenseResult;

    /**
     * Delegates to the stored preference, so the answer survives app restarts until clearCleanUp
     * is called.
     */
    public boolean needsCleanUp()
    {
        return preferences.needsCleanUp();
    }

    public void clearCleanUp()
    {
        preferences.clearCleanUp();
    }

    // CURRENT SCREEN
    public CurrentScreen getCurrentScreen()
    {
        // Created lazily so callers never receive null, even though the constructor normally
        // creates one already.
        if (currentScreen==null)
        {
            currentScreen = new CurrentScreen(this);
        }
        return currentScreen;
    }

    private static boolean enabled = false;
    public void setCurrentScreen(CurrentScreen currentScreen)
    {
        // The object built here is replaced on the next line, so the screen ends up being exactly
        // the one passed in, and its bitmap sizes are logged.
        this.currentScreen = new CurrentScreen(this);
        this.currentScreen = currentScreen;
        this.currentScreen.dumpMemoryFootprint();
    }

    /**
     * Working state for the screenshot being edited: the source image (in memory or as a file
     * path), the extracted palette colors, and the intermediate layer bitmaps used when composing
     * the render.
     */
    public static class CurrentScreen
    {
        /**
         * Back reference to the owning session, set once in the constructor.
         */
        final SessionData session;

        //<editor-fold desc="CurrentScreen Variables">
        // Common
        public String filePath;
        /**
         * Prefix used by updateScreensList to decide which temp files belong to this session;
         * while it is empty no cleanup happens.
         */
        public String sessionId;

        // Crop Screen
        Bitmap bitmap;

        // Advanced Customizations
        public Map<String, Integer> colors;
        /**
         * Intermediate layer bitmaps; each one that is not null adds to the total logged by
         * dumpMemoryFootprint, and clear() sets them all back to null.
         */
        public Bitmap editSS;
        public Bitmap editGlare;
        public Bitmap editShadow;
        public Bitmap editDropShadow;
        public Bitmap editDevice;
        public Bitmap editBg;
        public Bitmap blurSS;
        /**
         * Each id is initialised to its own name and used as a key into the colors map, for
         * example getColor(COLOR_ID_MUTED) reads colors.get("COLOR_ID_MUTED").
         */
        public String COLOR_ID_VIBRANT;
        public String COLOR_ID_VIBRANT_LIGHT;
        public String COLOR_ID_VIBRANT_DARK;
        public String COLOR_ID_MUTED;
        public String COLOR_ID_MUTED_LIGHT;
        public String COLOR_ID_MUTED_DARK;
        public String COLOR_ID_MUTED_MIRROR;
        public String COLOR_ID_VIBRANT_MIRROR;

        // Save Screen
        public MainActivity.DeviceType deviceType;
        /**
         * Starts as an empty FrameDetails rather than null, and clear() leaves it alone along with
         * deviceType and orientation.
         */
        public FrameDetails frameDetails;

        public MainActivity.Orientation orientation;
        //</editor-fold>

        public CurrentScreen(SessionData session)
        {
            // Defaults are Unknown device, PORTRAIT, empty path and session id, an empty color map
            // and no bitmaps; blurSS keeps Java's default of null.
            this.session=session;

            //<editor-fold desc="Init">
            COLOR_ID_VIBRANT = "COLOR_ID_VIBRANT";
            COLOR_ID_VIBRANT_LIGHT = "COLOR_ID_VIBRANT_LIGHT";
            COLOR_ID_VIBRANT_DARK = "COLOR_ID_VIBRANT_DARK";
            COLOR_ID_MUTED = "COLOR_ID_MUTED";
            COLOR_ID_MUTED_LIGHT = "COLOR_ID_MUTED_LIGHT";
            COLOR_ID_MUTED_DARK = "COLOR_ID_MUTED_DARK";
            COLOR_ID_MUTED_MIRROR = "COLOR_ID_MUTED_MIRROR";
            COLOR_ID_VIBRANT_MIRROR = "COLOR_ID_VIBRANT_MIRROR";
            deviceType = MainActivity.DeviceType.Unknown;
            frameDetails = new FrameDetails();
            filePath = "";
            sessionId = "";
            orientation = MainActivity.Orientation.PORTRAIT;
            bitmap = null;
            colors = new HashMap<>();
            editSS = null;
            editGlare = null;
            editShadow = null;
            editDropShadow = null;
            editDevice = null;
            editBg = null;
            //</editor-fold>
        }

        // Drops the in-memory bitmap and asks the runtime to collect garbage, logging memory before and after
        void releaseBitmap()
        {
            // The field is cleared before measuring, so the first footprint log already leaves out
            // the source bitmap.
            bitmap = null;
            dumpMemoryFootprint();
            LogUtil.d(TAG, "TOTAL MEMORY  (BEFORE): " + String.valueOf(Runtime.getRuntime().totalMemory() / 1024L / 1024L));
            LogUtil.d(TAG, "FREE MEMORY   (BEFORE): " + String.valueOf(Runtime.getRuntime().freeMemory() / 1024L / 1024L));
            // Both calls only ask the runtime to collect, so the AFTER figures can be unchanged
            // when no collection runs.
            Runtime.getRuntime().gc();
            System.gc();
            LogUtil.d(TAG, "TOTAL MEMORY   (AFTER): " + String.valueOf(Runtime.getRuntime().totalMemory() / 1024L / 1024L));
            LogUtil.d(TAG, "FREE MEMORY    (AFTER): " + String.valueOf(Runtime.getRuntime().freeMemory() / 1024L / 1024L));
            dumpMemoryFootprint();
        }

        /**
         * A bitmap held in memory wins; the file path is checked only when there is no bitmap, and
         * an empty path returns false without touching the disk.
         */
        public boolean hasValidFile()
        {
            // An in-memory bitmap counts as valid
            if (bitmap != null)
            {
                return true;
            }

            // No path, no file
            if (filePath.isEmpty())
            {
                return false;
            }

            // Check that the file holds a valid bitmap
            return ImageUtil.isBitmapValid(filePath);
        }

        /**
         * Passing null just drops the bitmap; a non-null bitmap is also handed to
         * SaveScreenshotTask on a new thread, so this call returns without waiting for that task.
         */
        public void setBitmap(Bitmap bitmap)
        {
            this.bitmap = bitmap;
            if (bitmap != null)
            {
                LogUtil.v(TAG, "WROTE BITMAP TO CurrentScreen");

                // The task gets this screen and the bitmap, so it keeps working on this bitmap
                // even if the field is replaced meanwhile.
                SaveScreenshotTask t = new SaveScreenshotTask(this,bitmap);
                Thread th = new Thread(t);
                th.start();
            }
        }

        public Bitmap getBitmap()
        {
            // If we're good, just return the bitmap object
            if (bitmap != null)
            {
                return bitmap;
            }

            // Check if we have a safe path to get it from disk
            if (hasValidFile())
            {
                // The decoded file is returned but not stored back in the field, so each call
                // without an in-memory bitmap reads the file again.
                return ImageUtil.getBitmapFromPathSafe(filePath);
            }

            // We have no bitmap =(
            return null;
        }

        /**
         * Keeps the temp folder to the renders of this session: every file there not named with
         * the current session id, except the .nomedia marker, is deleted once a render is saved.
         */
        void updateScreensList()
        {
            // Cleanup is skipped when there is no temp folder or no session id, because an empty
            // prefix would match every file name.
            File tmpDir = FileUtil.getTempFolder();
            if(tmpDir == null || sessionId.isEmpty()){
                return;
            }
            for (File f : tmpDir.listFiles()) {
                // Matching is by name prefix, for example with sessionId "ab12" a file
                // "ab12_render.png" is kept while "ff00.png" is deleted.
                if(!f.getName().startsWith(sessionId) && !f.getName().equals(".nomedia")) {
                    f.delete();
                    LogUtil.v(TAG,"DELETED: " + f.getName() + ":" + f.getAbsolutePath());
                }
            }
        }

        /**
         * Repeated keys overwrite, so the last palette value written for an id wins.
         */
        public void setColor(String key, int value)
        {
            colors.put(key, value);
        }

        public int getColor(String key)
        {
            // A missing key yields 0, which as an Android color int is fully transparent black.
            return colors.containsKey(key) ? colors.get(key) : 0;
        }

        /**
         * Resets the image and palette state for a new screenshot; the map is replaced rather than
         * emptied, so a reference taken earlier still sees the old colors.
         */
        public void clear() {
            filePath = "";
            sessionId = "";
            bitmap = null;
             colors = new HashMap<>();
             editSS = null;
             editGlare = null;
             editShadow = null;
             editDropShadow = null;
             editDevice = null;
             editBg = null;
             blurSS = null;
        }

        /**
         * Sums getByteCount of the source bitmap and each edit layer that is present and logs the
         * total in whole megabytes.
         */
        public void dumpMemoryFootprint()
        {
            int totalBytes=0;
            if (bitmap!=null)
            {
                totalBytes+=bitmap.getByteCount();
            }

            if (editSS!=null)
            {
                totalBytes+=editSS.getByteCount();
            }

            if (editGlare!=null)
            {
                totalBytes+=editGlare.getByteCount();
            }

            if (editShadow!=null)
            {
                totalBytes+=editShadow.getByteCount();
            }

            if (editDropShadow!=null)
            {
                totalBytes+=editDropShadow.getByteCount();
            }

            if (editDevice!=null)
            {
                totalBytes+=editDevice.getByteCount();
            }

            if (editBg!=null)
            {
                totalBytes+=editBg.getByteCount();
            }

            if (blurSS!=null)
            {
                totalBytes+=blurSS.getByteCount();;
            }

            // Integer division truncates, for example one 1080x1920 ARGB_8888 bitmap is 8,294,400
            // bytes and logs as 7MB, and anything under 1 MB logs as 0MB.
            int totalMb = totalBytes/1024/1024;
            LogUtil.i(TAG, "CurrentScreen Memory: " + String.valueOf(totalMb) + "MB");
        }
    }

    /**
     * Set once per process in the constructor; generateSessionToken replaces it.
     */
    private static String sessionToken;
    private static String screenShotPath;
    /**
     * Keyed "device:orientation"; setDeviceList resets each device's portrait and landscape
     * entries to 0.
     */
    private static Map<String, Integer> frameCounts;
    /**
     * Keyed "device:orientation"; after setDeviceList each entry holds the index of the last frame
     * seen for that pair.
     */
    private static Map<String, Integer> frameIndexes;

    /**
     * Frame geometry and images keyed by buildMagicKey, filled only by setDeviceList.
     */
    private static Map<String, Magic> magicObjects;

    private static Map<Integer, MainActivity.DeviceType> deviceTypesById;

    public static final String USE_CUSTOM_COLOR= "USE_CUSTOM_COLOR";

    public static final String SMART_COLOR_OFF= "SMART_COLOR_OFF";
    public static final String SMART_COLOR_BLACK= "SMART_COLOR_BLACK";
    public static final String SMART_COLOR_WHITE= "SMART_COLOR_WHITE";
    public static final String SMART_COLOR_VIBRANT = "SMART_COLOR_VIBRANT";
    public static final String SMART_COLOR_VIBRANT_LIGHT = "SMART_COLOR_VIBRANT_LIGHT";
    public static final String SMART_COLOR_VIBRANT_DARK = "SMART_COLOR_VIBRANT_DARK";
    public static final String SMART_COLOR_MUTED = "SMART_COLOR_MUTED";
    public static final String SMART_COLOR_MUTED_LIGHT = "SMART_COLOR_MUTED_LIGHT";
    public static final String SMART_COLOR_MUTED_DARK = "SMART_COLOR_MUTED_DARK";

    /**
     * Stays NotSet until the first getFrameMode call fixes it for the rest of the process.
     */
    private static frameMode frameMode = SessionData.frameMode.NotSet;

    private static boolean ready;
    private static boolean useGlare;
    private static boolean useShadow;
    private static boolean useDropShadow;
    private static String smartColorPreference;
    private static String smartDeviceColorPreference;
    /**
     * Blur level; 0 to 3 are the values toggleBackgroundBlur cycles through.
     */
    private static int backgroundBlur;

    private static boolean notifyNewDevices;

    private static boolean useCustomImage;

    private static boolean showAll;
    /**
     * Chosen once in the constructor from the stored default mode: "HIGH" in any letter case gives
     * High, any other value gives Low.
     */
    private static memMode memoryMode;

    private static DevicesList deviceList;

    private static List<MainActivity.DeviceType> subscribedDevices;

    public enum Skew
    {
        FLAT,
        RIGHT
    }

    public enum memMode
    {
        High,
        Low,
    }

    public enum frameMode
    {
        NotSet,
        Phone,
        Tablet,
    }
    public enum LicenseResult {
        ALLOW,
        DISALLOW,
        RETRY
    }

    public boolean firstRun;

    /**
     * Creates the preferences helper before the instance, which matters on the first call because
     * the constructor reads all cached settings from it.
     */
    public static SessionData getInstance(Context context)
    {
        if (preferences==null)
        {
            preferences = new PreferencesUtil(context);
        }
        if (instance == null) {
            instance = new SessionData();
        }
        // Set after construction, so the first constructor run still sees false and initialises.
        instanceBuilt=true;
        return instance; // return this instance
    }

    /**
     * Does not create preferences, so it relies on an earlier getInstance(Context) call.
     */
    public static SessionData getInstance()
    {
        if (instance == null) {
            instance = new SessionData();
        }
        instanceBuilt=true;
        return instance; // return this instance
    }
    private SessionData()
    {

        // All setup below writes static fields, so it is meant to run only for the first instance.
        if (instanceBuilt==false)
        {
            LogUtil.v(TAG,"SessionData(): BUILDING INSTANCE");
            // A new random hex token per process, read back through getSessionToken.
            generateSessionToken();
            currentScreen = new CurrentScreen(this);
            ready = true;
            firstRun = true;

            screenShotPath = "";

            frameCounts = new HashMap<>();
            LogUtil.v(TAG, "AFTER currentFrames");
            frameIndexes = new HashMap<>();

            magicObjects = new HashMap<>();
            deviceTypesById = new HashMap<>();

            // Reads preferences immediately, so preferences must already be set by
            // getInstance(Context).
            if(preferences.getDefaultMode().equalsIgnoreCase("HIGH")) {
                memoryMode = memMode.High;
            }
            else
            {
                memoryMode = memMode.Low;
            }

            // Android session variables
            useShadow = preferences.getUseShadow();
            useGlare = preferences.getUseGlare();
            useDropShadow = preferences.getUseDropShadow();
            smartColorPreference = preferences.getSmartColorPreference();
            smartDeviceColorPreference = preferences.getSmartDeviceColorPreference();
            backgroundBlur = preferences.getBackgroundBlur();
            useCustomImage = preferences.getUseCustomImage();
            notifyNewDevices = preferences.getNotifyNewDevices();
            showAll = preferences.getShowAll();
            // The readyToUse flag is passed as true to the preference helper; the cached list is
            // not otherwise filtered here.
            subscribedDevices = preferences.getSubscribedDevices(true);

            // TODO: Move this to shared prefs
            adRand = 20;
            // Starts with an empty catalog, which setDeviceList later replaces.
            deviceList = new DevicesList();
            licenseResult = LicenseResult.DISALLOW;
        }
    }

    /**
     * Returns the shared catalog object itself, so changes made through it are seen by every
     * lookup here.
     */
    public static DevicesList getDeviceList()
    {
        return deviceList;
    }

    /**
     * Finds the first catalog entry whose DeviceName equals the device type's toString() ignoring
     * case, or returns null when none matches.
     */
    public static FrameList getFrameList(MainActivity.DeviceType deviceType)
    {

        // A plain linear scan over the catalog in its stored order.
        for (FrameList frameList:deviceList.FrameList)
        {
            if (frameList.DeviceName.equalsIgnoreCase(deviceType.toString()))
            {
                return frameList;
            }
        }
        return null;
    }

    /**
     * Synchronized on the session instance, so two lists cannot be merged into the maps at the
     * same time through this method.
     */
    public synchronized void setDeviceList(DevicesList newDeviceList)
    {
        LogUtil.v(TAG, "setDeviceList");
        // Some sanity, let's not do anything if we have a "BAD THING"
        if (newDeviceList.FrameList.size()==0)
        {
            // Returning here keeps the previous catalog and all derived maps unchanged.
            LogUtil.w(TAG, "EMPTY DEVICE LIST. ABANDONING SAVE.");
            return;
        }

        if (newDeviceList.FrameList.size()==0)
        {
            // Device frames are an empty list
            LogUtil.wtf(TAG, "FrameList is empty");
            return;
        }

        // Store the new list
        deviceList = newDeviceList;

        // Persist the full list
        MainActivity.saveFullDeviceList(deviceList);

        // Clear The data
        frameCounts.clear();
        // The derived maps are emptied before rebuilding, so entries for devices missing from the
        // new list do not survive.
        magicObjects.clear();
        frameIndexes.clear();

        // Merge the list so we only have to do this once
        for (FrameList frameListCurrent:deviceList.FrameList)
        {
            // Get the DeviceType object
            MainActivity.DeviceType deviceType = MainActivity.getDeviceType(frameListCurrent.DeviceName);

            // set the Frame Counts now that we know it's safe to do it
            frameCounts.put(deviceType.toString() + ":" + MainActivity.Orientation.PORTRAIT.toString(), 0);
            // Every device in the list gets both orientation counters set to 0, even if it has
            // frames for only one orientation.
            frameCounts.put(deviceType.toString() + ":" + MainActivity.Orientation.LANDSCAPE.toString(), 0);

            // Set the Frame Indexes counts
            int currentPortraitIndex = 0;
            // Portrait and landscape frames are numbered separately, so the first landscape frame
            // gets index 0 even after several portrait ones.
            int currentLandscapeIndex = 0;

            //save the frames to the local object
            for (FrameDetails frameDetails:frameListCurrent.FrameDetailsList)
            {
                // Any orientation string other than "LANDSCAPE" (in any letter case) counts as
                // portrait.
                MainActivity.Orientation orientation = MainActivity.Orientation.PORTRAIT;

                if (frameDetails.Orientation.equalsIgnoreCase("LANDSCAPE"))
                {
                    orientation=MainActivity.Orientation.LANDSCAPE;
                }

                // Copies the frame's geometry and image references into a Magic object so drawing
                // code can fetch it by key without scanning the catalog.
                Magic newMagic = new Magic(frameDetails.Height,frameDetails.Width,frameDetails.Left,frameDetails.Down,frameDetails.Double,frameDetails.FrameImage,frameDetails.GlareImage,frameDetails.ShadowImage,frameDetails.DropShadowImage);

                // Now that we have a magic object, let's just grab it later by buildMagicKey
                if (orientation==MainActivity.Orientation.PORTRAIT)
                {
                    // Overwritten for each frame, so with three portrait frames the entry ends at
                    // 2, the index of the last one.
                    frameIndexes.put(deviceType.toString() + ":" + orientation.toString(), currentPortraitIndex);
                    // Two frames with the same device, orientation and name produce the same key,
                    // and the later one replaces the earlier.
                    String dataKey = buildMagicKey(deviceType, orientation,frameDetails.FrameName);
                    magicObjects.put(dataKey, newMagic);
                    currentPortraitIndex++;
                }
                else
                {
                    frameIndexes.put(deviceType.toString() + ":" + orientation.toString(), currentLandscapeIndex);
                    String dataKey = buildMagicKey(deviceType, orientation,frameDetails.FrameName);
                    magicObjects.put(dataKey, newMagic);
                    currentLandscapeIndex++;
                }
            }
        }
    }

    /**
     * Maps a smart color id to its label, comparing case-insensitively.
     */
    public static String getSmartColorDisplayText(String sessionColor)
    {
        if (sessionColor.equalsIgnoreCase(SMART_COLOR_VIBRANT))
        {
            return "Vibrant";
        }

        if (sessionColor.equalsIgnoreCase(SMART_COLOR_VIBRANT_LIGHT))
        {
            return "Vibrant light";
        }

        if (sessionColor.equalsIgnoreCase(SMART_COLOR_VIBRANT_DARK))
        {
            return "Vibrant dark";
        }

        if (sessionColor.equalsIgnoreCase(SMART_COLOR_MUTED))
        {
            return "Muted";
        }

        if (sessionColor.equalsIgnoreCase(SMART_COLOR_MUTED_LIGHT))
        {
            return "Muted light";
        }

        if (sessionColor.equalsIgnoreCase(SMART_COLOR_MUTED_DARK))
        {
            return "Muted dark";
        }

        // SMART_COLOR_OFF, SMART_COLOR_BLACK, SMART_COLOR_WHITE and any other unmatched value all
        // display as "Off".
        return "Off";
    }

    /**
     * Key format is device:orientation:frameName, each part taken from toString(), and it must
     * match the keys written in setDeviceList.
     */
    private static String buildMagicKey(MainActivity.DeviceType deviceType, MainActivity.Orientation orientation, String frameName) {
        return deviceType.toString() + ":" + orientation.toString() + ":" + frameName;
    }

    /**
     * Returns null when the key is absent, including before any setDeviceList call.
     */
    public Magic getMagicObject(MainActivity.DeviceType deviceType, MainActivity.Orientation orientation,String frameName)
    {
        String dataKey = buildMagicKey(deviceType, orientation,frameName);
        if (magicObjects.containsKey(dataKey))
        {
            return magicObjects.get(dataKey);
        }
        return null;
    }

    public String getSessionToken()
    {
        return sessionToken;
    }

    /**
     * Replaces the shared token, so every holder of the session sees the new value on the next
     * getSessionToken.
     */
    public void generateSessionToken()
    {
        sessionToken = CryptoUtil.getHexToken();
        LogUtil.v(TAG, "NEW TOKEN GENERATED");
    }

    public void setScreenShotPath(String screenShotPath)
    {
        this.screenShotPath = screenShotPath;
    }

    /**
     * The first call decides: for example a first call with false sets Phone, and a later call
     * with true still returns Phone.
     */
    public SessionData.frameMode getFrameMode(boolean isTablet) {
        if (frameMode == frameMode.NotSet) {
            if (isTablet) {
                frameMode = frameMode.Tablet;
            } else {
                frameMode = frameMode.Phone;
            }
        }

        return frameMode;
    }

    public boolean getUseGlare()
    {
        return useGlare;
    }
    /**
     * Updates the cached value and persists it; the glare, shadow and drop shadow setters below
     * follow the same pattern.
     */
    public void setUseGlare(boolean newVal)
    {
        useGlare = newVal;
        preferences.setUseGlare(newVal);
    }

    public boolean getUseShadow()
    {
        return useShadow;
    }
    public void setUseShadow(boolean newVal)
    {
        useShadow = newVal;
        preferences.setUseShadow(newVal);
    }

    public boolean getUseDropShadow()
    {
        return useDropShadow;
    }
    public void setUseDropShadow(boolean newVal)
    {
        useDropShadow = newVal;
        preferences.setUseDropShadow(newVal);
    }

    public void setUseCustomBackgroundColor(boolean useCustomBackgroundColor)
    {
        preferences.setUseCustomBackgroundColor(useCustomBackgroundColor);
    }

    /**
     * Not cached: the custom background flag and color are read from and written to preferences on
     * every call.
     */
    public boolean getUseCustomBackgroundColor()
    {
        return preferences.getUseCustomBackgroundColor();
    }

    public int getCustomBackgroundColor()
    {
        return preferences.getCustomBackgroundColor();
    }
    public void setCustomBackgroundColor(int customBackgroundColor)
    {

        preferences.setCustomBackgroundColor(customBackgroundColor);
    }

    public String getSmartColorPreference()
    {
        return smartColorPreference;
    }
    public void setSmartColorPreference(String smartColorPreference)
    {
        this.smartColorPreference = smartColorPreference;
        preferences.setSmartColorPreference(this.smartColorPreference);
    }

    public String getSmartDeviceColorPreference()
    {
        return smartDeviceColorPreference;
    }

    /**
     * Turns the stored smart device color id into a color int: black and white are fixed, the
     * palette choices come from the current screen's extracted colors.
     */
    public int getSmartDeviceColorPreferenceInt()
    {
        int newColor = 0;

        // TODO: This is CRAP! There should be an object(s) for colors and devices
        switch (getSmartDeviceColorPreference())
        {
            // Handle the color codes here then with case statements
            case SessionData.SMART_COLOR_BLACK:
                // Any value without a case, such as SMART_COLOR_OFF, leaves newColor at 0.
                newColor = Color.parseColor("#000000");
                break;
            case SessionData.SMART_COLOR_WHITE:
                newColor = Color.parseColor("#FFFFFF");;
                break;
            case SessionData.SMART_COLOR_VIBRANT:
                // Reads the palette of the current screen, so it gives 0 when that color has not
                // been extracted for this screenshot.
                newColor = currentScreen.getColor(currentScreen.COLOR_ID_VIBRANT);
                break;
            case SessionData.SMART_COLOR_VIBRANT_LIGHT:
                newColor = currentScreen.getColor(currentScreen.COLOR_ID_VIBRANT_LIGHT);
                break;
            case SessionData.SMART_COLOR_VIBRANT_DARK:
                newColor = currentScreen.getColor(currentScreen.COLOR_ID_VIBRANT_DARK);
                break;
            case SessionData.SMART_COLOR_MUTED:
                newColor = currentScreen.getColor(currentScreen.COLOR_ID_MUTED);
                break;
            case SessionData.SMART_COLOR_MUTED_LIGHT:
                newColor = currentScreen.getColor(currentScreen.COLOR_ID_MUTED_LIGHT);
                break;
            case SessionData.SMART_COLOR_MUTED_DARK:
                newColor = currentScreen.getColor(currentScreen.COLOR_ID_MUTED_DARK);
                break;
        }
        return newColor;
    }

    public void setSmartDeviceColorPreference(String smartDeviceColorPreference)
    {
        this.smartDeviceColorPreference = smartDeviceColorPreference;
        preferences.setSmartDeviceColorPreference(this.smartDeviceColorPreference);
    }

    /**
     * Only 0, 1 and 2 have their own text; 3 and any other value read as "max blur".
     */
    public String getBlurText()
    {
        if (backgroundBlur == 0) {
            return "no blur";
        }

        if (backgroundBlur == 1) {
            return "min blur";
        }

        if (backgroundBlur == 2) {
            return "med blur";
        }

        return "max blur";
    }

    /**
     * Cycles 0, 1, 2, 3 and back to 0, persisting each step, for example 3 goes to 4 and is
     * wrapped to 0.
     */
    public int toggleBackgroundBlur()
    {
        backgroundBlur++;
        if (backgroundBlur>3)
        {
            backgroundBlur=0;
        }
        setBackgroundBlur(backgroundBlur);
        return backgroundBlur;
    }

    public int getBackgroundBlur()
    {
        return backgroundBlur;
    }

    public void setBackgroundBlur(int backgroundBlur)
    {
        this.backgroundBlur = backgroundBlur;
        preferences.setBackgroundBlur(this.backgroundBlur);
    }



    public boolean getUseCustomImage()
    {
        return useCustomImage;
    }

    public void setUseCustomImage(boolean useCustomImage)
    {
        this.useCustomImage = useCustomImage;
        preferences.setUseCustomImage(this.useCustomImage);
    }

    // TODO: Change Me
    public boolean getUseMikeDePaulcom()
    {
        return true;
    }

    public void setUseMikeDePaulcom(boolean useSoldaLorCom)
    {
        preferences.setUseSoldaLorCom(useSoldaLorCom);
    }

    public boolean getForceInterstitial()
    {
        return preferences.getForceInterstitial();
    }

    public void setForceInterstitial(boolean forceInterstitial)
    {
        preferences.setForceInterstitial(forceInterstitial);
    }

    /**
     * In-memory step value: set to 20 by the constructor, then updateAdRand moves it 20, 50, 75
     * within a day.
     */
    private int adRand;

    /**
     * Reads the persisted value, not the in-memory field below.
     */
    public int getAdRand()
    {
        return preferences.getAdRand();
    }

    /**
     * Steps the in-memory value once per call and asks preferences to update its own counter,
     * logging the stored value before and after.
     */
    public void updateAdRand()
    {
        LogUtil.d(TAG, "INTER:adRand:1 " + String.valueOf(preferences.getAdRand()));

        // Reset the multiplier on a new day, otherwise step it up
        if (!DateUtil.getToday().equalsIgnoreCase(preferences.getLastAdDate()))
        {
            LogUtil.d(TAG, "INTER:NOT TODAY: " + DateUtil.getToday() + "|" + preferences.getLastAdDate());
            adRand = 20;
        }
        else
        {
            // The 50 check comes before the 20 check, so one call moves only one step: 20 becomes
            // 50, and 75 needs a second call the same day; in the reverse order 20 would go
            // straight to 75.
            if (adRand==50)
            {
                // first opportunity for milestone multiplier
                adRand = 75;
            }
            if (adRand==20)
            {
                // second opportunity for milestone multiplier
                adRand = 50;
            }
        }

        // Called on both paths, so the stored value is updated on every call, new day or not.
        preferences.updateAdRand();
        LogUtil.d(TAG, "INTER:adRand2: " + String.valueOf(preferences.getAdRand()));
    }

    public void setDeviceOrientation(String orientation)
    {
        // TODO: Use this variable somewhere for something? Invalid orientation?
        deviceOrientation = orientation;
    }

    /**
     * Any failure while reading or parsing the favorite is swallowed, so callers get Unknown.
     */
    public MainActivity.DeviceType getFavoriteDevice(MainActivity.Orientation orientation)
    {
        // It's ok to be unknown
        MainActivity.DeviceType result = MainActivity.DeviceType.Unknown;

        // For a stored value "X:Frame1" the device part is "X", which MainActivity.getDeviceType
        // resolves.
        try
        {
            // The favorite is stored as deviceType:frameName
            result = MainActivity.getDeviceType(preferences.getFavorite(orientation).split(":")[0]);
        }
        catch (Exception e)
        {

        }

        return result;
    }

    /**
     * Returns the first ready-to-use frame anywhere in the catalog whose name matches the stored
     * favorite and whose orientation matches, or null.
     */
    public FrameDetails getFavoriteFrame(MainActivity.Orientation orientation)
    {
        try
        {
            // The favorite is stored as deviceType:frameName
            String favoriteFrameName = preferences.getFavorite(orientation).split(":")[1];
            // The device part of the favorite is not compared, so a frame with the same name and
            // orientation under another device list can match first.
            for(FrameList currentFrameList:deviceList.FrameList)
            {
                for (FrameDetails currentFrameDetails:currentFrameList.FrameDetailsList)
                {
                    if (currentFrameDetails.FrameName.equalsIgnoreCase(favoriteFrameName))
                    {
                        // Frame orientation strings are compared to the enum's toString() ignoring
                        // case.
                        if (currentFrameDetails.Orientation.toString().equalsIgnoreCase(orientation.toString()))
                        {
                            if (currentFrameDetails.isReadyToUse())
                            {
                                return currentFrameDetails;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }

        return null;
    }

    /**
     * Same search as the overload above, but returns the given fallback frame instead of null when
     * nothing matches or parsing fails.
     */
    public FrameDetails getFavoriteFrame(MainActivity.Orientation orientation, FrameDetails alternateFrame)
    {
        try
        {
            // The favorite is stored as deviceType:frameName
            String favoriteFrameName = preferences.getFavorite(orientation).split(":")[1];
            for(FrameList currentFrameList:deviceList.FrameList)
            {
                for (FrameDetails currentFrameDetails:currentFrameList.FrameDetailsList)
                {
                    if (currentFrameDetails.FrameName.equalsIgnoreCase(favoriteFrameName))
                    {
                        if (currentFrameDetails.Orientation.toString().equalsIgnoreCase(orientation.toString()))
                        {
                            if (currentFrameDetails.isReadyToUse())
                            {
                                return currentFrameDetails;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }

        // Also reached when the favorite has no ":" part, since the index [1] lookup throws and is
        // caught.
        return alternateFrame;
    }

    /**
     * Persists the pair that the favorite getters later split on ":"; frameDetails must not be
     * null because its name is read.
     */
    public void setFavoriteDevice(MainActivity.Orientation orientation,MainActivity.DeviceType deviceType, FrameDetails frameDetails)
    {
        preferences.setFavorite(orientation,deviceType,frameDetails.FrameName);
    }

    /**
     * Keeps only subscribed devices that the current catalog knows, in subscription order.
     */
    public List<MainActivity.DeviceType> getSubscribedDevices()
    {
        List<MainActivity.DeviceType> deviceTypes = new ArrayList<>();
        List<MainActivity.DeviceType> currentDeviceTypes = preferences.getSubscribedDevices();
        for(MainActivity.DeviceType currentDevice : currentDeviceTypes)
        {
            // Check that we actually know what the device is
            if (deviceList.isKnownDeviceType(currentDevice))
            {
                // add it as readable frame device
                deviceTypes.add(currentDevice);
            }
        }

        return deviceTypes;
    }

    /**
     * Keeps a subscribed device when a catalog entry with its name has at least one ready frame;
     * with readyToUse false any frame counts, but a device whose frame lists are all empty is
     * still dropped.
     */
    public List<MainActivity.DeviceType> getSubscribedDevices(boolean readyToUse)
    {
        List<MainActivity.DeviceType> deviceTypes = new ArrayList<>();
        List<MainActivity.DeviceType> currentDeviceTypes = preferences.getSubscribedDevices(readyToUse);

        for(MainActivity.DeviceType currentDevice : currentDeviceTypes)
        {
            // Check that the device has a usable frame
            boolean addToList = false;
            // Every catalog entry with a matching name is checked, so a device listed more than
            // once needs only one qualifying entry.
            for(FrameList currentFrameList : deviceList.FrameList)
            {
                if (currentFrameList.DeviceName.equalsIgnoreCase(currentDevice.toString()))
                {
                    for (FrameDetails currentFrameDetails:currentFrameList.FrameDetailsList)
                    {
                        // make sure there is at least one that is ready to use
                        if (currentFrameDetails.isReadyToUse() || !readyToUse)
                        {
                            // add it as readable frame device
                            addToList = true;
                            // Leaves only the inner frame loop; later catalog entries are still
                            // scanned, which cannot clear addToList.
                            break;
                        }
                    }
                }
            }

            if (addToList)
            {
                deviceTypes.add(currentDevice);
            }
        }

        return deviceTypes;
    }

    /**
     * Builds the drawer list in catalog order rather than subscription order, keeping subscribed
     * devices that have frames valid for the given orientation.
     */
    public List<MainActivity.DeviceType> getNavDrawerDevices(MainActivity.Orientation orientation)
    {
        List<MainActivity.DeviceType> deviceTypes = new ArrayList<>();
        List<MainActivity.DeviceType> currentDeviceTypes = preferences.getSubscribedDevices();
        // Holds the names of the subscribed devices; the contains check below compares them to
        // catalog names with exact case.
        List<String> dedupedDeviceTypes = new ArrayList<>();
        for(MainActivity.DeviceType currentDevice : currentDeviceTypes)
        {
            dedupedDeviceTypes.add(currentDevice.toString());
        }

        // Build A List Of Devices That Have At Least ONE Frame So We Don't Show An Empty Drawer List
        for(FrameList frameList:deviceList.FrameList)
        {
            // A catalog name that differs from the enum text only in letter case is not matched
            // here, unlike the case-insensitive checks elsewhere.
            if (dedupedDeviceTypes.contains(frameList.DeviceName.toString()))
            {
                List<FrameDetails>validFrames=frameList.getValidFrames(orientation);
                if (validFrames.size()!=0) {                    deviceTypes.add(MainActivity.getDeviceType(frameList.DeviceName));
                }
            }
        }

        // Fall back to the generic device so the drawer is never empty
        if (deviceTypes.size()==0)
        {
            deviceTypes.add(MainActivity.DeviceType.Generic);
        }

        return deviceTypes;
    }

    /**
     * In-memory result only; it returns to DISALLOW when the constructor runs again in a new
     * process.
     */
    public LicenseResult getLicenseResult()
    {
        return licenseResult;
    }

    public void setLicenseResult(LicenseResult licenseResult)
    {
        this.licenseResult = licenseResult;
    }

    /**
     * Persisted as a string, unlike the in-memory LicenseResult.
     */
    public void setCurrentLicenseStatus(String newLicenseStatus)
    {
        preferences.setCurrentLicenseStatus(newLicenseStatus);
    }

    public String getCurrentLicenseStatus()
    {
        return preferences.getCurrentLicenseStatus();
    }

    public static HashMap<String, Integer> downloads=new HashMap<>();

    /**
     * Plain value holder for the advanced editor settings; getAdvancedCustomizations fills it from
     * preferences and setAdvancedCustomizations writes it back.
     */
    public static class AdvancedCustomizations
    {
        public int rotX;
        public int rotY;
        public int rotZ;
        public int rotD;
        public int alpha;
        public int alphaBackground;
        public int scale;
        public int screenLeftRightPercent;
        public int screenDownUpPercent;
        public int deviceColor;
        public String deviceColorString;

        public int shadowScale;
        public int shadowLeftRightPercent;
        public int shadowDownUpPercent;
        public int shadowAlpha;;

        final SessionData session;

        /**
         * Fields start at Java defaults of 0 and null; getAdvancedCustomizations sets every field
         * except deviceColorString.
         */
        public AdvancedCustomizations(SessionData session)
        {
            this.session = session;
        }

        /**
         * Logs each field with a short tag, such as "ac:scLR" for screenLeftRightPercent, at
         * verbose level.
         */
        public void dumpValues()
        {
            LogUtil.v("ac:rotX", String.valueOf(rotX));
            LogUtil.v("ac:rotY", String.valueOf(rotY));
            LogUtil.v("ac:rotZ", String.valueOf(rotZ));
            LogUtil.v("ac:rotD", String.valueOf(rotD));
            LogUtil.v("ac:alpha", String.valueOf(alpha));
            LogUtil.v("ac:alphaBg", String.valueOf(alphaBackground));
            LogUtil.v("ac:scale", String.valueOf(scale));
            LogUtil.v("ac:scLR", String.valueOf(screenLeftRightPercent));
            LogUtil.v("ac:scDU", String.valueOf(screenDownUpPercent));
            LogUtil.v("ac:devI", String.valueOf(deviceColor));
            LogUtil.v("ac:devS", String.valueOf(deviceColorString));

            LogUtil.v("ac:shSc", String.valueOf(shadowScale));
            LogUtil.v("ac:shLR", String.valueOf(shadowLeftRightPercent));
            LogUtil.v("ac:shUD", String.valueOf(shadowDownUpPercent));
            LogUtil.v("ac:shA", String.valueOf(shadowAlpha));
        }
    }

    /**
     * Persists the 13 integer settings under fixed keys that must match those read in
     * getAdvancedCustomizations; the deviceColor int is not stored.
     */
    public void setAdvancedCustomizations(AdvancedCustomizations newValues)
    {
        preferences.setAdvancedValue("ADVANCED_ROT_X", newValues.rotX);
        preferences.setAdvancedValue("ADVANCED_ROT_Y", newValues.rotY);
        preferences.setAdvancedValue("ADVANCED_ROT_Z", newValues.rotZ);
        preferences.setAdvancedValue("ADVANCED_ROT_D", newValues.rotD);
        preferences.setAdvancedValue("ADVANCED_ALPHA", newValues.alpha);
        preferences.setAdvancedValue("ADVANCED_ALPHA_BG", newValues.alphaBackground);
        preferences.setAdvancedValue("ADVANCED_SCALE", newValues.scale);
        preferences.setAdvancedValue("ADVANCED_LEFT_RIGHT", newValues.screenLeftRightPercent);
        preferences.setAdvancedValue("ADVANCED_UP_DOWN", newValues.screenDownUpPercent);

        preferences.setAdvancedValue("ADVANCED_SHADOW_SCALE", newValues.shadowScale);
        preferences.setAdvancedValue("ADVANCED_SHADOW_LEFT_RIGHT", newValues.shadowLeftRightPercent);
        preferences.setAdvancedValue("ADVANCED_SHADOW_UP_DOWN", newValues.shadowDownUpPercent);
        preferences.setAdvancedValue("ADVANCED_SHADOW_ALPHA", newValues.shadowAlpha);

        // The device color is saved as the smart color id string, and its int value is worked out
        // again from the palette when read.
        preferences.setSmartDeviceColorPreference(newValues.deviceColorString);
    }

    /**
     * Missing preferences fall back to the defaults passed below, so a fresh install gets a
     * centred, full-scale, fully opaque layout.
     */
    public AdvancedCustomizations getAdvancedCustomizations()
    {
        AdvancedCustomizations ac = new AdvancedCustomizations(this);
        ac.rotX = preferences.getAdvancedValue("ADVANCED_ROT_X",0);
        ac.rotY = preferences.getAdvancedValue("ADVANCED_ROT_Y",0);
        ac.rotZ = preferences.getAdvancedValue("ADVANCED_ROT_Z",0);
        // Defaults are 0 for rotX, rotY and rotZ, 100 for rotD and scale, 255 for both alphas, and
        // 50/50 for the screen offsets.
        ac.rotD = preferences.getAdvancedValue("ADVANCED_ROT_D",100);
        ac.alpha = preferences.getAdvancedValue("ADVANCED_ALPHA",255);
        ac.alphaBackground = preferences.getAdvancedValue("ADVANCED_ALPHA_BG",255);
        ac.scale = preferences.getAdvancedValue("ADVANCED_SCALE",100);
        ac.screenLeftRightPercent = preferences.getAdvancedValue("ADVANCED_LEFT_RIGHT",50);
        ac.screenDownUpPercent = preferences.getAdvancedValue("ADVANCED_UP_DOWN",50);

        ac.shadowScale = preferences.getAdvancedValue("ADVANCED_SHADOW_SCALE",100);
        ac.shadowLeftRightPercent = preferences.getAdvancedValue("ADVANCED_SHADOW_LEFT_RIGHT",45);
        ac.shadowDownUpPercent = preferences.getAdvancedValue("ADVANCED_SHADOW_UP_DOWN",55);
        ac.shadowAlpha = preferences.getAdvancedValue("ADVANCED_SHADOW_ALPHA",255);;

        // Taken from getSmartDeviceColorPreferenceInt, so it depends on the cached color id and
        // the current screen's palette rather than on a stored number.
        ac.deviceColor = getSmartDeviceColorPreferenceInt();

        return ac;
    }

}
