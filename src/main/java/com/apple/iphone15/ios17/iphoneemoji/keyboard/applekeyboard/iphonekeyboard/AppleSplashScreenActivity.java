/*
 * Shows a splash screen that fetches ad configuration from a server, saves it to shared
 * preferences, prepares ads, and then opens the home activity. onCreate builds the ad helpers and
 * the splash runnable, registers two broadcast receivers on API 26 and up, and calls
 * fetchAppConfig. A successful response is parsed into preferences, may start a splash
 * interstitial request, and posts splashRunnable after three seconds. A failed request, a bad
 * response or a missing connection shows a dialog instead. Home opens only while the window has
 * focus: if focus is missing when the timer fires, isSplashReady is set and onWindowFocusChanged
 * posts a new one-second launch on the next focus gain.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import Tordano.receivers.AppleMyThemeSelectReceiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.manager.AppleStartHomeActivity;
import com.manager.Exit_Dialog;
import com.manager.ad_class.ADMOB_Manager;
import com.manager.ad_class.AdManager;
import com.manager.ad_class.Splash_Interstitial;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.util.List;

import cz.msebera.android.httpclient.Header;

import static com.manager.ad_preferences.AllPreferenceKeys.ADMOB_BANNER;
import static com.manager.ad_preferences.AllPreferenceKeys.ADMOB_INTERSTITIAL;
import static com.manager.ad_preferences.AllPreferenceKeys.ADMOB_NATIVE;
import static com.manager.ad_preferences.AllPreferenceKeys.ADMOB_OPEN;
import static com.manager.ad_preferences.AllPreferenceKeys.CAP_LIMIT;
import static com.manager.ad_preferences.AllPreferenceKeys.CAP_RE_LIMIT;
import static com.manager.ad_preferences.AllPreferenceKeys.IS_ADMOB;
import static com.manager.ad_preferences.AllPreferenceKeys.IS_APP_OPEN;
import static com.manager.ad_preferences.AllPreferenceKeys.IS_BANNER;
import static com.manager.ad_preferences.AllPreferenceKeys.IS_CREATE;
import static com.manager.ad_preferences.AllPreferenceKeys.IS_INTERSTITIAL;
import static com.manager.ad_preferences.AllPreferenceKeys.IS_LIMITED;
import static com.manager.ad_preferences.AllPreferenceKeys.IS_NATIVE;
import static com.manager.ad_preferences.AllPreferenceKeys.IS_SPLASH;
import static com.manager.ad_preferences.AllPreferenceKeys.NO_ADS;

public class AppleSplashScreenActivity extends Activity {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ADMOB_Manager admobManager;
    Splash_Interstitial splashInterstitial;
    AdManager adManager;
    Exit_Dialog exitDialog;
    /**
     * Holds window focus as set in onWindowFocusChanged, not resume state, and splashRunnable
     * opens home only while it is true.
     */
    boolean isResumed = false;

    /**
     * delayHandler carries the three-second timer posted after the config loads. focusHandler
     * stays null until a focus gain after isSplashReady, which is why it is null-checked before
     * use.
     */
    Handler delayHandler, focusHandler;
    Runnable splashRunnable;

    /**
     * Set once the timer has run, so a later focus gain can open home when the timer fired without
     * focus.
     */
    boolean isSplashReady = false;
    AppleMyKeypadReceiver keypadReceiver = new AppleMyKeypadReceiver();
    AppleMyThemeSelectReceiver themeReceiver = new AppleMyThemeSelectReceiver();

    @Override
    public void onBackPressed() {
        // Removes any pending launch from both handlers so the home activity does not open after
        // the user backs out. Any exception here is ignored so the back press still reaches super.
        try {
            delayHandler.removeCallbacks(splashRunnable);
            if (focusHandler != null) {
                focusHandler.removeCallbacks(splashRunnable);
            }
        } catch (Exception e) {

        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen_green);

        KeyboardSettings.isSplashLaunched = true;
        isSplashReady = false;
        isResumed = false;

        exitDialog = new Exit_Dialog(this);
        adManager = new AdManager();
        admobManager = new ADMOB_Manager();
        // The manager receives the AdManager built just above, so adManager must be created first.
        admobManager.Initialize_ADMOB_Manager(this, getApplicationContext(), adManager);
        splashInterstitial = new Splash_Interstitial(getApplicationContext(), this);

        prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE);
        // One editor is kept as a field, and the HTTP callback writes every config value into it
        // before applying.
        prefsEditor = prefs.edit();
        delayHandler = new Handler();

        // Timer body: with focus, it shows the splash interstitial if one has loaded, opens home
        // and finishes. Without focus it opens nothing. isSplashReady becomes true in both cases.
        splashRunnable = new Runnable() {
            @Override
            public void run() {
                if (isResumed) {
                    try {
                        // Splash_Loaded is static, so the ad is shown only if a request finished
                        // loading by now. Any error from showing it is swallowed so the home
                        // launch still happens.
                        if (Splash_Interstitial.Splash_Loaded) {
                            splashInterstitial.Show_Splash_Interstitial(getApplicationContext());
                        }
                    } catch (Exception e) {

                    }

                    Intent homeScreenActivity = new Intent(getBaseContext(), AppleStartHomeActivity.class);
                    startActivity(homeScreenActivity);
                    finish();
                }

                isSplashReady = true;
            }
        };
        // Both receivers are registered under the same API check that onDestroy uses, which keeps
        // registration and unregistration paired.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BOOT_COMPLETED");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(keypadReceiver, filter);

        IntentFilter themefilter = new IntentFilter();
        themefilter.addAction("KEYBOARD_THEME_CHANGED");
        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach themeReceiver.
        registerReceiver(themeReceiver, themefilter, Context.RECEIVER_EXPORTED);
        }
        // Runs last because its callbacks use prefsEditor, the handlers and splashRunnable, which
        // all exist by now.
        fetchAppConfig();
    }

    @Override
    protected void onDestroy() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            unregisterReceiver(keypadReceiver);
            unregisterReceiver(themeReceiver);
        }
        super.onDestroy();
    }

    /**
     * Posts the package name to the config endpoint when a network is up, and otherwise shows a
     * dialog whose Retry checks again and calls this method anew. The splash moves on only if the
     * success path reaches postSplashTimeout.
     */
    private void fetchAppConfig() {
        if (isNetworkConnected()) {

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();

            params.put("PName", "" + getPackageName());

            // app_main_frame holds the scheme as well as the host and port
            String mainFrameUrl = "" + getResources().getString(R.string.app_main_frame);
            String apiUrl = mainFrameUrl + "/Alex/Jordan_PC/Apple_Keyboard.php";

            client.post(apiUrl, params, new AsyncHttpResponseHandler() {
                @Override
                @SuppressLint("SuspiciousIndentation")
                public void onSuccess(int Code, Header[] headers, byte[] response) {
                    String responseText = null;
                    try {
                        // Decodes the body with the platform default charset.
                        responseText = new String(response);

                        // Server response: "%"-separated "key:value" entries in a fixed order
                        String[] configEntries = responseText.split("%");

                        // The positions are fixed: entries 0 to 6 are booleans, 7 to 10 are ad
                        // unit IDs, 11 and 12 are booleans and 13 is an integer. Each keeps the
                        // text after its first colon. For example, "k: true" has its colon at
                        // index 1, so substring(2) gives " true", trim gives "true" and
                        // parseBoolean gives true. Any other text gives false, and an entry with
                        // no colon has indexOf -1 and keeps the whole entry. Fewer than 14 entries
                        // throws ArrayIndexOutOfBoundsException into the catch below, so apply is
                        // never reached.
                        if (configEntries[0].length() > 0) {
                            prefsEditor.putBoolean(NO_ADS, Boolean.parseBoolean(configEntries[0].substring(configEntries[0].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(NO_ADS, false);
                        }
                        if (configEntries[1].length() > 0) {
                            prefsEditor.putBoolean(IS_ADMOB, Boolean.parseBoolean(configEntries[1].substring(configEntries[1].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(IS_ADMOB, false);
                        }
                        if (configEntries[2].length() > 0) {
                            prefsEditor.putBoolean(IS_SPLASH, Boolean.parseBoolean(configEntries[2].substring(configEntries[2].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(IS_SPLASH, false);
                        }
                        if (configEntries[3].length() > 0) {
                            prefsEditor.putBoolean(IS_APP_OPEN, Boolean.parseBoolean(configEntries[3].substring(configEntries[3].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(IS_APP_OPEN, false);
                        }
                        if (configEntries[4].length() > 0) {
                            prefsEditor.putBoolean(IS_BANNER, Boolean.parseBoolean(configEntries[4].substring(configEntries[4].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(IS_BANNER, false);
                        }
                        if (configEntries[5].length() > 0) {
                            prefsEditor.putBoolean(IS_NATIVE, Boolean.parseBoolean(configEntries[5].substring(configEntries[5].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(IS_NATIVE, false);
                        }
                        if (configEntries[6].length() > 0) {
                            prefsEditor.putBoolean(IS_INTERSTITIAL, Boolean.parseBoolean(configEntries[6].substring(configEntries[6].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(IS_INTERSTITIAL, false);
                        }
                        if (configEntries[7].length() > 0) {
                            // ID entries are not trimmed, so a space after the colon stays in the
                            // stored ID. An empty entry falls back to the ID held in string
                            // resources.
                            prefsEditor.putString(ADMOB_BANNER, configEntries[7].substring(configEntries[7].indexOf(':') + 1));
                        } else {
                            prefsEditor.putString(ADMOB_BANNER, getResources().getString(R.string.ADMOB_BANNER));
                        }
                        if (configEntries[8].length() > 0) {
                            prefsEditor.putString(ADMOB_INTERSTITIAL, configEntries[8].substring(configEntries[8].indexOf(':') + 1));
                        } else {
                            prefsEditor.putString(ADMOB_INTERSTITIAL, getResources().getString(R.string.ADMOB_INTERSTITIAL));
                        }
                        if (configEntries[9].length() > 0) {
                            prefsEditor.putString(ADMOB_NATIVE, configEntries[9].substring(configEntries[9].indexOf(':') + 1));
                        } else {
                            prefsEditor.putString(ADMOB_NATIVE, getResources().getString(R.string.ADMOB_NATIVE));
                        }
                        if (configEntries[10].length() > 0) {
                            prefsEditor.putString(ADMOB_OPEN, configEntries[10].substring(configEntries[10].indexOf(':') + 1));
                        } else {
                            prefsEditor.putString(ADMOB_OPEN, getResources().getString(R.string.ADMOB_OPEN));
                        }
                        if (configEntries[11].length() > 0) {
                            prefsEditor.putBoolean(IS_CREATE, Boolean.parseBoolean(configEntries[11].substring(configEntries[11].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(IS_CREATE, false);
                        }
                        if (configEntries[12].length() > 0) {
                            prefsEditor.putBoolean(IS_LIMITED, Boolean.parseBoolean(configEntries[12].substring(configEntries[12].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putBoolean(IS_LIMITED, false);
                        }
                        if (configEntries[13].length() > 0) {
                            // Non-numeric text makes Integer.parseInt throw NumberFormatException,
                            // which lands in the catch below. An empty entry stores 5.
                            prefsEditor.putInt(CAP_LIMIT, Integer.parseInt(configEntries[13].substring(configEntries[13].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putInt(CAP_LIMIT, 5);
                        }
                        if (configEntries[13].length() > 0) {
                            prefsEditor.putInt(CAP_RE_LIMIT, Integer.parseInt(configEntries[13].substring(configEntries[13].indexOf(':') + 1).trim()));
                        } else {
                            prefsEditor.putInt(CAP_RE_LIMIT, 5);
                        }

                        // apply queues an asynchronous write, and commit then writes synchronously
                        // on this thread.
                        prefsEditor.apply();
                        prefsEditor.commit();

                        // A splash interstitial is requested only when the saved IS_SPLASH flag is
                        // true, this app's keyboard is both enabled and the default, and Show_AD
                        // allows an ad. Even then, the ID from Find_Splash_ID is used only if it
                        // differs from "ABC".
                        if (prefs.getBoolean(IS_SPLASH, false) && isKeyboardEnabled() && isDefaultKeyboard()) {
                            if (adManager.Show_AD(getApplicationContext())) {
                                splashInterstitial.Find_Splash_ID();
                                if (!splashInterstitial.getSplash_ID().equals("ABC")) {
                                    splashInterstitial.Splash_Request_Init(AppleSplashScreenActivity.this, getApplicationContext());
                                }
                            }
                        }

                        // The regular interstitial is prepared whatever the splash flags say,
                        // again unless the found ID equals "ABC".
                        admobManager.Find_ADMOB_ID();

                        if (!ADMOB_Manager.getInterstitial_ID().equals("ABC")) {
                            admobManager.Interstitial_Initalize(getApplicationContext());
                        }

                        // This is the only place the three-second timer is posted, so an exception
                        // above leaves the splash waiting on the error dialog.
                        postSplashTimeout();
                    } catch (Exception e) {
                        // Any exception during parsing or ad setup ends here. Support opens a web
                        // page for this package, and Exit closes every activity in the task.
                        exitDialog.setTitle("Sorry!! Something Went Wrong").setMessage("iPhone Keyboard Keyboard Application Fail to Load/Crash. Please Restart or Reinstall App and try Again or You may contact Developer for further Help By Email, Subject Error Code: ID:SP-HTTP-DATA-501")
                                .setConfirmText("Support")
                                .setCancelText("Exit")
                                .setOnActionListener(new Exit_Dialog.OnActionListener() {
                                    @Override
                                    public void onConfirm() {
                                        try {
                                            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            try {
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                            }
                                        } catch (Exception e) {
                                            exitDialog.dismiss();
                                            finishAffinity();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        exitDialog.dismiss();
                                        finishAffinity();
                                    }
                                }).show();
                    }
                }

                @Override
                public void onFailure(int Code, Header[] headers, byte[] response, Throwable e) {
                    try {
                        // If showing this dialog throws BadTokenException (activity gone), that is
                        // only logged and the splash stays on screen.
                        Exit_Dialog failureDialog = new Exit_Dialog(AppleSplashScreenActivity.this);
                        failureDialog.setTitle("Sorry!! Something Went Wrong").setMessage("The Application iPhone Keyboard Keyboard Require Active Internet connection(Cellular Data/Wi-Fi) to Provide Service, Please make sure your device connected to internet and restart App")
                                .setCancelText("Retry")
                                .setOnActionListener(new Exit_Dialog.OnActionListener() {
                                    @Override
                                    public void onConfirm() {

                                    }

                                    @Override
                                    public void onCancel() {
                                        failureDialog.dismiss();
                                        finishAffinity();
                                    }
                                }).show();
                    } catch (WindowManager.BadTokenException e1) {
                        Log.d("Failure", e1.toString());
                    }
                }
            });
        } else {
            // With no connection, Exit closes every activity in the task. Retry dismisses the
            // dialog and fetches again only if a network is up by then, and otherwise does
            // nothing.
            exitDialog.setTitle("Attention! No Active Internet Connection").setMessage("The Application iPhone Keyboard Keyboard Require Active Internet connection(Cellular Data/Wi-Fi) to Provide Service, Please make sure your device connected to internet than Retry")
                    .setConfirmText("Exit")
                    .setCancelText("Retry")
                    .setOnActionListener(new Exit_Dialog.OnActionListener() {
                        @Override
                        public void onConfirm() {
                            exitDialog.dismiss();
                            finishAffinity();
                        }

                        @Override
                        public void onCancel() {
                            if (isNetworkConnected()) {
                                exitDialog.dismiss();
                                fetchAppConfig();
                            }
                        }
                    }).show();
        }
    }

    @SuppressLint("MissingPermission")
    public boolean isNetworkConnected() {
        // True only when an active network exists and reports itself connected or connecting. A
        // null active network means none is available.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    private void postSplashTimeout() {
        int splashScreenDuration = 3000; // 3 seconds
        // Posted on delayHandler three seconds after the config response, and onBackPressed
        // removes it.
        delayHandler.postDelayed(splashRunnable, splashScreenDuration);
    }

    private boolean isKeyboardEnabled() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledInputMethodsList = inputMethodManager.getEnabledInputMethodList();

        // Matches by substring on the string form of the enabled input-method list, so any entry
        // whose text contains this package name counts as enabled.
        String className = enabledInputMethodsList.toString();
        return className.contains(getApplicationContext().getPackageName());
    }

    private boolean isDefaultKeyboard() {
        String defaultInputMethod = Settings.Secure.getString(
                getApplicationContext().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD
        );

        // The system stores the default input method as a flattened component name in
        // package/class form. A string without a slash unflattens to null, which never equals the
        // component for AppleSimpleIME.
        ComponentName currentComponentName = ComponentName.unflattenFromString(defaultInputMethod);
        ComponentName defaultKeyboardComponentName = new ComponentName(getApplicationContext(), AppleSimpleIME.class);

        return defaultKeyboardComponentName.equals(currentComponentName);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Every focus change updates isResumed, so the timer opens home only while the splash
        // window has focus.
        isResumed = hasFocus;

        // Acts only after the timer has already run without focus. Before that, focus changes just
        // update the flag.
        if (isSplashReady && hasFocus) {
            // A launch still pending from an earlier focus gain is dropped, so home opens once.
            if (focusHandler != null) {
                focusHandler.removeCallbacks(splashRunnable);
            }
            focusHandler = new Handler();

            // This replaces splashRunnable, so onBackPressed now removes this runnable, from
            // delayHandler and focusHandler.
            splashRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (Splash_Interstitial.Splash_Loaded) {
                            splashInterstitial.Show_Splash_Interstitial(getApplicationContext());
                        }
                    } catch (Exception e) {

                    }

                    Intent homeScreenActivity = new Intent(getBaseContext(), AppleStartHomeActivity.class);
                    startActivity(homeScreenActivity);
                    finish();
                }
            };

            // Unlike the timer body, this runnable does not check focus. It always opens home one
            // second after the focus gain unless back is pressed first.
            focusHandler.postDelayed(splashRunnable, 1000);
        }
    }
}
