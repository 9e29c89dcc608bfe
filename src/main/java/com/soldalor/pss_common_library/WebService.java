/*
 * Runs blocking HTTP GET calls with OkHttp for device lists and frame images. Get fetches a URL as
 * text using its own client, and GetDevices parses that text into a DeviceListResult.
 * DownloadImage fetches image bytes through the shared, tagged client, checks their SHA-256 hash
 * and hands the result to AsyncDownloadCommunicator. Cancel stops the tagged calls on the shared
 * client.
 */
package com.soldalor.pss_common_library;

import android.graphics.BitmapFactory;

import com.soldalor.pss_common_library.objects.DeviceListResult;
import com.soldalor.pss_common_library.objects.FrameDetails;
import com.soldalor.pss_common_library.objects.ImageDownloadResult;
import com.soldalor.pss_common_library.utils.CryptoUtil;
import com.soldalor.pss_common_library.utils.DateUtil;
import com.soldalor.pss_common_library.utils.GsonUtil;
import com.soldalor.pss_common_library.utils.LogUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class WebService {

	/**
	 * The service's host and port, from the web_service_address setting; MainActivity sets it at
	 * start.
	 */
	static String websiteAddress = "";

	public static String getGetWebsiteAddress() {
		return websiteAddress;
	}

	/**
	 * Shared client for image downloads; Cancel reaches only calls made through it.
	 */
	private static final OkHttpClient httpClient = new OkHttpClient();

	/**
	 * Returns a blank DeviceListResult when the request fails or its body cannot be parsed.
	 */
	public static DeviceListResult GetDevices(GetDevicesRequest request) {

		DeviceListResult deviceListResult = new DeviceListResult();

		GetResponse response = Get(request.getUrl());

		if(response.Success){
			try {
				deviceListResult = GsonUtil.toDeviceListResult(response.Response);
			} catch (Exception ex){
				LogUtil.wtf("WebService", ex.getMessage());
			}
		}

		return deviceListResult;
	}

	/**
	 * When the app is expired, no request is made and Response holds the expiry text. Otherwise
	 * Response holds the body on a 2xx status; on any other status it holds the HTTP status
	 * message and the body is closed.
	 */
	public static GetResponse Get(String url){

		LogUtil.d("WebService", "Get: " + url);

		GetResponse getResponse = new GetResponse();

		if(DateUtil.isAppExpired()){
			getResponse.Success = false;
			getResponse.Response = "This app is expired.";
		} else {
			// Each call gets a new client and no tag, so Cancel does not stop these requests.
			OkHttpClient client = new OkHttpClient();
			Request httpRequest = new Request.Builder()
					.url(url)
					.build();

			try {
				Response response = client.newCall(httpRequest).execute();
				if (!response.isSuccessful()) {
					response.body().close();
					getResponse.Success = false;
					getResponse.Response = response.message();
				} else {
					getResponse.Response = response.body().string();
					getResponse.Success = true;
				}

				LogUtil.d("WebService", "Get: " + getResponse.Response);

			} catch (IOException e) {
				LogUtil.e("WebService", e.getMessage(), e.getStackTrace());
			}
		}

		return getResponse;
	}

	public static void Cancel(){

		LogUtil.i("WebService", "CANCEL");

        try {
            // Cancels every call on httpClient tagged request_tag, the tag DownloadImage sets; any
            // exception is ignored.
            httpClient.cancel("request_tag");
        } catch (Exception ignored){

        }
	}

	/**
	 * Blocks until the response is read. The image is decoded only when its SHA-256 hash matches
	 * expectedHash, ignoring case. On a mismatch, resultHash still holds the computed hash and
	 * success is false. Every outcome, an IOException included, goes to AsyncDownloadCommunicator
	 * before the result is returned.
	 */
	public static ImageDownloadResult DownloadImage(String deviceName, FrameDetails frameDetails, String imageDownloaded, String url, String expectedHash){

		LogUtil.d("WebService", "DownloadImage    : " + imageDownloaded);
		LogUtil.d("WebService", "deviceName       : " + deviceName);
		LogUtil.d("WebService", "url              : " + url);
		LogUtil.d("WebService", "expectedHash     : " + expectedHash);

		ImageDownloadResult r = new ImageDownloadResult();
		r.deviceName = deviceName;
		r.imageDownloaded = imageDownloaded;
		r.frameDetails = frameDetails;

		final Request httpRequest = new Request.Builder()
				.url(url)
				.tag("request_tag")
				.build();

		try {
			Response response = httpClient.newCall(httpRequest).execute();

			if (!response.isSuccessful()) {
				LogUtil.w("WebService", "!response.isSuccessful()");
				response.body().close();
				// A non-2xx status gives an empty hash and no bitmap.
				r.resultHash = "";
				r.bitmap = null;
				r.success = false;
			} else {
				byte[] contents = response.body().bytes();

				String hash = CryptoUtil.getHash(contents, CryptoUtil.algo.SHA256);

				if(!hash.equalsIgnoreCase(expectedHash)){
					LogUtil.w("WebService", "DOWNLOAD VERF [HASH]: FAIL!!!");
					LogUtil.w("WebService", "DOWNLOAD VERF [HASH]: \n\t" + imageDownloaded + "\n\t" + url + "\n\tExpected Hash:  \t" + expectedHash + "\n\tCalculated Hash:\t" + hash);
				}

				r.resultHash = hash;

				if(hash.equalsIgnoreCase(expectedHash)) {
					r.bitmap = BitmapFactory.decodeByteArray(contents, 0, contents.length);
					r.success = true;
				} else {
					r.success = false;
				}
			}

			LogUtil.d("WebService", "r.success        : " + r.success);
			LogUtil.d("WebService", "r.deviceName     : " + r.deviceName);
			LogUtil.d("WebService", "r.imageDownloaded: " + r.imageDownloaded);
			LogUtil.d("WebService", "r.resultHash     : " + r.resultHash);

			if(r.success)
				LogUtil.d("WebService", "height x width   : " + r.bitmap.getHeight() + "x" + r.bitmap.getWidth());

		} catch (IOException e) {
			r.success = false;
			LogUtil.w("WebService", "DOWNLOAD FAILED\n\t" + deviceName + "\n\t" + imageDownloaded + "\n\t" + url);
			LogUtil.e("WebService", e.getMessage(), e.getStackTrace());
		}

		AsyncDownloadCommunicator.getInstance().changeState(r);

		return r;
	}
}
