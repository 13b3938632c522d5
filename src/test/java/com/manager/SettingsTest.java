/*
 * Drives the keyboard's settings screen, its Fonts screen and the keyboard service under
 * Robolectric: each test changes a setting through the real widgets, then starts a keyboard and
 * checks that it shows the change. Most checks run twice. The first run uses what is still in
 * memory. The second runs after newProcess has put KeyboardSettings' static fields back to their
 * first values, so only what reached SharedPreferences can explain the result. Shared static
 * helpers build the screens, move seek bars by touch, pick colours through the picker dialog, and
 * read results back as suggestion views, rendered bitmaps and pixel counts. NATIVE graphics mode
 * makes drawing produce real pixels, which every bitmap comparison and pixel count here depends
 * on.
 */
package com.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import adapters.FontListAdapter;

import androidx.viewpager.widget.ViewPager;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleFontLoadActivity;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.HorizontalListView;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.manager.ad_preferences.AllPreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import Tordano.adapter.AppleEmojiTextView;
import start.StartApp;

/** The settings tabs and the Fonts screen, and the keyboard following them, also after it is restarted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * The application whose shadow records activities started from outside the screens, and whose
     * prefs the picker test reads.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensFromHomeAndFromTheKeyboardMenu() throws Exception {
        HomeTest.keyboard(true, true);
        AppleStartHomeActivity home = Robolectric.buildActivity(AppleStartHomeActivity.class).setup().get();
        home.findViewById(R.id.Setting_).performClick();
        // Built from the intent that home actually started, so the screen gets exactly what the
        // Setting_ button sent.
        AppleKeyboardSettingActivity settings = Robolectric.buildActivity(AppleKeyboardSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(3, ((ViewPager) settings.findViewById(R.id.viewPager)).getAdapter().getCount());
        // back: home lies beneath
        settings.findViewById(R.id.BackButton).performClick();
        assertTrue(settings.isFinishing());
        // The application's shadow is asked here, not home's, whose one started intent was already
        // taken above; null means back only finished the screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        kb.window.findViewById(R.id.btnTheme).performClick();
        kb.window.findViewById(R.id.btnSetting).performClick();
        Intent fromKeyboard = shadowOf(app).getNextStartedActivity();
        assertEquals(AppleKeyboardSettingActivity.class.getName(), fromKeyboard.getComponent().getClassName());
        settings = Robolectric.buildActivity(AppleKeyboardSettingActivity.class, fromKeyboard).setup().get();
        // back: no home beneath, so it opens one
        settings.findViewById(R.id.BackButton).performClick();
        assertEquals(AppleStartHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seekBarsSetTheKeyboardsHeightAndSuggestionTextSize() throws Exception {
        AppleKeyboardSettingActivity settings = settings();
        slide(settings.findViewById(R.id.seekBarHeight), 1);
        slide(settings.findViewById(R.id.seekBarLandHeight), 0);
        slide(settings.findViewById(R.id.seekBarTextSize), 1);
        // Pass 0 reads values still held in memory, and pass 1 calls newProcess first, so the same
        // numbers must then come from prefs. Portrait is set again at the top of each pass because
        // the pass before ended in landscape.
        for (int restart = 0; restart < 2; restart++) {
            // the highest portrait step: a third of the screen's height and 160 dp; the lowest landscape one: half its width less 20 dp
            RuntimeEnvironment.setQualifiers("+port");
            StartApp.KeyboardSession kb = keyboard(restart == 1);
            // 470 / 3 is 156 in integer division, so the expected height is 156 + 160 = 316.
            assertEquals(470 / 3 + 160, kb.view().getKeyboard().getHeight());
            // The third argument 0 demands an exact float match for the top text-size step.
            assertEquals(19, suggestion(kb, "hel").getTextSize(), 0);
            RuntimeEnvironment.setQualifiers("+land");
            // The lowest landscape step: 320 / 2 - 20 = 140.
            assertEquals(320 / 2 - 20, keyboard(restart == 1).view().getKeyboard().getHeight());
        }
    }

    @Test
    public void keyTextAndPreviewColoursShowOnTheKeyboard() throws Exception {
        AppleKeyboardSettingActivity settings = settings();
        settings.findViewById(R.id.tabColor).performClick();
        // Runs pending looper work so the colour tab's content is in place before its buttons are
        // looked up; the same call follows each tab click below.
        StartApp.idle();
        int text = pickColour(settings.findViewById(R.id.textColorBtn), 4);
        int preview = pickColour(settings.findViewById(R.id.ChngePreviewColorBtn), 8);
        for (int restart = 0; restart < 2; restart++) {
            StartApp.KeyboardSession kb = keyboard(restart == 1);
            // Only pixels matching the colour exactly are counted, and anti-aliased label edges
            // don't, so the check wants more than 50 rather than an exact number.
            assertTrue(count(render(kb.view()), text) > 50);
            // The preview colour is checked on the suggestion's text, where the keyboard shows it.
            assertEquals(preview, suggestion(kb, "hel").getCurrentTextColor());
        }
    }

    @Test
    public void capsPreviewAndSuggestionsFollowTheGeneralTab() throws Exception {
        // With nothing changed yet, all three behaviours must be on.
        general(StartApp.startKeyboard("text"), true);
        AppleKeyboardSettingActivity settings = settings();
        settings.findViewById(R.id.tabGeneral).performClick();
        StartApp.idle();
        // One click each on checkBox1, checkBox2 and checkBox5 turns them off, as both checks
        // below require.
        for (int box : new int[] {R.id.checkBox1, R.id.checkBox2, R.id.checkBox5}) {
            settings.findViewById(box).performClick();
        }
        general(keyboard(false), false);
        general(keyboard(true), false);
    }

    @Test
    public void emojiStyleChosenOnTheDisplayTab() throws Exception {
        assertTrue(emoji(StartApp.startKeyboard("text")) instanceof AppleEmojiTextView);
        AppleKeyboardSettingActivity settings = settings();
        settings.findViewById(R.id.changeEmoji).performClick();
        // textView1 in the newest dialog is the choice that leaves Apple emoji; after it, the
        // panel's first view is of some other class.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView1).performClick();
        assertFalse(emoji(keyboard(false)) instanceof AppleEmojiTextView);
        assertFalse(emoji(keyboard(true)) instanceof AppleEmojiTextView);
    }

    @Test
    public void fontChosenOnTheFontsScreenDrawsTheKeyLabels() throws Exception {
        // Rendered before any font is chosen, as the reference with the system font.
        Bitmap system = render(StartApp.startKeyboard("text").view());
        AppleFontLoadActivity fonts = Robolectric.buildActivity(AppleFontLoadActivity.class,
                new Intent().putExtra("fontflg", false)).setup().get();
        GridView grid = fonts.findViewById(R.id.fontlist);
        for (int i = 0; i < grid.getCount(); i++) {
            grid.getAdapter().getView(i, null, grid); // each font it lists is there to load
        }
        grid.getChildAt(2).findViewById(R.id.rlLang).performClick();
        Bitmap bold = render(keyboard(false).view());
        // The new labels differ from the system render, and the render after newProcess matches,
        // so the chosen font came back from prefs.
        assertFalse(bold.sameAs(system));
        assertTrue(bold.sameAs(render(keyboard(true).view())));
    }

    @Test
    public void pickerSavesOnOkOnlyAndTakesATypedColour() {
        AppleKeyboardSettingActivity settings = settings();
        settings.findViewById(R.id.tabColor).performClick();
        StartApp.idle();
        settings.findViewById(R.id.textColorBtn).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // A swatch is tapped with no view, then Cancel, to show that choosing alone saves nothing.
        StartApp.find(picker.getWindow().getDecorView(), GridView.class).performItemClick(null, 4, 4);
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartApp.idle();
        SharedPreferences prefs = app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);
        // contains is asked rather than reading with a default, since a default colour could equal
        // the swatch.
        assertFalse(prefs.contains("textColorCode"));
        settings.findViewById(R.id.textColorBtn).performClick();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        StartApp.find(picker.getWindow().getDecorView(), EditText.class).setText("#FF123456");
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        // 0xFF123456 is a negative int literal in Java, matching the int the picker stored bit for
        // bit.
        assertEquals(0xFF123456, prefs.getInt("textColorCode", 0));
        // opened again, it starts at the saved colour
        settings.findViewById(R.id.textColorBtn).performClick();
        assertEquals("#FF123456", StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).getText().toString());
    }

    @Test
    public void heightsChosenInLandscapeAreThoseChosenInPortrait() throws Exception {
        // Steps chosen while in landscape must give the same heights as those chosen in portrait
        // in seekBarsSetTheKeyboardsHeightAndSuggestionTextSize: 316 in portrait, 140 in
        // landscape, both checked only after newProcess.
        RuntimeEnvironment.setQualifiers("+land");
        AppleKeyboardSettingActivity settings = settings();
        slide(settings.findViewById(R.id.seekBarHeight), 1);
        slide(settings.findViewById(R.id.seekBarLandHeight), 0);
        RuntimeEnvironment.setQualifiers("+port");
        assertEquals(470 / 3 + 160, keyboard(true).view().getKeyboard().getHeight());
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(320 / 2 - 20, keyboard(true).view().getKeyboard().getHeight());
    }

    @Test
    public void extraOptionIsKept() {
        AppleKeyboardSettingActivity settings = settings();
        settings.findViewById(R.id.tabGeneral).performClick();
        StartApp.idle();
        // newProcess resets thirdOptionEnabled to false, so a checked box afterwards can only have
        // come from prefs.
        settings.findViewById(R.id.checkBox3).performClick();
        newProcess();
        settings = settings();
        settings.findViewById(R.id.tabGeneral).performClick();
        StartApp.idle();
        assertTrue(((CheckBox) settings.findViewById(R.id.checkBox3)).isChecked());
    }

    @Test
    public void fontListRowsShowTheFontNames() {
        ArrayList<String> names = new ArrayList<>(List.of("Default", "Serif-Regular"));
        // getView gets no convertView and no parent, so each row is inflated afresh.
        FontListAdapter adapter = new FontListAdapter(app, names);
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), ((TextView) adapter.getView(i, null, null).findViewById(R.id.Text)).getText().toString());
        }
    }

    @Test
    public void displayTabPutsTheThumbsAtTheSavedSteps() throws Exception {
        // nothing saved (-1): the steps of the keyboard's own heights, and 14 sp
        newProcess();
        assertEquals("25 50 4", thumbs(settings()));
        AppleKeyboardSettingActivity settings = settings();
        slide(settings.findViewById(R.id.seekBarHeight), 1);
        slide(settings.findViewById(R.id.seekBarLandHeight), 0);
        slide(settings.findViewById(R.id.seekBarTextSize), 0);
        newProcess();
        // These are bar progress values, not pixels or sp: the top height step reads 100, and both
        // bottom steps read 0.
        assertEquals("100 0 0", thumbs(settings()));
    }

    /** The settings screen opened from home, which loads the settings when it starts. */
    static AppleKeyboardSettingActivity settings() {
        // Runs before the activity is built, standing in for the home's load, so a screen built
        // after newProcess starts from the saved values and not the reset fields.
        KeyboardSettings.init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(AppleKeyboardSettingActivity.class).setup().get();
    }

    static String thumbs(AppleKeyboardSettingActivity settings) {
        // Space-separated, so a single assertEquals compares all three progress values and shows
        // them all on failure.
        return ((SeekBar) settings.findViewById(R.id.seekBarHeight)).getProgress() + " " + ((SeekBar) settings.findViewById(R.id.seekBarLandHeight)).getProgress()
                + " " + ((SeekBar) settings.findViewById(R.id.seekBarTextSize)).getProgress();
    }

    /** The keyboard started anew, after a restart of the process too. */
    static StartApp.KeyboardSession keyboard(boolean restart) throws Exception {
        // newProcess must come before startKeyboard, so the new keyboard can only read what was
        // saved in prefs.
        if (restart) {
            newProcess();
        }
        return StartApp.startKeyboard("text");
    }

    /** The settings' fields hold their first values again, only the prefs are left. */
    static void newProcess() {
        // Every static field that a setting touches must be reset here. One left out would keep
        // its value in memory, and the after-restart checks would then pass without the setting
        // ever being saved.
        KeyboardSettings.keyboardHeight = KeyboardSettings.keyboardHeightLand = KeyboardSettings.portraitHeight = KeyboardSettings.landscapeHeight = -1;
        KeyboardSettings.suggestionTextSize = 14;
        // Text, icon and hint colours all go back to defaultTextColor.
        KeyboardSettings.textColor = KeyboardSettings.iconColor = KeyboardSettings.hintColor = KeyboardSettings.defaultTextColor;
        KeyboardSettings.capsEnabled = KeyboardSettings.previewEnabled = KeyboardSettings.suggestionEnabled = true;
        KeyboardSettings.thirdOptionEnabled = false;
        KeyboardSettings.colorCodeChanged = KeyboardSettings.tintIcons = KeyboardSettings.isAndroidEmoji = KeyboardSettings.androidEmojiEnabled = false;
        KeyboardSettings.selectedFontIndex = 0;
    }

    /** Caps at a sentence start, the key preview and the suggestions, all on or all off. */
    static void general(StartApp.KeyboardSession kb, boolean on) {
        // Pressing 'a' changes the render only when the key preview is on, so equal bitmaps mean
        // no preview.
        Bitmap unpressed = render(kb.view());
        ((KeyboardView.OnKeyboardActionListener) kb.service).onPress('a');
        assertEquals(on, !unpressed.sameAs(render(kb.view())));
        StartApp.idle();
        // Gives typing "hel" a word to suggest; hintword becomes visible only when suggestions are
        // on.
        KeyboardSettings.dictionaryWords.add("help");
        kb.type("hel");
        assertEquals(on, kb.window.findViewById(R.id.hintword).getVisibility() == View.VISIBLE);
        // " ok. " ends a sentence. With caps on, the keyboard then shows a key labelled 'O', and
        // with caps off no such key is found.
        kb.type(" ok. ");
        assertEquals(on, StartApp.find(kb.view().getKeyboard(), 'O') != null);
    }

    /** Drags the thumb from the middle to the given end (0 or 1) and lets go. */
    static void slide(SeekBar bar, float end) {
        // y stays on the bar's middle row, and x is 0 for end 0 or the full width for end 1; a 300
        // px bar is released at x 0 or 300.
        float y = bar.getHeight() / 2f, x = end * bar.getWidth();
        long t = SystemClock.uptimeMillis();
        // Down at the middle, then a move and an up at the end, 50 ms apart; the up ends the drag,
        // which calls onStopTrackingTouch on the bar's listener.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the picker with the button, taps the swatch at position and OK; the swatch's colour. */
    static int pickColour(View button, int position) {
        button.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView swatches = StartApp.find(picker.getWindow().getDecorView(), GridView.class);
        // The swatch's own child view is passed, and the position doubles as the id.
        swatches.performItemClick(swatches.getChildAt(position), position, position);
        // Only OK saves; pickerSavesOnOkOnlyAndTakesATypedColour shows that Cancel doesn't.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        // Read from the adapter, so callers compare against the swatch's own value rather than a
        // fixed number.
        return (Integer) swatches.getAdapter().getItem(position);
    }

    /** Types text and returns the first suggestion the keyboard shows. */
    static TextView suggestion(StartApp.KeyboardSession kb, String text) {
        // Added on each call, so typing "hel" has "help" to offer.
        KeyboardSettings.dictionaryWords.add("help");
        kb.type(text);
        HorizontalListView strip = kb.window.findViewById(R.id.horizontalListView1);
        // getView builds a fresh view for position 0, so its size and colour come from the
        // adapter's own settings rather than from a child that is already laid out.
        return strip.getAdapter().getView(0, null, strip).findViewById(R.id.hint_item);
    }

    /** The first emoji of the keyboard's emoji panel. */
    static View emoji(StartApp.KeyboardSession kb) {
        GridView grid = kb.window.findViewById(R.id.emoji_grid);
        // A fresh view for the first emoji; its class tells which emoji style is active.
        return grid.getAdapter().getView(0, null, grid);
    }

    static Bitmap render(View view) {
        // The width is fixed at exactly 320 and the height is left to the view, so every render of
        // a keyboard has one size and sameAs can compare them.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // ARGB_8888 keeps full colour, so count can match a swatch exactly.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // An exact ARGB match, alpha included.
                n += bitmap.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }
}
