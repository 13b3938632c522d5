/*
 * Checks what the sandbox's app start leaves behind. The manifest's application class is
 * MyApplication, and its startup has already capped the ads request configuration at PG. The
 * package's launch intent also names the splash activity.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestMakesTheApplicationAndNamesTheSplashAsLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // RuntimeEnvironment creates the manifest's application before the test body runs, so its
        // onCreate has already run by this check.
        assertTrue(app instanceof MyApplication);
        // MyApplication.onCreate caps ad content at PG for later requests
        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_PG, MobileAds.getRequestConfiguration().getMaxAdContentRating());
        // The launch intent is resolved from the manifest's launcher entry for this package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(app.getPackageName() + ".AppleSplashScreenActivity", launch.getComponent().getClassName());
    }
}
