/*
 * Carries the outcome of one image download: the hash, success flag, image name, decoded bitmap
 * and the device and frame it belongs to.
 */
package com.soldalor.pss_common_library.objects;

import android.graphics.Bitmap;

public class ImageDownloadResult {
    public String resultHash;
    public boolean success;
    public String imageDownloaded;
    public Bitmap bitmap;
    public String deviceName;
    public FrameDetails frameDetails;
}
