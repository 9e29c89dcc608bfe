/*
 * Groups a device's FrameDetails under its DeviceName and turns their per-image flags into
 * download progress, update status and the next frame to fetch. Counts are per image, so one frame
 * with frame, glare and shadow URLs counts three. The same class also serves as a card in a list:
 * cardType and getHeaderText() let an instance stand for a section header instead of a device.
 */
package com.soldalor.pss_common_library.objects;

import com.soldalor.pss_common_library.MainActivity;
import com.soldalor.pss_common_library.utils.LogUtil;
import com.soldalor.pss_common_library.utils.MyStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class FrameList {

    public String DeviceName = "";
    public List<FrameDetails> FrameDetailsList = new ArrayList<>();
    /**
     * DownloadedBytes and downloadedFrames track download progress; markAsDeleted resets
     * downloadedFrames to zero.
     */
    public int DownloadedBytes = 0;
    public int downloadedFrames = 0;
    public boolean isSelected = false;
    public boolean isNew = false;
    public boolean isKnown = false;
    public boolean isUpdating = false;
    public boolean failedDownload = false;
    /**
     * Recomputed from scratch on every getTotalFrames() call rather than kept current.
     */
    private int totalFrameCount = 0;

    private String statusText = "";

    /**
     * The header types label list sections; Device, the default, marks a real device card.
     */
    public enum CardType {UpdateHeader, NewDevicesHeader, SubscribedHeader, OthersHeader, Device};
    private CardType cardType = CardType.Device;

    /**
     * True as soon as any frame has layoutTweak set; getHasUpdates treats that as a pending update
     * even at 100 percent.
     */
    public boolean hasLayoutTweak() {
        boolean result = false;
        for (FrameDetails fd : this.FrameDetailsList) {
            if (fd.layoutTweak) return true;
        }
        return result;
    }

    public void unTweak() {
        for (FrameDetails fd : this.FrameDetailsList) {
            fd.layoutTweak = false;
        }
    }

    /**
     * Keeps, in list order, frames whose Orientation equals the enum's toString() ignoring case
     * and whose images pass isReadyToUse.
     */
    public List<FrameDetails> getValidFrames(MainActivity.Orientation desiredOrientation){
        List<FrameDetails> frames = new ArrayList<>();
        for (FrameDetails frameDetailse : this.FrameDetailsList){
            if(frameDetailse.Orientation.equalsIgnoreCase(desiredOrientation.toString())){
                if(frameDetailse.isReadyToUse()){
                    frames.add(frameDetailse);
                }
            }
        }
        return frames;
    }

    /**
     * Returns the first frame whose name matches ignoring case, or null for an empty list or no
     * match.
     */
    public FrameDetails getFrameDetail(String frameName){
        FrameDetails dtl = null;
        if(this.FrameDetailsList.size() == 0)
            return dtl;

        for (FrameDetails frameDetailse : this.FrameDetailsList){
            if(frameDetailse.FrameName.equalsIgnoreCase(frameName)) {
                dtl = frameDetailse;
                break;
            }
        }
        return dtl;
    }

    /**
     * Marks every present image as pending, so after deletion the whole device downloads again and
     * getUpToDatePercent drops to 0.
     */
    public void markAsDeleted(){
        downloadedFrames = 0;
        isSelected = false;

        for(FrameDetails frameDetails : this.FrameDetailsList){

            if(frameDetails.hasFrameImage())
                frameDetails.FrameIsUpdated = true;

            if(frameDetails.hasGlareImage())
                frameDetails.GlareIsUpdated = true;

            if(frameDetails.hasShadowImage())
                frameDetails.ShadowIsUpdated = true;

            if(frameDetails.hasDropShadowImage())
                frameDetails.DropShadowIsUpdated = true;
        }
    }

    /**
     * Counts present images across all frames; for example, two frames with three and two image
     * URLs give 5.
     */
    public int getTotalFrames(){
        this.totalFrameCount = 0;
        for(FrameDetails frameDetails : this.FrameDetailsList){

            if(frameDetails.hasFrameImage())
                totalFrameCount++;

            if(frameDetails.hasGlareImage())
                totalFrameCount++;

            if(frameDetails.hasShadowImage())
                totalFrameCount++;

            if(frameDetails.hasDropShadowImage())
                totalFrameCount++;
        }
        return totalFrameCount;
    }

    /**
     * Counts present images not pending download and divides by getTotalFrames(): with 3 images
     * and 1 pending, 2 / 3 * 100 = 66.67, truncated to 66; with no images the double division is 0
     * / 0, NaN, which casts to 0.
     */
    public int getUpToDatePercent(){

        int percent;
        int total = 0;
        for(FrameDetails frameDetails : this.FrameDetailsList){

            if(frameDetails.hasFrameImage())
                if(!frameDetails.FrameIsUpdated)
                    total++;

            if(frameDetails.hasGlareImage())
                if(!frameDetails.GlareIsUpdated)
                    total++;

            if(frameDetails.hasShadowImage())
                if(!frameDetails.ShadowIsUpdated)
                    total++;

            if(frameDetails.hasDropShadowImage())
                if(!frameDetails.DropShadowIsUpdated)
                    total++;
        }
        double up = total;
        double down = getTotalFrames();

        double result = (up / down) * 100;

        percent = (int)result;

        return percent;
    }

    /**
     * Anything below 100 percent, including the 0 returned for a list with no images, or any
     * layout tweak, counts as having updates.
     */
    public boolean getHasUpdates(){
        boolean result = false;
        if(getUpToDatePercent() != 100 || hasLayoutTweak())
            result = true;

        return result;
    }

    public String getStatusText(){
        return this.statusText;
    }

    public void setStatusText(String status){
        this.statusText = status;
    }

    public CardType getCardType(){
        return this.cardType;
    }

    public void setCardType(CardType type){
        this.cardType = type;
    }

    /**
     * Maps each header type to its section title; Device cards fall through to the placeholder
     * text.
     */
    public String getHeaderText(){
        String result = "";

        if(this.cardType == CardType.UpdateHeader)
            result = "Updates available";
        else if(this.cardType == CardType.NewDevicesHeader)
            result = "New devices";
        else if(this.cardType == CardType.SubscribedHeader)
            result = "Up to date";
        else if(this.cardType == CardType.OthersHeader)
            result = "Not subscribed";
        else
            result = "[should not see]";
        return result;
    }

    /**
     * Returns the first frame in list order with at least one image both pending and not marked
     * bad, and sets isUpdating to whether one was found, so calling it also updates that flag.
     */
    public FrameDetails getNextFrameDetailToDownload(){
        FrameDetails results = null;

        for (FrameDetails fd : this.FrameDetailsList) {
            if ((fd.FrameIsUpdated == true && fd.BadFrameDownload == false) ||
                (fd.GlareIsUpdated == true && fd.BadGlareDownload == false) ||
                (fd.ShadowIsUpdated == true && fd.BadShadowDownload == false) ||
                (fd.DropShadowIsUpdated == true && fd.BadDropShadowDownload == false)) {
                results = fd;
                break;
            }
        }
        this.isUpdating = (results != null);
        return results;
    }

    /**
     * Logs one block per frame with the device name and each image's file name, hash, URL and
     * pending flag.
     */
    public void printDeviceImages(){
        for (FrameDetails fd : this.FrameDetailsList) {
            MyStringBuilder sb = new MyStringBuilder();
            sb.appendLine("");
            sb.appendLine("**********************************************");
            sb.appendLine(this.DeviceName);

            sb.appendLine("");
            sb.appendLine(fd.FrameName);
            sb.appendLine("");
            sb.appendLine(fd.FrameImage);
            sb.appendLine(fd.FrameHash);
            sb.appendLine(fd.FrameUrl);
            sb.appendLine(fd.FrameIsUpdated);

            sb.appendLine("");
            sb.appendLine(fd.GlareImage);
            sb.appendLine(fd.GlareHash);
            sb.appendLine(fd.GlareUrl);
            sb.appendLine(fd.GlareIsUpdated);

            sb.appendLine("");
            sb.appendLine(fd.ShadowImage);
            sb.appendLine(fd.ShadowHash);
            sb.appendLine(fd.ShadowUrl);
            sb.appendLine(fd.ShadowIsUpdated);

            sb.appendLine("");
            sb.appendLine(fd.DropShadowImage);
            sb.appendLine(fd.DropShadowHash);
            sb.appendLine(fd.DropShadowUrl);
            sb.appendLine(fd.DropShadowIsUpdated);
            sb.appendLine("**********************************************");

            LogUtil.d("FrameList", sb.toString());
        }
    }
}
