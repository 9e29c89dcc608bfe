/*
 * Indexes a device's frame lists and finds, updates or resets the FrameDetails inside them. Frames
 * are identified by FrameDetails.getHash(), compared ignoring case, so two entries with the same
 * four image names count as the same frame. Updates are written back through
 * MainActivity.saveFrameList for the one list that changed.
 */
package com.soldalor.pss_common_library.objects;

import com.soldalor.pss_common_library.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class DevicesList {
    public List<FrameList> FrameList = new ArrayList<>();
    public String TimeStamp;

    /**
     * Merges fd into the first frame with a matching hash and saves only that frame's list;
     * foundMatch stops the outer loop after one match, and with no match nothing changes or is
     * saved.
     */
    public void updateFrameDetails(FrameDetails fd) {
        boolean foundMatch = false;
        for (FrameList currentFrameList : FrameList) {
            if (foundMatch) break;
            for (FrameDetails currentFrameDetails : currentFrameList.FrameDetailsList) {
                if (currentFrameDetails.getHash().equalsIgnoreCase(fd.getHash())) {
                    currentFrameDetails.Merge(fd);
                    MainActivity.saveFrameList(currentFrameList);
                    foundMatch = true;
                    break;
                }
            }
        }
    }

    public void RemoveDeadFiles() {

    }

    /**
     * Matches a list when its DeviceName equals the enum constant's toString() ignoring case; an
     * empty FrameList yields false.
     */
    public boolean isKnownDeviceType(MainActivity.DeviceType deviceType) {
        boolean result = false;
        for (FrameList fl : FrameList) {
            if (fl.DeviceName.equalsIgnoreCase(deviceType.toString()))
                return true;
        }
        return result;
    }

    /**
     * Returns the list holding the first frame whose hash matches fd's, or null when none does.
     */
    public FrameList getFrameList(FrameDetails fd) {
        FrameList returnFl = null;
        boolean foundMatch = false;
        for (FrameList fl : FrameList) {
            if (foundMatch) break;
            for (FrameDetails fl_fd : fl.FrameDetailsList) {
                if (fl_fd.getHash().equalsIgnoreCase(fd.getHash())) {
                    returnFl = fl;
                    foundMatch = true;
                    break;
                }
            }
        }
        return returnFl;
    }

    /**
     * Clears isUpdating on every list, which FrameList.getNextFrameDetailToDownload sets again
     * whenever a list still has pending work.
     */
    public void resetUpdateFlags() {
        for (FrameList fl : FrameList) {
            fl.isUpdating = false;
        }
    }

    /**
     * Clearing all four bad-download flags makes every failed image eligible again in
     * FrameList.getNextFrameDetailToDownload.
     */
    public void resetBadDownloadFlags() {
        for (FrameList fl : FrameList) {
            for (FrameDetails fd : fl.FrameDetailsList) {
                fd.BadFrameDownload = false;
                fd.BadGlareDownload = false;
                fd.BadShadowDownload = false;
                fd.BadDropShadowDownload = false;
            }
        }
    }
}
