/*
 * Converts device-list and frame-list JSON to and from the app's objects with a new default Gson
 * per call, so JSON keys must match the Java field names.
 */
package com.soldalor.pss_common_library.utils;

import com.google.gson.Gson;
import com.soldalor.pss_common_library.objects.DeviceListResult;
import com.soldalor.pss_common_library.objects.DevicesList;
import com.soldalor.pss_common_library.objects.FrameList;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GsonUtil {

    /**
     * Stamps the result with the current local time as 14 digits, day first and seconds last;
     * unlike DateUtil, the month here is one-based. Gson returns null for empty input, and the
     * TimeStamp assignment then throws NullPointerException.
     */
    public static DeviceListResult toDeviceListResult(String json) {
        Gson gson = new Gson();
        DeviceListResult result = gson.fromJson(json, DeviceListResult.class);
        String dateTime = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
        result.TimeStamp = dateTime;
        return result;
    }

    public static DevicesList toDevicesList(String json) {
        Gson gson = new Gson();
        LogUtil.d("GsonUtil", "toDevicesList(): \n\t"+json);
        DevicesList dl = gson.fromJson(json, DevicesList.class);
        return dl;
    }

    public static String fromDeviceList(DevicesList dl) {
        Gson gson = new Gson();
        String json = gson.toJson(dl, DevicesList.class);
        return json;
    }

    public static FrameList toFrameList(String json) {
        Gson gson = new Gson();
        FrameList fl = gson.fromJson(json, FrameList.class);
        return fl;
    }

    public static String fromFrameList(FrameList fl) {
        Gson gson = new Gson();
        String json = gson.toJson(fl, FrameList.class);
        return json;
    }

}
