/*
 * Lets the user crop a stored photo to a fixed aspect ratio and saves it, scaled, as the portrait
 * or landscape keyboard image file. onCreate loads the photo from the shared temp file, fills in
 * default crop sizes in KeyboardSettings and configures the crop view from the inverted "flg"
 * extra. Pressing save runs CropSaveTask, which writes the PNG off the main thread. On success it
 * updates the photo flags in KeyboardSettings and preferences, schedules a daily repeating alarm
 * for a notification service, and closes with RESULT_OK.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import dialogs.LoadingDialog;

import com.edmodo.cropper.CropImageView;
import com.manager.AppleStartHomeActivity;
import com.manager.ad_preferences.AllPreferenceKeys;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

@TargetApi(9)
public class AppleImageCropActivity extends Activity implements View.OnClickListener {

    CropImageView cropView;
    SharedPreferences.Editor prefsEditor;
    boolean isPortrait = true;

    /**
     * Static entry point used by CropSaveTask to reach the private scheduling method of the
     * enclosing activity.
     */
    static void scheduleNotification(AppleImageCropActivity activity) {
        activity.scheduleDailyNotification();
    }

    /**
     * Replaces any earlier alarm for the same service intent with a new daily repeating wake-up
     * alarm, and records the scheduling time under "CurrentMiliSeconds".
     */
    private void scheduleDailyNotification() {
        PendingIntent pendingIntent;
        Intent myIntent = new Intent(getApplicationContext(), AppleShowPhotoNotification.class);
        try {
            // From API 23 the PendingIntent is made immutable; older levels use
            // FLAG_CANCEL_CURRENT, which is also the fallback if creating the immutable one
            // throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getService(getApplicationContext(), 0, myIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getService(getApplicationContext(), 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
        } catch (Exception e) {
            pendingIntent = PendingIntent.getService(getApplicationContext(), 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Cancelling with an equal PendingIntent (same service intent, request code 0) removes an
        // alarm set earlier, so repeated saves leave only one repeating alarm.
        alarmManager.cancel(pendingIntent);
        Calendar calendar = Calendar.getInstance();
        // The start moves reminderDelay ahead of now, then the hour, minute and second are
        // overwritten. The alarm repeats every INTERVAL_DAY.
        calendar.setTimeInMillis(System.currentTimeMillis() + KeyboardSettings.reminderDelay);
        prefsEditor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
        // Example: at 22:00 with a three-hour delay the calendar first lands on 01:00 the next
        // day, and these calls then set that day's time to the reminder hour, minute and second;
        // milliseconds are kept.
        calendar.set(Calendar.HOUR_OF_DAY, KeyboardSettings.reminderHour);
        calendar.set(Calendar.MINUTE, KeyboardSettings.reminderMinute);
        calendar.set(Calendar.SECOND, KeyboardSettings.reminderSecond);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        prefsEditor.apply();
    }

    @Override
    public void onBackPressed() {
        // Marks cropPending on every exit, including the one triggered after a successful save.
        KeyboardSettings.cropPending = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_btn) {
            KeyboardSettings.cropPending = true;
            // The cropped bitmap is taken on the UI thread before the task starts; useApply picks
            // the thread-pool executor over the default serial one.
            AsyncTask<Void, Void, Void> task = new CropSaveTask(cropView.getCroppedImage());
            if (KeyboardSettings.useApply) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_image_crop_green);
        // Mode 0 is MODE_PRIVATE; this one editor is shared by the alarm scheduling and by
        // CropSaveTask.
        prefsEditor = getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).edit();
        Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        @SuppressWarnings("deprecation")
        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);
        DisplayMetrics dMetrics = getResources().getDisplayMetrics();
        KeyboardSettings.screenWidth = dMetrics.widthPixels;
        KeyboardSettings.screenHeight = dMetrics.heightPixels;

        // Defaults apply only while a size is still -1: on a 1080 x 2340 display the portrait crop
        // height becomes 780 and the landscape crop width 540.
        int defaultPortraitCropHeight = metrics.heightPixels / 3;
        int defaultLandscapeCropWidth = metrics.widthPixels / 2;

        if (KeyboardSettings.portraitCropHeight == -1) {
            KeyboardSettings.portraitCropHeight = defaultPortraitCropHeight;
        }
        if (KeyboardSettings.landscapeCropWidth == -1) {
            KeyboardSettings.landscapeCropWidth = defaultLandscapeCropWidth;
        }

        // An existing photo path is reused; otherwise the other activity's tempPhotoFile is taken,
        // or else temp_photo.jpeg in the storage directory, which both storage-state branches
        // pick.
        if (AppleStartHomeActivity.mFileTemp == null) {
            if (AppleChooseKeypadImageActivity.tempPhotoFile != null) {
                AppleStartHomeActivity.mFileTemp = AppleChooseKeypadImageActivity.tempPhotoFile;
            } else {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    AppleStartHomeActivity.mFileTemp = new File(
                            KeyboardSettings.getStorageDir(getApplicationContext()), "temp_photo.jpeg");
                } else {
                    AppleStartHomeActivity.mFileTemp = new File(
                            KeyboardSettings.getStorageDir(getApplicationContext()), "temp_photo.jpeg");
                }
            }
        }

        // decodeFile returns null when the file is missing or cannot be decoded, which leads to
        // the error toast below.
        Bitmap photoBitmap = BitmapFactory.decodeFile(AppleStartHomeActivity.mFileTemp.getAbsolutePath());

        findViewById(R.id.BackButton).setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });

        isPortrait = getIntent().getExtras().getBoolean("flg");

        // The "flg" extra is inverted, so a true extra selects landscape and false selects
        // portrait.
        isPortrait = isPortrait ? false : true;
        cropView = (CropImageView) findViewById(R.id.imageView1);

        cropView.setFixedAspectRatio(true);
        // The crop box is locked to 10:7 in portrait and 10:4 in landscape, so a box 1000 pixels
        // wide is 700 or 400 pixels high.
        cropView.setAspectRatio(10, isPortrait ? 7 : 4);

        if (photoBitmap != null) {
            cropView.setImageBitmap(photoBitmap);
        } else {
            // finish only schedules closing, so the rest of onCreate still runs and attaches the
            // save listener.
            Toast.makeText(getApplicationContext(), "Error crop image", Toast.LENGTH_LONG).show();
            finish();
        }
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    /**
     * Writes the cropped bitmap on a background thread while a non-cancelable loading dialog
     * covers the screen; failed carries the outcome from doInBackground to onPostExecute.
     */
    class CropSaveTask extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;
        LoadingDialog dialog;
        boolean failed;

        public CropSaveTask(Bitmap cropped) {
            super();
            bitmap = cropped;
        }

        @Override
        protected Void doInBackground(Void... params) {

            DisplayMetrics dm = getResources().getDisplayMetrics();
            KeyboardSettings.screenWidth = dm.widthPixels;
            KeyboardSettings.screenHeight = dm.heightPixels;

            File portraitImageFile = new File(
                    KeyboardSettings.getStorageDir(getApplicationContext()) + "/keyboard_image.png");
            File landscapeImageFile = new File(
                    KeyboardSettings.getStorageDir(getApplicationContext()) + "/keyboard_image_land.png");

            try {
                if (isPortrait) {
                    try {
                        // Portrait output is the screen width by portraitCropHeight; if scaling
                        // throws, the unscaled crop is written instead.
                        bitmap = Bitmap.createScaledBitmap(bitmap, KeyboardSettings.screenWidth,
                                KeyboardSettings.portraitCropHeight, false);
                    } catch (Exception ex) {
                    }
                    FileOutputStream out = new FileOutputStream(portraitImageFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } else {
                    try {
                        // Landscape output uses screenHeight as its width and landscapeCropWidth
                        // as its height; if scaling throws, the unscaled crop is kept.
                        bitmap = Bitmap.createScaledBitmap(bitmap,
                                KeyboardSettings.screenHeight,
                                KeyboardSettings.landscapeCropWidth, false);
                    } catch (Exception ex) {
                    }
                    FileOutputStream out = new FileOutputStream(landscapeImageFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                }
                // Picasso's cached copy of the portrait file is dropped in both orientations; any
                // exception from opening or writing the file sets failed.
                Picasso.with(getApplicationContext()).invalidate(portraitImageFile);
            } catch (Exception e) {
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (failed) {
                // The image could not be written, so the photo is not marked as set.
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Error crop image", Toast.LENGTH_LONG).show();
                return;
            }

            // On success the shared temp photo is deleted, and the saved orientation is marked as
            // having a photo while its background-colour flag is cleared, both in KeyboardSettings
            // and in preferences.
            if (AppleChooseKeypadImageActivity.tempPhotoFile != null && AppleChooseKeypadImageActivity.tempPhotoFile.exists()) {
                AppleChooseKeypadImageActivity.tempPhotoFile.delete();
            }
            if (isPortrait) {
                KeyboardSettings.portraitPhotoSet = true;
                prefsEditor.putBoolean("isPhotoSet", true);
                KeyboardSettings.portraitBgColorChanged = false;
                prefsEditor.putBoolean("ispotraitbgcolorchange", false);
            } else {
                KeyboardSettings.landscapePhotoSet = true;
                prefsEditor.putBoolean("isLandScapePhotoSet", true);
                KeyboardSettings.landscapeBgColorChanged = false;
                prefsEditor.putBoolean("islandscapebgcolorchange", false);
            }

            // useApply picks the asynchronous apply over the blocking commit for these flags.
            if (KeyboardSettings.useApply) {
                prefsEditor.apply();
            } else {
                prefsEditor.commit();
            }
            // The dialog is dismissed before onBackPressed finishes the activity, and RESULT_OK is
            // set before finishing so the caller receives it.
            dialog.dismiss();
            scheduleNotification(AppleImageCropActivity.this);
            setResult(RESULT_OK);
            onBackPressed();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Created on the UI thread before doInBackground runs; onPostExecute dismisses it on
            // both the failure and the success path.
            dialog = new LoadingDialog(AppleImageCropActivity.this,
                    "Saving...", getResources().getColor(R.color.top_bg));
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
    }
}
