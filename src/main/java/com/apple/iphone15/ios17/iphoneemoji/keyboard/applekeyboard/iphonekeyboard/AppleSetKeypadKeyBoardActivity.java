/*
 * Guides the user through enabling this app's keyboard and making it the default input method,
 * enabling and re-imaging two buttons to match the current state. onCreate requests runtime
 * permissions, reads both states and wires the enable button to the system input-method settings,
 * while a watchdog task runs every 500 ms on the shared KeyboardSettings timer; the set button
 * opens the system picker. Each window-focus change re-reads both states and finishes with
 * RESULT_OK once the keyboard is both enabled and default. Permission outcomes go to
 * KeyboardSettings.permissionGranted and the "IsPermissionGranted" preference, and onStop posts or
 * clears a reminder notification.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.util.ArrayList;
import java.util.Timer;

public class AppleSetKeypadKeyBoardActivity extends Activity {
    ImageView enableButton, setButton;
    /**
     * Cached states, filled in onCreate and refreshed in onWindowFocusChanged; onStop reads them
     * without rechecking.
     */
    boolean keyboardEnabled, defaultInputSet;
    /**
     * A cancelled java.util.TimerTask cannot be scheduled again, so every path that needs a
     * running watchdog creates a new instance instead of reusing this one.
     */
    AppWatchdogTask timerTask;
    SharedPreferences prefs;
    /**
     * One editor kept for the activity's lifetime and shared by every branch of
     * onRequestPermissionsResult.
     */
    SharedPreferences.Editor prefsEditor;
    ArrayList<Values> al = new ArrayList<>();

    private boolean isInputMethodEnabled() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Matches by substring on the list's text form, so the keyboard counts as enabled when any
        // enabled input method's description contains this package name.
        String name = mInputMethodManager.getEnabledInputMethodList().toString();
        String packageName = getApplicationContext().getPackageName();
        if (name.contains(packageName))
            return true;
        return false;
    }

    private boolean isDefaultInputMethod() {
        // The setting holds the default input method as a flattened "package/class" name;
        // comparing the unflattened value with a ComponentName built for AppleSimpleIME checks
        // both package and class.
        String currentDefaultIMEComponentName = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName cn = ComponentName.unflattenFromString(currentDefaultIMEComponentName);
        Class<?> clazz = AppleSimpleIME.class;
        ComponentName mCompName = new ComponentName(getApplicationContext(), clazz);
        if (mCompName.equals(cn))
            return true;
        return false;
    }

    /**
     * Returns false whenever a request was just issued, so the outcome arrives later in
     * onRequestPermissionsResult. Each "...Missing" local is true when that permission is
     * missing.
     */
    boolean checkPermissions() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Three request sets: API 31 and below asks for legacy storage, audio and camera (code
        // 31); API 32 only audio and camera (code 32); API 33 and up swaps storage for
        // READ_MEDIA_IMAGES (code 33).
        if (currentapiVersion <= 31) {
            boolean writeStorageMissing = ContextCompat.checkSelfPermission(this, Manifest
                    .permission
                    .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
            boolean readStorageMissing = ContextCompat.checkSelfPermission(this, Manifest
                    .permission
                    .READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
            boolean audioRecordMissing = ContextCompat.checkSelfPermission(this, Manifest
                    .permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
            boolean cameraMissing = ContextCompat.checkSelfPermission(this, Manifest
                    .permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
            if (writeStorageMissing || readStorageMissing ||
                    audioRecordMissing || cameraMissing) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                                .permission.READ_EXTERNAL_STORAGE, Manifest.permission
                                .RECORD_AUDIO, Manifest.permission.CAMERA},
                        31);
                return false;
            }
        } else {
            boolean audioRecordMissing = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
            boolean cameraMissing = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
            if (currentapiVersion >= 33) {
                boolean readStorageMissing = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED;
                if (readStorageMissing || audioRecordMissing ||
                        cameraMissing) {
                    // POST_NOTIFICATIONS rides along in the request but is not checked above, so
                    // it is asked for only when one of the other three is missing.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission
                                    .CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS},

                            33);

                    return false;
                }
            } else {
                if (audioRecordMissing || cameraMissing) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission
                                    .CAMERA},
                            32);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows the notifications for set keyboard
     */
    public void showSetKeyboardNotification() {
        // The channel id "setup" must match the channel created below before notify runs, or the
        // post is dropped on API 26 and up.
        @SuppressWarnings("deprecation")
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "setup");
        builder.setSmallIcon(R.drawable.ic_launcher);
        Intent i = new Intent(getApplicationContext(), AppleSplashScreenActivity.class);
        PendingIntent intent;
        try {
            // FLAG_IMMUTABLE exists from API 23; below that, FLAG_CANCEL_CURRENT replaces any
            // earlier pending intent with request code 0 and the same intent.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                intent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
            } else {
                intent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
            }
        } catch (Exception e) {
            intent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        builder.setContentIntent(intent);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
        builder.setContentTitle("Set Input Method");
        builder.setContentText("you did not set input method of this keyboard");
        builder.setSubText("Tap to set it now.");
        builder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From O on a notification shows only on a channel; creating an existing one is a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("setup",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A fixed id makes a repeated post replace the earlier one and lets onStop cancel it by
        // the same id.
        notificationManager.notify(KeyboardSettings.setKeyboardNotificationId, builder.build());
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(400);
    }

    @Override
    public void onBackPressed() {
        // Stops the watchdog so it does not keep running after the user leaves this screen; any
        // exception from cancel is ignored.
        try {
            if (timerTask != null) {
                timerTask.cancel();
            }
        } catch (Exception e) {
        }
        this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_keypad_keyboard_green);
        // The result is not used here; grants arrive later through onRequestPermissionsResult.
        checkPermissions();
        // Created but not scheduled; only the enable button's click puts a watchdog on the timer.
        timerTask = new AppWatchdogTask(getApplicationContext(), true);

        enableButton = (ImageView) findViewById(R.id.btnEnableKeyboard);
        setButton = (ImageView) findViewById(R.id.btnSetKeyboard);
        prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        keyboardEnabled = isInputMethodEnabled();
        defaultInputSet = isDefaultInputMethod();
        if (keyboardEnabled) {
            enableButton.setEnabled(false);
            enableButton.setImageResource(R.drawable.enable_presed);
            setButton.setEnabled(true);
            setButton.setImageResource(R.drawable.switch_keyboard_btn_xml);
        } else {
            enableButton.setEnabled(true);
            enableButton.setImageResource(R.drawable.enable_btn_xml);
            setButton.setEnabled(false);
            setButton.setImageResource(R.drawable.activate_unpresed);
        }
        // Overrides the enabled flags set just above: with the keyboard enabled the set button
        // ends disabled (setEnabled(!true)), and otherwise it follows defaultInputSet, until
        // onWindowFocusChanged sets both again.
        enableButton.setEnabled(!keyboardEnabled);
        if (!keyboardEnabled) {
            setButton.setEnabled(defaultInputSet);
        } else {
            setButton.setEnabled(!keyboardEnabled);
        }
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivityForResult(intent, 7);
                // Assumes KeyboardSettings.keyboardTimer is not null on the first click. A
                // cancelled Timer rejects new tasks, so it is replaced with a new Timer, and the
                // previous watchdog is cancelled before a fresh one is made.
                KeyboardSettings.keyboardTimer.cancel();
                KeyboardSettings.keyboardTimer = null;
                KeyboardSettings.keyboardTimer = new Timer();
                if (timerTask != null) {
                    timerTask.cancel();
                }
                timerTask = null;
                timerTask = new AppWatchdogTask(getApplicationContext(), true);
                // First run 500 ms after the click, then every 500 ms while the user is in the
                // system settings.
                KeyboardSettings.keyboardTimer.scheduleAtFixedRate(timerTask, 500, 500);
            }
        });
        setButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imeManager != null) {
                    // Opens the system dialog where the user picks the default keyboard; its
                    // outcome shows up as a focus change when the dialog closes.
                    imeManager.showInputMethodPicker();
                } else {
                    Toast.makeText(AppleSetKeypadKeyBoardActivity.this, "Error", Toast.LENGTH_LONG).show();
                }
            }
        });
        ImageView privacy_policy = (ImageView) findViewById(R.id.btnPrivacy);
        privacy_policy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ApplePrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {

        try {
            if (timerTask != null) {
                timerTask.cancel();
            }
        } catch (Exception e) {
        }
        // Only a hint to the VM; it does not force collection.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 31:
                // For code 31 the indices follow the request order: 0 write, 1 read, 2 audio, 3
                // camera. A denied write with the other three granted still counts as granted.
                // Codes 32 and 33 store false when one they check is denied.
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        // Storage write may be denied while the remaining permissions are granted
                        if (grantResults[1] != PackageManager.PERMISSION_GRANTED ||
                                grantResults[2] != PackageManager.PERMISSION_GRANTED ||
                                grantResults[3] != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        KeyboardSettings.permissionGranted = true;
                        prefsEditor.putBoolean("IsPermissionGranted", true);
                    } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                            grantResults[1] != PackageManager.PERMISSION_GRANTED ||
                            grantResults[2] != PackageManager.PERMISSION_GRANTED
                            || grantResults[3] != PackageManager.PERMISSION_GRANTED) {
                        KeyboardSettings.permissionGranted = false;
                        prefsEditor.putBoolean("IsPermissionGranted", false);
                    } else {
                        KeyboardSettings.permissionGranted = true;
                        prefsEditor.putBoolean("IsPermissionGranted", true);
                    }
                } else {
                    KeyboardSettings.permissionGranted = false;
                    prefsEditor.putBoolean("IsPermissionGranted", false);
                }
                // commit writes synchronously; the apply after it queues the same already-written
                // values.
                prefsEditor.commit();
                prefsEditor.apply();
                break;


            case 32:
                if (grantResults.length > 0) {

                    // Indices follow the code-32 request order: 0 audio, 1 camera. An empty result
                    // leaves the stored value unchanged here and in case 33.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        KeyboardSettings.permissionGranted = true;
                        prefsEditor.putBoolean("IsPermissionGranted", true);
                        prefsEditor.commit();
                        prefsEditor.apply();
                    } else {
                        KeyboardSettings.permissionGranted = false;
                        prefsEditor.putBoolean("IsPermissionGranted", false);
                        prefsEditor.commit();
                    }
                }
                break;

            case 33:
                if (grantResults.length > 0) {

                    // Indices follow the code-33 request order: 0 audio, 1 camera, 2 media images;
                    // index 3, notifications, is not read, so denying only notifications still
                    // stores true.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        KeyboardSettings.permissionGranted = true;
                        prefsEditor.putBoolean("IsPermissionGranted", true);
                        prefsEditor.commit();
                        prefsEditor.apply();
                    } else {
                        KeyboardSettings.permissionGranted = false;
                        prefsEditor.putBoolean("IsPermissionGranted", false);
                        prefsEditor.commit();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // TimerTask.cancel returns true only when it stopped a pending run, as with the watchdog
        // scheduled by the enable button, and that task stays cancelled. On false, for a task that
        // was never scheduled, an unscheduled replacement is stored.
        boolean isCancelled = timerTask.cancel();
        if (!isCancelled) {
            timerTask = new AppWatchdogTask(getApplicationContext(), true);
        }
        super.onResume();

    }

    @Override
    protected void onStop() {

        try {
            // Refreshes shared keyboard state first; any exception here is swallowed so
            // super.onStop still runs.
            KeyboardSettings.updateKeyboardState(getApplicationContext());
            // Uses the flags from the last focus change: enabled but not default posts the
            // reminder; any other combination removes it by its id.
            if (keyboardEnabled && !defaultInputSet) {
                showSetKeyboardNotification();
            } else {
                NotificationManager notificationService = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationService.cancel(KeyboardSettings.setKeyboardNotificationId);
            }
        } catch (Exception e) {
        }
        super.onStop();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Assigns and tests in one step: the fresh enabled state is stored, and when it is true
        // the watchdog is stopped.
        if (keyboardEnabled = isInputMethodEnabled()) {
            try {
                if (timerTask != null) {
                    timerTask.cancel();
                }
            } catch (Exception e) {
            }
        }
        if (keyboardEnabled) {
            enableButton.setEnabled(false);
            enableButton.setImageResource(R.drawable.enable_presed);
            setButton.setEnabled(true);
            setButton.setImageResource(R.drawable.switch_keyboard_btn_xml);
        } else {
            enableButton.setEnabled(true);
            enableButton.setImageResource(R.drawable.enable_btn_xml);
            setButton.setEnabled(false);
            setButton.setImageResource(R.drawable.activate_unpresed);
        }
        // Three outcomes: not enabled leaves the enable button clickable; enabled but not default
        // disables enable and turns on set; enabled and default returns RESULT_OK and closes, and
        // only that branch calls super.
        defaultInputSet = isDefaultInputMethod();
        if (!keyboardEnabled) {
            enableButton.setEnabled(!keyboardEnabled);
        } else if (!defaultInputSet) {
            enableButton.setEnabled(!keyboardEnabled);
            setButton.setEnabled(!defaultInputSet);
        } else {
            this.setResult(RESULT_OK);
            this.finish();
            super.onWindowFocusChanged(hasFocus);
        }
    }

}
