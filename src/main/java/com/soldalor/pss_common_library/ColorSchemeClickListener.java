/*
 * Maps a clicked view's id to a color scheme name and passes it to MainActivity.updateColorScheme,
 * after first generating a new session token on every click.
 */
package com.soldalor.pss_common_library;

import android.view.View;

final class ColorSchemeClickListener implements View.OnClickListener {
    final MainActivity activity;

    ColorSchemeClickListener(final MainActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(final View view) {
        // The token is regenerated even when the click changes nothing, for example a paid-only
        // option when isPaidApp is false, or an id that matches no branch.
        SessionData.getInstance(activity).generateSessionToken();
        final int id = view.getId();
        // Only the vibrant and custom options skip the isPaidApp check; the five other smart
        // options apply only when isPaidApp returns true.
        if (id == R.id.smart_vibrant) {
            activity.updateColorScheme("SMART_COLOR_VIBRANT");
        } else if (id == R.id.smart_vibrant_light) {
            if (activity.isPaidApp()) {
                activity.updateColorScheme("SMART_COLOR_VIBRANT_LIGHT");
            }
        } else if (id == R.id.smart_vibrant_dark) {
            if (activity.isPaidApp()) {
                activity.updateColorScheme("SMART_COLOR_VIBRANT_DARK");
            }
        } else if (id == R.id.smart_muted) {
            if (activity.isPaidApp()) {
                activity.updateColorScheme("SMART_COLOR_MUTED");
            }
        } else if (id == R.id.smart_muted_light) {
            if (activity.isPaidApp()) {
                activity.updateColorScheme("SMART_COLOR_MUTED_LIGHT");
            }
        } else if (id == R.id.smart_muted_dark) {
            if (activity.isPaidApp()) {
                activity.updateColorScheme("SMART_COLOR_MUTED_DARK");
            }
        } else if (id == R.id.custom_color) {
            activity.updateColorScheme("USE_CUSTOM_COLOR");
        }
    }
}
