/*
 * Builds the launcher screen. It sizes the header to 0.3 of the screen height and fills a two-page
 * ViewPager with ModuleFragment pages, each told its module through a "fragmentType" argument. On
 * a page change it hands the new position to CustomCalculations.animateFAB to swap and animate the
 * header icon. The options menu gets one "Settings" entry that opens SettingsActivity.
 */
package com.renlator.autooff;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.ImageView;

import com.renlator.autooff.controls.CustomCalculations;
import com.renlator.autooff.fragments.ModuleFragment;

/**
 * The launcher screen: a header with the module icon over one settings page per module, page 0
 * for Wi-Fi and page 1 for Bluetooth.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Per MainScreenTest, the header ends up (int)(screenHeight * 0.3) tall, so an 800-pixel
        // screen gives 240.
        CustomCalculations.setViewHeight(findViewById(R.id.main_header), this, 0.3);

        // Declared final so the page-change listener below can capture it.
        final ImageView icon = findViewById(R.id.main_module_icon);
        ViewPager pager = findViewById(R.id.main_pager);

        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // Any position other than 1 maps to Wi-Fi, so page 0 is Wi-Fi and page 1 is
                // Bluetooth. Passing the type as an argument rather than through the constructor
                // lets the fragment get it back after the system recreates it.
                args.putInt("fragmentType", position == 1 ? ModuleFragment.TYPE_BT : ModuleFragment.TYPE_WIFI);
                Fragment fragment = new ModuleFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                // Must agree with getItem, which has distinct results only for positions 0 and 1.
                return 2;
            }
        });

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position goes straight through, so the same 0/1 numbering that getItem uses
                // chooses the icon.
                CustomCalculations.animateFAB(position, icon);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Because the item carries an intent, selecting it starts SettingsActivity without a click
        // handler.
        menu.add("Settings").setIntent(new Intent(this, SettingsActivity.class));
        return super.onCreateOptionsMenu(menu);
    }
}
