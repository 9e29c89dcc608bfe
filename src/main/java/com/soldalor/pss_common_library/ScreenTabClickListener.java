/*
 * Shows the screen card when the screen tab is clicked, hiding the frames or background card
 * according to the mapped display mode. It then highlights the screen label and sets screenState
 * to SCREEN. When the activity flags needsReload, the screenshot is reloaded shortly afterwards
 * through TabRefreshTask.
 */
package com.soldalor.pss_common_library;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

final class ScreenTabClickListener implements View.OnClickListener {
    /**
     * Package-private so that TabRefreshTask can reach the activity.
     */
    final MainActivity         activity;
    private final TextView     textView1;
    private final TextView     textView2;
    private final TextView     textView3;

    ScreenTabClickListener(MainActivity activity, TextView tvButton_screen, TextView tvButton_frames, TextView tvButton_background) {
        this.activity = activity;
        this.textView1 = tvButton_screen;
        this.textView2 = tvButton_frames;
        this.textView3 = tvButton_background;
    }

    @Override
    public final void onClick(View v) {
        // Mapped value 1 needs no card change, while 2 and 3 swap out the frames card and the
        // background card. screenState must be at least 1 to index the map.
        switch (DisplayModeSwitchMap.switchMap[activity.screenState - 1]) {
            case 1:
                break;
            case 2:
                activity.reveal(activity.findViewById(R.id.card_Screen));
                activity.hide(activity.findViewById(R.id.card_Frames));
                break;
            case 3:
                activity.reveal(activity.findViewById(R.id.card_Screen));
                activity.hide(activity.findViewById(R.id.card_Background));
                break;
            default:
                break;
        }
        textView1.setTextColor(MainActivity.getColor(activity.getApplicationContext(), R.color.holoOrangeDark));
        textView2.setTextColor(MainActivity.getColor(activity.getApplicationContext(), R.color.black));
        textView3.setTextColor(MainActivity.getColor(activity.getApplicationContext(), R.color.black));
        activity.screenState = DisplayMode.SCREEN;
        if (activity.needsReload) {
            // A Handler built without a looper binds to the calling thread's looper, so the reload
            // runs on this thread about 100 ms later, after the card change. needsReload is not
            // cleared here.
            Handler handler = new Handler();
            handler.postDelayed(new TabRefreshTask(this), 100L);
        }
    }
}
