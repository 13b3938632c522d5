/*
 * Types through the keyboard service on a field and checks the committed text, the board each
 * field type gets, how keys draw, and the sound, haptic and hide requests. Three shadows record
 * those requests in the static list, and @After clears it. @After also resets the KeyboardSettings
 * statics that the tests change. restart plays the system's part when a field's type or action
 * changes. draw lays the input view out 480 px wide and renders the keyboard on white. color
 * renders a drawable alone on white so that a key's pixel can be compared with the drawable it
 * should use.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static start.StartApp.click;
import static start.StartApp.find;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.text.InputType;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowView;

import start.StartApp;

/** Typing jobs, each typed through the keyboard service as StartApp starts it on a field. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// An own sandbox (the package named holds no class): in a sandbox that other tests used first, views
// keep the shadow they got there and the View shadow below could not be cast to.
@Config(shadows = {KeyboardTypingTest.SystemAudio.class, KeyboardTypingTest.SystemHaptics.class,
        KeyboardTypingTest.SystemImeSide.class}, instrumentedPackages = "keyboardtypingtest")
public class KeyboardTypingTest {

    /** What the system does with the keyboard's requests that Robolectric drops: recorded here. */
    static final List<String> requests = new ArrayList<>();

    // Records the effect type and volume instead of playing, for example "sound 5 -1.0".
    @Implements(AudioManager.class)
    public static class SystemAudio extends ShadowAudioManager {
        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            requests.add("sound " + effectType + " " + volume);
        }
    }

    // Replaces every View's haptic call, recording its constant and reporting success.
    @Implements(View.class)
    public static class SystemHaptics extends ShadowView {
        @Implementation
        protected boolean performHapticFeedback(int feedbackConstant, int flags) {
            requests.add("haptic " + feedbackConstant);
            return true;
        }
    }

    // The close button's effect shows up as a single "hide" entry.
    @Implements(InputMethodService.class)
    public static class SystemImeSide extends ShadowService {
        @Implementation
        protected void requestHideSelf(int flags) {
            requests.add("hide");
        }
    }

    @After
    public void defaults() {
        // Clears the recorded requests and restores the statics the tests switch off. A volume of
        // -1 is what the sound entries record as -1.0.
        requests.clear();
        KeyboardSettings.soundEnabled = KeyboardSettings.keyVibrationEnabled = true;
        KeyboardSettings.soundVolume = -1;
    }

    /** The system's part when another field gets the focus or the field changes: input restarts on it. */
    private static void restart(StartApp.KeyboardSession kb, int inputType, int imeOptions) {
        kb.field.setInputType(inputType);
        kb.field.setImeOptions(imeOptions);
        // Cursor at the end, so typing appends.
        kb.field.setSelection(kb.field.length());
        EditorInfo info = new EditorInfo();
        ((InputMethod) kb.service.onCreateInputMethodInterface()).restartInput(kb.field.onCreateInputConnection(info), info);
        kb.service.onStartInputView(info, true);
        StartApp.idle();
    }

    /** The keyboard view drawn on white, laid out in its input view as the window would. */
    private static Bitmap draw(StartApp.KeyboardSession kb, String screenshot) throws Exception {
        View input = kb.view();
        // Climbs to the ancestor whose parent is the window or the system's inputArea, which is
        // the view the window would size.
        while (input.getParent() instanceof View && input.getParent() != kb.window
                && ((View) input.getParent()).getId() != kb.window.getResources().getIdentifier("inputArea", "id", "android")) {
            input = (View) input.getParent();
        }
        // Width exactly 480, height unspecified so the view takes its own height.
        input.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
        if (screenshot != null) {
            File file = StartApp.screenshot(input, screenshot);
            assertTrue(file.length() > 0);
        }
        // Only the keyboard view is drawn, on white, matching how color draws a drawable.
        Bitmap bitmap = Bitmap.createBitmap(kb.view().getWidth(), kb.view().getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        kb.view().draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour a drawable gives at (x, y) when drawn w x h on white. */
    private static int color(int drawable, int w, int h, int x, int y) {
        Drawable d = RuntimeEnvironment.getApplication().getDrawable(drawable);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static int keyColor(Bitmap board, Keyboard.Key key) {
        // Samples 6 px in from the key's top-left corner, clear of the edge, with the same offset
        // color uses.
        return board.getPixel(key.x + 6, key.y + 6);
    }

    /** Visible with each parent up to the window's input area (which the system shows). */
    private static boolean shown(View view) {
        int inputArea = view.getResources().getIdentifier("inputArea", "id", "android");
        // Stops at inputArea or the root; any hidden view below that makes the result false.
        for (; view != null && view.getId() != inputArea; view = (View) view.getParent()) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void keyboardShowsInATextFieldWithTheDefaultTheme() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        KeyboardView view = kb.view();
        assertNotNull(view);
        assertTrue(shown(view));
        // Also writes a screenshot file and checks that it is not empty.
        Bitmap board = draw(kb, "keyboard-default-theme");
        Keyboard keys = view.getKeyboard();
        // Keys are found by code and compared with key_normal1, key_action and key_page, each
        // drawn at the key's size.
        Keyboard.Key letter = find(keys, 'q'), enter = find(keys, -4), page = find(keys, -6003);
        assertEquals(color(R.drawable.key_normal1, letter.width, letter.height, 6, 6), keyColor(board, letter));
        assertEquals(color(R.drawable.key_action, enter.width, enter.height, 6, 6), keyColor(board, enter));
        assertEquals(color(R.drawable.key_page, page.width, page.height, 6, 6), keyColor(board, page));
        assertNotEquals(keyColor(board, letter), keyColor(board, enter));
    }

    @Test
    public void typesLettersSpaceAndACapitalAtTheSentenceStart() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        assertTrue(kb.type("Hello world. ok"));
        // The o after ". " comes out capital, so "ok" becomes "Ok".
        assertEquals("Hello world. Ok", kb.text());
    }

    /** The caps boards' B key: its capital's code, 66, is one that onKey swallows. */
    @Test
    public void capitalBFromTheAutoCapitalShiftAndCapsLock() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        kb.type("Bob Brown. bye");
        // Start, sentence start and after -978903 all give a capital B, as "ByeB" shows.
        click(kb.service, -978903);
        kb.type("b");
        assertEquals("Bob Brown. ByeB", kb.text());
    }

    @Test
    public void deleteRemovesTheLastChar() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        // The < removes the k, leaving "O" because the o was capitalised. The next three deletes
        // remove "O", the space and the dot.
        kb.type("Hello world. ok<");
        assertEquals("Hello world. O", kb.text());
        kb.type("<<<");
        assertEquals("Hello world", kb.text());
    }

    @Test
    public void enterPerformsTheFieldsActionOrStartsANewLine() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        List<Integer> actions = new ArrayList<>();
        // Records only real actions and ignores IME_NULL. add returns true, so the action counts
        // as handled.
        kb.field.setOnEditorActionListener((v, actionId, event) -> actionId != EditorInfo.IME_NULL && actions.add(actionId));
        restart(kb, InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
        // With GO, \n sends the action instead of a newline, so only "go" stays.
        kb.type("go\n");
        restart(kb, InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);
        kb.type("\n");
        assertEquals(Arrays.asList(EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_DONE), actions);
        assertEquals("go", kb.text());
        // In a multi-line field with no action, \n inserts a newline and the next letter is
        // capitalised, giving "go\nOk". The action list stays at two.
        restart(kb, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, EditorInfo.IME_NULL);
        kb.type("\nok");
        assertEquals("go\nOk", kb.text());
        assertEquals(2, actions.size());
    }

    @Test
    public void dotComKeyTypesTheSuffix() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("email");
        kb.type("me");
        // -5242 appends ".com" to "me". After -1 the same key appends ".COM".
        click(kb.service, -5242);
        assertEquals("me.com", kb.text());
        click(kb.service, -1);
        click(kb.service, -5242);
        assertEquals("me.com.COM", kb.text());
    }

    @Test
    public void shiftTypesOneCapitalAndCapsLockAll() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        kb.type("ab");
        // After -1 the board holds capitals, and after one letter it shows lower case again.
        click(kb.service, -1);
        assertNotNull(find(kb.view().getKeyboard(), 'C'));
        kb.type("c");
        assertNotNull("shift lasts one letter", find(kb.view().getKeyboard(), 'd'));
        kb.type("d");
        // After -978903, capitals stay for every letter typed.
        click(kb.service, -978903);
        kb.type("efg");
        assertEquals("abCdEFG", kb.text());
        assertNotNull("caps lock stays", find(kb.view().getKeyboard(), 'H'));
    }

    @Test
    public void numberAndSymbolPagesAndBack() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        // type reaches the digit and @ without explicit page keys.
        kb.type("a1@");
        assertEquals("a1@", kb.text());
        // -1763 shows a board with '#', -2830 brings letters back, and after -6003 a space returns
        // to letters.
        click(kb.service, -1763);
        assertNotNull(find(kb.view().getKeyboard(), '#'));
        kb.type("#");
        click(kb.service, -2830);
        assertNotNull(find(kb.view().getKeyboard(), 'q'));
        kb.type("b");
        click(kb.service, -6003);
        kb.type("2 ");
        assertNotNull("space leaves the number page", find(kb.view().getKeyboard(), 'q'));
        kb.type("c");
        assertEquals("a1@#b2 c", kb.text());
    }

    @Test
    public void passwordEmailUrlNumberAndPhoneFieldsGetTheirBoards() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("email");
        Keyboard board = kb.view().getKeyboard();
        // The email board has '@' and the -5242 key.
        assertNotNull(find(board, '@'));
        assertNotNull(find(board, -5242));
        kb.type("a1@b.c");
        assertEquals("a1@b.c", kb.text());
        for (String field : new String[] {"password", "url"}) {
            kb = StartApp.startKeyboard(field);
            // In password and url fields, no capital comes after ". ".
            kb.type("ab. c");
            assertEquals(field, "ab. c", kb.text());
        }
        for (String field : new String[] {"number", "phone"}) {
            kb = StartApp.startKeyboard(field);
            board = kb.view().getKeyboard();
            // Number and phone boards have no letter keys in either case.
            assertNull(field, find(board, 'q'));
            assertNull(field, find(board, 'Q'));
            assertNotNull(field, find(board, '#'));
            kb.type("12");
            assertEquals(field, "12", kb.text());
        }
    }

    @Test
    public void keySoundVibrationAndPreviewFollowTheSettings() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        // Cleared after start so only the typing's requests remain.
        requests.clear();
        kb.type("a <");
        // Each key gives one sound and one KEYBOARD_TAP haptic. Types 5, 6 and 7 are Android's
        // standard keypress, spacebar and delete effects, each at volume -1.0.
        assertEquals(Arrays.asList("sound 5 -1.0", "haptic " + HapticFeedbackConstants.KEYBOARD_TAP,
                "sound 6 -1.0", "haptic " + HapticFeedbackConstants.KEYBOARD_TAP,
                "sound 7 -1.0", "haptic " + HapticFeedbackConstants.KEYBOARD_TAP), requests);
        KeyboardSettings.soundEnabled = KeyboardSettings.keyVibrationEnabled = false;
        requests.clear();
        kb.type("b");
        // With both settings off, no request is made at all.
        assertEquals(new ArrayList<String>(), requests);

        // key preview: the pressed key shows enlarged over the row above while the finger is down
        Keyboard.Key k = find(kb.view().getKeyboard(), 'k');
        // The expected pixel is key_preview1 drawn two key heights tall and sampled 6 px in.
        int preview = color(R.drawable.key_preview1, k.width, 2 * k.height, 6, 6);
        kb.service.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).edit().putBoolean("prevEnable", true).commit();
        // Restarted so the service picks up the changed preference.
        restart(kb, InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        ((KeyboardView.OnKeyboardActionListener) kb.service).onPress('k');
        // Sampled one key height above the key, where the preview covers the row above.
        assertEquals(preview, draw(kb, null).getPixel(k.x + 6, k.y - k.height + 6));
        kb.service.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).edit().putBoolean("prevEnable", false).commit();
        restart(kb, InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        ((KeyboardView.OnKeyboardActionListener) kb.service).onPress('k');
        assertNotEquals(preview, draw(kb, null).getPixel(k.x + 6, k.y - k.height + 6));
    }

    @Test
    public void capitalAtTheStartOfAMessageAndOfEachSentenceUnlessTurnedOff() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        int message = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        restart(kb, message, EditorInfo.IME_NULL);
        kb.type("hi. ok.");
        // Both "hi" and "ok" are capitalised, the first at the start and the second after ". ".
        assertEquals("Hi. Ok.", kb.text());
        // another empty field while the capital after '.' is still pending
        kb.field.setText("");
        // Restarting on the emptied field gives a capital to its first letter.
        restart(kb, message, EditorInfo.IME_NULL);
        kb.type("yes");
        assertEquals("Yes", kb.text());
        // deleted back to an empty field: the capital comes back
        kb.type("<<<no");
        assertEquals("No", kb.text());
        // With capsEnable off, neither the start nor the letter after ". " is capitalised.
        kb.service.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).edit().putBoolean("capsEnable", false).commit();
        kb.field.setText("");
        restart(kb, message, EditorInfo.IME_NULL);
        kb.type("no. no");
        assertEquals("no. no", kb.text());
    }

    @Test
    public void deleteTakesAWholeEmojiAndLeavesAnEmptyFieldEmpty() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        // A single emoji written as a surrogate pair, two chars long.
        kb.field.setText("ok\uD83D\uDE00");
        kb.field.setSelection(kb.field.length());
        kb.type("<");
        assertEquals("ok", kb.text());
        // Two deletes remove "ok", and the third meets an empty field. Typing then goes on as
        // usual.
        kb.type("<<<");
        assertEquals("", kb.text());
        kb.type("a");
        assertEquals("a", kb.text());
    }

    @Test
    public void menuBarCloseButtonHidesTheKeyboard() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        View menuBar = kb.window.findViewById(R.id.mainMenuLay);
        // The menu bar is shown up to the input area.
        assertTrue(shown(menuBar));
        requests.clear();
        menuBar.findViewById(R.id.closeImeButton).performClick();
        // Exactly one hide request reached the system.
        assertEquals(Arrays.asList("hide"), requests);
    }
}
