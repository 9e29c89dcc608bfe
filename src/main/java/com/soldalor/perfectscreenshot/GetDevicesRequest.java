package com.soldalor.perfectscreenshot;

import com.soldalor.perfectscreenshot.utils.Crypto;

/**
 * Builds the devices URL. r is PSSU_ plus random hex, v is the hex-encoded app version, and s is
 * an HMAC over r followed by v.
 */
public class GetDevicesRequest
{

    private static String baseUrl = "http://" + WebService.getGetWebsiteAddress() + "/api/Devices/";
    private static String requestPrefix = "PSSU_";

    private String url = "";

    public String getUrl()
    {
        return url;
    }

    public GetDevicesRequest()
    {
        String r = requestPrefix;
        String rand = Crypto.getRandomHex(10);
        r += rand;
        String appVersion = MainActivity.getAppVersionStatic();
        String v = Crypto.stringToHex(appVersion);

        String requestArgs = "r=" + r + ",v=" + v;
        url = baseUrl + requestArgs;
        String s = Crypto.getHMAC(r + v);
        url += ",s=" + s;
    }
}
