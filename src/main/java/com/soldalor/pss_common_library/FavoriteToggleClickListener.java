/*
 * Toggles the favorite frame for the current orientation and fades the favorite indicator in or
 * out to match. Clicking the screen's frame when it is already the favorite clears the favorite
 * device to Unknown; every other case makes this device and frame the favorite.
 */
package com.soldalor.pss_common_library;

import android.view.View;
import android.widget.ImageView;

import com.soldalor.pss_common_library.objects.FrameDetails;

final class FavoriteToggleClickListener implements View.OnClickListener {
    final MainActivity activity;
    final SessionData data;
    final SessionData.CurrentScreen screen;

    FavoriteToggleClickListener(final MainActivity activity, final SessionData data, final SessionData.CurrentScreen screen) {
        this.activity = activity;
        this.data = data;
        this.screen = screen;
    }

    @Override
    public final void onClick(final View v) {
        final ImageView ivFavoriteIndicator = (ImageView) activity.findViewById(R.id.ivFavoriteIndicator);
        // When the device type matches the favorite, the frames are compared: a null favorite
        // frame or a different FrameName, ignoring case, makes this frame the favorite.
        if (data.getFavoriteDevice(activity.getCurrentOrientation()) == screen.deviceType) {
            final FrameDetails favoriteFrame = data.getFavoriteFrame(activity.getCurrentOrientation(), null);
            if (favoriteFrame == null) {
                data.setFavoriteDevice(activity.getCurrentOrientation(), screen.deviceType, screen.frameDetails);
                activity.fadeView(ivFavoriteIndicator, MainActivity.Fade.IN);
            } else {
                if (!favoriteFrame.FrameName.equalsIgnoreCase(screen.frameDetails.FrameName)) {
                    data.setFavoriteDevice(activity.getCurrentOrientation(), screen.deviceType, screen.frameDetails);
                    activity.fadeView(ivFavoriteIndicator, MainActivity.Fade.IN);
                } else {
                    // Clearing keeps the frame details but sets the device to Unknown, so the next
                    // click takes the other-device branch and sets the favorite again.
                    data.setFavoriteDevice(activity.getCurrentOrientation(), MainActivity.DeviceType.Unknown, screen.frameDetails);
                    activity.fadeView(ivFavoriteIndicator, MainActivity.Fade.OUT);
                }
            }
        } else {
            data.setFavoriteDevice(activity.getCurrentOrientation(), screen.deviceType, screen.frameDetails);
            activity.fadeView(ivFavoriteIndicator, MainActivity.Fade.IN);
        }
    }
}
