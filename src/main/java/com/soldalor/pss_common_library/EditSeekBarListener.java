/*
 * Handles the step buttons beside EditActivity's four seek bars (D, X, Y, Z). The clicked view's
 * tag names the bar and the direction, and the matching bar's progress moves by one.
 */
package com.soldalor.pss_common_library;

import android.view.View;
import android.widget.SeekBar;

final class EditSeekBarListener implements View.OnClickListener {
    final EditActivity activity;

    EditSeekBarListener(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public final void onClick(View v) {
        // Each tag steps one seek bar down (DEC) or up (INC) by one

        String tag = v.getTag().toString();
        // Tags are compared case-insensitively, so a view tagged "xinc" moves seekBarX from 10 to
        // 11. Every view using this listener needs a non-null tag, or toString throws.
        if (tag.equalsIgnoreCase("DDEC")) {
            SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBarD);
            // SeekBar clamps progress to its range, so DEC at 0 stays at 0 and INC at max stays at
            // max.
            bar.setProgress(bar.getProgress() - 1);
        }
        if (tag.equalsIgnoreCase("DINC")) {
            SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBarD);
            bar.setProgress(bar.getProgress() + 1);
        }
        // Re-reading the tag yields the same string; since the eight tags all differ, at most one
        // branch runs per click.
        tag = v.getTag().toString();
        if (tag.equalsIgnoreCase("XDEC")) {
            SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBarX);
            bar.setProgress(bar.getProgress() - 1);
        }
        if (tag.equalsIgnoreCase("XINC")) {
            SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBarX);
            bar.setProgress(bar.getProgress() + 1);
        }
        tag = v.getTag().toString();
        if (tag.equalsIgnoreCase("YDEC")) {
            SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBarY);
            bar.setProgress(bar.getProgress() - 1);
        }
        if (tag.equalsIgnoreCase("YINC")) {
            SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBarY);
            bar.setProgress(bar.getProgress() + 1);
        }
        tag = v.getTag().toString();
        if (tag.equalsIgnoreCase("ZDEC")) {
            SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBarZ);
            bar.setProgress(bar.getProgress() - 1);
        }
        if (tag.equalsIgnoreCase("ZINC")) {
            SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBarZ);
            bar.setProgress(bar.getProgress() + 1);
        }

    }
}
