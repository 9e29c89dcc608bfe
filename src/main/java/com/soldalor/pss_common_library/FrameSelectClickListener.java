/*
 * Switches the current screen to the frame named by the clicked view's tag, saves the screen back
 * to SessionData, then refreshes the screen and rebuilds the device picker.
 */
package com.soldalor.pss_common_library;

import android.view.View;

import com.soldalor.pss_common_library.objects.FrameDetails;
import com.soldalor.pss_common_library.utils.LogUtil;

final class FrameSelectClickListener implements View.OnClickListener {

    final private MainActivity activity;

    FrameSelectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SessionData sessionData = SessionData.getInstance(activity);
        SessionData.CurrentScreen currentScreen = sessionData.getCurrentScreen();
        //generate new token
        sessionData.generateSessionToken();

        // Each frame view must carry a tag whose string form is the frame name. The token above is
        // generated even when the same frame is clicked again.
        String frameName = v.getTag().toString();
        LogUtil.d("MainActivity", "NEW FRAME: " + frameName);
        if (!currentScreen.frameDetails.FrameName.equalsIgnoreCase(frameName)) {
            FrameDetails newFrameDetail
                    = SessionData.getFrameList(currentScreen.deviceType)
                    .getFrameDetail(frameName);
            // If the name is not in the device type's frame list, the old frame stays, but the
            // screen is still saved and refreshed.
            if (newFrameDetail != null) {
                currentScreen.frameDetails = newFrameDetail;
            }
            sessionData.setCurrentScreen(currentScreen);
            activity.refreshScreen();
            activity.populateDevicePicker();
        }
    }
}
