/*
 * Shows the frames card when the frames tab is clicked, hiding whichever card the mapped display
 * mode points to. It then highlights the frames label and sets screenState to FRAMES.
 */
package com.soldalor.pss_common_library;

import android.view.View;
import android.widget.TextView;

final class FramesTabClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final TextView     textView1;
    private final TextView     textView2;
    private final TextView     textView3;

    FramesTabClickListener(MainActivity activity, TextView tvButton_screen, TextView tvButton_frames, TextView tvButton_background) {
        this.activity = activity;
        this.textView1 = tvButton_screen;
        this.textView2 = tvButton_frames;
        this.textView3 = tvButton_background;
    }

    @Override
    public final void onClick(View v) {
        // Mapped value 2 leaves the cards as they are, 1 swaps out the screen card and 3 swaps out
        // the background card. screenState must be at least 1 to index the map.
        switch (DisplayModeSwitchMap.switchMap[activity.screenState - 1]) {
            case 1:
                activity.hide(activity.findViewById(R.id.card_Screen));
                activity.reveal(activity.findViewById(R.id.card_Frames));
                break;
            case 2:
                break;
            case 3:
                activity.hide(activity.findViewById(R.id.card_Background));
                activity.reveal(activity.findViewById(R.id.card_Frames));
            // Case 3 runs on into default, which only breaks, so nothing extra happens.
            default:
                break;
        }
        // All three labels are recolored on every click, even when the frames card was already
        // showing.
        textView1.setTextColor(activity.getResources().getColor(R.color.black));
        textView2.setTextColor(activity.getResources().getColor(R.color.holoOrangeDark));
        textView3.setTextColor(activity.getResources().getColor(R.color.black));
        activity.screenState = DisplayMode.FRAMES;
    }
}
