/*
 * Renders the update screen's device list, one FrameList per row, using the card_selected_device
 * layout. Non-device entries show only a heading. Device entries show progress, percent, status
 * text, a checkbox, a delete action and a debug action. Those actions are wired to small listeners
 * that reach back through this class's static updateActivity, preferences and frameLists, so the
 * adapter constructed most recently supplies them to every listener.
 */
package com.soldalor.pss_common_library.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldalor.pss_common_library.MainActivity;
import com.soldalor.pss_common_library.R;
import com.soldalor.pss_common_library.UpdateActivity;
import com.soldalor.pss_common_library.objects.DeviceCardViewHolder;
import com.soldalor.pss_common_library.objects.FrameList;
import com.soldalor.pss_common_library.utils.FontUtil;
import com.soldalor.pss_common_library.utils.LogUtil;
import com.soldalor.pss_common_library.utils.PreferencesUtil;

import java.util.List;

public class SelectedDevicesAdapter extends ArrayAdapter<FrameList> {
    private static LayoutInflater inflater;
    /**
     * DeviceCheckedListener also reads this list, to log the device at its bound position.
     */
    static List<FrameList> frameLists;
    static PreferencesUtil preferences;
    static UpdateActivity updateActivity;

    public SelectedDevicesAdapter(Activity activity, int resource, List<FrameList> list) {
        super(activity, resource, list);
        updateActivity = (UpdateActivity) activity;
        frameLists = list;
        inflater = activity.getLayoutInflater();
        // One PreferencesUtil is built per adapter and shared statically with the checkbox and
        // delete listeners, which save the selected devices through it.
        preferences = new PreferencesUtil(updateActivity);
        LogUtil.i("SelectedDevicesAdapter", "SelectedDevicesAdapter");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.card_selected_device, parent, false);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.card_frame_parent);
        FrameList frameList = frameLists.get(position);
        final MainActivity.DeviceType deviceType = MainActivity.getDeviceType(frameList.DeviceName);
        final DeviceCardViewHolder holder;
        // A DeviceCardViewHolder is cached in the row tag to reuse the two looked-up views;
        // heading rows also store a populated holder, so a recycled heading row can later serve a
        // device.
        if (linearLayout.getTag() == null) {
            holder = new DeviceCardViewHolder();
            holder.deviceName = (TextView) linearLayout.findViewById(R.id.deviceName);
            holder.isSelected = (CheckBox) linearLayout.findViewById(R.id.chkSelected);
        } else {
            holder = (DeviceCardViewHolder) linearLayout.getTag();
        }
        LinearLayout headerLayout = (LinearLayout) linearLayout.findViewById(R.id.llCardHeader);
        LinearLayout dataLayout = (LinearLayout) linearLayout.findViewById(R.id.llDeviceData);
        // Any card type other than Device is drawn as a heading, with the data section hidden.
        if (frameList.getCardType() != FrameList.CardType.Device) {
            headerLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            TextView headingView = (TextView) linearLayout.findViewById(R.id.Heading);
            headingView.setText(frameList.getHeaderText());
            headingView.setTypeface(FontUtil.getRobotoTypeface(FontUtil.enRobotFont.condensedItalic));
            linearLayout.setTag(holder);
        } else {
            headerLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            holder.deviceName.setText(frameList.DeviceName);
            ProgressBar progressBar = (ProgressBar) linearLayout.findViewById(R.id.progressBar);
            progressBar.setMax(100);
            // ProgressBar clamps to 0..100, and the percent text reads the clamped progress back,
            // so it never shows more than 100%.
            progressBar.setProgress(frameList.getUpToDatePercent());
            TextView percentStatus = (TextView) linearLayout.findViewById(R.id.percentStatus);
            percentStatus.setText(String.valueOf(progressBar.getProgress()) + "%");
            TextView updateStatus = (TextView) linearLayout.findViewById(R.id.updateStatus);
            // Gray is set on every bind so that red from a recycled row does not carry over.
            updateStatus.setTextColor(getColor(updateActivity.getApplicationContext(), R.color.gray));
            // An explicit status text wins; otherwise, below 100% the text shows a count such as
            // 12 of 40 assets are current, in red when the device is selected; otherwise it
            // reports all assets current.
            if (!frameList.getStatusText().isEmpty()) {
                updateStatus.setText(frameList.getStatusText());
            } else if (frameList.getUpToDatePercent() < 100) {
                updateStatus.setText(String.valueOf(frameList.downloadedFrames) + " of " + frameList.getTotalFrames() + " assets are current");
                if (frameList.isSelected)
                    updateStatus.setTextColor(getColor(updateActivity.getApplicationContext(), R.color.theme_red));
            } else {
                updateStatus.setText("All " + frameList.getTotalFrames() + " assets are current");
            }
            ProgressBar percentProgressBar = (ProgressBar) linearLayout.findViewById(R.id.percentProgressBar);
            if (!frameList.isUpdating) {
                percentProgressBar.setVisibility(View.INVISIBLE);
            } else {
                percentProgressBar.setVisibility(View.VISIBLE);
            }
            TextView magicNumberUpdateStatus = (TextView) linearLayout.findViewById(R.id.magicNumberUpdateStatus);
            // The layout-tweak note appears only for a selected, fully current device that has a
            // tweak.
            if (frameList.hasLayoutTweak() && frameList.isSelected && frameList.getUpToDatePercent() == 100) {
                magicNumberUpdateStatus.setVisibility(View.VISIBLE);
            } else {
                magicNumberUpdateStatus.setVisibility(View.INVISIBLE);
            }
            // The checkbox is disabled while a download is running.
            holder.isSelected.setEnabled(!UpdateActivity.m_downloadInProgress);
            // The listener is replaced before setChecked, so restoring the state on a recycled row
            // fires this row's listener, not the old one; it still fires when the state differs,
            // repeating the preference write and refresh.
            holder.isSelected.setOnCheckedChangeListener(new DeviceCheckedListener(this, frameList, holder, position, deviceType));
            holder.isSelected.setChecked(frameList.isSelected);
            TextView tvDelete = (TextView) linearLayout.findViewById(R.id.tvDelete);
            // Delete is offered only when at least one frame is downloaded and the device is not
            // Generic.
            if (frameList.downloadedFrames > 0 && deviceType != MainActivity.DeviceType.Generic) {
                tvDelete.setVisibility(View.VISIBLE);
            } else {
                tvDelete.setVisibility(View.GONE);
            }
            tvDelete.setOnClickListener(new DeleteClickListener(this, frameList, holder, deviceType));
            // Jack it up is a debug tool
            linearLayout.findViewById(R.id.jackItUp).setVisibility(MainActivity.m_debugMode ? View.VISIBLE : View.GONE);
            ((TextView) linearLayout.findViewById(R.id.jackItUp)).setOnClickListener(new JackItUpClickListener(this, frameList, deviceType));
            // The holder goes into the tag so the next bind of this recycled row can reuse it.
            linearLayout.setTag(holder);
        }
        return linearLayout;
    }

    /**
     * Resolves a colour resource id to its int value through ContextCompat.getColor.
     */
    public static final int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
