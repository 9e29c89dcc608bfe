package com.soldalor.pss_common_library;

import com.soldalor.pss_common_library.utils.CryptoUtil;

/**
 * Builds the devices URL. r is PSSU_ plus random hex, v is the hex-encoded app version, and s is
 * an HMAC over r followed by v. The host comes from the web_service_address setting.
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

    /**
     * Both the public and the local service are reached through the one address setting.
     */
    public GetDevicesRequest(boolean useMikeDePaulcom)
    {
        String r = requestPrefix;
        String rand = CryptoUtil.getRandomHex(10);
        r += rand;
        String appVersion = MainActivity.getAppVersionStatic();
        String v = CryptoUtil.stringToHex(appVersion);

        String requestArgs = "r=" + r + ",v=" + v;
        url = baseUrl + requestArgs;
        String s = CryptoUtil.getHMAC(r + v);
        url += ",s=" + s;
    }
}
