/*
 * Builds each navigation drawer row from one NavCard, using the nav_card layout for every row.
 * Each row hides all sections except the one for the card's type: header, subscriptions, settings,
 * separator or, for any other type, a device entry. The click listeners created here call back
 * into the MainActivity held in a static field. That field and the other statics are replaced
 * whenever a new adapter is constructed, so the most recent adapter's values serve every row and
 * listener.
 */
package com.soldalor.pss_common_library.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldalor.pss_common_library.MainActivity;
import com.soldalor.pss_common_library.R;
import com.soldalor.pss_common_library.objects.AppInfo;
import com.soldalor.pss_common_library.objects.NavCard;
import com.soldalor.pss_common_library.objects.NavCard.NavCardType;
import com.soldalor.pss_common_library.utils.LogUtil;

import java.util.List;

public class NavCardAdapter extends ArrayAdapter<NavCard> {
    /**
     * Package-visible and static so the listeners in this package reach the activity as
     * NavCardAdapter.mainActivity; the cast in the constructor throws ClassCastException for any
     * other activity type.
     */
    static MainActivity mainActivity;
    private static List<NavCard> navCards;
    private static LayoutInflater inflater;
    /**
     * Set only in the constructor; it decides whether the subscriptions row is enabled.
     */
    private static boolean subscriptionsEnabled;

    public NavCardAdapter(Activity activity, int resource, List<NavCard> cards, boolean enabled) {
        super(activity, resource, cards);
        mainActivity = (MainActivity) activity;
        NavCardAdapter.navCards = cards;
        NavCardAdapter.inflater = activity.getLayoutInflater();
        NavCardAdapter.subscriptionsEnabled = enabled;
        LogUtil.i("NavCard", "NavCard");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.v("NavCard", "getView: " + String.valueOf(position));

        View view;
        // A recycled row is reused as it is; the code below resets every section's visibility, so
        // the previous card's section does not stay visible.
        if (convertView == null) {
            LogUtil.v("NavCard", "inflating");
            view = inflater.inflate(R.layout.nav_card, parent, false);
        } else
            view = convertView;
        LinearLayout frame = (LinearLayout) view.findViewById(R.id.nav_card_frame_parent);
        NavCard navCard = navCards.get(position);
        boolean isEnabled = NavCardAdapter.subscriptionsEnabled;
        RelativeLayout header = (RelativeLayout) frame.findViewById(R.id.navCardHeader);
        RelativeLayout subscriptions = (RelativeLayout) frame.findViewById(R.id.navCardSubscriptions);
        RelativeLayout settings = (RelativeLayout) frame.findViewById(R.id.navCardSettings);
        View separator = frame.findViewById(R.id.navCardSeparator);
        RelativeLayout deviceCard = (RelativeLayout) frame.findViewById(R.id.navCardDevice);
        ImageView isActive = (ImageView) frame.findViewById(R.id.navCardDeviceActiveIndicator);
        ImageView isNotActive = (ImageView) frame.findViewById(R.id.navCardDeviceNotActiveIndicator);
        subscriptions.setEnabled(isEnabled);
        // The subscriptions and settings listeners are attached on every bind, even when those
        // sections end up hidden.
        subscriptions.setOnClickListener(new SubscriptionsClickListener(this));
        settings.setOnClickListener(new SettingsClickListener(this));
        if (navCard.navCardType == NavCardType.Header) {
            header.setVisibility(View.VISIBLE);
            subscriptions.setVisibility(View.GONE);
            settings.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            deviceCard.setVisibility(View.GONE);
            // When off, the debug label is INVISIBLE rather than GONE, so it keeps its space and
            // the header layout does not shift.
            TextView debugMode = (TextView) frame.findViewById(R.id.navCardDebugMode);
            if (navCard.debugMode)
                debugMode.setVisibility(View.VISIBLE);
            else
                debugMode.setVisibility(View.INVISIBLE);
            TextView version = (TextView) frame.findViewById(R.id.navCardVersion);
            // The header text is the app name followed by the version from MainActivity's static
            // getter.
            version.setText(AppInfo.APP_NAME + " " + MainActivity.getAppVersionStatic());
            // Long-pressing the version text toggles debug mode.
            version.setOnLongClickListener(new DebugModeLongClickListener(this));
        } else if (navCard.navCardType == NavCardType.Subscription) {
            header.setVisibility(View.GONE);
            subscriptions.setVisibility(View.VISIBLE);
            settings.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            deviceCard.setVisibility(View.GONE);
        } else if (navCard.navCardType == NavCardType.Settings) {
            header.setVisibility(View.GONE);
            subscriptions.setVisibility(View.GONE);
            settings.setVisibility(View.VISIBLE);
            separator.setVisibility(View.GONE);
            deviceCard.setVisibility(View.GONE);
        } else if (navCard.navCardType == NavCardType.Separator) {
            header.setVisibility(View.GONE);
            subscriptions.setVisibility(View.GONE);
            settings.setVisibility(View.GONE);
            separator.setVisibility(View.VISIBLE);
            deviceCard.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.GONE);
            subscriptions.setVisibility(View.GONE);
            settings.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            deviceCard.setVisibility(View.VISIBLE);
            TextView deviceCardText = (TextView) frame.findViewById(R.id.navCardDeviceText);
            deviceCardText.setText(navCard.deviceType.toString());
            // Each bind creates a listener holding this card, so a recycled row's click goes to
            // the card last bound to it.
            deviceCard.setOnClickListener(new NewDeviceClickListener(this, navCard));
            // Exactly one of the two indicator images is shown, chosen by isCurrenlyActive.
            if (navCard.isCurrenlyActive) {
                isActive.setVisibility(View.VISIBLE);
                isNotActive.setVisibility(View.GONE);
            } else {
                isActive.setVisibility(View.GONE);
                isNotActive.setVisibility(View.VISIBLE);
            }
        }
        // The returned frame comes back later as convertView; findViewById also matches the view
        // itself, so looking up nav_card_frame_parent on it still succeeds.
        return frame;
    }
}
