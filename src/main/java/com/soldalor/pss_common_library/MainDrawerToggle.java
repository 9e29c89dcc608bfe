/*
 * Links the navigation drawer to the toolbar through ActionBarDrawerToggle, which drives the
 * toolbar's drawer indicator as the drawer opens and closes. The open and close callbacks defer
 * entirely to the superclass, so behaviour matches the stock toggle. The activity reference is
 * stored alongside it.
 */
package com.soldalor.pss_common_library;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

final class MainDrawerToggle extends ActionBarDrawerToggle {
    private final MainActivity activity;

    /**
     * hostActivity goes to the superclass; open and close are the accessibility description resource
     * ids.
     */
    MainDrawerToggle(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, int open, int close) {
        super(hostActivity, drawerLayout, toolbar, open, close);
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
    }
}
