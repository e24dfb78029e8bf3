/*
 * Keeps the action bar's drawer toggle behaviour and also asks the main activity to refresh its
 * drawer each time the drawer finishes opening or closing.
 */
package com.velriro.livescore.droid;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle {
    final Main_Activity mainActivity;

    MainDrawerToggle(Main_Activity mainActivity, Activity activity, DrawerLayout drawerLayout, int open, int close) {
        super(activity, drawerLayout, open, close);
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The superclass runs first, so the toggle's own state is updated before the activity
        // refreshes the drawer.
        super.onDrawerOpened(drawerView);
        mainActivity.refreshDrawer();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        mainActivity.refreshDrawer();
    }
}
