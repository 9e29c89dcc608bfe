/*
 * Clears one device's downloaded images on the update screen. It deletes the files, marks the
 * frame list deleted, syncs the card checkbox, drops the device from the saved selection, then
 * toasts and passes the list to UpdateActivity.updateFrameList.
 */
package com.soldalor.pss_common_library.adapters;

import android.view.View;

import com.soldalor.pss_common_library.MainActivity;
import com.soldalor.pss_common_library.UpdateActivity;
import com.soldalor.pss_common_library.objects.DeviceCardViewHolder;
import com.soldalor.pss_common_library.objects.FrameList;
import com.soldalor.pss_common_library.utils.FileUtil;

final class DeleteClickListener implements View.OnClickListener {
    final SelectedDevicesAdapter adapter;
    final FrameList frameList;
    final DeviceCardViewHolder holder;
    final MainActivity.DeviceType deviceType;

    DeleteClickListener(SelectedDevicesAdapter selectedAdapter, FrameList list, DeviceCardViewHolder deviceHolder, MainActivity.DeviceType type) {
        adapter = selectedAdapter;
        frameList = list;
        holder = deviceHolder;
        deviceType = type;
    }

    @Override
    public final void onClick(View view) {
        FileUtil.deleteDeviceImages(frameList);
        frameList.markAsDeleted();
        // The box takes whatever isSelected markAsDeleted left; if that changes its state, this
        // also runs the box's DeviceCheckedListener.
        holder.isSelected.setChecked(frameList.isSelected);
        SelectedDevicesAdapter.preferences.removeSelectedDevice(deviceType);
        UpdateActivity.m_ForceReload = true;
        // Duration 0 is Toast.LENGTH_SHORT.
        SelectedDevicesAdapter.updateActivity.sendToast("Deleted " + deviceType.toString(), 0);
        SelectedDevicesAdapter.updateActivity.updateFrameList(frameList);
        UpdateActivity.m_ForceReload = true;
    }
}
