package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import adapters.TemplateStringAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import helpers.InputHelper;
import java.util.ArrayList;

@SuppressLint({ "NewApi" })
public class AppleSimpleIME extends InputMethodService implements
        KeyboardView.OnKeyboardActionListener , ShakeListener
{

    // Set in the constructor, so it points at the most recently created instance of this service.
    // Static code and listeners reach the input connection through it.
    public static InputMethodService activeService;
    private long lastKeyTime = -1L;
    private AppleMyKeypadKeyboardView keyboardView;
    LinearLayout keyboardLayout;
    RelativeLayout emojiLayout;
    public static boolean keyboardVisible = true;
    static boolean firstInput = true;
    boolean composingStarted = false;
    public boolean isComposing2 = false;
    boolean isComposing3 = false;
    boolean autoSpaceNeeded = false;
    InputHelper inputHelper = null;

    boolean isCandidateShown;
    static FrameLayout candidateFrame;
    ListView suggestionList;
    HorizontalListView suggestionStrip;
    static LinearLayout addWordLayout;
    static LinearLayout bottomLayout;
    TemplateStringAdapter suggestionAdapter;
    RelativeLayout candidateContainer;
    String currentWord = "";
    ArrayList<String> candidateList=null;
    String lastTextBeforeCursor;
    static String composingWord = "";
    boolean shiftLocked = false;

    int cursorPosition = 6;

    boolean isComposing = false;

    boolean isFirstShow = false;

    boolean visibleSuggestion = false;

    // Closes the popup panel and brings the keyboard view back.
    android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // These resets run before any view changes, on both branches.
            autoSpaceNeeded = false;
            setPendingReset(false);
            KeyboardSettings.popupDismissed=true;
            candidateFrame.setVisibility(KeyboardView.GONE);
            if (candidateContainer.getVisibility() == KeyboardView.VISIBLE) {
                candidateContainer.setVisibility(KeyboardView.GONE);
            }
            // Clearing the container means the next popup starts with no leftover views.
            candidateContainer.removeAllViews();

            // isComposing flips on every click, so successive clicks alternate between these two
            // branches. The first branch refreshes the word list on the default layout. The second
            // restores the keyboard.
            if(!isComposing){
                defaultLayout = true;
                firstInput=true;
                refreshWordList(AppleSimpleIME.this);
                isComposing=true;
            }
            else {
                // The keyboard is rebuilt only if the layout changed while the panel was open. The
                // flag is cleared below on both branches.
                if (KeyboardSettings.layoutChanged) {
                    refreshLayoutState(AppleSimpleIME.this);
                    getKeyboardView(AppleSimpleIME.this).setKeyboard(AppleSimpleIME.getCurrentKeyboard(AppleSimpleIME.this));
                    getKeyboardView(AppleSimpleIME.this).setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
                }
                isComposing = false;
                Animation animation4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout_popup);
                // The right panel and keyboardLayout are hidden and emptied only when the fade-out
                // ends, so the animation plays on views that are still visible.
                animation4.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AppleSimpleIME.getRightPanel(AppleSimpleIME.this).setVisibility(KeyboardView.GONE);
                        AppleSimpleIME.getRightPanel(AppleSimpleIME.this).removeAllViews();
                        keyboardLayout.setVisibility(KeyboardView.GONE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                });
                AppleSimpleIME.getRightPanel(AppleSimpleIME.this).startAnimation(animation4);
                setCapsState(AppleSimpleIME.this,false);
                // defaultLayout is not changed on this branch; it keeps whatever value was last
                // set, and only a non-default layout gets the fade-in.
                if(!defaultLayout){
                    getKeyboardView(AppleSimpleIME.this).setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
                }
                // The keyboard view is shown at once, while the right panel is still fading out.
                getKeyboardView(AppleSimpleIME.this).setVisibility(KeyboardView.VISIBLE);
                getKeyboardContainer(AppleSimpleIME.this).setVisibility(View.GONE);
            }

            KeyboardSettings.layoutChanged=false;

        }
    };

    NinePatchDrawable backgroundDrawable2;

    boolean defaultLayout;
    // The five layout id arrays hold 52 entries each in the same order. Add or move a layout at
    // the same position in all of them.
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

    String currentText = "";

    // Inserts the chosen suggestion, or adds the typed word to the user's word list.
    AdapterView.OnItemClickListener hintItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                isCandidateShown = false;

                // Suggestion picks reset keyboard visibility to the saved setting.
                keyboardVisible = KeyboardSettings.showKeyboard;

                visibleSuggestion = false;

                String word = (String) parent.getItemAtPosition(position);

                // With nothing typed, only the flag resets above take effect and the click is
                // otherwise ignored.
                if (!currentWord.equals("")) {

                    currentText = currentWord;

                    // && binds tighter than ||, so this branch runs for the "Touch to add" entry
                    // or for any entry that both starts and ends with a double quote. A lone `"`
                    // counts as well. Either way the typed word is saved rather than inserted.
                    if (word.equals("Touch to add") || word.startsWith("\"") && word.endsWith("\"")) {
                        if (KeyboardSettings.userWords.contains(currentWord.toLowerCase()) == false) {
                            try {
                                // Failures here, such as a null candidateList, are swallowed so
                                // the word still reaches userWords below.
                                candidateList.add(currentWord.toLowerCase());
                            } catch (Exception e) {
                            }
                        }

                        // This add runs whether or not the word was already present.
                        KeyboardSettings.userWords.add(currentWord.toLowerCase());

                        Toast.makeText(getApplicationContext(), "Word Added Successfully", Toast.LENGTH_LONG).show();

                        currentWord = "";
                        addWordLayout.setVisibility(View.GONE);
                    } else if (!candidateList.contains("Touch to add")) {

                        getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString().trim();
                        String s;

                        if (isFirstShow == false) {
                            CharSequence before;
                            // Integer.MAX_VALUE asks for everything before the cursor; the editor
                            // may return less. A null result becomes the four-character text
                            // "null" through the string concatenation below.
                            before = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0);
                            lastTextBeforeCursor = before + "";
                            s = before + "";
                            s = s.trim();

                            if (s.contains(" ") == false) {
                                // The second argument also removes one character after the cursor.
                                getCurrentInputConnection().deleteSurroundingText(s.length(), 1);
                                // First pick with no space before the cursor: the whole trimmed
                                // text is taken as the fragment, and the word is committed with
                                // its first letter upper-cased plus a trailing space. For example,
                                // "helo" and pick "hello" deletes 4 characters before and 1 after
                                // the cursor, then commits "Hello ". An empty word makes substring
                                // throw, which the outer catch ends.
                                s = (word.substring(0, 1).toUpperCase()) + word.substring(1, word.length()) + " ";
                            } else {
                                int lineStartIndex = s.lastIndexOf(" ");
                                s = s.substring(lineStartIndex, s.length());

                                getCurrentInputConnection().deleteSurroundingText(s.length(), 1);
                                s = " " + word;
                            }

                            getCurrentInputConnection().commitText(s, 1);

                            isFirstShow = true;
                        } else {
                            // Once isFirstShow is true, picks only append and delete nothing. The
                            // word goes in bare when the text before the cursor has no space,
                            // otherwise with one leading space.
                            CharSequence before;
                            before = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0);
                            lastTextBeforeCursor = before + "";
                            s = before + "";
                            s = s.trim();

                            if (s.contains(" ") == false) {
                                s = word;
                            } else {
                                s = " " + word;
                            }

                            getCurrentInputConnection().commitText(s, 1);
                        }

                        currentWord = "";

                        if (ExtraWordTable.words.contains(word.trim())) {
                            // words and replacements are read as parallel lists by index. When a
                            // word occurs more than once, the replacement at its last occurrence
                            // is used.
                            int indexValue = ExtraWordTable.words.lastIndexOf(word.trim());
                            currentWord = (ExtraWordTable.replacements.get(indexValue)).trim();
                        } else {
                            currentWord = word.trim();
                        }

                        // The list is refiltered only when an adapter exists, the candidate frame
                        // is showing and something is being composed. Otherwise the current
                        // suggestions stay as they are.
                        if (suggestionAdapter != null) {
                            if (candidateFrame.getVisibility() == View.VISIBLE) {
                                if (composingWord.length() > 0) {
                                    suggestionList.setVisibility(View.VISIBLE);
                                    emojiLayout.setVisibility(View.GONE);
                                    // The cast requires the editor to return a String. Any other
                                    // CharSequence, or a null extracted text, throws, and the
                                    // outer catch ends the handler before the lookup task starts.
                                    // composingWord is replaced by the whole field text only when
                                    // it does not already contain it.
                                    if (!composingWord.contains((String) activeService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text)) {
                                        composingWord = (String) activeService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text;
                                    }

                                    suggestionAdapter.getFilter().filter(getLastSentence(AppleSimpleIME.this));
                                }
                            }
                        }

                        // The thread pool lets lookups run concurrently; plain execute() queues
                        // them one after another. Both paths return, so bottomLayout below is
                        // shown only after a word is added.
                        if (KeyboardSettings.useThreadPool) {
                            new WordLookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        }
                        new WordLookupTask().execute();
                        return;
                    } else {
                        // Here the word is added only if it is not already in userWords, unlike
                        // the branch above.
                        if (KeyboardSettings.userWords.contains(currentWord.toLowerCase()) == false) {
                            KeyboardSettings.userWords.add(currentWord.toLowerCase());
                        }

                        Toast.makeText(getApplicationContext(), "Word Added Successfully", Toast.LENGTH_LONG).show();

                        currentWord = "";
                        addWordLayout.setVisibility(View.GONE);
                    }

                    bottomLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Every exception in the handler lands here under the same log message, not only
                // null pointers.
                Log.d("ExtractedText:", "NullPointerException Error");
            }
        }
    };

    Dialog dialog = null;

    boolean inPopup = false;

    // Runs before the service is attached. activeService is set here, but its input connection is
    // only usable once an input session exists.
    public AppleSimpleIME() {
        // allocated but never stored
        new ArrayList<>();
        activeService=AppleSimpleIME.this;
    }
}
