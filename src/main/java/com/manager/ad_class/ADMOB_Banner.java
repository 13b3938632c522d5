/*
 * Finds the banner id through AdManager.adId and places a fixed-size AdView into a caller's
 * container, starting its load at once.
 */
package com.manager.ad_class;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.manager.ad_preferences.AllPreferenceKeys;

/**
 * Banner at the foot of a screen, with the ADMOB_BANNER id of the splash config ("ABC" = none).
 */
public class ADMOB_Banner {
    private final Context context;
    private String bannerId = "ABC";

    public ADMOB_Banner(Context context, Activity activity) {
        this.context = context;
    }

    public void Find_BANNER_ID() {
        // Until this runs, getADMOB_BANNER_ID returns the initial "ABC".
        bannerId = AdManager.adId(context, AllPreferenceKeys.IS_BANNER, AllPreferenceKeys.ADMOB_BANNER);
    }

    public String getADMOB_BANNER_ID() {
        return bannerId;
    }

    public void ADMOB_Banner_Setup(Activity activity, FrameLayout container, String id) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        // The id comes from the caller, not from bannerId.
        adView.setAdUnitId(id);
        // Clearing first means repeated setup leaves one banner in the container rather than a
        // stack.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
