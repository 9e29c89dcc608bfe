/*
 * Fills in and shows the notification panel. It builds comma-separated lists from the session
 * device list, one of new device names and one of selected devices with updates, and hides each
 * label and list pair that is empty. It then reveals the panel and wires the Ok and Ignore
 * buttons.
 */
package com.soldalor.pss_common_library;

import android.view.View;
import android.widget.TextView;

import com.soldalor.pss_common_library.objects.DevicesList;
import com.soldalor.pss_common_library.objects.FrameList;

final class NotificationRunnable implements Runnable {
    final MainActivity activity;

    NotificationRunnable(final MainActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run() {
        final View v = activity.findViewById(R.id.notification);
        final TextView newDevices = (TextView) v.findViewById(R.id.newDevices);
        final TextView newDevicesList = (TextView) v.findViewById(R.id.newDevicesList);
        final TextView updatedDevices = (TextView) v.findViewById(R.id.updatedDevices);
        final TextView updatedDevicesList = (TextView) v.findViewById(R.id.updatedDevicesList);

        final DevicesList devices = SessionData.getDeviceList();
        String ndl = "";
        String udl = "";
        // A device can appear in both lists; for example, new devices A and B give the text A, B.
        for (final FrameList fl : devices.FrameList) {
            if (fl.isNew) {
                if (ndl.length() > 0) ndl += ", ";
                ndl += fl.DeviceName;
            }
            // A device with updates is listed only when it is also selected.
            if (fl.getHasUpdates() && fl.isSelected) {
                if (udl.length() > 0) udl += ", ";
                udl += fl.DeviceName;
            }
        }
        newDevicesList.setText(ndl);
        updatedDevicesList.setText(udl);

        // Pairs are hidden here but never set back to VISIBLE, so a pair hidden on one run stays
        // hidden on later runs unless other code shows it.
        if (ndl.isEmpty()) {
            newDevices.setVisibility(View.GONE);
            newDevicesList.setVisibility(View.GONE);
        }
        if (udl.isEmpty()) {
            updatedDevices.setVisibility(View.GONE);
            updatedDevicesList.setVisibility(View.GONE);
        }
        // Listeners are attached after the reveal; each receives this runnable and reaches the
        // activity through it.
        activity.reveal(activity.findViewById(R.id.notification));
        ((TextView) v.findViewById(R.id.Ok)).setOnClickListener(new NotificationOkClickListener(this));
        ((TextView) v.findViewById(R.id.Ignore)).setOnClickListener(new NotificationIgnoreClickListener(this));
    }
}
