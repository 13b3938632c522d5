/*
 * A started service that polls every 2 seconds on a Timer thread until this app's keyboard is both
 * enabled and the default input method. On the first tick that sees both, it posts one
 * notification opening AppleChooseKeypadImageActivity, sets a daily repeating wake-up alarm that
 * starts this service again after KeyboardSettings.notificationDelay, saves the next time in
 * preferences, then stops itself and its timer. Before that, each tick only writes a log line.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationCompat;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.util.Timer;
import java.util.TimerTask;

public class AppleShowPhotoNotification extends Service {
    /**
     * Owned by this instance: created in onCreate and cancelled either after the notification is
     * posted or in onDestroy.
     */
    private Timer timer;

    /**
     * Runs on the Timer's background thread, not the main thread.
     */
    TimerTask notifyTask = new TimerTask() {
        @Override
        public void run() {
            showPhotoNotification();
            Log.e("Log", "Running");
        }
    };

    /**
     * Checks if keyboard is enabled
     *
     */
    private boolean isInputMethodEnabled() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Same substring match as the setup activity: any enabled method whose description
        // contains this package name counts.
        String name = mInputMethodManager.getEnabledInputMethodList().toString();
        String packageName = getApplicationContext().getPackageName();

        if (name.contains(packageName))
            return true;
        return false;

    }


    /**
     * Checks if keyboard is default input method of the device
     *
     */

    private boolean isDefaultInputMethod() {
        String currentDefaultIMEComponentName = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // Compares package and class against AppleSimpleIME, so another input method from this
        // package is not treated as the default.
        ComponentName cn = ComponentName.unflattenFromString(currentDefaultIMEComponentName);
        Class<?> clazz = AppleSimpleIME.class;
        ComponentName mCompName = new ComponentName(getApplicationContext(), clazz);
        if (mCompName.equals(cn))
            return true;
        return false;


    }

    /**
     * Shows the notifications for photo keyboard setting
     *
     */
    @TargetApi(9)
    public void showPhotoNotification() {
        // Both checks run on every tick; until both hold, the tick has no other effect.
        if (isInputMethodEnabled() && isDefaultInputMethod()) {
            Intent notificationIntent = new Intent(this, AppleChooseKeypadImageActivity.class);
            // Marks the launch with NotificationFlg=true so the opened activity can tell it came
            // from this notification.
            notificationIntent.putExtra("NotificationFlg", true);
            PendingIntent pendingNotificationIntent = null;
            try {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    pendingNotificationIntent = PendingIntent.getActivity(this, 0,
                            notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingNotificationIntent = PendingIntent.getActivity(this, 0,
                            notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                }
            } catch (Exception e) {
                pendingNotificationIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            NotificationManager manager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
            // From O on a notification shows only on a channel; creating an existing one is a no-op.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("photo",
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            @SuppressWarnings("deprecation")
            Notification myNotification = new NotificationCompat.Builder(this, "photo")
                    .setAutoCancel(true)
                    .setContentIntent(pendingNotificationIntent)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.photosetNotificationText))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(getResources().getString(R.string.app_name))
                    .setWhen(System.currentTimeMillis()).build();

            manager.notify(KeyboardSettings.photoNotificationId, myNotification);
            Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

            // Vibrate for 400 milliseconds
            v.vibrate(400);
            Intent serviceIntent = new Intent(getApplicationContext(), AppleShowPhotoNotification.class);
            PendingIntent pendingServiceIntent = null;
            try {
                // Below API 23 FLAG_CANCEL_CURRENT is used; from 23 on a mutable pending intent is
                // tried first, falling back to immutable if creation throws.
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    pendingServiceIntent = PendingIntent.getService(getApplicationContext(), 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                } else {
                    try {
                        pendingServiceIntent = PendingIntent.getService(getApplicationContext(), 0, serviceIntent, PendingIntent
                                .FLAG_MUTABLE);
                    } catch (Exception e) {
                        pendingServiceIntent = PendingIntent.getService(getApplicationContext(), 0, serviceIntent, PendingIntent
                                .FLAG_IMMUTABLE);
                    }
                }
            } catch (Exception e) {
                pendingServiceIntent = PendingIntent.getService(getApplicationContext(), 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            SharedPreferences prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();

            AlarmManager alarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
            // Request code 0 with an equal intent matches any earlier alarm for this service, so
            // cancelling first makes a new alarm replace the old one instead of adding a second.
            alarmManager.cancel(pendingServiceIntent);
            // e.g. a delay of 60000 ms set at time T makes the first start at T+60000 and then
            // once a day after that.
            KeyboardSettings.nextNotificationTime = System.currentTimeMillis() + KeyboardSettings.notificationDelay;


            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, KeyboardSettings.nextNotificationTime, AlarmManager.INTERVAL_DAY, pendingServiceIntent);

            // Computed again from a fresh clock read, so it can differ by a few milliseconds from
            // nextNotificationTime.
            prefsEditor.putLong("tomorrowMili", System.currentTimeMillis() + KeyboardSettings.notificationDelay);
            Log.d("main", "millisecond" + (System.currentTimeMillis() + KeyboardSettings.notificationDelay));
            prefsEditor.putBoolean("fiveMinNoti", true);
            // commit runs in every case, after the optional apply, so the values are written
            // before the service stops.
            if (KeyboardSettings.useApply) {
                prefsEditor.apply();
            }
            prefsEditor.commit();
            KeyboardSettings.resetNotificationState(getApplicationContext());
            // Stops the service, whose onDestroy also cancels the timer; cancelling a Timer from
            // its own task is allowed, and the current run still finishes.
            stopService(new Intent(getApplicationContext(), AppleShowPhotoNotification.class));
            timer.cancel();
            Log.i("ShowNotification", "Notification created");

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        timer = new Timer();
        // First check after 2 s, then 2 s after each run starts, with fixed-delay timing.
        timer.schedule(notifyTask, 2000, 2000);

    }

    @Override
    public void onDestroy() {
        // Stops the polling when the system stops the service before the keyboard was set.
        timer.cancel();
        super.onDestroy();
    }
}
