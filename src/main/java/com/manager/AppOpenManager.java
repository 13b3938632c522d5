/*
 * Loads and shows app-open ads from activity lifecycle events: each activity start calls
 * showAdIfAvailable, which either shows a cached ad or starts a load. Registration happens in the
 * constructor, so the object must be built before the activities it should cover are started.
 * appOpenAd and isLoadingAd are the only state shared between starts and the load callbacks.
 */
package com.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.MyApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.manager.ad_class.AdManager;
import com.manager.ad_preferences.AllPreferenceKeys;

/**
 * The app-open ad: when an activity starts, it asks for one with the id that the splash screen
 * stored, unless AdManager finds app-open ads off ("ABC" means none). The Mobile Ads stand-in
 * never serves an ad, so none shows.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final MyApplication myApplication;
    private AppOpenAd appOpenAd;
    private boolean isLoadingAd;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Two starts are needed per ad: the first start requests one, and a later start shows it once
     * it has loaded. The ad is cleared after it is shown, so each ad is shown once and the next
     * start loads a fresh one.
     */
    private void showAdIfAvailable(Activity activity) {
        if (appOpenAd != null) {
            appOpenAd.show(activity);
            appOpenAd = null;
            return;
        }
        String adUnitId = AdManager.adId(myApplication, AllPreferenceKeys.IS_APP_OPEN, AllPreferenceKeys.ADMOB_OPEN);
        // isLoadingAd keeps rapid starts from firing overlapping requests; a failure resets it so
        // the next start can retry.
        if (isLoadingAd || adUnitId.equals("ABC")) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(myApplication, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                isLoadingAd = false;
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isLoadingAd = false;
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        showAdIfAvailable(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
