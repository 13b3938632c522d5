package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.voiceime.VoiceRecognitionTrigger;
import com.manager.ad_preferences.AllPreferenceKeys;
import ninepatch.NinePatchLoader;
import java.util.HashMap;
import java.util.Map;

/**
 * Input method service that inflates a themed keyboard with a top bar and forwards key events to
 * itself. It also receives shake callbacks. Themes come either from built-in resources indexed by
 * candidateIndex or from image files in an online theme folder.
 */
@SuppressLint("NewApi")
public class AppleSimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, ShakeListener {
    public static boolean isKeyboardEnabled = true;
    public static boolean isPopupShowing;
    private static boolean isSymbolsShown;
    /**
     * There are 20 entries, but only indexes 0..11 are ever reached, because candidateIndex also
     * indexes the 12-entry id arrays below. As ints, -16777216 is 0xFF000000 and -1 is 0xFFFFFFFF.
     */
    public static int[] themeTextColors = {-16777216, -16777216, -1, -1, -16777216, -16777216, -1, -16777216, -16777216, -16777216,
            -1, -16777216, -1, -1, -1, -1, -1, -1, -1, -1};
    static boolean capitalizeNext = true;
    static String lastTypedText = "";
    NinePatchDrawable artPressedDrawable;
    LinearLayout keyboardLayout;
    private VoiceRecognitionTrigger voiceTrigger;
    private AppleMyKeypadKeyboardView keyboardView;
    private Map<Keyboard.Key, View> keyViewMap;
    NinePatchDrawable keyDrawable;
    boolean isAutoCapitalize;
    boolean closeTinted;
    boolean alternateLayoutAllowed;
    private RelativeLayout contentsLayout;
    private RelativeLayout contents1Layout;
    NinePatchDrawable emojiPressBackground;
    NinePatchDrawable gifPressBackground;
    NinePatchDrawable backgroundDrawable2;
    NinePatchDrawable artPressBackground;
    ImageButton actionButton;
    ImageButton closeButton;
    private RelativeLayout emojiLayout2;
    ImageButton closeButton2;
    NinePatchDrawable closePressBackground;
    boolean defaultLayout;
    Drawable hoverDrawable;
    Drawable keyBackgroundDrawable;
    NinePatchDrawable menuHoverBackground;
    Drawable keyIconSpace;
    Drawable highlightDrawable;
    boolean backgroundSupported;
    View rootView;
    boolean isCandidateShown;
    SharedPreferences prefs;
    NinePatchDrawable searchHoverBackground;
    NinePatchDrawable artHoverBackground;
    Drawable closeHoverBackground;
    Drawable closeDrawable;
    SharedPreferences.Editor prefsEditor;
    Drawable backgroundDrawable;
    NinePatchDrawable keyPressedDrawable;
    public boolean isComposing2 = false;
    int candidateIndex = 0;
    boolean inPopup = false;
    boolean isComposing3 = false;
    boolean autoSpaceNeeded = false;
    boolean isFirstShow = false;
    /**
     * Each per-theme id array has 12 entries, one per theme position. Position i must mean the
     * same theme in every array, because they are all read with the same candidateIndex.
     */
    private int[] keyBackgroundIdsA = new int[]{
            2131230850, 2131230850, 2131230850, 2131230850, 2131230850,
            2131230850, 2131230850, 2131230850, 2131230850, 2131230850,
            2131230850, 2131230850
    };
    private int[] keyBackgroundIdsB = new int[]{
            2131230868, 2131230868, 2131230868, 2131230868, 2131230868,
            2131230868, 2131230868, 2131230868, 2131230868, 2131230868,
            2131230868, 2131230868
    };
    private int[] keyIconIds = new int[]{
            2131230857, 2131230857, 2131230857, 2131230857, 2131230857,
            2131230857, 2131230857, 2131230857, 2131230857, 2131230857,
            2131230857, 2131230857
    };
    private int[] keyIconIdsTertiary = new int[]{
            2131230863, 2131230863, 2131230863, 2131230863, 2131230863,
            2131230863, 2131230863, 2131230863, 2131230863, 2131230863,
            2131230863, 2131230863
    };
    private int[] emojiResIds = new int[]{
            2131230865, 2131230865, 2131230865, 2131230865, 2131230865,
            2131230865, 2131230865, 2131230865, 2131230865, 2131230865,
            2131230865, 2131230865
    };
    /**
     * The entries are not in ascending id order. Reordering them changes which theme position gets
     * which drawable.
     */
    private int[] emojiIconIds = new int[]{
            2131232046, 2131232050, 2131232051, 2131232052,
            2131232053, 2131232054, 2131232055, 2131232056,
            2131232057, 2131232047, 2131232048, 2131232049
    };
    private int[] emojiIconIdsAlt = new int[]{
            2131232058, 2131232062, 2131232063, 2131232064,
            2131232065, 2131232066, 2131232067, 2131232068,
            2131232069, 2131232059, 2131232060, 2131232061
    };
    private int[] emojiIconIds2 = new int[]{
            2131232192, 2131232196, 2131232197, 2131232198,
            2131232199, 2131232200, 2131232201, 2131232202,
            2131232203, 2131232193, 2131232194, 2131232195
    };
    /**
     * Theme 0's value applies until onCreateInputView picks the chosen theme or the online icon
     * color.
     */
    int backgroundColor = AppleSimpleIME.themeTextColors[0];
    View.OnClickListener clickListener;
    String currentText;
    boolean isComposing;
    boolean handlingSuggestion;
    private ScaledKeyboard currentKeyboard;

    @Override
    public boolean onEvaluateInputViewShown() {
        // rootView is null until the first onCreateInputView, so nothing is touched before the
        // views exist. The background is reapplied on every evaluation, so orientation and setting
        // changes show without recreating the view.
        if (this.rootView != null) {
            // A value of 1 matches Configuration.ORIENTATION_PORTRAIT; any other orientation takes
            // the landscape branch.
            if (getResources().getConfiguration().orientation == 1) {
                if (KeyboardSettings.portraitUseColor) {
                    this.contentsLayout.setBackgroundColor(KeyboardSettings.backgroundColor);
                } else {
                    final Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(KeyboardSettings.getImageDir(this.getApplicationContext()) + "/" + "keyboard_image" + ".png"));
                    // decodeFile returns null for a missing or unreadable file, and the previous
                    // background is then kept.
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
        // All per-session typing state is reset here, because the service recreates its input view
        // without being recreated itself.
        this.isComposing2 = false;
        this.isFirstShow = false;
        KeyboardSettings.load(this);
        if (Build.VERSION.SDK_INT >= 16) {
            this.backgroundSupported = true;
        }
        // The word list is static, so it is loaded only while it is still empty, not on every view
        // creation.
        if (KeyboardSettings.dictionaryWords.size() < 1) {
            this.loadDictionary();
        }
        this.prepareInput();
        AppleSimpleIME.capitalizeNext = true;
        // The chained assignment sets both KeyboardSettings.capsLock and defaultLayout to false.
        this.defaultLayout = (KeyboardSettings.capsLock = false);
        this.isAutoCapitalize = false;
        this.closeTinted = false;
        this.alternateLayoutAllowed = false;
        this.autoSpaceNeeded = false;
        AppleSimpleIME.isSymbolsShown = false;
        this.isComposing3 = false;
        this.isCandidateShown = false;
        this.currentText = "";
        KeyboardSettings.newInput = true;
        AppleSimpleIME.lastTypedText = "";
        this.isComposing = false;
        this.resetComposing();
        // The prefs and editor are created once and reused by later calls, including the fallback
        // recursion below.
        if (this.prefs == null) {
            this.prefsEditor = (this.prefs = this.getApplicationContext().getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0)).edit();
        }
        // This is reread from prefs on every creation, so a value written by the fallback branch
        // takes effect on the next pass.
        KeyboardSettings.onlineThemeSelected = this.prefs.getBoolean("onlineThemeSelected", false);
        this.rootView = this.getLayoutInflater().inflate(R.layout.mykeypad_green10, null);
        final LinearLayout linearLayout = (LinearLayout) this.rootView.findViewById(R.id.llTopBg);
        final ImageButton imageButton = (ImageButton) this.rootView.findViewById(R.id.btnTheme);
        imageButton.setOnClickListener(this.clickListener);
        this.closeButton2 = (ImageButton) this.rootView.findViewById(R.id.closeImeButton);
        this.actionButton = (ImageButton) this.rootView.findViewById(R.id.btn_emoji);
        this.closeButton = (ImageButton) this.rootView.findViewById(R.id.btn_Search);
        this.emojiLayout2 = (RelativeLayout) this.rootView.findViewById(R.id.emojiLayout);
        this.initTopBar();
        Log.d("main", "onlineThemeSelected: " + KeyboardSettings.onlineThemeSelected);
        if (!KeyboardSettings.onlineThemeSelected) {
            final int themeNo = this.prefs.getInt("theme_no", 0);
            // The assignment inside the expression stores folderPosition + 1 in
            // KeyboardSettings.folderNumber. For example, a folderPosition of 0 stores folder 1.
            if (Integer.parseInt(new StringBuilder().append(KeyboardSettings.folderNumber = this.prefs.getInt("folderPosition", 0) + 1).append(themeNo).toString()) < 10) {

            }
            // tmpPos must be in 0..11; any other value makes the array reads below throw
            // ArrayIndexOutOfBoundsException.
            this.candidateIndex = (KeyboardSettings.themePosition = this.prefs.getInt("tmpPos", 0));
            this.getResources().getDrawable(this.keyIconIdsTertiary[this.candidateIndex]);
            this.getResources().getDrawable(this.emojiResIds[this.candidateIndex]);
            this.getResources().getDrawable(this.keyBackgroundIdsB[this.candidateIndex]);
            this.getResources().getDrawable(this.keyIconIdsSecondary[this.candidateIndex]);
            this.getResources().getDrawable(this.keyIconIds[this.candidateIndex]);
            this.getResources().getDrawable(this.keyBackgroundIdsA[this.candidateIndex]);
            this.backgroundDrawable = this.getResources().getDrawable(this.menuPressDrawables[this.candidateIndex]);
            this.closeDrawable = this.getResources().getDrawable(this.emojiPressDrawables[this.candidateIndex]);
            this.getResources().getDrawable(this.artPressDrawables[this.candidateIndex]);
            this.keyBackgroundDrawable = this.getResources().getDrawable(this.gifPressDrawables[this.candidateIndex]);
            this.closeHoverBackground = this.getResources().getDrawable(this.searchPressDrawables[this.candidateIndex]);
            this.hoverDrawable = this.getResources().getDrawable(this.closePressDrawables[this.candidateIndex]);
            this.keyIconSpace = this.getResources().getDrawable(this.topBackgroundDrawables[this.candidateIndex]);
            // Alpha is applied before the drawable is set as the top bar background, so the bar
            // shows with KeyboardSettings.topBarAlpha.
            this.keyIconSpace.setAlpha(KeyboardSettings.topBarAlpha);
            // backgroundSupported is true only on API 16 and later, where View.setBackground
            // exists. Older versions fall back to setBackgroundDrawable.
            if (this.backgroundSupported) {
                linearLayout.setBackground(this.keyIconSpace);
            } else {
                linearLayout.setBackgroundDrawable(this.keyIconSpace);
            }
            this.backgroundColor = AppleSimpleIME.themeTextColors[this.candidateIndex];
            // These casts need nine-patch resources at the selected positions; any other drawable
            // type throws ClassCastException.
            this.keyPressedDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.emojiIconIds[this.candidateIndex]);
            this.emojiPressBackground = (NinePatchDrawable) this.getResources().getDrawable(this.emojiIconIdsAlt[this.candidateIndex]);
            this.artPressBackground = (NinePatchDrawable) this.getResources().getDrawable(this.keyIconIdsTertiary[this.candidateIndex]);
            this.gifPressBackground = (NinePatchDrawable) this.getResources().getDrawable(this.emojiResIds[this.candidateIndex]);
            this.menuHoverBackground = (NinePatchDrawable) this.getResources().getDrawable(this.keyBackgroundIdsB[this.candidateIndex]);
            this.closePressBackground = (NinePatchDrawable) this.getResources().getDrawable(this.keyBackgroundIdsA[this.candidateIndex]);
            this.keyDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.keyIconIds[this.candidateIndex]);
            this.highlightDrawable = this.getResources().getDrawable(this.emojiIconIds2[this.candidateIndex]);
            this.backgroundDrawable2 = (NinePatchDrawable) this.getResources().getDrawable(2131230823);
            this.artHoverBackground = (NinePatchDrawable) this.getResources().getDrawable(2131230822);
            this.artPressedDrawable = (NinePatchDrawable) this.getResources().getDrawable(2131230825);
            this.searchHoverBackground = (NinePatchDrawable) this.getResources().getDrawable(2131230824);
            if (KeyboardSettings.tintIcons) {
                // SRC_IN keeps each icon's alpha shape and replaces its colors with
                // KeyboardSettings.iconColor.
                this.hoverDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
                this.backgroundDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
                this.closeHoverBackground.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
                this.closeDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
                this.keyBackgroundDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.iconColor, PorterDuff.Mode.SRC_IN));
            }
            if (this.backgroundSupported) {
                imageButton.setBackground(this.backgroundDrawable);
                this.actionButton.setBackground(this.closeDrawable);
                this.closeButton.setBackground(this.closeHoverBackground);
                this.closeButton2.setBackground(this.hoverDrawable);
            } else {
                imageButton.setBackgroundDrawable(this.backgroundDrawable);
                this.actionButton.setBackgroundDrawable(this.closeDrawable);
                this.closeButton.setBackgroundDrawable(this.closeHoverBackground);
                this.closeButton2.setBackgroundDrawable(this.hoverDrawable);
            }
        } else {
            final String onlineDir = KeyboardSettings.onlineThemeDir;
            final int themeNumber = KeyboardSettings.onlineThemeNumber;
            try {
                String keyPressedPath;
                String keyUnpressedPath;
                String popupPath;
                // Online theme key images are picked from the folder matching the screen density
                if (this.getResources().getDisplayMetrics().densityDpi == 120) {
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
                    // Densities not listed above fall back to the xhdpi folder. For example, a 400
                    // dpi screen uses drawable-xhdpi. The 120 dpi case shares the mdpi folder.
                    keyPressedPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-xhdpi/key_presed.9.png";
                    keyUnpressedPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-xhdpi/key_unpresed.9.png";
                    popupPath = onlineDir + "/theme" + themeNumber + "/" + "drawable-xhdpi/popup_bg.9.png";
                }
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 keeps the full alpha channel of the theme images.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                this.keyPressedDrawable = NinePatchLoader.createDrawable(this.getResources(), BitmapFactory.decodeFile(keyPressedPath, options), null);
                this.emojiPressBackground = NinePatchLoader.createDrawable(this.getResources(), BitmapFactory.decodeFile(keyUnpressedPath, options), null);
                // Online themes supply only the pressed, unpressed and popup images. The remaining
                // key backgrounds always come from built-in theme 0.
                this.artPressBackground = (NinePatchDrawable) this.getResources().getDrawable(this.keyIconIdsTertiary[0]);
                this.gifPressBackground = (NinePatchDrawable) this.getResources().getDrawable(this.emojiResIds[0]);
                this.menuHoverBackground = (NinePatchDrawable) this.getResources().getDrawable(this.keyBackgroundIdsB[0]);
                this.closePressBackground = (NinePatchDrawable) this.getResources().getDrawable(this.keyBackgroundIdsA[0]);
                this.keyDrawable = (NinePatchDrawable) this.getResources().getDrawable(this.keyIconIds[0]);
                // Online themes take their key text color from iconColor instead of
                // themeTextColors.
                this.backgroundColor = KeyboardSettings.iconColor;
                this.highlightDrawable = NinePatchLoader.createDrawable(this.getResources(), BitmapFactory.decodeFile(popupPath, options), null);
                this.backgroundDrawable2 = (NinePatchDrawable) this.getResources().getDrawable(2131230823);
                this.artHoverBackground = (NinePatchDrawable) this.getResources().getDrawable(2131230822);
                this.artPressedDrawable = (NinePatchDrawable) this.getResources().getDrawable(2131230825);
                this.searchHoverBackground = (NinePatchDrawable) this.getResources().getDrawable(2131230824);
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
                final StateListDrawable menuStates = new StateListDrawable();
                // The negated attribute means "not pressed". The pressed state is added first
                // because a StateListDrawable uses the first state that matches.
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
                // If top_bg.png is missing, createFromPath returns null and setAlpha throws.
                // Control then moves to the fallback in the catch block.
                this.keyIconSpace = Drawable.createFromPath(onlineDir + "/theme" + themeNumber + "/" + "top_bg.png");
                this.keyIconSpace.setAlpha(KeyboardSettings.topBarAlpha);
                if (this.backgroundSupported) {
                    linearLayout.setBackground(this.keyIconSpace);
                    imageButton.setBackground(menuStates);
                    this.actionButton.setBackground(emojiStates);
                    this.closeButton.setBackground(searchStates);
                    this.closeButton2.setBackground(closeStates);
                } else {
                    linearLayout.setBackgroundDrawable(this.keyIconSpace);
                    imageButton.setBackgroundDrawable(menuStates);
                    this.actionButton.setBackgroundDrawable(emojiStates);
                    this.closeButton.setBackgroundDrawable(searchStates);
                    this.closeButton2.setBackgroundDrawable(closeStates);
                }
            } catch (Exception ex) {
                // The online theme could not be loaded: fall back to the built-in default theme
                KeyboardSettings.onlineThemeSelected = false;
                // These writes reset the stored theme choice to built-in theme position 0. The
                // recursive call then reads the same prefs and takes the built-in branch.
                this.prefsEditor.putBoolean("onlineThemeSelected", false);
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
                // useApply is static, so once it is set it stays true for the life of the process.
                if (Build.VERSION.SDK_INT >= 11) {
                    KeyboardSettings.useApply = true;
                }
                if (KeyboardSettings.useApply) {
                    // apply updates the in-memory prefs at once and writes to disk later. The
                    // recursive call therefore already sees onlineThemeSelected as false. commit
                    // writes synchronously instead.
                    this.prefsEditor.apply();
                } else {
                    this.prefsEditor.commit();
                }
                // The inner call inflates and themes a fresh rootView. This call then continues
                // below using that new rootView, so the view finally returned is the one from the
                // inner pass.
                this.onCreateInputView();
            }
        }
        // The map is recreated with each view, so it never holds keys from an earlier keyboard.
        this.keyViewMap = new HashMap<Keyboard.Key, View>();
        this.handlingSuggestion = false;
        KeyboardSettings.refresh(this);
        this.inPopup = false;
        AppleSimpleIME.isPopupShowing = false;
        this.contentsLayout = (RelativeLayout) this.rootView.findViewById(R.id.contents);
        this.contents1Layout = (RelativeLayout) this.rootView.findViewById(R.id.contents1);
        this.keyboardView = (AppleMyKeypadKeyboardView) this.rootView.findViewById(R.id.keyboard);
        this.keyboardLayout = (LinearLayout) this.rootView.findViewById(R.id.keyboardly);
        this.initViews(this.rootView);
        this.setupKeyboard();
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
            // Only the first code of each key is checked. Turning it into a string and back leaves
            // the value unchanged.
            final int code = Integer.parseInt(new StringBuilder().append(key.codes[0]).append("").toString());
            // Here -1 matches Keyboard.KEYCODE_SHIFT and 32 is the space character.
            if (code == -978903 || code == -2264 || code == -1 || code == 32) {
                key.icon = null;
            } else if (code == -6003 || code == -6002 || code == -2831 || code == -2830) {
                key.label = key.label;
            } else {
                // -5 and -4 match Keyboard.KEYCODE_DELETE and KEYCODE_DONE. Their icons are
                // cleared as well, and every other code keeps its icon.
                if (code != -5) {
                    if (code != -4) {
                        continue;
                    }
                }
                key.icon = null;
            }
        }
        // keyAlpha is applied to the pressed and unpressed key backgrounds before the view
        // receives them.
        this.keyPressedDrawable.setAlpha(KeyboardSettings.keyAlpha);
        this.emojiPressBackground.setAlpha(KeyboardSettings.keyAlpha);
        // The theme drawables are handed over before setKeyboard, so the first layout and draw
        // already use them.
        this.keyboardView.setThemeDrawables(this.keyPressedDrawable, this.emojiPressBackground, this.backgroundColor, this.menuHoverBackground, this.artPressBackground, this.gifPressBackground, this.closePressBackground, this.keyDrawable, this.highlightDrawable, this.backgroundDrawable2, this.artHoverBackground, this.artPressedDrawable, this.searchHoverBackground);
        // An empty BitmapDrawable draws nothing, so the contentsLayout background set above shows
        // through the keys.
        this.keyboardView.setBackgroundDrawable(new BitmapDrawable());
        this.keyboardView.setKeyboard(this.currentKeyboard);
        this.keyboardView.setOnKeyboardActionListener(this);
        this.keyboardView.invalidate();
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The voice trigger may never have been created, so it is unregistered only when present.
        if (this.voiceTrigger != null) {
            this.voiceTrigger.unregister(this);
        }
        // The shake detector is stopped only if it is running, so a detector that never started is
        // left alone.
        if (ShakeDetector.isRunning()) {
            ShakeDetector.stop();
        }
        this.currentText = "";
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
    }


}
