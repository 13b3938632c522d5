/*
 * Drives the keyboard service under Robolectric as a user would: typing key by key, sliding over
 * keys, and tapping the suggestion strip and the template list. It then checks the field's text,
 * the strip's words and the saved templates. Each test begins with cleared static word lists, home
 * opened once and a keyboard session on a text field, and withTemplates swaps in a new session
 * after saving templates. The helpers end with settle, so background results have reached the main
 * thread before any assertion. The last tests call the suggestion engine, the bigram model and the
 * word suggester directly.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.manager.AppleStartHomeActivity;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import ngram.BigramModel;
import ngram.SuggestionEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import start.StartApp;

/** The keyboard's word list suggestions, correction on release, next word, new words, templates. */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {

    /**
     * The session under test; withTemplates replaces it with a fresh one.
     */
    StartApp.KeyboardSession kb;
    AppleSimpleIME ime;

    /** A fresh process (the word lists are static), then the app opened once, as a new user does. */
    @Before
    public void newUserOpensTheAppThenTheKeyboard() throws Exception {
        // Clearing both lists and the loaded flag makes the dictionary load again, and keeps a
        // word added in one test, such as zorp, out of the next.
        KeyboardSettings.dictionaryWords.clear();
        KeyboardSettings.userWords.clear();
        KeyboardSettings.isDictionaryLoaded = false;
        Application app = RuntimeEnvironment.getApplication();
        // Another keyboard is the system default when home first opens.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        Robolectric.buildActivity(AppleStartHomeActivity.class).setup();
        settle();
        kb = startKeyboard();
        ime = (AppleSimpleIME) kb.service;
    }

    /** The keyboard on a text field, its window attached as the system shows it. */
    public static StartApp.KeyboardSession startKeyboard() throws Exception {
        // Adding the window to the field's activity attaches the keyboard's views as the system
        // would; settle then runs whatever that posts.
        StartApp.KeyboardSession kb = StartApp.startKeyboard("text");
        ((Activity) kb.field.getContext()).getWindowManager().addView(kb.window, new WindowManager.LayoutParams());
        settle();
        return kb;
    }

    /** Lets the background tasks finish and their results reach the main thread. */
    public static void settle() throws Exception {
        // Three rounds of a 100 ms real sleep and a looper idle, at least 300 ms in all, let
        // worker threads finish and then deliver their results, including work that a result posts
        // in turn.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            StartApp.idle();
        }
    }

    /** Types key by key at a person's pace. */
    public static void type(StartApp.KeyboardSession kb, String text) throws Exception {
        // Each character is its own key press, followed by a pause and an idle, so per-key updates
        // run between keys.
        for (char c : text.toCharArray()) {
            kb.type(String.valueOf(c));
            Thread.sleep(50);
            StartApp.idle();
        }
        settle();
    }

    /** What the suggestion strip shows. */
    public static List<String> strip(StartApp.KeyboardSession kb) {
        ListAdapter adapter = ((AppleSimpleIME) kb.service).suggestionStrip.getAdapter();
        List<String> words = new ArrayList<>();
        // A null adapter, before the strip was ever filled, yields an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            words.add(String.valueOf(adapter.getItem(i)));
        }
        return words;
    }

    /** A finger tap on the strip where it shows word. */
    static void tapStrip(StartApp.KeyboardSession kb, String word) throws Exception {
        HorizontalListView strip = ((AppleSimpleIME) kb.service).suggestionStrip;
        // Laying the strip out 1080 by 100 gives its children positions to aim at.
        layout(strip, 100);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View item = strip.getChildAt(i);
            // The item is matched by the exact text of its TextView, so the case must be as the
            // strip shows it.
            if (StartApp.find(item, TextView.class).getText().toString().equals(word)) {
                // Down and up 50 ms apart at the item's horizontal centre make a short tap; y 50
                // is half the height.
                touch(strip, MotionEvent.ACTION_DOWN, (item.getLeft() + item.getRight()) / 2f, 50, 0);
                touch(strip, MotionEvent.ACTION_UP, (item.getLeft() + item.getRight()) / 2f, 50, 50);
                settle();
                return;
            }
        }
        throw new AssertionError(word + " is not on the strip: " + strip(kb));
    }

    static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    static void touch(View view, int action, float x, float y, long time) {
        // Every event has down time 1000 and event time 1000 plus the offset, so the events of one
        // gesture share a down time.
        view.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + time, action, x, y, 0));
    }

    /** A finger put down on the first key, slid slowly over the others and lifted on the last. */
    void slide(String keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) {
            // A key is looked up by its lower-case character first, then by the upper-case one, so
            // shifted keys are found too.
            Keyboard.Key key = StartApp.find(kb.view().getKeyboard(), keys.charAt(i));
            key = key != null ? key : StartApp.find(kb.view().getKeyboard(), Character.toUpperCase(keys.charAt(i)));
            float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
            // For herlp the down comes at 0 ms and the moves at 300, 600, 900 and 1200 ms, each at
            // a key's centre.
            touch(kb.view(), i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, i * 300);
            // The up comes 100 ms after the last key at the same point; for a single key that is a
            // plain tap.
            if (i == keys.length() - 1) {
                touch(kb.view(), MotionEvent.ACTION_UP, x, y, i * 300 + 100);
            }
        }
        settle();
    }

    @Test
    public void typingShowsWordsFromTheListAndATapCommitsOne() throws Exception {
        type(kb, "hel");
        assertTrue(strip(kb).toString(), strip(kb).containsAll(Arrays.asList("help", "hello", "held")));
        tapStrip(kb, "hello");
        // At the start of the field the word is capitalised and a space follows it.
        assertEquals("Hello ", kb.text());
    }

    @Test
    public void keysSlidOverAreCorrectedToAWordOnRelease() throws Exception {
        // a plain tap commits its key
        slide("a");
        assertEquals("a", kb.text().toLowerCase());
        // h, e, r, l, p: the stray r is dropped, the word from h to p is committed
        slide("herlp");
        // The slid word comes after a space that separates it from the a.
        assertEquals("a help", kb.text().toLowerCase());
        // a tap after it commits its key again
        slide("s");
        assertEquals("a helps", kb.text().toLowerCase());
    }

    @Test
    public void afterAWordAndSpaceTheNextWordsComeFromTheBigramModel() throws Exception {
        type(kb, "good ");
        // english.txt has "good luck", "good morning", "good night", "have a good weekend"
        assertEquals(Arrays.asList("luck", "morning", "night", "weekend"), strip(kb));
        // the lookup pads its own copy: the typed word stays as typed
        assertEquals("good", ime.currentWord);
        tapStrip(kb, "morning");
        assertEquals("good morning", kb.text().toLowerCase());
        // a word that nothing follows: no next words, the menu bar is back
        type(kb, " zebra ");
        assertFalse(strip(kb).contains("zebra"));
        // mainMenuLayout is static, so it is read from the class.
        assertEquals(View.VISIBLE, AppleSimpleIME.mainMenuLayout.getVisibility());
    }

    @Test
    public void aNewWordGetsTouchToAddAndIsThenSuggested() throws Exception {
        type(kb, "zorp");
        // Lower-cased because the strip shows Touch to add, the casing that tapStrip needs next.
        assertEquals("[zorp, touch to add]", strip(kb).toString().toLowerCase());
        tapStrip(kb, "Touch to add");
        assertEquals("Word Added Successfully", ShadowToast.getTextOfLatestToast());
        // The leading space starts a new word, and its prefix zo now brings up zorp.
        type(kb, " zo");
        assertTrue(strip(kb).toString(), strip(kb).contains("zorp"));
    }

    @Test
    public void aTemplateIsAddedAndCommittedFromTheTemplateList() throws Exception {
        openTemplates();
        type(kb, "see you soon");
        // no template matches: the add button shows
        assertEquals(View.VISIBLE, ime.templateLayout.getVisibility());
        ime.rootView.findViewById(R.id.addTemplate).performClick();
        assertEquals("Successfully Template Added", ShadowToast.getTextOfLatestToast());
        // The template is stored with a full stop added, in the set under "templates" in the
        // preference file.
        assertEquals(new HashSet<>(Arrays.asList("see you soon.")), RuntimeEnvironment.getApplication()
                .getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getStringSet("templates", null));
        // later, from the template list
        openTemplates();
        ListView list = ime.suggestionList;
        // A 300-high layout creates the rows as children before the first one is clicked.
        layout(list, 300);
        list.getChildAt(0).findViewById(R.id.llItem).performClick();
        // The whole field equals the template, capitalised and with a space on each side.
        assertEquals(" See you soon. ", kb.text());
    }

    @Test
    public void aPickedTemplateReplacesTheTextTypedToFilterTheList() throws Exception {
        withTemplates("where now?", "see you soon.");
        openTemplates();
        type(kb, "wh");
        layout(ime.suggestionList, 300);
        // Only where now? starts with wh, so one row is left.
        assertEquals(1, ime.suggestionList.getChildCount());
        ime.suggestionList.getChildAt(0).findViewById(R.id.llItem).performClick();
        // The typed wh is replaced by the template, not followed by it.
        assertEquals("where now? ", kb.text());
        // the cursor stands after the template
        assertEquals(kb.text().length(), kb.field.getSelectionStart());
    }

    @Test
    public void aPickedWordKeepsTheTextAfterTheCursor() throws Exception {
        // Text typed first stays after the cursor once the selection moves to 0.
        type(kb, "!");
        kb.field.setSelection(0);
        type(kb, "hel");
        tapStrip(kb, "hello");
        // The pick replaces hel with Hello and a space, and the ! stays.
        assertEquals("Hello !", kb.text());
    }

    /** Templates: mid-sentence a pick stays lower case; add with nothing typed does nothing. */
    @Test
    public void aTemplatePickedMidSentenceAndAddWithNothingTyped() throws Exception {
        openTemplates();
        type(kb, "q<");
        assertEquals(View.VISIBLE, ime.templateLayout.getVisibility());
        ime.rootView.findViewById(R.id.addTemplate).performClick();
        assertEquals("", kb.text());
        withTemplates("see you soon.");
        type(kb, "Bye. I will ");
        openTemplates();
        layout(ime.suggestionList, 300);
        ime.suggestionList.getChildAt(0).findViewById(R.id.llItem).performClick();
        assertEquals("Bye. I will see you soon. ", kb.text());
    }

    /** An editor that hands back its text styled (a Spanned, not a String). */
    @Test
    public void templatesWorkInAnEditorThatGivesStyledText() throws Exception {
        withTemplates("see you soon.");
        // The session is focused on this EditText, whose input connection hands back the extracted
        // text as a SpannableString; a template pick must still commit.
        KeyboardPanelsTest.focus(kb, new EditText(kb.field.getContext()) {
            @Override
            public InputConnection onCreateInputConnection(EditorInfo info) {
                return new InputConnectionWrapper(super.onCreateInputConnection(info), true) {
                    @Override
                    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
                        ExtractedText text = super.getExtractedText(request, flags);
                        text.text = new SpannableString(text.text);
                        return text;
                    }
                };
            }
        });
        openTemplates();
        assertEquals(View.VISIBLE, AppleSimpleIME.templateFrame.getVisibility());
        layout(ime.suggestionList, 300);
        ime.suggestionList.getChildAt(0).findViewById(R.id.llItem).performClick();
        assertEquals("see you soon. ", kb.text());
        // Picking the template also hides the template frame.
        assertEquals(View.GONE, AppleSimpleIME.templateFrame.getVisibility());
    }

    /** A keyboard started anew with these templates saved. */
    void withTemplates(String... templates) throws Exception {
        // commit() writes at once, so the set is stored before the new keyboard starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).edit()
                .putStringSet("templates", new HashSet<>(Arrays.asList(templates))).commit();
        kb = startKeyboard();
        ime = (AppleSimpleIME) kb.service;
    }

    /** The menu's template button: the template list opens. */
    void openTemplates() {
        ime.rootView.findViewById(R.id.btnTheme).performClick();
        ime.rootView.findViewById(R.id.btnTemplate).performClick();
    }

    @Test
    public void editDistanceAndBestMatch() {
        // kitten to sitting is 3: k to s, e to i, and an inserted g.
        assertEquals(3, SuggestionEngine.editDistance("kitten", "sitting"));
        assertEquals(3, SuggestionEngine.editDistance("", "abc"));
        assertEquals(2, SuggestionEngine.editDistance("ab", ""));
        // form to from costs two substitutions, so swapping neighbouring letters does not count as
        // one step.
        assertEquals(2, SuggestionEngine.editDistance("form", "from"));
        // the closest wins; between equally close ones the more frequent
        assertEquals("word", SuggestionEngine.bestMatch("wird", new ArrayList<>(Arrays.asList("bird", "word", "words")), new ArrayList<>(Arrays.asList(1, 5, 9))));
        assertEquals("", SuggestionEngine.bestMatch("x", new ArrayList<String>(), new ArrayList<Integer>()));
        HashMap<String, Integer> counts = new HashMap<>();
        counts.put("night", 2);
        counts.put("luck", 1);
        counts.put("day", 2);
        // Highest count comes first; at the tie of 2, day is expected before night.
        assertEquals(Arrays.asList("day", "night", "luck"), SuggestionEngine.sortByFrequency(counts));
    }

    @Test
    public void bigramCountsPairsPerSentenceIgnoringCase() {
        BigramModel model = new BigramModel(RuntimeEnvironment.getApplication());
        // The sentences are good morning, good morning, and i don't know good night.
        model.learn("Good morning. good Morning!\nI don't know, good night");
        // Case is ignored in both the text and the query, so both good morning pairs count.
        assertEquals(2, model.getBigramCount("good", "MORNING"));
        assertEquals(1, model.getBigramCount("don't", "know"));
        // a sentence end breaks the pair, a comma does not
        assertEquals(0, model.getBigramCount("morning", "good"));
        assertEquals(1, model.getBigramCount("know", "good"));
        // Under "-s-" are the sentence openers good and i, each once in the set.
        assertEquals(new HashSet<>(Arrays.asList("good", "i")), model.getFollowingWords("-s-"));
        // night ends the text, so it has no followers and the lookup gives null, not an empty set.
        assertNull(model.getFollowingWords("night"));
    }

    @Test
    public void wordSuggesterPrefersTheWordThatUsesMostKeys() {
        ArrayList<String> words = new ArrayList<>(Arrays.asList("hep", "help"));
        // "hep" also runs from the first key to the last, but "help" takes one key more
        assertEquals("help", new WordSuggester(words.toArray(new String[0])).suggest(words, 0, "help".toCharArray()));
    }
}
