/*
 * Stand-in for the ad service's banner view (the ads library is not served here and the ad service
 * is not rebuilt): a plain grey box marked "Ad" where the banner would be.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
    }

    /** No ad is fetched: the placeholder stays as it is. */
    public void loadAd(AdRequest request) {
    }
}
