/*
 * Fills the background options panel: six palette color rows, the custom color row, the custom
 * image row and the blur label, marking the active choice from SessionData. Rows are drawn through
 * the activity's updateColorOption, each given a label, its color and a selected flag. It also
 * wires the change-color button to ColorChangeClickListener, which opens the color picker through
 * this task's activity field.
 */
package com.soldalor.pss_common_library;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldalor.pss_common_library.utils.FileUtil;

final class SmartColorPickerTask implements Runnable {
    /**
     * Package-private so that ColorChangeClickListener can reach the activity.
     */
    final MainActivity                       activity;
    final private SessionData.CurrentScreen  screen;
    final private SessionData                sessionData;

    SmartColorPickerTask(MainActivity activity, SessionData.CurrentScreen screen, SessionData sessionData) {
        this.activity = activity;
        this.screen = screen;
        this.sessionData = sessionData;
    }

    @Override
    public final void run() {
        // White label text is shared by the six palette rows; the custom color row passes 0
        // instead.
        final int textColor = Color.parseColor("#FFFFFF");

        boolean smart_color;
        MainActivity activity = this.activity;
        //vibrant
        smart_color = sessionData.getSmartColorPreference().equalsIgnoreCase("SMART_COLOR_VIBRANT");
        activity.updateColorOption(activity.findViewById(R.id.smart_vibrant), "", "Vibrant", screen.getColor(screen.COLOR_ID_VIBRANT), smart_color, textColor);
        //vibrant - light
        smart_color = sessionData.getSmartColorPreference().equalsIgnoreCase("SMART_COLOR_VIBRANT_LIGHT");
        activity.updateColorOption(activity.findViewById(R.id.smart_vibrant_light), "", "Vibrant Light", screen.getColor(screen.COLOR_ID_VIBRANT_LIGHT), smart_color, textColor);
        //vibrant - dark
        smart_color = sessionData.getSmartColorPreference().equalsIgnoreCase("SMART_COLOR_VIBRANT_DARK");
        activity.updateColorOption(activity.findViewById(R.id.smart_vibrant_dark), "", "Vibrant Dark", screen.getColor(screen.COLOR_ID_VIBRANT_DARK), smart_color, textColor);
        //muted
        smart_color = sessionData.getSmartColorPreference().equalsIgnoreCase("SMART_COLOR_MUTED");
        activity.updateColorOption(activity.findViewById(R.id.smart_muted), "", "Muted", screen.getColor(screen.COLOR_ID_MUTED), smart_color, textColor);
        //muted - light
        smart_color = sessionData.getSmartColorPreference().equalsIgnoreCase("SMART_COLOR_MUTED_LIGHT");
        activity.updateColorOption(activity.findViewById(R.id.smart_muted_light), "", "Muted Light", screen.getColor(screen.COLOR_ID_MUTED_LIGHT), smart_color, textColor);
        //muted - dark
        smart_color = sessionData.getSmartColorPreference().equalsIgnoreCase("SMART_COLOR_MUTED_DARK");
        activity.updateColorOption(activity.findViewById(R.id.smart_muted_dark), "", "Muted Dark", screen.getColor(screen.COLOR_ID_MUTED_DARK), smart_color, textColor);


        // custom color
        activity.updateColorOption(activity.findViewById(R.id.custom_color), "", "Custom color", sessionData.getCustomBackgroundColor(), sessionData.getUseCustomBackgroundColor(), 0);
        ((TextView)((RelativeLayout) activity.findViewById(R.id.custom_color)).findViewById(R.id.background)).setBackgroundColor(sessionData.getCustomBackgroundColor());

        // custom image
        RelativeLayout customImageRow = (RelativeLayout) activity.findViewById(R.id.custom_image);
        ImageView customImageThumbnail = (ImageView)  customImageRow.findViewById(R.id.custom_image_thumb);
        String wallpaperThumbFile = FileUtil.getWallpaperThumbFile();
        activity.loadThumbnail(customImageThumbnail, wallpaperThumbFile);
        // Hides customImageProgressBar, the same view that CustomImageSaveTask fades in.
        activity.hide(activity.findViewById(R.id.customImageProgressBar));

        // custom color button
        ImageView customColorButton = (ImageView) activity.findViewById(R.id.ivChangeColor);
        // Each run installs a new listener, which replaces the previous one.
        customColorButton.setOnClickListener(new ColorChangeClickListener(this));

        // image blur
        TextView imageBlurText = (TextView) activity.findViewById(R.id.image_blur_text);
        imageBlurText.setText(sessionData.getBlurText());

        ImageView customImageIsSelectedNotification = (ImageView)customImageRow.findViewById(R.id.isSelected);
        // The selected marker on the custom image row follows getUseCustomImage.
        if (sessionData.getUseCustomImage()) {
            activity.reveal(customImageIsSelectedNotification);
        } else {
            activity.hide(customImageIsSelectedNotification);
        }
    }
}
