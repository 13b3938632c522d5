/*
 * Drives the Languages screen and the keyboard's menus with Robolectric the way a user would, then
 * checks what ends up in the shared preferences and on the board. languagesScreen opens the check
 * list from the home screen. tick, row and labels find rows by their visible text. languageList,
 * popup and familyButton open the keyboard's menus and lay them out so their rows exist. Every
 * step reads the same preference file through prefs, so CurrLang, SelectLangName and
 * flg_lang_change written by one click are what the next assertion checks. The dictionary tests
 * write files under KeyboardSettings.dataDir and poll KeyboardSettings.dictionaryWords, because
 * those words arrive later.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import static com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardPanelsTest.layout;
import static com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardPanelsTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.manager.AppleStartHomeActivity;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StartApp;

/** The Languages screen, the keyboard's language list and the layout families, as a new user meets them. */
@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the preference file the app writes; mode 0 is private. Reading it after each click
     * checks what the app persisted, not just what it shows.
     */
    final SharedPreferences prefs = app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);

    @Test
    public void chosenLanguagesShowInTheKeyboardListAndEachTypesItsLetter() throws Exception {
        Activity screen = languagesScreen();
        tick(screen, "Russian", "Greek", "Arabic");
        // The choices are already in prefs after each tick (see the list test); this click is
        // checked only for closing the screen.
        screen.findViewById(R.id.button1).performClick();
        assertTrue(screen.isFinishing());

        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        AppleSimpleIME ime = (AppleSimpleIME) kb.service;
        // The three English layouts come first though none was ticked, then the ticked languages
        // in the order they were ticked.
        assertEquals(Arrays.asList("English", "English(AZERTY)", "English(QWERTZ)", "Russian", "Greek", "Arabic"), labels(languageList(ime)));
        // Each step holds the row to pick, a letter only that language's board has, and the
        // CurrLang value expected after the pick.
        String[][] steps = {{"Russian", "ж", "31"}, {"Greek", "λ", "15"}, {"Arabic", "ب", "3"}};
        for (String[] step : steps) {
            // The list is fetched anew for each pick: languageList reopens the language menu and
            // lays it out, so its rows exist to be clicked.
            row(languageList(ime), step[0]).performClick();
            assertEquals(View.VISIBLE, kb.view().getVisibility());
            // type gives false when the letter has no key on the current board, so passing proves
            // the board switched; the language name is the failure message.
            assertTrue(step[0], kb.type(step[1]));
            assertEquals(Integer.parseInt(step[2]), prefs.getInt("CurrLang", -1));
            assertEquals(step[0], prefs.getString("SelectLangName", null));
        }
        // Only the three letters, in order, so picking a language inserted no text; lower-cased
        // because the board may send a capital after auto-caps.
        assertEquals("жλب", kb.text().toLowerCase());
    }

    @Test
    public void layoutFamilySwitchesToRightHandAndBackThroughTheMenu() throws Exception {
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        AppleSimpleIME ime = (AppleSimpleIME) kb.service;
        // The default family puts q at the left edge, so x is 0; after the switch the check only
        // needs it to move right.
        assertEquals(0, keyQ(kb).x);
        // Popup child 3 is the family that moves the board right, and its index is the value
        // stored in flg_lang_change.
        familyButton(ime, 3).performClick();
        assertTrue(keyQ(kb).x > 0);
        assertEquals(3, prefs.getInt("flg_lang_change", -1));
        // Typing after each switch proves the rebuilt board still sends keys.
        assertTrue(kb.type("we"));
        familyButton(ime, 0).performClick();
        assertEquals(0, keyQ(kb).x);
        assertEquals(0, prefs.getInt("flg_lang_change", -1));
        assertTrue(kb.type("a"));
        assertEquals("wea", kb.text().toLowerCase());
    }

    @Test
    public void aLanguageWithoutDictionarySwitchesAndOneWithADictionaryLoadsIt() throws Exception {
        Activity screen = languagesScreen();
        // The file is written before the ticks, so the load that follows leaving the screen reads
        // these two words.
        dictionary("Russian", "привет\nмир\n");
        tick(screen, "Greek", "Russian");
        screen.findViewById(R.id.button1).performClick();
        // Gives up after about 5 s without failing; the next assertion is what fails then.
        awaitWords("привет");
        assertEquals(Arrays.asList("привет", "мир"), KeyboardSettings.dictionaryWords);

        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        AppleSimpleIME ime = (AppleSimpleIME) kb.service;
        // A copy, so the later comparison is against the words as they were, not against the live
        // list.
        ArrayList<String> before = new ArrayList<>(KeyboardSettings.dictionaryWords);
        row(languageList(ime), "Greek").performClick();
        // Greek has no file; pending main-thread work runs first so a reload, if one happened,
        // would show in the comparison.
        StartApp.idle();
        assertTrue(kb.type("λ"));
        assertEquals("Greek", prefs.getString("SelectLangName", null));
        assertEquals(before, KeyboardSettings.dictionaryWords);

        // New contents for the same file, so the next check shows the pick reloaded the dictionary
        // from disk rather than reusing it.
        dictionary("Russian", "да\nнет\n");
        row(languageList(ime), "Russian").performClick();
        awaitWords("да");
        assertEquals(Arrays.asList("да", "нет"), KeyboardSettings.dictionaryWords);
    }

    /** The check list: at least one language stays; the last one ticked is the current one (its name cut at "("). */
    @Test
    public void languagesScreenKeepsOneSelectedAndMakesTheLastTickedCurrent() throws Exception {
        Activity screen = languagesScreen();
        tick(screen, "English", "English(AZERTY)", "English(QWERTZ)");
        // Entries are stored as JSON strings of name.index; the index after the dot matches
        // CurrLang, here 2.
        assertEquals("[\"English(QWERTZ).2\"]", prefs.getString("SelectedLanguages", null));
        assertEquals(2, prefs.getInt("CurrLang", -1));
        assertEquals("English", prefs.getString("SelectLangName", null));
        tick(screen, "Dutch(België)");
        assertEquals("[\"English(QWERTZ).2\",\"Dutch(België).10\"]", prefs.getString("SelectedLanguages", null));
        assertEquals(10, prefs.getInt("CurrLang", -1));
        // 1 matches Dutch's position in the two-entry stored list, counted from 0.
        assertEquals(1, prefs.getInt("SelectLang", -1));
        assertEquals("Dutch", prefs.getString("SelectLangName", null));
    }

    /** The popup offers the families a language has; a family holds across sessions until a language is picked. */
    @Test
    public void layoutPopupOffersTheFamiliesOfTheCurrentLanguage() throws Exception {
        Activity screen = languagesScreen();
        tick(screen, "Arabic", "Russian");
        screen.findViewById(R.id.button1).performClick();
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        AppleSimpleIME ime = (AppleSimpleIME) kb.service;
        // Russian, the last ticked, is current; its popup holds two families, and the default one
        // has a key with code -5000.
        assertEquals(2, popup(ime).getChildCount());
        assertNotNull(StartApp.find(kb.view().getKeyboard(), -5000));
        // Child 1 is the second family; its index becomes flg_lang_change, and its board has ф and
        // no -5000 key.
        popup(ime).getChildAt(1).performClick();
        assertEquals(1, prefs.getInt("flg_lang_change", -1));
        assertNotNull(StartApp.find(kb.view().getKeyboard(), 'ф'));
        assertNull(StartApp.find(kb.view().getKeyboard(), -5000));

        // A new session keeps the chosen family, so the -5000 key is still absent.
        kb = StartApp.startKeyboard("text");
        ime = (AppleSimpleIME) kb.service;
        assertNull(StartApp.find(kb.view().getKeyboard(), -5000));
        // Picking a language puts the family back to 0, and Arabic's popup offers only one family.
        row(languageList(ime), "Arabic").performClick();
        assertEquals(0, prefs.getInt("flg_lang_change", -1));
        assertEquals(1, popup(ime).getChildCount());
        assertNotNull(StartApp.find(kb.view().getKeyboard(), 'ب'));
    }

    /** With auto-caps off the keyboard sends no shift, yet the standard family must still rebuild the board. */
    @Test
    public void standardFamilyRebuildsTheBoardWithAutoCapsOff() throws Exception {
        // commit writes the setting synchronously, before the session starts and reads it.
        prefs.edit().putBoolean("capsEnable", false).commit();
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        AppleSimpleIME ime = (AppleSimpleIME) kb.service;
        familyButton(ime, 3).performClick();
        assertTrue(keyQ(kb).x > 0);
        familyButton(ime, 0).performClick();
        assertEquals(0, keyQ(kb).x);
    }

    /** From the home screen's Languages item, as a new user gets there. */
    Activity languagesScreen() {
        // Another input method is the default, as on a new user's device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        Activity home = Robolectric.buildActivity(AppleStartHomeActivity.class).setup().get();
        StartApp.idle();
        home.findViewById(R.id.LangLay_).performClick();
        Intent next;
        // Home may start other activities first; they are skipped until the Languages screen's
        // intent. If none matches, next becomes null and the loop throws.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(AppleLangLoadActivity.class.getName()));
        Activity screen = Robolectric.buildActivity(AppleLangLoadActivity.class, next).setup().get();
        // Lays out the list so its row views exist for row and tick to find.
        layout(screen.findViewById(R.id.listlang));
        return screen;
    }

    static void tick(Activity screen, String... names) {
        for (String name : names) {
            // The click lands on the row's rl_lang view, not on the row itself.
            row(screen.findViewById(R.id.listlang), name).findViewById(R.id.rl_lang).performClick();
        }
    }

    static ListView languageList(AppleSimpleIME ime) {
        // Opens the language menu from the btnLanguage button; the list then lives in the input
        // method's rootView.
        menu(ime, R.id.btnLanguage);
        ListView list = ime.rootView.findViewById(R.id.keyboardlang);
        layout(list);
        return list;
    }

    static GridView popup(AppleSimpleIME ime) {
        View menu = menu(ime, R.id.btnLayout);
        layout(menu);
        // The families are the children of the first GridView found in the laid-out menu.
        return StartApp.find(menu, GridView.class);
    }

    static View familyButton(AppleSimpleIME ime, int family) {
        return popup(ime).getChildAt(family);
    }

    static ArrayList<String> labels(ViewGroup list) {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each label comes from the row's textlang view, in the list's child order.
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.textlang)).getText().toString());
        }
        return labels;
    }

    static View row(ViewGroup list, String name) {
        // A missing name gives indexOf -1, getChildAt then returns null, and the caller's click
        // throws.
        return list.getChildAt(labels(list).indexOf(name));
    }

    static Keyboard.Key keyQ(StartApp.KeyboardSession kb) {
        Keyboard.Key q = StartApp.find(kb.view().getKeyboard(), 'q');
        // Falls back to Q for a board drawn in capitals.
        return q != null ? q : StartApp.find(kb.view().getKeyboard(), 'Q');
    }

    static File dictionary(String language, String words) throws Exception {
        // One file per language, named as the language appears in the list.
        File file = new File(KeyboardSettings.dataDir + "/dictionaries/" + language + ".txt");
        Files.write(file.toPath(), words.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The dictionary loads in the background; its words reach the keyboard on the main thread. */
    static void awaitWords(String word) throws Exception {
        // At most 50 rounds of 100 ms, each running the main looper so words posted there can
        // land.
        for (int i = 0; i < 50 && !KeyboardSettings.dictionaryWords.contains(word); i++) {
            Thread.sleep(100);
            StartApp.idle();
        }
    }
}
