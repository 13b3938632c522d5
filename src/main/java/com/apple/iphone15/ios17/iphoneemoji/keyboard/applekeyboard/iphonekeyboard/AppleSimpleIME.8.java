package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import adapters.TemplateStringAdapter;
import java.util.Map;

/**
 * Input method service that turns key codes from the keyboard view into edits on the current input
 * connection. Negative codes switch boards, toggle shift, or run the text editing panel. Any other
 * code is committed as a single char.
 */
@SuppressLint("NewApi")
public class AppleSimpleIME extends InputMethodService implements
        KeyboardView.OnKeyboardActionListener, ShakeListener {

    public static boolean keyboardVisible = true;
    static LinearLayout addWordLayout;
    static LinearLayout secondaryLayout;
    static FrameLayout candidateFrame;
    public static boolean capsOn;
    /**
     * When true, the next character key clears typedWord before committing.
     */
    private static boolean wordReset;
    static boolean symbolPageOpen = true;
    /**
     * Chars typed since the last reset. Shared by all instances, cut on delete, and cleared when
     * the field empties.
     */
    static String typedWord = "";
    Drawable backgroundDrawable;
    boolean isAutoCapitalize;
    boolean closeTinted;
    Drawable highlightDrawable;
    /**
     * When true, the next delete removes the last inserted suggestion and its space instead of one
     * char.
     */
    boolean suggestionInserted;
    /**
     * Its length is taken as the length of the last inserted suggestion when deleting it.
     */
    String currentLanguage;
    ListView historyList;
    private AppleMyKeypadKeyboardView keyboardView;
    RelativeLayout candidateContainer;
    LinearLayout keyboardLayout;
    TemplateStringAdapter suggestionAdapter;
    private Map<Keyboard.Key, View> keyViewMap;
    private RelativeLayout contentsLayout;
    ListView suggestionList;
    RelativeLayout emojiLayout;
    private RelativeLayout artLayout;
    private RelativeLayout emojiLayout2;
    ImageButton actionButton;
    ListView candidateList2;
    private ScaledKeyboard currentKeyboard;
    HorizontalListView suggestionStrip;
    NinePatchDrawable backgroundDrawable2;
    boolean defaultLayout;
    Drawable closeHoverBackground;
    int boardType = 0;
    /**
     * Caps lock state used only when autoCapitalize is off.
     */
    boolean shiftLocked = false;
    /**
     * True on the number boards opened by -6002 and -6003. A space then returns to the letter
     * board.
     */
    public boolean isComposing2 = false;
    /**
     * False while caps is one-shot and should be released after the next letter. True when no
     * release is pending.
     */
    boolean autoShiftPending = false;
    /**
     * Set with caps lock. While true, auto-capitalisation after Enter, delete and period is
     * skipped.
     */
    boolean isEmojiOpen = false;
    /**
     * True while a number or symbol board is shown. Delete then skips auto-capitalisation.
     */
    boolean inPopup = false;
    boolean isComposing3 = false;
    /**
     * Open state of the emojiLayout2 panel toggled by -5000.
     */
    boolean autoSpaceNeeded = false;
    boolean isFirstShow = false;
    private int[] emojiIconIds = {2131232046, 2131232050, 2131232051, 2131232052, 2131232053, 2131232054,
            2131232055, 2131232056, 2131232057, 2131232047, 2131232048, 2131232049};
    boolean isCandidateShown;
    String currentWord;
    /**
     * Extra height added to the board height when sizing the emojiLayout2 panel.
     */
    int cursorPosition;
    boolean isComposing;
    /**
     * Indexed by KeyboardState.layoutMode when layoutType is 0. secondKeyboards serves layoutType
     * 1.
     */
    int[] defaultKeyboards;
    int[] secondKeyboards;
    String currentText;
    Dialog dialog;
    /**
     * Selection mode of the editing panel. While true, movement keys extend the selection.
     */
    boolean handlingSuggestion;

    @Override
    @SuppressLint("NewApi")
    public void onKey(int primaryCode, int[] keyCodes) {
        KeyboardState.lastKeyCode = primaryCode;
        isFirstShow = false;

        InputConnection ic = getCurrentInputConnection();
        isComposing = false;
        // Every key first makes the keyboard view visible. Only the -5000 opening branch hides it
        // again later in the same call.
        keyboardView.setVisibility(View.VISIBLE);
        // skipNextKey swallows exactly one key: only a redraw happens and the flag is cleared.
        if (!KeyboardState.skipNextKey) {
            switch (primaryCode) {
                // back to the letter keyboard of the current layout
                case -2831:
                case -2830:
                    isComposing2 = false;
                    KeyboardState.keyPressed = true;
                    inPopup = false;
                    // layoutType picks the layout array and layoutMode indexes it. An index past
                    // the array end throws outside any try. Any layoutType other than 0 to 4
                    // leaves currentKeyboard as it was, and that board is set again.
                    if (KeyboardState.layoutType == 0) {
                        currentKeyboard = new ScaledKeyboard(this, defaultKeyboards[KeyboardState.layoutMode], boardType, 0);
                    } else if (KeyboardState.layoutType == 1) {
                        currentKeyboard = new ScaledKeyboard(this, secondKeyboards[KeyboardState.layoutMode], boardType, 0);
                    } else if (KeyboardState.layoutType == 2) {
                        currentKeyboard = new ScaledKeyboard(this, thirdKeyboards[KeyboardState.layoutMode], boardType, 0);
                    } else if (KeyboardState.layoutType == 3) {
                        currentKeyboard = new ScaledKeyboard(this, rightKeyboards[KeyboardState.layoutMode], boardType, 0);
                    } else if (KeyboardState.layoutType == 4) {
                        currentKeyboard = new ScaledKeyboard(this, leftKeyboards[KeyboardState.layoutMode], boardType, 0);
                    }
                    keyboardView.setKeyboard(currentKeyboard);
                    refreshLayout(false);
                    keyboardView.invalidateAllKeys();
                    try {
                        if (isEmojiOpen) {
                            updateKeyboardLayout();
                            capsOn = true;
                            autoShiftPending = true;
                        }
                        // charAt(0) throws when the field is empty or there is no connection. The
                        // catch below treats that as the start of the text.
                        char tmp = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                        if (Character.isLetter(tmp) && Character.isUpperCase(tmp)) {
                            if(!isEmojiOpen && KeyboardState.autoCapitalize)
                            {
                                // Clearing capsOn first makes the recursive shift toggle land on
                                // caps on, whatever the earlier state. So a capital letter just
                                // before the cursor turns shift back on when the letter board
                                // returns.
                                capsOn = false;
                                autoShiftPending = false;
                                onKey(Keyboard.KEYCODE_SHIFT, new int[]{Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT});
                            }
                            // Returns even when no shift was simulated, so the shift reset below
                            // runs only when the char before the cursor is not a capital letter.
                            return;
                        }
                        // Only when the previous char is not a capital: a board with shift state
                        // is unlocked and lowered, and shift is released.
                        if (KeyboardState.shiftStateEnabled()) {
                            shiftLocked = false;
                            buildKeyboard();
                            if (KeyboardState.shiftStateEnabled()) {
                                KeyboardState.shifted = false;
                                keyboardView.setShifted(false);
                            }
                            capsOn = false;
                            autoShiftPending = true;
                            isEmojiOpen = false;
                            keyboardView.invalidate();
                            keyboardView.invalidateAllKeys();

                        }
                    } catch (Exception exception) {
                        // no text before the cursor: start with a capital letter
                        if(isEmojiOpen)return;
                        capsOn = true;
                        autoShiftPending = false;
                        buildKeyboardWithoutIcons();
                        return;
                    }
                    return;
                // Number board. isComposing2 makes the next space return to the letter board.
                case -6002:
                    isComposing2 = true;
                    KeyboardState.keyPressed = true;
                    inPopup = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.num_querty,
                            boardType, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    refreshLayout(false);
                    keyboardView.invalidateAllKeys();
                    capsOn = false;
                    break;

                case -6003:
                    inPopup = true;
                    isComposing2 = true;
                    KeyboardState.keyPressed = true;
                    // layoutType 1 has no numeric board here, so the current board stays.
                    if (KeyboardState.layoutType == 0) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.numeric_querty,
                                boardType, 1);
                    } else if (KeyboardState.layoutType == 2) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.layout3_numeric_querty,
                                boardType, 1);
                    } else if (KeyboardState.layoutType == 3) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.right_numeric_querty,
                                boardType, 1);
                    } else if (KeyboardState.layoutType == 4) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.left_numeric_querty,
                                boardType, 1);
                    }
                    keyboardView.setKeyboard(currentKeyboard);
                    refreshLayout(false);
                    keyboardView.invalidateAllKeys();
                    capsOn = false;
                    break;
                // Shifted numeric board. isComposing2 is left unchanged, so space does not return
                // from here unless it was already set.
                case -1763:
                    inPopup = true;
                    KeyboardState.keyPressed = true;
                    if (KeyboardState.layoutType == 0) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.numeric_shift_querty,
                                boardType, 1);
                    } else if (KeyboardState.layoutType == 2) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.layout3_numeric_shift_querty,
                                boardType, 1);
                    } else if (KeyboardState.layoutType == 3) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.right_numeric_shift_querty,
                                boardType, 1);
                    } else if (KeyboardState.layoutType == 4) {
                        currentKeyboard = new ScaledKeyboard(this,
                                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.left_numeric_shift_querty,
                                boardType, 1);
                    }
                    keyboardView.setKeyboard(currentKeyboard);
                    refreshLayout(false);
                    keyboardView.invalidateAllKeys();
                    capsOn = false;
                    break;
                case -1762:
                    KeyboardState.keyPressed = true;
                    inPopup = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty,
                            boardType, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    refreshLayout(false);
                    keyboardView.invalidateAllKeys();
                    capsOn = false;
                    break;
                // These codes only swap in a symbol board. Unlike -1762 they leave capsOn as it
                // was. Several codes share one layout, for example -97890 and -978902.
                case -97890:
                    KeyboardState.keyPressed = true;
                    inPopup = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty1,
                            boardType, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    refreshLayout(false);
                    keyboardView.invalidateAllKeys();
                    break;
                case -99255:
                    KeyboardState.keyPressed = true;
                    inPopup = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty,
                            boardType, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    refreshLayout(false);
                    keyboardView.invalidateAllKeys();
                    break;
                case -978901:
                    KeyboardState.keyPressed = true;
                    inPopup = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty,
                            boardType, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    refreshLayout(false);
                    keyboardView.invalidateAllKeys();
                    break;
                case -978902:
                    KeyboardState.keyPressed = true;
                    inPopup = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty1,
                            boardType, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    refreshLayout(false);
                    keyboardView.invalidateAllKeys();
                    break;
                case -9789001:
                    KeyboardState.keyPressed = true;
                    inPopup = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty2,
                            boardType, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    refreshLayout(false);
                    keyboardView.invalidateAllKeys();
                    break;
                case -9789020:
                    KeyboardState.keyPressed = true;
                    inPopup = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty2,
                            boardType, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    refreshLayout(false);
                    keyboardView.invalidateAllKeys();
                    break;
                case -972550:
                    KeyboardState.keyPressed = true;
                    inPopup = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty3,
                            boardType, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    refreshLayout(false);
                    keyboardView.invalidateAllKeys();
                    break;
                case -97255:
                    KeyboardState.keyPressed = true;
                    inPopup = true;
                    currentKeyboard = new ScaledKeyboard(this,
                            com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.xml.sym_querty3,
                            boardType, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    refreshLayout(false);
                    keyboardView.invalidateAllKeys();
                    break;

                default:
                    switch (primaryCode) {
                        // Keyboard.KEYCODE_SHIFT is -1. With autoCapitalize each press flips
                        // one-shot caps. Without it, presses alternate between caps lock and
                        // lowercase.
                        case -1:
                            KeyboardState.keyPressed = true;
                            if (KeyboardState.autoCapitalize) {
                                isEmojiOpen = false;

                                capsOn = !capsOn;

                                if (capsOn) {
                                    buildKeyboardWithoutIcons();
                                    autoShiftPending = false;
                                } else {
                                    buildKeyboard();
                                    autoShiftPending = true;
                                }

                                keyboardView.invalidateAllKeys();
                                // Boards without shift state stop after redrawing. The shifted
                                // flag is kept only on those that support it.
                                if (!KeyboardState.shiftStateEnabled()) return;

                                if (capsOn) {
                                    autoShiftPending = false;
                                    KeyboardState.shifted = true;
                                } else {
                                    KeyboardState.shifted = false;
                                    autoShiftPending = true;
                                }

                                keyboardView.setShifted(capsOn);
                            }
                            else {
                                // Second press in lock mode: unlock, lower, and allow
                                // auto-capitalisation again.
                                if (shiftLocked) {
                                    shiftLocked = false;
                                    buildKeyboard();
                                    if (KeyboardState.shiftStateEnabled()) {
                                        KeyboardState.shifted = false;
                                        keyboardView.setShifted(false);
                                    }
                                    capsOn = false;
                                    autoShiftPending = true;
                                    isEmojiOpen = false;
                                    keyboardView.invalidate();
                                    keyboardView.invalidateAllKeys();
                                    return;
                                }

                                shiftLocked = true;

                                updateKeyboardLayout();
                                if (KeyboardState.shiftStateEnabled()) {
                                    KeyboardState.shifted = true;
                                    keyboardView.setShifted(true);
                                }
                                capsOn = true;
                                autoShiftPending = true;
                                // isEmojiOpen true marks caps lock. The Enter, delete and period
                                // branches then skip auto-capitalisation.
                                isEmojiOpen = true;
                            }

                            keyboardView.invalidate();
                            break;
                        // Code 66 is swallowed without committing anything.
                        case 66:
                            break;
                        // Sets the same caps lock state as a first shift press in lock mode, but
                        // leaves shiftLocked unchanged.
                        case -978903:
                            KeyboardState.keyPressed = true;
                            updateKeyboardLayout();
                            capsOn = true;
                            autoShiftPending = true;
                            isEmojiOpen = true;
                            break;
                        case Keyboard.KEYCODE_DELETE:
                            addWordLayout.setVisibility(View.GONE);
                            if (secondaryLayout.getVisibility() == View.GONE) {
                                secondaryLayout.setVisibility(View.VISIBLE);
                            }
                            // remove the suggestion just inserted together with its trailing space
                            if (suggestionInserted) {
                                suggestionInserted = false;
                                // The extra 1 removes the space that followed the inserted
                                // suggestion. Example: currentLanguage "hello" deletes 6 chars.
                                getCurrentInputConnection().deleteSurroundingText(currentLanguage.length() + 1, 0);
                                Log.d("tmpString", "tmpstting");
                                if (suggestionAdapter != null && candidateFrame.getVisibility() == View.VISIBLE) {
                                    if (typedWord.length() > 0) {
                                        suggestionList.setVisibility(View.VISIBLE);
                                        emojiLayout.setVisibility(View.GONE);
                                        // Assumes typedWord ends with the inserted suggestion.
                                        // Example: "say hello" minus the length of "hello" leaves
                                        // "say ". A shorter typedWord throws out of onKey.
                                        typedWord = typedWord.substring(0, typedWord.length() - currentLanguage.length());
                                        suggestionAdapter.getFilter().filter(extractLastSentence());
                                    }
                                }
                                // Once the field is empty, the suggestion filter is reset to the
                                // empty word.
                                if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() == 0 && typedWord.length() > 0) {
                                    if (suggestionAdapter != null) {
                                        typedWord = "";
                                        suggestionAdapter.getFilter().filter(typedWord);
                                    }

                                }
                                suggestionStrip.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
                                        android.R.layout.simple_list_item_1));
                                break;
                            }
                            KeyboardState.keyPressed = true;
                            CharSequence selectedText = null;
                            try {
                                // A null result throws here. The fallback then deletes straight
                                // from the text before the cursor.
                                ExtractedText extracted = ic.getExtractedText(new ExtractedTextRequest(), 0);
                                selectedText = extracted.text;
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
                                        // A low surrogate is not a letter, digit, control or high
                                        // surrogate, but it is defined, so this branch sees the
                                        // second half of a pair. If the char before it is a high
                                        // surrogate, both are deleted together. Deleting one would
                                        // leave half of a character such as most emoji. With only
                                        // one char before the cursor, charAt(0) is that same char
                                        // and a single delete follows.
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
                                if (selectedText.toString().length() >= 1) {
                                    char ibfore = ic.getTextBeforeCursor(1, 0).charAt(0);
                                    // The first delete after a typed char stores all text before
                                    // the cursor in currentText. isCandidateShown is cleared again
                                    // by every committed char.
                                    if (!isCandidateShown) {
                                        isComposing3 = true;
                                        currentText = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
                                        isCandidateShown = true;
                                    }
                                    if (suggestionAdapter != null && candidateFrame.getVisibility() == View.VISIBLE) {
                                        if (typedWord.length() > 0) {
                                            suggestionList.setVisibility(View.VISIBLE);
                                            emojiLayout.setVisibility(View.GONE);
                                            // typedWord loses one char per delete, even when a
                                            // surrogate pair is removed from the field below.
                                            typedWord = typedWord.substring(0, typedWord.length() - 1);
                                            suggestionAdapter.getFilter().filter(extractLastSentence());
                                        }
                                    }
                                    if (Character.isLetter(ibfore)) {
                                        Log.d("main", "isLetter");
                                    } else if (Character.isISOControl(ibfore)) {
                                        Log.d("main", "isIsoCHar");
                                    } else if (Character.isDigit(ibfore)) {
                                        Log.d("main", "isDigit");
                                    } else if (Character.isHighSurrogate(ibfore)) {
                                        Log.d("main", "isHigh Surrigate");
                                    } else if (Character.isDefined(ibfore)) {
                                        Log.d("main", "isDefined");
                                        // Same surrogate-pair rule as the fallback above: an emoji
                                        // stored as two chars is removed in one step.
                                        if (Character.isHighSurrogate(ic.getTextBeforeCursor(2, 0).charAt(0))) {
                                            Log.d("main", "isEmoji");
                                            ic.deleteSurroundingText(2, 0);
                                            break;
                                        }
                                    }

                                    ic.deleteSurroundingText(1, 0);

                                    int options = getCurrentInputEditorInfo().imeOptions;


                                    // Masking keeps the action bits plus the no-enter-action flag.
                                    // Only a field with no listed action, or with that flag set,
                                    // reaches default. Example: IME_ACTION_DONE together with
                                    // IME_FLAG_NO_ENTER_ACTION does not equal IME_ACTION_DONE and
                                    // falls to default.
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
                                            if (!isEmojiOpen) {
                                                if (!inPopup) {
                                                    if (KeyboardState.autoCapitalize) {
                                                        // Re-reads the text after the delete and passes the
                                                        // removed char, so auto-capitalisation is
                                                        // re-evaluated only on plain text fields on the
                                                        // letter board.
                                                        selectedText = ic.getExtractedText(new ExtractedTextRequest(), 0).text;
                                                        updateWordFromText(selectedText.toString(),ibfore);
                                                    }

                                                }

                                            }
                                            break;
                                    }
                                    break;
                                } else {
                                    // Empty field: the filter is cleared. A null suggestionAdapter
                                    // throws here and ends at the key event below.
                                    typedWord = "";
                                    suggestionAdapter.getFilter().filter(typedWord);
                                    break;
                                }

                            } catch (Exception exceptionA) {
                                // A failed delete also clears skipNextKey, so the next key is not
                                // swallowed.
                                KeyboardState.skipNextKey = false;
                                Log.d("main", "Exception deleting no char " + exceptionA);
                            }
                            // Only reached after every delete path above threw and so never hit
                            // its break. That happens when the extracted text was null and the
                            // fallback also failed, or when the cursor is at the start of a
                            // non-empty field (charAt(0) on empty text throws), or when the field
                            // is empty and the adapter is null.
                            try {
                                sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                            } catch (Exception e) {

                            }


                            break;
                        // -2250 to -2264: keys of the text editing panel
                        case -2254:
                            try {
                                if (!handlingSuggestion) {
                                    handlingSuggestion = true;
                                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_SHIFT_LEFT));
                                    Toast.makeText(getApplicationContext(), "on", Toast.LENGTH_LONG).show();
                                } else if (handlingSuggestion) {
                                    handlingSuggestion = false;
                                    keyViewMap.clear();
                                    getCurrentInputConnection().clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                    Toast.makeText(getApplicationContext(), "off", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {

                            }

                            break;
                        case -2251:
                            try {
                                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
                            } catch (Exception e) {

                            }
                            break;
                        // Toggles the panel in emojiLayout2. The first press hides the other
                        // panels and the board. The second press hides the panel and fades the
                        // board back in.
                        case -5000:
                            symbolPageOpen = true;
                            wordReset = false;
                            if (autoSpaceNeeded) {
                                if (candidateContainer.getVisibility() == View.VISIBLE) {
                                    candidateContainer.removeAllViews();
                                    candidateContainer.setVisibility(View.GONE);
                                }
                                autoSpaceNeeded = false;
                                isComposing = false;
                                emojiLayout2.setVisibility(View.GONE);
                                final Animation in = AnimationUtils.loadAnimation(
                                        getApplicationContext(),
                                        com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.anim.fadein);
                                keyboardView.setAnimation(in);
                                // The stored board is reloaded only when a restore was requested
                                // while the panel was open.
                                if (KeyboardState.restorePending) {
                                    KeyboardState.restorePending = false;
                                    restoreKeyboard();
                                    keyboardView.setKeyboard(currentKeyboard);
                                }
                            } else {
                                autoSpaceNeeded = true;
                                isComposing = true;
                                KeyboardState.keyPressed = true;
                                if (secondaryLayout.getVisibility() == View.GONE) {
                                    addWordLayout.setVisibility(View.GONE);
                                    secondaryLayout.setVisibility(View.VISIBLE);

                                }
                                if (keyboardLayout.getVisibility() == View.VISIBLE)
                                    keyboardLayout.setVisibility(View.GONE);


                                if (artLayout.getVisibility() == View.VISIBLE)
                                    artLayout.setVisibility(View.GONE);
                                if (candidateContainer.getVisibility() == View.VISIBLE) {
                                    candidateContainer.removeAllViews();
                                    candidateContainer.setVisibility(View.GONE);
                                }
                                // Each opening starts the panel at page 0.
                                KeyboardState.panelPage = 0;
                                // The panel height is the board height plus cursorPosition.
                                // Example: 600 px plus 80 gives 680 px.
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, this.keyboardView.getHeight()
                                        + cursorPosition);
                                emojiLayout2.setLayoutParams(params);
                                emojiLayout2.setVisibility(View.VISIBLE);
                                keyboardView.setVisibility(View.GONE);
                            }
                            break;
                        case -2259:
                            try {
                                keyViewMap.clear();
                                if (!handlingSuggestion) {
                                    InputConnection inputConnection = getCurrentInputConnection();
                                    if (inputConnection != null) {
                                        // 0x400 reads at most 1024 chars after the cursor, so a
                                        // line longer than that ends at the 1024th char.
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
                                                    // Converts the offset after the cursor into an
                                                    // absolute position. Example: 10 chars before the
                                                    // cursor plus i = 2 gives 12.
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
                                    // In selection mode, selects from the current selection start
                                    // to the end of the text.
                                    handlingSuggestion = true;

                                    InputConnection ic1 = getCurrentInputConnection();
                                    ExtractedText extracted = ic1.getExtractedText(new ExtractedTextRequest(), 1);
                                    ic1.setSelection(extracted.selectionStart, extracted.text.length());
                                }
                            } catch (Exception e) {

                            }
                            break;
                        case -2258:
                            try {
                                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
                            } catch (Exception e) {

                            }
                            break;
                        case -2260:
                            try {
                                handlingSuggestion = false;
                                ic.clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                ic.performContextMenuAction(android.R.id.copy);
                            } catch (Exception e) {

                            }
                            break;
                        // Outside selection mode the cursor moves to the start. Inside it, the
                        // range runs from the cursor back to offset 0.
                        case -2257:
                            try {
                                if (!handlingSuggestion) {
                                    ic.setSelection(0, 0);
                                } else {
                                    handlingSuggestion = true;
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
                        case -2263:
                            try {
                                handlingSuggestion = false;
                                ic.clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                InputConnection ic1 = getCurrentInputConnection();
                                // Example: selectionStart 10 gives setSelection(15, 0).
                                ic1.setSelection(ic1.getExtractedText(new ExtractedTextRequest(), 0).selectionStart + 5, 0);
                                keyViewMap.clear();
                            } catch (Exception e) {
                            }
                            break;
                        // Left arrow is sent only when there is text before the cursor.
                        case -2253:
                            try {
                                CharSequence before = ic.getTextBeforeCursor(Integer.MAX_VALUE, 1);
                                int length = before.toString().length();
                                if (length > 0)
                                    sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                            } catch (Exception e) {

                            }
                            break;
                        // Right arrow is sent only when the text before the cursor is shorter than
                        // the whole field, meaning the cursor is not at the end.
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
                        case -2262:
                            try {
                                handlingSuggestion = false;
                                ic.clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                ic.performContextMenuAction(android.R.id.paste);
                            } catch (Exception e) {

                            }
                            break;
                        // Closes the editing panel, brings back the stored board, and drops any
                        // selection mode.
                        case -2256:
                            try {
                                handlingSuggestion = false;
                                ic.clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                artLayout.setVisibility(View.GONE);
                                artLayout.removeAllViews();
                                candidateContainer.setVisibility(View.GONE);
                                candidateContainer.removeAllViews();
                                keyboardLayout.setVisibility(View.GONE);
                                keyboardView.setVisibility(View.VISIBLE);
                                restoreKeyboard();
                                keyboardView.setKeyboard(currentKeyboard);
                                final Animation in = AnimationUtils.loadAnimation(
                                        getApplicationContext(),
                                        com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R.anim.fadein);
                                keyboardView.setAnimation(in);
                                KeyboardState.restorePending = false;
                                defaultLayout = false;
                                if (KeyboardState.shiftStateEnabled())
                                    KeyboardState.shifted = false;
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
                                            // The char is never used. Reading it only throws when
                                            // the field is empty, which triggers the capital-start
                                            // path below.
                                            char before = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                                        } catch (Exception e) {
                                            if (KeyboardState.autoCapitalize && keyboardVisible) {
                                                autoShiftPending = false;
                                                capsOn = false;
                                                onKey(Keyboard.KEYCODE_SHIFT, new int[]{Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT});
                                            }
                                        }
                                        break;
                                }
                            } catch (Exception e) {

                            }
                            break;
                        case -2250:

                            try {
                                ic.setSelection(0, ic.getExtractedText(new ExtractedTextRequest(), 1).text.length());
                            } catch (Exception e) {

                            }
                            break;
                        // Select all followed by committing empty text replaces the whole field
                        // with nothing.
                        case -2252:
                            try {
                                handlingSuggestion = false;
                                getCurrentInputConnection().clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                ic.performContextMenuAction(android.R.id.selectAll);
                                ic.commitText("", 0x00000001);
                            } catch (Exception e) {

                            }
                            break;
                        case -2261:
                            try {
                                handlingSuggestion = false;
                                ic.clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                ic.performContextMenuAction(android.R.id.cut);
                            } catch (Exception e) {

                            }
                            break;
                        // In caps the suffix is committed upper case. A one-shot caps state is
                        // released first by a simulated shift under autoCapitalize.
                        case -5242:
                            if (capsOn) {
                                if (!autoShiftPending) {
                                    autoShiftPending = true;
                                    if (KeyboardState.autoCapitalize) onKey(Keyboard.KEYCODE_SHIFT,new int[]{Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_SHIFT});
                                }
                                ic.commitText(".COM", 0x00000001);
                            } else {
                                ic.commitText(".com", 0x00000001);
                            }
                            break;
                        case Keyboard.KEYCODE_DONE:
                            KeyboardState.keyPressed = true;
                            if (secondaryLayout.getVisibility() == View.GONE) {
                                addWordLayout.setVisibility(View.GONE);
                                secondaryLayout.setVisibility(View.VISIBLE);
                            }
                            switch (getCurrentInputEditorInfo().imeOptions
                                    & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                                case EditorInfo.IME_ACTION_GO:
                                    // In searchMode the whole field text is appended unencoded to
                                    // a search query URL. It is handed to
                                    // AppleSearchGoogleActivity.instance, and the keyboard is then
                                    // hidden. Any failure, such as a null instance, is ignored.
                                    if (KeyboardState.searchMode) {
                                        try {
                                            String url = "http://www.google.co.in/search?hl=en&ie=ISO-8859-1&q="
                                                    + getCurrentInputConnection().getExtractedText(
                                                    new ExtractedTextRequest(), 0).text
                                                    .toString();
                                            ((AppleSearchGoogleActivity) AppleSearchGoogleActivity.instance)
                                                    .openUrl(url);
                                            defaultLayout = false;
                                            requestHideSelf(0);
                                            keyboardView.closing();
                                        } catch (Exception e) {
                                        }

                                    } else {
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
                                    // Only a key-down Enter is sent. On fields without an action,
                                    // a new line then starts in caps unless caps lock is on.
                                    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                                    if (!isEmojiOpen && KeyboardState.autoCapitalize) {
                                        autoShiftPending = false;
                                        capsOn = true;
                                        currentWord = "";
                                        KeyboardState.shifted = true;
                                        buildKeyboardWithoutIcons();
                                    }
                                    break;
                            }
                            break;
                        // Delete within the editing panel goes through a key event and leaves
                        // selection mode.
                        case -2264:
                            try {
                                if (secondaryLayout.getVisibility() == View.GONE) {
                                    addWordLayout.setVisibility(View.GONE);
                                    secondaryLayout.setVisibility(View.VISIBLE);
                                }
                                handlingSuggestion = false;
                                ic.clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                            } catch (Exception e) {

                            }
                            break;
                        default:
                            // wordReset clears the collected word before the next char.
                            if (wordReset) {
                                typedWord = "";
                                wordReset = false;
                            }
                            // The cast keeps the low 16 bits, so codes are expected to be single
                            // UTF-16 units.
                            char enteredValue = (char) primaryCode;
                            // Space on a number board first returns to the letter board. The space
                            // itself is still committed below.
                            if (primaryCode == 32) {
                                if (isComposing2) {
                                    onKey(-2830, new int[]{Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT,
                                            Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT,
                                            Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT});
                                }
                            }
                            // Either flag forces this char to be committed even when
                            // suppressCommit was set.
                            if (isAutoCapitalize) KeyboardState.suppressCommit = false;
                            if (closeTinted) KeyboardState.suppressCommit = false;
                            isCandidateShown = false;
                            if (Character.isLetter(enteredValue) && capsOn) {
                                char uc = Character.toUpperCase(enteredValue);
                                if (!KeyboardState.suppressCommit) {
                                    ic.commitText(String.valueOf(uc), 1);
                                    keyboardView.awaitingCommit = false;
                                    // Handle auto-shift behavior
                                    if (!autoShiftPending) {
                                        // Worked delay: layoutType 1 with isEmojiOpen false waits
                                        // 800 ms; every other case posts with 0 ms, which still
                                        // runs after this key handler returns. Letters typed
                                        // before the runnable fires keep capsOn true and are also
                                        // capitalised.
                                        int delay = (KeyboardState.layoutType == 1 && !isEmojiOpen) ? 800 : 0;
                                        autoShiftPending = true;

                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Reads the flags when it runs, not when it was
                                                // posted. With shift state support the board is
                                                // rebuilt lowered. Otherwise a simulated shift flips
                                                // capsOn from true to false.
                                                if (KeyboardState.autoCapitalize) {
                                                    if (KeyboardState.shiftStateEnabled()) {
                                                        rebuildKeyboard(AppleSimpleIME.this);
                                                        capsOn = false;
                                                        KeyboardState.shifted = false;
                                                        getKeyboardView(AppleSimpleIME.this).setShifted(false);
                                                        getKeyboardView(AppleSimpleIME.this).invalidate();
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


                                if (KeyboardState.suggestionsEnabled && keyboardVisible) {
                                    updateCurrentWord(primaryCode, ic);
                                }
                                // typedWord collects committed chars only while the candidate
                                // frame is visible. The filter works on the last sentence, not on
                                // typedWord directly.
                                if (suggestionAdapter != null && candidateFrame.getVisibility() == View.VISIBLE && !KeyboardState.suppressCommit) {
                                    Log.d("word", "default key");
                                    typedWord = typedWord + String.valueOf(uc);
                                    suggestionAdapter.getFilter().filter("" + extractLastSentence());
                                }
                            } else {
                                if (!KeyboardState.suppressCommit) {
                                    ic.commitText(String.valueOf(enteredValue), 1);
                                    keyboardView.awaitingCommit = false;
                                    if (suggestionAdapter != null && candidateFrame.getVisibility() == View.VISIBLE) {
                                        typedWord = typedWord + enteredValue;
                                        suggestionAdapter.getFilter().filter("" + extractLastSentence());
                                    } else {
                                        // Without a visible candidate frame, nothing is collected.
                                        typedWord = "";
                                    }
                                }
                                // A period (46) turns one-shot caps on at once, before any space
                                // is typed.
                                if (primaryCode == 46) if (KeyboardState.autoCapitalize && keyboardVisible) {
                                    capsOn = true;
                                    KeyboardState.shifted = true;
                                    autoShiftPending = false;
                                    buildKeyboardWithoutIcons();
                                }
                                if (KeyboardState.suggestionsEnabled && keyboardVisible) {
                                    updateCurrentWord(primaryCode, ic);
                                }
                                // Only ASCII 'a' to 'z' (97 to 122) mark that no auto-shift
                                // release is pending.
                                if (primaryCode >= 97 && primaryCode <= 122) {
                                    autoShiftPending = true;
                                }
                            }
                    }


            }
        } else {
            keyboardView.invalidateAllKeys();
            KeyboardState.skipNextKey = false;
        }
    }
}
