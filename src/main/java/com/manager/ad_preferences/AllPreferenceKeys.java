/*
 * Collects the key strings for the one preferences file shared by the settings screen and
 * AdManager, so each value is written and read under the same constant.
 */
package com.manager.ad_preferences;

/**
 * PREF_KEY names the app's one preferences file. The other constants are keys in that file, under
 * which the splash screen stores the ad configuration it receives.
 */
public class AllPreferenceKeys {
    public static final String PREF_KEY = "keyboard_settings";
    /**
     * IS_* and NO_ADS are read as booleans, ADMOB_* as unit id strings and CAP_LIMIT as an int; a
     * key stored with another type breaks those reads.
     */
    public static final String NO_ADS = "NO_ADS";
    public static final String IS_ADMOB = "IS_ADMOB";
    public static final String IS_SPLASH = "IS_SPLASH";
    public static final String IS_APP_OPEN = "IS_APP_OPEN";
    public static final String IS_BANNER = "IS_BANNER";
    public static final String IS_NATIVE = "IS_NATIVE";
    public static final String IS_INTERSTITIAL = "IS_INTERSTITIAL";
    public static final String ADMOB_BANNER = "ADMOB_BANNER";
    public static final String ADMOB_INTERSTITIAL = "ADMOB_INTERSTITIAL";
    public static final String ADMOB_NATIVE = "ADMOB_NATIVE";
    public static final String ADMOB_OPEN = "ADMOB_OPEN";
    public static final String IS_CREATE = "IS_CREATE";
    public static final String IS_LIMITED = "IS_LIMITED";
    public static final String CAP_LIMIT = "CAP_LIMIT";
    public static final String CAP_RE_LIMIT = "CAP_RE_LIMIT";
}
