/*
 * Drives the keyboard service that StartApp starts on a text field through its panels: the emoji
 * grid, the editing board, voice input, shake-to-restore, the search screen and the top-bar menu.
 * Each test starts a fresh session and reaches a panel through the menu or a top-bar button. It
 * then checks the committed text, the clipboard or the activity started. The helpers supply what
 * Robolectric lacks: touches held on the main looper's clock, accelerometer readings with rising
 * timestamps, an input restart on another field, and a tall layout so grids and lists build their
 * rows. ShakeDetector keeps process-wide state, so withAccelerometer resets its cached check and
 * readings keeps one timestamp rising across tests.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.voiceime.VoiceRecognitionTrigger;
import com.manager.AppleKeyboardSettingActivity;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

import Tordano.online.AppleListThemeActivity;
import start.StartApp;

/** The keyboard's emoji, editing, voice, shake and search panels and its menu, through the real service. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelsTest {
    /**
     * The sandbox's application, whose shadows give the started activities, package manager,
     * clipboard and sensors these tests inspect.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void emojiPanelCommitsTwoDeletesOneAndGoesBackToLetters() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        AppleSimpleIME ime = (AppleSimpleIME) kb.service;
        GridView grid = emojiPanel(ime);
        // Opening the emoji panel hides the letter keyboard view.
        assertEquals(View.GONE, kb.view().getVisibility());
        // Grid children 0 and 1 commit the first two emoji, as the next assertion shows.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("😀😃", kb.text());
        // A press held 0 ms is a single delete, and it removes the whole last emoji (two chars)
        // rather than half of it.
        touch(ime.rootView.findViewById(R.id.emojis_backspace), 0);
        assertEquals("😀", kb.text());
        // The emoji button toggles: pressed again it hides the panel, and letters type once more.
        ime.rootView.findViewById(R.id.btn_emoji).performClick();
        assertEquals(View.GONE, ime.rootView.findViewById(R.id.emojiLayout).getVisibility());
        assertTrue(kb.type("a"));
        // Lower-cased so the check holds whether or not the letter came out capitalised.
        assertEquals("😀a", kb.text().toLowerCase());
    }

    @Test
    public void editingPanelSelectsAllCopiesMovesTheCursorAndPastes() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        AppleSimpleIME ime = (AppleSimpleIME) kb.service;
        // Six characters, so a full selection runs from 0 to 6.
        kb.type("Hi you");
        menu(ime, R.id.btnEdit);
        // The first key's asserted effect is a selection over the whole text.
        keys(kb, -2250);
        assertEquals(0, kb.field.getSelectionStart());
        assertEquals(6, kb.field.getSelectionEnd());
        // The next key puts the selected text on the clipboard.
        keys(kb, -2260);
        assertEquals("Hi you", clipboard());
        // This key leaves the cursor at offset 0.
        keys(kb, -2257);
        assertEquals(0, kb.field.getSelectionEnd());
        // The asserted result puts the typed k between two copies of the six-character text.
        keys(kb, -2262, -2256, 'k');
        assertEquals("Hi youkHi you", kb.text());
    }

    @Test
    public void speakWithNoRecognizerIsHiddenAndDoesNotCrash() throws Exception {
        // With checkActivities on, starting an activity that nothing resolves throws. The speak
        // path must therefore cope with no recognizer installed.
        shadowOf(app).checkActivities(true);
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        // Button 0 only opens the menu and presses nothing.
        View speak = menu((AppleSimpleIME) kb.service, 0).findViewById(R.id.btnSpeak);
        assertEquals(View.GONE, speak.getVisibility());
        // The click on the hidden button still starts the trigger's recognition activity.
        speak.performClick();
        Activity recognition = recognition();
        // That activity is already finishing right after setup, and nothing reaches the field.
        assertTrue(recognition.isFinishing());
        assertEquals("", kb.text());
    }

    @Test
    public void speakWithARecognizerCommitsWhatItHeard() throws Exception {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "org.example.speech";
        recognizer.activityInfo.name = "org.example.speech.Listen";
        // A fake recognizer resolving ACTION_RECOGNIZE_SPEECH is registered before the session
        // starts, so the speak button shows.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        // Here the menu helper also presses the speak button.
        View speak = menu((AppleSimpleIME) kb.service, R.id.btnSpeak).findViewById(R.id.btnSpeak);
        assertEquals(View.VISIBLE, speak.getVisibility());
        Activity recognition = recognition();
        // The recognition activity asked for a result with the speech action; the test answers
        // that request directly.
        ShadowActivity.IntentForResult asked = shadowOf(recognition).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("see you at noon", "sea you"));
        // Two candidates come back; the assertion below shows that only the first is committed.
        shadowOf(recognition).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        // The result reaches the field through posted work, so the main looper is drained before
        // reading.
        StartApp.idle();
        assertEquals("see you at noon", kb.text());
    }

    @Test
    public void shakeBringsBackTheWordBeingDeleted() throws Exception {
        // The accelerometer is added before the session starts, so the keyboard's detector finds
        // it.
        SensorManager sensors = withAccelerometer();
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        // Each < is one delete: "Hello world" minus two chars gives "Hello wor".
        kb.type("Hello world<<");
        assertEquals("Hello wor", kb.text());
        // Two readings 0.3 s apart with x jumping from 0 to 30 make the shake that puts back the
        // deleted "ld".
        shake(sensors, 0f, 30f);
        assertEquals("Hello world", kb.text());
        // typing goes on after the text put back
        kb.type(" now");
        assertEquals("Hello world now", kb.text());
    }

    @Test
    public void searchOpensTheSearchScreenWithTheTypedQuery() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        AppleSimpleIME ime = (AppleSimpleIME) kb.service;
        // The search button starts an activity, and the captured intent is then built into a real
        // one.
        ime.rootView.findViewById(R.id.btn_Search).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(AppleSearchGoogleActivity.class, next).setup().get();
        // Input moves to the search screen's own field while the keyboard stays up.
        focus(kb, search.findViewById(R.id.editText1));
        assertTrue(kb.type("cats & dogs"));
        // Pressing -4 runs the search. In the loaded URL the space becomes %20 and the & becomes
        // %26, so it cannot split the query.
        keys(kb, -4);
        assertEquals("http://www.google.co.in/search?hl=en&ie=ISO-8859-1&q=cats%20%26%20dogs", shadowOf(AppleSearchGoogleActivity.searchWebView).getLastLoadedUrl());
        // the screen's own search button encodes the query the same way
        ((EditText) search.findViewById(R.id.editText1)).setText("c++ #1");
        search.findViewById(R.id.button1).performClick();
        // Here + becomes %2B and # becomes %23, the same encoding as the keyboard path.
        assertEquals("http://www.google.co.in/search?hl=en&ie=ISO-8859-1&q=c%2B%2B%20%231", shadowOf(AppleSearchGoogleActivity.searchWebView).getLastLoadedUrl());
        // the back key on the keyboard closes the search screen
        ime.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(search.isFinishing());
        assertNull(AppleSearchGoogleActivity.instance);
    }

    @Test
    public void everyMenuButtonOpensWhatItNames() throws Exception {
        // One saved template gives the template list a row to click. commit() writes it before the
        // service starts.
        app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).edit().putStringSet("templates", new HashSet<>(Arrays.asList("See you soon."))).commit();
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        AppleSimpleIME ime = (AppleSimpleIME) kb.service;
        // Pairs of a menu button id and the activity class it must start.
        Object[][] screens = {{R.id.btnTheme, AppleListThemeActivity.class}, {R.id.btnFonts, AppleFontLoadActivity.class}, {R.id.btnSetting, AppleKeyboardSettingActivity.class}};
        for (Object[] screen : screens) {
            menu(ime, (Integer) screen[0]);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), next.getComponent().getClassName());
            // Each started screen is also built and set up, and it must not finish itself on
            // start.
            assertFalse(Robolectric.buildActivity(((Class<?>) screen[1]).asSubclass(Activity.class), next).setup().get().isFinishing());
        }
        menu(ime, R.id.btnLanguage);
        // Language shows the keyboardly panel in place of the letter view.
        assertEquals(View.VISIBLE, ime.rootView.findViewById(R.id.keyboardly).getVisibility());
        assertEquals(View.GONE, kb.view().getVisibility());
        menu(ime, R.id.btnLayout);
        // The layout menu's grid holds five entries.
        assertEquals(5, StartApp.find(ime.rootView.findViewById(R.id.customMenulay), GridView.class).getCount());
        menu(ime, R.id.btnEdit);
        // The editing board is now shown, recognised by a key code only that board has.
        assertNotNull(StartApp.find(kb.view().getKeyboard(), -2262));
        menu(ime, R.id.btnTemplate);
        ListView templates = ime.rootView.findViewById(R.id.list_view);
        // Laid out tall so the list makes its row views before getChildAt(0).
        layout(ime.rootView.findViewById(R.id.fl_template));
        templates.getChildAt(0).findViewById(R.id.llItem).performClick();
        // Trimmed so only the template's words are compared.
        assertEquals("See you soon.", kb.text().trim());
    }

    // ---- the rules these rest on ----

    /** The emoji backspace repeats while held (after 400 ms, then every 100 ms); the tabs switch pages. */
    @Test
    public void emojiBackspaceRepeatsWhileHeldAndTabsSwitchPages() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        AppleSimpleIME ime = (AppleSimpleIME) kb.service;
        GridView grid = emojiPanel(ime);
        // Five emoji committed, so three deletes leave the first two.
        for (int i = 0; i < 5; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        // A 550 ms hold gives one delete for the press and repeats at 400 and 500 ms. The lift
        // comes before 600 ms, so there is no fourth delete.
        touch(ime.rootView.findViewById(R.id.emojis_backspace), 550);
        assertEquals("😀😃", kb.text());
        // Draining the looper after the lift deletes nothing more, because the repeat ended with
        // the touch.
        StartApp.idle();
        assertEquals("😀😃", kb.text());
        ((ViewGroup) ime.rootView.findViewById(R.id.emoji_tabs)).getChildAt(1).performClick();
        // Clicked by position alone, with no child view.
        grid.performItemClick(null, 0, 0);
        assertEquals("😀😃👋", kb.text());
    }

    /** Selection mode: home selects back to the start, cut takes it away; clear empties the field. */
    @Test
    public void editingPanelSelectionModeCutAndClear() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        kb.type("Hi you");
        menu((AppleSimpleIME) kb.service, R.id.btnEdit);
        // The cut leaves the field empty and the whole text on the clipboard, which the next key
        // pastes back.
        keys(kb, -2254, -2257, -2261);
        assertEquals("", kb.text());
        assertEquals("Hi you", clipboard());
        keys(kb, -2262);
        assertEquals("Hi you", kb.text());
        // Clear empties the field without touching the clipboard.
        keys(kb, -2252);
        assertEquals("", kb.text());
    }

    /** With nothing deleted a shake changes nothing; closing the keyboard stops the detector. */
    @Test
    public void shakeWithNothingPendingKeepsTheTextAndClosingStopsTheDetector() throws Exception {
        SensorManager sensors = withAccelerometer();
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        kb.type("Hello");
        // A strong reading with no pending delete leaves the text unchanged.
        shake(sensors, 0f, 30f);
        assertEquals("Hello", kb.text());
        assertTrue(ShakeDetector.isRunning());
        ((AppleSimpleIME) kb.service).rootView.findViewById(R.id.closeImeButton).performClick();
        assertFalse(ShakeDetector.isRunning());
    }

    /** Shaking on with readings 5 ms apart is one shake, not one for each strong reading. */
    @Test
    public void aContinuousShakeCountsOnce() throws Exception {
        SensorManager sensors = withAccelerometer();
        // Availability is checked with the new accelerometer before starting; the listener below
        // counts shakes with no keyboard involved.
        ShakeDetector.isAvailable(app);
        int[] shakes = {0};
        ShakeDetector.start(new ShakeListener() {
            public void onShake(float force) {
                shakes[0]++;
            }

            public void onSensorValues(float x, float y, float z) {
            }
        });
        // A quiet first reading gives the detector a last reading to compare with. Any count it
        // caused is reset on the next line.
        shake(sensors, 0f, 0f);
        shakes[0] = 0;
        // Five readings 5 ms apart alternate between 30 and 0, all within 0.2 s, so only one shake
        // counts.
        readings(sensors, 5, 30f, 0f, 30f, 0f, 30f);
        assertEquals(1, shakes[0]);
        // Stopped by hand, since no keyboard session owns this detector.
        ShakeDetector.stop();
    }

    // ---- helpers ----

    /** Opens the keyboard's menu with its top-bar button and presses one of its buttons (0: none). */
    static View menu(AppleSimpleIME ime, int button) {
        View bar = ime.rootView.findViewById(R.id.btnTheme);
        ViewGroup menu = ime.rootView.findViewById(R.id.customMenulay);
        // Up to two bar clicks, because the bar button toggles. The menu counts as open only when
        // it is visible and holds the language button.
        for (int i = 0; i < 2 && (menu.getVisibility() != View.VISIBLE || menu.findViewById(R.id.btnLanguage) == null); i++) {
            bar.performClick();
        }
        if (button != 0) {
            menu.findViewById(button).performClick();
        }
        // Drains posted work so that what the press started is visible to the caller.
        StartApp.idle();
        return menu;
    }

    /**
     * Opens the emoji panel, asserts it shows, and lays it out so the grid has child views to
     * click.
     */
    static GridView emojiPanel(AppleSimpleIME ime) {
        ime.rootView.findViewById(R.id.btn_emoji).performClick();
        View panel = ime.rootView.findViewById(R.id.emojiLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        layout(panel);
        return panel.findViewById(R.id.emoji_grid);
    }

    /** Presses keys of the board shown, each one that must be there. */
    static void keys(StartApp.KeyboardSession kb, int... codes) {
        for (int code : codes) {
            // press returns false when the shown board has no key with that code, which fails the
            // test with the code in the message.
            assertTrue("key " + code, StartApp.press(kb.service, kb.view(), code));
        }
    }

    /** A finger down on the view, held for ms, then lifted. */
    static void touch(View view, long ms) {
        // Both events share the down time. idleFor advances the main looper's clock by ms, running
        // any repeats posted for the hold before the up arrives.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + ms, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The activity the voice trigger started, created. */
    Activity recognition() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceRecognitionTrigger.RecognitionActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VoiceRecognitionTrigger.RecognitionActivity.class, next).setup().get();
    }

    String clipboard() {
        // The first item of the primary clip, as text.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * The device gets an accelerometer. ShakeDetector keeps its sensor check for the process, so it
     * is made to ask again.
     */
    SensorManager withAccelerometer() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Reflection sets the static field available back to null, so the next check looks at the
        // sensors again.
        java.lang.reflect.Field available = ShakeDetector.class.getDeclaredField("available");
        available.setAccessible(true);
        available.set(null, null);
        return sensors;
    }

    /** Accelerometer readings 0.3 s apart (a shake counts again after 0.2 s). */
    static void shake(SensorManager sensors, float... xs) {
        readings(sensors, 300, xs);
    }

    /**
     * Shared across the class so timestamps keep rising from test to test.
     */
    static long time;

    /** Readings ms apart, later than any before (the detector keeps its last reading). */
    static void readings(SensorManager sensors, long ms, float... xs) {
        // Starts from the later of the stored time and now, so no reading is older than one sent
        // before.
        time = Math.max(time, System.nanoTime());
        for (float x : xs) {
            // Each reading has the given x, 0 on y and 9.8 on z. Its timestamp grows by ms times
            // 1,000,000 ns; for example, 300 ms adds 300,000,000.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[] {x, 0f, 9.8f}).setTimestamp(time += ms * 1_000_000L).build());
        }
        // Drains work the detector's listener posted.
        StartApp.idle();
    }

    /** The system moves input to another field; the keyboard stays. */
    static void focus(StartApp.KeyboardSession kb, EditText field) {
        EditorInfo info = new EditorInfo();
        ((InputMethod) kb.service.onCreateInputMethodInterface()).restartInput(field.onCreateInputConnection(info), info);
        kb.service.onStartInputView(info, true);
        StartApp.idle();
        // Later text and selection checks read the new field.
        kb.field = field;
    }

    /** Lays a panel out at a tall size, so that its lists and grids make all their rows. */
    static void layout(View view) {
        // Exactly 1080 wide and 6000 high, then placed at the same size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }
}
