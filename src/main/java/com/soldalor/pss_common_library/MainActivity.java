package com.soldalor.pss_common_library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.soldalor.pss_common_library.objects.DevicesList;
import com.soldalor.pss_common_library.objects.FrameList;
import com.soldalor.pss_common_library.objects.Magic;
import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.GsonUtil;
import com.soldalor.pss_common_library.utils.LogUtil;

/**
 * The main screen: the framed screenshot with its Screen, Frames and Background tabs and the
 * navigation drawer.
 */
public class MainActivity extends AppCompatActivity {

    public static String logTag = "PSS:MainActivity";
    public static String m_appVersion = "[]";

    // Session-wide state shared with the tasks, listeners and the other screens
    public static boolean m_debugMode = false;
    static boolean m_checkedForNewDevices = false;
    static boolean m_appIsExpired = false;
    static boolean m_reloadBackgroundOptions = false;
    public static boolean m_reloadNavDrawer = false;
    static int m_BackgroundColor = 0;
    static Magic m_Magic;
    static double downOffset = 0;
    static double leftOffset = 0;
    static Bitmap sharedBitmap;
    static int backgroundRequestCode = 425876;

    /**
     * toString returns the label, the device name that the web service and the {@code <name>.json}
     * files use.
     */
    public enum DeviceType {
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

    public enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }

    public enum Fade {
        IN,
        OUT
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
        FileUtil.writeTextFile("deviceList.json", jsonText);
    }

    static void saveFullDeviceList(DevicesList devList){
        String json = GsonUtil.fromDeviceList(devList);
        saveFullDeviceList(json);
    }

    /**
     * Unknown names are not saved. The file is named from the enum's toString rather than from
     * DeviceName.
     */
    public static void saveFrameList(FrameList frameList){
        DeviceType listDeviceType = MainActivity.getDeviceType(frameList.DeviceName);
        if (listDeviceType != DeviceType.Unknown){
            FileUtil.writeTextFile(listDeviceType.toString() + ".json", GsonUtil.fromFrameList(frameList));
        }
    }

    public String getAppVersion() throws PackageManager.NameNotFoundException{
        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        return pInfo.versionName;
    }
}
