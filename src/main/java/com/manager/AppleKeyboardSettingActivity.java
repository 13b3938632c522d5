/*
 * Builds a three-page settings pager whose header tabs and pages share one index: tab i, page i
 * and adapter position i must stay in the same order. Tab taps move the pager and page changes
 * recolour the tabs, so both paths meet in onPageSelected. The static edit and act are assigned
 * before the adapter is set, so the tab fragments find them when they are first created.
 */
package com.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.keyboard.settings.ColorSettingsFragment;
import app.keyboard.settings.DisplaySettingsFragment;
import app.keyboard.settings.GeneralSettingsFragment;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleMyViewPager;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.manager.ad_preferences.AllPreferenceKeys;

/**
 * Hosts the display, colour and general settings tabs in a pager. Going back reopens the home
 * screen when the keyboard started this screen.
 */
public class AppleKeyboardSettingActivity extends FragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Editor of the app preferences that the tabs put their values into and commit.
     */
    public static SharedPreferences.Editor edit;
    /**
     * This screen, on which the colour tab opens its picker.
     */
    public static Activity act;
    /**
     * Set from the "backflg" extra, which the keyboard's menu sends as true.
     */
    boolean fromKeyboard;
    AppleMyViewPager viewPager;
    TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        // Assigned ahead of setContentView and the adapter because the fragments read this static
        // editor; it is replaced each time this screen is created.
        edit = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE).edit();
        setContentView(R.layout.activity_keyboard_setting_green);
        fromKeyboard = getIntent().getBooleanExtra("backflg", false);
        tabs = new TextView[]{(TextView) findViewById(R.id.tabDisplay),
                (TextView) findViewById(R.id.tabColor), (TextView) findViewById(R.id.tabGeneral)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.BackButton).setOnClickListener(this);
        viewPager = (AppleMyViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new SettingsPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        // A ViewPager does not report its first page to the listener, so page 0's colours are
        // applied by hand.
        onPageSelected(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
        // Any view that is not a tab, here only BackButton, takes the back path.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (fromKeyboard) {
            Intent intent = new Intent(getApplicationContext(), AppleStartHomeActivity.class);
            // The home activity is started from the application context, which Android accepts
            // only with FLAG_ACTIVITY_NEW_TASK; super then finishes this screen either way.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The tab of the shown page is drawn in the header colour, the others in grey.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setBackgroundColor(getResources().getColor(i == position ? R.color.top_bg : R.color.tab_bg));
            tabs[i].setTextColor(i == position ? Color.WHITE : Color.BLACK);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment does not exist yet, so each
     * tab fragment is normally created once per screen.
     */
    private static class SettingsPagerAdapter extends FragmentPagerAdapter {

        SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must equal tabs.length, since onPageSelected and onClick assume one tab per page.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new DisplaySettingsFragment();
                case 1:
                    return new ColorSettingsFragment();
                // Position 2 and anything past it give the general tab.
                default:
                    return new GeneralSettingsFragment();
            }
        }
    }
}
