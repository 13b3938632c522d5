/*
 * Walks the own-photo background end to end: home's photo tile opens the chooser, the chooser
 * starts a gallery pick or the camera, the pick goes to the crop screen, and saving the crop
 * writes the portrait or landscape file that the keyboard then draws. choose and save drive one
 * round of that chain by hand, feeding each started intent's result back with receiveResult,
 * because Robolectric only records started activities. The reminder tests follow the other path: a
 * boot broadcast or the crop screen schedules an alarm, the alarm starts the notification service,
 * and a tap on the notification opens the chooser. Graphics run natively, so real PNG files are
 * written and their pixels read back.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.manager.AppleStartHomeActivity;
import com.manager.HomeTest;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import start.StartApp;

/** An own photo as the keyboard's background, and the photo reminder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    Application app = RuntimeEnvironment.getApplication();

    /** A user who has enabled this keyboard and made it the default. */
    @Before
    public void keyboardSet() {
        HomeTest.keyboard(true, true);
    }

    @Test
    public void photoCroppedPortraitAndLandscapeIsTheKeyboardsBackground() throws Exception {
        AppleStartHomeActivity home = Robolectric.buildActivity(AppleStartHomeActivity.class).setup().get();
        // Portrait first, then landscape; each round ends with the chooser finishing with
        // RESULT_OK.
        choose(home, false, Color.RED);
        choose(home, true, Color.BLUE);
        // the files: the screen's width and a third of its height (portrait), its height and half its width (landscape)
        Bitmap portrait = BitmapFactory.decodeFile(KeyboardSettings.getStorageDir(app) + "/keyboard_image.png");
        Bitmap landscape = BitmapFactory.decodeFile(KeyboardSettings.getStorageDir(app) + "/keyboard_image_land.png");
        // Both sizes go in one string, so a failure shows both at once.
        assertEquals("320x156 470x160", size(portrait) + " " + size(landscape));
        // Each photo has one colour, so any inner pixel tells which pick reached which file.
        assertEquals(Color.RED, portrait.getPixel(100, 50));
        assertEquals(Color.BLUE, landscape.getPixel(100, 50));
        SharedPreferences prefs = app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);
        assertTrue(prefs.getBoolean("isPhotoSet", false) && prefs.getBoolean("isLandScapePhotoSet", false));
        // The camera's temporary file is gone once the crops are saved.
        assertFalse(AppleChooseKeypadImageActivity.tempPhotoFile.exists());
        // the crop screen left the daily alarm of the reminder
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AppleShowPhotoNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // the keyboard draws the photo of its orientation
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        // The same pixel as in the file, read from the bitmap drawn behind the keyboard.
        assertEquals(Color.RED, background(kb).getPixel(100, 50));
        StartApp.screenshot(((AppleSimpleIME) kb.service).rootView, "photo-portrait");
        // The +land qualifier turns the device, and a new session must then draw the landscape
        // file.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(Color.BLUE, background(StartApp.startKeyboard("text")).getPixel(100, 50));
    }

    @Test
    public void cancelledPickLeavesTheChooserOpen() {
        Activity chooser = Robolectric.buildActivity(AppleChooseKeypadImageActivity.class,
                new Intent().putExtra("NotificationFlg", false)).setup().get();
        chooser.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        // A cancelled pick with no data: the chooser neither starts the crop nor closes.
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(chooser).getNextStartedActivityForResult());
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void cameraPhotoIsCroppedAndBadPicksShowAnError() throws Exception {
        Activity screen = Robolectric.buildActivity(AppleChooseKeypadImageActivity.class,
                new Intent().putExtra("NotificationFlg", false)).setup().get();
        ShadowActivity chooser = shadowOf(screen);
        // the camera app writes the photo where the chooser asked and hands back no data
        screen.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult camera = chooser.getNextStartedActivityForResult();
        // The camera intent carries an output location; the test then acts as the camera by
        // writing the photo to tempPhotoFile itself.
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        photo(Color.GREEN, AppleChooseKeypadImageActivity.tempPhotoFile);
        // No data intent, as the camera returns, so the chooser has to take the photo from
        // tempPhotoFile and send it to the crop screen.
        chooser.receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent crop = chooser.getNextStartedActivityForResult().intent;
        assertEquals(AppleImageCropActivity.class.getName(), crop.getComponent().getClassName());
        // a pick that can't be read: a message, and no crop
        screen.findViewById(R.id.btnGallery).performClick();
        Intent pick = chooser.getNextStartedActivityForResult().intent;
        // A file URI to a file never written, so loading it fails.
        chooser.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.png"))));
        assertEquals("Error loading image", ShadowToast.getTextOfLatestToast());
        assertNull(chooser.getNextStartedActivityForResult());
        // a photo that isn't a picture: the crop screen says so and closes without a result
        try (FileOutputStream out = new FileOutputStream(AppleChooseKeypadImageActivity.tempPhotoFile)) {
            out.write("not a picture".getBytes());
        }
        Activity cropScreen = Robolectric.buildActivity(AppleImageCropActivity.class, crop).setup().get();
        assertEquals("Error crop image", ShadowToast.getTextOfLatestToast());
        assertTrue(cropScreen.isFinishing());
        // RESULT_CANCELED, so whatever waits on the crop gets no photo.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropScreen).getResultCode());
    }

    @Test
    public void reminderWaitsUntilTheKeyboardIsTheDefault() throws Exception {
        // Another keyboard is the default, so the service must hold its notification back.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        Robolectric.buildService(AppleShowPhotoNotification.class).create();
        // Three real seconds give work off the main thread time to post; nothing may appear while
        // another keyboard is the default.
        Thread.sleep(3000);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // Once this keyboard becomes the default, the running service must post the notification
        // within awaitNotification's wait.
        keyboardSet();
        assertNotNull(awaitNotification());
    }

    @Test
    public void reminderFromItsAlarmOpensTheChooser() throws Exception {
        // after a boot the receiver starts the boot screen, which sets the alarm
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the receiver, which records the start of the boot screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent boot = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(AppleStartBootKeypadActivity.class, boot).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Fires the alarm by hand; the shadow records the service start instead of running it.
        alarm.operation.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppleShowPhotoNotification.class.getName(), started.getComponent().getClassName());
        // Creates the service with the alarm's intent and delivers startCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(AppleShowPhotoNotification.class, started).create().startCommand(0, 1);
        Notification notification = awaitNotification();
        assertEquals(app.getString(R.string.photosetNotificationText), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        // a tap opens the chooser, which opens home when left, as none lies beneath it
        notification.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The notification's intent marks the chooser as opened from the reminder.
        assertTrue(open.getBooleanExtra("NotificationFlg", false));
        Activity chooser = Robolectric.buildActivity(AppleChooseKeypadImageActivity.class, open).setup().get();
        chooser.findViewById(R.id.BackButton).performClick();
        assertEquals(AppleStartHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** From home's photo tile: picks a photo of one colour, crops it, and hands the result back to home. */
    void choose(AppleStartHomeActivity home, boolean landscape, int color) throws Exception {
        home.findViewById(R.id.ImageLay_).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        // Home opens the chooser for a result with request code 7.
        assertEquals(7, open.requestCode);
        Activity chooser = Robolectric.buildActivity(AppleChooseKeypadImageActivity.class, open.intent).setup().get();
        if (landscape) {
            // The radio button chooses the landscape file; without the click the crop writes the
            // portrait one.
            chooser.findViewById(R.id.rbLandscape).performClick();
        }
        chooser.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery's answer: a file URI to a fresh 400 x 300 photo of one colour.
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(color, new File(app.getCacheDir(), "picked.png")))));
        ShadowActivity.IntentForResult crop = shadowOf(chooser).getNextStartedActivityForResult();
        // The crop screen's own result never reaches the chooser here, so the chooser is handed
        // RESULT_OK by hand afterwards.
        save(Robolectric.buildActivity(AppleImageCropActivity.class, crop.intent).setup().get());
        shadowOf(chooser).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
    }

    /** Saves the crop screen's photo and waits until the screen has closed with its result. */
    static void save(Activity cropScreen) throws Exception {
        cropScreen.findViewById(R.id.save_btn).performClick();
        // Saving finishes asynchronously; up to 50 rounds of 100 ms real sleep plus 100 ms of
        // looper time wait for the screen to finish.
        for (int i = 0; i < 50 && !cropScreen.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
    }

    @Test
    public void cropOfHomesTempFileIsSavedWhenTheChooserHasNone() throws Exception {
        // With the chooser's file gone, the crop screen must use home's mFileTemp; the portrait
        // flag is what the assertion checks.
        AppleChooseKeypadImageActivity.tempPhotoFile = null;
        AppleStartHomeActivity.mFileTemp = photo(Color.RED, new File(app.getCacheDir(), "home.png"));
        save(Robolectric.buildActivity(AppleImageCropActivity.class, new Intent().putExtra("flg", false)).setup().get());
        assertTrue(app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).getBoolean("isPhotoSet", false));
    }

    /** A photo made for the try: 400 x 300, one colour. */
    static File photo(int color, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // eraseColor sets every pixel to exactly this colour, and PNG is lossless, so pixel checks
        // can compare for equality.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap background(StartApp.KeyboardSession kb) {
        // The photo is the background of the window's contents view; the cast throws if that
        // background is not a bitmap.
        return ((BitmapDrawable) kb.window.findViewById(R.id.contents).getBackground()).getBitmap();
    }

    Notification awaitNotification() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 50 rounds of 100 ms, idling the main looper each round, until a notification
        // exists.
        for (int i = 0; i < 50 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The notification must use a channel with id photo; get(0) throws if nothing was posted
        // in time.
        assertNotNull(manager.getNotificationChannel("photo"));
        return shadowOf(manager).getAllNotifications().get(0);
    }

    static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}
