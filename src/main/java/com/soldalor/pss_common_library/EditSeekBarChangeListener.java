/*
 * Turns a seek-bar move on the edit screen into a write to one of EditActivity's public fields,
 * chosen by the bar's tag and matched without regard to case. After the write it refreshes the
 * dimension readout, raises MainActivity's static reload flag, re-renders the preview and shows a
 * one-line status for the bar's group. A tag that matches nothing changes no field but still runs
 * the readout, flag, preview and indicator steps.
 */
package com.soldalor.pss_common_library;

import android.widget.SeekBar;
import android.widget.TextView;

final class EditSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final EditActivity editActivity;

    EditSeekBarChangeListener(EditActivity activity) {
        editActivity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar's tag tells which value it edits
        String tag = seekBar.getTag().toString().toUpperCase();
        if (tag.equalsIgnoreCase("A"))
            editActivity.alpha = progress;
        if (tag.equalsIgnoreCase("BGA"))
            editActivity.alphaBackground = progress;
        if (tag.equalsIgnoreCase("SC")) {
            editActivity.scale = progress;
            // Scale has a floor of 25: a bar at 10 stores 25, so below 25 the bar position and the
            // stored value differ.
            if (progress < 25)
                editActivity.scale = 25;
        }


        if (tag.equalsIgnoreCase("LR"))
            editActivity.screenLeftRightPercent = progress;
        if (tag.equalsIgnoreCase("UD"))
            editActivity.screenDownUpPercent = progress;

        if (tag.equalsIgnoreCase("SSC")) {
            editActivity.shadowScale = progress;
            // Shadow scale uses the same floor of 25.
            if (progress < 25)
                editActivity.shadowScale = 25;
        }

        if (tag.equalsIgnoreCase("SLR"))
            editActivity.shadowLeftRightPercent = progress;
        if (tag.equalsIgnoreCase("SUD"))
            editActivity.shadowDownUpPercent = progress;
        if (tag.equalsIgnoreCase("SA")) {
            editActivity.shadowAlpha = progress;
        }
        if (tag.equalsIgnoreCase("D")) {
            editActivity.rotD = progress;
            // Distortion D also has a floor of 25.
            if (progress < 25)
                editActivity.rotD = 25;
        }
        // Rotation bars run from 0 to 360 and map to -180..180
        if (tag.equalsIgnoreCase("X"))
            editActivity.rotX = -180 + progress;
        // Progress 90 gives -90, 180 gives 0 and 360 gives 180, for Y and Z alike.
        if (tag.equalsIgnoreCase("Y"))
            editActivity.rotY = -180 + progress;
        if (tag.equalsIgnoreCase("Z"))
            editActivity.rotZ = -180 + progress;
        // The readout lists every tracked value, not only the one just changed, but it leaves out
        // shadow scale and shadow opacity.
        TextView dimensTextView = (TextView) editActivity.findViewById(R.id.dimens);
        dimensTextView.setText("X=" + editActivity.rotX
                + " | Y=" + editActivity.rotY + " | Z="
                + editActivity.rotZ + " | D="
                + editActivity.rotD + " | O="
                + editActivity.alpha + " | LR="
                + editActivity.screenLeftRightPercent + " | UD="
                + editActivity.screenDownUpPercent + " | SC="
                + editActivity.scale + " | BGO="
                + editActivity.alphaBackground + " | SUD="
                + editActivity.shadowDownUpPercent
                + " | SLR=" + editActivity.shadowLeftRightPercent);
        // The flag is raised on every progress callback, even when the stored value did not move.
        MainActivity.m_reloadNavDrawer = true;

        // The preview is rendered only after all field writes, so it shows the new value.
        editActivity.renderPreview();

        // The status is one of four summaries chosen by tag group; an unrecognised tag leaves it
        // empty, and showIndicator then receives an empty string.
        String status = "";
        if (tag.equalsIgnoreCase("SSC") || tag.equalsIgnoreCase("SLR") || tag.equalsIgnoreCase("SUD") || tag.equalsIgnoreCase("SA"))
            status = "Scale="
                    + editActivity.shadowScale + " | LR="
                    + editActivity.shadowLeftRightPercent + " | UD="
                    + editActivity.shadowDownUpPercent + " | Opacity=" + editActivity.shadowAlpha;

        if (tag.equalsIgnoreCase("X") || tag.equalsIgnoreCase("Y") || tag.equalsIgnoreCase("Z"))
            status = "X=" + editActivity.rotX
                    + " | Y=" + editActivity.rotY
                    + " | Z=" + editActivity.rotZ;

        if (tag.equalsIgnoreCase("LR") || tag.equalsIgnoreCase("UD"))
            status = "LR=" + editActivity.screenLeftRightPercent
                    + " | UD=" + editActivity.screenDownUpPercent;

        // Example: moving the A bar to 80 yields a line with Opacity=80 beside the current scale,
        // background opacity and distortion.
        if (tag.equalsIgnoreCase("SC") || tag.equalsIgnoreCase("A") || tag.equalsIgnoreCase("BGA") || tag.equalsIgnoreCase("D"))
            status = "Scale="
                    + editActivity.scale + " | Opacity="
                    + editActivity.alpha + " | Bg Opacity="
                    + editActivity.alphaBackground + " | Distort="
                    + editActivity.rotD;

        editActivity.showIndicator(status);
    }

    /**
     * Touch start and stop need no handling; fromUser is ignored above, so setProgress calls made
     * from code also write the fields.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
