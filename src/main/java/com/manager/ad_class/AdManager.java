/*
 * Reads the ad configuration from the shared preferences file and answers two questions: which
 * unit id a placement should use, and whether an interstitial may show. All flags default to
 * false, so with no stored config every check fails and adId returns "ABC".
 */
package com.manager.ad_class;

import android.content.Context;
import android.content.SharedPreferences;

import com.manager.ad_preferences.AllPreferenceKeys;

/**
 * Decides from the config the splash stored whether an ad may show: ads on (NO_ADS false, IS_ADMOB
 * true) and, when IS_LIMITED, interstitials left under the CAP_LIMIT count.
 */
public class AdManager {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
    }

    /** Ads of the kind the flag names are on in the config. */
    static boolean adsOn(Context context, String flag) {
        SharedPreferences prefs = prefs(context);
        // NO_ADS true overrides everything; IS_ADMOB and the placement flag must both be true.
        return !prefs.getBoolean(AllPreferenceKeys.NO_ADS, false) && prefs.getBoolean(AllPreferenceKeys.IS_ADMOB, false)
                && prefs.getBoolean(flag, false);
    }

    /** The ad unit id stored under key, or "ABC" (no ad) when ads of that kind are off. */
    public static String adId(Context context, String flag, String key) {
        return adsOn(context, flag) ? prefs(context).getString(key, "ABC") : "ABC";
    }

    /** An interstitial may show now. */
    public boolean Show_AD(Context context) {
        return adsOn(context, AllPreferenceKeys.IS_INTERSTITIAL) && (!prefs(context).getBoolean(AllPreferenceKeys.IS_LIMITED, false)
                || prefs(context).getInt(AllPreferenceKeys.CAP_LIMIT, 5) > 0);
    }

    /** An interstitial may also show when a screen opens. */
    public boolean IS_CREATE(Context context) {
        return prefs(context).getBoolean(AllPreferenceKeys.IS_CREATE, false);
    }

    /** One interstitial was shown: one fewer left under the cap. */
    public void CAP_LIMIT_UPDATE(Context context) {
        int left = prefs(context).getInt(AllPreferenceKeys.CAP_LIMIT, 5);
        // A missing count reads as 5 and is stored as 4; at 0 it stays 0 and never goes negative.
        prefs(context).edit().putInt(AllPreferenceKeys.CAP_LIMIT, Math.max(0, left - 1)).apply();
    }
}
