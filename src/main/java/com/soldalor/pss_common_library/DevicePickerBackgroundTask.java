/*
 * Colors the device picker's background from the saved smart-color preference when no custom image
 * is in use. The preference string selects either the custom color or one of six palette colors of
 * the current screen. With a custom image enabled, the view is left untouched.
 */
package com.soldalor.pss_common_library;

import android.widget.ImageView;

final class DevicePickerBackgroundTask implements Runnable {
    private final MainActivity                      activity;
    private final SessionData                       sessionData;
    private final SessionData.CurrentScreen         screen;

    DevicePickerBackgroundTask(MainActivity activity, SessionData sessionData, SessionData.CurrentScreen screen) {
        this.activity = activity;
        this.sessionData = sessionData;
        this.screen = screen;
    }

    @Override
    public final void run() {
        ImageView devicePickerBackground = (ImageView)activity.findViewById(R.id.devicePickerBackground);
        if (!sessionData.getUseCustomImage()) {
            // Clearing the drawable lets the chosen background color show through.
            devicePickerBackground.setImageDrawable(null);
            // Each check is separate, but the preference keys are distinct, so at most one
            // matches; matching ignores case. An unrecognised value leaves the previous background
            // color in place, for example "SMART_COLOR_DARK" matches none of the seven keys.
            if (sessionData.getSmartColorPreference().equalsIgnoreCase("USE_CUSTOM_COLOR")) {
                devicePickerBackground.setBackgroundColor(sessionData.getCustomBackgroundColor());
            }
            if (sessionData.getSmartColorPreference().equalsIgnoreCase("SMART_COLOR_VIBRANT")) {
                devicePickerBackground.setBackgroundColor(screen.getColor(screen.COLOR_ID_VIBRANT));
            }
            if (sessionData.getSmartColorPreference().equalsIgnoreCase("SMART_COLOR_VIBRANT_LIGHT")) {
                devicePickerBackground.setBackgroundColor(screen.getColor(screen.COLOR_ID_VIBRANT_LIGHT));
            }
            if (sessionData.getSmartColorPreference().equalsIgnoreCase("SMART_COLOR_VIBRANT_DARK")) {
                devicePickerBackground.setBackgroundColor(screen.getColor(screen.COLOR_ID_VIBRANT_DARK));
            }
            if (sessionData.getSmartColorPreference().equalsIgnoreCase("SMART_COLOR_MUTED")) {
                devicePickerBackground.setBackgroundColor(screen.getColor(screen.COLOR_ID_MUTED));
            }
            if (sessionData.getSmartColorPreference().equalsIgnoreCase("SMART_COLOR_MUTED_LIGHT")) {
                devicePickerBackground.setBackgroundColor(screen.getColor(screen.COLOR_ID_MUTED_LIGHT));
            }
            if (sessionData.getSmartColorPreference().equalsIgnoreCase("SMART_COLOR_MUTED_DARK")) {
                devicePickerBackground.setBackgroundColor(screen.getColor(screen.COLOR_ID_MUTED_DARK));
            }
        }
    }
}
