package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.voiceime.VoiceRecognitionTrigger;
import java.util.Map;

/**
 * This silences the lint check for calls newer than the minimum SDK across the whole class. Any
 * such call added here needs its own runtime version check, because lint will not report it.
 */
@SuppressLint("NewApi")
public class AppleSimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener,
        ActionListener {
    /**
     * These static fields are shared by every instance of the service and persist as long as the
     * class is loaded.
     */
    public static boolean keyboardVisible = true;
    public static InputMethodService serviceInstance;
    public static boolean isActive;
    private static boolean isInitialized;
    /**
     * There are twenty colours, indices 0 to 19. The array is public, static and mutable, so a
     * write through any reference changes the colour every reader sees, across all instances.
     */
    public static int[] colorPalette = { Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK,
            Color.WHITE, Color.BLACK, Color.BLACK, Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE, Color.WHITE,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE };
    /**
     * These are static like the flags above. The text starts empty rather than null, and the
     * first-input flag starts true.
     */
    static boolean firstInput = true;
    static String pendingText = "";
    private AppleMyKeypadKeyboardView keyboardView;
	/**
	 * Starts at 0, the first entry of whichever layout array is in use.
	 */
	int currentKeyboardIndex = 0;
	boolean isSymbolMode;
	boolean defaultLayout;
	boolean shiftLocked = false;
	boolean alternateLayoutAllowed;
	boolean isAutoCapitalize;
	String currentLanguage;
	public boolean isComposing = false;
	int candidateIndex = 0;
	adapters.TemplateStringAdapter suggestionAdapter;
	prediction.BigramModel ngramModel;
	View keyboardContainerView;
	View rootView;
	ListView candidateList;
	ListView suggestionList;
	RelativeLayout candidateContainer;
	LinearLayout keyboardLayout;
	boolean autoShiftPending = false;
	private AudioManager audioManager;
	private Map<Keyboard.Key, View> keyViewMap;
	static LinearLayout leftContainer;
	static LinearLayout rightContainer;
	static FrameLayout overlayFrame;
	boolean isEmojiOpen = false;
	private RelativeLayout emojiPanel;
	private RelativeLayout contentsLayout;
	private RelativeLayout secondaryContentsLayout;
	private KeyboardManager keyboardManager;
	private InputHandler inputHandler;
	RelativeLayout emojiLayout;
	private RelativeLayout artLayout;
	boolean inPopup = false;
	HorizontalListView suggestionStrip;
	boolean isShifted = false;
	boolean autoSpaceNeeded = false;
	boolean isFirstShow = false;
	NinePatchDrawable keyPressedDrawable;
	NinePatchDrawable keyDrawable;
	Drawable keyBackgroundDrawable;
	Drawable backgroundDrawable;
	private VoiceRecognitionTrigger voiceTrigger;
	Drawable closeDrawable;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
	boolean inputViewCreated;

    // region Keyboard Layout Constants
	int[] engLayoutsDefault = new int[] {
			R.xml.eng_gap_default_querty,
			R.xml.eng_default_querty1,
			R.xml.eng_default_querty2
			};

	/**
	 * Keep all nine layout arrays the same length and order. The default, right and left sets
	 * differ only in entry 0. Entries 1 and 2 hold the same layouts in every set of one letter
	 * case. Adding a layout to one array without the matching position in the others gives the
	 * arrays different lengths.
	 */
	int[] capsLayoutsDefault = new int[] {
			R.xml.caps_eng_gap_default_querty,
			R.xml.caps_eng_default_querty1,
			R.xml.caps_eng_default_querty2
			};

    int[] capsOnLayoutsDefault = new int[] {
            R.xml.capson_eng_gap_default_querty,
            R.xml.capson_eng_default_querty1,
            R.xml.capson_eng_default_querty2
    };

    /**
     * The right-handed set follows the same rule: only entry 0 differs from the default and left
     * sets, and entries 1 and 2 repeat the default layouts.
     */
    int[] engLayoutsRight = new int[] {
            R.xml.eng_right_default_querty,
            R.xml.eng_default_querty1,
            R.xml.eng_default_querty2
    };
    int[] capsLayoutsRight = new int[] {
            R.xml.caps_eng_right_default_querty,
            R.xml.caps_eng_default_querty1,
            R.xml.caps_eng_default_querty2
    };

    int[] capsOnLayoutsRight = new int[] {
            R.xml.capson_eng_right_default_querty,
            R.xml.capson_eng_default_querty1,
            R.xml.capson_eng_default_querty2
    };


    /**
     * The left-handed set shares entries 1 and 2 with the default and right sets. Only the first
     * layout of each case changes with the side.
     */
    int[] engLayoutsLeft = new int[] {
            R.xml.eng_left_default_querty,
            R.xml.eng_default_querty1,
            R.xml.eng_default_querty2
    };
    int[] capsLayoutsLeft = new int[] {
            R.xml.caps_eng_left_default_querty,
            R.xml.caps_eng_default_querty1,
            R.xml.caps_eng_default_querty2
    };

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
     * The space key table repeats one named drawable in all twelve positions.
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
	 * The menu, emoji, search and close press tables vary by position, ten to one hundred and
	 * twenty in steps of ten. The art and gif tables repeat one drawable. All press and background
	 * tables have twelve entries, so the same position stays in range for each of them.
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
     * Every position holds the same drawable, so the position chosen makes no difference to the
     * art press image.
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
    Drawable hoverDrawable;
	Drawable highlightDrawable;


    NinePatchDrawable menuPressedDrawable;
    NinePatchDrawable emojiPressedDrawable;
    NinePatchDrawable artPressedDrawable;
    NinePatchDrawable gifPressedDrawable;
    NinePatchDrawable searchPressedDrawable;
    NinePatchDrawable closePressedDrawable;
    NinePatchDrawable menuHoverBackground;
    NinePatchDrawable searchHoverBackground;
    NinePatchDrawable artHoverBackground;
    boolean busy;
	Drawable keyIconSpace;
	Drawable closeHoverBackground;
    ImageButton actionButton;
	boolean closeTinted;
	ListView historyList;
	boolean backgroundSupported;
	ImageButton closeButton;
	ImageButton menuButton;

}
