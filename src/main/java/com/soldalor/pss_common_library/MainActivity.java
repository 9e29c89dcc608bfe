/*
 * Composes the user's screenshot inside a device frame and shows it, with Screen, Frames and
 * Background tabs and a drawer of subscribed devices. onCreate seeds the device list and default
 * images, loads fonts, wires the listeners, picks a starting device and frame, and starts a
 * render. Each render runs on a worker thread started by refreshScreen and ends in
 * processScreenshot, which stacks the layers and posts the view updates back through
 * runOnUiThread. Static fields carry state between the tasks, listeners and other screens; for
 * example, the editor sets m_reloadNavDrawer and onResume consumes it. Most redraws first call
 * generateSessionToken, and the new token becomes the render's sessionId and the saved picture's
 * file name.
 */
package com.soldalor.pss_common_library;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.StrictPolicy;
import com.google.gson.JsonParseException;
import com.soldalor.pss_common_library.adapters.NavCardAdapter;
import com.soldalor.pss_common_library.objects.AppInfo;
import com.soldalor.pss_common_library.objects.DevicesList;
import com.soldalor.pss_common_library.objects.Font;
import com.soldalor.pss_common_library.objects.FrameDetails;
import com.soldalor.pss_common_library.objects.FrameList;
import com.soldalor.pss_common_library.objects.Magic;
import com.soldalor.pss_common_library.objects.NavCard;
import com.soldalor.pss_common_library.utils.DateUtil;
import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.FontUtil;
import com.soldalor.pss_common_library.utils.GsonUtil;
import com.soldalor.pss_common_library.utils.ImageUtil;
import com.soldalor.pss_common_library.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: the framed screenshot with its Screen, Frames and Background tabs and the
 * navigation drawer.
 */
public class MainActivity extends AppCompatActivity implements
        OkCancelDialogFragment.NoticeDialogListener,
        SharedImageDialogFragment.SharedImageDialogListener,
        MainActivityCommunicator.OnLicenseStateListener {

    public static String logTag = "PSS:MainActivity";
    /**
     * Stays "[]" when the package lookup in onCreate fails, and showErrorDialog puts it into every
     * error message.
     */
    public static String m_appVersion = "[]";

    // Session-wide state shared with the tasks, listeners and the other screens
    public static boolean m_debugMode = false;
    static boolean m_checkedForNewDevices = false;
    static boolean m_appIsExpired = false;
    static boolean m_reloadBackgroundOptions = false;
    public static boolean m_reloadNavDrawer = false;
    /**
     * Written by each render in processScreenshot; 0 means composeScreen draws no colour layer.
     */
    static int m_BackgroundColor = 0;
    /**
     * Geometry and layer file names of the frame in the last render, set by processScreenshot and
     * read by composeScreen.
     */
    static Magic m_Magic;
    /**
     * Read only by composeScreen; see there for how a zero and a non-zero pair differ.
     */
    static double downOffset = 0;
    static double leftOffset = 0;
    /**
     * Holds an image received by share or picked as a screenshot until the dialog choice or
     * ScreenShotRunnable uses it.
     */
    static Bitmap sharedBitmap;
    // Request codes of the images and colour the user picks; this activity takes 16 bits at most
    static int backgroundRequestCode = 4258;
    static int screenshotRequestCode = 4259;
    static int colorPickerRequestCode = 4933;

    /** The licence key of the store listing; it is not part of this source. */
    private static final String BASE64_PUBLIC_KEY = "";

    /** The user's screenshot, decoded once and shared by every render. */
    private static Bitmap baseScreenshot;

    /**
     * One of the DisplayMode values; the Screen tab is the starting one.
     */
    int screenState = DisplayMode.SCREEN;
    /**
     * Set by showNotification and cleared by dismissNotification.
     */
    boolean pendingReveal = false;
    /**
     * Set by clearSessionState and cleared again at the start of loadScreenShot.
     */
    boolean needsReload = false;
    SessionData sessionData;
    private DrawerLayout drawerLayout;
    private MainDrawerToggle drawerToggle;
    private LicenseChecker licenseChecker;
    /** Circular hides still under way, so that a reveal can end them first. */
    private final Map<View, Animator> hiding = new HashMap<>();

    /**
     * toString returns the label, the device name that the web service and the {@code <name>.json}
     * files use.
     */
    public enum DeviceType {
        /**
         * Each label must equal a DeviceName in the device list, ignoring case, for getDeviceType
         * to map it. Naked draws the screenshot without a frame, and Unknown marks names that
         * match no other label.
         */
        DroidTurbo("Droid Turbo"),
        GalaxyNexus("Galaxy Nexus"),
        Generic("Generic"),
        GalaxyS3("Galaxy S3"),
        GalaxyS4("Galaxy S4"),
        GalaxyS5("Galaxy S5"),
        GalaxyS6("Galaxy S6"),
        GalaxyTab84("Galaxy Tab 8.4"),
        GalaxyTab105("Galaxy Tab 10.5"),
        GalaxyTab122("Galaxy Tab 12.2"),
        HTCOneM7("HTC One M7"),
        HTCOneM8("HTC One M8"),
        LGG2("LG G2"),
        LGG3("LG G3"),
        LGG4("LG G4"),
        MotoG("Moto G"),
        MotoG2014("Moto G 2014"),
        MotoX("Moto X"),
        MotoX2014("Moto X 2014"),
        Nexus4("Nexus 4"),
        Nexus5("Nexus 5"),
        Nexus6("Nexus 6"),
        Nexus7("Nexus 7"),
        Nexus72013("Nexus 7 2013"),
        Nexus9("Nexus 9"),
        Nexus10("Nexus 10"),
        Note("Note"),
        Note2("Note 2"),
        Note3("Note 3"),
        Note4("Note 4"),
        OnePlusOne("OnePlus One"),
        Razr("Razr"),
        XPERIAZ1("Xperia Z1"),
        XPERIAZ2("Xperia Z2"),
        XPERIAZ3("Xperia Z3"),
        Naked("Naked"),
        Unknown("Unknown");

        /**
         * Also the name of the device's local json file, as saveFrameList shows.
         */
        final String label;

        private DeviceType(final String labelText) { label = labelText; }

        /**
         * This is an exact, case-sensitive match on the label, and null gives false.
         */
        public boolean equalsName(final String otherName) {
            return otherName != null && label.equals(otherName);
        }

        @Override
        public String toString(){
            return this.label;
        }
    }

    /**
     * getScreenshotOrientation returns LANDSCAPE only when the width is strictly greater than the
     * height, so a square screenshot, or no screenshot, counts as PORTRAIT.
     */
    public enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }

    /**
     * The direction passed to fadeView; IN ends VISIBLE and OUT ends INVISIBLE, which is what its
     * skip test compares against.
     */
    public enum Fade {
        IN,
        OUT
    }

    /**
     * A name and resource id pair, tied to the activity that created it.
     */
    public static class defaultImageData {
        final MainActivity activity;
        /**
         * File name in the assets folder that checkDeviceFile writes when the file is absent.
         */
        public String imageName;
        /**
         * Drawable decoded unscaled by decodeResource to produce that file.
         */
        public int imageId;

        public defaultImageData(final MainActivity mainActivity, final String name, final int id){
            activity = mainActivity;
            imageName = name;
            imageId = id;
        }
    }

    public static String getAppVersionStatic(){
        return m_appVersion;
    }

    /**
     * Names are matched case-insensitively against the enum's toString. An unknown name gives
     * DeviceType.Unknown.
     */
    public static DeviceType getDeviceType(String deviceName){
        LogUtil.d(logTag, "getDeviceType: " + deviceName);
        // A linear scan over every constant, Unknown included. For example, "galaxy s3" matches
        // GalaxyS3 through its label "Galaxy S3", and "Galaxy S7" matches nothing and returns
        // Unknown.
        for(DeviceType dt : DeviceType.values()){
            if(deviceName.equalsIgnoreCase(dt.toString())){
                return dt;
            }
        }
        return DeviceType.Unknown;
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    static void saveFullDeviceList(String jsonText){
        // Overwrites deviceList.json, the same file checkDeviceFile reads at start-up.
        FileUtil.writeTextFile("deviceList.json", jsonText);
    }

    static void saveFullDeviceList(DevicesList devList){
        // Serializes the object and writes the text through the String overload.
        String json = GsonUtil.fromDeviceList(devList);
        saveFullDeviceList(json);
    }

    /**
     * Unknown names are not saved. The file is named from the enum's toString rather than from
     * DeviceName.
     */
    public static void saveFrameList(FrameList frameList){
        // For example, a DeviceName of "nexus 5" maps to Nexus5 and is written to "Nexus 5.json".
        DeviceType listDeviceType = MainActivity.getDeviceType(frameList.DeviceName);
        if (listDeviceType != DeviceType.Unknown){
            FileUtil.writeTextFile(listDeviceType.toString() + ".json", GsonUtil.fromFrameList(frameList));
        }
    }

    /**
     * Reads the user's screenshot (assets screenshot.png) into memory; with none there is none to
     * frame.
     */
    static void loadBaseScreenshot() {
        String path = FileUtil.getBaseScreenShot();
        // An empty path means no screenshot file exists, so baseScreenshot becomes null.
        // getScreenshotOrientation then returns portrait, and processScreenshot leaves the
        // screenshot layer null.
        baseScreenshot = path.isEmpty() ? null : ImageUtil.getBitmapFromPathSafe(path);
    }

    //<editor-fold desc="Start">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SessionData is obtained first, because the rest of onCreate reads it and its static
        // preferences.
        sessionData = SessionData.getInstance(this);
        try{
            // On NameNotFoundException the version keeps its "[]" default.
            m_appVersion = getAppVersion();
        } catch(PackageManager.NameNotFoundException nnfe){
            //don't care what was there
        }
        // The web service address comes from resources and is set before any device check can run.
        WebService.websiteAddress = getString(R.string.web_service_address);
        m_debugMode = SessionData.preferences.getDebugMode();

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new MainDrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState follows addDrawerListener so that the toolbar indicator matches the drawer's
        // current open or closed state.
        drawerToggle.syncState();

        // Runs before the device is picked, so the device list and the Generic images already
        // exist when selectDevice looks for frames.
        checkDeviceFile();
        loadFonts();
        setupControls();

        // The screenshot must be loaded before its orientation is read on the next lines.
        loadBaseScreenshot();
        SessionData.CurrentScreen screen = sessionData.getCurrentScreen();
        screen.orientation = getScreenshotOrientation();
        // The favourite device for this orientation is used if one is set; otherwise the first
        // device the drawer lists for it.
        DeviceType startDevice = sessionData.getFavoriteDevice(screen.orientation);
        if (startDevice == DeviceType.Unknown) {
            startDevice = sessionData.getNavDrawerDevices(screen.orientation).get(0);
        }
        // The device is selected before the drawer is built, so refreshNavAdapter marks the right
        // row.
        selectDevice(startDevice);
        refreshNavAdapter();
        refreshScreen();
        populateDevicePicker();

        // Handles a share that launched the activity; a share sent to the running activity arrives
        // through onNewIntent instead.
        processSharedIntent(getIntent());

        // Registers for licence results, which come back through onLicenseResult.
        MainActivityCommunicator.getInstance().setListener(this);
        if (AppInfo.IS_PAID_APP) {
            // Only paid builds check the licence, so licenseChecker stays null in other builds and
            // onDestroy tests for that.
            licenseChecker = new LicenseChecker(this, new StrictPolicy(), BASE64_PUBLIC_KEY);
            licenseChecker.checkAccess(new LicenseCallback(this));
        }
        // Posted, so the update check runs after onCreate has returned and the first layout is
        // under way.
        new Handler().post(new UpdateRunnable(this));
    }

    /**
     * Hands every control on the screen its listener.
     */
    private void setupControls() {
        TextView tvButton_screen = (TextView) findViewById(R.id.tvButton_screen);
        TextView tvButton_frames = (TextView) findViewById(R.id.tvButton_frames);
        TextView tvButton_background = (TextView) findViewById(R.id.tvButton_background);
        // Each tab listener gets all three tab views, so that it can restyle every tab when its
        // own tab is chosen.
        tvButton_screen.setOnClickListener(new ScreenTabClickListener(this, tvButton_screen, tvButton_frames, tvButton_background));
        tvButton_frames.setOnClickListener(new FramesTabClickListener(this, tvButton_screen, tvButton_frames, tvButton_background));
        tvButton_background.setOnClickListener(new BackgroundTabClickListener(this, tvButton_screen, tvButton_frames, tvButton_background));

        // The current screen object is read once here and passed to the listeners that need it.
        SessionData.CurrentScreen screen = sessionData.getCurrentScreen();
        findViewById(R.id.ivCurrentScreen).setOnClickListener(new MainActivityRefreshClickListener(this));
        findViewById(R.id.tvClear).setOnClickListener(new RefreshClickListener(this));
        findViewById(R.id.fab).setOnClickListener(new MainActivityActionClickListener(this));
        findViewById(R.id.fab).setOnLongClickListener(new EditLongClickListener(this));
        findViewById(R.id.fab_plus).setOnClickListener(new ResetWallpaperClickListener(this, screen, sessionData));
        findViewById(R.id.fab_plus).setOnLongClickListener(new DuplicateDeviceLongClickListener(this));
        findViewById(R.id.fab_delete).setOnClickListener(new DeleteDeviceClickListener(this, sessionData));
        findViewById(R.id.fab_delete).setOnLongClickListener(new ResetBackgroundLongClickListener(this));

        findViewById(R.id.tvFavorite).setOnClickListener(new FavoriteToggleClickListener(this, sessionData, screen));
        findViewById(R.id.tvMoreDevices).setOnClickListener(new ShowSelectUpdateClickListener(this));

        // One listener instance serves all seven swatches.
        ColorSchemeClickListener colorSchemeClickListener = new ColorSchemeClickListener(this);
        int[] swatches = {R.id.smart_vibrant, R.id.smart_vibrant_light, R.id.smart_vibrant_dark,
                R.id.smart_muted, R.id.smart_muted_light, R.id.smart_muted_dark, R.id.custom_color};
        for (int swatch : swatches) {
            findViewById(swatch).setOnClickListener(colorSchemeClickListener);
        }
        findViewById(R.id.custom_image).setOnClickListener(new ImagePickClickListener(this));
        TextView blurText = (TextView) findViewById(R.id.image_blur_text);
        blurText.setOnClickListener(new BlurToggleClickListener(this, sessionData, blurText));
        findViewById(R.id.tvPaidApp).setOnClickListener(new PaidAppClickListener(this));
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Without this call, a share sent while the activity already exists would be ignored.
        processSharedIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A drawer reload also sets the background flag, so the second block runs on the same
        // resume.
        if (m_reloadNavDrawer) {
            m_reloadNavDrawer = false;
            m_reloadBackgroundOptions = true;
            refreshNavAdapter();
        }
        if (m_reloadBackgroundOptions) {
            m_reloadBackgroundOptions = false;
            // Posted, so the background refresh runs after onResume returns.
            new Handler().post(new RefreshRunnable(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (licenseChecker != null) {
            licenseChecker.onDestroy();
        }
    }

    @Override
    public void onLicenseResult(SessionData.LicenseResult result) {
        // The result is stored before the update is posted, so the drawer and options that the
        // update rebuilds read the new status.
        sessionData.setLicenseResult(result);
        sessionData.setCurrentLicenseStatus(result.toString());
        runOnUiThread(new MainActivityUpdateTask(this));
    }

    void updateMainActivity() {
        // Rebuilds the drawer, then the option marks, and then asks for the menu to be prepared
        // again.
        refreshNavAdapter();
        refreshOptionsState();
        invalidateOptionsMenu();
    }
    //</editor-fold>

    //<editor-fold desc="Device list">
    private void checkDeviceFile(){
        LogUtil.v(logTag, "checkDeviceFile");

        // The eight bundled drawables, each copied into the assets folder under its file name when
        // missing.
        List<defaultImageData> defaultImages = new ArrayList<defaultImageData>();
        defaultImages.add(new defaultImageData(this, "generic.png", R.drawable.generic));
        defaultImages.add(new defaultImageData(this, "generic_glare.png", R.drawable.generic_glare));
        defaultImages.add(new defaultImageData(this, "generic_shadow.png", R.drawable.generic_shadow));
        defaultImages.add(new defaultImageData(this, "generic_dropshadow.png", R.drawable.generic_dropshadow));
        defaultImages.add(new defaultImageData(this, "generic_land.png", R.drawable.generic_land));
        defaultImages.add(new defaultImageData(this, "generic_land_glare.png", R.drawable.generic_land_glare));
        defaultImages.add(new defaultImageData(this, "generic_land_shadow.png", R.drawable.generic_land_shadow));
        defaultImages.add(new defaultImageData(this, "generic_chameleon.png", R.drawable.generic_chameleon));

        boolean copyDefaultJson = false;
        File assetsDir = FileUtil.getAssetsFolder();
        // With no assets folder the method returns before the device list is read, so the session
        // gets no list from here.
        if (assetsDir == null){
            LogUtil.wtf(logTag, "getAssetsFolder() == null.");
            return;
        }

        // Default json is copied from the raw resource when the local file is missing or empty.
        String jsonText = FileUtil.readTextFile("deviceList.json");

        if(jsonText.isEmpty()){
            copyDefaultJson = true;
        }

        File outputFile = new File(assetsDir.getPath(), "deviceList.json");
        if (!outputFile.exists()){
            copyDefaultJson = true;
        }

        if (copyDefaultJson == true){
            try{
                // The raw resource is read line by line, and each line is followed by the platform
                // line separator, so the copy ends with a separator.
                InputStream inputStream = getResources().openRawResource(R.raw.devicelist);

                InputStreamReader inputreader = null;
                inputreader = new InputStreamReader(inputStream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line;
                StringBuffer strBuff = new StringBuffer("");
                String lineSep = System.getProperty("line.separator");
                while(( line = buffreader.readLine()) != null) {
                    strBuff.append(line + lineSep);
                }
                buffreader.close();
                jsonText = strBuff.toString();

                // Passing false truncates any existing file instead of appending to it.
                FileOutputStream fOut = new FileOutputStream(outputFile, false);
                PrintStream ps = new PrintStream(fOut);
                ps.print(jsonText);
                ps.close();
                fOut.close();

                LogUtil.v(logTag, "WROTE JSON FILE: " + outputFile.getAbsolutePath());
                LogUtil.v(logTag, "WROTE JSON TEXT:\n" + jsonText);
            }catch(FileNotFoundException fnfe){
                LogUtil.wtf("NOMEDIA:FileNotFoundException", fnfe.getMessage());
                this.showErrorDialog(LogUtil.e(logTag, "NOMEDIA:FileNotFoundException2", fnfe.getStackTrace()));
                return;
            }catch(IOException ioe){
                LogUtil.wtf("NOMEDIA:IOException", ioe.getMessage());
                this.showErrorDialog(LogUtil.e(logTag, "NOMEDIA:IOException2", ioe.getStackTrace()));
                return;
            }
        }

        // If the text is still empty after the copy step, nothing is parsed and no images are
        // copied.
        if(jsonText.isEmpty()){
            LogUtil.wtf(logTag, "JSON IS EMPTY");
            return;
        }

        //COPY DEFAULT IMAGE FILES
        for (defaultImageData did : defaultImages) {

            // Default images are written only when absent, so files with the same name that are
            // already present are kept.
            File f = new File(assetsDir.getPath(), did.imageName);
            if (!f.exists()){
                try {
                    Bitmap bmp = this.decodeResource(did.imageId);
                    FileUtil.saveDownloadedImage(bmp, did.imageName);
                }catch (Exception ex){
                    LogUtil.e(logTag, ex.getMessage(), ex.getStackTrace());
                }
            }
        }

        LogUtil.d(logTag, "JSON: " + jsonText);
        // Parses whichever text was used: the local file, or the raw resource just copied.
        DevicesList remoteDeviceList = GsonUtil.toDevicesList(jsonText);
        sessionData.setDeviceList(remoteDeviceList);

        // An expired app stops here, after the device list is loaded but before generic data is
        // seeded.
        if(DateUtil.isAppExpired()){
            return;
        }

        // Generic frame data is written from the device list the first time, so the Generic device
        // has a local json file.
        String genericJson = FileUtil.readTextFile(DeviceType.Generic);
        // The Generic overload of readTextFile; an empty result means Generic has no local data
        // yet.
        if(genericJson.isEmpty()){
            for (FrameList dd : remoteDeviceList.FrameList) {
                // The name test ignores case, and only the first matching entry is saved;
                // saveFrameList names its file from the enum label.
                if (dd.DeviceName.equalsIgnoreCase("generic")) {
                    saveFrameList(dd);
                    break;
                }
            }
        }
    }

    /**
     * With inScaled false, the bitmap keeps the resource's pixel size instead of being scaled for
     * screen density.
     */
    private Bitmap decodeResource(int resId) {
        Resources res = getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Checks each known remote device against its local json and image files, marks the frames and
     * layouts that need downloading, and counts the layers already present. Returns how many
     * subscribed devices need an update. Reads the session's device list and writes the annotated
     * copy back.
     */
    static int populateUpdatedDevices() {

        int deviceListUpdatedCount = 0;

        List<String> subDeviceNames = new ArrayList<String>();
        // Subscriptions are turned into labels, and contains below compares them case-sensitively
        // with DeviceName, so only an exact label match counts as selected.
        List<DeviceType> subDevices = SessionData.preferences.getSubscribedDevices(true);
        for(DeviceType sdt: subDevices){
            subDeviceNames.add(sdt.toString());
        }

        SessionData sess = SessionData.getInstance();
        DevicesList remoteDeviceList = SessionData.getDeviceList();

        for(FrameList remoteFrameList: remoteDeviceList.FrameList) {

            // Names that getDeviceType(String) cannot match are skipped.
            if(MainActivity.getDeviceType(remoteFrameList.DeviceName) == DeviceType.Unknown){
                LogUtil.wtf(logTag,"UNKNOWN DEVICE FROM WEB SERVICE: " + remoteFrameList.DeviceName);
                continue;
            }

            FrameList existingFrameList;
            // The local file is looked up by the DeviceName exactly as the list gives it.
            String json = FileUtil.readTextFile(remoteFrameList.DeviceName + ".json");
            if (!json.isEmpty()){
                try {
                    existingFrameList = GsonUtil.toFrameList(json);
                }catch(JsonParseException jpe) {
                    // A local file that cannot be parsed skips the device, leaving its flags and
                    // downloadedFrames untouched.
                    LogUtil.wtf(logTag, "ERROR SERIALIZING " + remoteFrameList.DeviceName + ".json\n\n\t" + json);
                    continue;
                }
            }else{
                LogUtil.d(logTag,remoteFrameList.DeviceName + ".json EMPTY or MISSING");
                existingFrameList = new FrameList();
            }
            if(subDeviceNames.contains(remoteFrameList.DeviceName)){
                remoteFrameList.isSelected = true;
            }else{
                remoteFrameList.isSelected = false;
            }
            // Reset before counting, so each call counts the present layers afresh.
            remoteFrameList.downloadedFrames = 0;
            boolean thisDeviceNeedsUpdate = false;

            for(FrameDetails remoteFrameDetail: remoteFrameList.FrameDetailsList){
                // When no local frame with the same name exists, the remote values are compared
                // against a fresh FrameDetails, so its defaults decide the outcome.
                FrameDetails existingFrameDetail = new FrameDetails();

                if (!json.isEmpty()) {
                    // i tracks the position of the current entry; the first case-insensitive
                    // FrameName match is used.
                    int i = 0;
                    for (FrameDetails localFrameDetail : existingFrameList.FrameDetailsList) {
                        if (localFrameDetail.FrameName.equalsIgnoreCase(remoteFrameDetail.FrameName)) {
                            existingFrameDetail = existingFrameList.FrameDetailsList.get(i);
                            break;
                        }
                        i++;
                    }
                }

                if(remoteFrameDetail.hasFrameImage()){
                    // An image counts as needing an update when its hash differs from the local
                    // copy or its file is missing from the assets directory. Otherwise it counts
                    // toward downloadedFrames.
                    if(!existingFrameDetail.FrameHash.equalsIgnoreCase(remoteFrameDetail.FrameHash) || FileUtil.fileNotFound(remoteFrameDetail.FrameImage)){
                        thisDeviceNeedsUpdate = true;
                        remoteFrameDetail.FrameIsUpdated = true;
                    }else{
                        remoteFrameList.downloadedFrames++;
                    }
                }

                if(remoteFrameDetail.hasGlareImage() ){
                    // The same rule as for the frame image applies: a differing hash or a missing
                    // file marks the layer, and otherwise it adds to downloadedFrames.
                    if(!existingFrameDetail.GlareHash.equalsIgnoreCase(remoteFrameDetail.GlareHash) || FileUtil.fileNotFound(remoteFrameDetail.GlareImage)){
                        thisDeviceNeedsUpdate = true;
                        remoteFrameDetail.GlareIsUpdated = true;
                    }else{
                        remoteFrameList.downloadedFrames++;
                    }
                }

                if(remoteFrameDetail.hasShadowImage()){
                    if(!existingFrameDetail.ShadowHash.equalsIgnoreCase(remoteFrameDetail.ShadowHash) || FileUtil.fileNotFound(remoteFrameDetail.ShadowImage)){
                        thisDeviceNeedsUpdate = true;
                        remoteFrameDetail.ShadowIsUpdated = true;
                    }else{
                        remoteFrameList.downloadedFrames++;
                    }
                }

                if(remoteFrameDetail.hasDropShadowImage()){
                    if(!existingFrameDetail.DropShadowHash.equalsIgnoreCase(remoteFrameDetail.DropShadowHash) || FileUtil.fileNotFound(remoteFrameDetail.DropShadowImage)){
                        thisDeviceNeedsUpdate = true;
                        remoteFrameDetail.DropShadowIsUpdated = true;
                    }else{
                        remoteFrameList.downloadedFrames++;
                    }
                }

                // Any change to Down, Left, Width, Height or Double flags the device and sets
                // layoutTweak, even when no image changed.
                if(existingFrameDetail.Down != remoteFrameDetail.Down){
                    thisDeviceNeedsUpdate = true;
                    remoteFrameDetail.layoutTweak = true;
                }

                if(existingFrameDetail.Left != remoteFrameDetail.Left){
                    thisDeviceNeedsUpdate = true;
                    remoteFrameDetail.layoutTweak = true;
                }

                if(existingFrameDetail.Width != remoteFrameDetail.Width){
                    thisDeviceNeedsUpdate = true;
                    remoteFrameDetail.layoutTweak = true;
                }

                if(existingFrameDetail.Height != remoteFrameDetail.Height){
                    thisDeviceNeedsUpdate = true;
                    remoteFrameDetail.layoutTweak = true;
                }

                if(existingFrameDetail.Double != remoteFrameDetail.Double){
                    thisDeviceNeedsUpdate = true;
                    remoteFrameDetail.layoutTweak = true;
                }
            }

            // Flags are set on every device, but only selected devices add to the returned count.
            if(thisDeviceNeedsUpdate == true){
                if(remoteFrameList.isSelected){
                    deviceListUpdatedCount++;
                }
            }

            // Logs the result for each device, whether or not it is subscribed.
            LogUtil.i(logTag,"HAS UPDATES: " + String.valueOf(remoteFrameList.getHasUpdates()));
            LogUtil.i(logTag,"DOWNLOAD PERCENT: " + String.valueOf(remoteFrameList.getUpToDatePercent()));
        }

        // The annotated remote list replaces the session's device list.
        sess.setDeviceList(remoteDeviceList);

        // For example, two subscribed devices and one unsubscribed device that all need updates
        // return 2.
        return deviceListUpdatedCount;
    }

    /**
     * Starts the device-list check off the UI thread.
     */
    void checkForNewDevices() {
        // The check runs on its own thread with the shared session data.
        new Thread(new CheckForNewDevicesRunnable(this, sessionData)).start();
    }

    void showNotification() {
        // Set before the post, so the flag is already true when NotificationRunnable runs.
        pendingReveal = true;
        runOnUiThread(new NotificationRunnable(this));
    }

    void dismissNotification() {
        // The notification is faded out; dismissNotification does not use the circular hide.
        hide(findViewById(R.id.notification));
        pendingReveal = false;
    }

    public void showSelectSlashUpdateActivity() {
        startActivity(new Intent(this, UpdateActivity.class));
    }
    //</editor-fold>

    //<editor-fold desc="Navigation drawer">
    private void loadFonts(){
        /* LOAD THE ROBOTO FONTS */
        LogUtil.i(logTag, "setupFonts");
        Typeface mTypeFace = null;

        try {
            // FontUtil.Roboto is static, so the sixteen faces load once per process, and a
            // recreated activity skips them. Regular is also made the default typeface.
            if (FontUtil.Roboto.size() <= 0) {
                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                FontUtil.setDefaultTypeface(mTypeFace);
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.regular, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Black.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.black, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BlackItalic.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.blackItalic, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.bold, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldCondensed.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.boldCondensed, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldCondensedItalic.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.boldCondensedItalic, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldItalic.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.boldItalic, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Condensed.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.condensed, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-CondensedItalic.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.condensedItalic, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Italic.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.italic, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.light, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-LightItalic.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.lightItalic, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.medium, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-MediumItalic.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.mediumItalic, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.thin, mTypeFace));

                mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-ThinItalic.ttf");
                FontUtil.Roboto.add(new Font(FontUtil.enRobotFont.thinItalic, mTypeFace));
            }
        }catch (Exception ex){
            // A failure stops loading the remaining faces, and because the list is then not empty,
            // later calls do not retry.
            LogUtil.e(logTag, ex.getMessage(), ex.getStackTrace());
        }
    }

    /**
     * Header, Subscriptions, Settings, then one row per subscribed device that has a frame for
     * the current orientation, the shown one marked.
     */
    void refreshNavAdapter() {
        List<NavCard> cards = new ArrayList<>();
        cards.add(new NavCard(NavCard.NavCardType.Header, m_debugMode));
        cards.add(new NavCard(NavCard.NavCardType.Subscription));
        cards.add(new NavCard(NavCard.NavCardType.Settings));
        // The separator divides the four fixed cards from the device rows.
        cards.add(new NavCard(NavCard.NavCardType.Separator));
        SessionData.CurrentScreen screen = sessionData.getCurrentScreen();
        // The devices listed are those for the current screen's orientation, so a rotated
        // screenshot changes the list.
        for (DeviceType deviceType : sessionData.getNavDrawerDevices(getCurrentOrientation())) {
            cards.add(new NavCard(deviceType, deviceType == screen.deviceType));
        }
        ((ListView) findViewById(R.id.left_drawer)).setAdapter(new NavCardAdapter(this, R.layout.nav_card, cards, !m_appIsExpired));
    }

    /**
     * Debug mode mirrors the log into debug.log; turning it off deletes that file.
     */
    public void toggleDebugMode() {
        // The new value is saved to preferences at once, so it persists across launches.
        m_debugMode = !m_debugMode;
        SessionData.preferences.setDebugMode(m_debugMode);
        if (m_debugMode) {
            LogUtil.d(logTag, "DEBUG MODE ON: " + AppInfo.APP_NAME + " " + getAppVersionStatic());
        } else {
            // The log file is deleted on a worker thread.
            new Thread(new DeleteLogFileRunnable(this)).start();
        }
        // The header card shows debug mode, so the drawer is rebuilt.
        refreshNavAdapter();
    }

    public void closeNavDrawer() {
        drawerLayout.closeDrawers();
    }

    public void loadNewDevice(DeviceType deviceType) {
        // The device is selected and a new token made before the render starts, so the render uses
        // both, and the picker and drawer then mark the new device.
        selectDevice(deviceType);
        closeNavDrawer();
        sessionData.generateSessionToken();
        refreshScreen();
        populateDevicePicker();
        refreshNavAdapter();
    }

    /**
     * Makes deviceType the current device with its favourite frame for the current orientation,
     * or its first usable one. A device with no usable frame gives way to Generic.
     */
    private void selectDevice(DeviceType deviceType) {
        SessionData.CurrentScreen screen = sessionData.getCurrentScreen();
        FrameList frameList = SessionData.getFrameList(deviceType);
        // A device with no frame list counts as having no usable frames.
        List<FrameDetails> frames = frameList == null ? new ArrayList<FrameDetails>() : frameList.getValidFrames(screen.orientation);
        // The recursion stops after one step, because Generic is never redirected. For example, a
        // device with only portrait frames and a landscape screenshot falls back to Generic; if
        // Generic has none either, a blank FrameDetails is used.
        if (frames.isEmpty() && deviceType != DeviceType.Generic) {
            selectDevice(DeviceType.Generic);
            return;
        }
        FrameDetails frame = frames.isEmpty() ? new FrameDetails() : frames.get(0);
        // The favourite frame is used only when this device is the orientation's favourite and
        // that frame is among the usable ones.
        if (sessionData.getFavoriteDevice(screen.orientation) == deviceType) {
            FrameDetails favorite = sessionData.getFavoriteFrame(screen.orientation, null);
            if (frames.contains(favorite)) {
                frame = favorite;
            }
        }
        screen.deviceType = deviceType;
        screen.frameDetails = frame;
    }
    //</editor-fold>

    //<editor-fold desc="Screenshot and render">
    private Orientation getScreenshotOrientation() {
        // For example, 1920x1080 gives LANDSCAPE, while 1080x1920 and 1080x1080 give PORTRAIT.
        if (baseScreenshot != null && baseScreenshot.getWidth() > baseScreenshot.getHeight()) {
            return Orientation.LANDSCAPE;
        }
        return Orientation.PORTRAIT;
    }

    Orientation getCurrentOrientation() {
        return sessionData.getCurrentScreen().orientation;
    }

    /**
     * Redraws with the screenshot now saved: a screenshot of the other orientation takes that
     * orientation's frame. Any thread may call it.
     */
    void loadScreenShot() {
        needsReload = false;
        SessionData.CurrentScreen screen = sessionData.getCurrentScreen();
        Orientation orientation = getScreenshotOrientation();
        // The device is re-selected only when the orientation flips, so a new screenshot in the
        // same orientation keeps the chosen frame.
        if (orientation != screen.orientation) {
            screen.orientation = orientation;
            selectDevice(screen.deviceType);
        }
        refreshScreen();
        // The layout update is posted to the UI thread, which lets this method run on a worker
        // thread.
        runOnUiThread(new MainActivityLayoutTask(this));
    }

    void refreshScreen() {
        // Each refresh starts a new thread; processScreenshot is synchronized, so the renders run
        // one at a time.
        new Thread(new ScreenRefreshTask(this, sessionData)).start();
    }

    void refresh() {
        refreshScreen();
        populateDevicePicker();
    }

    void reloadScreen() {
        // A new token first, so the reloaded render gets its own id.
        sessionData.generateSessionToken();
        loadScreenShot();
    }

    /**
     * Clears the rendered state without redrawing; the Screen tab reloads when it is shown next.
     */
    void clearSessionState() {
        // The cached layers and colours are cleared, and a new token marks the next render as a
        // different one.
        sessionData.getCurrentScreen().clear();
        sessionData.generateSessionToken();
        needsReload = true;
    }

    /**
     * Composes the current screenshot in the current frame with the saved customizations, keeps
     * every layer for the editor, and stores the result (which saves it). Runs off the UI thread.
     */
    synchronized void processScreenshot() {
        SessionData.CurrentScreen screen = sessionData.getCurrentScreen();
        // Records which token this render was made for.
        screen.sessionId = sessionData.getSessionToken();
        m_Magic = sessionData.getMagicObject(screen.deviceType, screen.orientation, screen.frameDetails.FrameName);
        Bitmap device = m_Magic == null ? null : loadAsset(m_Magic.frameImage);
        // With no frame data or no frame image, the status says so, the bitmap is cleared and the
        // view fades out, and nothing else is rendered.
        if (device == null) {
            writeStatus("No frame for " + screen.deviceType + " " + screen.orientation);
            screen.setBitmap(null);
            runOnUiThread(new FadeOutRunnable(this));
            return;
        }

        // The palette comes from the screenshot, or from the frame while there is none
        Palette palette = Palette.from(baseScreenshot != null ? baseScreenshot : device).generate();
        // A missing swatch stores 0. If that swatch is the chosen background, m_BackgroundColor
        // becomes 0, and composeScreen then draws no colour layer.
        screen.setColor(screen.COLOR_ID_VIBRANT, palette.getVibrantColor(0));
        screen.setColor(screen.COLOR_ID_VIBRANT_LIGHT, palette.getLightVibrantColor(0));
        screen.setColor(screen.COLOR_ID_VIBRANT_DARK, palette.getDarkVibrantColor(0));
        screen.setColor(screen.COLOR_ID_MUTED, palette.getMutedColor(0));
        screen.setColor(screen.COLOR_ID_MUTED_LIGHT, palette.getLightMutedColor(0));
        screen.setColor(screen.COLOR_ID_MUTED_DARK, palette.getDarkMutedColor(0));

        // The layers, each at the frame's scale; the screenshot fills the frame's screen area
        screen.editDevice = device;
        // The height comes first and then the width. For example, a 1000x2000 frame with a width
        // decimal of 0.6 and a height decimal of 0.8 gives a 1600-high, 600-wide screenshot.
        screen.editSS = baseScreenshot == null ? null : ImageUtil.getResizedBitmap(baseScreenshot,
                (int) Math.round(m_Magic.getHeightDecimal() * device.getHeight()),
                (int) Math.round(m_Magic.getWidthDecimal() * device.getWidth()));
        // Each optional layer is loaded only when the frame declares it; otherwise it stays null,
        // and composeScreen skips it.
        screen.editGlare = m_Magic.hasGlare ? loadAsset(m_Magic.glareImage) : null;
        screen.editShadow = m_Magic.hasShadow ? loadAsset(m_Magic.shadowImage) : null;
        screen.editDropShadow = m_Magic.hasDropShadow ? loadAsset(m_Magic.dropShadowImage) : null;
        screen.editBg = null;
        if (sessionData.getUseCustomImage()) {
            // A saved multi-device picture is the background the next device is drawn over
            String background = FileUtil.getMultiWallpaperFile();
            // The multi-device picture is used when it is a valid bitmap; otherwise the single
            // wallpaper file.
            if (!ImageUtil.isBitmapValid(background)) {
                background = FileUtil.getWallpaperFile();
            }
            screen.editBg = background.isEmpty() ? null : ImageUtil.getBitmapFromPathSafe(background);
            // No background path means no background layer.
            if (screen.editBg != null && sessionData.getBackgroundBlur() > 0) {
                // The blur radius is five per blur step; for example, a blur setting of 3 gives a
                // radius of 15.
                screen.editBg = ImageUtil.fastblur(screen.editBg, 5 * sessionData.getBackgroundBlur(), this);
            }
        }
        if (sessionData.getUseCustomBackgroundColor()) {
            m_BackgroundColor = sessionData.getCustomBackgroundColor();
        } else {
            // A preference named SMART_COLOR_X looks up the palette colour stored under
            // COLOR_ID_X.
            m_BackgroundColor = screen.getColor(sessionData.getSmartColorPreference().replace("SMART_COLOR_", "COLOR_ID_"));
        }

        // The editor's values drive the layout, and the finished picture is stored back on the
        // current screen.
        Bitmap framed = composeScreen(screen, sessionData.getAdvancedCustomizations());
        screen.setBitmap(framed);
        sessionData.setCurrentScreen(screen);

        ImageView backdrop = (ImageView) findViewById(R.id.ivCurrentScreenBackground);
        // With blur on, the blur task fills the backdrop; otherwise the backdrop gets the screen's
        // colour and the filter is cleared.
        if (sessionData.getBackgroundBlur() > 0) {
            new Thread(new ScreenBlurTask(this, framed, sessionData)).start();
        } else {
            runOnUiThread(new BackgroundColorTask(this, backdrop, screen));
            runOnUiThread(new ImageBackgroundColorTask(this, (ImageView) findViewById(R.id.ivCurrentScreenBackgroundFilter), Color.TRANSPARENT));
        }
    }

    private static Bitmap loadAsset(String name) {
        // The name is resolved inside the assets folder.
        return ImageUtil.getBitmapFromPathSafe(FileUtil.getAssetsFile(name).getAbsolutePath());
    }

    /**
     * The layers in order: shadow under the device, the tinted or faded device, the screenshot at
     * the frame's screen area, glare over it, then the drop shadow, the custom image and the
     * background colour under everything. Naked devices show the screenshot alone, turned in 3D.
     */
    private Bitmap composeScreen(SessionData.CurrentScreen screen, SessionData.AdvancedCustomizations ac) {
        // A Naked device with no screenshot goes through the frame branch below.
        boolean naked = screen.deviceType == DeviceType.Naked;
        Bitmap result;
        if (naked && screen.editSS != null) {
            result = ImageUtil.setAlpha(screen.editSS, ac.alpha);
            if (ac.rotX != 0 || ac.rotY != 0 || ac.rotZ != 0) {
                // Rotation happens only when an angle is non-zero, and the distort value is
                // quartered; for example, a rotD of 100 passes 25.
                result = ImageUtil.rotateBitmap(result, ac.rotX, ac.rotY, ac.rotZ, ac.rotD / 4, 0);
            }
        } else {
            // A chameleon frame is tinted with the device colour preference; any other frame is
            // only faded to the chosen alpha.
            Bitmap device = screen.frameDetails.isChameleonFrame()
                    ? ImageUtil.colorBitmap(screen.editDevice, sessionData.getSmartDeviceColorPreferenceInt(), ac.alpha)
                    : ImageUtil.setAlpha(screen.editDevice, ac.alpha);
            // When both offsets are zero, the screenshot is placed by the frame's own percentages
            // from the top-left. Any non-zero offset places it from the centre instead.
            if (downOffset == 0 && leftOffset == 0) {
                result = ImageUtil.combineImages(device, screen.editSS, ImageUtil.SizeMatch.NONE, ImageUtil.OffsetType.TOPLEFT, m_Magic.getDownPercent(), m_Magic.getLeftPercent(), 0);
            } else {
                result = ImageUtil.combineImages(device, screen.editSS, ImageUtil.SizeMatch.NONE, ImageUtil.OffsetType.CENTER, downOffset, leftOffset, 0);
            }
            if (sessionData.getUseGlare() && screen.editGlare != null) {
                result = ImageUtil.combineImages(result, screen.editGlare, ImageUtil.SizeMatch.NONE);
            }
            if (sessionData.getUseShadow() && screen.editShadow != null) {
                // The shadow is the base and the device is drawn on it, so the shadow sits under
                // the device.
                result = ImageUtil.combineImages(screen.editShadow, result, ImageUtil.SizeMatch.NONE);
            }
        }
        // The image is made square before the drop shadow and the background are added.
        result = ImageUtil.getSquare(result);
        if (sessionData.getUseDropShadow() && screen.editDropShadow != null) {
            Bitmap dropShadow = ImageUtil.setAlpha(screen.editDropShadow, ac.shadowAlpha);
            // A scale of 100 leaves the drop shadow at its size.
            if (ac.shadowScale != 100) {
                dropShadow = ImageUtil.getResizedBitmap(dropShadow, ac.shadowScale);
            }
            // A blank canvas of the result's size lets the drop shadow be offset from the centre
            // without the result growing.
            Bitmap canvas = ImageUtil.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = ImageUtil.combineImages(canvas, dropShadow, ImageUtil.SizeMatch.NONE, ImageUtil.OffsetType.CENTER, ac.shadowDownUpPercent, ac.shadowLeftRightPercent, 0);
            result = ImageUtil.combineImages(canvas, result, ImageUtil.SizeMatch.NONE);
        }
        if (screen.editBg != null) {
            if (ac.scale != 100) {
                // For example, a scale of 50 on a 1000-pixel-high result asks for a height of 500.
                result = ImageUtil.getResizedBitmap(result, Orientation.PORTRAIT, result.getHeight() * ac.scale / 100.0);
            }
            Bitmap background = ImageUtil.setAlpha(screen.editBg, ac.alphaBackground);
            // The background is the base, and the device is centred on it, then moved by the
            // editor's percentages.
            result = ImageUtil.combineImages(background, result, ImageUtil.SizeMatch.NONE, ImageUtil.OffsetType.CENTER, ac.screenDownUpPercent, ac.screenLeftRightPercent, 0);
        }
        // The colour is applied last, so it fills whatever lies beneath every other layer.
        if (m_BackgroundColor != 0) {
            result = ImageUtil.drawBackgroundColor(result, m_BackgroundColor);
        }
        return result;
    }

    /**
     * Updates what shows the current options: the favourite mark, the background swatches, the
     * blur label and the device picker's colour. Any thread may call it.
     */
    void refreshOptionsState() {
        SessionData.CurrentScreen screen = sessionData.getCurrentScreen();
        FrameDetails favorite = sessionData.getFavoriteFrame(screen.orientation, null);
        // The mark shows only when the favourite device and frame name, compared ignoring case,
        // both match the current screen.
        boolean isFavorite = sessionData.getFavoriteDevice(screen.orientation) == screen.deviceType
                && favorite != null && favorite.FrameName.equalsIgnoreCase(screen.frameDetails.FrameName);
        animateFade(findViewById(R.id.ivFavoriteIndicator), isFavorite ? Fade.IN : Fade.OUT);
        // These view updates are posted, so the method can run off the UI thread.
        runOnUiThread(new SmartColorPickerTask(this, screen, sessionData));
        runOnUiThread(new DevicePickerBackgroundTask(this, sessionData, screen));
    }

    void setScreenBitmap(ImageView view, Bitmap bitmap) {
        runOnUiThread(new ImageBitmapSetTask(this, view, bitmap));
    }

    void loadThumbnail(ImageView view, String path) {
        runOnUiThread(new ImagePathSetTask(this, view, path));
    }

    void invokeGarbageCollector() {
        // Free memory is logged in whole megabytes; for example, 52428800 bytes logs 50.
        LogUtil.d(logTag, "FREE MEMORY   (BEFORE): " + String.valueOf(Runtime.getRuntime().freeMemory() / 1024L / 1024L));
        Runtime.getRuntime().gc();
        System.gc();
        LogUtil.d(logTag, "FREE MEMORY    (AFTER): " + String.valueOf(Runtime.getRuntime().freeMemory() / 1024L / 1024L));
    }

    private void processSharedIntent(Intent intent){
        // Only ACTION_SEND is handled; a launch intent or any other action returns here.
        if (intent == null || !Intent.ACTION_SEND.equals(intent.getAction())) {
            return;
        }
        LogUtil.v(logTag, "processSharedImageIntent");
        try {
            Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // Kept in a static field, so the dialog's later choice can use it.
            sharedBitmap = decodeImageUri(imageUri);
            if (sharedBitmap == null) {
                sendLongToast("That image could not be read. Please try again (1).");
                return;
            }
            // The dialog's positive choice uses the image as the screenshot; the negative choice
            // saves it as the custom background.
            new SharedImageDialogFragment().show(getFragmentManager(), "SharedImageDialogFragment");
        }catch(Exception ex){
            // Any failure is shown in the error dialog together with the logged stack.
            this.showErrorDialog("ERROR: " + ex.getMessage() + "\n\n" +  LogUtil.e(logTag, ex.getMessage(), ex.getStackTrace()));
        }
    }

    /**
     * Null when the image cannot be opened or decoded.
     */
    private Bitmap decodeImageUri(Uri imageUri) {
        if (imageUri == null) {
            return null;
        }
        try {
            InputStream stream = getContentResolver().openInputStream(imageUri);
            // decodeStream returns null for data it cannot decode, and the callers then show a
            // toast.
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            return bitmap;
        } catch (IOException e) {
            LogUtil.e(logTag, e.getMessage(), e.getStackTrace());
            return null;
        }
    }

    @Override
    public void OnSharedImageDialogPositiveClick(DialogFragment dialog) {
        // The shared image is turned into the screenshot on a worker thread.
        new Thread(new ScreenShotRunnable(this)).start();
    }

    @Override
    public void onSharedImageDialogNegativeClick(DialogFragment dialog) {
        // A custom background is a feature of the paid app
        if (isPaidApp()) {
            // isPaidApp shows its own toast when the answer is no.
            new Thread(new CustomImageSaveTask(this, sessionData)).start();
        }
    }

    void startImagePickIntent(int requestCode){
        LogUtil.v(logTag, "startImagePickIntent");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // A chooser lets the user pick the app that supplies the image; the request code tells
        // onActivityResult what it is for.
        startActivityForResult(Intent.createChooser(intent, "Select an image"), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or a cancelled colour picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The colour picker has already saved the colour, so only the scheme needs switching.
        if (requestCode == colorPickerRequestCode) {
            updateColorScheme(SessionData.USE_CUSTOM_COLOR);
            return;
        }
        // A missing intent or missing data gives a null uri, which leads to the toast below.
        Uri uri = intent == null ? null : intent.getData();
        Bitmap bitmap = decodeImageUri(uri);
        if (bitmap == null) {
            sendLongToast("That image could not be loaded. Please try again (2).");
        } else if (requestCode == backgroundRequestCode) {
            new Thread(new SaveCustomImageRunnable(this, sessionData, bitmap, uri)).start();
        } else if (requestCode == screenshotRequestCode) {
            sharedBitmap = bitmap;
            new Thread(new ScreenShotRunnable(this)).start();
        }
    }

    /**
     * Saves the framed screenshot to the gallery folder and has it scanned.
     */
    private void saveToGallery() {
        SessionData.CurrentScreen screen = sessionData.getCurrentScreen();
        // Nothing has been rendered yet, so there is nothing to save.
        if (screen.getBitmap() == null) {
            sendShortToast("Please try again.");
            return;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        folder.mkdirs();
        // The file is named by the session token, so saving the same render twice reuses the name.
        File file = new File(folder, AppInfo.TAG_PREFX + sessionData.getSessionToken() + ".png");
        new Thread(new SaveImageAndScanRunnable(this, screen, file)).start();
        // The status is written at once, before the save thread has finished.
        writeStatus("Saved to " + file.getAbsolutePath());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The check marks are set from the saved settings each time the menu is shown.
        menu.findItem(R.id.action_glare).setChecked(sessionData.getUseGlare());
        menu.findItem(R.id.action_shadow).setChecked(sessionData.getUseShadow());
        menu.findItem(R.id.action_drop_shadow).setChecked(sessionData.getUseDropShadow());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle is checked first, so the home button opens the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        int id = item.getItemId();
        if (id == R.id.action_save) {
            saveToGallery();
        } else if (id == R.id.action_pick_screenshot) {
            startImagePickIntent(screenshotRequestCode);
        } else if (id == R.id.action_glare) {
            sessionData.setUseGlare(!sessionData.getUseGlare());
        } else if (id == R.id.action_shadow) {
            sessionData.setUseShadow(!sessionData.getUseShadow());
        } else if (id == R.id.action_drop_shadow) {
            sessionData.setUseDropShadow(!sessionData.getUseDropShadow());
        } else {
            return super.onOptionsItemSelected(item);
        }
        // The three toggles change the picture, so they need a new token and a redraw; saving and
        // picking do not.
        if (id != R.id.action_save && id != R.id.action_pick_screenshot) {
            sessionData.generateSessionToken();
            refreshScreen();
        }
        return true;
    }
    //</editor-fold>

    //<editor-fold desc="Frames and background">
    /**
     * One thumbnail per usable frame of the current device and orientation, the current one
     * marked; a tap chooses that frame. Runs on the UI thread.
     */
    void populateDevicePicker() {
        SessionData.CurrentScreen screen = sessionData.getCurrentScreen();
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        FrameList frameList = SessionData.getFrameList(screen.deviceType);
        if (frameList != null) {
            // The thumbnail size is 96 dp in pixels; for example, a density of 2 gives 192.
            int size = (int) (96 * getResources().getDisplayMetrics().density);
            for (FrameDetails frame : frameList.getValidFrames(screen.orientation)) {
                ImageView thumb = new ImageView(this);
                thumb.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                thumb.setPadding(8, 8, 8, 8);
                // The tag carries the frame name for the click listener.
                thumb.setTag(frame.FrameName);
                thumb.setContentDescription(frame.FrameName);
                thumb.setImageBitmap(ImageUtil.getBitmapFromPathSafe(frame.getThumbUrl(screen.deviceType)));
                if (frame.FrameName.equalsIgnoreCase(screen.frameDetails.FrameName)) {
                    thumb.setBackgroundColor(getColor(this, R.color.holoOrangeDark));
                }
                thumb.setOnClickListener(new FrameSelectClickListener(this));
                row.addView(thumb);
            }
        }
        // The task is run directly, not posted, which replaces the old row in the picker.
        new LayoutSwapTask(this, (FrameLayout) findViewById(R.id.flDevicePicker), row).run();
    }

    /**
     * Chooses a background: a smart colour from the screenshot's palette or the custom colour.
     */
    void updateColorScheme(String colorScheme) {
        // Choosing any scheme turns the custom image off.
        sessionData.setSmartColorPreference(colorScheme);
        // The custom colour is switched on only for USE_CUSTOM_COLOR and off for each smart
        // colour.
        sessionData.setUseCustomBackgroundColor(SessionData.USE_CUSTOM_COLOR.equals(colorScheme));
        sessionData.setUseCustomImage(false);
        refreshScreen();
    }

    /**
     * Draws one colour swatch: its colour and texts, and its mark when it is the chosen one. A
     * colorForSelection of 0 leaves the mark untinted.
     */
    void updateColorOption(View v, String topText, String bottomText, int color, boolean isSelected, int colorForSelection) {
        ((TextView) v.findViewById(R.id.background)).setBackgroundColor(color);
        ((TextView) v.findViewById(R.id.color_text_top)).setText(topText);
        ((TextView) v.findViewById(R.id.color_text_bottom)).setText(bottomText);
        ImageView mark = (ImageView) v.findViewById(R.id.isSelected);
        if (colorForSelection != 0) mark = ImageUtil.tintImageView(mark, colorForSelection);
        if (isSelected) {
            reveal(mark);
        } else {
            hide(mark);
        }
    }

    /**
     * After a custom image is saved: it becomes the background, and the screen is redrawn.
     */
    void populateCustomBackground() {
        // The custom image becomes the background, and a new token gives the redraw its own id.
        sessionData.setUseCustomImage(true);
        sessionData.generateSessionToken();
        refreshScreen();
    }

    void showColorPicker() {
        // The result comes back to onActivityResult under colorPickerRequestCode.
        startActivityForResult(new Intent(this, ColorPickerActivity.class), colorPickerRequestCode);
    }

    /**
     * The paid features need the paid app with a licence the store allowed. Otherwise the user is
     * told so and the answer is no.
     */
    public boolean isPaidApp() {
        // A free build, or a paid one whose licence was not ALLOW, always gets false along with
        // the toast.
        if (AppInfo.IS_PAID_APP && sessionData.getLicenseResult() == SessionData.LicenseResult.ALLOW) {
            return true;
        }
        sendShortToast("This feature is available in the paid app.");
        return false;
    }

    void showPurchaseDialog() {
        // The positive button opens this package's store page, and the negative one only closes
        // the dialog.
        new AlertDialog.Builder(this)
                .setTitle(AppInfo.APP_NAME)
                .setMessage("Custom images, blur and every smart colour come with the paid app.")
                .setPositiveButton("Get it", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton("Not now", null)
                .show();
    }

    void showEditActivity() {
        startActivity(new Intent(this, EditActivity.class));
    }
    //</editor-fold>

    //<editor-fold desc="Animation and messages">
    /**
     * A circular reveal from the centre from API 21 when the view is not yet visible or is being
     * hidden (that hide is ended first); a fade before that or when the animator cannot be made.
     * Any thread may call it.
     */
    void reveal(final View v) {
        final Animator hide;
        synchronized (hiding) {
            // The pending hide is taken out under the map's lock, because hide and reveal may be
            // called from different threads.
            hide = hiding.remove(v);
        }
        if (hide != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The animator is cancelled on the UI thread, where it was started.
                    hide.cancel();
                }
            });
        }
        if (Build.VERSION.SDK_INT > 20) {
            try {
                // A view still being hidden may report VISIBLE, so an ended hide also triggers the
                // reveal.
                if (hide != null || v.getVisibility() != View.VISIBLE) {
                    Animator anim = ViewAnimationUtils.createCircularReveal(v, v.getWidth() / 2, v.getHeight() / 2, 0, Math.max(v.getWidth(), v.getHeight()));
                    runOnUiThread(new CircularRevealStartRunnable(this, v, anim));
                }
                // Returns even when the view was already visible and no animation was needed.
                return;
            } catch (final Exception e) {
                // When the animator cannot be made, the failure is logged and the fade below is
                // used.
                LogUtil.e(logTag, e.getMessage(), e.getStackTrace());
            }
        }
        fadeView(v, Fade.IN);
    }

    void hide(final View v) {
        fadeView(v, Fade.OUT);
    }

    /**
     * With fancy set, a circular hide from API 21 when the view is not yet invisible; otherwise a
     * fade.
     */
    void hide(final View v, boolean fancy) {
        if (fancy && Build.VERSION.SDK_INT > 20) {
            try {
                if (v.getVisibility() != View.INVISIBLE) {
                    Animator anim = ViewAnimationUtils.createCircularReveal(v, v.getWidth() / 2, v.getHeight() / 2, Math.max(v.getWidth(), v.getHeight()), 0);
                    synchronized (hiding) {
                        // The hide is recorded before it starts, so a reveal that comes in
                        // meanwhile can cancel it.
                        hiding.put(v, anim);
                    }
                    runOnUiThread(new AnimatorStartRunnable(this, anim, v));
                }
                return;
            } catch (final Exception e) {
                LogUtil.e(logTag, e.getMessage(), e.getStackTrace());
            }
        }
        // A plain call, or a circular hide that failed, fades the view out.
        fadeView(v, Fade.OUT);
    }

    void animateFade(View view, Fade direction) {
        // Delegates to fadeView, which skips a view already in the target state.
        fadeView(view, direction);
    }

    /**
     * Fades already in their target state are skipped. Each fade lasts 250 ms and starts on the UI
     * thread.
     */
    void fadeView(View view, Fade direction){
        // Skip when the view is already in the target state
        if ((direction != Fade.OUT || view.getVisibility() != View.INVISIBLE)
                && (direction != Fade.IN || view.getVisibility() != View.VISIBLE)) {
            // A fade out runs alpha from 1 to 0, and a fade in from 0 to 1.
            Animation animation;
            if (direction == Fade.OUT) {
                animation = new AlphaAnimation(1.0f, 0.0f);
            } else {
                animation = new AlphaAnimation(0.0f, 1.0f);
            }
            animation.setDuration(250);
            animation.setAnimationListener(new FadeAnimationListener(this, direction, view));
            runOnUiThread(new StartAnimationRunnable(this, view, animation));
        }
    }

    void writeStatus(String status) {
        // Posted, so workers can write the status.
        runOnUiThread(new StatusTextRunnable(this, status));
    }

    /**
     * One 50 ms pulse.
     */
    public void vibrateShort() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
    }

    /** Two short pulses: new or updated devices. */
    void vibrate() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(new long[]{0, 100, 100, 100}, -1);
    }

    public void sendShortToast(String message){
        showToast(Toast.LENGTH_SHORT, message);
    }

    public void sendLongToast(String message){
        showToast(Toast.LENGTH_LONG, message);
    }

    private void showToast(int toastLength, String message){
        // Posted, so toasts can be sent from worker threads.
        runOnUiThread(new ShowToastRunnable(this, message, toastLength));
    }

    /**
     * Offers to e-mail the error to the developer.
     */
    public void showErrorDialog(String errorMessage){
        // The package name and version are put ahead of the message.
        String msg = getPackageName() + " " + m_appVersion + "\n\n" + errorMessage;
        OkCancelDialogFragment.newInstance(msg).show(getFragmentManager(), "OkCancelDialogFragment");
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // The positive button mails the stack that the dialog holds; the negative button does
        // nothing.
        this.emailError(((OkCancelDialogFragment) dialog).getErrorStack());
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    private void emailError(String errorStack){
        // A plain-text mail with the device model and the stack; a chooser lets the user pick the
        // mail app.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"apps@developer.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, AppInfo.APP_NAME + " Error");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Device Build Model: " + Build.MODEL + "\n\n" + errorStack);
        startActivity(Intent.createChooser(emailIntent, "Email error to developer"));
    }

    public String getAppVersion() throws PackageManager.NameNotFoundException{
        // Flags 0 asks for the basic package info, which is enough to read versionName.
        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        return pInfo.versionName;
    }
    //</editor-fold>
}
