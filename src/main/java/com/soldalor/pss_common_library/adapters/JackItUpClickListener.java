package com.soldalor.pss_common_library.adapters;

import android.view.View;
import android.widget.Toast;

import com.soldalor.pss_common_library.MainActivity;
import com.soldalor.pss_common_library.UpdateActivity;
import com.soldalor.pss_common_library.objects.FrameDetails;
import com.soldalor.pss_common_library.objects.FrameList;
import com.soldalor.pss_common_library.utils.FileUtil;

import java.util.Iterator;

/**
 * Deletes a device's images and marks every frame as out of date.
 */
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
        FileUtil.deleteDeviceImages(frameList);
        // Spoil every frame hash, so a stored copy no longer matches the service's
        Iterator<FrameDetails> frameDetails = frameList.FrameDetailsList.iterator();
        while (frameDetails.hasNext()) {
            FrameDetails frameDetail = frameDetails.next();
            frameDetail.FrameHash = "all_jacked_up";
        }
        // Every image is flagged for download, none counted current. Unlike delete, the checkbox
        // and saved selection are left unchanged.
        boolean selected = frameList.isSelected;
        frameList.markAsDeleted();
        frameList.isSelected = selected;
        SelectedDevicesAdapter.updateActivity.sendToast("Jacked " + deviceType.toString(), Toast.LENGTH_SHORT);
        UpdateActivity.m_ForceReload = true;
        SelectedDevicesAdapter.updateActivity.updateFrameList(frameList);
    }
}
