/*
 * Caches the header and device-name text views and selection checkbox of one device card;
 * animationRan starts false so the card's animation is tracked per holder.
 */
package com.soldalor.pss_common_library.objects;

import android.widget.CheckBox;
import android.widget.TextView;

public class DeviceCardViewHolder {

    public TextView header;
    public TextView deviceName;
    public CheckBox isSelected;
    public boolean animationRan = false;
}
