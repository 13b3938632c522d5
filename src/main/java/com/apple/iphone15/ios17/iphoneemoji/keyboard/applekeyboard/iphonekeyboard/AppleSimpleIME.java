package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import Tordano.online.AppleListThemeActivity;
import adapters.ButtonGridAdapter;
import adapters.LanguageAdapter;
import adapters.TemplateStringAdapter;
import com.google.android.voiceime.VoiceRecognitionTrigger;
import com.manager.AppleKeyboardSettingActivity;
import com.manager.ad_preferences.AllPreferenceKeys;
import helpers.InputHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import ngram.BigramModel;
import ngram.SuggestionEngine;
import ninepatch.NinePatchLoader;
import tasks.DictionaryLoadTask;
import ui.touch.RepeatTouchListener;

/**
 * Input method service that inflates a themed keyboard with a top bar and forwards key events to
 * itself. It also receives shake callbacks. Themes come either from built-in resources indexed by
 * themeSlot or from image files in an online theme folder.
 * It turns key codes from the keyboard view into edits on the current input
 * connection. Negative codes switch boards, toggle shift, or run the text editing panel. Any other
 * code is committed as a single char.
 * This silences the lint check for calls newer than the minimum SDK across the whole class. Any
 * such call added here needs its own runtime version check, because lint will not report it.
 */
@SuppressLint("NewApi")
public class AppleSimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener,
        ShakeListener {
    public static boolean isActive;
    private static boolean isInitialized;
    /**
     * Key text colours for built-in themes, read as colorPalette[themeSlot] in onCreateInputView
     * after the 12-entry drawable arrays have already been indexed with the same slot, so only
     * entries 0..11 can be reached from there. keyTextColor also takes entry 0 as its start value
     * before any theme is loaded.
     */
    public static int[] colorPalette = { Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK,
            Color.WHITE, Color.BLACK, Color.BLACK, Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE };
    /**
     * Static gate for key previews: onPress shows a preview only while this is true and previews
     * are enabled in the settings. clickListener, commitWord and the search button set it true,
     * and the template menu button sets it false.
     */
    static boolean firstInput = true;
    static String pendingText = "";
    /**
     * Custom keyboard view looked up in rootView by onCreateInputView. onKey, buildKeyboard,
     * clearIcons and the layout selectors use it without a null check, so they need
     * onCreateInputView to have run; only vibrateKeyPress and the end of onStartInputView test it
     * for null.
     */
    private AppleMyKeypadKeyboardView keyboardView;
	/**
	 * The keyboard height in pixels that every board is built with; 0 until updateKeyboardHeight sets it.
	 */
	int keyboardHeightPx = 0;
	/**
	 * Reflects whether voice input is installed, as set by checkVoiceInstalled; onStartInputView
	 * clears it for text, number, phone and date fields. showMenuPopup calls checkVoiceInstalled
	 * right before reading it, so the speak button follows the installed state rather than what
	 * onStartInputView set.
	 */
	boolean voiceOffered;
	/**
	 * True while the menu popup is meant to be on screen. Every menu action clears it, and
	 * clickListener's restore branch plays the keyboard fade-in only when it is false.
	 */
	boolean menuShown;
	/**
	 * Marks whether a panel (menu or emoji) covers the keys. clickListener alternates on it, the
	 * emoji toggle sets it, and onKey, the layout selectors and onWindowHidden reset it to false.
	 */
	public boolean panelOverKeys = false;
	/**
	 * Built-in theme slot read from the "tmpPos" preference. It indexes every 12-entry drawable
	 * array in onCreateInputView, so it must lie in 0..11, and it is also passed to
	 * createCandidateAdapter whenever the strip is refilled.
	 */
	int themeSlot = 0;
	/**
	 * Filterable adapter over the saved templates, shown in suggestionList. It stays null until
	 * showTemplates or the add-template button creates it, and most filter calls first check it
	 * for null and check that templateFrame is visible.
	 */
	adapters.TemplateStringAdapter suggestionAdapter;
	View keyboardContainerView;
	/**
	 * Inflated root of the input view. setupTemplateMenu, initHintList, showTemplates and
	 * updateSetKeyboardButton find their views inside it, so they only work after
	 * onCreateInputView has assigned it.
	 */
	View rootView;
	/**
	 * Template list view; showTemplates looks it up and sets its adapter, and the key and pick
	 * handlers swap its visibility with templateLayout while the template frame is open.
	 */
	ListView suggestionList;
	/**
	 * Option pad container. The menu, the emoji toggle, clickListener and the -2256 editing key
	 * hide it and remove all its children before showing their own panel.
	 */
	RelativeLayout candidateContainer;
	/**
	 * Language list container. showLanguageList shows it at the keyboard height in place of the
	 * keys, and the layout selectors and several panels hide it again.
	 */
	LinearLayout keyboardLayout;
	/**
	 * Obtained in setupTemplateMenu; playKeySound uses it without a null check, so key sounds need
	 * setupTemplateMenu to have run first.
	 */
	private AudioManager audioManager;
	/**
	 * Created empty in onCreateInputView; the editing-panel handlers only ever clear it.
	 */
	private Map<Keyboard.Key, View> keyViewMap;
	static LinearLayout leftContainer;
	static LinearLayout rightContainer;
	static FrameLayout overlayFrame;
	private RelativeLayout emojiPanel;
	/**
	 * Holds the keyboard background. onCreateInputView and onEvaluateInputViewShown set it to the
	 * settings colour or to a decoded image chosen by orientation.
	 */
	private RelativeLayout contentsLayout;
	private RelativeLayout secondaryContentsLayout;
	/**
	 * Obtained in setupTemplateMenu. vibrateKeyPress calls it only for timed vibration and skips
	 * it while it is null.
	 */
	private KeyboardManager keyboardManager;
	private InputHelper inputHandler;
	/**
	 * Shared panel that holds, in turn, the menu, the number popup or nothing; each user removes
	 * the old children before adding new ones so panels never stack.
	 */
	private RelativeLayout menuPanelLayout;
	/**
	 * Horizontal candidate strip. Every suggestion task replaces its whole adapter rather than
	 * updating items, and hintItemClickListener handles taps on its entries.
	 */
	HorizontalListView suggestionStrip;
	boolean isShifted = false;
	/**
	 * Pressed-key background. Built-in themes load it from keyPressedIds[themeSlot], online themes
	 * decode key_presed.9.png, and onCreateInputView applies keyAlpha before handing it to the
	 * view.
	 */
	NinePatchDrawable keyPressedDrawable;
	/**
	 * Background for the shift key while on; taken from shiftOnKeyIds at themeSlot, or entry 0 for
	 * online themes, and passed to setThemeDrawables.
	 */
	NinePatchDrawable shiftOnKeyDrawable;
	Drawable gifButtonDrawable;
	/**
	 * Menu button background for built-in themes, optionally tinted with iconColor before being
	 * set on the top-bar menu button.
	 */
	Drawable menuButtonDrawable;
	private VoiceRecognitionTrigger voiceTrigger;
	Drawable emojiButtonDrawable;
    /**
     * Shared preferences under AllPreferenceKeys.PREF_KEY. onCreateInputView assigns it once and
     * keeps it across rebuilds of the view.
     */
    SharedPreferences prefs;
    /**
     * Editor created together with prefs. The layout selectors write "flg_lang_change" through it,
     * the add-template button replaces it with a fresh editor, and the online-theme fallback
     * writes its defaults through it.
     */
    SharedPreferences.Editor prefsEditor;
	/**
	 * Within this class it is only ever set to false, so onStartInputView rebuilds the input view
	 * through setInputView(onCreateInputView()) each time it runs.
	 */
	boolean inputViewCreated;

    // region Keyboard Layout Constants
	int[] engLayoutsDefault = new int[] {
			R.xml.eng_gap_default_querty,
			R.xml.eng_default_querty1,
			R.xml.eng_default_querty2
			};

	/**
	 * Upper-case boards for layoutFamily 2, read by buildCapsKeyboard with the same
	 * languagePosition as engLayoutsDefault. Like all the family 2..4 arrays it has three entries,
	 * so languagePosition must be 0..2 for those families.
	 */
	int[] capsLayoutsDefault = new int[] {
			R.xml.caps_eng_gap_default_querty,
			R.xml.caps_eng_default_querty1,
			R.xml.caps_eng_default_querty2
			};

    /**
     * Caps-lock boards for layoutFamily 2, read by updateKeyboardLayout when caps lock turns on.
     */
    int[] capsOnLayoutsDefault = new int[] {
            R.xml.capson_eng_gap_default_querty,
            R.xml.capson_eng_default_querty1,
            R.xml.capson_eng_default_querty2
    };

    /**
     * Lower-case boards for layoutFamily 3. Entries 1 and 2 are the same resources as in
     * engLayoutsDefault; only entry 0 differs.
     */
    int[] engLayoutsRight = new int[] {
            R.xml.eng_right_default_querty,
            R.xml.eng_default_querty1,
            R.xml.eng_default_querty2
    };
    /**
     * Upper-case boards for layoutFamily 3, read by buildCapsKeyboard; entry order must match
     * engLayoutsRight.
     */
    int[] capsLayoutsRight = new int[] {
            R.xml.caps_eng_right_default_querty,
            R.xml.caps_eng_default_querty1,
            R.xml.caps_eng_default_querty2
    };

    /**
     * Caps-lock boards for layoutFamily 3, read by updateKeyboardLayout.
     */
    int[] capsOnLayoutsRight = new int[] {
            R.xml.capson_eng_right_default_querty,
            R.xml.capson_eng_default_querty1,
            R.xml.capson_eng_default_querty2
    };


    /**
     * Lower-case boards for layoutFamily 4; as with the right-hand set, only entry 0 differs from
     * the default set.
     */
    int[] engLayoutsLeft = new int[] {
            R.xml.eng_left_default_querty,
            R.xml.eng_default_querty1,
            R.xml.eng_default_querty2
    };
    /**
     * Upper-case boards for layoutFamily 4, read by buildCapsKeyboard.
     */
    int[] capsLayoutsLeft = new int[] {
            R.xml.caps_eng_left_default_querty,
            R.xml.caps_eng_default_querty1,
            R.xml.caps_eng_default_querty2
    };

    /**
     * Caps-lock boards for layoutFamily 4, read by updateKeyboardLayout.
     */
    int[] capsOnLayoutsLeft = new int[] {
            R.xml.capson_eng_left_default_querty,
            R.xml.capson_eng_default_querty1,
            R.xml.capson_eng_default_querty2
    };

    // endregion
    // region Image Constants
    private int[] keyBackgroundIds = {
            2131230850,
            2131230850,
            2131230850,
            2131230850,
            2131230850,
            2131230850,
            2131230850,
            2131230850,
            2131230850,
            2131230850,
            2131230850,
            2131230850
    };
    private int[] functionKeyBackgroundIds = {
            2131230868,
            2131230868,
            2131230868,
            2131230868,
            2131230868,
            2131230868,
            2131230868,
            2131230868,
            2131230868,
            2131230868,
            2131230868,
            2131230868
    };
    /**
     * Space key backgrounds per theme slot. onCreateInputView loads the entry for themeSlot but
     * does not keep the returned drawable.
     */
    private int[] spaceKeyBackgroundIds = {
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10,
            R.drawable.btn_small_space10
    };
    /**
     * Rebuilt by SuggestionTask.doInBackground on a worker thread, mapping each word that follows
     * the previous token to its bigram count; SuggestionEngine.sortByFrequency turns it into
     * candidateList.
     */
    private Map<String, Integer> keyMap;
    private int[] secondaryKeyBackgroundIds = {
            2131230857,
            2131230857,
            2131230857,
            2131230857,
            2131230857,
            2131230857,
            2131230857,
            2131230857,
            2131230857,
            2131230857,
            2131230857,
            2131230857
    };
    private int[] tertiaryKeyBackgroundIds = {
            2131230863,
            2131230863,
            2131230863,
            2131230863,
            2131230863,
            2131230863,
            2131230863,
            2131230863,
            2131230863,
            2131230863,
            2131230863,
            2131230863
    };

    private int[] extraKeyBackgroundIds = {
            2131230865,
            2131230865,
            2131230865,
            2131230865,
            2131230865,
            2131230865,
            2131230865,
            2131230865,
            2131230865,
            2131230865,
            2131230865,
            2131230865
    };


	/**
	 * Menu button backgrounds per theme slot; onCreateInputView loads the entry for themeSlot into
	 * menuButtonDrawable.
	 */
	private int[] menuPressDrawables = {
            R.drawable.menupressxml10,
            R.drawable.menupressxml20,
            R.drawable.menupressxml30,
            R.drawable.menupressxml40,
            R.drawable.menupressxml50,
            R.drawable.menupressxml60,
            R.drawable.menupressxml70,
            R.drawable.menupressxml80,
            R.drawable.menupressxml90,
            R.drawable.menupressxml100,
            R.drawable.menu_presed110,
            R.drawable.menu_presed120
    };
    /**
     * Emoji button backgrounds per theme slot, loaded into emojiButtonDrawable and set on the
     * top-bar emoji button.
     */
    private int[] emojiPressDrawables = {
            R.drawable.emojipressxml10,
            R.drawable.emojipressxml20,
            R.drawable.emojipressxml30,
            R.drawable.emojipressxml40,
            R.drawable.emojipressxml50,
            R.drawable.emojipressxml60,
            R.drawable.emojipressxml70,
            R.drawable.emojipressxml80,
            R.drawable.emojipressxml90,
            R.drawable.emojipressxml100,
            R.drawable.emoji_presed110,
            R.drawable.emoji_presed120
    };

    /**
     * Twelve entries, all the same resource; onCreateInputView loads the entry for themeSlot
     * without keeping it.
     */
    private int[] artPressDrawables = {
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10,
            R.drawable.artpressxml10
    };

    /**
     * Twelve entries, all the same resource; the entry for themeSlot becomes gifButtonDrawable,
     * which is tinted but not set on any button here.
     */
    private int[] gifPressDrawables = {
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10,
            R.drawable.gifpressxml10
    };
    /**
     * Search button backgrounds per theme slot, loaded into searchButtonDrawable for the top-bar
     * search button.
     */
    private int[] searchPressDrawables = {
            R.drawable.searchpressxml10,
            R.drawable.searchpressxml20,
            R.drawable.searchpressxml30,
            R.drawable.searchpressxml40,
            R.drawable.searchpressxml50,
            R.drawable.searchpressxml60,
            R.drawable.searchpressxml70,
            R.drawable.searchpressxml80,
            R.drawable.searchpressxml90,
            R.drawable.searchpressxml100,
            R.drawable.search_presed110,
            R.drawable.search_presed120
    };
    /**
     * Close button backgrounds per theme slot, loaded into hideButtonDrawable for the
     * hide-keyboard button.
     */
    private int[] closePressDrawables = {
            R.drawable.closepressxml10,
            R.drawable.closepressxml20,
            R.drawable.closepressxml30,
            R.drawable.closepressxml40,
            R.drawable.closepressxml50,
            R.drawable.closepressxml60,
            R.drawable.closepressxml70,
            R.drawable.closepressxml80,
            R.drawable.closepressxml90,
            R.drawable.closepressxml100,
            R.drawable.close_presed110,
            R.drawable.close_presed120
    };
    // endregion
    Drawable hideButtonDrawable;
	/**
	 * Key preview popup background. Built-in themes take it from keyPreviewIds[themeSlot], and
	 * online themes decode popup_bg.9.png from the density folder.
	 */
	Drawable keyPreviewDrawable;


    NinePatchDrawable menuPressedDrawable;
    NinePatchDrawable emojiPressedDrawable;
    NinePatchDrawable emojiKeyPressedDrawable;
    NinePatchDrawable gifPressedDrawable;
    NinePatchDrawable searchPressedDrawable;
    NinePatchDrawable closePressedDrawable;
    /**
     * Function key background from functionKeyIds[themeSlot], or entry 0 for online themes; passed
     * to the view in setThemeDrawables.
     */
    NinePatchDrawable functionKeyDrawable;
    NinePatchDrawable actionKeyPressedDrawable;
    NinePatchDrawable pageKeyPressedDrawable;
    /**
     * Set true when onRelease's correction task has committed a word and false when no suggestion
     * was pending. While true, updateCurrentWord starts no SuggestionLoadTask for ordinary
     * characters.
     */
    boolean busy;
	/**
	 * Top bar background with topBarAlpha applied; from topBackgroundDrawables[themeSlot] or from
	 * top_bg.png in the online theme folder.
	 */
	Drawable topBarDrawable;
	Drawable searchButtonDrawable;
    ImageButton emojiButton;
	ListView languageListView;
	/**
	 * True on JELLY_BEAN and later, where setBackground is used; older releases take the
	 * setBackgroundDrawable branch instead.
	 */
	boolean backgroundSupported;
	ImageButton searchTopButton;
	ImageButton menuButton;

    /**
     * Key label colour handed to setThemeDrawables. onCreateInputView replaces this start value
     * with colorPalette[themeSlot] or, for online themes, with iconColor.
     */
    int keyTextColor = colorPalette[0];

    /**
     * Top bar backgrounds per theme slot, one distinct resource for each of the twelve slots.
     */
    private int[] topBackgroundDrawables = {
            R.drawable.top_bg10, R.drawable.top_bg20, R.drawable.top_bg30,
            R.drawable.top_bg40, R.drawable.top_bg50, R.drawable.top_bg60,
            R.drawable.top_bg70, R.drawable.top_bg80, R.drawable.top_bg90,
            R.drawable.top_bg100, R.drawable.top_bg110, R.drawable.top_bg120
    };

    /**
     * Emoji panel helper. It stays null until onStartInputView creates it, which is why
     * onWindowShown wraps its load call in a try.
     */
    helpers.InputHelper inputHelper = null;

    /**
     * Ensures the text before the cursor is snapshot only on the first delete of a run. Suggestion
     * picks, committed characters and onShake clear it so the next delete takes a fresh snapshot.
     */
    boolean deleteSnapshotTaken = false;

    AdapterView.OnItemClickListener itemClickListener;


    /**
     * Set to the newest instance by the constructor. The static commitWord and the template save
     * reach the input connection through it.
     */
    public static InputMethodService activeService;
    /**
     * Private and only assigned here, so vibrateKeyPress takes the negative, platform-haptic
     * branch.
     */
    private long vibrationMillis = -1L;
    boolean composingStarted = false;
    /**
     * True once a delete has stored shakeRestoreText. onShake then replaces all text before the
     * cursor with the snapshot instead of keeping the part before the last space.
     */
    boolean holdsDeleteSnapshot = false;

    /**
     * Static bar that shows the suggestion strip. Handlers toggle it opposite to mainMenuLayout,
     * so one of the two rows is normally visible in the top bar.
     */
    static LinearLayout addWordLayout;
    /**
     * Word before the cursor as extracted by updateCurrentWord, or the word just picked or
     * corrected. The suggestion tasks read it, and the add-word path stores it lower-cased in
     * userWords.
     */
    String currentWord = "";
    /**
     * Entries of the suggestion strip. SuggestionLoadTask and SuggestionTask assign it from worker
     * threads and read it on the UI thread, and it can be null after a failed lookup.
     */
    ArrayList<String> candidateList=null;
    /**
     * Untrimmed text before the cursor as of the last suggestion pick; the append branch uses it
     * to avoid doubling a trailing space.
     */
    String lastTextBeforeCursor;

    /**
     * Extra pixels added to the keyboard height when sizing panels over the keys; 6 until
     * updateKeyboardHeight replaces it with 3 dp in pixels.
     */
    int panelExtraHeight = 6;

    boolean visibleSuggestion = false;

    // Closes the popup panel and brings the keyboard view back.
    android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Closing here resets the emoji toggle, so the next -5000 key opens the emoji panel
            // again instead of trying to close it.
            emojiPanelOpen = false;
            pendingReset = false;
            // Records in the shared settings that the popup was dismissed.
            KeyboardSettings.popupDismissed=true;
            // The template frame always closes on this click, whichever branch follows.
            templateFrame.setVisibility(KeyboardView.GONE);
            if (candidateContainer.getVisibility() == KeyboardView.VISIBLE) {
                candidateContainer.setVisibility(KeyboardView.GONE);
            }
            // Emptied every time, even when it was already hidden.
            candidateContainer.removeAllViews();

            // panelOverKeys flips on every click, so successive clicks alternate between these two
            // branches. The first branch refreshes the word list on the default layout. The second
            // restores the keyboard.
            if(!panelOverKeys){
                menuShown = true;
                firstInput=true;
                // The menu popup replaces whatever menuPanelLayout held and covers the keys.
                showMenuPopup();
                panelOverKeys=true;
            }
            else {
                // A layout change made while the panel was open is applied here by rebuilding
                // currentKeyboard from layoutFamily; loadLayoutSet alone does not touch the view,
                // hence the setKeyboard call.
                if (KeyboardSettings.layoutChanged) {
                    loadLayoutSet();
                    keyboardView.setKeyboard(currentKeyboard);
                    keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
                }
                panelOverKeys = false;
                // The fade-out runs on menuPanelLayout; its listener does the hiding once the
                // animation ends.
                Animation popupFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout_popup);
                // The menu panel and keyboardLayout are hidden and emptied only when the fade-out
                // ends, so the animation plays on views that are still visible.
                popupFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        menuPanelLayout.setVisibility(KeyboardView.GONE);
                        menuPanelLayout.removeAllViews();
                        keyboardLayout.setVisibility(KeyboardView.GONE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                });
                menuPanelLayout.startAnimation(popupFadeOut);
                // Clears the icons of the special keys on currentKeyboard, as every board change
                // does.
                clearIcons(false);
                // menuShown is not changed on this branch; it keeps whatever value was last
                // set, and the fade-in plays only when something has cleared it.
                if(!menuShown){
                    keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
                }
                // The keyboard view is shown at once, while the menu panel is still fading out.
                keyboardView.setVisibility(KeyboardView.VISIBLE);
                // Ensures the emoji panel is not left over the restored keys.
                emojiPanelLayout.setVisibility(View.GONE);
            }

            // Cleared on both branches, so a pending layout change is applied at most once, on the
            // restoring click.
            KeyboardSettings.layoutChanged=false;

        }
    };

    NinePatchDrawable functionKeyPressedDrawable;

    int[] capsLayoutIds = {
            R.xml.caps_eng_default_querty0, R.xml.caps_eng_default_querty1, R.xml.caps_eng_default_querty2, R.xml.caps_arabic_default_querty7,
            R.xml.caps_bulgarian_default_querty4, R.xml.caps_catalan_default_querty12, R.xml.caps_croatian_default_querty17, R.xml.caps_czech_default_querty41,
            R.xml.caps_danish_default_querty13, R.xml.caps_dutch_default_querty23, R.xml.caps_dutch1_default_querty43, R.xml.caps_french_default_querty16,
            R.xml.caps_finnish_default_querty29, R.xml.caps_georgian_default_querty10, R.xml.caps_german_default_querty14, R.xml.caps_greek_default_querty3,
            R.xml.caps_hebrew_default_querty9, R.xml.caps_hindi_default_querty8, R.xml.caps_hun_default_querty21, R.xml.caps_indonesian_default_querty18,
            R.xml.caps_italian_default_querty19, R.xml.caps_japanese_default_querty39, R.xml.caps_korean_default_querty11, R.xml.caps_korean1_default_querty45,
            R.xml.caps_lithu_default_querty20, R.xml.caps_malay_default_querty22, R.xml.caps_norwe_default_querty24, R.xml.caps_persian_default_querty34,
            R.xml.caps_polish_default_querty25, R.xml.caps_portug_default_querty26, R.xml.caps_roman_default_querty27, R.xml.caps_russian_default_querty5,
            R.xml.caps_serbian_default_querty33, R.xml.caps_spanish_default_querty15, R.xml.caps_slovak_default_querty28, R.xml.caps_swedish_default_querty30,
            R.xml.caps_tagalog_default_querty31, R.xml.caps_thai_default_querty35, R.xml.caps_turkish_default_querty37, R.xml.caps_turkishfkey_default_querty42,
            R.xml.caps_ukrai_default_querty32, R.xml.caps_urdu_default_querty6, R.xml.caps_viet_default_querty40, R.xml.caps_chai1_default_querty36,
            R.xml.caps_chai2_default_querty38, R.xml.caps_chai3_default_querty44, R.xml.caps_belarusian_default_querty0, R.xml.caps_estonian_default_querty0,
            R.xml.caps_icelandic_default_querty0, R.xml.caps_kirghiz_default_querty0, R.xml.caps_latvian_default_querty0, R.xml.caps_macedonain_default_querty0
    };
    int[] capsOnLayoutIds = {
            R.xml.capson_eng_default_querty0, R.xml.capson_eng_default_querty1, R.xml.capson_eng_default_querty2, R.xml.capson_arabic_default_querty7,
            R.xml.capson_bulgarian_default_querty4, R.xml.capson_catalan_default_querty12, R.xml.capson_croatian_default_querty17, R.xml.capson_czech_default_querty41,
            R.xml.capson_danish_default_querty13, R.xml.capson_dutch_default_querty23, R.xml.capson_dutch1_default_querty43, R.xml.capson_french_default_querty16,
            R.xml.capson_finnish_default_querty29, R.xml.capson_georgian_default_querty10, R.xml.capson_german_default_querty14, R.xml.capson_greek_default_querty3,
            R.xml.capson_hebrew_default_querty9, R.xml.capson_hindi_default_querty8, R.xml.capson_hun_default_querty21, R.xml.capson_indonesian_default_querty18,
            R.xml.capson_italian_default_querty19, R.xml.capson_japanese_default_querty39, R.xml.capson_korean_default_querty11, R.xml.capson_korean1_default_querty45,
            R.xml.capson_lithu_default_querty20, R.xml.capson_malay_default_querty22, R.xml.capson_norwe_default_querty24, R.xml.capson_persian_default_querty34,
            R.xml.capson_polish_default_querty25, R.xml.capson_portug_default_querty26, R.xml.capson_roman_default_querty27, R.xml.capson_russian_default_querty5,
            R.xml.capson_serbian_default_querty33, R.xml.capson_spanish_default_querty15, R.xml.capson_slovak_default_querty28, R.xml.capson_swedish_default_querty30,
            R.xml.capson_tagalog_default_querty31, R.xml.capson_thai_default_querty35, R.xml.capson_turkish_default_querty37, R.xml.capson_turkishfkey_default_querty42,
            R.xml.capson_ukrai_default_querty32, R.xml.capson_urdu_default_querty6, R.xml.capson_viet_default_querty40, R.xml.capson_chai1_default_querty36,
            R.xml.capson_chai2_default_querty38, R.xml.capson_chai3_default_querty44, R.xml.capson_belarusian_default_querty0, R.xml.capson_estonian_default_querty0,
            R.xml.capson_icelandic_default_querty0, R.xml.capson_kirghiz_default_querty0, R.xml.capson_latvian_default_querty0, R.xml.capson_macedonain_default_querty0
    };

    int[] caps3KeyLayoutIds = {
            R.xml.caps_eng_default_querty3key0, R.xml.caps_eng_default_querty3key1, R.xml.caps_eng_default_querty3key2, R.xml.caps_arabic_default_querty3key7,
            R.xml.caps_bulgarian_default_querty3key4, R.xml.caps_catalan_default_querty3key12, R.xml.caps_croatian_default_querty3key17, R.xml.caps_czech_default_querty3key41,
            R.xml.caps_danish_default_querty3key13, R.xml.caps_dutch_default_querty3key23, R.xml.caps_dutch1_default_querty3key43, R.xml.caps_french_default_querty3key16,
            R.xml.caps_finnish_default_querty3key29, R.xml.caps_german_default_querty3key14, R.xml.caps_german_default_querty3key14, R.xml.caps_greek_default_querty3key3,
            R.xml.caps_hebrew_default_querty3key9, R.xml.caps_hindi_default_querty3key8, R.xml.caps_hun_default_querty3key21, R.xml.caps_indonesian_default_querty3key18,
            R.xml.caps_italian_default_querty3key19, R.xml.caps_japanese_default_querty3key39, R.xml.caps_korean_default_querty3key11, R.xml.caps_korean1_default_querty3key45,
            R.xml.caps_lithu_default_querty3key20, R.xml.caps_malay_default_querty3key22, R.xml.caps_norwe_default_querty3key24, R.xml.caps_persian_default_querty3key34,
            R.xml.caps_polish_default_querty3key25, R.xml.caps_portug_default_querty3key26, R.xml.caps_roman_default_querty3key27, R.xml.caps_russian_default_querty3key5,
            R.xml.caps_serbian_default_querty3key33, R.xml.caps_spanish_default_querty3key15, R.xml.caps_slovak_default_querty3key28, R.xml.caps_swedish_default_querty3key30,
            R.xml.caps_tagalog_default_querty3key31, R.xml.caps_thai_default_querty3key35, R.xml.caps_turkish_default_querty3key37, R.xml.caps_turkishfkey_default_querty3key42,
            R.xml.caps_ukrai_default_querty3key32, R.xml.caps_urdu_default_querty3key6, R.xml.caps_viet_default_querty3key40, R.xml.caps_chai1_default_querty3key36,
            R.xml.caps_chai2_default_querty3key38, R.xml.caps_chai3_default_querty3key44, R.xml.caps_belarusian_default_querty3key0, R.xml.caps_estonian_default_querty3key0,
            R.xml.caps_icelandic_default_querty3key0, R.xml.caps_kirghiz_default_querty3key0, R.xml.caps_latvian_default_querty3key0, R.xml.caps_macedonain_default_querty3key0
    };
    int[] capsOn3KeyLayoutIds = {
            R.xml.capson_eng_default_querty3key0, R.xml.capson_eng_default_querty3key1, R.xml.capson_eng_default_querty3key2, R.xml.capson_arabic_default_querty3key7,
            R.xml.capson_bulgarian_default_querty3key4, R.xml.capson_catalan_default_querty3key12, R.xml.capson_croatian_default_querty3key17, R.xml.capson_czech_default_querty3key41,
            R.xml.capson_danish_default_querty3key13, R.xml.capson_dutch_default_querty3key23, R.xml.capson_dutch1_default_querty3key43, R.xml.capson_french_default_querty3key16,
            R.xml.capson_finnish_default_querty3key29, R.xml.capson_german_default_querty3key14, R.xml.capson_german_default_querty3key14, R.xml.capson_greek_default_querty3key3,
            R.xml.capson_hebrew_default_querty3key9, R.xml.capson_hindi_default_querty3key8, R.xml.capson_hun_default_querty3key21, R.xml.capson_indonesian_default_querty3key18,
            R.xml.capson_italian_default_querty3key19, R.xml.capson_japanese_default_querty3key39, R.xml.capson_korean_default_querty3key11, R.xml.capson_korean1_default_querty3key45,
            R.xml.capson_lithu_default_querty3key20, R.xml.capson_malay_default_querty3key22, R.xml.capson_norwe_default_querty3key24, R.xml.capson_persian_default_querty3key34,
            R.xml.capson_polish_default_querty3key25, R.xml.capson_portug_default_querty3key26, R.xml.capson_roman_default_querty3key27, R.xml.capson_russian_default_querty3key5,
            R.xml.capson_serbian_default_querty3key33, R.xml.capson_spanish_default_querty3key15, R.xml.capson_slovak_default_querty3key28, R.xml.capson_swedish_default_querty3key30,
            R.xml.capson_tagalog_default_querty3key31, R.xml.capson_thai_default_querty3key35, R.xml.capson_turkish_default_querty3key37, R.xml.capson_turkishfkey_default_querty3key42,
            R.xml.capson_ukrai_default_querty3key32, R.xml.capson_urdu_default_querty3key6, R.xml.capson_viet_default_querty3key40, R.xml.capson_chai1_default_querty3key36,
            R.xml.capson_chai2_default_querty3key38, R.xml.capson_chai3_default_querty3key44, R.xml.capson_belarusian_default_querty3key0, R.xml.capson_estonian_default_querty3key0,
            R.xml.capson_icelandic_default_querty3key0, R.xml.capson_kirghiz_default_querty3key0, R.xml.capson_latvian_default_querty3key0, R.xml.capson_macedonain_default_querty3key0
    };

    int[] layoutIds = {
            R.xml.eng_default_querty0, R.xml.eng_default_querty1, R.xml.eng_default_querty2, R.xml.arabic_default_querty7,
            R.xml.bulgarian_default_querty4, R.xml.catalan_default_querty12, R.xml.croatian_default_querty17, R.xml.czech_default_querty41,
            R.xml.danish_default_querty13, R.xml.dutch_default_querty23, R.xml.dutch1_default_querty43, R.xml.french_default_querty16,
            R.xml.finnish_default_querty29, R.xml.georgian_default_querty10, R.xml.german_default_querty14, R.xml.greek_default_querty3,
            R.xml.hebrew_default_querty9, R.xml.hindi_default_querty8, R.xml.hun_default_querty21, R.xml.indonesian_default_querty18,
            R.xml.italian_default_querty19, R.xml.japanese_default_querty39, R.xml.korean_default_querty11, R.xml.korean1_default_querty45,
            R.xml.lithu_default_querty20, R.xml.malay_default_querty22, R.xml.norwe_default_querty24, R.xml.persian_default_querty34,
            R.xml.polish_default_querty25, R.xml.portug_default_querty26, R.xml.roman_default_querty27, R.xml.russian_default_querty5,
            R.xml.serbian_default_querty33, R.xml.spanish_default_querty15, R.xml.slovak_default_querty28, R.xml.swedish_default_querty30,
            R.xml.tagalog_default_querty31, R.xml.thai_default_querty35, R.xml.turkish_default_querty37, R.xml.turkishfkey_default_querty42,
            R.xml.ukrai_default_querty32, R.xml.urdu_default_querty6, R.xml.viet_default_querty40, R.xml.chai1_default_querty36,
            R.xml.chai2_default_querty38, R.xml.chai3_default_querty44, R.xml.belarusian_default_querty0, R.xml.estonian_default_querty0,
            R.xml.icelandic_default_querty0, R.xml.kirghiz_default_querty0, R.xml.latvian_default_querty0, R.xml.macedonain_default_querty0
    };
    int[] layout3KeyIds = {
            R.xml.eng_default_querty3key0, R.xml.eng_default_querty3key1, R.xml.eng_default_querty3key2, R.xml.arabic_default_querty3key7,
            R.xml.bulgarian_default_querty3key4, R.xml.catalan_default_querty3key12, R.xml.croatian_default_querty3key17, R.xml.czech_default_querty3key41,
            R.xml.danish_default_querty3key13, R.xml.dutch_default_querty3key23, R.xml.dutch1_default_querty3key43, R.xml.french_default_querty3key16,
            R.xml.finnish_default_querty3key29, R.xml.german_default_querty3key14, R.xml.german_default_querty3key14, R.xml.greek_default_querty3key3,
            R.xml.hebrew_default_querty3key9, R.xml.hindi_default_querty3key8, R.xml.hun_default_querty3key21, R.xml.indonesian_default_querty3key18,
            R.xml.italian_default_querty3key19, R.xml.japanese_default_querty3key39, R.xml.korean_default_querty3key11, R.xml.korean1_default_querty3key45,
            R.xml.lithu_default_querty3key20, R.xml.malay_default_querty3key22, R.xml.norwe_default_querty3key24, R.xml.persian_default_querty3key34,
            R.xml.polish_default_querty3key25, R.xml.portug_default_querty3key26, R.xml.roman_default_querty3key27, R.xml.russian_default_querty3key5,
            R.xml.serbian_default_querty3key33, R.xml.spanish_default_querty3key15, R.xml.slovak_default_querty3key28, R.xml.swedish_default_querty3key30,
            R.xml.tagalog_default_querty3key31, R.xml.thai_default_querty3key35, R.xml.turkish_default_querty3key37, R.xml.turkishfkey_default_querty3key42,
            R.xml.ukrai_default_querty3key32, R.xml.urdu_default_querty3key6, R.xml.viet_default_querty3key40, R.xml.chai1_default_querty3key36,
            R.xml.chai2_default_querty3key38, R.xml.chai3_default_querty3key44, R.xml.belarusian_default_querty3key0, R.xml.estonian_default_querty3key0,
            R.xml.icelandic_default_querty3key0, R.xml.kirghiz_default_querty3key0, R.xml.latvian_default_querty3key0, R.xml.macedonain_default_querty3key0
    };

    String shakeRestoreText = "";

    // Inserts the chosen suggestion, or adds the typed word to the user's word list.
    AdapterView.OnItemClickListener hintItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // A pick ends the current delete run, so the next delete snapshots the text again
                // for onShake.
                deleteSnapshotTaken = false;

                // Suggestion picks reset the typing aids to the saved setting.
                typingAidsOn = KeyboardSettings.showKeyboard;

                // Suggestion visibility flag; set false on every pick.
                visibleSuggestion = false;

                // Strip entries are plain Strings, including the quoted typed word and the "Touch
                // to add" entry.
                String word = (String) parent.getItemAtPosition(position);

                // With no current word the tap does nothing, not even showing the menu row.
                if (!currentWord.equals("")) {

                    // The word typed before the pick becomes the shake-restore text, so a later
                    // shake can put the original word back.
                    shakeRestoreText = currentWord;

                    // SuggestionLoadTask puts the typed word in quotes first when the dictionary
                    // lacks it, and shows [word, "Touch to add"] when it found nothing; tapping
                    // either entry means add the word rather than insert it.
                    if (word.equals("Touch to add") || word.startsWith("\"") && word.endsWith("\"")) {
                        // The lower-cased word joins candidateList only when userWords lacks it; a
                        // failure there is ignored.
                        if (KeyboardSettings.userWords.contains(currentWord.toLowerCase()) == false) {
                            try {
                                candidateList.add(currentWord.toLowerCase());
                            } catch (Exception e) {
                            }
                        }

                        // userWords receives the lower-cased word on this path whether or not it
                        // was already present.
                        KeyboardSettings.userWords.add(currentWord.toLowerCase());

                        Toast.makeText(getApplicationContext(), "Word Added Successfully", Toast.LENGTH_LONG).show();

                        currentWord = "";
                        // After adding, the strip row is hidden and mainMenuLayout is shown at the
                        // end of the handler.
                        addWordLayout.setVisibility(View.GONE);
                    } else if (!candidateList.contains("Touch to add")) {

                        // The extracted text is read and discarded. A null result throws here, and
                        // the outer catch then ends the pick before anything is deleted or
                        // inserted.
                        getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString().trim();
                        String s;

                        // onKey clears pickAppends on every key, and a space (through
                        // updateCurrentWord) or an earlier pick sets it. False means the fragment
                        // before the cursor is replaced; true means the word is only appended.
                        if (pickAppends == false) {
                            CharSequence before;
                            // Integer.MAX_VALUE asks the editor for all text before the cursor.
                            before = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0);
                            lastTextBeforeCursor = before + "";
                            s = before + "";
                            s = s.trim();

                            if (s.contains(" ") == false) {
                                // Only the text before the cursor is removed; what follows it stays.
                                getCurrentInputConnection().deleteSurroundingText(s.length(), 0);
                                // First pick with no space before the cursor: the whole trimmed
                                // text is taken as the fragment, and the word is committed with
                                // its first letter upper-cased plus a trailing space. For example,
                                // "helo" and pick "hello" deletes the 4 characters before
                                // the cursor, then commits "Hello ". An empty word makes substring
                                // throw, which the outer catch ends.
                                s = (word.substring(0, 1).toUpperCase()) + word.substring(1, word.length()) + " ";
                            } else {
                                int lineStartIndex = s.lastIndexOf(" ");
                                s = s.substring(lineStartIndex, s.length());

                                getCurrentInputConnection().deleteSurroundingText(s.length(), 0);
                                s = " " + word;
                            }

                            // The new cursor position 1 places the cursor right after the
                            // committed text.
                            getCurrentInputConnection().commitText(s, 1);

                            // Later picks append instead of replacing, until a key press clears
                            // the flag.
                            pickAppends = true;
                        } else {
                            // Once pickAppends is true, picks only append and delete nothing. The
                            // word goes in bare when the text before the cursor has no space,
                            // otherwise with one leading space unless the text already ends in one.
                            CharSequence before;
                            // Same read as the replace branch, repeated for the append case.
                            before = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0);
                            lastTextBeforeCursor = before + "";
                            s = before + "";
                            s = s.trim();

                            if (s.contains(" ") == false) {
                                s = word;
                            } else {
                                s = " " + word;
                            }
                            if (lastTextBeforeCursor.endsWith(" ")) s = word;

                            getCurrentInputConnection().commitText(s, 1);
                        }

                        // Cleared before being replaced by the picked word or its paired word
                        // below.
                        currentWord = "";

                        if (ExtraWordTable.words.contains(word.trim())) {
                            // words and correspWords are read as parallel lists by index. When a
                            // word occurs more than once, the replacement at its last occurrence
                            // is used.
                            int indexValue = ExtraWordTable.words.lastIndexOf(word.trim());
                            currentWord = (ExtraWordTable.correspWords.get(indexValue)).trim();
                        } else {
                            currentWord = word.trim();
                        }

                        // Template filtering follows only when the adapter exists, the template
                        // frame is visible and composingWord is not empty.
                        if (suggestionAdapter != null) {
                            if (templateFrame.getVisibility() == View.VISIBLE) {
                                if (composingWord.length() > 0) {
                                    suggestionList.setVisibility(View.VISIBLE);
                                    templateLayout.setVisibility(View.GONE);
                                    // The editor's text may be styled; it is read as plain text.
                                    // A null extracted text throws, and the
                                    // outer catch ends the handler before the lookup task starts.
                                    // composingWord is replaced by the whole field text only when
                                    // it does not already contain it.
                                    if (!composingWord.contains(activeService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString())) {
                                        composingWord = activeService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString();
                                    }

                                    // The templates are filtered by the last sentence of
                                    // composingWord, not by the whole field.
                                    suggestionAdapter.getFilter().filter(extractLastSentence());
                                }
                            }
                        }

                        // The thread pool lets lookups run concurrently; plain execute() queues
                        // them one after another. Both paths return, so mainMenuLayout below is
                        // shown only after a word is added.
                        if (KeyboardSettings.useApply) {
                            new SuggestionLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        }
                        new SuggestionLoadTask().execute();
                        return;
                    } else {
                        if (KeyboardSettings.userWords.contains(currentWord.toLowerCase()) == false) {
                            KeyboardSettings.userWords.add(currentWord.toLowerCase());
                        }

                        Toast.makeText(getApplicationContext(), "Word Added Successfully", Toast.LENGTH_LONG).show();

                        currentWord = "";
                        addWordLayout.setVisibility(View.GONE);
                    }

                    mainMenuLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Every failure in the handler, not only a null pointer, ends here with this fixed
                // log message.
                Log.d("ExtractedText:", "NullPointerException Error");
            }
        }
    };

    /**
     * dismissDialog closes it when non-null; onCreateInputView calls that on each build.
     */
    Dialog dialog = null;

    /**
     * Records the instance in activeService during construction, so static helpers such as
     * commitWord reach the newest service.
     */
    public AppleSimpleIME() {
        // allocated but never stored
        new ArrayList<>();
        activeService=AppleSimpleIME.this;
    }
	/**
	 * Static menu row of the top bar, shown whenever the suggestion row addWordLayout is hidden.
	 */
	static LinearLayout mainMenuLayout;
	/**
	 * Static frame holding the template list. Its visibility decides whether typed characters,
	 * deletes and picks also update composingWord and the template filter.
	 */
	static FrameLayout templateFrame;
	/**
	 * Set true by checkAutoShift and false by updateKeyboardLayout and the empty-field start in
	 * onStartInputView.
	 */
	public static boolean isPreviewShown;


	Drawable currentDrawableA;
	Drawable currentDrawableB;

	ListView candidateList2;
	/**
	 * Container from which the edit and template menu actions remove keyboardContainerView and
	 * candidateList2.
	 */
	private RelativeLayout contents1Layout;
	/**
	 * Holds the add-template button. setupTemplateMenu finds it, and the key handlers swap its
	 * visibility with suggestionList.
	 */
	RelativeLayout templateLayout;
	/**
	 * Hosts the InputHelper view. The -5000 key toggles it, and the layout selectors, menus and
	 * onWindowHidden hide it.
	 */
	private RelativeLayout emojiPanelLayout;
	ImageButton searchButton;
	ImageButton hideKeyboardButton;
	boolean _next = false;

	/**
	 * Twelve entries, the same length as keyNormalIds.
	 */
	private int[] functionKeyIds = { 2131230868, 2131230868, 2131230868, 2131230868,

			2131230868, 2131230868, 2131230868, 2131230868,

			2131230868, 2131230868, 2131230868, 2131230868 };

	/**
	 * This picks the layout array by KeyboardSettings.layoutFamily (0 to 4) and indexes it with
	 * languagePosition, which must be in range for that array.
	 */
	private void loadLayoutSet() {
		// Only the local is built here; currentKeyboard is assigned once at the end.
		ScaledKeyboard generatedKeyboard;
		// Family 0 uses the full language table, 1 the 3-key table, and 2 to 4 the three-entry
		// English tables, where a languagePosition above 2 throws.
		int layoutSet = KeyboardSettings.layoutFamily;

		if (layoutSet == 0) {
			generatedKeyboard = new ScaledKeyboard(this, layoutIds[KeyboardSettings.languagePosition],
					keyboardHeightPx, 0);
		} else if (layoutSet == 1) {
			generatedKeyboard = new ScaledKeyboard(this, layout3KeyIds[KeyboardSettings.languagePosition],
					keyboardHeightPx, 0);
		} else if (layoutSet == 2) {
			generatedKeyboard = new ScaledKeyboard(this, engLayoutsDefault[KeyboardSettings.languagePosition],
					keyboardHeightPx, 0);
		} else if (layoutSet == 3) {
			generatedKeyboard = new ScaledKeyboard(this, engLayoutsRight[KeyboardSettings.languagePosition],
					keyboardHeightPx, 0);

		} else {
			// An unknown family returns before currentKeyboard is touched.
			if (layoutSet != 4) {
				return;
			}
			generatedKeyboard = new ScaledKeyboard(this, engLayoutsLeft[KeyboardSettings.languagePosition],
					keyboardHeightPx, 0);

		}

		// Only the field changes; callers such as clickListener, -2256 and showTemplates must pass
		// currentKeyboard to keyboardView.setKeyboard themselves.
		currentKeyboard = generatedKeyboard;
	}

	/**
	 * Replaces the keys with a three-column grid of number buttons inside menuPanelLayout, sized
	 * just over the keyboard height.
	 */
	private void showNumberPopup() {
		// The shared menuPanelLayout is reused, so a menu shown in it is replaced by the grid.
		final RelativeLayout rootLayout = menuPanelLayout;

		rootLayout.removeAllViews();
		// The keys disappear at once; they come back when another action shows keyboardView.
		keyboardView.setVisibility(View.GONE);

		LinearLayout wrapperLayout = new LinearLayout(this.getApplicationContext());
		RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Margins in pixels: 10 left and right, 15 at the bottom.
		wrapperParams.setMargins(10, 0, 10, 15);
		wrapperLayout.setGravity(Gravity.CENTER);

		wrapperLayout.setBackgroundResource(R.drawable.popup_box_bg);
		wrapperLayout.setLayoutParams(wrapperParams);

		GridView gridView = new GridView(this.getApplicationContext());

		gridView.setNumColumns(3);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Row spacing in pixels between button rows.
		gridView.setVerticalSpacing(15);
		ArrayList<String> numPadArray = new ArrayList<>();

		// The button count depends on languagePosition: mode 0 gives five, the listed modes give one,
		// and every other mode gives two. With three columns, five buttons wrap into two rows.
		switch (KeyboardSettings.languagePosition) {
			case 0:
				numPadArray.add("1");
				numPadArray.add("2");
				numPadArray.add("3");
				numPadArray.add("4");
				numPadArray.add("5");
				break;
			case 3:
			case 13:
			case 17:
			case 21:
			case 22:
			case 23:
			case 27:
			case 32:
			case 37:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
				numPadArray.add("1");
				break;
			default:
				numPadArray.add("1");
				numPadArray.add("2");
		}

		// ButtonGridAdapter renders one entry per string; no item click listener is set here.
		gridView.setAdapter(new ButtonGridAdapter(getApplicationContext(), numPadArray));
		wrapperLayout.addView(gridView);

		// The wrapper fades in, not the panel itself.
		wrapperLayout.setAnimation(
				AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));

		// Set the LayoutParams for the RelativeLayout
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				keyboardView.getHeight() + panelExtraHeight);

		// Sized to the keyboard view's current height plus panelExtraHeight; before the first
		// layout getHeight() returns 0.
		rootLayout.setLayoutParams(relLayoutParams);

		// Removes any background left by an earlier panel, leaving only the wrapper's
		// popup_box_bg.
		rootLayout.setBackgroundDrawable(null);
		rootLayout.setVisibility(View.VISIBLE);
		rootLayout.addView(wrapperLayout);
	}

	/**
	 * The menu replaces the contents of menuPanelLayout at the keyboard view's height. menuShown
	 * becomes true at the end, and every menu action sets it back to false.
	 */
	private void showMenuPopup() {
		// Inflated with no parent, so the menu's root layout params are not applied until it is
		// added to menuPanelLayout.
		View menuView = getLayoutInflater().inflate(R.layout.menu_poup_kb_green, null);
		// Opens the language list; showLanguageList itself hides menuPanelLayout.
		menuView.findViewById(R.id.btnLanguage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				showLanguageList();
				menuShown = false;
			}
		});
		// NEW_TASK is required for a service to start an activity; CLEAR_TOP and CLEAR_TASK start
		// the theme list in a fresh task, with extra "fromKbd" set to true.
		menuView.findViewById(R.id.btnTheme).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				menuShown = false;

				Intent switchActivityIntent = new Intent(getApplicationContext(),
						AppleListThemeActivity.class);
				switchActivityIntent.putExtra("fromKbd", true);
				switchActivityIntent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

				startActivity(switchActivityIntent);
				// The menu's views are removed right after the activity starts, though the panel
				// stays visible.
				menuPanelLayout.removeAllViews();
			}
		});
		// Opens the font activity with the same flags and extra "fontflg"; unlike the theme button
		// it leaves the menu views in place.
		menuView.findViewById(R.id.btnFonts).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {

				Intent switchIntent = new Intent(getApplicationContext(),
						AppleFontLoadActivity.class);

				menuShown = false;
				switchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

				switchIntent.putExtra("fontflg", true);
				startActivity(switchIntent);

			}
		});
		// Shows the editor board built from R.xml.editor in place of the menu, with the strip row
		// swapped for the menu row; the board's keys use the editing codes handled in onKey.
		menuView.findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				menuShown = false;

				addWordLayout.setVisibility(View.GONE);
				mainMenuLayout.setVisibility(View.VISIBLE);

				if (keyboardLayout.getVisibility() == View.VISIBLE) {
					keyboardLayout.setVisibility(View.GONE);
				}
				emojiPanelLayout.setVisibility(View.GONE);
				// Detaches keyboardContainerView and candidateList2 from contents1Layout, if they
				// are attached.
				contents1Layout.removeView(keyboardContainerView);
				contents1Layout.removeView(candidateList2);

				menuPanelLayout.setVisibility(View.GONE);
				candidateContainer.setVisibility(View.GONE);
				keyboardView.setVisibility(View.VISIBLE);

				// Built with last argument 1, as the number and symbol boards are.
				ScaledKeyboard editorKeyboard = new ScaledKeyboard(
						getApplicationContext(), R.xml.editor, keyboardHeightPx, 1);

				currentKeyboard = editorKeyboard;
				clearIcons(true);
				keyboardView.setKeyboard(currentKeyboard);
				// Marks in the shared settings that the editor board is on screen.
				KeyboardSettings.editorVisible = true;
				menuShown = false;
			}
		});
		// Hides the menu and emoji panels and opens the template list through showTemplates; any
		// exception is swallowed, leaving those panels hidden.
		menuView.findViewById(R.id.btnTemplate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {

				try {
					// template Menu

					menuShown = false;
					// Clears a pending reset so the template text collected next is not wiped.
					pendingReset = false;
					// firstInput false stops onPress from showing key previews while the templates
					// are open.
					firstInput = false;
					emojiPanelLayout.setVisibility(View.GONE);
					contents1Layout.removeView(keyboardContainerView);
					contents1Layout.removeView(candidateList2);
					menuPanelLayout.setVisibility(View.GONE);

					templateLayout.setVisibility(View.GONE);

					showTemplates();

				} catch (Exception error) {
				}

			}
		});
		// Starts voice recognition with the tag from getLanguageTag; any failure shows an "Error"
		// toast.
		menuView.findViewById(R.id.btnSpeak).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				try {
					voiceTrigger.startVoiceRecognition(getLanguageTag());
				} catch (Exception error) {
					Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
				}
			}
		});
		// Shows the number popup in the same panel; menuShown stays as it was.
		menuView.findViewById(R.id.btnLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				showNumberPopup();

			}
		});

		// Opens the settings activity in a fresh task with extra "backflg" and removes the menu's
		// views.
		menuView.findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				menuShown = false;
				Intent settingsIntent = new Intent(getApplicationContext(),
						AppleKeyboardSettingActivity.class);
				settingsIntent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

				settingsIntent.putExtra("backflg", true);
				startActivity(settingsIntent);

				menuPanelLayout.removeAllViews();
			}
		});
		// Refreshes voiceOffered just before the speak button's visibility is decided from it.
		checkVoiceInstalled();

		// The speak button is shown only while voiceOffered is true.
		if (!voiceOffered)
			menuView.findViewById(R.id.btnSpeak).setVisibility(View.GONE);

		// Ensures the option pad is hidden and emptied before the menu appears over the keys.
		if (candidateContainer.getVisibility() == View.VISIBLE)
			candidateContainer.setVisibility(View.GONE);

		candidateContainer.removeAllViews();

		// Ensures the language list is hidden so it is not left behind the menu.
		if (keyboardLayout.getVisibility() == View.VISIBLE)
			keyboardLayout.setVisibility(View.GONE);

		emojiPanelLayout.setVisibility(View.GONE);
		menuPanelLayout.setVisibility(View.VISIBLE);

		// Emptied after being made visible, so an older menu or number popup is replaced rather
		// than stacked.
		menuPanelLayout.removeAllViews();

		menuPanelLayout.setGravity(Gravity.LEFT);

		// Set the LayoutParams for the RelativeLayout
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				keyboardView.getHeight());

		// Sized to the keyboard view's current height, so the menu covers the key area exactly.
		menuPanelLayout.setLayoutParams(relLayoutParams);

		menuPanelLayout.setAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fadein));

		menuPanelLayout.addView(menuView);
		// Set last, after the menu is attached.
		menuShown = true;
	}

	/**
	 * Wires the top-bar emoji button; onCreateInputView calls it right after emojiButton is found.
	 */
	private void setupEmojiButton() {
		emojiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				templateFrame.setVisibility(View.GONE);
				menuShown = false;
				// The emoji toggle goes through onKey with code -5000 and twelve -1 neighbour codes, so it
				// is handled like a key press.
				AppleSimpleIME.this.onKey(-5000, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
			}
		});
	}

	/**
	 * Closes the stored dialog when there is one; a null dialog is skipped.
	 */
	private void dismissDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Clears the icons of keys -1, 32, -5, -4, -978903 and -2264 on currentKeyboard. Keys -6003,
	 * -6002, -2831 and -2830, and all other keys, keep theirs. The same set is cleared in
	 * buildCapsKeyboard, updateKeyboardLayout and onCreateInputView.
	 */
	private void clearIcons(boolean shouldClear) {
		for (Keyboard.Key keyEntry : currentKeyboard.getKeys()) {

			// codes[0] is the key's primary code; turning it into a string and back yields the
			// same int.
			int keyCode = Integer.parseInt("" + keyEntry.codes[0]);
			if ((keyCode == -978903) || (keyCode == -2264) ||
					(keyCode == -1) || (keyCode == 32)) {
				keyEntry.icon = null;
			} else if ((keyCode == -6003) ||
					(keyCode == -6002) ||
					(keyCode == -2831) || (keyCode == -2830)) {
				// these keys keep their icon
				keyEntry.label = keyEntry.label;
			} else if ((keyCode == -5) || (keyCode == -4)) {
				keyEntry.icon = null;
			}

		}

	}

	/**
	 * The delete handler passes the field text read after the delete, so an empty string means the
	 * field is now empty and the next letter should be upper-case.
	 */
	private void checkAutoShift(String characterSequence, char firstCharacter) {
		if ((characterSequence.length() <= 0) && KeyboardSettings.isAutoCapsActive()) {
			// Marks the preview flag and arms the shift release, so the first letter typed turns
			// shift off again.
			isPreviewShown = true;
			noShiftReleaseDue = false;
			capsOn = true; // the next letter is typed as the shifted keys show it
			KeyboardSettings.shiftLatched = true;
			// Lights the shift key on the view; the board itself is not rebuilt here.
			keyboardView.setShifted(true);
			keyboardView.invalidate();
		}
	}

	// Deletes one character, or a whole surrogate pair when an emoji precedes the cursor.
	private void deleteLastCharacter() {
		// Called by the emoji panel's backspace on every repeat; any failure, such as nothing
		// before the cursor, is swallowed so the repeat just does nothing.
		try {

			// A null or empty result throws here and the catch skips the delete.
			char firstCharBeforeDeletion = getCurrentInputConnection()
					.getTextBeforeCursor(1, 0)
					.charAt(0);
			String logTag;

			// Letters, control chars, digits and lone high surrogates only log, then fall through
			// to a one-char delete.
			if (Character.isLetter(firstCharBeforeDeletion)) {// letter
				logTag = "isLetter";
				Log.d("main", logTag);
			} else if (Character.isISOControl(firstCharBeforeDeletion)) {
				logTag = "isIsoCHar";
				Log.d("main", logTag);
			} else if (Character.isDigit(firstCharBeforeDeletion)) {
				logTag = "isDigit";
				Log.d("main", logTag);
			} else if (Character.isHighSurrogate(firstCharBeforeDeletion)) {
				logTag = "isHigh Surrogate";
				Log.d("main", logTag);
			} else if (Character.isDefined(firstCharBeforeDeletion)) {
				Log.d("main", "isDefined");

				// When the char two back is a high surrogate, the two chars form a pair such as an
				// emoji, and both halves are deleted together.
				if (Character.isHighSurrogate(getCurrentInputConnection()
						.getTextBeforeCursor(2, 0)
						.charAt(0))) {
					Log.d("main", "isEmoji");

					getCurrentInputConnection().deleteSurroundingText(2, 0);

					return;
				}
			}
			// The default one-char delete.
			getCurrentInputConnection().deleteSurroundingText(1, 0);

		} catch (Exception e) {
		}

	}


	/**
	 * Returns en-US whatever languagePosition is selected.
	 */
	private String getLanguageTag() {
		return "en-US";
	}

	/**
	 * hideKeyboardButton, searchTopButton and prefs must already be assigned before this runs, since
	 * listeners are attached to the first two and the template button uses prefs.
	 */
	private void setupTemplateMenu(View view) {
		// Found through rootView, which onCreateInputView assigns before calling this.
		templateLayout = (RelativeLayout) rootView.findViewById(R.id.templateLayout);
		ImageButton addTemplateButton = (ImageButton) rootView.findViewById(R.id.addTemplate);

		// Saves the typed text as a template: it is removed from the field, stored with a final
		// "." unless it ends in "?" or ".", and replaced by a single space.
		addTemplateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View buttonView) {
				// When the menu row was hidden, the strip is reset to an empty candidate list and
				// the menu row comes back.
				if (mainMenuLayout.getVisibility() == View.GONE) {
					addWordLayout.setVisibility(View.GONE);
					candidateList = null;
					candidateList = new ArrayList<>();
					suggestionStrip.setAdapter(KeyboardSettings.createCandidateAdapter(getApplicationContext(), candidateList, themeSlot, suggestionStrip.getWidth()));

					mainMenuLayout.setVisibility(View.VISIBLE);
				}

				// A single leading space, left by suggestion commits, is dropped before saving.
				if (composingWord.startsWith(" ")) {
					composingWord = composingWord.substring(1, composingWord.length());
				}
				// Nothing typed, e.g. right after a template was saved: there is nothing to add.
				if (composingWord.length() == 0) {
					return;
				}

				// Deletes composingWord's length before the cursor, which matches the field only
				// when the field ends with exactly that text.
				activeService.getCurrentInputConnection().deleteSurroundingText(composingWord.length(), 0);

				// A fresh editor is taken from prefs for this save.
				prefsEditor = prefs.edit();

				// The last sentence is taken before any "." is appended to composingWord.
				String fetchedTemplate = extractLastSentence();
				// composingWord is non-empty here, so the last-char substring is safe.
				String lastInputTemplate = composingWord.substring(
						composingWord.length() - 1, composingWord.length());

				if (!lastInputTemplate.equals("?")) {
					if (!lastInputTemplate.equals(".")) {// if the template does not end
						// with "?" or ".", add "." at the end
						composingWord = composingWord + ".";
						fetchedTemplate = fetchedTemplate + ".";
					}
				}
				// Both the last sentence and the full text are added; when they are the same
				// string the saved set holds it once.
				KeyboardSettings.savedTemplates.add(fetchedTemplate.trim());
				// A HashSet is built because putStringSet takes a Set.
				Set<String> set = new HashSet<>();

				KeyboardSettings.savedTemplates.add(composingWord);

				// Makes the next typed character clear composingWord before it is appended.
				pendingReset = true;
				templateFrame.setVisibility(View.GONE);
				suggestionList.setVisibility(View.VISIBLE);

				set.addAll(KeyboardSettings.savedTemplates);
				prefsEditor.putStringSet("templates", set);
				// commit writes the templates synchronously before the list is rebuilt.
				prefsEditor.commit();

				// A new adapter is built so the list includes the template just saved.
				suggestionAdapter = new TemplateStringAdapter(getApplicationContext(),
						KeyboardSettings.savedTemplates);

				suggestionList.setAdapter(suggestionAdapter);
				suggestionList.setTextFilterEnabled(true);

				// A space takes the place of the deleted text.
				getCurrentInputConnection().commitText(" ", 1);
				composingWord = "";
				Toast.makeText(getApplicationContext(),
						"Successfully Template Added", Toast.LENGTH_LONG).show();

			}

		});

		// Needs rootView and hintItemClickListener, both assigned by the time this runs.
		initHintList();
		menuPanelLayout = (RelativeLayout) rootView.findViewById(R.id.customMenulay);
		candidateContainer = (RelativeLayout) rootView.findViewById(R.id.customText_option_pad);

		hideKeyboardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				menuShown = false;
				// Hiding the input method also stops ShakeDetector if it is running and clears
				// shakeRestoreText.
				AppleSimpleIME.this.requestHideSelf(0);
				// Tells the view the keyboard is closing.
				keyboardView.closing();

				if (ShakeDetector.isRunning())
					ShakeDetector.stop();

				shakeRestoreText = "";
			}
		});
		// The two layout buttons select layout family 0 and layout family 1.
		ImageButton firstLayoutButton = (ImageButton) rootView.findViewById(R.id.setKeyboardLay1Btn);
		firstLayoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				selectLayoutFamily0();
			}
		});
		ImageButton secondLayoutButton = (ImageButton) rootView.findViewById(R.id.setKeyboardLay2Btn);
		secondLayoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				selectLayoutFamily1();
			}
		});

		// KeyboardManager is a shared instance; vibrateKeyPress uses it for timed vibration.
		keyboardManager = KeyboardManager.getInstance(this);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		mainMenuLayout = (LinearLayout) rootView.findViewById(R.id.mainMenuLay);
		// Opens the search activity in a fresh task with extra "fontflg", unless
		// KeyboardSettings.isSearchOpen is already true.
		searchTopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {

				templateFrame.setVisibility(View.GONE);
				// The search button re-enables key previews.
				firstInput = true;
				menuShown = false;
				if (!KeyboardSettings.isSearchOpen) {
					Intent switchActivityIntent = new Intent(getApplicationContext(),
							AppleSearchGoogleActivity.class);
					switchActivityIntent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TASK));

					switchActivityIntent.putExtra("fontflg", true);
					startActivity(switchActivityIntent);
				}
			}
		});
		// Assigned last; the listeners above read it only when clicked, by which time it is set.
		templateFrame = (FrameLayout) rootView.findViewById(R.id.fl_template);
	}

	/**
	 * Computes keyboardHeightPx for the current orientation from stored settings or from the
	 * screen size, and refreshes panelExtraHeight.
	 */
	private void updateKeyboardHeight() {

		WindowManager windowManager = (WindowManager) this.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		Display defaultDisplay = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();

		// Fills metrics with the default display's size in pixels.
		defaultDisplay.getMetrics(metrics);

		if (getResources().getConfiguration()
				.orientation == Configuration.ORIENTATION_PORTRAIT) {

			// A stored height of -1 means unset, so portrait falls back to a third of the screen
			// height. For example, a 2400 px tall display gives 800. This value lands in
			// keyboardHeightPx, which loadLayoutSet passes to every ScaledKeyboard it builds.
			keyboardHeightPx = KeyboardSettings.portraitHeight == -1 ? (metrics.heightPixels / 3)
					: KeyboardSettings.portraitHeight;
		} else {

			// Landscape falls back to half the screen height, which is also stored in
			// defaultLandscapeHeight; a 1080 px tall display gives 540.
			keyboardHeightPx = KeyboardSettings.landscapeHeight == -1
					? KeyboardSettings.defaultLandscapeHeight = (metrics.heightPixels / 2)
					: KeyboardSettings.landscapeHeight;
		}

		KeyboardSettings.applyKeyboardHeight(this.getApplicationContext(), 40);
		// Each height update re-enables typing aids; onStartInputView may clear them again for
		// password, email, URI and similar fields.
		typingAidsOn = true;
		// panelExtraHeight is 3 dp converted to pixels. showNumberPopup adds it to the keyboard
		// height, so that popup is slightly taller than the keyboard view.
		panelExtraHeight = KeyboardSettings.dpToPx(
				this.getApplicationContext(), 3f);

	}


	public static boolean serviceEnabled = true;

	    boolean firstpress;
	    /**
	     * Public mirror of the pick mode read by hintItemClickListener: false replaces the
	     * fragment before the cursor, true appends.
	     */
	    public boolean pickAppends = false;
	    
		/**
		 * After showTemplates or commitWord, this holds the whole field text, not a single word.
		 */
		static String composingWord = "";
		RelativeLayout mainLayout;
	    Drawable shiftDrawable, shiftLockDrawable, deleteDrawable, enterDrawable, spaceDrawable, symbolDrawable;
	   public static boolean keepShown;

		/**
		 * Static flag set by the template save and cleared by the menu, the emoji toggle and
		 * commitWord; the next default key in onKey consumes it by clearing composingWord.
		 */
		private static boolean pendingReset;
	    /**
	     * Binds the shared language adapter to the list and sets the shift state from the
	     * character before the cursor.
	     */
	    private void initLanguageList(View view) {
	    	// Opening the language list marks the symbol board as closed.
	    	symbolBoardShown = false;
			languageListView = (ListView) view.findViewById(R.id.keyboardlang);
				
				// When the shared adapter is null the list keeps whatever adapter it had.
				LanguageAdapter languageAdapter = KeyboardSettings.languageAdapter;
				
			if(languageAdapter != null)
			languageListView.setAdapter(languageAdapter);


	    	try{
	    		
				// With caps lock on, the cursor is not examined and both flags are set
				// instead.
				if(capsLockOn){
					keepShown = true;
					noShiftReleaseDue = true;
				}else{
				// An empty or null result throws here. Shift is sent only when the previous
				// character is an upper-case letter and capsEnabled is set.
				char c = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
				if(Character.isLetter(c)){
				if(Character.isUpperCase(c) && KeyboardSettings.capsEnabled){
					noShiftReleaseDue = false;
					keepShown = false;
				// Sent through onKey so the normal shift toggle runs. The toggle flips capsOn from
				// its current value, so this gives upper case only when capsOn was false.
				onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
				}
				}
				}
				}catch(Exception e){
					// nothing before the cursor: start with the capital layout
					if(!capsLockOn){
					keepShown = true;
					noShiftReleaseDue = false;
					buildCapsKeyboard();
					}
				}
			
	    }

	
	/**
	 * onCreateInputView calls this only while dictionaryWords is empty; any failure is swallowed.
	 */
	private void loadDictionary() {
		try {
				// dataDir/dictionaries/<current language>.txt. A missing file loads nothing.
				File file = DictionaryLoadTask.currentDictionary();
				// Logs whether the dictionary file exists and its path.
				Log.d("main", "file exist? "+ file.exists()+"  FilePAth: "+file.getAbsolutePath());
				if (file.exists()) {
					(new DictionaryLoadTask(getApplicationContext())).execute(new File[] { file });
					}
				} catch ( Exception e ) {}
	}


    /**
     * Static entry for inserting a chosen word; it replaces pendingText before the cursor and
     * reaches the input connection through activeService.
     */
    public static void commitWord(String word) {

		// Every step sits in one try. If activeService, mainMenuLayout or the connection is null,
		// the call stops silently at that point.
		try{
			// Shows the menu row if the strip row was in its place.
			if(mainMenuLayout.getVisibility() == View.GONE){
				addWordLayout.setVisibility(View.GONE);
				mainMenuLayout.setVisibility(View.VISIBLE);
			}
			// A chosen word cancels a pending reset and re-enables key previews.
			pendingReset = false;
			 firstInput = true;
			
			// The pending text is deleted first so the word takes its place; for example,
			// pendingText "hel" deletes 3 chars.
			activeService.getCurrentInputConnection().deleteSurroundingText(KeyboardSettings.pendingText.length(), 0);
			KeyboardSettings.pendingText = "";
			// All text before the cursor, read after the deletion above.
			String  text = activeService.getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
			// Example: "Hi there." matches and the word is capitalised; "Hi there" does not, and
			// the word goes in as given.
			if(text.length() > 0 && text.trim().matches("(?s)(.*[.?!])?")){
				
				// Capitalises the first letter when text is left before the cursor after that
				// deletion and it is blank or ends a sentence (".", "?", "!"), not mid-sentence.
				// An empty word throws here, so nothing is committed even though
				// the deletion above already happened.
				word = word.substring(0, 1).toUpperCase()+ word.substring(1,word.length());
				
			}
			// A space always follows the committed word.
			activeService.getCurrentInputConnection().commitText(word + " ", 1);
			
			// composingWord is replaced by the whole field text unless it already contains it.
			if(!composingWord.contains(activeService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString())){
				composingWord  = activeService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString();
			}
			// The template frame closes once the word is in.
			templateFrame.setVisibility(View.GONE);
		}catch(Exception e){
		}
	}


        /**
         * Plays a key click through AudioManager, using a different effect id for delete, done,
         * space and every other key.
         */
        private void playKeySound(int primaryCode) {
        	// onPress already checks soundEnabled before calling; a soundVolume of 0 plays nothing
        	// in every branch.
        	if(KeyboardSettings.soundEnabled){
        	switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    if(KeyboardSettings.soundVolume!= 0)
                	audioManager.playSoundEffect(7, (float)KeyboardSettings.soundVolume);
                    break;
                case Keyboard.KEYCODE_DONE:
                	if(KeyboardSettings.soundVolume!= 0)
                	audioManager.playSoundEffect(8, (float)KeyboardSettings.soundVolume);
                    break;
                case 32:
                	if(KeyboardSettings.soundVolume!= 0)
                	audioManager.playSoundEffect(6, (float)KeyboardSettings.soundVolume);
                    break;
                default:
                	if(KeyboardSettings.soundVolume!= 0)
                	audioManager.playSoundEffect(5, (float)KeyboardSettings.soundVolume);
                    break;
            }
        }
        }
        
        
        /**
         * Opens the template frame over a freshly built letter board and fills suggestionList with
         * the saved templates; any failure is swallowed.
         */
        private void showTemplates() {
            try {
        	// composingWord takes the whole field text, so typed characters extend it from there.
        	composingWord = activeService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString();
	
            templateFrame.setVisibility(View.VISIBLE);
			// The letter board for the current family is rebuilt and shown under the frame.
			loadLayoutSet();
			
			keyboardView.setKeyboard(this.currentKeyboard);
			
			// Found in rootView on each call.
			suggestionList = (ListView) rootView.findViewById(R.id.list_view);

			// The adapter works on a copy of savedTemplates, so later changes to that list do not reach
			// this list view.
			suggestionAdapter = new TemplateStringAdapter(this.getApplicationContext(),new ArrayList<String>(KeyboardSettings.savedTemplates));
			suggestionList.setAdapter(suggestionAdapter);
			// Enables typing-to-filter on the list.
			suggestionList.setTextFilterEnabled(true);
			
           	}catch(Exception e){}
        }
        
        
        /**
         * Wires the suggestion strip; setupTemplateMenu calls it once per built view.
         */
        private void initHintList()
    	{
    		// Static, so the static commitWord can toggle it.
    		addWordLayout = (LinearLayout) rootView.findViewById(R.id.hintword);

    		suggestionStrip = (HorizontalListView) rootView.findViewById(R.id.horizontalListView1);
    		suggestionStrip.setVisibility(View.VISIBLE);
    		Drawable divider = getResources().getDrawable(R.drawable.divider);
    		// The divider drawable is set only when showDivider is on, while the width of 2 is set
    		// either way.
    		if(KeyboardSettings.showDivider) 
    	    suggestionStrip.setDivider(divider);
    		suggestionStrip.setDividerWidth(2);
    		suggestionStrip.setOnItemClickListener(hintItemClickListener);
    	}
    	
		
	    /**
	     * Shows the language list in place of the keys when hintMode is 0; for any other hintMode
	     * only the menu is hidden.
	     */
	    private void showLanguageList() {
	
	    	// Updates the layout-2 button for the current language before the list appears.
	    	updateSetKeyboardButton();
	    		
	    	// Also sets the shift state from the text before the cursor.
	    	initLanguageList(rootView);
	    	
	    	 if(menuPanelLayout.getVisibility() == View.VISIBLE)
	    		 menuPanelLayout.setVisibility(View.GONE);
	    	
	    	 if(KeyboardSettings.hintMode == 0){
	    		 keyboardLayout.setVisibility(View.VISIBLE);
	            
	    		 // Height is the keyboard view's current height plus panelExtraHeight; before the
	    		 // view is laid out, getHeight() returns 0.
	    		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight()+panelExtraHeight);
	  		   
	            // Sized like the other panels over the keys.
	            keyboardLayout.setLayoutParams(params);
	            keyboardLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
	            keyboardView.setVisibility(View.GONE);
	            emojiPanelLayout.setVisibility(View.GONE);
	            keepShown =false;
	         
	    	 }
			
	    }
	    
	    /**
	     * Returns the trimmed text after the last "." or "?" in composingWord, or the whole
	     * trimmed text when neither occurs; for example "Hi. How are" gives "How are". Only "."
	     * and "?" end a sentence here.
	     */
	    private String extractLastSentence()  {
	        String sentence = composingWord;
	        sentence  = sentence.trim();
	        
	    	 if(composingWord.contains(".") || composingWord.contains("?")){
		        	int start = 0;
		        	// The later of the last "." and the last "?" becomes the start; a missing one
		        	// yields -1 and loses the comparison.
		        	if(composingWord.lastIndexOf(".", composingWord.length() -1) > composingWord.lastIndexOf("?", composingWord.length() -1)) start = composingWord.lastIndexOf(".", composingWord.length() -1);
		        	else start = composingWord.lastIndexOf("?", composingWord.length() -1);
		        	sentence = composingWord.substring(start+1,composingWord.length());
		        	sentence = sentence.trim();
		        	}
	    	 
	    	return sentence.trim();
	    	
	    }
	    
	    
	    /**
	     * Refreshes voiceOffered from the trigger; the voice status listener registered in
	     * onCreate also calls it.
	     */
	    private void checkVoiceInstalled() {
	    	
	    	// voiceOffered mirrors whether voice input is installed.
	    	if(voiceTrigger.isInstalled()) {
				voiceOffered = true;
				
				voiceTrigger.isEnabled();
			} else {
				voiceOffered = false;
    		}
		}

	    // Builds the small-letter keyboard for the current language and layout.
	    private void buildKeyboard() {
	    	// Only one of the branches below builds a board; the rest leave this local unused.
	    	ScaledKeyboard keyboard;
	    	// With emailMode, the layout comes from KeyboardLayouts.emailLayouts by family
	    	// and languagePosition is ignored. Otherwise the per-language arrays are indexed by
	    	// languagePosition, which must be within their length.
	    	if(emailMode){
	    		// Email layouts are indexed by layoutFamily alone.
	    		keyboard = new ScaledKeyboard(this, KeyboardLayouts.emailLayouts[KeyboardSettings.layoutFamily], keyboardHeightPx, 0);
	    		currentKeyboard = keyboard;
	    		keyboardView.setKeyboard(keyboard);
	    	}else{
	    		int family = KeyboardSettings.layoutFamily;
	    		// A layoutFamily outside 0..4 builds nothing and leaves currentKeyboard and the
	    		// view unchanged, though the caps state is still set to false.
	    		if(family == 0){
	    			keyboard = new ScaledKeyboard(this, layoutIds[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(family == 1){
	    			keyboard = new ScaledKeyboard(this, layout3KeyIds[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(family == 2){
	    			keyboard = new ScaledKeyboard(this, engLayoutsDefault[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(family == 3){
	    			keyboard = new ScaledKeyboard(this, engLayoutsRight[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(family == 4){
	    			keyboard = new ScaledKeyboard(this, engLayoutsLeft[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}
	    	}
	    	// Special-key icons are cleared on every rebuilt board.
	    	clearIcons(false);
	    	// Redraws all keys so the new board shows at once.
	    	keyboardView.invalidateAllKeys();
	    }

	    // Builds the capital-letter keyboard for the current family and layout
	    // and removes the icons of the special keys.
	    private void buildCapsKeyboard() {
	    	// Mirrors buildKeyboard with the upper-case arrays and clears the same icons inline.
	    	ScaledKeyboard keyboard;
	    	if(emailMode){
	    		// The shifted email layouts are indexed by layoutFamily, like the lower-case ones.
	    		keyboard = new ScaledKeyboard(this, KeyboardLayouts.emailShiftedLayouts[KeyboardSettings.layoutFamily], keyboardHeightPx, 0);
	    		currentKeyboard = keyboard;
	    		keyboardView.setKeyboard(keyboard);
	    	}else{
	    		// These upper-case arrays are indexed by the same languagePosition as the lower-case
	    		// ones, so each pair must keep the same order. If layoutFamily is outside 0..4,
	    		// the loop below strips icons from the keyboard built earlier.
	    		int family = KeyboardSettings.layoutFamily;
	    		if(family == 0){
	    			keyboard = new ScaledKeyboard(this, capsLayoutIds[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(family == 1){
	    			keyboard = new ScaledKeyboard(this, caps3KeyLayoutIds[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(family == 2){
	    			keyboard = new ScaledKeyboard(this, capsLayoutsDefault[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(family == 3){
	    			keyboard = new ScaledKeyboard(this, capsLayoutsRight[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(family == 4){
	    			keyboard = new ScaledKeyboard(this, capsLayoutsLeft[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}
	    	}
	    	// Clears the icons of keys -978903, -2264, -1, 32, -5 and -4, the same set clearIcons
	    	// removes; -6003, -6002, -2831 and -2830 keep theirs.
	    	for (Keyboard.Key key : currentKeyboard.getKeys()) {
	    		int firstKeyCode = Integer.parseInt("" + key.codes[0]);
	    		if(firstKeyCode != -978903 && firstKeyCode != -2264 && firstKeyCode != -1 && firstKeyCode != 32){
	    			if(firstKeyCode == -6003 || firstKeyCode == -6002 || firstKeyCode == -2831 || firstKeyCode == -2830){
	    				key.label = key.label;
	    				continue;
	    			}
	    			// Keys outside both lists are skipped without change.
	    			if(firstKeyCode != -5 && firstKeyCode != -4){
	    				continue;
	    			}
	    		}
	    		key.icon = null;
	    	}
	    	// Redraws all keys so the capital labels show at once.
	    	keyboardView.invalidateAllKeys();
	    }
    

    /**
     * Switches to layout family 0: hides the language list, rebuilds the letter board through
     * onKey(-2830), optionally sends shift and stores the family.
     */
    public void selectLayoutFamily0(){
		
    	panelOverKeys = false;
    	capsLockOn = false;
    	// The language list closes and the keys come back before the board is rebuilt.
    	keyboardLayout.setVisibility(View.GONE);
    	keyboardView.setVisibility(View.VISIBLE);
        emojiPanelLayout.setVisibility(View.GONE);
        KeyboardSettings.layoutFamily = 0;
        
        // -2830 rebuilds the board for the new family and may itself send shift when the character
        // before the cursor is upper-case; because shift toggles capsOn, the final case depends on
        // what it left.
        onKey(-2830, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
        // capsLockOn was cleared just above, so only capsEnabled decides whether shift is sent.
        if(!capsLockOn && KeyboardSettings.capsEnabled){
        	noShiftReleaseDue = false;
        	keepShown = false;
	         onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
        }
        // The stored value matches layoutFamily. commit() writes synchronously before the
        // animation starts.
        prefsEditor.putInt("flg_lang_change", 0);
        prefsEditor.commit();
        // The keys fade in on the new layout.
        keyboardView.setAnimation(AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fadein));
	}
	
	/**
	 * Same steps as selectLayoutFamily0 for family 1, storing 1.
	 */
	public void selectLayoutFamily1(){
		
		panelOverKeys = false;
		capsLockOn = false;
	 keyboardLayout.setVisibility(View.GONE);
     keyboardView.setVisibility(View.VISIBLE);
	 emojiPanelLayout.setVisibility(View.GONE);
     KeyboardSettings.layoutFamily = 1;
		onKey(-2830, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
     if(!capsLockOn && KeyboardSettings.capsEnabled){
    	 noShiftReleaseDue = false;
    	 keepShown =false;
	         onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
        }
	 prefsEditor.putInt("flg_lang_change", 1);
	 prefsEditor.commit();
	 keyboardView.setAnimation(AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fadein));
	}
	
	/**
	 * Same steps as selectLayoutFamily0 for family 2, storing 2; this family indexes three-entry
	 * arrays, so languagePosition must be 0..2.
	 */
	public void selectLayoutFamily2(){
		
		panelOverKeys = false;
		capsLockOn = false;
	 keyboardLayout.setVisibility(View.GONE);
     keyboardView.setVisibility(View.VISIBLE);
	 emojiPanelLayout.setVisibility(View.GONE);
     KeyboardSettings.layoutFamily = 2;
		onKey(-2830, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
     if(!capsLockOn && KeyboardSettings.capsEnabled){
    	 noShiftReleaseDue = false;
    	 keepShown = false;
	         onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
        }
	 prefsEditor.putInt("flg_lang_change", 2);
	 prefsEditor.commit();
	 keyboardView.setAnimation(AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fadein));

	}
	
	/**
	 * Same steps as selectLayoutFamily0 for family 3, storing 3; the right-hand arrays also have
	 * three entries.
	 */
	public void selectLayoutFamily3(){
		
		panelOverKeys = false;
		capsLockOn = false;
	 keyboardLayout.setVisibility(View.GONE);
     keyboardView.setVisibility(View.VISIBLE);
	 emojiPanelLayout.setVisibility(View.GONE);
     KeyboardSettings.layoutFamily = 3;
		onKey(-2830, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
     if(!capsLockOn && KeyboardSettings.capsEnabled){
    	 noShiftReleaseDue = false;
    	 keepShown = false;
	         onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
      }
	 prefsEditor.putInt("flg_lang_change", 3);
	 prefsEditor.commit();
	 keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));

	}

	/**
	 * Same steps as selectLayoutFamily0 for family 4, storing 4; the left-hand arrays also have
	 * three entries.
	 */
	public void selectLayoutFamily4(){
		
		panelOverKeys = false;
		capsLockOn = false;
		keyboardLayout.setVisibility(View.GONE);
		keyboardView.setVisibility(View.VISIBLE);
		emojiPanelLayout.setVisibility(View.GONE);
        KeyboardSettings.layoutFamily = 4;
		onKey(-2830, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
        if(!capsLockOn && KeyboardSettings.capsEnabled){
       	 noShiftReleaseDue = false;
       	 keepShown = false;
   	         onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
         }
		prefsEditor.putInt("flg_lang_change", 4);
		prefsEditor.commit();
		keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));

	}
	
	/**
	 * Returns to family 0 after a language change: it resets the view, restores email mode for
	 * language 0, rebuilds the letters, sends shift, stores the family and clears the strip.
	 */
	public void resetLanguageSelection(){
	
		panelOverKeys =false; 
		// The view drops its internal key state before the rebuild.
		keyboardView.resetState();
		capsLockOn = false;
		
		// For languagePosition 0 without emailLayoutActive, emailMode keeps its earlier
		// value.
		if(KeyboardSettings.languagePosition != 0)emailMode = false;
		else if(emailLayoutActive){
     		   emailMode = true;
		}
		
		keyboardLayout.setVisibility(View.GONE);
		keyboardView.setVisibility(View.VISIBLE);
		emojiPanelLayout.setVisibility(View.GONE);
        // A language change always resets the family to 0.
        KeyboardSettings.layoutFamily = 0;
        
        // Rebuilds the letter board for the new language.
        onKey(-2830, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
     // Both branches send KEYCODE_SHIFT (-1), and capsLockOn was just cleared, so shift is always
     // sent.
     if(!capsLockOn && KeyboardSettings.capsEnabled){
    	 noShiftReleaseDue = false;
    	 keepShown = false;
	         onKey(-1, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
        }else if(!capsLockOn){
			 noShiftReleaseDue = false;
	    	 keepShown = false;
	         onKey(-1, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
	     	}
		// The stored family matches the reset to 0.
		prefsEditor.putInt("flg_lang_change", 0);
		prefsEditor.commit();
		try{
			// candidateList can be null here; the catch then also skips the row updates below.
			candidateList.clear();
			addWordLayout.setVisibility(View.GONE);
			mainMenuLayout.setVisibility(View.VISIBLE);
	     }catch(Exception e){
	     		
	     	}
		keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));

	}
	
	
	/**
	 * Maps an index 0..4 to the matching layout selector, fading out menuPanelLayout first.
	 */
	public void selectLayoutFamilyByIndex(int i) {
		
		// Any other index returns early and leaves menuPanelLayout's views in place.
		switch(i){
		// The fade-out is attached before the selector runs; the panel's views are removed after
		// the switch.
		case 0: menuPanelLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout));
		selectLayoutFamily0();
		break;
		case 1: menuPanelLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout));
		selectLayoutFamily1();
		break;
		case 2: menuPanelLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout));
		 selectLayoutFamily2();
		break;
		case 3: menuPanelLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout));
		 selectLayoutFamily3();
		break;
		case 4: menuPanelLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout));
		selectLayoutFamily4();
		break;
		default:
		return;
		}
		// Reached only for indexes 0..4.
		menuPanelLayout.removeAllViews();
		
	}
	

    /**
     * The positions listed are the same ones that get a single button in showNumberPopup.
     */
    public void updateSetKeyboardButton(){
    	
    	 // Found in rootView on each call.
    	 View v = rootView.findViewById(R.id.setKeyboardLay2Btn);
    	 // For these languagePosition values the button is hidden; any other value shows it again.
    	 if((KeyboardSettings.languagePosition == 3 || KeyboardSettings.languagePosition == 13 || KeyboardSettings.languagePosition == 17 || KeyboardSettings.languagePosition == 21 || KeyboardSettings.languagePosition == 22 || KeyboardSettings.languagePosition == 23 || KeyboardSettings.languagePosition == 27 || KeyboardSettings.languagePosition == 32 || KeyboardSettings.languagePosition == 37 || KeyboardSettings.languagePosition == 41 || KeyboardSettings.languagePosition ==42 || KeyboardSettings.languagePosition ==43 || KeyboardSettings.languagePosition ==44|| KeyboardSettings.languagePosition == 45 )){

     		v.setVisibility(View.GONE);
  				
     		}
     		else{
    			if(v.getVisibility() == View.GONE)v.setVisibility(View.VISIBLE);
    			
    		}
   
    }
    // Replaces the word being typed with the current suggestion
    @Override
    public void onShake(float force) {
        // Does nothing until a delete snapshot or a suggestion pick has set shakeRestoreText.
        if (shakeRestoreText.equals("")) {

        } else {
            try {

                InputConnection ic = getCurrentInputConnection();
                // A null extracted text throws at the next line, before anything is deleted, and
                // the catch leaves the field untouched.
                ExtractedText cText = ic.getExtractedText(new ExtractedTextRequest(), 0);
                CharSequence beforeText = "";
                // The text before the cursor is read only when the field contains a space;
                // otherwise it stays empty and the whole-replacement branch runs.
                if (cText.text.toString().contains(" ")) {
                    beforeText = ic.getTextBeforeCursor(Integer.MAX_VALUE, 0);
                }
                // Deletes as many chars before the cursor as the whole field holds, which clears
                // everything up to the cursor when the cursor is at the end.
                getCurrentInputConnection().deleteSurroundingText(cText.text.toString().length(), 0);

                String txToAdd;
                // With no space or a delete snapshot, shakeRestoreText replaces everything. Otherwise
                // the text up to the last space is kept, e.g. "hello wor" becomes "hello " +
                // shakeRestoreText.
                if (holdsDeleteSnapshot || !beforeText.toString().contains(" ")) {
                    txToAdd = shakeRestoreText;
                } else {
                    int lastIndex = beforeText.toString().lastIndexOf(" ");
                    txToAdd = beforeText.toString().substring(0, lastIndex) + " " + shakeRestoreText;
                }

                // The cursor ends after the restored text.
                getCurrentInputConnection().commitText(txToAdd, 1);
                // The snapshot is used once: both flags and the text are cleared after restoring.
                holdsDeleteSnapshot = false;
                shakeRestoreText = "";
                deleteSnapshotTaken = false;

            } catch (Exception e) {

            }

        }
    }

    /**
     * While the template frame is open, shows templateLayout instead of the template list.
     */
    public void showKeyboardPanel() {
        if (suggestionAdapter != null && templateFrame.getVisibility() == View.VISIBLE) {
            templateLayout.setVisibility(View.VISIBLE);
            suggestionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSensorValues(float p0, float p1, float p2) {

    }

    public void vibrateKeyPress() {
        // A negative vibrationMillis selects the platform key-tap haptic, which ignores the user's
        // global haptic setting. Otherwise the helper vibrates for vibrationMillis.
        if (vibrationMillis < 0) {
            if (keyboardView != null) {
                keyboardView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        } else {
            if (keyboardManager != null) {
                keyboardManager.vibrate(vibrationMillis);
            }
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onCreate() {
        // The base service is set up before the voice trigger is created.
        super.onCreate();

        Log.i("InputMethodServiceSimpleIME", "#onCreate");
        // Registered once here and unregistered in onDestroy; a status change re-runs
        // checkVoiceInstalled to refresh voiceOffered.
        voiceTrigger = new VoiceRecognitionTrigger(this);
        voiceTrigger.register(new VoiceRecognitionTrigger.Listener() {
            @Override
            public void onVoiceImeEnabledStatusChange() {
                checkVoiceInstalled();
            }
        });
    }

    // Extracts the word before the cursor and starts a suggestion lookup for it
    public void updateCurrentWord(int primaryCode, InputConnection ic) {
        // Cleared first, so Enter, period and comma leave it empty, and so does a null text before
        // the cursor.
        currentWord = "";
        // All text before the cursor.
        CharSequence beforeText = ic.getTextBeforeCursor(Integer.MAX_VALUE, 0);
        String txToModify = beforeText != null ? beforeText.toString() : null;
        if (txToModify != null) {
            switch (primaryCode) {
                // Enter (10), period (46) and comma (44) end the word: the menu row comes back and
                // no lookup starts.
                case 10: {
                    KeyboardSettings.keyTyped = true;
                    if (KeyboardSettings.suggestionEnabled) {
                        addWordLayout.setVisibility(View.GONE);
                        mainMenuLayout.setVisibility(View.VISIBLE);

                    }
                }

                break;

                case 46:
                case 44: {
                    KeyboardSettings.keyTyped = true;
                    if (KeyboardSettings.suggestionEnabled) {
                        addWordLayout.setVisibility(View.GONE);
                        mainMenuLayout.setVisibility(View.VISIBLE);

                    }
                }
                break;

                // Space sets pickAppends and starts a next-word SuggestionTask for the word just
                // finished.
                case 32: {
                    pickAppends = true;
                    if (KeyboardSettings.suggestionEnabled) {
                        addWordLayout.setVisibility(View.VISIBLE);
                        mainMenuLayout.setVisibility(View.GONE);

                    }
                    if (KeyboardSettings.suggestionEnabled) {
                        String word = txToModify.trim();
                        word = word.toLowerCase();
                        if (word.contains(" ")) {
                            int lastIndex = word.lastIndexOf(" ");
                            currentWord = word.substring(lastIndex + 1,
                                    word.length());
                        } else {

                            currentWord = word;

                        }

                        currentWord = currentWord.trim();
                        if (KeyboardSettings.useApply)
                            new SuggestionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            new SuggestionTask().execute();

                    }

                }
                break;

                default: {
                    KeyboardSettings.keyTyped = true;

                    if (txToModify.contains(" ")) {
                        int lastIndex = txToModify.lastIndexOf(" ");
                        currentWord = txToModify.substring(lastIndex + 1,
                                txToModify.length());
                    } else {

                        currentWord = txToModify;

                    }

                    currentWord = currentWord.trim();
                    if (KeyboardSettings.suggestionEnabled) {
                        addWordLayout.setVisibility(View.VISIBLE);
                        mainMenuLayout.setVisibility(View.GONE);

                    }
                    // A dictionary lookup starts only while no corrected word is pending (busy
                    // false) and the word is not empty.
                    if (!busy && currentWord.length() >= 1) {
                        SuggestionLoadTask suggestionTask = new SuggestionLoadTask();
                        if (KeyboardSettings.useApply)
                            suggestionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            suggestionTask.execute();
                    }

                }
            }
        }
    }


    public static boolean isKeyboardEnabled = true;
    public static boolean isPopupShowing;
    private static boolean isSymbolsShown;
    /**
     * There are 20 entries, but only indexes 0..11 are ever reached, because themeSlot also
     * indexes the 12-entry id arrays below. As ints, -16777216 is 0xFF000000 and -1 is 0xFFFFFFFF.
     */
    public static int[] themeTextColors = {-16777216, -16777216, -1, -1, -16777216, -16777216, -1, -16777216, -16777216, -16777216,
            -1, -16777216, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Static flag set to true on every build of the input view.
     */
    static boolean capitalizeNext = true;
    static String lastTypedText = "";
    /**
     * Normal key background: keyNormalIds[themeSlot] or the decoded key_unpresed.9.png; keyAlpha
     * is applied before use.
     */
    NinePatchDrawable keyNormalDrawable;
    NinePatchDrawable emojiKeyDrawable;
    NinePatchDrawable pageKeyDrawable;
    NinePatchDrawable actionKeyDrawable;
    /**
     * Each per-theme id array has 12 entries, one per theme position. Position i must mean the
     * same theme in every array, because they are all read with the same themeSlot.
     */
    private int[] actionKeyIds = new int[]{
            2131230850, 2131230850, 2131230850, 2131230850, 2131230850,
            2131230850, 2131230850, 2131230850, 2131230850, 2131230850,
            2131230850, 2131230850
    };
    private int[] shiftOnKeyIds = new int[]{
            2131230857, 2131230857, 2131230857, 2131230857, 2131230857,
            2131230857, 2131230857, 2131230857, 2131230857, 2131230857,
            2131230857, 2131230857
    };
    private int[] pageKeyIds = new int[]{
            2131230863, 2131230863, 2131230863, 2131230863, 2131230863,
            2131230863, 2131230863, 2131230863, 2131230863, 2131230863,
            2131230863, 2131230863
    };
    private int[] emojiKeyIds = new int[]{
            2131230865, 2131230865, 2131230865, 2131230865, 2131230865,
            2131230865, 2131230865, 2131230865, 2131230865, 2131230865,
            2131230865, 2131230865
    };
    /**
     * Pressed-key nine-patches per theme slot; unlike the shared ids above, each slot has its own
     * resource.
     */
    private int[] keyPressedIds = new int[]{
            2131232046, 2131232050, 2131232051, 2131232052,
            2131232053, 2131232054, 2131232055, 2131232056,
            2131232057, 2131232047, 2131232048, 2131232049
    };
    /**
     * Normal-key nine-patches per theme slot, in the same slot order as keyPressedIds.
     */
    private int[] keyNormalIds = new int[]{
            2131232058, 2131232062, 2131232063, 2131232064,
            2131232065, 2131232066, 2131232067, 2131232068,
            2131232069, 2131232059, 2131232060, 2131232061
    };
    /**
     * Key preview backgrounds per theme slot, in the same order as the two arrays above.
     */
    private int[] keyPreviewIds = new int[]{
            2131232192, 2131232196, 2131232197, 2131232198,
            2131232199, 2131232200, 2131232201, 2131232202,
            2131232203, 2131232193, 2131232194, 2131232195
    };
    /**
     * Board currently shown. Every board change replaces it and must also call
     * keyboardView.setKeyboard; clearIcons and updateKeyboardLayout walk its keys.
     */
    private ScaledKeyboard currentKeyboard;

    /**
     * Reapplies the background for the current orientation whenever the framework asks whether to
     * show the input view, then returns the default answer.
     */
    @Override
    public boolean onEvaluateInputViewShown() {
        if (this.rootView != null) {
            // 1 is Configuration.ORIENTATION_PORTRAIT.
            if (getResources().getConfiguration().orientation == 1) {
                if (KeyboardSettings.portraitUseColor) {
                    this.contentsLayout.setBackgroundColor(KeyboardSettings.backgroundColor);
                } else {
                    // A missing or unreadable image decodes to null, and the previous background
                    // stays.
                    final Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(KeyboardSettings.getImageDir(this.getApplicationContext()) + "/" + "keyboard_image" + ".png"));
                    if (bitmap != null) {
                        this.contentsLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }
            } else if (KeyboardSettings.landscapeUseColor) {
                this.contentsLayout.setBackgroundColor(KeyboardSettings.backgroundColor);
            } else {
                final Bitmap landscapeBitmap = BitmapFactory.decodeFile(String.valueOf(KeyboardSettings.getImageDir(this.getApplicationContext()) + "/" + "keyboard_image" + "_land.png"));
                if (landscapeBitmap != null) {
                    this.contentsLayout.setBackgroundDrawable(new BitmapDrawable(landscapeBitmap));
                }
            }
        }
        return super.onEvaluateInputViewShown();
    }

    @Override
    public View onCreateInputView() {
        // Every build starts on the letter board in replace mode for picks.
        this.numberBoardShown = false;
        this.pickAppends = false;
        // Settings are reloaded before anything below reads them.
        KeyboardSettings.load(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.backgroundSupported = true;
        }
        // The dictionary is loaded only when no words are in memory yet.
        if (KeyboardSettings.dictionaryWords.size() < 1) {
            this.loadDictionary();
        }
        // Must run before any ScaledKeyboard is built, since every board takes keyboardHeightPx.
        this.updateKeyboardHeight();
        AppleSimpleIME.capitalizeNext = true;
        // The chained assignment sets both KeyboardSettings.capsLock and menuShown to false.
        this.menuShown = (KeyboardSettings.capsLock = false);
        this.emailMode = false;
        this.numberMode = false;
        this.emailLayoutActive = false;
        this.emojiPanelOpen = false;
        AppleSimpleIME.isSymbolsShown = false;
        this.holdsDeleteSnapshot = false;
        this.deleteSnapshotTaken = false;
        this.shakeRestoreText = "";
        KeyboardSettings.newInput = true;
        AppleSimpleIME.lastTypedText = "";
        AppleSimpleIME.capsOn = false; // the new view starts on the lower-case board
        this.panelOverKeys = false;
        // Any dialog from before is closed.
        this.dismissDialog();
        // prefs and prefsEditor are created once and survive later rebuilds of the view.
        if (this.prefs == null) {
            this.prefsEditor = (this.prefs = this.getApplicationContext().getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0)).edit();
        }
        // Chooses between the built-in and online theme branches below.
        KeyboardSettings.onlineThemeSelected = this.prefs.getBoolean("onlineThemeSelected", false);
        this.rootView = this.getLayoutInflater().inflate(R.layout.mykeypad_green10, null);
        final LinearLayout topBarLayout = (LinearLayout) this.rootView.findViewById(R.id.llTopBg);
        final ImageButton menuTopButton = (ImageButton) this.rootView.findViewById(R.id.btnTheme);
        // The top-bar button found by id btnTheme uses clickListener, which opens and closes the
        // menu.
        menuTopButton.setOnClickListener(this.clickListener);
        this.hideKeyboardButton = (ImageButton) this.rootView.findViewById(R.id.closeImeButton);
        this.emojiButton = (ImageButton) this.rootView.findViewById(R.id.btn_emoji);
        this.searchTopButton = (ImageButton) this.rootView.findViewById(R.id.btn_Search);
        this.emojiPanelLayout = (RelativeLayout) this.rootView.findViewById(R.id.emojiLayout);
        // Needs emojiButton, assigned on the line above.
        this.setupEmojiButton();
        Log.d("main", "onlineThemeSelected: " + KeyboardSettings.onlineThemeSelected);
        if (!KeyboardSettings.onlineThemeSelected) {
            final int themeNo = this.prefs.getInt("theme_no", 0);
            // Evaluating this condition also sets KeyboardSettings.folderNumber to folderPosition
            // + 1.
            if (Integer.parseInt(new StringBuilder().append(KeyboardSettings.folderNumber = this.prefs.getInt("folderPosition", 0) + 1).append(themeNo).toString()) < 10) {

            }
            // themeSlot and themePosition both come from "tmpPos"; the next line indexes a
            // 12-entry array, so a value outside 0..11 throws there.
            this.themeSlot = (KeyboardSettings.themePosition = this.prefs.getInt("tmpPos", 0));
            // These drawables are loaded and not kept.
            this.getResources().getDrawable(this.pageKeyIds[this.themeSlot]);
            this.getResources().getDrawable(this.emojiKeyIds[this.themeSlot]);
            this.getResources().getDrawable(this.functionKeyIds[this.themeSlot]);
            this.getResources().getDrawable(this.spaceKeyBackgroundIds[this.themeSlot]);
            this.getResources().getDrawable(this.shiftOnKeyIds[this.themeSlot]);
            this.getResources().getDrawable(this.actionKeyIds[this.themeSlot]);
            this.menuButtonDrawable = this.getResources().getDrawable(this.menuPressDrawables[this.themeSlot]);
            this.emojiButtonDrawable = this.getResources().getDrawable(this.emojiPressDrawables[this.themeSlot]);
            this.getResources().getDrawable(this.artPressDrawables[this.themeSlot]);
            this.gifButtonDrawable = this.getResources().getDrawable(this.gifPressDrawables[this.themeSlot]);
            this.searchButtonDrawable = this.getResources().getDrawable(this.searchPressDrawables[this.themeSlot]);
            this.hideButtonDrawable = this.getResources().getDrawable(this.closePressDrawables[this.themeSlot]);
            this.topBarDrawable = this.getResources().getDrawable(this.topBackgroundDrawables[this.themeSlot]);
            // topBarAlpha from the settings is applied to the top bar.
            this.topBarDrawable.setAlpha(KeyboardSettings.topBarAlpha);
            if (this.backgroundSupported) {
                topBarLayout.setBackground(this.topBarDrawable);
            } else {
                topBarLayout.setBackgroundDrawable(this.topBarDrawable);
            }
            // Built-in themes take their key text colour from colorPalette.
            this.keyTextColor = AppleSimpleIME.colorPalette[this.themeSlot];
            // The casts need these resources to be nine-patch images.
            this.keyPressedDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.keyPressedIds[this.themeSlot]);
            this.keyNormalDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.keyNormalIds[this.themeSlot]);
            this.pageKeyDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.pageKeyIds[this.themeSlot]);
            this.emojiKeyDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.emojiKeyIds[this.themeSlot]);
            this.functionKeyDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.functionKeyIds[this.themeSlot]);
            this.actionKeyDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.actionKeyIds[this.themeSlot]);
            this.shiftOnKeyDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.shiftOnKeyIds[this.themeSlot]);
            this.keyPreviewDrawable = this.getResources().getDrawable(this.keyPreviewIds[this.themeSlot]);
            // The pressed variants of the special keys use fixed ids shared by all themes.
            this.functionKeyPressedDrawable = (NinePatchDrawable) this.getResources().getDrawable(2131230823);
            this.pageKeyPressedDrawable = (NinePatchDrawable) this.getResources().getDrawable(2131230822);
            this.emojiKeyPressedDrawable = (NinePatchDrawable) this.getResources().getDrawable(2131230825);
            this.actionKeyPressedDrawable = (NinePatchDrawable) this.getResources().getDrawable(2131230824);
            // With tinting on, the top-bar icons are tinted to iconColor with SRC_IN, keeping
            // their shapes.
            if (KeyboardSettings.tintIcons) {
                this.hideButtonDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
                this.menuButtonDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
                this.searchButtonDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
                this.emojiButtonDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
                this.gifButtonDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
            }
            if (this.backgroundSupported) {
                menuTopButton.setBackground(this.menuButtonDrawable);
                this.emojiButton.setBackground(this.emojiButtonDrawable);
                this.searchTopButton.setBackground(this.searchButtonDrawable);
                this.hideKeyboardButton.setBackground(this.hideButtonDrawable);
            } else {
                menuTopButton.setBackgroundDrawable(this.menuButtonDrawable);
                this.emojiButton.setBackgroundDrawable(this.emojiButtonDrawable);
                this.searchTopButton.setBackgroundDrawable(this.searchButtonDrawable);
                this.hideKeyboardButton.setBackgroundDrawable(this.hideButtonDrawable);
            }
        } else {
            // Online theme files live under onlineThemeDir/theme<number>/.
            final String onlineDir = KeyboardSettings.onlineThemeDir;
            final int themeNumber = KeyboardSettings.onlineThemeNumber;
            try {
                String keyPressedPath;
                String keyUnpressedPath;
                String popupPath;
                // Online theme key images are picked from the folder matching the screen density
                if (this.getResources().getDisplayMetrics().densityDpi == 120) {
                    // 120 and 160 dpi both use the mdpi folder; densities not listed fall back to
                    // xhdpi.
                    keyPressedPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-mdpi/key_presed.9.png";
                    keyUnpressedPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-mdpi/key_unpresed.9.png";
                    popupPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-mdpi/popup_bg.9.png";
                } else if (this.getResources().getDisplayMetrics().densityDpi == 160) {
                    keyPressedPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-mdpi/key_presed.9.png";
                    keyUnpressedPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-mdpi/key_unpresed.9.png";
                    popupPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-mdpi/popup_bg.9.png";
                } else if (this.getResources().getDisplayMetrics().densityDpi == 240) {
                    keyPressedPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-hdpi/key_presed.9.png";
                    keyUnpressedPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-hdpi/key_unpresed.9.png";
                    popupPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-hdpi/popup_bg.9.png";
                } else if (this.getResources().getDisplayMetrics().densityDpi == 320) {
                    keyPressedPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-xhdpi/key_presed.9.png";
                    keyUnpressedPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-xhdpi/key_unpresed.9.png";
                    popupPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-xhdpi/popup_bg.9.png";
                } else if (this.getResources().getDisplayMetrics().densityDpi == 480) {
                    keyPressedPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-xxhdpi/key_presed.9.png";
                    keyUnpressedPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-xxhdpi/key_unpresed.9.png";
                    popupPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-xxhdpi/popup_bg.9.png";
                } else {
                    keyPressedPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-xhdpi/key_presed.9.png";
                    keyUnpressedPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-xhdpi/key_unpresed.9.png";
                    popupPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-xhdpi/popup_bg.9.png";
                }
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 keeps the alpha channel of the nine-patch images.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                this.keyPressedDrawable = NinePatchLoader.createDrawable(this.getResources(), BitmapFactory.decodeFile(keyPressedPath, options), null);
                this.keyNormalDrawable = NinePatchLoader.createDrawable(this.getResources(), BitmapFactory.decodeFile(keyUnpressedPath, options), null);
                // The special keys still use the slot-0 built-in drawables.
                this.pageKeyDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.pageKeyIds[0]);
                this.emojiKeyDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.emojiKeyIds[0]);
                this.functionKeyDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.functionKeyIds[0]);
                this.actionKeyDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.actionKeyIds[0]);
                this.shiftOnKeyDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.shiftOnKeyIds[0]);
                // Online themes take their key text color from iconColor instead of
                // colorPalette.
                this.keyTextColor = KeyboardSettings.iconColor;
                this.keyPreviewDrawable = NinePatchLoader.createDrawable(this.getResources(), BitmapFactory.decodeFile(popupPath, options), null);
                this.functionKeyPressedDrawable = (NinePatchDrawable) this.getResources().getDrawable(2131230823);
                this.pageKeyPressedDrawable = (NinePatchDrawable) this.getResources().getDrawable(2131230822);
                this.emojiKeyPressedDrawable = (NinePatchDrawable) this.getResources().getDrawable(2131230825);
                this.actionKeyPressedDrawable = (NinePatchDrawable) this.getResources().getDrawable(2131230824);
                // Top-bar button images sit directly in the theme folder, one pressed and one
                // unpressed file each.
                final String menuPressedPath = onlineDir + "/theme" + themeNumber + "/" + "menu_presed.png";
                final String menuUnpressedPath = onlineDir + "/theme" + themeNumber + "/" + "menu_unpresed.png";
                final String emojiPressedPath = onlineDir + "/theme" + themeNumber + "/" + "emoji_presed.png";
                final String emojiUnpressedPath = onlineDir + "/theme" + themeNumber + "/" + "emoji_unpresed.png";
                final String artPressedPath = onlineDir + "/theme" + themeNumber + "/" + "art_presed.png";
                final String artUnpressedPath = onlineDir + "/theme" + themeNumber + "/" + "art_unpresed.png";
                final String searchPressedPath = onlineDir + "/theme" + themeNumber + "/" + "search_presed.png";
                final String searchUnpressedPath = onlineDir + "/theme" + themeNumber + "/" + "search_unpresed.png";
                final String closePressedPath = onlineDir + "/theme" + themeNumber + "/" + "close_presed.png";
                final String closeUnpressedPath = onlineDir + "/theme" + themeNumber + "/" + "close_unpresed.png";
                // Each StateListDrawable maps the pressed state to the _presed image and the
                // not-pressed state to the _unpresed image.
                final StateListDrawable menuStates = new StateListDrawable();
                menuStates.addState(new int[]{android.R.attr.state_pressed}, Drawable.createFromPath(menuPressedPath));
                menuStates.addState(new int[]{-android.R.attr.state_pressed}, Drawable.createFromPath(menuUnpressedPath));
                final StateListDrawable emojiStates = new StateListDrawable();
                emojiStates.addState(new int[]{android.R.attr.state_pressed}, Drawable.createFromPath(emojiPressedPath));
                emojiStates.addState(new int[]{-android.R.attr.state_pressed}, Drawable.createFromPath(emojiUnpressedPath));
                final StateListDrawable artStates = new StateListDrawable();
                artStates.addState(new int[]{android.R.attr.state_pressed}, Drawable.createFromPath(artPressedPath));
                artStates.addState(new int[]{-android.R.attr.state_pressed}, Drawable.createFromPath(artUnpressedPath));
                final StateListDrawable artStates2 = new StateListDrawable();
                artStates2.addState(new int[]{android.R.attr.state_pressed}, Drawable.createFromPath(artPressedPath));
                artStates2.addState(new int[]{-android.R.attr.state_pressed}, Drawable.createFromPath(artUnpressedPath));
                final StateListDrawable searchStates = new StateListDrawable();
                searchStates.addState(new int[]{android.R.attr.state_pressed}, Drawable.createFromPath(searchPressedPath));
                searchStates.addState(new int[]{-android.R.attr.state_pressed}, Drawable.createFromPath(searchUnpressedPath));
                final StateListDrawable closeStates = new StateListDrawable();
                closeStates.addState(new int[]{android.R.attr.state_pressed}, Drawable.createFromPath(closePressedPath));
                closeStates.addState(new int[]{-android.R.attr.state_pressed}, Drawable.createFromPath(closeUnpressedPath));
                if (KeyboardSettings.tintIcons) {
                    closeStates.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
                    menuStates.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
                    artStates.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
                    searchStates.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
                    emojiStates.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
                    artStates2.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
                }
                // createFromPath returns null for a missing file, and setAlpha on the next line
                // then throws into the catch, which falls back to the built-in theme.
                this.topBarDrawable = Drawable.createFromPath(onlineDir + "/theme" + themeNumber + "/" + "top_bg.png");
                this.topBarDrawable.setAlpha(KeyboardSettings.topBarAlpha);
                if (this.backgroundSupported) {
                    topBarLayout.setBackground(this.topBarDrawable);
                    menuTopButton.setBackground(menuStates);
                    this.emojiButton.setBackground(emojiStates);
                    this.searchTopButton.setBackground(searchStates);
                    this.hideKeyboardButton.setBackground(closeStates);
                } else {
                    topBarLayout.setBackgroundDrawable(this.topBarDrawable);
                    menuTopButton.setBackgroundDrawable(menuStates);
                    this.emojiButton.setBackgroundDrawable(emojiStates);
                    this.searchTopButton.setBackgroundDrawable(searchStates);
                    this.hideKeyboardButton.setBackgroundDrawable(closeStates);
                }
            } catch (Exception ex) {
                // The online theme could not be loaded: fall back to the built-in default theme
                KeyboardSettings.onlineThemeSelected = false;
                // The fallback writes preferences that select the first built-in theme slot.
                this.prefsEditor.putBoolean("onlineThemeSelected", false);
                // Applies built-in theme 0 through the shared settings.
                KeyboardSettings.applyTheme(this.getApplicationContext(), 0);
                this.prefsEditor.putBoolean("isSelectedAll", false);
                this.prefsEditor.putBoolean("staticTheme", true);
                this.prefsEditor.putString("selectedTheme", "0kitty1/kitty1 1.png");
                this.prefsEditor.putString("folderName", "0kitty1");
                this.prefsEditor.putInt("folderPosition", 0);
                this.prefsEditor.putString("packName", this.getPackageName());
                this.prefsEditor.putBoolean("isFirst", false);
                this.prefsEditor.putInt("textColorCode", -11129856);
                this.prefsEditor.putInt("tmpPos", 0);
                // useApply is forced true on HONEYCOMB and later before choosing between async
                // apply and synchronous commit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    KeyboardSettings.useApply = true;
                }
                if (KeyboardSettings.useApply) {
                    this.prefsEditor.apply();
                } else {
                    this.prefsEditor.commit();
                }
                // The recursive call rebuilds with onlineThemeSelected now false, so the built-in
                // branch runs and assigns a new rootView; this call then goes on below and returns
                // that same rootView field.
                this.onCreateInputView();
            }
        }
        // A fresh map per built view.
        this.keyViewMap = new HashMap<Keyboard.Key, View>();
        this.selectingText = false;
        // The shared settings are refreshed from this service.
        KeyboardSettings.refresh(this);
        this.symbolBoardShown = false;
        AppleSimpleIME.isPopupShowing = false;
        // Looked up before setupTemplateMenu, whose listeners use them.
        this.contentsLayout = (RelativeLayout) this.rootView.findViewById(R.id.contents);
        this.contents1Layout = (RelativeLayout) this.rootView.findViewById(R.id.contents1);
        this.keyboardView = (AppleMyKeypadKeyboardView) this.rootView.findViewById(R.id.keyboard);
        this.keyboardLayout = (LinearLayout) this.rootView.findViewById(R.id.keyboardly);
        this.setupTemplateMenu(this.rootView);
        // loadLayoutSet only assigns currentKeyboard; the view receives it at the end of this
        // method.
        this.loadLayoutSet();
        if (this.getResources().getConfiguration().orientation == 1) {
            if (KeyboardSettings.portraitUseColor) {
                this.contentsLayout.setBackgroundColor(KeyboardSettings.backgroundColor);
            } else {
                final Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(KeyboardSettings.getImageDir(this.getApplicationContext()) + "/" + "keyboard_image" + ".png"));
                if (bitmap != null) {
                    this.contentsLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        } else if (KeyboardSettings.landscapeUseColor) {
            this.contentsLayout.setBackgroundColor(KeyboardSettings.backgroundColor);
        } else {
            final Bitmap landscapeBitmap = BitmapFactory.decodeFile(String.valueOf(KeyboardSettings.getImageDir(this.getApplicationContext()) + "/" + "keyboard_image" + "_land.png"));
            if (landscapeBitmap != null) {
                this.contentsLayout.setBackgroundDrawable(new BitmapDrawable(landscapeBitmap));
            }
        }
        // Special keys are drawn by the keyboard view itself, so their icons are cleared
        for (final Keyboard.Key key : this.currentKeyboard.getKeys()) {
            final int code = Integer.parseInt(new StringBuilder().append(key.codes[0]).append("").toString());
            if (code == -978903 || code == -2264 || code == -1 || code == 32) {
                key.icon = null;
            } else if (code == -6003 || code == -6002 || code == -2831 || code == -2830) {
                key.label = key.label;
            } else {
                if (code != -5) {
                    if (code != -4) {
                        continue;
                    }
                }
                key.icon = null;
            }
        }
        // keyAlpha is applied to the shared pressed and normal drawables once per build.
        this.keyPressedDrawable.setAlpha(KeyboardSettings.keyAlpha);
        this.keyNormalDrawable.setAlpha(KeyboardSettings.keyAlpha);
        // All theme drawables and the key text colour reach the view in this one call.
        this.keyboardView.setThemeDrawables(this.keyPressedDrawable, this.keyNormalDrawable, this.keyTextColor, this.functionKeyDrawable, this.pageKeyDrawable, this.emojiKeyDrawable, this.actionKeyDrawable, this.shiftOnKeyDrawable, this.keyPreviewDrawable, this.functionKeyPressedDrawable, this.pageKeyPressedDrawable, this.emojiKeyPressedDrawable, this.actionKeyPressedDrawable);
        // An empty BitmapDrawable replaces the view's own background.
        this.keyboardView.setBackgroundDrawable(new BitmapDrawable());
        this.keyboardView.setKeyboard(this.currentKeyboard);
        // Key events from the view come back to onKey, onPress and onRelease here.
        this.keyboardView.setOnKeyboardActionListener(this);
        this.keyboardView.invalidate();
        // The same view is handed to setInputView by onStartInputView.
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.voiceTrigger != null) {
            // Balances the register call in onCreate.
            this.voiceTrigger.unregister(this);
        }
        // Stops shake detection if it is running and clears the restore text.
        if (ShakeDetector.isRunning()) {
            ShakeDetector.stop();
        }
        this.shakeRestoreText = "";
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
    }


    /**
     * Static: true while the upper-case or caps board is active, and letters are then committed
     * upper-cased.
     */
    public static boolean capsOn;
    /**
     * Set true by the emoji toggle.
     */
    static boolean symbolPageOpen = true;
    /**
     * Set when onRelease's correction task commits a word; the next delete removes that word plus
     * one char and clears it.
     */
    boolean suggestionInserted;
    String insertedSuggestion;
    /**
     * Used only when capsEnabled is false: the shift key then alternates between the caps-on board
     * (locked) and the letters.
     */
    boolean shiftLocked = false;
    /**
     * True on the number boards; a space then returns to the letter board.
     */
    public boolean numberBoardShown = false;
    /**
     * When false after an upper-case letter, onKey posts a runnable that returns to lower case; it
     * is set true at once so only one runnable is posted per shift.
     */
    boolean noShiftReleaseDue = false;
    /**
     * True while caps lock is on; a -2830 board change then rebuilds the caps-on board.
     */
    boolean capsLockOn = false;
    /**
     * Set by the number and symbol boards; while true, the delete handler skips auto-shift.
     */
    boolean symbolBoardShown = false;
    /**
     * Open state of the emojiPanelLayout panel toggled by -5000.
     */
    boolean emojiPanelOpen = false;
    /**
     * Selection mode of the text editing panel; shift-based keys and the end and start keys read
     * it.
     */
    boolean selectingText;

    @Override
    @SuppressLint("NewApi")
    public void onKey(int primaryCode, int[] keyCodes) {
        // Stored for onRelease's correction task, which reads it as the last typed char.
        KeyboardSettings.lastKeyCode = primaryCode;
        // Any key cancels append mode for the next suggestion pick.
        pickAppends = false;

        // Fetched once and used by most branches; some branches fetch the connection again inline.
        InputConnection ic = getCurrentInputConnection();
        // Any key hides the panel flag and shows the keys again.
        panelOverKeys = false;
        keyboardView.setVisibility(View.VISIBLE);
        // skipNextKey drops exactly one key: the else branch only redraws the keys and clears the
        // flag.
        if (!KeyboardSettings.skipNextKey) {
            switch (primaryCode) {
                // back to the letter keyboard of the current layout
                case -2831:
                case -2830:
                    // Leaving the number board, so space no longer triggers a return to letters.
                    numberBoardShown = false;
                    KeyboardSettings.keyTyped = true;
                    symbolBoardShown = false;
                    // layoutFamily picks the layout array and languagePosition indexes it. An index past
                    // the array end throws outside any try. Any layoutFamily other than 0 to 4
                    // leaves currentKeyboard as it was, and that board is set again.
                    if (KeyboardSettings.layoutFamily == 0) {
                        currentKeyboard = new ScaledKeyboard(this, layoutIds[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
                    } else if (KeyboardSettings.layoutFamily == 1) {
                        currentKeyboard = new ScaledKeyboard(this, layout3KeyIds[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
                    } else if (KeyboardSettings.layoutFamily == 2) {
                        currentKeyboard = new ScaledKeyboard(this, engLayoutsDefault[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
                    } else if (KeyboardSettings.layoutFamily == 3) {
                        currentKeyboard = new ScaledKeyboard(this, engLayoutsRight[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
                    } else if (KeyboardSettings.layoutFamily == 4) {
                        currentKeyboard = new ScaledKeyboard(this, engLayoutsLeft[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
                    }
                    // Set even when no family matched, in which case the previous board is set
                    // again.
                    keyboardView.setKeyboard(currentKeyboard);
                    clearIcons(false);
                    keyboardView.invalidateAllKeys();
                    try {
                        // Caps lock survives a board change: the caps-on board replaces the one
                        // just built.
                        if (capsLockOn) {
                            updateKeyboardLayout();
                            capsOn = true;
                            noShiftReleaseDue = true;
                        }
                        // Throws when nothing precedes the cursor; the catch then picks the
                        // capital board.
                        char tmp = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                        if (Character.isLetter(tmp) && Character.isUpperCase(tmp)) {
                            if(!capsLockOn && KeyboardSettings.capsEnabled)
                            {
                                // capsOn is forced false first, so the shift toggle sent next
                                // always lands on the upper-case board.
                                capsOn = false;
                                noShiftReleaseDue = false;
                                onKey(Keyboard.KEYCODE_SHIFT, new int[]{Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT});
                            }
                            return;
                        }
                        // Otherwise, with a shift state enabled, the lower-case board is rebuilt
                        // and all shift flags are cleared.
                        if (KeyboardSettings.shiftStateEnabled()) {
                            shiftLocked = false;
                            buildKeyboard();
                            if (KeyboardSettings.shiftStateEnabled()) {
                                KeyboardSettings.shiftLatched = false;
                                keyboardView.setShifted(false);
                            }
                            capsOn = false;
                            noShiftReleaseDue = true;
                            capsLockOn = false;
                            keyboardView.invalidate();
                            keyboardView.invalidateAllKeys();

                        }
                    } catch (Exception exception) {
                        // no text before the cursor: start with a capital letter
                        if(capsLockOn)return;
                        capsOn = true;
                        noShiftReleaseDue = false;
                        buildCapsKeyboard();
                        return;
                    }
                    return;
                // Number board. numberBoardShown makes the next space return to the letter board.
                case -6002:
                    numberBoardShown = true;
                    KeyboardSettings.keyTyped = true;
                    symbolBoardShown = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.num_querty,
                            keyboardHeightPx, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    clearIcons(false);
                    keyboardView.invalidateAllKeys();
                    // The number board clears capsOn.
                    capsOn = false;
                    break;

                case -6003:
                    symbolBoardShown = true;
                    numberBoardShown = true;
                    KeyboardSettings.keyTyped = true;
                    // layoutFamily 1 has no numeric board here, so the current board stays.
                    if (KeyboardSettings.layoutFamily == 0) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.numeric_querty,
                                keyboardHeightPx, 1);
                    } else if (KeyboardSettings.layoutFamily == 2) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.layout3_numeric_querty,
                                keyboardHeightPx, 1);
                    } else if (KeyboardSettings.layoutFamily == 3) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.right_numeric_querty,
                                keyboardHeightPx, 1);
                    } else if (KeyboardSettings.layoutFamily == 4) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.left_numeric_querty,
                                keyboardHeightPx, 1);
                    }
                    // The board is set again even when family 1 left it unchanged.
                    keyboardView.setKeyboard(currentKeyboard);
                    clearIcons(false);
                    keyboardView.invalidateAllKeys();
                    capsOn = false;
                    break;
                // Shifted numeric board. numberBoardShown is left unchanged, so space does not return
                // from here unless it was already set.
                case -1763:
                    symbolBoardShown = true;
                    KeyboardSettings.keyTyped = true;
                    // Same family mapping as -6003, using the shifted numeric boards.
                    if (KeyboardSettings.layoutFamily == 0) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.numeric_shift_querty,
                                keyboardHeightPx, 1);
                    } else if (KeyboardSettings.layoutFamily == 2) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.layout3_numeric_shift_querty,
                                keyboardHeightPx, 1);
                    } else if (KeyboardSettings.layoutFamily == 3) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.right_numeric_shift_querty,
                                keyboardHeightPx, 1);
                    } else if (KeyboardSettings.layoutFamily == 4) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.left_numeric_shift_querty,
                                keyboardHeightPx, 1);
                    }
                    keyboardView.setKeyboard(currentKeyboard);
                    clearIcons(false);
                    keyboardView.invalidateAllKeys();
                    capsOn = false;
                    break;
                // Symbol board sym_querty; unlike the symbol codes below, this one also clears
                // capsOn.
                case -1762:
                    KeyboardSettings.keyTyped = true;
                    symbolBoardShown = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty,
                            keyboardHeightPx, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    clearIcons(false);
                    keyboardView.invalidateAllKeys();
                    capsOn = false;
                    break;
                // Opens sym_querty1; -978902 opens the same board.
                case -97890:
                    KeyboardSettings.keyTyped = true;
                    symbolBoardShown = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty1,
                            keyboardHeightPx, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    clearIcons(false);
                    keyboardView.invalidateAllKeys();
                    break;
                // Same board as -1762, but capsOn is left as it was.
                case -99255:
                    KeyboardSettings.keyTyped = true;
                    symbolBoardShown = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty,
                            keyboardHeightPx, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    clearIcons(false);
                    keyboardView.invalidateAllKeys();
                    break;
                // Another code for the sym_querty board; capsOn unchanged.
                case -978901:
                    KeyboardSettings.keyTyped = true;
                    symbolBoardShown = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty,
                            keyboardHeightPx, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    clearIcons(false);
                    keyboardView.invalidateAllKeys();
                    break;
                // Another code for sym_querty1.
                case -978902:
                    KeyboardSettings.keyTyped = true;
                    symbolBoardShown = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty1,
                            keyboardHeightPx, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    clearIcons(false);
                    keyboardView.invalidateAllKeys();
                    break;
                // Opens sym_querty2; -9789020 opens the same board.
                case -9789001:
                    KeyboardSettings.keyTyped = true;
                    symbolBoardShown = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty2,
                            keyboardHeightPx, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    clearIcons(false);
                    keyboardView.invalidateAllKeys();
                    break;
                // Same board as -9789001.
                case -9789020:
                    KeyboardSettings.keyTyped = true;
                    symbolBoardShown = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty2,
                            keyboardHeightPx, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    clearIcons(false);
                    keyboardView.invalidateAllKeys();
                    break;
                // Opens sym_querty3; -97255 opens the same board.
                case -972550:
                    KeyboardSettings.keyTyped = true;
                    symbolBoardShown = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty3,
                            keyboardHeightPx, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    clearIcons(false);
                    keyboardView.invalidateAllKeys();
                    break;
                // Same board as -972550.
                case -97255:
                    KeyboardSettings.keyTyped = true;
                    symbolBoardShown = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty3,
                            keyboardHeightPx, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    clearIcons(false);
                    keyboardView.invalidateAllKeys();
                    break;

                default:
                    switch (primaryCode) {
                        // Shift. With capsEnabled it toggles capsOn between the lower and upper
                        // boards and clears caps lock.
                        case -1:
                            KeyboardSettings.keyTyped = true;
                            if (KeyboardSettings.capsEnabled) {
                                capsLockOn = false;

                                // Each press flips the case: false to true, then back.
                                capsOn = !capsOn;

                                if (capsOn) {
                                    buildCapsKeyboard();
                                    noShiftReleaseDue = false;
                                } else {
                                    buildKeyboard();
                                    noShiftReleaseDue = true;
                                }

                                keyboardView.invalidateAllKeys();
                                // Without a shift state the view's shift indicator is left
                                // untouched.
                                if (!KeyboardSettings.shiftStateEnabled()) return;

                                if (capsOn) {
                                    noShiftReleaseDue = false;
                                    KeyboardSettings.shiftLatched = true;
                                } else {
                                    KeyboardSettings.shiftLatched = false;
                                    noShiftReleaseDue = true;
                                }

                                // The view's shift indicator follows capsOn.
                                keyboardView.setShifted(capsOn);
                            }
                            else {
                                // Without capsEnabled, shift acts as caps lock: the first press
                                // locks, the next unlocks.
                                if (shiftLocked) {
                                    shiftLocked = false;
                                    buildKeyboard();
                                    if (KeyboardSettings.shiftStateEnabled()) {
                                        KeyboardSettings.shiftLatched = false;
                                        keyboardView.setShifted(false);
                                    }
                                    capsOn = false;
                                    noShiftReleaseDue = true;
                                    capsLockOn = false;
                                    keyboardView.invalidate();
                                    keyboardView.invalidateAllKeys();
                                    return;
                                }

                                shiftLocked = true;

                                // Locking uses the caps-on board rather than the single-letter
                                // upper-case board.
                                updateKeyboardLayout();
                                if (KeyboardSettings.shiftStateEnabled()) {
                                    KeyboardSettings.shiftLatched = true;
                                    keyboardView.setShifted(true);
                                }
                                capsOn = true;
                                noShiftReleaseDue = true;
                                // capsLockOn true marks caps lock. The Enter, delete and period
                                // branches then skip auto-capitalisation.
                                capsLockOn = true;
                            }

                            keyboardView.invalidate();
                            break;
                        // Code 66 is consumed here without any effect.
                        case 66:
                            break;
                        // Turns caps lock on directly through the caps-on board.
                        case -978903:
                            KeyboardSettings.keyTyped = true;
                            updateKeyboardLayout();
                            capsOn = true;
                            noShiftReleaseDue = true;
                            capsLockOn = true;
                            break;
                        case Keyboard.KEYCODE_DELETE:
                            // Delete always hides the strip row and shows the menu row.
                            addWordLayout.setVisibility(View.GONE);
                            if (mainMenuLayout.getVisibility() == View.GONE) {
                                mainMenuLayout.setVisibility(View.VISIBLE);
                            }
                            // remove the suggestion just inserted together with its trailing space
                            if (suggestionInserted) {
                                suggestionInserted = false;
                                // The extra 1 removes the space that followed the inserted
                                // suggestion. Example: insertedSuggestion "hello" deletes 6 chars.
                                getCurrentInputConnection().deleteSurroundingText(insertedSuggestion.length() + 1, 0);
                                Log.d("tmpString", "tmpstting");
                                // The template filter follows the removal of the inserted
                                // suggestion.
                                if (suggestionAdapter != null && templateFrame.getVisibility() == View.VISIBLE) {
                                    if (composingWord.length() > 0) {
                                        suggestionList.setVisibility(View.VISIBLE);
                                        templateLayout.setVisibility(View.GONE);
                                        // Assumes composingWord ends with the inserted suggestion.
                                        // Example: "say hello" minus the length of "hello" leaves
                                        // "say ". A shorter composingWord throws out of onKey.
                                        composingWord = composingWord.substring(0, composingWord.length() - insertedSuggestion.length());
                                        suggestionAdapter.getFilter().filter(extractLastSentence());
                                    }
                                }
                                // If nothing is left before the cursor, composingWord is emptied
                                // and the filter reset with an empty string.
                                if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() == 0 && composingWord.length() > 0) {
                                    if (suggestionAdapter != null) {
                                        composingWord = "";
                                        suggestionAdapter.getFilter().filter(composingWord);
                                    }

                                }
                                // An empty ArrayAdapter clears the strip.
                                suggestionStrip.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
                                        android.R.layout.simple_list_item_1));
                                break;
                            }
                            // The ordinary delete path starts here.
                            KeyboardSettings.keyTyped = true;
                            CharSequence fieldText = null;
                            // The whole field text decides between a normal delete and the
                            // empty-field path.
                            try {
                                ExtractedText extracted = ic.getExtractedText(new ExtractedTextRequest(), 0);
                                fieldText = extracted.text;
                            } catch (Exception e) {
                                try {
                                    char currentChar = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                                    if (Character.isLetter(currentChar)) {
                                        Log.d("main", "isLetter");
                                    } else if (Character.isISOControl(currentChar)) {
                                        Log.d("main", "isIsoCHar");
                                    } else if (Character.isDigit(currentChar)) {
                                        Log.d("main", "isDigit");
                                    } else if (Character.isHighSurrogate(currentChar)) {
                                        Log.d("main", "isHigh Surrigate");
                                    } else if (Character.isDefined(currentChar)) {
                                        Log.d("main", "isDefined");
                                        if (Character.isHighSurrogate(getCurrentInputConnection().getTextBeforeCursor(2, 0).charAt(0))) {
                                            Log.d("main", "isEmoji");
                                            getCurrentInputConnection().deleteSurroundingText(2, 0);
                                            break;
                                        }
                                    }
                                    getCurrentInputConnection().deleteSurroundingText(1, 0);
                                    break;
                                } catch (Exception ex) {
                                }
                            }

                            try {
                                // fieldText is null when extraction failed and the fallback above
                                // threw; that null lands in the catch below.
                                if (fieldText.toString().length() >= 1) {
                                    char charBeforeCursor = ic.getTextBeforeCursor(1, 0).charAt(0);
                                    // The first delete after a typed char stores all text before
                                    // the cursor in shakeRestoreText. deleteSnapshotTaken is cleared again
                                    // by every committed char.
                                    if (!deleteSnapshotTaken) {
                                        holdsDeleteSnapshot = true;
                                        shakeRestoreText = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
                                        deleteSnapshotTaken = true;
                                    }
                                    if (suggestionAdapter != null && templateFrame.getVisibility() == View.VISIBLE) {
                                        if (composingWord.length() > 0) {
                                            suggestionList.setVisibility(View.VISIBLE);
                                            templateLayout.setVisibility(View.GONE);
                                            // composingWord loses one char per delete, even when a
                                            // surrogate pair is removed from the field below.
                                            composingWord = composingWord.substring(0, composingWord.length() - 1);
                                            suggestionAdapter.getFilter().filter(extractLastSentence());
                                        }
                                    }
                                    if (Character.isLetter(charBeforeCursor)) {
                                        Log.d("main", "isLetter");
                                    } else if (Character.isISOControl(charBeforeCursor)) {
                                        Log.d("main", "isIsoCHar");
                                    } else if (Character.isDigit(charBeforeCursor)) {
                                        Log.d("main", "isDigit");
                                    } else if (Character.isHighSurrogate(charBeforeCursor)) {
                                        Log.d("main", "isHigh Surrigate");
                                    } else if (Character.isDefined(charBeforeCursor)) {
                                        Log.d("main", "isDefined");
                                        // Same surrogate-pair check as deleteLastCharacter: a high
                                        // surrogate two back means both halves go.
                                        if (Character.isHighSurrogate(ic.getTextBeforeCursor(2, 0).charAt(0))) {
                                            Log.d("main", "isEmoji");
                                            ic.deleteSurroundingText(2, 0);
                                            break;
                                        }
                                    }

                                    // The one-char delete for everything but surrogate pairs.
                                    ic.deleteSurroundingText(1, 0);

                                    // Fields with an explicit action (search, go, send, next,
                                    // done) skip auto-capitalisation after a delete.
                                    int options = getCurrentInputEditorInfo().imeOptions;


                                    switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                                        case EditorInfo.IME_ACTION_SEARCH:
                                            break;
                                        case EditorInfo.IME_ACTION_GO:
                                            break;
                                        case EditorInfo.IME_ACTION_SEND:
                                            break;
                                        case EditorInfo.IME_ACTION_NEXT:
                                            break;
                                        case EditorInfo.IME_ACTION_DONE:
                                            break;
                                        default:
                                            if (!capsLockOn) {
                                                if (!symbolBoardShown) {
                                                    if (KeyboardSettings.capsEnabled) {
                                                        // Re-read after the delete, so an empty result means
                                                        // the field has just been emptied.
                                                        fieldText = ic.getExtractedText(new ExtractedTextRequest(), 0).text;
                                                        checkAutoShift(fieldText.toString(),charBeforeCursor);
                                                    }

                                                }

                                            }
                                            break;
                                    }
                                    break;
                                } else {
                                    // An empty field also empties composingWord and resets the
                                    // template filter.
                                    composingWord = "";
                                    suggestionAdapter.getFilter().filter(composingWord);
                                    break;
                                }

                            } catch (Exception exceptionA) {
                                // The catch clears skipNextKey and falls through to the key-event
                                // delete below.
                                KeyboardSettings.skipNextKey = false;
                                Log.d("main", "Exception deleting no char " + exceptionA);
                            }
                            try {
                                // Sends a hardware delete key, reached only after the catch above.
                                sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                            } catch (Exception e) {

                            }


                            break;
                        // -2250 to -2264: keys of the text editing panel
                        case -2254:
                            // Toggles selection mode: turning it on sends a left-shift key-down,
                            // turning it off clears the shift and sym meta states. Each change
                            // shows a toast.
                            try {
                                if (!selectingText) {
                                    selectingText = true;
                                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_SHIFT_LEFT));
                                    Toast.makeText(getApplicationContext(), "on", Toast.LENGTH_LONG).show();
                                } else if (selectingText) {
                                    selectingText = false;
                                    keyViewMap.clear();
                                    getCurrentInputConnection().clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                    Toast.makeText(getApplicationContext(), "off", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {

                            }

                            break;
                        // Sends an up-arrow key press and release.
                        case -2251:
                            try {
                                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
                            } catch (Exception e) {

                            }
                            break;
                        // Toggles the panel in emojiPanelLayout. The first press hides the other
                        // panels and the board. The second press hides the panel and fades the
                        // board back in.
                        case -5000:
                            symbolPageOpen = true;
                            // The emoji toggle cancels a pending reset of composingWord.
                            pendingReset = false;
                            if (emojiPanelOpen) {
                                if (candidateContainer.getVisibility() == View.VISIBLE) {
                                    candidateContainer.removeAllViews();
                                    candidateContainer.setVisibility(View.GONE);
                                }
                                emojiPanelOpen = false;
                                panelOverKeys = false;
                                emojiPanelLayout.setVisibility(View.GONE);
                                final Animation in = AnimationUtils.loadAnimation(
                                        getApplicationContext(),
                                        com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.anim.fadein);
                                keyboardView.setAnimation(in);
                                // A layout change made while the panel was open is applied on
                                // closing.
                                if (KeyboardSettings.layoutChanged) {
                                    KeyboardSettings.layoutChanged = false;
                                    loadLayoutSet();
                                    keyboardView.setKeyboard(currentKeyboard);
                                }
                            } else {
                                emojiPanelOpen = true;
                                panelOverKeys = true;
                                // Opening the panel counts as a typed key in the shared settings.
                                KeyboardSettings.keyTyped = true;
                                if (mainMenuLayout.getVisibility() == View.GONE) {
                                    addWordLayout.setVisibility(View.GONE);
                                    mainMenuLayout.setVisibility(View.VISIBLE);

                                }
                                if (keyboardLayout.getVisibility() == View.VISIBLE)
                                    keyboardLayout.setVisibility(View.GONE);


                                if (menuPanelLayout.getVisibility() == View.VISIBLE)
                                    menuPanelLayout.setVisibility(View.GONE);
                                if (candidateContainer.getVisibility() == View.VISIBLE) {
                                    candidateContainer.removeAllViews();
                                    candidateContainer.setVisibility(View.GONE);
                                }
                                // The panel opens on its first page.
                                KeyboardSettings.panelPage = 0;
                                // The panel height is the board height plus panelExtraHeight.
                                // Example: 600 px plus 80 gives 680 px.
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, this.keyboardView.getHeight()
                                        + panelExtraHeight);
                                emojiPanelLayout.setLayoutParams(params);
                                emojiPanelLayout.setVisibility(View.VISIBLE);
                                keyboardView.setVisibility(View.GONE);
                            }
                            break;
                        // Outside selection mode, moves the cursor to the end of its line; in
                        // selection mode, selects from the selection start to the end of the
                        // field.
                        case -2259:
                            try {
                                keyViewMap.clear();
                                if (!selectingText) {
                                    InputConnection inputConnection = getCurrentInputConnection();
                                    if (inputConnection != null) {
                                        // Reads up to 1024 chars after the cursor.
                                        CharSequence charSequence = getCurrentInputConnection().getTextAfterCursor(0x00000400, 0x00000000);
                                        if (!TextUtils.isEmpty(charSequence)) {
                                            // move the cursor to the end of the current line
                                            int i = 0x00000001;
                                            while (i < charSequence.length()) {
                                                char c = charSequence.charAt(i);
                                                if (c == '\n' || c == '\r') {
                                                    break;
                                                }
                                                ++i;
                                            }
                                            if (i > charSequence.length()) {
                                                i = charSequence.length();
                                            }
                                            try {
                                                CharSequence textBefore = getCurrentInputConnection().getTextBeforeCursor(
                                                        0x7FFFFFFF, 0x00000000);
                                                if (!TextUtils.isEmpty(textBefore)) {
                                                    // Adds the chars before the cursor to get an
                                                    // absolute offset; for example, 10 before and a
                                                    // break at 2 after gives 12.
                                                    i += textBefore.length();
                                                }
                                                InputConnection connection = getCurrentInputConnection();
                                                connection.setSelection(i, i);
                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }
                                        }
                                    }

                                } else {
                                    selectingText = true;

                                    InputConnection ic1 = getCurrentInputConnection();
                                    ExtractedText extracted = ic1.getExtractedText(new ExtractedTextRequest(), 1);
                                    // Selects from the current selection start to the end of the
                                    // field text.
                                    ic1.setSelection(extracted.selectionStart, extracted.text.length());
                                }
                            } catch (Exception e) {

                            }
                            break;
                        // Sends a down-arrow key press and release.
                        case -2258:
                            try {
                                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
                            } catch (Exception e) {

                            }
                            break;
                        // Copy leaves selection mode and clears the shift and sym meta states
                        // before asking the editor to copy.
                        case -2260:
                            try {
                                selectingText = false;
                                ic.clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                ic.performContextMenuAction(android.R.id.copy);
                            } catch (Exception e) {

                            }
                            break;
                        // Outside selection mode, moves the cursor to the start of the field;
                        // inside it, selects between the cursor and the start.
                        case -2257:
                            try {
                                if (!selectingText) {
                                    ic.setSelection(0, 0);
                                } else {
                                    selectingText = true;
                                    String s = getCurrentInputConnection().getTextBeforeCursor(
                                            0x7FFFFFFF, 0x00000000).toString();
                                    if (s.length() > 0) {
                                        getCurrentInputConnection().setSelection(s.length(), 0);
                                    }
                                }
                                keyViewMap.clear();
                            } catch (Exception e) {

                            }
                            break;
                        // Leaves selection mode and sets the selection from 5 chars past the
                        // current selection start to 0.
                        case -2263:
                            try {
                                selectingText = false;
                                ic.clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                InputConnection ic1 = getCurrentInputConnection();
                                ic1.setSelection(ic1.getExtractedText(new ExtractedTextRequest(), 0).selectionStart + 5, 0);
                                keyViewMap.clear();
                            } catch (Exception e) {
                            }
                            break;
                        // Moves left only when something precedes the cursor.
                        case -2253:
                            try {
                                CharSequence before = ic.getTextBeforeCursor(Integer.MAX_VALUE, 1);
                                int length = before.toString().length();
                                if (length > 0)
                                    sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                            } catch (Exception e) {

                            }
                            break;
                        // Moves right only while the text before the cursor is shorter than the
                        // whole field, that is, while the cursor is not at the end.
                        case -2255:
                            try {
                                CharSequence before = ic.getTextBeforeCursor(Integer.MAX_VALUE, 1);
                                CharSequence all = ic
                                        .getExtractedText(new ExtractedTextRequest(), 0).text;
                                int lengthAll = all.toString().length();
                                int length = before.toString().length();
                                if (length != lengthAll)
                                    sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
                            } catch (Exception e) {

                            }
                            break;
                        // Paste leaves selection mode first, like copy.
                        case -2262:
                            try {
                                selectingText = false;
                                ic.clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                ic.performContextMenuAction(android.R.id.paste);
                            } catch (Exception e) {

                            }
                            break;
                        // Leaves the editing board: hides every panel, rebuilds the letter board,
                        // and sends shift when the field is empty.
                        case -2256:
                            try {
                                selectingText = false;
                                ic.clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                menuPanelLayout.setVisibility(View.GONE);
                                menuPanelLayout.removeAllViews();
                                candidateContainer.setVisibility(View.GONE);
                                candidateContainer.removeAllViews();
                                keyboardLayout.setVisibility(View.GONE);
                                keyboardView.setVisibility(View.VISIBLE);
                                loadLayoutSet();
                                keyboardView.setKeyboard(currentKeyboard);
                                final Animation in = AnimationUtils.loadAnimation(
                                        getApplicationContext(),
                                        com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.anim.fadein);
                                keyboardView.setAnimation(in);
                                // The rebuild above already applied any layout change, so the flag
                                // is cleared.
                                KeyboardSettings.layoutChanged = false;
                                menuShown = false;
                                // With a shift state enabled, the shift latch is released.
                                if (KeyboardSettings.shiftStateEnabled())
                                    KeyboardSettings.shiftLatched = false;
                                int options = getCurrentInputEditorInfo().imeOptions;

                                switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                                    case EditorInfo.IME_ACTION_SEARCH:
                                        break;
                                    case EditorInfo.IME_ACTION_GO:
                                        break;
                                    case EditorInfo.IME_ACTION_SEND:
                                        break;
                                    case EditorInfo.IME_ACTION_NEXT:
                                        break;
                                    case EditorInfo.IME_ACTION_DONE:
                                        break;
                                    default:
                                        // an empty field starts with a capital letter
                                        try {
                                            // The char is read only to test for emptiness: an
                                            // empty field throws and the catch sends shift.
                                            char before = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                                        } catch (Exception e) {
                                            if (KeyboardSettings.capsEnabled && typingAidsOn) {
                                                noShiftReleaseDue = false;
                                                capsOn = false;
                                                onKey(Keyboard.KEYCODE_SHIFT, new int[]{Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT});
                                            }
                                        }
                                        break;
                                }
                            } catch (Exception e) {

                            }
                            break;
                        // Selects the whole field from 0 to its length.
                        case -2250:

                            try {
                                ic.setSelection(0, ic.getExtractedText(new ExtractedTextRequest(), 1).text.length());
                            } catch (Exception e) {

                            }
                            break;
                        // Selects all and commits an empty string, which replaces the selection
                        // and so empties the field.
                        case -2252:
                            try {
                                selectingText = false;
                                getCurrentInputConnection().clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                ic.performContextMenuAction(android.R.id.selectAll);
                                ic.commitText("", 0x00000001);
                            } catch (Exception e) {

                            }
                            break;
                        // Cut leaves selection mode first, like copy and paste.
                        case -2261:
                            try {
                                selectingText = false;
                                ic.clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                ic.performContextMenuAction(android.R.id.cut);
                            } catch (Exception e) {

                            }
                            break;
                        // Commits ".com", or ".COM" while capsOn; with a shift release still
                        // pending, it first toggles shift off and then commits ".COM".
                        case -5242:
                            if (capsOn) {
                                if (!noShiftReleaseDue) {
                                    noShiftReleaseDue = true;
                                    if (KeyboardSettings.capsEnabled) onKey(Keyboard.KEYCODE_SHIFT,new int[]{Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT});
                                }
                                ic.commitText(".COM", 0x00000001);
                            } else {
                                ic.commitText(".com", 0x00000001);
                            }
                            break;
                        // Enter runs the editor's action when it has one; otherwise it sends an
                        // Enter key-down and turns shift on for the new line.
                        case Keyboard.KEYCODE_DONE:
                            KeyboardSettings.keyTyped = true;
                            // Enter hides the strip row, as delete does.
                            if (mainMenuLayout.getVisibility() == View.GONE) {
                                addWordLayout.setVisibility(View.GONE);
                                mainMenuLayout.setVisibility(View.VISIBLE);
                            }
                            switch (getCurrentInputEditorInfo().imeOptions
                                    & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                                case EditorInfo.IME_ACTION_GO:
                                    // With isSearchOpen the whole field text is appended URL-encoded to
                                    // a search query URL. It is handed to
                                    // AppleSearchGoogleActivity.instance, and the keyboard is then
                                    // hidden. Any failure, such as a null instance, is ignored.
                                    if (KeyboardSettings.isSearchOpen) {
                                        try {
                                            String url = "http://www.google.co.in/search?hl=en&ie=ISO-8859-1&q="
                                                    + Uri.encode(getCurrentInputConnection().getExtractedText(
                                                    new ExtractedTextRequest(), 0).text
                                                    .toString());
                                            ((AppleSearchGoogleActivity) AppleSearchGoogleActivity.instance)
                                                    .openUrl(url);
                                            menuShown = false;
                                            requestHideSelf(0);
                                            keyboardView.closing();
                                        } catch (Exception e) {
                                        }

                                    } else {
                                        // With no open search, Go is passed to the editor.
                                        ic.performEditorAction(EditorInfo.IME_ACTION_GO);
                                    }
                                    break;
                                case EditorInfo.IME_ACTION_SEARCH:
                                    ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                                    break;
                                case EditorInfo.IME_ACTION_SEND:
                                    ic.performEditorAction(EditorInfo.IME_ACTION_SEND);
                                    break;
                                case EditorInfo.IME_ACTION_NEXT:
                                    ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                                    break;
                                case EditorInfo.IME_ACTION_DONE:
                                    ic.performEditorAction(EditorInfo.IME_ACTION_DONE);
                                    break;
                                default:
                                    // Only a key-down event is sent for Enter.
                                    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                                    // Unless caps lock is on, the capital board is built so the
                                    // new line starts upper-case.
                                    if (!capsLockOn && KeyboardSettings.capsEnabled) {
                                        noShiftReleaseDue = false;
                                        capsOn = true;
                                        currentWord = "";
                                        KeyboardSettings.shiftLatched = true;
                                        buildCapsKeyboard();
                                    }
                                    break;
                            }
                            break;
                        // Sends a hardware delete after leaving selection mode and clearing the
                        // meta states.
                        case -2264:
                            try {
                                if (mainMenuLayout.getVisibility() == View.GONE) {
                                    addWordLayout.setVisibility(View.GONE);
                                    mainMenuLayout.setVisibility(View.VISIBLE);
                                }
                                selectingText = false;
                                ic.clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                            } catch (Exception e) {

                            }
                            break;
                        default:
                            // pendingReset clears the collected word before the next char.
                            if (pendingReset) {
                                composingWord = "";
                                pendingReset = false;
                            }
                            // The primary code is cast to one char and committed as such.
                            char enteredValue = (char) primaryCode;
                            // On the number board a space first returns to letters, then falls
                            // through and is still committed.
                            if (primaryCode == 32) {
                                if (numberBoardShown) {
                                    onKey(-2830, new int[]{Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT,
                                            Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT,
                                            Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT});
                                }
                            }
                            // Email and number modes always commit, whatever suppressCommit was.
                            if (emailMode) KeyboardSettings.suppressCommit = false;
                            if (numberMode) KeyboardSettings.suppressCommit = false;
                            deleteSnapshotTaken = false;
                            // Letters on a capsOn board are committed upper-cased; code 97, "a",
                            // commits "A".
                            if (Character.isLetter(enteredValue) && capsOn) {
                                char uc = Character.toUpperCase(enteredValue);
                                if (!KeyboardSettings.suppressCommit) {
                                    ic.commitText(String.valueOf(uc), 1);
                                    // Tells the view the commit has happened.
                                    keyboardView.awaitingCommit = false;
                                    // Handle auto-shift behavior
                                    if (!noShiftReleaseDue) {
                                        // The release delay: layoutFamily 1 with capsLockOn false waits
                                        // 800 ms; every other case posts with 0 ms, which still
                                        // runs after this key handler returns. Letters typed
                                        // before the runnable fires keep capsOn true and are also
                                        // capitalised.
                                        int delay = (KeyboardSettings.layoutFamily == 1 && !capsLockOn) ? 800 : 0;
                                        noShiftReleaseDue = true;

                                        // A Handler created here posts to the main thread's
                                        // looper, which this key handler runs on.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // With a shift state the runnable rebuilds the
                                                // lower-case board directly; otherwise it toggles
                                                // shift through onKey.
                                                if (KeyboardSettings.capsEnabled) {
                                                    if (KeyboardSettings.shiftStateEnabled()) {
                                                        buildKeyboard();
                                                        capsOn = false;
                                                        KeyboardSettings.shiftLatched = false;
                                                        keyboardView.setShifted(false);
                                                        keyboardView.invalidate();
                                                    } else {
                                                        onKey(Keyboard.KEYCODE_SHIFT, new int[]{Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT,
                                                                Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT,
                                                                Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT});
                                                    }
                                                }
                                            }
                                        }, delay);
                                    }
                                }


                                // The word lookup runs only with suggestions enabled and typing
                                // aids on.
                                if (KeyboardSettings.suggestionEnabled && typingAidsOn) {
                                    updateCurrentWord(primaryCode, ic);
                                }
                                // composingWord collects committed chars only while the candidate
                                // frame is visible. The filter works on the last sentence, not on
                                // composingWord directly.
                                if (suggestionAdapter != null && templateFrame.getVisibility() == View.VISIBLE && !KeyboardSettings.suppressCommit) {
                                    Log.d("word", "default key");
                                    composingWord = composingWord + String.valueOf(uc);
                                    suggestionAdapter.getFilter().filter("" + extractLastSentence());
                                }
                            } else {
                                // suppressCommit blocks both the commit and the composingWord
                                // update.
                                if (!KeyboardSettings.suppressCommit) {
                                    ic.commitText(String.valueOf(enteredValue), 1);
                                    keyboardView.awaitingCommit = false;
                                    if (suggestionAdapter != null && templateFrame.getVisibility() == View.VISIBLE) {
                                        composingWord = composingWord + enteredValue;
                                        suggestionAdapter.getFilter().filter("" + extractLastSentence());
                                    } else {
                                        // Outside the template frame composingWord is emptied on
                                        // every non-capital char.
                                        composingWord = "";
                                    }
                                }
                                // A period (46) turns shift on for the next sentence when
                                // auto-caps and typing aids are on.
                                if (primaryCode == 46) if (KeyboardSettings.capsEnabled && typingAidsOn) {
                                    capsOn = true;
                                    KeyboardSettings.shiftLatched = true;
                                    noShiftReleaseDue = false;
                                    buildCapsKeyboard();
                                }
                                if (KeyboardSettings.suggestionEnabled && typingAidsOn) {
                                    updateCurrentWord(primaryCode, ic);
                                }
                                // Lower-case ASCII letters (97 to 122) leave no shift release
                                // pending.
                                if (primaryCode >= 97 && primaryCode <= 122) {
                                    noShiftReleaseDue = true;
                                }
                            }
                    }


            }
        } else {
            // The skipped key still redraws the board.
            keyboardView.invalidateAllKeys();
            KeyboardSettings.skipNextKey = false;
        }
    }

// Input method service: key press and release handling, suggestion loading,
// and the input view start and stop callbacks.
    public static boolean typingAidsOn = true;
    /**
     * True while an email layout is in use; the build methods then ignore languagePosition.
     */
    boolean emailMode;
    /**
     * Records that this field got the email layout; resetLanguageSelection uses it to restore
     * emailMode.
     */
    boolean emailLayoutActive;
    /**
     * True for number, phone and date fields, where commits are never suppressed.
     */
    boolean numberMode;
    boolean isIconed;
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        // While the search activity exists and its search is open, a Back release is forwarded to
        // it.
        if (AppleSearchGoogleActivity.instance != null) {
            if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (msg.getAction() == KeyEvent.ACTION_DOWN
                        && msg.getRepeatCount() == 0) {
                    // a first key-down press does nothing here
                } else if (msg.getAction() == KeyEvent.ACTION_UP) {
                    if (KeyboardSettings.isSearchOpen) {
                        AppleSearchGoogleActivity.instance.onBackPressed();
                    }
                }
            }
        }
        // Any key release stops a running shake detector and clears shakeRestoreText.
        if (ShakeDetector.isRunning()) {
            ShakeDetector.stop();
        }
        shakeRestoreText = "";
        // The release still goes to the default handling.
        return super.onKeyUp(keyCode, msg);
    }

    /**
     * The four swipe callbacks are left empty, so swipes have no effect.
     */
    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }

    // Orders shorter strings first, then alphabetically.
    public class StringLengthComparator implements Comparator<String> {
        /**
         * Example order: "an", "at", "the" (length first, then alphabetical).
         */
        @Override
        public int compare(String x, String y) {
            if (x.length() > y.length())
                return 1;
            if (x.length() < y.length()) {
                return -1;
            } else {
                return x.compareTo(y);
            }

        }
    }

    /**
     * Looks up dictionary words for currentWord off the UI thread and shows them in the strip. An
     * unknown word gets its quoted form in front, and no match gives [word, "Touch to add"].
     */
    class SuggestionLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // candidateList is assigned on the worker thread and read in onPostExecute.
            if (!currentWord.equals("")) {
                candidateList = KeyboardSettings.lookupWords(currentWord);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            try {
                // currentWord is read again here and may have changed since doInBackground ran.
                if (!currentWord.equals("")) {
                    if (candidateList.size() >= 1) {
                        try {
                            if (candidateList.contains(currentWord.toLowerCase())) {
                                // Deduplicated through a HashSet, then sorted so shorter words
                                // come first.
                                HashSet<String> temp = new HashSet<String>();
                                temp.addAll(candidateList);
                                candidateList.clear();
                                candidateList.addAll(temp);
                                Collections.sort(candidateList,
                                        new StringLengthComparator());
                                if (KeyboardSettings.isPredictionEnabled()) {
                                    int pairCount = ExtraWordTable.words.size();
                                    for (int k = 0; k < pairCount; k++) {
                                        String testKey = ExtraWordTable.words.get(k);
                                        if (candidateList.contains(testKey)) {
                                            // insert the paired word right after its key
                                            int idx = candidateList
                                                    .indexOf(testKey);
                                            String result = ExtraWordTable.correspWords.get(k);
                                            if (!candidateList
                                                    .contains(result)) {
                                                candidateList.add(idx + 1,
                                                        ExtraWordTable.correspWords.get(k));
                                            }
                                        }
                                    }
                                }
                            } else {
                                HashSet<String> temp = new HashSet<String>();
                                temp.addAll(candidateList);
                                candidateList.clear();
                                candidateList.addAll(temp);
                                Collections.sort(candidateList,
                                        new StringLengthComparator());
                                // The typed word in quotes goes first, so a tap on it adds the
                                // word.
                                candidateList.add(0, "\"" + currentWord + "\"");
                                suggestionStrip.setAdapter(KeyboardSettings
                                        .createCandidateAdapter(
                                                getApplicationContext(),
                                                candidateList,
                                                AppleSimpleIME.this.themeSlot,
                                                suggestionStrip.getWidth()));
                            }

                        } catch (Exception e) {
                            // A failure drops the list; the null check below then leaves the strip
                            // as onPreExecute set it.
                            candidateList = null;
                        }
                        if (candidateList != null) {
                            suggestionStrip.setAdapter(KeyboardSettings.createCandidateAdapter(getApplicationContext(), candidateList, AppleSimpleIME.this.themeSlot,
                                    suggestionStrip.getWidth()));
                        }
                    } else if (candidateList.size() <= 0) {
                        // No match shows the typed word and an add entry.
                        candidateList = null;
                        candidateList = new ArrayList<String>();
                        candidateList.add(currentWord);
                        candidateList.add("Touch to add");
                        suggestionStrip.setAdapter(KeyboardSettings
                                .createCandidateAdapter(getApplicationContext(), candidateList, AppleSimpleIME.this.themeSlot, suggestionStrip
                                        .getWidth()));
                    }
                } else {
                    // An empty word shows a single blank entry.
                    ArrayList<String> l = new ArrayList<String>();
                    l.add("");
                    suggestionStrip.setAdapter(KeyboardSettings.createCandidateAdapter(getApplicationContext(), l, AppleSimpleIME.this.themeSlot,
                            suggestionStrip.getWidth()));
                }
            } catch (Exception e) {
                // Any failure, such as a null list, hides the strip row and shows the menu row.
                currentWord = "";
                addWordLayout.setVisibility(View.GONE);
                mainMenuLayout.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(param);
        }

        @Override
        protected void onPreExecute() {
            // The strip shows one blank entry while the lookup runs.
            ArrayList<String> l = new ArrayList<String>();
            l.add("");
            suggestionStrip.setAdapter(KeyboardSettings.createCandidateAdapter(getApplicationContext(), l, AppleSimpleIME.this.themeSlot,
                    suggestionStrip.getWidth()));
            super.onPreExecute();

        }

    }

    @Override
    public void onPress(int keyCode) {
        // Stored for onRelease's correction task, which reads it as the pressed char.
        KeyboardSettings.pressedKeyCode = keyCode;
        if (KeyboardSettings.previewEnabled && firstInput) {
            // The view's own preview is always turned off; when previews are on, showKeyPreview
            // draws one instead.
            keyboardView.setPreviewEnabled(false);
            keyboardView.showKeyPreview(keyCode, getCurrentInputConnection());
        } else
            keyboardView.setPreviewEnabled(false);
        if (KeyboardSettings.soundEnabled)
            playKeySound(keyCode);
        // Vibration follows the key-vibration setting, using vibrateKeyPress.
        if (KeyboardSettings.keyVibrationEnabled) {
            vibrateKeyPress();
        }

    }

    @Override
    public void onRelease(int keyCode) {
        // Email fields get no correction.
        if (!emailMode) {
            // Runs only when the custom view reports keyState 1 and autoCorrect is set.
            if (keyboardView.keyState == 1 && keyboardView.autoCorrect) {
                // Corrects the typed word in the background and refreshes the suggestion strip.
                AsyncTask<Void, Void, String> nextKeyCorrectTask = new AsyncTask<Void, Void, String>() {
                    WordSuggester suggester;

                    @Override
                    protected String doInBackground(Void... voids) {
                        // The last code and the pressed code each become a one-char string.
                        String tmp = "" + (char) KeyboardSettings.lastKeyCode;
                        String tmp1 = "" + (char) KeyboardSettings.pressedKeyCode;
                        // Without a pending suggestion the task returns an empty word and changes
                        // nothing.
                        if (KeyboardSettings.suggestPending) {
                            typingAidsOn = true;
                            // Candidates for the pressed and last chars come from the shared
                            // settings.
                            ArrayList<String> res = KeyboardSettings.getCandidates(tmp1, tmp);
                            String[] candidateWords = new String[res.size()];
                            candidateWords = res.toArray(candidateWords);
                            if (candidateWords.length > 0) {
                                suggester = new WordSuggester(candidateWords);
                                // Picks a word for the typed prefix, using its length and its
                                // lower-cased chars.
                                final String s = suggester.suggest(res,
                                        KeyboardSettings.typedWord.length(), KeyboardSettings.typedWord
                                                .toString().toLowerCase()
                                                .toCharArray());
                                return s;
                            } else {
                                return "";
                            }
                        } else {
                            return "";
                        }
                    }

                    @Override
                    protected void onPostExecute(String currentWord) {
                        // The word and its list reach the shared fields here, on the UI thread.
                        if (suggester != null) {
                            AppleSimpleIME.this.currentWord = currentWord;
                            candidateList = suggester.getSuggestions();
                        }
                        try {
                            if (KeyboardSettings.suggestPending) {
                                addWordLayout.setVisibility(View.VISIBLE);
                                suggestionStrip.setVisibility(View.VISIBLE);
                                mainMenuLayout.setVisibility(View.GONE);
                                // An empty result commits nothing, but the flags below are still
                                // set.
                                if (currentWord.length() > 0) {
                                    if (KeyboardSettings.suggestionEnabled) {
                                        addWordLayout.setVisibility(View.VISIBLE);
                                        mainMenuLayout.setVisibility(View.GONE);
                                    }

                                    if (suggestionAdapter != null) {
                                        if (templateFrame.getVisibility() == View.VISIBLE) {
                                            // The corrected word is appended to composingWord
                                            // after a space.
                                            composingWord = composingWord + " " + currentWord.trim();
                                            if (composingWord.length() > 0) {
                                                suggestionAdapter.getFilter().filter(
                                                        extractLastSentence().trim());
                                            }
                                        }
                                    }
                                    // A leading space is added unless nothing precedes the cursor.
                                    if (getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).length() != 0) {
                                        getCurrentInputConnection().commitText(
                                                " " + currentWord, 1);
                                    } else {
                                        getCurrentInputConnection().commitText(
                                                currentWord, 1);
                                    }
                                }
                                // busy blocks new SuggestionLoadTasks until a release without a
                                // pending suggestion clears it.
                                busy = suggestionInserted = true;
                                // Remembered so the next delete removes this word.
                                insertedSuggestion = currentWord;
                                ArrayList<String> ret = suggester
                                        .getSuggestions();

                                if (suggester != null) {
                                    try {
                                        // Deduplicated through a HashSet before the pairs are
                                        // inserted.
                                        HashSet<String> temp = new HashSet<String>();
                                        temp.addAll(ret);
                                        ret.clear();
                                        ret.addAll(temp);
                                        // Pair words are inserted only when the view enables it.
                                        if (keyboardView.isPairSuggestionEnabled()) {
                                            int pairCount = ExtraWordTable.words.size();

                                            for (int k = 0; k < pairCount; k++) {
                                                String testKey = ExtraWordTable.words.get(k);

                                                if (ret.contains(testKey)
                                                        || ret.contains(testKey.toLowerCase())) {
                                                    // insert the paired word right after its key
                                                    int idx = ret
                                                            .indexOf(testKey);
                                                    if (!ret
                                                            .contains(ExtraWordTable.correspWords.get(k))) {
                                                        ret
                                                                .add(idx + 1,
                                                                        ExtraWordTable.correspWords.get(k));
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    suggestionStrip
                                            .setAdapter(KeyboardSettings
                                                    .createCandidateAdapter(
                                                            AppleSimpleIME.this,
                                                            ret,
                                                            themeSlot,
                                                            suggestionStrip
                                                                    .getWidth()));

                                }
                                // The pending flag is cleared once the strip is refilled.
                                KeyboardSettings.suggestPending = false;
                            } else {
                                busy = false;
                            }
                        } catch (Exception e) {
                            // On failure the pending flag, busy and the word are reset and the
                            // menu row returns.
                            KeyboardSettings.suggestPending = false;
                            busy = false;
                            AppleSimpleIME.this.currentWord = "";

                            addWordLayout.setVisibility(View.GONE);
                            mainMenuLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        // While a suggestion is pending the strip row shows with an empty adapter.
                        if (KeyboardSettings.suggestPending) {
                            addWordLayout.setVisibility(View.VISIBLE);
                            suggestionStrip.setVisibility(View.VISIBLE);
                            suggestionStrip
                                    .setAdapter(new ArrayAdapter<String>(
                                            getApplicationContext(),
                                            android.R.layout.simple_list_item_1));
                        }
                        super.onPreExecute();
                    }

                };
                // Same executor choice as the other suggestion tasks.
                if (KeyboardSettings.useApply) {
                    nextKeyCorrectTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                } else {
                    nextKeyCorrectTask.execute(new Void[]{});
                }
            }

        }

    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void onWindowHidden() {
        // Restores the keys whenever the window is hidden, so the next show starts on the board
        // rather than the emoji panel.
        try {
            capsLockOn = false;
            panelOverKeys = false;
            emojiPanelLayout.setVisibility(View.GONE);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.setAnimation(AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.fadein));
            // A pending layout change is applied while hidden.
            if (KeyboardSettings.layoutChanged) {
                KeyboardSettings.layoutChanged = false;
                loadLayoutSet();
                keyboardView.setKeyboard(currentKeyboard);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onWindowShown() {
        try {
            // inputHelper is null before the first onStartInputView; the catch absorbs that case.
            inputHelper.load();
        } catch (Exception e) {

        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onStartInputView(EditorInfo info, boolean restarting) {
        // The base class records the editor first.
        super.onStartInputView(info, restarting);

        // Mode flags reset for each field; the input type switch below sets them again.
        emailMode = false;
        emailLayoutActive = false;
        numberMode = false;
        if (voiceTrigger != null) {
            voiceTrigger.onStartInputView();
        }

        // Shake detection starts with the input view; onKeyUp, the hide button and onDestroy stop
        // it.
        if (ShakeDetector.isAvailable(this)) {
            ShakeDetector.start(this);
        }

        if (!this.inputViewCreated) {
            setInputView(onCreateInputView());
            this.inputViewCreated = false;
        }

        // The emoji panel is sized to the keyboard height plus panelExtraHeight, so it covers the
        // same area as the keys.
        RelativeLayout.LayoutParams emojiPanelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, keyboardView.getHeight()
                + panelExtraHeight);
        emojiPanelLayout.setLayoutParams(emojiPanelParams);
        // A new helper is bound to the current connection on every start.
        inputHelper = new InputHelper(this, emojiPanelLayout,
                getCurrentInputConnection());
        inputHelper.load();
        if (mainMenuLayout.getVisibility() == View.GONE) {
            addWordLayout.setVisibility(View.GONE);
            mainMenuLayout.setVisibility(View.VISIBLE);
        }

        if (menuPanelLayout.getVisibility() == View.VISIBLE) {
            menuPanelLayout.setVisibility(View.GONE);
        }

        // The system emoji option needs both the setting and platform support.
        if (KeyboardSettings.androidEmojiEnabled && KeyboardSettings.systemEmojiSupported) {
            inputHelper.setAndroidEmojiEnabled(true);
        } else {
            inputHelper.setAndroidEmojiEnabled(false);
        }

        try {
            // Old helper views are removed before the new one is added, so only one copy is
            // attached.
            emojiPanelLayout.removeAllViews();
        } catch (Exception e) {

        }
        try {
            emojiPanelLayout.addView(inputHelper.getView());
        } catch (Exception e) {

        }

        // The panel's backspace gets a RepeatTouchListener with 400 and 100 that calls
        // deleteLastCharacter on each click.
        ImageButton bsp_button = (ImageButton) inputHelper.getView().findViewById(R.id.emojis_backspace);
        bsp_button.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLastCharacter();
            }
        }));

        // The emoji panel starts hidden in each field.
        emojiPanelLayout.setVisibility(View.GONE);

        // The variation bits tell password, email, URI and filter text fields apart.
        int variation = info.inputType
                & EditorInfo.TYPE_MASK_VARIATION;

        int inputType = info.inputType;

        // Only text, number, phone and date classes change the board; any other class keeps the
        // built one.
        switch (inputType & EditorInfo.TYPE_MASK_CLASS) {
            case EditorInfo.TYPE_CLASS_TEXT:
                // Text fields start with voice off.
                voiceOffered = false;

                // Password fields clear typingAidsOn, which also blocks the auto-shift below.
                if (variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    typingAidsOn = false;
                    voiceOffered = false;
                }
                if (variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                    // The email layout is used only for language index 0. Other languages keep
                    // their current keyboard but still clear typingAidsOn.
                    if (KeyboardSettings.languagePosition == 0) {
                        emailMode = true;
                        emailLayoutActive = true;
                        // Email layouts are indexed by layoutFamily.
                        currentKeyboard = new ScaledKeyboard(
                                getApplicationContext(),
                                KeyboardLayouts.emailLayouts[KeyboardSettings.layoutFamily], keyboardHeightPx, 1);
                        keyboardView.setKeyboard(currentKeyboard);
                    }
                    typingAidsOn = false;
                } else if (variation == EditorInfo.TYPE_TEXT_VARIATION_URI) {
                    // URI fields turn typing aids and email mode off.
                    typingAidsOn = false;
                    emailMode = false;
                } else if (variation != EditorInfo.TYPE_TEXT_VARIATION_SHORT_MESSAGE
                        && variation == EditorInfo.TYPE_TEXT_VARIATION_FILTER) {
                    // Filter fields also turn typing aids and email mode off.
                    emailMode = false;
                    typingAidsOn = false;
                }

                // Fields asking for no suggestions turn typing aids off.
                if ((info.inputType & EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
                    typingAidsOn = false;
                    emailMode = false;
                }

                // Auto-complete fields turn typing aids off too.
                if ((info.inputType & EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    typingAidsOn = false;
                    emailMode = false;
                    isFullscreenMode();
                }

                // Voice is turned off by the "noMicrophoneKey" option for this package or by "nm".
                boolean noVoice = KeyboardSettings.hasImeOption(getApplicationContext().getPackageName(),
                        "noMicrophoneKey", info)
                        || KeyboardSettings.hasImeOption(null, "nm", info);
                if (noVoice) {
                    voiceOffered = false;
                }
                break;
            // Number, phone and date-time fields share the numpass_querty layout. Only number
            // fields also clear typingAidsOn.
            case EditorInfo.TYPE_CLASS_NUMBER:
                voiceOffered = false;
                currentKeyboard = new ScaledKeyboard(
                        getApplicationContext(),
                        R.xml.numpass_querty, keyboardHeightPx, 0);
                keyboardView.setKeyboard(currentKeyboard);
                numberMode = true;
                typingAidsOn = false;
                break;
            // Phone fields leave typingAidsOn as it was.
            case EditorInfo.TYPE_CLASS_PHONE:
                numberMode = true;
                currentKeyboard = new ScaledKeyboard(getApplicationContext(),
                        R.xml.numpass_querty, keyboardHeightPx, 0);
                keyboardView.setKeyboard(currentKeyboard);
                emailMode = false;
                voiceOffered = false;
                break;
            // Date and time fields share the number layout and leave typingAidsOn as it was.
            case EditorInfo.TYPE_CLASS_DATETIME:
                currentKeyboard = new ScaledKeyboard(getApplicationContext(),
                        R.xml.numpass_querty, keyboardHeightPx, 0);
                keyboardView.setKeyboard(currentKeyboard);
                numberMode = true;
                voiceOffered = false;
                break;
        }

        // Clears modeSwitched in the shared settings when prediction is on.
        if (KeyboardSettings.isPredictionEnabled()) {
            KeyboardSettings.modeSwitched = false;
        }

        // Auto-shift on an empty field applies only to editors without an explicit action.
        int imeOptions = getCurrentInputEditorInfo().imeOptions
                & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        if (imeOptions != EditorInfo.IME_ACTION_GO
                && imeOptions != EditorInfo.IME_ACTION_SEARCH
                && imeOptions != EditorInfo.IME_ACTION_SEND
                && imeOptions != EditorInfo.IME_ACTION_NEXT
                && imeOptions != EditorInfo.IME_ACTION_DONE) {
            try {
                getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
            } catch (Exception e) {
                // nothing before the cursor: start with shift on
                if (KeyboardSettings.capsEnabled && typingAidsOn) {
                    noShiftReleaseDue = false;
                    AppleSimpleIME.isPreviewShown = false;
                    // onKey(-1) toggles capsOn; onCreateInputView has just set it false, so with
                    // capsEnabled on this lands on upper case.
                    onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                }
            }
        }

        // A new bigram model on each start; DictionaryLoadTask loads into it, and SuggestionTask
        // reads it through ngramModel.
        ngramModel = new BigramModel(getApplicationContext());

        if (KeyboardSettings.useApply)
            new DictionaryLoadTask(getApplicationContext(), ngramModel).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
        else
            new DictionaryLoadTask(getApplicationContext(), ngramModel)
                    .execute(new Void[]{});

        // 2 is Configuration.ORIENTATION_LANDSCAPE; the extract UI is turned off there.
        if (getResources().getConfiguration().orientation == 2) {
            info.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        }

        // The view resets its state and reapplies its theme for the new field.
        if (keyboardView != null) {
            keyboardView.resetState();
            keyboardView.refreshTheme();
        }


    }

    /**
     * Switches to the caps-lock board for the current family, or to the shifted email layout, then
     * clears the special-key icons.
     */
    public void updateKeyboardLayout() {
        // Entering caps lock clears the preview flag.
        isPreviewShown = false;

        if (emailMode) {
            currentKeyboard = new ScaledKeyboard(this, KeyboardLayouts.emailShiftedLayouts[KeyboardSettings.layoutFamily],
                    keyboardHeightPx, 0);
            keyboardView.setKeyboard(currentKeyboard);
        } else {
            int family = KeyboardSettings.layoutFamily;
            // A family outside 0..4 leaves the current board as it was.
            switch (family) {
                case 0:
                    currentKeyboard = new ScaledKeyboard(this, capsOnLayoutIds[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
                    keyboardView.setKeyboard(currentKeyboard);
                    break;
                case 1:
                    currentKeyboard = new ScaledKeyboard(this, capsOn3KeyLayoutIds[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
                    keyboardView.setKeyboard(currentKeyboard);
                    break;
                case 2:
                    currentKeyboard = new ScaledKeyboard(this, capsOnLayoutsDefault[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
                    keyboardView.setKeyboard(currentKeyboard);
                    break;
                case 3:
                    currentKeyboard = new ScaledKeyboard(this, capsOnLayoutsRight[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
                    keyboardView.setKeyboard(currentKeyboard);
                    break;
                case 4:
                    currentKeyboard = new ScaledKeyboard(this, capsOnLayoutsLeft[KeyboardSettings.languagePosition], keyboardHeightPx, 0);
                    keyboardView.setKeyboard(currentKeyboard);
                    break;
            }
        }

        // Clears the same icons as clearIcons; the second check only reassigns labels.
        List<Keyboard.Key> keyList = currentKeyboard.getKeys();
        for (Keyboard.Key key : keyList) {
            int index = Integer.parseInt("" + key.codes[0]);
            switch (index) {
                case -4:
                case -2264:
                case -5:
                case -978903:
                case -1:
                case 32:
                    key.icon = null;
                    break;
                default:
                    break;
            }

            if (index == -6003
                    || index == -6002
                    || index == -2831
                    || index == -2830) {
                key.label = key.label;
                continue;
            }
        }

        // Redraws all keys with the new board.
        this.keyboardView.invalidateAllKeys();
    }


	public static boolean autoAdd = true;
	/**
	 * Built anew in each onStartInputView and read by SuggestionTask.
	 */
	BigramModel ngramModel;

	/**
	 * After a space, predicts next words from the bigram model, using the last word typed.
	 */
	class SuggestionTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The strip shows one blank entry while the prediction runs.
			ArrayList<String> candList = new ArrayList<String>();
			candList.add("");

			suggestionStrip.setAdapter(KeyboardSettings.createCandidateAdapter(
					getApplicationContext(), candList, themeSlot,
					suggestionStrip.getWidth()));

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String pred = "";
			// A local copy is padded below, so the typed word the UI thread reads stays as it is.
			String currentWord = AppleSimpleIME.this.currentWord;

			try {
				if (currentWord.equals("")) {
					return null;
				}

				// Padding example: "like" becomes "like  | ", which splits on single spaces into
				// ["like", "", "|"]; the previous word is "like" and the partial next word is "".
				currentWord = currentWord.trim();
				currentWord = currentWord + " ";
				currentWord = currentWord + " | ";
				// "<s>" tokens become "-s-", so they match the "-s-" checks below.
				currentWord = currentWord.replaceAll("<s>", "-s-");
				String[] list = currentWord.split(" ");
				String nextWordStart = list[list.length - 2];

				// Suggestions for the next word are the words that follow the
				// second-last token in the bigram model
				if (list.length >= 3) {

					String word = list[list.length - 3];

					// return the words following a particular word as a HashSet
					HashSet<String> set = ngramModel.getFollowingWords(word);
					// No followers gives an empty list.
					if (set == null) candidateList = new ArrayList<String>();

					if (set != null) {
						ArrayList<String> al = new ArrayList<String>();
						ArrayList<Integer> countList = new ArrayList<Integer>();

						al.addAll(set);

						keyMap = new HashMap<String, Integer>();

						// Each follower's bigram count is collected, and followers other than
						// "-s-" go into keyMap.
						for (String string : al) {
							countList.add(ngramModel.getBigramCount(word, string));

							if (!string.equals("-s-")) {
								keyMap.put(string,
										ngramModel.getBigramCount(word, string));
							}

						}

						// Picks the best follower for the partial next word using the counts.
						pred = SuggestionEngine.bestMatch(nextWordStart, al,
								countList);

						// candidateList becomes the followers sorted by frequency, whatever pred
						// is.
						candidateList = SuggestionEngine
								.sortByFrequency(keyMap);

						double editDis = SuggestionEngine
								.editDistance(nextWordStart, pred);

						// pred is dropped when its edit distance from the partial word exceeds 1.
						if (editDis > 1.0) {
							pred = "";

						}

					}
				}

				// After a "-s-" token pred is capitalised; an empty pred throws there and is
				// swallowed.
				if (list.length >= 3 && list[list.length - 3].compareTo("-s-") == 0) {
					// Capitalize the first letter of the prediction at a sentence start

					String first = pred.substring(0, 1).toUpperCase();
					String remain = pred.substring(1);

					pred = first + remain;

				}

			}

			catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {

				// Reads the outer currentWord, not the padded local copy.
				if(currentWord.equals(""))
				{
					currentWord = "";
					addWordLayout.setVisibility(View.GONE);
					mainMenuLayout.setVisibility(View.VISIBLE);
				}

				else if (candidateList.size() < 1 || candidateList == null) {
					currentWord = "";
					addWordLayout.setVisibility(View.GONE);
					mainMenuLayout.setVisibility(View.VISIBLE);

				} else {

					try {
						// Paired words are inserted only when the view enables extra words.
						if (keyboardView.isExtraWordsEnabled()) {

							for (int i = 0; i < ExtraWordTable.words.size(); i++) {
								String s = ExtraWordTable.words.get(i);

								if (candidateList.contains(s)
										|| candidateList.contains(s
												.toLowerCase())) {
									// The pair goes right after its key.
									int p = candidateList.indexOf(s);

									if (!(candidateList
											.contains(ExtraWordTable
													.correspWords.get(i)))) {
										candidateList.add(p + 1,
												ExtraWordTable.correspWords
														.get(i));

									}
								}
							}
						}

					} catch (Exception e) {

					}

					// The strip shows the frequency-sorted candidates.
					suggestionStrip.setAdapter(KeyboardSettings.createCandidateAdapter(
							getApplicationContext(), candidateList,
							themeSlot, suggestionStrip.getWidth()));

				}

			} catch (Exception e) {
				// Any failure hides the strip row and shows the menu row.
				currentWord = "";
				addWordLayout.setVisibility(View.GONE);
				mainMenuLayout.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(result);
		}

	}

}
