package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.voiceime.VoiceRecognitionTrigger;

import adapters.TemplateStringAdapter;

@SuppressLint("NewApi")
public class AppleSimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, ShakeListener {
    private VoiceRecognitionTrigger voiceTrigger;

    private AppleMyKeypadKeyboardView keyboardView;
    int currentKeyboardIndex = 0;
    boolean isComposing3 = false;
    boolean busy;
    RelativeLayout candidateContainer;
    TemplateStringAdapter suggestionAdapter;
    ListView suggestionList;
    static FrameLayout candidateFrame;
    static LinearLayout bottomLayout, addWordLayout;
    private RelativeLayout contents1Layout;
    boolean isFirstShow = false;
    RelativeLayout emojiLayout;
    private int[] emojiIconIds2 = {2131232192, 2131232196, 2131232197, 2131232198, 2131232199, 2131232200, 2131232201, 2131232202,
            2131232203, 2131232193, 2131232194, 2131232195};

    boolean isCandidateShown;

    // Replaces the word being typed with the current suggestion
    @Override
    public void onShake(float force) {
        // With no pending suggestion a shake does nothing.
        if (currentText.equals("")) {

        } else {
            try {

                InputConnection ic = getCurrentInputConnection();
                ExtractedText cText = ic.getExtractedText(new ExtractedTextRequest(), 0);
                CharSequence beforeText = "";
                if (cText.text.toString().contains(" ")) {
                    // The text before the cursor is only needed when the field holds a space, and
                    // must be read before the deletion below removes it.
                    beforeText = ic.getTextBeforeCursor(Integer.MAX_VALUE, 0);
                }
                // Removes as many characters before the cursor as the whole extracted field holds,
                // so a cursor at the end clears the field.
                getCurrentInputConnection().deleteSurroundingText(cText.text.toString().length(), 0);

                String txToAdd;
                // With no space, or while composing, the suggestion replaces everything. Otherwise
                // the text up to the last space is kept, e.g. "hello wor" becomes "hello " +
                // currentText.
                if (isComposing3 || !beforeText.toString().contains(" ")) {
                    txToAdd = currentText;
                } else {
                    int lastIndex = beforeText.toString().lastIndexOf(" ");
                    txToAdd = beforeText.toString().substring(0, lastIndex) + " " + currentText;
                }

                getCurrentInputConnection().commitText(txToAdd, 0);
                isComposing3 = false;
                currentText = "";
                isCandidateShown = false;

            } catch (Exception e) {

            }

        }
    }

    public void showKeyboardPanel() {
        // The emoji panel replaces the suggestion list only while the candidate frame is showing.
        if (suggestionAdapter != null && candidateFrame.getVisibility() == View.VISIBLE) {
            emojiLayout.setVisibility(View.VISIBLE);
            suggestionList.setVisibility(View.GONE);
        }
    }

    String currentWord;
    private long lastKeyTime;

    @Override
    public void onSensorValues(float p0, float p1, float p2) {

    }

    public void handleLongPress() {
        // A negative lastKeyTime selects the platform key-tap haptic, which ignores the user's
        // global haptic setting. Otherwise the helper vibrates for lastKeyTime.
        if (lastKeyTime < 0) {
            if (keyboardView != null) {
                keyboardView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        } else {
            if (longPressListener != null) {
                longPressListener.vibrate(lastKeyTime);
            }
        }
    }

    private VibrationHelper longPressListener;

    @SuppressLint("LongLogTag")
    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("InputMethodServiceSimpleIME", "#onCreate");
        voiceTrigger = new VoiceRecognitionTrigger(this);
        // Voice availability is checked again whenever the voice IME is enabled or disabled.
        voiceTrigger.register(new VoiceRecognitionTrigger.Listener() {
            @Override
            public void onVoiceImeEnabledStatusChange() {
                AppleSimpleIME.checkVoiceAvailability(AppleSimpleIME.this);
            }
        });
    }

    String currentText;

    // Extracts the word before the cursor and starts a suggestion lookup for it
    public void updateCurrentWord(int primaryCode, InputConnection ic) {
        // Cleared first so a stale word never survives, including when the text before the cursor
        // is null.
        currentWord = "";
        CharSequence beforeText = ic.getTextBeforeCursor(Integer.MAX_VALUE, 0);
        String txToModify = beforeText != null ? beforeText.toString() : null;
        if (txToModify != null) {
            switch (primaryCode) {
                // Newline, '.' and ',' end a word, so the bottom layout comes back in place of the
                // add-word layout.
                case 10: {
                    KeyboardSettings.keyTyped = true;
                    if (KeyboardSettings.suggestionsEnabled) {
                        addWordLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);

                    }
                }

                break;

                case 46:
                case 44: {
                    KeyboardSettings.keyTyped = true;
                    if (KeyboardSettings.suggestionsEnabled) {
                        addWordLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);

                    }
                }
                break;

                // Space finishes a word: the trimmed, lowercased last token is looked up, e.g.
                // "Hello World " gives "world".
                case 32: {
                    isFirstShow = true;
                    if (KeyboardSettings.suggestionsEnabled) {
                        addWordLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.GONE);

                    }
                    if (KeyboardSettings.suggestionsEnabled) {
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
                        if (KeyboardSettings.useThreadPoolExecutor)
                            new WordLookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            new WordLookupTask().execute();

                    }

                }
                break;

                // Any other key takes the token after the last space as typed, without
                // lowercasing, e.g. "hi the" gives "the".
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
                    if (KeyboardSettings.suggestionsEnabled) {
                        addWordLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.GONE);

                    }
                    // A suggestion lookup starts only for a non-empty word and never while busy is
                    // set.
                    if (!busy && currentWord.length() >= 1) {
                        SuggestionTask suggestionTask = new SuggestionTask();
                        if (KeyboardSettings.useThreadPoolExecutor)
                            suggestionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            suggestionTask.execute();
                    }

                }
            }
        }
    }


}
