/*
 * Switches the tab panel to the background card when its tab is clicked. The previous display
 * mode, mapped through DisplayModeSwitchMap, decides which cards to hide and reveal. The three tab
 * labels are then recolored so that only the background label is highlighted, and screenState ends
 * as BACKGROUND.
 */
package com.soldalor.pss_common_library;

import android.view.View;
import android.widget.TextView;

final class BackgroundTabClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final TextView     textView1;
    private final TextView     textView2;
    private final TextView     textView3;

    BackgroundTabClickListener(MainActivity activity, TextView tvButton_screen, TextView tvButton_frames, TextView tvButton_background) {
        this.activity = activity;
        this.textView1 = tvButton_screen;
        this.textView2 = tvButton_frames;
        this.textView3 = tvButton_background;
    }

    @Override
    public final void onClick(View v) {
        // screenState is used as a 1-based index, so it must be at least 1. A mapped value other
        // than 1 or 2 leaves the cards as they are.
        switch (DisplayModeSwitchMap.switchMap[activity.screenState - 1]) {
            case 1:
                activity.reveal(activity.findViewById(R.id.card_Background));
                activity.hide(activity.findViewById(R.id.card_Screen));
                // falls through
            case 2:
                // Case 1 continues into this case, so after hiding the screen card it also hides
                // the frames card and reveals the background card a second time.
                activity.hide(activity.findViewById(R.id.card_Frames));
                activity.reveal(activity.findViewById(R.id.card_Background));
                // This FRAMES value does not last, because screenState is set to BACKGROUND after
                // the switch.
                activity.screenState = DisplayMode.FRAMES;
                break;
            default:
                break;
        }
        textView1.setTextColor(MainActivity.getColor(activity.getApplicationContext(), R.color.black));
        textView2.setTextColor(MainActivity.getColor(activity.getApplicationContext(), R.color.black));
        textView3.setTextColor(MainActivity.getColor(activity.getApplicationContext(), R.color.holoOrangeDark));
        activity.screenState = DisplayMode.BACKGROUND;
    }
}
