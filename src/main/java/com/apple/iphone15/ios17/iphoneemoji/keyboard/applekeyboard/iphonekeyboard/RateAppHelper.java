/*
 * Passes the calling context's own package name to the home activity's static rate_Us, so callers
 * need only a Context.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.content.Context;

import com.manager.AppleStartHomeActivity;

/**
 * Opens this app's store page to rate it: the home screen's rate_Us with this package.
 */
public class RateAppHelper {
    public static void rateApp(Context context) {
        AppleStartHomeActivity.rate_Us(context, context.getPackageName());
    }
}
