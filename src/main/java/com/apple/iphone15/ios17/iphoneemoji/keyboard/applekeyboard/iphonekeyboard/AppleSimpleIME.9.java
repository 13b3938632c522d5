package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.voiceime.VoiceRecognitionTrigger;
import dictionary.BigramModel;
import dictionary.DictionaryLoadTask;
import emoji.InputHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import ui.touch.RepeatTouchListener;

// Input method service: key press and release handling, suggestion loading,
// and the input view start and stop callbacks.
@SuppressLint("NewApi")
public class AppleSimpleIME extends InputMethodService implements
        KeyboardView.OnKeyboardActionListener, ActionListener {
    /**
     * Static and shared across the service. It is cleared for password, email, URI, filter,
     * no-suggestion and auto-complete text fields, and for number fields, and it gates auto-shift
     * at input start.
     */
    public static boolean keyboardVisible = true;
    private RelativeLayout contentsLayout;
    private ScaledKeyboard currentKeyboard;
    private AppleMyKeypadKeyboardView keyboardView;
    private RelativeLayout emojiLayout2;
    private RelativeLayout artLayout;
    boolean autoSpaceNeeded = false;
    static LinearLayout suggestionView;
    static LinearLayout menuView;
    static FrameLayout candidateFrame;

    public static boolean isPreviewShown;
    String currentWord;
    int candidateIndex = 0;
    ArrayList<String> candidateList;
    adapters.TemplateStringAdapter suggestionAdapter;
    HorizontalListView suggestionStrip;
    static boolean firstInput = true;
    RelativeLayout candidateContainer;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    boolean emailMode;
    boolean emailLayoutActive;
    boolean numberMode;
    boolean inPopup = false;
    public static int[] colorPalette = new int[]{-16777216, -16777216, -1, -1,
            -16777216, -16777216, -1, -16777216, -16777216, -16777216, -1,
            -16777216, -1, -1, -1, -1, -1, -1, -1, -1};
    private int[] keyIconIds = new int[]{2131230857, 2131230857, 2131230857,
            2131230857, 2131230857, 2131230857, 2131230857, 2131230857,
            2131230857, 2131230857, 2131230857, 2131230857};
    Drawable highlightDrawable;
    boolean busy;
    BigramModel ngramModel;
    InputHelper inputHelper = null;
    private VoiceRecognitionTrigger voiceTrigger;
    boolean isSymbolMode;

    private int[] emojiIconIds2 = new int[]{2131232192, 2131232196, 2131232197,
            2131232198, 2131232199, 2131232200, 2131232201, 2131232202,
            2131232203, 2131232193, 2131232194, 2131232195};
    boolean isEmojiOpen = false;
    Drawable backgroundDrawable;
    /**
     * Static, so the accumulated composing text outlives a single field.
     */
    static String composingWord = "";
    public boolean isComposing2 = false;

    ImageButton closeButton;
    ImageButton actionButton;
    boolean isComposing3 = false;
    ListView suggestionList;
    String currentLanguage;
    boolean isIconed;
    int cursorPosition;
    boolean isComposing;
    String currentText;
    boolean autoShiftPending = false;
    boolean inputViewCreated;
    int currentKeyboardIndex = 0;
    int[] capsOnLayoutIds;
    int[] capsOn3KeyLayoutIds;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        // The back-key release is passed to the search screen only while that screen exists and
        // search is open.
        if (AppleSearchGoogleActivity.instance != null) {
            if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (msg.getAction() == KeyEvent.ACTION_DOWN
                        && msg.getRepeatCount() == 0) {
                    // a first key-down press does nothing here
                } else if (msg.getAction() == KeyEvent.ACTION_UP) {
                    if (KeyboardUtils.searchOpen) {
                        AppleSearchGoogleActivity.instance.onBackPressed();
                    }
                }
            }
        }
        // Any key release stops a running popup and clears currentText.
        if (PopupController.isRunning()) {
            PopupController.stop();
        }
        currentText = "";
        return super.onKeyUp(keyCode, msg);
    }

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

    class SuggestionLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The lookup is skipped for an empty word, so candidateList keeps its previous value
            // in that case.
            if (!currentWord.equals("")) {
                candidateList = KeyboardUtils.lookupWords(currentWord);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            try {
                if (!currentWord.equals("")) {
                    if (candidateList.size() >= 1) {
                        try {
                            // Membership is tested with the lowercased word. When the typed word
                            // is not a known candidate, it is offered first in quotes, for example
                            // "\"teh\"" ahead of the sorted matches.
                            if (candidateList.contains(currentWord.toLowerCase())) {
                                // Putting the list through a HashSet removes duplicates but loses
                                // their order. The sort that follows restores a fixed order before
                                // the strip is rebuilt.
                                HashSet<String> temp = new HashSet<String>();
                                temp.addAll(candidateList);
                                candidateList.clear();
                                candidateList.addAll(temp);
                                // The sort must run before the pair pass. Each paired value is
                                // placed right after its key's position in the sorted list.
                                Collections.sort(candidateList,
                                        new StringLengthComparator());
                                if (KeyboardUtils.isPredictionEnabled()) {
                                    int pairCount = SuggestionPairs.keys.size();
                                    for (int k = 0; k < pairCount; k++) {
                                        String testKey = SuggestionPairs.keys.get(k);
                                        // Each value is inserted only if it is missing, so a value
                                        // appears once. Indexes for later keys are found after
                                        // earlier insertions have shifted the list.
                                        if (candidateList.contains(testKey)) {
                                            // insert the paired word right after its key
                                            int idx = candidateList
                                                    .indexOf(testKey);
                                            String result = SuggestionPairs.values.get(k);
                                            if (!candidateList
                                                    .contains(result)) {
                                                candidateList.add(idx + 1,
                                                        SuggestionPairs.values.get(k));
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
                                candidateList.add(0, "\"" + currentWord + "\"");
                                suggestionStrip.setAdapter(KeyboardUtils
                                        .createSuggestionAdapter(
                                                getApplicationContext(),
                                                candidateList,
                                                AppleSimpleIME.this.candidateIndex,
                                                suggestionStrip.getWidth()));
                            }

                        } catch (Exception e) {
                            candidateList = null;
                        }
                        if (candidateList != null) {
                            suggestionStrip.setAdapter(KeyboardUtils.createSuggestionAdapter(getApplicationContext(), candidateList, AppleSimpleIME.this.candidateIndex,
                                    suggestionStrip.getWidth()));
                        }
                    } else if (candidateList.size() <= 0) {
                        candidateList = null;
                        candidateList = new ArrayList<String>();
                        candidateList.add(currentWord);
                        candidateList.add("Touch to add");
                        suggestionStrip.setAdapter(KeyboardUtils
                                .createSuggestionAdapter(getApplicationContext(), candidateList, AppleSimpleIME.this.candidateIndex, suggestionStrip
                                        .getWidth()));
                    }
                } else {
                    // With no current word, a single empty entry clears the strip instead of
                    // leaving stale suggestions.
                    ArrayList<String> l = new ArrayList<String>();
                    l.add("");
                    suggestionStrip.setAdapter(KeyboardUtils.createSuggestionAdapter(getApplicationContext(), l, AppleSimpleIME.this.candidateIndex,
                            suggestionStrip.getWidth()));
                }
            } catch (Exception e) {
                currentWord = "";
                suggestionView.setVisibility(View.GONE);
                menuView.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(param);
        }

        @Override
        protected void onPreExecute() {
            // A one-blank-entry adapter clears the strip while the lookup runs in the background.
            ArrayList<String> l = new ArrayList<String>();
            l.add("");
            suggestionStrip.setAdapter(KeyboardUtils.createSuggestionAdapter(getApplicationContext(), l, AppleSimpleIME.this.candidateIndex,
                    suggestionStrip.getWidth()));
            super.onPreExecute();

        }

    }

    @Override
    public void onPress(int keyCode) {
        KeyboardUtils.pressedKeyCode = keyCode;
        // The framework preview is always turned off. The custom preview is shown only when key
        // preview is enabled and firstInput is set.
        if (KeyboardUtils.keyPreview && firstInput) {
            keyboardView.setPreviewEnabled(false);
            keyboardView.showKeyPreview(keyCode, getCurrentInputConnection());
        } else
            keyboardView.setPreviewEnabled(false);
        if (KeyboardUtils.soundEnabled)
            playKeySound(keyCode);
        if (KeyboardUtils.longPressEnabled) {
            handleLongPress();
        }

    }

    @Override
    public void onRelease(int keyCode) {
        if (!emailMode) {
            if (keyboardView.keyState == 1 && keyboardView.autoCorrect) {
                // Corrects the typed word in the background and refreshes the suggestion strip.
                AsyncTask<Void, Void, String> nextKeyCorrectTask = new AsyncTask<Void, Void, String>() {
                    WordSuggester suggester;

                    @Override
                    protected String doInBackground(Void... voids) {
                        // Each key code is cast to a char, giving one-character strings from the
                        // last key and the pressed key.
                        String tmp = "" + (char) KeyboardUtils.lastKeyCode;
                        String tmp1 = "" + (char) KeyboardUtils.pressedKeyCode;
                        // An empty result means either no suggestion is pending or no candidates
                        // were found. onPostExecute then commits nothing.
                        if (KeyboardUtils.suggestPending) {
                            keyboardVisible = true;
                            ArrayList<String> res = KeyboardUtils.getCandidates(tmp1, tmp);
                            String[] nam = new String[res.size()];
                            nam = res.toArray(nam);
                            if (nam.length > 0) {
                                suggester = new WordSuggester(nam);
                                final String s = suggester.suggest(res,
                                        KeyboardUtils.typedWord.length(), KeyboardUtils.typedWord
                                                .toString().toLowerCase()
                                                .toCharArray());
                                currentWord = s;
                                candidateList = suggester.getSuggestions();
                                return currentWord;
                            } else {
                                return "";
                            }
                        } else {
                            return "";
                        }
                    }

                    @Override
                    protected void onPostExecute(String currentWord) {
                        try {
                            // suggestPending is rechecked on the UI thread. It is cleared at the
                            // end of this branch, so a finished request is handled only once.
                            if (KeyboardUtils.suggestPending) {
                                suggestionView.setVisibility(View.VISIBLE);
                                suggestionStrip.setVisibility(View.VISIBLE);
                                menuView.setVisibility(View.GONE);
                                if (currentWord.length() > 0) {
                                    if (KeyboardUtils.showSuggestions) {
                                        suggestionView.setVisibility(View.VISIBLE);
                                        menuView.setVisibility(View.GONE);
                                    }

                                    if (suggestionAdapter != null) {
                                        if (candidateFrame.getVisibility() == View.VISIBLE) {
                                            // composingWord is static, so it accumulates across
                                            // tasks. Words are joined with single spaces.
                                            composingWord = composingWord + " " + currentWord.trim();
                                            if (composingWord.length() > 0) {
                                                suggestionAdapter.getFilter().filter(
                                                        getLastSentence(AppleSimpleIME.this).trim());
                                            }
                                        }
                                    }
                                    // Reading up to Integer.MAX_VALUE characters checks whether
                                    // any text at all precedes the cursor. If it does, the word is
                                    // committed with a leading space so it does not join the
                                    // previous text.
                                    if (getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).length() != 0) {
                                        getCurrentInputConnection().commitText(
                                                " " + currentWord, 1);
                                    } else {
                                        getCurrentInputConnection().commitText(
                                                currentWord, 1);
                                    }
                                }
                                busy = true;
                                currentLanguage = currentWord;
                                ArrayList<String> ret = suggester
                                        .getSuggestions();

                                if (suggester != null) {
                                    try {
                                        HashSet<String> temp = new HashSet<String>();
                                        temp.addAll(ret);
                                        ret.clear();
                                        ret.addAll(temp);
                                        if (getKeyboardView(AppleSimpleIME.this).isPairSuggestionEnabled()) {
                                            int pairCount = SuggestionPairs.keys.size();

                                            for (int k = 0; k < pairCount; k++) {
                                                String testKey = SuggestionPairs.keys.get(k);

                                                if (ret.contains(testKey)
                                                        || ret.contains(testKey.toLowerCase())) {
                                                    // insert the paired word right after its key
                                                    int idx = ret
                                                            .indexOf(testKey);
                                                    if (!ret
                                                            .contains(SuggestionPairs.values.get(k))) {
                                                        ret
                                                                .add(idx + 1,
                                                                        SuggestionPairs.values.get(k));
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    suggestionStrip
                                            .setAdapter(KeyboardUtils
                                                    .createSuggestionAdapter(
                                                            AppleSimpleIME.this,
                                                            ret,
                                                            candidateIndex,
                                                            suggestionStrip
                                                                    .getWidth()));

                                }
                                KeyboardUtils.suggestPending = false;
                            } else {
                                busy = false;
                            }
                        } catch (Exception e) {
                            KeyboardUtils.suggestPending = false;
                            busy = false;
                            AppleSimpleIME.this.currentWord = "";

                            suggestionView.setVisibility(View.GONE);
                            menuView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        if (KeyboardUtils.suggestPending) {
                            // While a suggestion is pending, an empty adapter clears the strip
                            // until the result arrives.
                            suggestionView.setVisibility(View.VISIBLE);
                            suggestionStrip.setVisibility(View.VISIBLE);
                            suggestionStrip
                                    .setAdapter(new ArrayAdapter<String>(
                                            getApplicationContext(),
                                            android.R.layout.simple_list_item_1));
                        }
                        super.onPreExecute();
                    }

                };
                // execute() uses AsyncTask's default serial executor, which runs tasks one after
                // another. The thread pool lets this task run alongside other tasks.
                if (KeyboardUtils.useThreadPool) {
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
        try {
            isEmojiOpen = false;
            isComposing = false;
            emojiLayout2.setVisibility(View.GONE);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.setAnimation(AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.fadein));
            if (KeyboardUtils.pendingReset) {
                KeyboardUtils.pendingReset = false;
                restoreDefaultKeyboard();
                keyboardView.setKeyboard(currentKeyboard);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onWindowShown() {
        // Errors are ignored because the helper is only set after input has started.
        try {
            inputHelper.load();
        } catch (Exception e) {

        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);

        // Mode flags are reset for every new field. The input-class switch below then sets only
        // those that apply.
        emailMode = false;
        emailLayoutActive = false;
        numberMode = false;
        if (voiceTrigger != null) {
            voiceTrigger.onStartInputView();
        }

        if (PopupController.isAvailable(this)) {
            PopupController.start(this);
        }

        if (!this.inputViewCreated) {
            setInputView(onCreateInputView());
            this.inputViewCreated = false;
        }

        // The emoji panel is sized to the keyboard height plus cursorPosition, so it covers the
        // same area as the keys.
        RelativeLayout.LayoutParams aa = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, keyboardView.getHeight()
                + cursorPosition);
        emojiLayout2.setLayoutParams(aa);
        // A new helper is built for each field because it holds the current input connection.
        inputHelper = new InputHelper(this, emojiLayout2,
                getCurrentInputConnection());
        InputHelper inputHelper2 = inputHelper;
        inputHelper2.load();
        if (menuView.getVisibility() == View.GONE) {
            suggestionView.setVisibility(View.GONE);
            menuView.setVisibility(View.VISIBLE);
        }

        if (artLayout.getVisibility() == View.VISIBLE) {
            artLayout.setVisibility(View.GONE);
        }

        if (KeyboardUtils.featureEnabled && KeyboardUtils.featureAvailable) {
            inputHelper.setFeatureEnabled(true);
        } else {
            inputHelper.setFeatureEnabled(false);
        }

        // Old views are removed before the helper's view is added, so starting input again never
        // stacks a second panel.
        try {
            emojiLayout2.removeAllViews();
        } catch (Exception e) {

        }
        try {
            emojiLayout2.addView(inputHelper.getView());
        } catch (Exception e) {

        }

        ImageButton bsp_button = (ImageButton) inputHelper.getView().findViewById(R.id.emojis_backspace);
        // The emoji backspace repeats while held, and each repeat refreshes the candidates.
        bsp_button.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppleSimpleIME.updateCandidates(AppleSimpleIME.this);
            }
        }));

        // The emoji panel always starts hidden, and the letter keyboard is shown first.
        emojiLayout2.setVisibility(View.GONE);

        int variation = info.inputType
                & EditorInfo.TYPE_MASK_VARIATION;

        int inputType = info.inputType;

        switch (inputType & EditorInfo.TYPE_MASK_CLASS) {
            case EditorInfo.TYPE_CLASS_TEXT:
                isSymbolMode = false;

                // Password fields clear keyboardVisible, which also blocks the auto-shift below.
                if (variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    keyboardVisible = false;
                    isSymbolMode = false;
                }
                if (variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                    // The email layout is used only for language index 0. Other languages keep
                    // their current keyboard but still clear keyboardVisible.
                    if (KeyboardUtils.languageIndex == 0) {
                        emailMode = true;
                        emailLayoutActive = true;
                        currentKeyboard = new ScaledKeyboard(
                                getApplicationContext(),
                                KeyboardLayouts.emailLayouts[KeyboardUtils.keyboardStyle], currentKeyboardIndex, 1);
                        keyboardView.setKeyboard(currentKeyboard);
                    }
                    keyboardVisible = false;
                } else if (variation == EditorInfo.TYPE_TEXT_VARIATION_URI) {
                    keyboardVisible = false;
                    emailMode = false;
                } else if (variation != EditorInfo.TYPE_TEXT_VARIATION_SHORT_MESSAGE
                        && variation == EditorInfo.TYPE_TEXT_VARIATION_FILTER) {
                    emailMode = false;
                    keyboardVisible = false;
                }

                if ((info.inputType & EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
                    keyboardVisible = false;
                    emailMode = false;
                }

                if ((info.inputType & EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    keyboardVisible = false;
                    emailMode = false;
                    isFullscreenMode();
                }

                // The microphone key is suppressed when the editor passes either the
                // package-qualified "noMicrophoneKey" option or the short "nm" option.
                boolean noVoice = KeyboardUtils.hasImeOption(getApplicationContext().getPackageName(),
                        "noMicrophoneKey", info)
                        || KeyboardUtils.hasImeOption(null, "nm", info) ? true : false;
                if (noVoice) {
                    isSymbolMode = false;
                }
                break;
            // Number, phone and date-time fields share the numpass_querty layout. Only number
            // fields also clear keyboardVisible.
            case EditorInfo.TYPE_CLASS_NUMBER:
                isSymbolMode = false;
                currentKeyboard = new ScaledKeyboard(
                        getApplicationContext(),
                        R.xml.numpass_querty, currentKeyboardIndex, 0);
                keyboardView.setKeyboard(currentKeyboard);
                numberMode = true;
                keyboardVisible = false;
                break;
            case EditorInfo.TYPE_CLASS_PHONE:
                numberMode = true;
                currentKeyboard = new ScaledKeyboard(getApplicationContext(),
                        R.xml.numpass_querty, currentKeyboardIndex, 0);
                keyboardView.setKeyboard(currentKeyboard);
                emailMode = false;
                isSymbolMode = false;
                break;
            case EditorInfo.TYPE_CLASS_DATETIME:
                currentKeyboard = new ScaledKeyboard(getApplicationContext(),
                        R.xml.numpass_querty, currentKeyboardIndex, 0);
                keyboardView.setKeyboard(currentKeyboard);
                numberMode = true;
                isSymbolMode = false;
                break;
        }

        if (KeyboardUtils.isPredictionEnabled()) {
            KeyboardUtils.modeSwitched = false;
        }

        // If the editor sets IME_FLAG_NO_ENTER_ACTION, the masked value keeps that flag and so
        // never equals a plain action; for example, IME_ACTION_DONE with that flag fails the DONE
        // test, and auto-shift is still considered.
        int imeOptions = getCurrentInputEditorInfo().imeOptions
                & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        if (imeOptions != EditorInfo.IME_ACTION_GO
                && imeOptions != EditorInfo.IME_ACTION_SEARCH
                && imeOptions != EditorInfo.IME_ACTION_SEND
                && imeOptions != EditorInfo.IME_ACTION_NEXT
                && imeOptions != EditorInfo.IME_ACTION_DONE) {
            try {
                // This read serves only as an emptiness test. It throws when nothing precedes the
                // cursor, and the catch block then treats the field as empty.
                getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
            } catch (Exception e) {
                // nothing before the cursor: start with shift on
                if (KeyboardUtils.autoCapitalize && keyboardVisible) {
                    autoShiftPending = false;
                    AppleSimpleIME.isPreviewShown = false;
                    // A code of -1 is the framework's shift key code. Sending it through onKey
                    // turns on shift for the first letter. The twelve -1 entries fill the codes
                    // array that onKey receives.
                    onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                }
            }
        }

        // A new model is created each time input starts and is filled by a background load, so it
        // may be empty until that load finishes.
        ngramModel = new BigramModel(getApplicationContext());

        if (KeyboardUtils.useThreadPool)
            new DictionaryLoadTask(getApplicationContext(), ngramModel).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
        else
            new DictionaryLoadTask(getApplicationContext(), ngramModel)
                    .execute(new Void[]{});

        // An orientation value of 2 is landscape. In landscape, the extract UI is turned off so
        // the editor stays visible instead of switching to full-screen extract mode.
        if (getResources().getConfiguration().orientation == 2) {
            info.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        }

        // The view's state and theme are reset last, after the keyboard for this field has been
        // chosen.
        if (keyboardView != null) {
            keyboardView.resetState();
            keyboardView.refreshTheme();
        }


    }

    /**
     * Rebuilds the shifted layout for the current style and language. In email mode, the shifted
     * email layout is used instead.
     */
    public void updateKeyboardLayout() {
        isPreviewShown = false;

        if (emailMode) {
            currentKeyboard = new ScaledKeyboard(this, KeyboardLayouts.emailShiftedLayouts[KeyboardUtils.keyboardStyle],
                    currentKeyboardIndex, 0);
            keyboardView.setKeyboard(currentKeyboard);
        } else {
            int activeKeyboard = KeyboardUtils.keyboardStyle;
            // Styles 0 to 4 each index their own layout array by language index. Any other style
            // leaves currentKeyboard unchanged.
            switch (activeKeyboard) {
                case 0:
                    currentKeyboard = new ScaledKeyboard(this, capsOnLayoutIds[KeyboardUtils.languageIndex], currentKeyboardIndex, 0);
                    keyboardView.setKeyboard(currentKeyboard);
                    break;
                case 1:
                    currentKeyboard = new ScaledKeyboard(this, capsOn3KeyLayoutIds[KeyboardUtils.languageIndex], currentKeyboardIndex, 0);
                    keyboardView.setKeyboard(currentKeyboard);
                    break;
                case 2:
                    currentKeyboard = new ScaledKeyboard(this, capsOnLayoutsDefault[KeyboardUtils.languageIndex], currentKeyboardIndex, 0);
                    keyboardView.setKeyboard(currentKeyboard);
                    break;
                case 3:
                    currentKeyboard = new ScaledKeyboard(this, capsOnLayoutsRight[KeyboardUtils.languageIndex], currentKeyboardIndex, 0);
                    keyboardView.setKeyboard(currentKeyboard);
                    break;
                case 4:
                    currentKeyboard = new ScaledKeyboard(this, capsOnLayoutsLeft[KeyboardUtils.languageIndex], currentKeyboardIndex, 0);
                    keyboardView.setKeyboard(currentKeyboard);
                    break;
            }
        }

        List<Keyboard.Key> keyList = currentKeyboard.getKeys();
        for (Keyboard.Key key : keyList) {
            // This yields the key's first code as an int.
            int index = Integer.parseInt("" + key.codes[0]);
            switch (index) {
                // Clearing the icon makes the view draw these keys from their labels. Code -4 is
                // done, -5 is delete, -1 is shift and 32 is space.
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

        // All keys are redrawn so the new layout and cleared icons show immediately.
        this.keyboardView.invalidateAllKeys();
    }

}
