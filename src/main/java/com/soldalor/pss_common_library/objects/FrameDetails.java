/*
 * Describes one device frame: its layout numbers, orientation and up to four images (frame, glare,
 * shadow, drop shadow), each with a file name, URL, hash, pending flag and bad-download flag. An
 * image counts as present when its URL is non-empty, and the has checks drive readiness, cleanup,
 * counting and download selection here and in FrameList. getHash() gives the frame's identity,
 * used by DevicesList to find and merge records.
 */
package com.soldalor.pss_common_library.objects;

import com.soldalor.pss_common_library.MainActivity;
import com.soldalor.pss_common_library.SessionData;
import com.soldalor.pss_common_library.utils.CryptoUtil;
import com.soldalor.pss_common_library.utils.FileUtil;
import com.soldalor.pss_common_library.utils.ImageUtil;
import com.soldalor.pss_common_library.utils.LogUtil;
import com.soldalor.pss_common_library.utils.MyStringBuilder;

import java.io.File;

public class FrameDetails {

    /**
     * Left, Height, Down and Width hold the frame's placement numbers; Merge() never overwrites
     * them.
     */
    public int Left;
    public int Height;
    public int Down;
    public int Width;
    public boolean Double;
    public String Orientation = "";
    public String FrameName = "";
    public long SizeInKb;

    public String FrameImage = "";
    public String FrameUrl = "";
    public String GlareImage = "";
    public String GlareUrl = "";
    public String ShadowImage = "";
    public String ShadowUrl = "";
    public String DropShadowImage = "";
    public String DropShadowUrl = "";
    /**
     * Hashes start as "XXX" until a record supplies real values.
     */
    public String FrameHash = "XXX";
    public String GlareHash = "XXX";
    public String ShadowHash = "XXX";
    public String DropShadowHash = "XXX";
    /**
     * An IsUpdated flag set true marks an image as still to be downloaded: FrameList.markAsDeleted
     * sets it and getNextFrameDetailToDownload picks frames that have one set.
     */
    public boolean FrameIsUpdated = false;
    public boolean GlareIsUpdated = false;
    public boolean ShadowIsUpdated = false;
    public boolean DropShadowIsUpdated = false;
    public boolean layoutTweak = false;

    /**
     * A bad-download flag keeps its image from being chosen for download until
     * DevicesList.resetBadDownloadFlags clears it.
     */
    public boolean BadFrameDownload = false;
    public boolean BadGlareDownload = false;
    public boolean BadShadowDownload = false;
    public boolean BadDropShadowDownload = false;

    /**
     * Presence is judged by the URL, not the local file name, so a frame with a name but no URL
     * counts as having no such image.
     */
    public boolean hasFrameImage(){
        return !FrameUrl.isEmpty();
    }
    public boolean hasGlareImage(){
        return !GlareUrl.isEmpty();
    }
    public boolean hasShadowImage(){
        return !ShadowUrl.isEmpty();
    }
    public boolean hasDropShadowImage(){
        return !DropShadowUrl.isEmpty();
    }

    /**
     * Naked devices show the glare image as the thumbnail, all others the frame image; if building
     * the thumbnail throws, the path of the frame image's assets file is returned instead.
     */
    public String getThumbUrl(MainActivity.DeviceType deviceType)
    {
        String resultUrl = "";
        try
        {
            if(deviceType == MainActivity.DeviceType.Naked)
            {
                resultUrl = FileUtil.getDeviceThumb(GlareImage);
            }
            else {
                resultUrl = FileUtil.getDeviceThumb(FrameImage);
            }
        }
        catch (Exception ex)
        {
            LogUtil.e("frameDetails.getThumbUrl", ex.getMessage(), ex.getStackTrace());

            resultUrl = FileUtil.getAssetsFile(this.FrameImage).getAbsolutePath();
        }
        return resultUrl;
    }

    /**
     * Lower-casing first makes the test case-insensitive, so a name like "Phone_3D_Black" counts
     * as 3D.
     */
    public boolean is3dFrame(){
        return this.FrameName.toLowerCase().contains("_3d");
    }

    public boolean isChameleonFrame(){
        return this.FrameName.toLowerCase().contains("chameleon");
    }

    /**
     * Keeps a per-key attempt count in the session map: a key seen for the first time is stored as
     * 1, and each later call adds one.
     */
    public void incrementDownloadAttempts(String hashKey){
        int attempts = 0;
        if(SessionData.getInstance().downloads.containsKey(hashKey)){
            attempts = SessionData.getInstance().downloads.get(hashKey);
        }
        attempts++;
        SessionData.getInstance().downloads.put(hashKey, attempts);
    }

    /**
     * Deletes the local file of each present image whose bitmap fails validation; images without a
     * URL are not checked.
     */
    public void RemoveDeadFiles(){
        if(hasFrameImage()) {
            File f = FileUtil.getAssetsFile(FrameImage);
            if (!ImageUtil.isBitmapValid(f)) {
                FileUtil.deleteFile(f);
                LogUtil.i("FrameDetails", "DELETED CORRUPTED FILE: " + FrameImage);
            }
        }
        if(hasGlareImage()) {
            File f = FileUtil.getAssetsFile(GlareImage);
            if (!ImageUtil.isBitmapValid(f)) {
                FileUtil.deleteFile(f);
                LogUtil.i("FrameDetails", "DELETED CORRUPTED FILE: " + GlareImage);
            }
        }
        if(hasShadowImage()) {
            File f = FileUtil.getAssetsFile(ShadowImage);
            if (!ImageUtil.isBitmapValid(f)) {
                FileUtil.deleteFile(f);
                LogUtil.i("FrameDetails", "DELETED CORRUPTED FILE: " + ShadowImage);
            }
        }
        if(hasDropShadowImage()) {
            File f = FileUtil.getAssetsFile(DropShadowImage);
            if (!ImageUtil.isBitmapValid(f)) {
                FileUtil.deleteFile(f);
                LogUtil.i("FrameDetails", "DELETED CORRUPTED FILE: " + DropShadowImage);
            }
        }
    }

    /**
     * The frame image must always be a valid bitmap, while shadow, drop shadow and glare need to
     * be valid only when their URLs are set.
     */
    public boolean isReadyToUse(){
        return ImageUtil.isBitmapValid(FrameImage) &&
                ((!hasShadowImage() || ImageUtil.isBitmapValid(ShadowImage))) &&
                ((!hasDropShadowImage() || ImageUtil.isBitmapValid(DropShadowImage))) &&
                ((!hasGlareImage() || ImageUtil.isBitmapValid(GlareImage)));
    }

    /**
     * Joins the four image names with "::" and HMACs the result, so frame "a.png", glare "b.png"
     * and no shadows hash the string "a.png::b.png::::"; changing any image name changes the
     * identity.
     */
    public String getHash()
    {
        String imageHashes = "";
        imageHashes += this.FrameImage + "::";
        imageHashes += this.GlareImage + "::";
        imageHashes += this.ShadowImage + "::";
        imageHashes += this.DropShadowImage;
        String imageHashesEn = CryptoUtil.getHMAC(imageHashes);
        return imageHashesEn;
    }

    /**
     * Copies the name and every image's file name, URL, hash and pending flag, but keeps this
     * frame's layout numbers, orientation, size, layoutTweak and bad-download flags.
     */
    public void Merge(FrameDetails fd) {
        this.FrameName = fd.FrameName;
        this.FrameImage = fd.FrameImage;
        this.FrameUrl = fd.FrameUrl;
        this.FrameHash = fd.FrameHash;
        this.FrameIsUpdated = fd.FrameIsUpdated;
        this.GlareImage = fd.GlareImage;
        this.GlareUrl = fd.GlareUrl;
        this.GlareHash = fd.GlareHash;
        this.GlareIsUpdated = fd.GlareIsUpdated;
        this.ShadowImage = fd.ShadowImage;
        this.ShadowUrl = fd.ShadowUrl;
        this.ShadowHash = fd.ShadowHash;
        this.ShadowIsUpdated = fd.ShadowIsUpdated;
        this.DropShadowImage = fd.DropShadowImage;
        this.DropShadowUrl = fd.DropShadowUrl;
        this.DropShadowHash = fd.DropShadowHash;
        this.DropShadowIsUpdated = fd.DropShadowIsUpdated;
    }

    /**
     * Logs the name, then file name, URL, hash and pending flag of each of the four images, one
     * value per line.
     */
    public void dumpData()
    {
        MyStringBuilder sb = new MyStringBuilder();

        sb.appendLine(FrameName);
        sb.appendLine(FrameImage);
        sb.appendLine(FrameUrl);
        sb.appendLine(FrameHash);
        sb.appendLine(FrameIsUpdated);

        sb.appendLine(GlareImage);
        sb.appendLine(GlareUrl);
        sb.appendLine(GlareHash);
        sb.appendLine(GlareIsUpdated);

        sb.appendLine(ShadowImage);
        sb.appendLine(ShadowUrl);
        sb.appendLine(ShadowHash);
        sb.appendLine(ShadowIsUpdated);

        sb.appendLine(DropShadowImage);
        sb.appendLine(DropShadowUrl);
        sb.appendLine(DropShadowHash);
        sb.appendLine(DropShadowIsUpdated);

        LogUtil.d("dumpData", sb.toString());
    }
}
