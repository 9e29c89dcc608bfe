package com.soldalor.pss_common_library;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Handles every edit seek bar; the bar's tag picks which EditActivity field a move writes, and
 * each move redraws the preview and status line.
 */
final class EditSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    final EditActivity editActivity;

    EditSeekBarListener2(EditActivity activity) {
        editActivity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar's tag tells which value it edits
        String str = seekBar.getTag().toString().toUpperCase();
        if (str.equalsIgnoreCase("A"))
            editActivity.alpha = progress;
        if (str.equalsIgnoreCase("BGA"))
            editActivity.alphaBackground = progress;
        if (str.equalsIgnoreCase("SC")) {
            // Scale is floored at 25, so progress 10 stores 25 while the bar itself still shows
            // 10.
            editActivity.scale = progress;
            if (progress < 25)
                editActivity.scale = 25;
        }


        if (str.equalsIgnoreCase("LR"))
            editActivity.screenLeftRightPercent = progress;
        if (str.equalsIgnoreCase("UD"))
            editActivity.screenDownUpPercent = progress;

        if (str.equalsIgnoreCase("SSC")) {
            // Same floor of 25 as the main scale.
            editActivity.shadowScale = progress;
            if (progress < 25)
                editActivity.shadowScale = 25;
        }

        if (str.equalsIgnoreCase("SLR"))
            editActivity.shadowLeftRightPercent = progress;
        if (str.equalsIgnoreCase("SUD"))
            editActivity.shadowDownUpPercent = progress;
        if (str.equalsIgnoreCase("SA")) {
            editActivity.shadowAlpha = progress;
        }
        if (str.equalsIgnoreCase("D")) {
            // Distort uses the same floor: any progress under 25 stores 25.
            editActivity.rotD = progress;
            if (progress < 25)
                editActivity.rotD = 25;
        }
        // Rotation bars run from 0 to 360 and map to -180..180
        if (str.equalsIgnoreCase("X"))
            editActivity.rotX = -180 + progress;
        if (str.equalsIgnoreCase("Y"))
            editActivity.rotY = -180 + progress;
        if (str.equalsIgnoreCase("Z"))
            editActivity.rotZ = -180 + progress;
        // The dimens line lists every value except shadow scale and shadow alpha.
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
        // Any change flags the nav drawer for a reload.
        MainActivity.m_reloadNavDrawer = true;

        editActivity.renderPreview();

        // The tag groups below do not overlap, so at most one sets the status. An unknown tag
        // shows an empty status.
        String status = "";
        if (str.equalsIgnoreCase("SSC") || str.equalsIgnoreCase("SLR") || str.equalsIgnoreCase("SUD") || str.equalsIgnoreCase("SA"))
            status = "Scale="
                    + editActivity.shadowScale + " | LR="
                    + editActivity.shadowLeftRightPercent + " | UD="
                    + editActivity.shadowDownUpPercent + " | Opacity=" + editActivity.shadowAlpha;

        if (str.equalsIgnoreCase("X") || str.equalsIgnoreCase("Y") || str.equalsIgnoreCase("Z"))
            status = "X=" + editActivity.rotX
                    + " | Y=" + editActivity.rotY
                    + " | Z=" + editActivity.rotZ;

        if (str.equalsIgnoreCase("LR") || str.equalsIgnoreCase("UD"))
            status = "LR=" + editActivity.screenLeftRightPercent
                    + " | UD=" + editActivity.screenDownUpPercent;

        if (str.equalsIgnoreCase("SC") || str.equalsIgnoreCase("A") || str.equalsIgnoreCase("BGA") || str.equalsIgnoreCase("D"))
            status = "Scale="
                    + editActivity.scale + " | Opacity="
                    + editActivity.alpha + " | Bg Opacity="
                    + editActivity.alphaBackground + " | Distort="
                    + editActivity.rotD;

        editActivity.showIndicator(status);
    }

    /**
     * The listener interface requires these; no work is done on touch start or stop.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
