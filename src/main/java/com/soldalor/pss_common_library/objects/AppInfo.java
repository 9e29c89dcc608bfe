/*
 * Holds app-wide identity settings as static fields: a log tag prefix, a display name, a paid-app
 * flag and a 32-byte key array; init() reassigns the two mutable strings.
 */
package com.soldalor.pss_common_library.objects;

public class AppInfo {

    public static String TAG_PREFX = "PSS_";
    public static String APP_NAME = "PSS ULTRA";
    public static final boolean IS_PAID_APP = false;

    public static void init()
    {
        // Calling init() switches APP_NAME from its initial "PSS ULTRA" to "PSS CLASSIC", so code
        // reading APP_NAME before init() runs sees the other name.
        TAG_PREFX = "PSS_";
        APP_NAME = "PSS CLASSIC";
    }

    public static final byte[] HMAC_KEY = { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00};
}
