/*
 * Keeps a device's selection in step with its card checkbox. Each change is copied to the
 * FrameList, the holder's box and the saved preferences, and the list then goes to
 * UpdateActivity.updateFrameList unless a download is running. The adapter makes a new instance on
 * each bind, so the captured list, holder, position and type belong to the row as it was when
 * bound.
 */
package com.soldalor.pss_common_library.adapters;

import android.widget.CompoundButton;

import com.soldalor.pss_common_library.MainActivity;
import com.soldalor.pss_common_library.UpdateActivity;
import com.soldalor.pss_common_library.objects.DeviceCardViewHolder;
import com.soldalor.pss_common_library.objects.FrameList;
import com.soldalor.pss_common_library.utils.LogUtil;

final class DeviceCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SelectedDevicesAdapter adapter;
    final FrameList frameList;
    final DeviceCardViewHolder holder;
    final int position;
    final MainActivity.DeviceType deviceType;

    DeviceCheckedListener(SelectedDevicesAdapter selectedAdapter, FrameList list, DeviceCardViewHolder deviceHolder, int i, MainActivity.DeviceType type) {
        adapter = selectedAdapter;
        frameList = list;
        holder = deviceHolder;
        position = i;
        deviceType = type;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        frameList.isSelected = isChecked;
        // The box already holds isChecked, so this call leaves its state unchanged and fires no
        // second callback.
        holder.isSelected.setChecked(isChecked);
        LogUtil.d("SelectedDevicesAdapter", "CHECKED PRS: " + String.valueOf(isChecked));
        LogUtil.d("SelectedDevicesAdapter", "POSITION   : " + String.valueOf(position));
        LogUtil.d("SelectedDevicesAdapter", "FL DEVICE  : " + frameList.DeviceName);
        // The position is used only here, to log the device found at the bound index beside the
        // bound list's device.
        LogUtil.d("SelectedDevicesAdapter", "POS DEVICE : " + SelectedDevicesAdapter.frameLists.get(position).DeviceName);
        if (isChecked) {
            SelectedDevicesAdapter.preferences.addSelectedDevice(deviceType);
        } else {
            SelectedDevicesAdapter.preferences.removeSelectedDevice(deviceType);
        }
        // While a download is running the choice is still saved, but the list is not passed on.
        if (!UpdateActivity.m_downloadInProgress) {
            SelectedDevicesAdapter.updateActivity.updateFrameList(frameList);
        }
    }
}
