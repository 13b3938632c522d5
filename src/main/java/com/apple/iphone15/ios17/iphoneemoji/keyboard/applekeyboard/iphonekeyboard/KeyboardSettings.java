/*
 * Holds process-wide static state. load copies the saved preferences into fields, several of them
 * under two names, and the home, boot and keyboard-setup paths all call it. The other helpers
 * share one storage folder: getStorageDir picks it, writeThemeImage copies a built-in theme image
 * into it, and the photo screen places its file there. findWords scans the in-memory word lists
 * for completions.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;

import com.manager.ad_preferences.AllPreferenceKeys;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

import adapters.HintSuggestionAdapter;
import adapters.LanguageAdapter;

/**
 * The app's settings, shared by the keyboard and the screens. load reads the saved ones from the
 * AllPreferenceKeys.PREF_KEY file, under the keys the screens write. Where the keyboard and a
 * screen name one setting differently, load gives both names the saved value.
 */
public class KeyboardSettings {
    /** SharedPreferences.apply and AsyncTask.THREAD_POOL_EXECUTOR exist from API 11 on. */
    public static boolean useApply = Build.VERSION.SDK_INT >= 11;

    // Storage: dataDir holds dictionaries/, themeFolderPath the downloaded theme packs.
    public static String dataDir, themeFolderPath, sdPath;
    public static int screenWidth, screenHeight;

    // General tab: "capsEnable", "prevEnable", "suggestionEnable".
    public static boolean capsEnabled = true, previewEnabled = true, suggestionEnabled = true;
    // General tab's extra option: "thirdOptionEnable".
    public static boolean thirdOptionEnabled;
    /**
     * load does not read these, so they keep these defaults unless another class assigns them.
     */
    public static boolean soundEnabled = true, keyVibrationEnabled = true;
    /** Volume for AudioManager.playSoundEffect; -1 is the system's key click volume, 0 is silent. */
    public static int soundVolume = -1;

    // Display tab, heights in px, -1 = unset: "keyboardHeight", "keyboardHeightLand" (the keyboard
    // reads them as portraitHeight, landscapeHeight), "progressDefault", "progressDefaultLand".
    public static int keyboardHeight = -1, keyboardHeightLand = -1, portraitHeight = -1, landscapeHeight = -1;
    /**
     * load defaults heightProgress to 25 and heightProgressLand to 50 when nothing is saved.
     */
    public static int heightProgress, heightProgressLand, defaultLandscapeHeight;
    /** Suggestion text size in sp, 10 to 19: "suggetiontextsize". */
    public static int suggestionTextSize = 14;
    /** "isAndroidEmoji" (androidEmojiEnabled in the keyboard) and "emojisupport" (systemEmojiSupported). */
    public static boolean isAndroidEmoji, androidEmojiEnabled, emojiSupported = Build.VERSION.SDK_INT >= 19, systemEmojiSupported;

    // Colours: "textColorCode" (iconColor in the keyboard), "hintColorCode", "isColorCodeChange"
    // (tintIcons in the keyboard). The default is the text colour of the default theme.
    public static int defaultTextColor = 0xFF562C00;
    /**
     * load sets textColor and iconColor together from one key, while hintColor has its own key.
     */
    public static int textColor = defaultTextColor, iconColor = defaultTextColor, hintColor = defaultTextColor;
    /**
     * colorCodeChanged decides whether the keyboard view's refreshTheme replaces the theme's text
     * colour with textColor.
     */
    public static boolean colorCodeChanged, tintIcons;
    /** The background colour shown where portraitUseColor or landscapeUseColor is set. */
    public static int backgroundColor;

    // Theme: "KeyTrans" (keyAlpha), "transparentTopbg" (topBarAlpha), 255 = opaque.
    public static int keyTransparency = 255, keyAlpha = 255, topBackgroundTransparency = 255, topBarAlpha = 255;
    public static boolean onlineThemeSelected, staticThemeSelected, isSelectedAll, disableSelectAll, themeOverride;
    /** The applied theme pack folder ("onlineSelectedPackageName") and its theme number ("onlineSelectedThemeNo"). */
    public static String onlineThemeDir;
    public static int onlineThemeNumber, themePosition, folderNumber, selectedFolderPosition, themeState;

    // Own photo or colour as background: "isPhotoSet", "isLandScapePhotoSet",
    // "ispotraitbgcolorchange" (portraitUseColor), "islandscapebgcolorchange" (landscapeUseColor).
    public static boolean portraitPhotoSet, landscapePhotoSet, portraitBgColorChanged, landscapeBgColorChanged;
    public static boolean portraitUseColor, landscapeUseColor, cropPending;
    public static int portraitCropHeight = -1, landscapeCropWidth = -1;

    // Fonts: "CurrFontStyle" indexes fontPaths; position 0 is the system font. The fonts that the
    // Fonts screen names from position 5 on are not on this machine: they share the book font.
    public static int selectedFontIndex, fontSelectionState;
    /**
     * Index 0 is null and never opened, because refreshTheme treats index 0 as Typeface.DEFAULT.
     * Entries 1 to 4 lie under fonts/, and the rest sit at the asset root.
     */
    public static String[] fontPaths = {null, "fonts/Serif-Regular.ttf", "fonts/Serif-Bold.ttf",
            "fonts/Serif-Italic.ttf", "fonts/Serif-BoldItalic.ttf", "book.otf", "book.otf", "book.otf", "book.otf",
            "book.otf", "book.otf", "book.otf", "book.otf", "book.otf", "book.otf", "book.otf", "book.otf", "book.otf",
            "book.otf", "book.otf", "book.otf", "book.otf", "book.otf", "book.otf", "book.otf", "book.otf", "book.otf",
            "book.otf", "book.otf", "book.otf", "book.otf", "book.otf", "book.otf"};

    // Languages: "SelectedLanguages" (JSON array of "name.position"), "CurrLang" (languagePosition, the
    // language position 0..51), "flg_lang_change" (layoutFamily, the layout family 0..4),
    // "SelectLang" (index into selectedLanguages), "SelectLangName" (the current language's name).
    public static final ArrayList<String> selectedLanguages = new ArrayList<String>();
    public static int languagePosition, layoutFamily, currentLanguageIndex;
    public static String selectedLanguageName = "English";
    /**
     * Built by refresh and null until then, a case onLanguagesChanged checks for.
     */
    public static LanguageAdapter languageAdapter;

    // Words: the word list of the current dictionary, contacts and user dictionary words, and the
    // saved templates ("templates").
    public static final ArrayList<String> dictionaryWords = new ArrayList<String>();
    public static final ArrayList<String> userWords = new ArrayList<String>();
    public static final ArrayList<String> savedTemplates = new ArrayList<String>();
    public static boolean isDictionaryLoaded;
    /**
     * The keyboard view empties and rebuilds typedWord on every touch.
     */
    public static String pendingText = "", typedWord = "";

    // Keyboard state.
    public static int lastKeyCode, pressedKeyCode, panelPage, hintMode;
    /**
     * The keyboard view's touch handling writes suppressCommit and suggestPending.
     */
    public static boolean shiftLatched, capsLock, keyTyped, skipNextKey, suppressCommit, suggestPending, modeSwitched;
    public static boolean layoutChanged, isSearchOpen, newInput, popupDismissed, editorVisible, showKeyboard = true, showDivider = true;
    /**
     * Private, set only through applyKeyboardHeight and read by createCandidateAdapter, so the
     * strip gets height 0 if no height was applied first.
     */
    private static int suggestionBarHeight;

    // Screens, setup and reminders. The photo reminder repeats every five minutes until it has
    // been shown once ("fiveMinNoti"), then daily from seven days after the photo was set
    // ("CurrentMiliSeconds"); after each notification the next is a day later ("tomorrowMili").
    public static boolean homeStarted, isSplashLaunched, keyboardInitialized, permissionGranted;
    public static boolean photoNotificationEnabled = true, notificationEnabled = true, isFiveMinuteReminder = true, notificationShown;
    /**
     * Five minutes and seven days in milliseconds: 300000 and 604800000.
     */
    public static long reminderInterval = 5 * 60 * 1000L, reminderDelay = 7 * 24 * 60 * 60 * 1000L, reminderStartTime;
    /**
     * One day: 86400000 ms.
     */
    public static long notificationDelay = 24 * 60 * 60 * 1000L, nextNotificationTime;
    /**
     * 10:00:00 as hour, minute and second, with minute and second defaulting to 0.
     */
    public static int reminderHour = 10, reminderMinute, reminderSecond;
    public static int photoNotificationId = 1, setKeyboardNotificationId = 2;
    /**
     * A daemon timer, so its thread never keeps the process alive. It is created when the class
     * loads.
     */
    public static Timer keyboardTimer = new Timer(true);

    /**
     * Each call re-reads every key it covers, overwriting in-memory values that were never saved.
     */
    public static void load(Context c) {
        SharedPreferences p = c.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        // Recomputed on each load, so it follows external storage becoming available or not.
        dataDir = getStorageDir(c);
        themeFolderPath = dataDir + "/themes/";
        capsEnabled = p.getBoolean("capsEnable", true);
        previewEnabled = p.getBoolean("prevEnable", true);
        suggestionEnabled = p.getBoolean("suggestionEnable", true);
        thirdOptionEnabled = p.getBoolean("thirdOptionEnable", false);
        // The chained assignment gives the keyboard's name and the screen's name the same saved
        // value, and -1 means no height was ever saved.
        portraitHeight = keyboardHeight = p.getInt("keyboardHeight", -1);
        landscapeHeight = keyboardHeightLand = p.getInt("keyboardHeightLand", -1);
        heightProgress = p.getInt("progressDefault", 25);
        heightProgressLand = p.getInt("progressDefaultLand", 50);
        // The current field value is the default, so an unsaved size keeps 14 or whatever was set
        // before.
        suggestionTextSize = p.getInt("suggetiontextsize", suggestionTextSize);
        androidEmojiEnabled = isAndroidEmoji = p.getBoolean("isAndroidEmoji", false);
        // When nothing is saved this defaults to true on API 19 and above.
        systemEmojiSupported = emojiSupported = p.getBoolean("emojisupport", Build.VERSION.SDK_INT >= 19);
        iconColor = textColor = p.getInt("textColorCode", defaultTextColor);
        hintColor = p.getInt("hintColorCode", defaultTextColor);
        tintIcons = colorCodeChanged = p.getBoolean("isColorCodeChange", false);
        keyAlpha = keyTransparency = p.getInt("KeyTrans", 255);
        topBarAlpha = topBackgroundTransparency = p.getInt("transparentTopbg", 255);
        portraitPhotoSet = p.getBoolean("isPhotoSet", false);
        landscapePhotoSet = p.getBoolean("isLandScapePhotoSet", false);
        portraitUseColor = portraitBgColorChanged = p.getBoolean("ispotraitbgcolorchange", false);
        landscapeUseColor = landscapeBgColorChanged = p.getBoolean("islandscapebgcolorchange", false);
        onlineThemeSelected = p.getBoolean("onlineThemeSelected", false);
        onlineThemeDir = p.getString("onlineSelectedPackageName", null);
        onlineThemeNumber = p.getInt("onlineSelectedThemeNo", 0);
        staticThemeSelected = p.getBoolean("staticTheme", false);
        isSelectedAll = p.getBoolean("isSelectedAll", false);
        selectedFontIndex = p.getInt("CurrFontStyle", 0);
        languagePosition = p.getInt("CurrLang", 0);
        layoutFamily = p.getInt("flg_lang_change", 0);
        currentLanguageIndex = p.getInt("SelectLang", 0);
        selectedLanguageName = p.getString("SelectLangName", "English");
        // Cleared first so repeated loads do not duplicate entries. Malformed JSON leaves only the
        // entries read before the error, or none.
        selectedLanguages.clear();
        try {
            JSONArray saved = new JSONArray(p.getString("SelectedLanguages", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                selectedLanguages.add(saved.getString(i));
            }
        } catch (JSONException e) {
        }
        savedTemplates.clear();
        // The saved value is a set, so template order is not kept and duplicates cannot occur.
        savedTemplates.addAll(p.getStringSet("templates", new HashSet<String>()));
        // The flag is inverted: once "fiveMinNoti" is saved as true, the five-minute reminder is
        // off.
        isFiveMinuteReminder = !p.getBoolean("fiveMinNoti", false);
        // With no saved value, the reminder start defaults to the moment of this load.
        reminderStartTime = p.getLong("CurrentMiliSeconds", System.currentTimeMillis());
        nextNotificationTime = p.getLong("tomorrowMili", 0);
        keyboardInitialized = true;
    }

    /** Start-up load of the home screen. */
    public static void init(Context c) {
        load(c);
    }

    /** Start-up load of the boot screen. */
    public static void loadSettings(Context c) {
        load(c);
    }

    /** Reads the settings again, e.g. when the keyboard setup screen is left. */
    public static void updateKeyboardState(Context c) {
        load(c);
    }

    /** Builds the keyboard's language list over selectedLanguages. */
    public static void refresh(Context c) {
        // The selectedLanguages list object itself is passed, not a copy.
        languageAdapter = new LanguageAdapter(c, selectedLanguages);
    }

    /** Shows a changed selectedLanguages in the keyboard's language list. */
    public static void onLanguagesChanged(Context c) {
        if (languageAdapter != null) {
            languageAdapter.notifyDataSetChanged();
        }
    }

    public static void saveSelectedLanguages(Context c) {
        SharedPreferences.Editor editor = c.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).edit();
        // Saved in the same JSON array form that load parses back.
        editor.putString("SelectedLanguages", new JSONArray(selectedLanguages).toString());
        // apply writes in the background, while commit blocks until the write is done.
        if (useApply) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /** The app's own storage root: its external files dir, or its files dir when there is none. */
    public static String getStorageDir(Context c) {
        // getExternalFilesDir returns null when shared storage is unavailable, which triggers the
        // internal fallback.
        File dir = c.getExternalFilesDir(null);
        if (dir == null) {
            dir = c.getFilesDir();
        }
        // Creates the folder if it is missing and does nothing when it already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The folder of the keyboard backgrounds keyboard_image.png and keyboard_image_land.png. */
    public static String getImageDir(Context c) {
        // This is the same folder as getStorageDir, so the photo file and the theme images sit
        // side by side.
        return getStorageDir(c);
    }

    public static String getImageDirectory(Context c) {
        return getImageDir(c);
    }

    public static int getScreenWidth(Context c) {
        return c.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context c, float dp) {
        // The result is truncated: 25 dp at density 1.5 gives 37.5, returned as 37.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }

    public static int dpToPxInt(Context c, int dp) {
        return dpToPx(c, dp);
    }

    /** Keeps the height of the bar above the keys, given in dp, for the suggestion strip. */
    public static void applyKeyboardHeight(Context c, int barDp) {
        // Converted once here, so 40 dp at density 2 is stored as 80 px.
        suggestionBarHeight = dpToPx(c, barDp);
    }

    public static HintSuggestionAdapter createCandidateAdapter(Context c, ArrayList<String> words, int themePos, int width) {
        // The strip height comes from the last applyKeyboardHeight call, or 0 before any.
        return new HintSuggestionAdapter(c, words, width, suggestionBarHeight);
    }

    /** Built-in theme pos on both keyboard backgrounds. */
    public static void applyTheme(Context c, int pos) {
        // Portrait first, then landscape. Each writes its own file and catches its own errors, so
        // one failing does not stop the other.
        applyPortraitTheme(c, pos);
        applyLandscapeTheme(c, pos);
    }

    public static void createKeyboardImage(Context c, int pos) {
        applyTheme(c, pos);
    }

    public static void applyPortraitTheme(Context c, int pos) {
        writeThemeImage(c, pos, "keyboard_image.png");
    }

    public static void applyLandscapeTheme(Context c, int pos) {
        writeThemeImage(c, pos, "keyboard_image_land.png");
    }

    /** The background of the current built-in theme ("tmpPos") in place of an own photo. */
    public static void restorePortraitBackground(Context c) {
        // "tmpPos" defaults to 0, the first folder listed under albums.
        applyPortraitTheme(c, c.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getInt("tmpPos", 0));
    }

    public static void restoreLandscapeBackground(Context c) {
        applyLandscapeTheme(c, c.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getInt("tmpPos", 0));
    }

    public static void restoreDefaultBackgrounds(Context c) {
        restorePortraitBackground(c);
        restoreLandscapeBackground(c);
    }

    /**
     * Copies the image of built-in theme pos to the image dir. The themes are the asset folders
     * listed as albums/<folder>.png, in list order; the image is the folder's first file.
     */
    private static void writeThemeImage(Context c, int pos, String name) {
        try {
            // Example: if albums lists "a.png" and "b.png", pos 1 selects folder "b". An
            // out-of-range pos throws here and is caught before the output is opened, so the
            // existing file stays as it was.
            String folder = c.getAssets().list("albums")[pos].replace(".png", "");
            InputStream in = c.getAssets().open(folder + "/" + c.getAssets().list(folder)[0]);
            // Overwrites any existing file of that name.
            OutputStream out = new FileOutputStream(new File(getImageDir(c), name));
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.close();
        } catch (Exception e) {
        }
    }

    /** After a photo reminder was shown: the five-minute reminder is done. */
    public static void resetNotificationState(Context c) {
        // This changes memory only and saves nothing, so the next load resets isFiveMinuteReminder
        // from "fiveMinNoti".
        notificationShown = true;
        isFiveMinuteReminder = false;
    }

    /** True when the class has a public method of that name, e.g. Vibrator.hasVibrator. */
    public static boolean checkFeature(Class<?> type, String methodName) {
        // getMethods includes inherited public methods, and parameter lists are ignored, so any
        // overload with that name counts.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /** False for the language positions whose script has no letter case (Arabic, Hindi, Thai, ...). */
    public static boolean shiftStateEnabled() {
        switch (languagePosition) {
            // The listed positions return false, and every other value, including out-of-range
            // ones, returns true.
            case 3: case 13: case 16: case 17: case 21: case 22: case 23: case 27: case 37: case 41: case 43: case 44: case 45:
                return false;
        }
        return true;
    }

    public static boolean isAutoCapsActive() {
        // Auto caps needs both the setting and a script that has letter case.
        return capsEnabled && shiftStateEnabled();
    }

    public static boolean isPredictionEnabled() {
        return suggestionEnabled;
    }

    /** Whether the editor's private IME options hold opt, prefixed with "pkg." when pkg is given. */
    public static boolean hasImeOption(String pkg, String opt, EditorInfo info) {
        if (info == null || info.privateImeOptions == null) {
            return false;
        }
        // Example: pkg "p" and opt "o" look for "p.o". Entries are trimmed, so "x, p.o" matches.
        String key = pkg == null ? opt : pkg + "." + opt;
        for (String option : info.privateImeOptions.split(",")) {
            if (option.trim().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** Dictionary and user words starting with word, in lower case. */
    public static ArrayList<String> lookupWords(String word) {
        // An empty end matches every word, which makes this a plain prefix search.
        return findWords(word.toLowerCase(), "");
    }

    /** Dictionary and user words starting with first and ending with last, in lower case. */
    public static ArrayList<String> getCandidates(String first, String last) {
        return findWords(first.toLowerCase(), last.toLowerCase());
    }

    private static ArrayList<String> findWords(String start, String end) {
        // Dictionary matches come first, then user words, and a word in both lists appears twice.
        ArrayList<String> found = new ArrayList<String>();
        addMatches(found, dictionaryWords, start, end);
        addMatches(found, userWords, start, end);
        return found;
    }

    private static void addMatches(List<String> found, List<String> words, String start, String end) {
        for (String word : words) {
            // Matching ignores case: "Paris" matches start "par" and is returned as "paris".
            String lower = word.toLowerCase();
            if (lower.startsWith(start) && lower.endsWith(end)) {
                found.add(lower);
            }
        }
    }
}
