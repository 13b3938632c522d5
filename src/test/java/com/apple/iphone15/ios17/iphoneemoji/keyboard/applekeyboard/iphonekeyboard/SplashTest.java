/*
 * Runs the splash screen against a config server started as a separate process and checks where
 * each answer leads: stored ad settings and home after a delay, an offline dialog with Retry and
 * Exit, an error dialog for a config that fails to parse, or a failure dialog when nothing
 * answers. The answer arrives on another thread, so waitFor polls a condition while idling the
 * main looper, and HomeTest's idle advances looper time for the timed launch of home. stopServer
 * ends the process after each test. The boot test follows the broadcast through the boot screen to
 * the loaded dictionary and the scheduled reminder.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import static com.manager.HomeTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.manager.AppleStartHomeActivity;
import com.manager.Exit_Dialog;
import com.manager.HomeTest;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

/** The splash with the stand-in config server up, down, or answering a bad config; and the boot path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
    /**
     * Set only by tests that need an answer; left null, the splash reaches no server.
     */
    Process server;


    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            // Waiting ensures the process has exited before the next test starts another.
            server.waitFor();
        }
    }

    /** Lets the main looper run until done holds (the answer arrives on another thread), 15 s at most. */
    static void waitFor(BooleanSupplier done) throws Exception {
        // 150 rounds of 100 ms; on timeout the loop returns quietly and the assertion after it
        // fails.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The splash as a new user's device starts it: the system's keyboard is the default. */
    AppleSplashScreenActivity splash() {
        // Set only when nothing is set, so a test that already made this keyboard the default
        // keeps it.
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        }
        // Window focus is given because the splash opens home only while it has focus.
        return Robolectric.buildActivity(AppleSplashScreenActivity.class).setup().windowFocusChanged(true).get();
    }

    static String text(Exit_Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void withTheServerUpTheSplashStoresTheConfigThenOpensHome() throws Exception {
        server = StartApp.startServer("stubs/server");
        AppleSplashScreenActivity splash = splash();
        StartApp.screenshot(splash.getWindow().getDecorView(), "splash");
        // CAP_LIMIT being present is taken as the sign that the config has been stored.
        waitFor(() -> prefs.contains(AllPreferenceKeys.CAP_LIMIT));
        assertEquals("standin-banner", prefs.getString(AllPreferenceKeys.ADMOB_BANNER, null));
        assertTrue(prefs.getBoolean(AllPreferenceKeys.IS_LIMITED, false));
        assertEquals(5, prefs.getInt(AllPreferenceKeys.CAP_LIMIT, 0));
        // Home does not start at once after the config; it starts only after 3 s of looper time.
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(3000);
        assertEquals(AppleStartHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withTheNetworkOffTheDialogRetriesAndExits() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in the test.
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager cm = shadowOf(manager);
        // No active network, so the splash shows the offline dialog.
        cm.setActiveNetworkInfo(null);
        AppleSplashScreenActivity splash = splash();
        Exit_Dialog dialog = (Exit_Dialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StartApp.screenshot(dialog.getWindow().getDecorView(), "splash_offline");
        assertEquals("Attention! No Active Internet Connection", text(dialog, R.id.exit_title));
        assertEquals("Exit", text(dialog, R.id.exit_confirm));
        dialog.findViewById(R.id.exit_confirm).performClick();
        // Exit closes the dialog and finishes the splash.
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());

        server = StartApp.startServer("stubs/server");
        splash = splash();
        dialog = (Exit_Dialog) ShadowDialog.getLatestDialog();
        assertEquals("Retry", text(dialog, R.id.exit_cancel));
        dialog.findViewById(R.id.exit_cancel).performClick();
        // Retry with the network still off keeps the dialog up.
        assertTrue(dialog.isShowing());
        cm.setActiveNetworkInfo(online);
        // With the network back, Retry closes the dialog and the config request goes out.
        dialog.findViewById(R.id.exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> prefs.contains(AllPreferenceKeys.CAP_LIMIT));
        idle(3000);
        assertEquals(AppleStartHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aConfigThatDoesNotParseShowsTheErrorDialog() throws Exception {
        File dir = Files.createTempDirectory("standin").toFile();
        // Two key:value pairs joined by %, which the splash cannot turn into a usable config.
        Files.write(new File(dir, "config.txt").toPath(), "NO_ADS:false%IS_ADMOB:true".getBytes());
        server = StartApp.startServer(dir.getPath());
        AppleSplashScreenActivity splash = splash();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Exit_Dialog dialog = (Exit_Dialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StartApp.screenshot(dialog.getWindow().getDecorView(), "splash_bad_config");
        // The message carries the error code shown for a config that could not be read.
        assertTrue(text(dialog, R.id.exit_message).contains("SP-HTTP-DATA-501"));
        assertEquals("Support", text(dialog, R.id.exit_confirm));
        // Five seconds of looper time, past the 3 s launch delay, show that home never opens while
        // this dialog is up.
        idle(5000);
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.findViewById(R.id.exit_cancel).performClick();
        assertTrue(splash.isFinishing());
    }

    /** Rules: with the server down, the failure dialog's only button closes the app. */
    @Test
    public void withTheServerDownTheFailureDialogCloses() throws Exception {
        AppleSplashScreenActivity splash = splash();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Exit_Dialog dialog = (Exit_Dialog) ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.exit_message).contains("Require Active Internet"));
        // Unlike the bad-config dialog, Support is hidden here.
        assertFalse(dialog.findViewById(R.id.exit_confirm).isShown());
        dialog.findViewById(R.id.exit_cancel).performClick();
        assertTrue(splash.isFinishing());
    }

    /** Rules, for a user whose keyboard is set (the splash ad is asked for): home opens only with the window's focus
     *  (else 1 s after it comes back); back cancels the launch. */
    @Test
    public void homeOpensOnlyWithFocusAndNotAfterBack() throws Exception {
        // This keyboard is enabled and the default, so the splash asks for its ad.
        HomeTest.keyboard(true, true);
        server = StartApp.startServer("stubs/server");
        ActivityController<AppleSplashScreenActivity> c = Robolectric.buildActivity(AppleSplashScreenActivity.class).setup().windowFocusChanged(true);
        waitFor(() -> prefs.contains(AllPreferenceKeys.CAP_LIMIT));
        assertEquals("standin-interstitial", c.get().splashInterstitial.getSplash_ID());
        // Losing focus before the delay ends keeps home from opening however long the looper runs.
        c.windowFocusChanged(false);
        idle(4000);
        assertNull(shadowOf(app).getNextStartedActivity());
        c.windowFocusChanged(true);
        // Regaining focus starts home one second later.
        idle(1000);
        assertEquals(AppleStartHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // back within the second after focus came back cancels that launch too
        prefs.edit().clear().commit();
        c = Robolectric.buildActivity(AppleSplashScreenActivity.class).setup();
        waitFor(() -> prefs.contains(AllPreferenceKeys.CAP_LIMIT));
        // The delay passes without focus, so home waits; focus then returns and back is pressed
        // within the second.
        idle(4000);
        c.windowFocusChanged(true).get().onBackPressed();
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());

        prefs.edit().clear().commit();
        AppleSplashScreenActivity back = splash();
        waitFor(() -> prefs.contains(AllPreferenceKeys.CAP_LIMIT));
        // Back before the delay ends cancels the launch outright.
        back.onBackPressed();
        idle(4000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aBootBroadcastLoadsSettingsWordsAndDictionaryAndSetsTheReminder() throws Exception {
        // a new user: no language chosen, so the keyboard's language is English
        File dict = new File(KeyboardSettings.getStorageDir(app) + "/dictionaries/English.txt");
        dict.getParentFile().mkdirs();
        // Two words, so the size check shows the whole file became the dictionary.
        Files.write(dict.toPath(), "quokka\nzebra\n".getBytes());
        boot();
        waitFor(() -> KeyboardSettings.dictionaryWords.contains("quokka"));
        assertEquals(2, KeyboardSettings.dictionaryWords.size());
        // The boot screen leaves exactly one alarm, the reminder's.
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        // French chosen on the Languages screen: its file
        prefs.edit().putString("SelectedLanguages", "[\"French.16\"]").putString("SelectLangName", "French").commit();
        Files.write(new File(dict.getParentFile(), "French.txt").toPath(), "bonjour\n".getBytes());
        boot();
        // The boot loads SelectedLanguages into KeyboardSettings.selectedLanguages; the list's
        // toString shows the entry without JSON quotes.
        assertEquals("[French.16]", KeyboardSettings.selectedLanguages.toString());
        waitFor(() -> KeyboardSettings.dictionaryWords.contains("bonjour"));
        // Only the French file was read, since boot cleared the list first.
        assertEquals(1, KeyboardSettings.dictionaryWords.size());
    }

    void boot() {
        // Cleared so the waits that follow can be met only by words this boot loads.
        KeyboardSettings.dictionaryWords.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        Intent boot = shadowOf(app).getNextStartedActivity();
        assertEquals(AppleStartBootKeypadActivity.class.getName(), boot.getComponent().getClassName());
        // The boot screen does its work during setup and finishes itself at once.
        assertTrue(Robolectric.buildActivity(AppleStartBootKeypadActivity.class, boot).setup().get().isFinishing());
    }
}
