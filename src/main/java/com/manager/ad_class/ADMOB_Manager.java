/*
 * Keeps interstitial state in statics so every screen sees the same loaded ad. Find_ADMOB_ID sets
 * the shared id, Interstitial_Initalize requests an ad with it, and the load callback publishes
 * the result in ADMOB_Interstitial and Is_Loaded.
 */
package com.manager.ad_class;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.manager.ad_preferences.AllPreferenceKeys;

/**
 * Holds the one interstitial the screens show: loaded with the ADMOB_INTERSTITIAL id from the
 * splash config ("ABC" = none).
 */
public class ADMOB_Manager {
    public static InterstitialAd ADMOB_Interstitial;
    public static boolean Is_Loaded = false;
    /**
     * Static, so an id found through one instance is used by loads from any other.
     */
    private static String interstitialId = "ABC";
    private Context context;

    public void Initialize_ADMOB_Manager(Activity activity, Context context, AdManager adManager) {
        this.context = context;
    }

    /** Reads the interstitial id from the config; needs Initialize_ADMOB_Manager first. */
    public void Find_ADMOB_ID() {
        interstitialId = AdManager.adId(context, AllPreferenceKeys.IS_INTERSTITIAL, AllPreferenceKeys.ADMOB_INTERSTITIAL);
    }

    public static String getInterstitial_ID() {
        return interstitialId;
    }

    /** Requests the next interstitial; Is_Loaded tells when one is ready. */
    public void Interstitial_Initalize(Context context) {
        // Uses whatever id was last found; before Find_ADMOB_ID this is "ABC".
        InterstitialAd.load(context, interstitialId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                ADMOB_Interstitial = ad;
                Is_Loaded = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed request also drops any ad loaded earlier, so Is_Loaded and
                // ADMOB_Interstitial stay in step.
                ADMOB_Interstitial = null;
                Is_Loaded = false;
            }
        });
    }
}
