/*
 * Finds the native id through AdManager.adId and, on request, loads a native ad whose headline
 * replaces whatever the container held.
 */
package com.manager.ad_class;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.manager.ad_preferences.AllPreferenceKeys;

/**
 * Native ad in a container (the home screen's exit dialog), with the ADMOB_NATIVE id of the splash
 * config ("ABC" = none). A loaded ad shows its headline.
 */
public class ADMOB_Native {
    private final Context context;
    private String nativeId = "ABC";

    public ADMOB_Native(Context context, Activity activity) {
        this.context = context;
    }

    /**
     * Must run before getAdmob_Native_ID returns a real id; until then it returns "ABC".
     */
    public void Find_NATIVE_ID() {
        nativeId = AdManager.adId(context, AllPreferenceKeys.IS_NATIVE, AllPreferenceKeys.ADMOB_NATIVE);
    }

    public String getAdmob_Native_ID() {
        return nativeId;
    }

    public void ADMOB_Native_Setup(final Activity activity, final FrameLayout container, String id) {
        // The id is taken from the argument, so callers pass the value found earlier.
        AdLoader loader = new AdLoader.Builder(activity, id).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                TextView headline = new TextView(activity);
                headline.setText(ad.getHeadline());
                // Runs for each loaded ad; clearing first keeps a single headline view in the
                // container.
                container.removeAllViews();
                container.addView(headline);
            }
        }).build();
        // The load is asynchronous, and the container is left as it was until an ad arrives.
        loader.loadAd(new AdRequest.Builder().build());
    }
}
