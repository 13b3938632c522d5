/*
 * Opens the home activity under Robolectric with the system's keyboard state faked through
 * keyboard(), then clicks its tiles, popup, back button and setup screens. It checks which
 * activities, dialogs, notifications and results follow. Started activities are read back from the
 * shadows, and each target is built from its intent to show that it opens without finishing. The
 * setup flow runs in order across home and the setup activity: home asks for setup, setup enables
 * and then selects the keyboard, and home receives the result. The ad test stores flags in the
 * shared preference file and reads the decisions of AdManager and the ad classes.
 */
package com.manager;

import static com.manager.ad_preferences.AllPreferenceKeys.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.Prisanex.Wallpaper_;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.*;
import com.gifs.LEDGifsActivity;
import com.manager.ad_class.ADMOB_Banner;
import com.manager.ad_class.ADMOB_Native;
import com.manager.ad_class.AdManager;

import java.time.Duration;
import java.util.Collections;

import Tordano.Dictionary.DictionaryLoad;
import Tordano.online.AppleListThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

/** Home, its tiles, exit dialog and popup, the keyboard setup, the privacy page; the ad rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * The application and the preference file under PREF_KEY, which the theme and ad tests read
     * and write directly.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

    /** What the system reports: this keyboard enabled or not, and the default input method (the other tests use it too). */
    public static void keyboard(boolean enabled, boolean isDefault) {
        Application app = RuntimeEnvironment.getApplication();
        // When enabled, the enabled list holds one entry naming this package and AppleSimpleIME;
        // otherwise the list is empty.
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(enabled
                ? Collections.singletonList(new InputMethodInfo(app.getPackageName(), AppleSimpleIME.class.getName(), "iKeyboard", null))
                : Collections.emptyList());
        // The default is either this keyboard's flattened component name or another keyboard's,
        // the same string the word tests use for a new user.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                isDefault ? new ComponentName(app, AppleSimpleIME.class).flattenToString() : "com.android.inputmethod.latin/.LatinIME");
    }

    AppleStartHomeActivity home() {
        // Enabled and selected, so home has no setup to ask for, as eachTileOpensItsScreen checks.
        keyboard(true, true);
        return Robolectric.buildActivity(AppleStartHomeActivity.class).setup().get();
    }

    /** Lets the main looper's clock run on (the other tests use it too). */
    public static void idle(long millis) {
        // Advances the main looper's clock and runs whatever falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void keyboardNotEnabledOpensSetupWhereEnableAndSelectLeadBackToHome() throws Exception {
        keyboard(false, false);
        AppleStartHomeActivity home = Robolectric.buildActivity(AppleStartHomeActivity.class).setup().get();
        ShadowActivity.IntentForResult setupIntent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(123, setupIntent.requestCode);
        // The setup activity is built from the very intent that home started.
        AppleSetKeypadKeyBoardActivity setup = Robolectric.buildActivity(AppleSetKeypadKeyBoardActivity.class, setupIntent.intent).setup().get();
        StartApp.screenshot(setup.getWindow().getDecorView(), "setup");
        // Select stays disabled while the keyboard isn't enabled.
        assertFalse(setup.findViewById(R.id.btnSetKeyboard).isEnabled());
        // Clears earlier starts, so the next one read comes from the enable click.
        shadowOf(app).clearNextStartedActivities();
        setup.findViewById(R.id.btnEnableKeyboard).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // in the system's settings, in front, the user enables the keyboard: the watchdog brings home back
        // (the process list holds only this app's own; the settings screen tops this app's task)
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
        own.processName = app.getPackageName();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.android.settings", "com.android.settings.Settings");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(own));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Only now is the keyboard enabled, still not default, as the user does in settings.
        keyboard(true, false);
        Intent back = null;
        // The test polls with real sleeps, 40 rounds of 100 ms, up to 4 s, for home to be started;
        // if nothing comes, back stays null and the next line fails.
        for (int i = 0; i < 40 && back == null; i++) {
            Thread.sleep(100);
            back = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AppleStartHomeActivity.class.getName(), back.getComponent().getClassName());
        // home asks again, as the keyboard isn't selected yet: now select is the step
        AppleStartHomeActivity home2 = Robolectric.buildActivity(AppleStartHomeActivity.class, back).setup().get();
        setupIntent = shadowOf(home2).getNextStartedActivityForResult();
        ActivityController<AppleSetKeypadKeyBoardActivity> c = Robolectric.buildActivity(AppleSetKeypadKeyBoardActivity.class, setupIntent.intent).setup();
        // After window focus the enable button is disabled, since the keyboard is enabled already.
        setup = c.windowFocusChanged(true).get();
        assertFalse(setup.findViewById(R.id.btnEnableKeyboard).isEnabled());
        setup.findViewById(R.id.btnSetKeyboard).performClick();
        keyboard(true, true); // picked in the system's picker
        // On losing focus, with the keyboard now default, setup is expected to have set RESULT_OK.
        c.windowFocusChanged(false);
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        // The result is handed to home by hand; with OK, home keeps running.
        shadowOf(home2).receiveResult(setupIntent.intent, Activity.RESULT_OK, null);
        assertFalse(home2.isFinishing());
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        AppleStartHomeActivity home = home();
        StartApp.screenshot(home.getWindow().getDecorView(), "home");
        // With the keyboard set up, home starts nothing for a result.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        // tiles and screens are parallel arrays: the tile at index i must start the screen at
        // index i, so both change together.
        int[] tiles = {R.id.ThemeLay_, R.id.ImageLay_, R.id.LangLay_, R.id.FontLay_, R.id.DictionaryLay_, R.id.Setting_,
                R.id.WallPaper, R.id.GIFStrore_, R.id.Policy};
        Class<?>[] screens = {AppleListThemeActivity.class, AppleChooseKeypadImageActivity.class, AppleLangLoadActivity.class,
                AppleFontLoadActivity.class, DictionaryLoad.class, AppleKeyboardSettingActivity.class, Wallpaper_.class,
                LEDGifsActivity.class, ApplePrivacyPolicyActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Each click's start is read right after the click, so the reads stay in the order of
            // the tiles.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Building the screen from that intent and running its setup shows it opens without
            // finishing at once.
            assertFalse(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get().isFinishing());
        }
    }

    @Test
    public void backShowsTheExitDialogAndYesCloses() throws Exception {
        AppleStartHomeActivity home = home();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StartApp.screenshot(dialog.getWindow().getDecorView(), "home_exit");
        // n11 dismisses the dialog and leaves home running.
        dialog.findViewById(R.id.n11).performClick();
        assertFalse(dialog.isShowing() || home.isFinishing());
        home.onBackPressed();
        // After a second back, yess finishes home.
        dialog.findViewById(R.id.yess).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void thePopupSharesRatesAndShowsThePrivacyPolicy() throws Exception {
        AppleStartHomeActivity home = home();
        home.findViewById(R.id.btnPopup).performClick();
        assertTrue(home.pwindow.isShowing());
        StartApp.screenshot(home.pwindow.getContentView(), "home_popup");
        home.pwindow.getContentView().findViewById(R.id.llSetting).performClick();
        // Choosing an item closes the popup.
        assertFalse(home.pwindow.isShowing());
        // The started intent wraps the send intent in EXTRA_INTENT; its text is the share message
        // followed by the package name.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.share_message) + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.btnPopup).performClick();
        home.pwindow.getContentView().findViewById(R.id.llRate).performClick();
        // Rate opens the store's details link for this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        home.findViewById(R.id.btnPopup).performClick();
        home.pwindow.getContentView().findViewById(R.id.llprivacy).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(ApplePrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        ApplePrivacyPolicyActivity policy = Robolectric.buildActivity(ApplePrivacyPolicyActivity.class, privacy).setup().get();
        // The policy page loads the bundled HTML asset into the WebView, and the asset itself is
        // checked to contain Privacy.
        assertEquals("file:///android_asset/Privacypolicy.html", shadowOf((WebView) policy.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertTrue(new String(app.getAssets().open("Privacypolicy.html").readAllBytes()).contains("Privacy"));
        policy.findViewById(R.id.fback).performClick();
        // fback finishes the policy screen.
        assertTrue(policy.isFinishing());
    }

    /** Without a store app (nothing handles market:// links) Rate Us opens the store's web page. */
    @Test
    public void rateWithoutAStoreAppOpensTheWebPage() {
        AppleStartHomeActivity home = home();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that resolves to no activity, so the market link fails as it would without a store app.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only the web link resolves, to an activity registered for it here.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        home.findViewById(R.id.btnPopup).performClick();
        home.pwindow.getContentView().findViewById(R.id.llRate).performClick();
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    /** Rules of home and setup: first-run defaults once, the usage-access prompt, the setup reminder, setup left undone. */
    @Test
    public void firstRunDefaultsUsagePromptReminderAndUndoneSetup() throws Exception {
        // MODE_DEFAULT means usage access has not been granted, which makes home show the usage
        // prompt.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        AppleStartHomeActivity home = home();
        AlertDialog usage = ShadowAlertDialog.getLatestAlertDialog();
        // The first run stores the default theme.
        assertEquals("0kitty1/kitty1 1.png", prefs.getString("selectedTheme", null));
        prefs.edit().putString("selectedTheme", "3kitty4/kitty4 2.png").commit();
        // A second opening leaves the changed theme alone, so the defaults are written once.
        home();
        assertEquals("3kitty4/kitty4 2.png", prefs.getString("selectedTheme", null));

        // The prompt's positive button leads, after 100 ms of looper time, to the usage access
        // settings opened for a result.
        usage.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        keyboard(true, false);
        ActivityController<AppleSetKeypadKeyBoardActivity> setup = Robolectric.buildActivity(AppleSetKeypadKeyBoardActivity.class).setup();
        // Pausing and stopping setup while the keyboard is enabled but not selected posts the
        // reminder notification.
        setup.pause().stop();
        Notification reminder = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Set Input Method", reminder.extras.getString(Notification.EXTRA_TITLE));
        // The reminder's content intent opens the splash screen.
        assertEquals(AppleSplashScreenActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        keyboard(true, true);
        // Once the keyboard is selected and the setup screen runs through again, the reminder is
        // gone.
        setup.restart().resume().windowFocusChanged(true).pause().stop();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        keyboard(false, false);
        AppleStartHomeActivity undone = Robolectric.buildActivity(AppleStartHomeActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(undone).getNextStartedActivityForResult();
        // A cancelled setup finishes home.
        shadowOf(undone).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(undone.isFinishing());
    }

    /** Ad rules: ids from the stored config ("ABC" = none), the CAP_LIMIT cap when IS_LIMITED, IS_CREATE, NO_ADS. */
    @Test
    public void adsFollowTheStoredConfigAndTheCap() {
        // Ads are on with a cap of 2 while IS_LIMITED is set, and native and banner ids are
        // stored.
        prefs.edit().putBoolean(IS_ADMOB, true).putBoolean(IS_INTERSTITIAL, true).putBoolean(IS_LIMITED, true).putInt(CAP_LIMIT, 2)
                .putBoolean(IS_NATIVE, true).putString(ADMOB_NATIVE, "native-1").putString(ADMOB_BANNER, "banner-1").commit();
        AdManager ads = new AdManager();
        // IS_CREATE is false until that flag is stored.
        assertFalse(ads.IS_CREATE(app));
        ads.CAP_LIMIT_UPDATE(app);
        // One recorded show stays under the cap of 2, so an ad may show; after the second, it may
        // not.
        assertTrue(ads.Show_AD(app));
        ads.CAP_LIMIT_UPDATE(app);
        assertFalse(ads.Show_AD(app));
        prefs.edit().putBoolean(IS_LIMITED, false).putBoolean(IS_CREATE, true).commit();
        // With the limit off, the cap no longer applies.
        assertTrue(ads.Show_AD(app));
        assertTrue(ads.IS_CREATE(app));

        ADMOB_Native nativeAd = new ADMOB_Native(app, null);
        // Find_NATIVE_ID reads the stored id into the object and the getter returns that value, so
        // it is called again after NO_ADS is set.
        nativeAd.Find_NATIVE_ID();
        assertEquals("native-1", nativeAd.getAdmob_Native_ID());
        ADMOB_Banner banner = new ADMOB_Banner(app, null);
        banner.Find_BANNER_ID();
        assertEquals("ABC", banner.getADMOB_BANNER_ID());
        prefs.edit().putBoolean(NO_ADS, true).commit();
        nativeAd.Find_NATIVE_ID();
        // With NO_ADS set, both the native id and Show_AD turn off.
        assertEquals("ABC", nativeAd.getAdmob_Native_ID());
        assertFalse(ads.Show_AD(app));
    }
}
