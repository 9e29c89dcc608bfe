/*
 * Converts JSON text to and from the shared library's device-list, frame-list, frame-detail and
 * Magic objects using Gson. Each method is independent and builds its own Gson instance, so there
 * is no shared state and no required call order.
 */
package com.soldalor.perfectscreenshot.utils;

import com.google.gson.Gson;
import com.soldalor.pss_common_library.objects.DeviceListResult;
import com.soldalor.pss_common_library.objects.DevicesList;
import com.soldalor.pss_common_library.objects.FrameDetails;
import com.soldalor.pss_common_library.objects.FrameList;
import com.soldalor.pss_common_library.objects.Magic;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class PssJson {
	public static Magic toMagic(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, Magic.class);
	}

	public static DeviceListResult toDeviceListResult(String json) {
		Gson gson = new Gson();
		DeviceListResult rs = gson.fromJson(json, DeviceListResult.class);
		// The default locale and time zone apply.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
		// Stamps the parsed result with the current time as fourteen digits: two-digit day, month,
		// four-digit year, then 24-hour hours, minutes and seconds. It overwrites any TimeStamp
		// value that came from the JSON.
		rs.TimeStamp = simpleDateFormat.format(new Date());
		return rs;
	}

	public static DevicesList toDevicesList(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, DevicesList.class);
	}

	public static String fromDeviceList(DevicesList devicesList) {
		Gson gson = new Gson();
		return gson.toJson(devicesList, DevicesList.class);
	}

	public static FrameList toFrameList(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, FrameList.class);
	}

	public static String fromFrameList(FrameList frameList) {
		Gson gson = new Gson();
		return gson.toJson(frameList, FrameList.class);
	}

	public static FrameDetails toFrameDetails(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, FrameDetails.class);
	}

	public static String fromFrameDetails(FrameDetails frameDetails) {
		Gson gson = new Gson();
		return gson.toJson(frameDetails, FrameDetails.class);
	}
}
