/*
 * Shows a grid of selectable font names backed by FontSelectionAdapter, with a bottom banner ad
 * when a usable banner ID is found. onCreate builds the layout, sets up or hides the banner, reads
 * the "fontflg" extra into fromHome, fills fontNames and hands the list to the adapter. Both ways
 * out, the back key and the on-screen back button, go through onBackPressed, which always reports
 * RESULT_OK and, when fromHome is set, also opens the start activity.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;

import adapters.FontSelectionAdapter;

import com.manager.AppleStartHomeActivity;
import com.manager.ad_class.ADMOB_Banner;
import com.manager.ad_class.AdManager;

import java.util.ArrayList;

public class AppleFontLoadActivity extends Activity {

    GridView fontGrid;
    ArrayList<String> fontNames = null;
    ImageButton backButton;
    boolean fromHome = false;
    FrameLayout bottomBanner;
    ADMOB_Banner banner;

    /**
     * Builds the 33 display names in a fixed order, with "Default" first; the adapter receives the
     * list in exactly this order.
     */
    private void initFontNames() {
        fontNames = new ArrayList<String>();
        fontNames.add("Default");
        fontNames.add("Serif-Regular");
        fontNames.add("Serif-Bold");
        fontNames.add("Serif-Italic");
        fontNames.add("Serif-Bolditalic");
        fontNames.add("Pica Fell Font");
        fontNames.add("fresco Font");
        fontNames.add("Baar Antropos Font");
        fontNames.add("Mordred Font");
        fontNames.add("Black Tea Font");
        fontNames.add("A Year Rain Font");
        fontNames.add("Type Writter Font");
        fontNames.add("Abric Flue Font");
        fontNames.add("Cursor Font");
        fontNames.add("DEC-Terminal Font");
        fontNames.add("Caligula Font");
        fontNames.add("Link Low Font");
        fontNames.add("Over Free Font");
        fontNames.add("Script Font");
        fontNames.add("Nudely Font");
        fontNames.add("Pillow Font");
        fontNames.add("Renault New Font");
        fontNames.add("Saginaw Font");
        fontNames.add("Monitor Font");
        fontNames.add("Gotohellvetica Font");
        fontNames.add("Appendix Font");
        fontNames.add("Sonica Sent Font");
        fontNames.add("Slot Cut Font");
        fontNames.add("CSI Cream Font");
        fontNames.add("Stepsalt Font");
        fontNames.add("light sallow Font");
        fontNames.add("Asa Regular Font");
        fontNames.add("Solid Font");
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened with fontflg set to true, leaving it also launches the start
        // activity in a new task before this one finishes.
        if (fromHome) {
            Intent intent = new Intent(getApplicationContext(), AppleStartHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // The result is set before super.onBackPressed finishes the activity, because a result set
        // after finishing does not reach the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_font_green);

        new AdManager();
        banner = new ADMOB_Banner(getApplicationContext(), this);
        banner.Find_BANNER_ID();
        bottomBanner = (FrameLayout) findViewById(R.id.Bottom_Banner);
        // The banner is set up only when the ID found by Find_BANNER_ID differs from "ABC";
        // otherwise the container is set to GONE so it takes no space in the layout.
        if (!banner.getADMOB_BANNER_ID().equals("ABC")) {
            banner.ADMOB_Banner_Setup(AppleFontLoadActivity.this,
                    bottomBanner, banner.getADMOB_BANNER_ID());
        } else {
            bottomBanner.setVisibility(View.GONE);
        }
        // The intent must carry an extras bundle; a missing "fontflg" key reads as false.
        fromHome = getIntent().getExtras().getBoolean("fontflg");
        fontGrid = (GridView) findViewById(R.id.fontlist);
        initFontNames();
        backButton = (ImageButton) findViewById(R.id.BackButton);
        // The on-screen back button reuses onBackPressed, so both exits share the same result and
        // relaunch logic.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final FontSelectionAdapter adapter = new FontSelectionAdapter(getApplicationContext(), fontNames);
        fontGrid.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
