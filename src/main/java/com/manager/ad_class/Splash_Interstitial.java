/*
 * Holds the splash interstitial: Find_Splash_ID picks the id, Splash_Request_Init loads the ad,
 * and Show_Splash_Interstitial shows it once on the stored activity. The loaded ad is static, so
 * it survives across instances until it is shown or a request fails.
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
 * The interstitial the splash may show before home, with the ADMOB_INTERSTITIAL id of the config
 * ("ABC" = none); Splash_Loaded tells when it is ready.
 */
public class Splash_Interstitial {
    public static boolean Splash_Loaded = false;
    private static InterstitialAd splashAd;
    private final Context context;
    private Activity activity;
    private String splashId = "ABC";

    public Splash_Interstitial(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void Find_Splash_ID() {
        // Gated by IS_SPLASH but reads the same ADMOB_INTERSTITIAL key as the screen interstitial,
        // so both use one unit id.
        splashId = AdManager.adId(context, AllPreferenceKeys.IS_SPLASH, AllPreferenceKeys.ADMOB_INTERSTITIAL);
    }

    public String getSplash_ID() {
        return splashId;
    }

    public void Splash_Request_Init(Activity activity, Context context) {
        // Replaces the constructor's activity, so the ad shows on the one passed last.
        this.activity = activity;
        InterstitialAd.load(context, splashId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                splashAd = ad;
                Splash_Loaded = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                splashAd = null;
                Splash_Loaded = false;
            }
        });
    }

    /** Shows the loaded ad once. */
    public void Show_Splash_Interstitial(Context context) {
        if (splashAd != null) {
            splashAd.show(activity);
            // Clearing both makes a second call do nothing until another load succeeds.
            splashAd = null;
            Splash_Loaded = false;
        }
    }
}
