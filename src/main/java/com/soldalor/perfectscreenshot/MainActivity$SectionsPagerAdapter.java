/*
 * Feeds a pager with one FrameFragment per available device. The page count and titles both come
 * from MainActivity.getAvailableDevices(), so a position is an index into that list and both must
 * change together.
 */
package com.soldalor.perfectscreenshot;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.Locale;

public class MainActivity$SectionsPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;

    public MainActivity$SectionsPagerAdapter(MainActivity mainActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = mainActivity;
    }

    @Override
    public Fragment getItem(int position) {
        return FrameFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return MainActivity.getAvailableDevices().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final Locale locale = Locale.getDefault();
        // The tab title is the device value's toString, upper-cased in the default locale.
        return MainActivity.getAvailableDevices().get(position).toString().toUpperCase(locale);
    }
}
