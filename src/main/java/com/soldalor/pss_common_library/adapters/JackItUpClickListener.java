/*
 * Makes one device's assets look stale. It deletes the device images, overwrites every frame hash,
 * zeroes the downloaded count, then toasts, raises UpdateActivity's force-reload flag and passes
 * the list to updateFrameList. The button that triggers it is shown only while
 * MainActivity.m_debugMode is on.
 */
package com.soldalor.pss_common_library.adapters;

import android.view.View;
import android.widget.Toast;

import com.soldalor.pss_common_library.MainActivity;
import com.soldalor.pss_common_library.UpdateActivity;
import com.soldalor.pss_common_library.objects.FrameDetails;
import com.soldalor.pss_common_library.objects.FrameList;
import com.soldalor.pss_common_library.utils.FileUtil;

import java.util.Iterator;

final class JackItUpClickListener implements View.OnClickListener {
    final SelectedDevicesAdapter adapter;
    final FrameList frameList;
    final MainActivity.DeviceType deviceType;

    JackItUpClickListener(SelectedDevicesAdapter selectedAdapter, FrameList list, MainActivity.DeviceType type) {
        adapter = selectedAdapter;
        frameList = list;
        deviceType = type;
    }

    @Override
    public final void onClick(View view) {
        // Unlike delete, this neither marks the list deleted nor touches the saved selection, so
        // the device stays selected.
        FileUtil.deleteDeviceImages(frameList);
        // Spoil every frame hash so all assets count as outdated
        Iterator<FrameDetails> frameDetails = frameList.FrameDetailsList.iterator();
        while (frameDetails.hasNext()) {
            FrameDetails frameDetail = frameDetails.next();
            frameDetail.FrameHash = "all_jacked_up";
        }
        // The images are deleted, so none of them counts as downloaded.
        frameList.downloadedFrames = 0;
        SelectedDevicesAdapter.updateActivity.sendToast("Jacked " + deviceType.toString(), Toast.LENGTH_SHORT);
        UpdateActivity.m_ForceReload = true;
        SelectedDevicesAdapter.updateActivity.updateFrameList(frameList);
    }
}
