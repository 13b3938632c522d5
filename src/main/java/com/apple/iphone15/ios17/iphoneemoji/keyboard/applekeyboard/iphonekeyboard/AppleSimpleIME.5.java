package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.voiceime.VoiceRecognitionTrigger;

import adapters.LanguageAdapter;
import adapters.TemplateStringAdapter;
import tasks.DictionaryLoadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

// This file is one part of the AppleSimpleIME class. It covers language selection,
// keyboard construction, suggestion and caps handling, and the hint and candidate lists.
// Used here, declared elsewhere in the class:
//   int[] engLayoutsDefault
//   int[] capsLayoutsDefault
//   int[] engLayoutsRight
//   int[] capsLayoutsRight
//   int[] engLayoutsLeft
//   int[] capsLayoutsLeft
//   private void resetKeyboardState()
//   private void clearComposition()
//   private void resetSuggestions()
//   private void applyCapsState(boolean caps)
//   private void clearSuggestions()
//   private String getComposingText()
//   public void onKey(int keyCode, int[] codes)
@SuppressLint("NewApi") public class AppleSimpleIME extends InputMethodService
implements KeyboardView.OnKeyboardActionListener, ActionListener{

	public static boolean serviceEnabled = true;

	private AppleKeyboard currentKeyboard;
	private AppleMyKeypadKeyboardView keyboardView;
	private Map<String, Integer> keyMap;
	
	private AudioManager audioManager;
	
	 private VoiceRecognitionTrigger voiceTrigger;
	    boolean isSymbolMode, isComposing2, isEmojiOpen, isComposing, firstpress;
	    public boolean isFirstShow = false;
	    
		/**
		 * After showSuggestions or commitWord, this holds the whole field text, not a single word.
		 */
		static String composingWord = "";
	    static FrameLayout candidateFrame;
	    static LinearLayout addWordLayout;
	    static LinearLayout bottomLayout;
	    static boolean firstInput = true;
	    
		View rootView;
		private RelativeLayout emojiLayout2, contents1Layout, artLayout;
		RelativeLayout mainLayout;
		LinearLayout keyboardLayout;
		ListView historyList;
		ListView suggestionList;
		TemplateStringAdapter suggestionAdapter;
		HorizontalListView suggestionStrip;
		AdapterView.OnItemClickListener hintItemClickListener;
		ArrayList<String> candidateList;

		SharedPreferences prefs; 
	    SharedPreferences.Editor prefsEditor;
	    int cursorPosition;
	    
	    Drawable keyBackgroundDrawable, shiftDrawable, shiftLockDrawable, deleteDrawable, enterDrawable, spaceDrawable, symbolDrawable;
	    
	    boolean alternateLayoutAllowed,isAutoCapitalize;
	    int currentKeyboardIndex=0;
	    boolean shiftLocked=false, autoShiftPending = false;
	    int candidateIndex = 0;

	    boolean inPopup;
	
	    boolean  isComposing3;

	    int[] upperLayoutsPrimary;
	    int[] upperLayoutsSecondary;
	    int[] lowerLayoutsPrimary;
	    int[] lowerLayoutsSecondary;

	   /**
	    * commitWord is static and reaches the editor only through this field; while it is null,
	    * commitWord does nothing.
	    */
	   public static InputMethodService activeService;
	  
	   public static boolean keepShown;

		private static boolean pendingReset;

	
	    private int[] keyBackgroundIdsA = new int[]{R.drawable.theme1_key_bg, R.drawable.theme1_key_bg,
	    		 R.drawable.theme1_key_bg,
	    		 R.drawable.theme1_key_bg,
	    		 R.drawable.theme1_key_bg,
	    		 R.drawable.theme1_key_bg,
	    		 R.drawable.theme1_key_bg,
	    		 R.drawable.theme1_key_bg,
	    		 R.drawable.theme1_key_bg,
	    		 R.drawable.theme1_key_bg,
	    		 R.drawable.theme1_key_bg,
	    		 R.drawable.theme1_key_bg};
	    
	    private int[] keyIconIds = new int[]{R.drawable.theme1_high, R.drawable.theme1_high,
	    		 R.drawable.theme1_high,
	    		 R.drawable.theme1_high,
	    		 R.drawable.theme1_high,
	    		 R.drawable.theme1_high,
	    		 R.drawable.theme1_high,
	    		 R.drawable.theme1_high,
	    		 R.drawable.theme1_high,
	    		 R.drawable.theme1_high,
	    		 R.drawable.theme1_high,
	    		 R.drawable.theme1_high};

	    private int[] keyIconIdsTertiary = new int[]{R.drawable.theme1_123, R.drawable.theme1_123,
	    		R.drawable.theme1_123,
	    		R.drawable.theme1_123,
	    		R.drawable.theme1_123,
	    		R.drawable.theme1_123,
	    		R.drawable.theme1_123,
	    		R.drawable.theme1_123,
	    		R.drawable.theme1_123,
	    		R.drawable.theme1_123,
	    		R.drawable.theme1_123,
	    		R.drawable.theme1_123};
	    
	    private int[] emojiResIds = new int[]{R.drawable.theme1_emoji, R.drawable.theme1_emoji,
	    		R.drawable.theme1_emoji,
	    		R.drawable.theme1_emoji,
	    		R.drawable.theme1_emoji,
	    		R.drawable.theme1_emoji,
	    		R.drawable.theme1_emoji,
	    		R.drawable.theme1_emoji,
	    		R.drawable.theme1_emoji,
	    		R.drawable.theme1_emoji,
	    		R.drawable.theme1_emoji,
	    		R.drawable.theme1_emoji};
	    
	    /**
	     * Pairs by index with emojiIconIdsAlt: each emN entry sits at the same position as
	     * emN_hover, so both arrays must keep the same order.
	     */
	    private int[] emojiIconIds = new int[]{R.drawable.em1, R.drawable.em5, R.drawable.em6, R.drawable.em7, R.drawable.em8, R.drawable.em9, R.drawable.em10, R.drawable.em11, R.drawable.em12, R.drawable.em2, R.drawable.em3, R.drawable.em4};
	    private int[] emojiIconIdsAlt = new int[]{R.drawable.em1_hover, R.drawable.em5_hover, R.drawable.em6_hover, R.drawable.em7_hover, R.drawable.em8_hover, R.drawable.em9_hover, R.drawable.em10_hover, R.drawable.em11_hover, R.drawable.em12_hover, R.drawable.em2_hover, R.drawable.em3_hover, R.drawable.em4_hover};
	    
	   
	   
	    private void initLanguageList(View view) {
	    	inPopup = false;
			historyList = (ListView) view.findViewById(R.id.keyboardlang);
				
				LanguageAdapter languageAdapter = KeyboardSettings.languageAdapter;
				
			// Without a shared adapter, the list keeps whatever adapter it had.
			if(languageAdapter != null)
			historyList.setAdapter(languageAdapter);


	    	try{
	    		
				// With the emoji panel open, the cursor is not examined and both flags are set
				// instead.
				if(isEmojiOpen){
					keepShown = true;
					autoShiftPending = true;
				}else{
				// An empty or null result throws here. Shift is sent only when the previous
				// character is an upper-case letter and voiceEnabled is set.
				char c = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
				if(Character.isLetter(c)){
				if(Character.isUpperCase(c) && KeyboardSettings.voiceEnabled){
					autoShiftPending = false;
					keepShown = false;
				onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
				}
				}
				}
				}catch(Exception e){
					// nothing before the cursor: start with the capital layout
					if(!isEmojiOpen){
					keepShown = true;
					autoShiftPending = false;
					buildKeyboardWithoutIcons();
					}
				}
			
	    }

	
	private void loadDictionary() {
		try {
		String dictionaryName = KeyboardSettings.dictionaryName;
		// Cuts the name at its first "(" if it has one, otherwise at its first ".". For example,
		// "en(US)" and "en.dic" both become "en", and ".txt" is appended after that. A name
		// containing "(" is never cut at ".".
		if(dictionaryName.contains("(")){
			int start = 0;
			int end = dictionaryName.indexOf("(", start);
			if(end >=0)
 		dictionaryName =dictionaryName.substring(start, end);
		} else if(dictionaryName.indexOf(".", 0) >= 0){
 			int start = 0;
			int end = dictionaryName.indexOf(".", start);
			if(end >=0)
 		dictionaryName =dictionaryName.substring(start, end);
 		
 		}
				// The file is looked up as dataDir/dictionaries/name.txt. A missing file loads
				// nothing, and a null name ends in the catch.
				File file = new File(KeyboardSettings.dataDir + "/dictionaries/" + dictionaryName+".txt");
				Log.d("main", "file exist? "+ file.exists()+"  FilePAth: "+file.getAbsolutePath());
				if (file.exists()) {
					(new DictionaryLoadTask(getApplicationContext())).execute(new File[] { file });
					}
				} catch ( Exception e ) {}
	}


    public static void commitWord(String word) {

		// Every step sits in one try. If activeService, bottomLayout or the connection is null,
		// the call stops silently at that point.
		try{
			if(bottomLayout.getVisibility() == View.GONE){
				addWordLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
			}
			pendingReset = false;
			 firstInput = true;
			
			// Removes exactly pendingText.length() characters before the cursor, then clears
			// pendingText. An empty pendingText deletes nothing.
			activeService.getCurrentInputConnection().deleteSurroundingText(KeyboardSettings.pendingText.length(), 0);
			KeyboardSettings.pendingText = "";
			String  text = activeService.getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
			if(text.length() > 0){
				
				// Capitalises the first letter whenever any text is left before the cursor after
				// that deletion. An empty word throws here, so nothing is committed even though
				// the deletion above already happened.
				word = word.substring(0, 1).toUpperCase()+ word.substring(1,word.length());
				
			}
			// The word is always committed with one trailing space.
			activeService.getCurrentInputConnection().commitText(word + " ", 0);
			
			// composingWord becomes the whole field text unless it already contains it.
			if(!composingWord.contains((String) activeService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text)){
				composingWord  = (String) activeService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text;
			}
			candidateFrame.setVisibility(View.GONE);
		}catch(Exception e){
		}
	}


    
        private void playKeySound(int primaryCode) {
        	if(KeyboardSettings.soundEnabled){
        	// The numbers are AudioManager effect types: 5 standard key, 6 space bar, 7 delete, 8
        	// return. A volume of 0 skips the call entirely; any other volume is passed as a
        	// float.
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
        
        
 
        private void showSuggestions() {
            try {
        	// composingWord holds the whole field text, not only the word being typed.
        	composingWord = (String) activeService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text;
	
            // The frame is shown before anything below can fail, so an exception later in this
            // method leaves it visible.
            candidateFrame.setVisibility(View.VISIBLE);
			resetKeyboardState();
			
			keyboardView.setKeyboard(this.currentKeyboard);
			
			suggestionList = (ListView) rootView.findViewById(R.id.list_view);

			// The adapter works on a copy of wordList, so later changes to that list do not reach
			// this list view.
			suggestionAdapter = new TemplateStringAdapter(this.getApplicationContext(),new ArrayList<String>(KeyboardSettings.wordList));
			suggestionList.setAdapter(suggestionAdapter);
			suggestionList.setTextFilterEnabled(true);
			
           	}catch(Exception e){}
        }
        
        
        private void initHintList()
    	{
    		addWordLayout = (LinearLayout) rootView.findViewById(R.id.hintword);

    		suggestionStrip = (HorizontalListView) rootView.findViewById(R.id.horizontalListView1);
    		suggestionStrip.setVisibility(View.VISIBLE);
    		Drawable divider = getResources().getDrawable(R.drawable.divider);
    		if(KeyboardSettings.showDivider) 
    	    suggestionStrip.setDivider(divider);
    		suggestionStrip.setDividerWidth(2);
    		suggestionStrip.setOnItemClickListener(hintItemClickListener);
    	}
    	
		
	    private void showKeyboardView() {
	
	    	updateSetKeyboardButton();
	    		
	    	initLanguageList(rootView);
	    	
	    	 if(artLayout.getVisibility() == View.VISIBLE)
	    		 artLayout.setVisibility(View.GONE);
	    	
	    	 // Only hintMode 0 swaps the keyboard for the language list; other modes leave
	    	 // visibility as it was.
	    	 if(KeyboardSettings.hintMode == 0){
	    		 keyboardLayout.setVisibility(View.VISIBLE);
	            
	    		 // Height is the keyboard view's current height plus cursorPosition; before the
	    		 // view is laid out, getHeight() returns 0.
	    		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight()+cursorPosition);
	  		   
	            keyboardLayout.setLayoutParams(params);
	            keyboardLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
	            keyboardView.setVisibility(View.GONE);
	            emojiLayout2.setVisibility(View.GONE);
	            keepShown =false;
	         
	    	 }
			
	    }
	    
	    private String extractLastSentence()  {
	        String sentence = composingWord;
	        sentence  = sentence.trim();
	        
	    	 // Keeps the text after the last "." or "?", trimmed. Example: "Hi. How are you? fine"
	    	 // has "?" at index 15, so the result is "fine". Text ending in "." gives an empty
	    	 // string. Without either mark, the whole trimmed text is returned.
	    	 if(composingWord.contains(".") || composingWord.contains("?")){
		        	int start = 0;
		        	if(composingWord.lastIndexOf(".", composingWord.length() -1) > composingWord.lastIndexOf("?", composingWord.length() -1)) start = composingWord.lastIndexOf(".", composingWord.length() -1);
		        	else start = composingWord.lastIndexOf("?", composingWord.length() -1);
		        	sentence = composingWord.substring(start+1,composingWord.length());
		        	sentence = sentence.trim();
		        	}
	    	 
	    	return sentence.trim();
	    	
	    }
	    
	    
	    private void checkVoiceInstalled() {
	    	
	    	// isSymbolMode mirrors whether voice input is installed.
	    	if(voiceTrigger.isInstalled()) {
				isSymbolMode = true;
				
				voiceTrigger.isEnabled();
			} else {
				isSymbolMode = false;
    		}
		}

	    // Builds the small-letter keyboard for the current language and layout.
	    private void buildKeyboard() {
	    	AppleKeyboard keyboard;
	    	// With isAutoCapitalize, the layout comes from AlternateLayouts.lowerCase by language
	    	// and layoutMode is ignored. Otherwise the per-language arrays are indexed by
	    	// layoutMode, which must be within their length.
	    	if(isAutoCapitalize){
	    		keyboard = new AppleKeyboard(this, AlternateLayouts.lowerCase[KeyboardSettings.languageIndex], currentKeyboardIndex, 0);
	    		currentKeyboard = keyboard;
	    		keyboardView.setKeyboard(keyboard);
	    	}else{
	    		int language = KeyboardSettings.languageIndex;
	    		// A languageIndex outside 0..4 builds nothing and leaves currentKeyboard and the
	    		// view unchanged, though the caps state is still set to false.
	    		if(language == 0){
	    			keyboard = new AppleKeyboard(this, lowerLayoutsPrimary[KeyboardSettings.layoutMode], currentKeyboardIndex, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(language == 1){
	    			keyboard = new AppleKeyboard(this, lowerLayoutsSecondary[KeyboardSettings.layoutMode], currentKeyboardIndex, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(language == 2){
	    			keyboard = new AppleKeyboard(this, engLayoutsDefault[KeyboardSettings.layoutMode], currentKeyboardIndex, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(language == 3){
	    			keyboard = new AppleKeyboard(this, engLayoutsRight[KeyboardSettings.layoutMode], currentKeyboardIndex, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(language == 4){
	    			keyboard = new AppleKeyboard(this, engLayoutsLeft[KeyboardSettings.layoutMode], currentKeyboardIndex, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}
	    	}
	    	applyCapsState(false);
	    	keyboardView.invalidateAllKeys();
	    }

	    // Builds the capital-letter keyboard for the current language and layout
	    // and removes the icons of the special keys.
	    private void buildKeyboardWithoutIcons() {
	    	AppleKeyboard keyboard;
	    	if(isAutoCapitalize){
	    		keyboard = new AppleKeyboard(this, AlternateLayouts.upperCase[KeyboardSettings.languageIndex], currentKeyboardIndex, 0);
	    		currentKeyboard = keyboard;
	    		keyboardView.setKeyboard(keyboard);
	    	}else{
	    		// These upper-case arrays are indexed by the same layoutMode as the lower-case
	    		// ones, so each pair must keep the same order. If languageIndex is outside 0..4,
	    		// the loop below strips icons from the keyboard built earlier.
	    		int language = KeyboardSettings.languageIndex;
	    		if(language == 0){
	    			keyboard = new AppleKeyboard(this, upperLayoutsPrimary[KeyboardSettings.layoutMode], currentKeyboardIndex, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(language == 1){
	    			keyboard = new AppleKeyboard(this, upperLayoutsSecondary[KeyboardSettings.layoutMode], currentKeyboardIndex, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(language == 2){
	    			keyboard = new AppleKeyboard(this, capsLayoutsDefault[KeyboardSettings.layoutMode], currentKeyboardIndex, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(language == 3){
	    			keyboard = new AppleKeyboard(this, capsLayoutsRight[KeyboardSettings.layoutMode], currentKeyboardIndex, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}else if(language == 4){
	    			keyboard = new AppleKeyboard(this, capsLayoutsLeft[KeyboardSettings.layoutMode], currentKeyboardIndex, 0);
	    			currentKeyboard = keyboard;
	    			keyboardView.setKeyboard(keyboard);
	    		}
	    	}
	    	// Clears the icon of keys whose first code is KEYCODE_SHIFT (-1), space (32),
	    	// KEYCODE_DELETE (-5), KEYCODE_DONE (-4), -978903 or -2264. Every other key keeps its
	    	// icon, including -6003, -6002, -2831 and -2830. Each key needs at least one code, or
	    	// codes[0] throws.
	    	for (Keyboard.Key key : currentKeyboard.getKeys()) {
	    		int scanCode = Integer.parseInt("" + key.codes[0]);
	    		if(scanCode != -978903 && scanCode != -2264 && scanCode != -1 && scanCode != 32){
	    			if(scanCode == -6003 || scanCode == -6002 || scanCode == -2831 || scanCode == -2830){
	    				key.label = key.label;
	    				continue;
	    			}
	    			if(scanCode != -5 && scanCode != -4){
	    				continue;
	    			}
	    		}
	    		key.icon = null;
	    	}
	    	keyboardView.invalidateAllKeys();
	    }
    

	  
    public void selectLanguage0(){
		
    	isComposing = false;
    	isEmojiOpen = false;
    	keyboardLayout.setVisibility(View.GONE);
    	keyboardView.setVisibility(View.VISIBLE);
        emojiLayout2.setVisibility(View.GONE);
        KeyboardSettings.languageIndex = 0;
        
        // isEmojiOpen was cleared just above, so only voiceEnabled decides whether shift is sent.
        if(!isEmojiOpen && KeyboardSettings.voiceEnabled){
        	autoShiftPending = false;
        	keepShown = false;
	         onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
        }
        // The stored value matches languageIndex. commit() writes synchronously before the
        // animation starts.
        prefsEditor.putInt("flg_lang_change", 0);
        prefsEditor.commit();
        keyboardView.setAnimation(AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fadein));
	}
	
	public void selectLanguage1(){
		
		isComposing = false;
		isEmojiOpen = false;
		// Sent before languageIndex changes, so onKey still sees the previous language.
		// selectLanguage0 does not send this code.
		onKey(-2830, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
	 keyboardLayout.setVisibility(View.GONE);
     keyboardView.setVisibility(View.VISIBLE);
	 emojiLayout2.setVisibility(View.GONE);
     KeyboardSettings.languageIndex = 1;
     if(!isEmojiOpen && KeyboardSettings.voiceEnabled){
    	 autoShiftPending = false;
    	 keepShown =false;
	         onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
        }
	 prefsEditor.putInt("flg_lang_change", 1);
	 prefsEditor.commit();
	 keyboardView.setAnimation(AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fadein));
	}
	
	public void selectLanguage2(){
		
		isComposing = false;
		isEmojiOpen = false;
		onKey(-2830, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
	 keyboardLayout.setVisibility(View.GONE);
     keyboardView.setVisibility(View.VISIBLE);
	 emojiLayout2.setVisibility(View.GONE);
     KeyboardSettings.languageIndex = 2;
     if(!isEmojiOpen && KeyboardSettings.voiceEnabled){
    	 autoShiftPending = false;
    	 keepShown = false;
	         onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
        }
	 prefsEditor.putInt("flg_lang_change", 2);
	 prefsEditor.commit();
	 keyboardView.setAnimation(AnimationUtils.loadAnimation( getApplicationContext(), R.anim.fadein));

	}
	
	public void selectLanguage3(){
		
		isComposing = false;
		isEmojiOpen = false;
		onKey(-2830, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
	 keyboardLayout.setVisibility(View.GONE);
     keyboardView.setVisibility(View.VISIBLE);
	 emojiLayout2.setVisibility(View.GONE);
     KeyboardSettings.languageIndex = 3;
     if(!isEmojiOpen && KeyboardSettings.voiceEnabled){
    	 autoShiftPending = false;
    	 keepShown = false;
	         onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
      }
	 prefsEditor.putInt("flg_lang_change", 3);
	 prefsEditor.commit();
	 keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));

	}

	public void selectLanguage4(){
		
		isComposing = false;
		isEmojiOpen = false;
		onKey(-2830, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
		keyboardLayout.setVisibility(View.GONE);
		keyboardView.setVisibility(View.VISIBLE);
		emojiLayout2.setVisibility(View.GONE);
        KeyboardSettings.languageIndex = 4;
        if(!isEmojiOpen && KeyboardSettings.voiceEnabled){
       	 autoShiftPending = false;
       	 keepShown = false;
   	         onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
         }
		prefsEditor.putInt("flg_lang_change", 4);
		prefsEditor.commit();
		keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));

	}
	
	public void resetLanguageSelection(){
	
		isComposing =false; 
		keyboardView.resetState();
		isEmojiOpen = false;
		
		// For layoutMode 0 without alternateLayoutAllowed, isAutoCapitalize keeps its earlier
		// value.
		if(KeyboardSettings.layoutMode != 0)isAutoCapitalize = false;
		else if(alternateLayoutAllowed){
     		   isAutoCapitalize = true;
		}
		
		keyboardLayout.setVisibility(View.GONE);
		keyboardView.setVisibility(View.VISIBLE);
		emojiLayout2.setVisibility(View.GONE);
        KeyboardSettings.languageIndex = 0;
        
        // Unlike in selectLanguage1 to 4, this code is sent after languageIndex is already 0.
        onKey(-2830, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
     // Both branches send KEYCODE_SHIFT (-1), and isEmojiOpen was just cleared, so shift is always
     // sent.
     if(!isEmojiOpen && KeyboardSettings.voiceEnabled){
    	 autoShiftPending = false;
    	 keepShown = false;
	         onKey(-1, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
        }else if(!isEmojiOpen){
			 autoShiftPending = false;
	    	 keepShown = false;
	         onKey(-1, new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1});
	     	}
		prefsEditor.putInt("flg_lang_change", 0);
		prefsEditor.commit();
		// A null candidateList throws here and skips the two visibility changes.
		try{
			candidateList.clear();
			addWordLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
	     }catch(Exception e){
	     		
	     	}
		keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));

	}
	
	
	public void selectLanguageByIndex(int i) {
		
		// Any other index returns early and leaves artLayout's views in place.
		switch(i){
		case 0: artLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout));
		selectLanguage0();
		break;
		case 1: artLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout));
		selectLanguage1();
		break;
		case 2: artLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout));
		 selectLanguage2();
		break;
		case 3: artLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout));
		 selectLanguage3();
		break;
		case 4: artLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout));
		selectLanguage4();
		break;
		default:
		return;
		}
		// Runs only after the chosen language has been applied.
		artLayout.removeAllViews();
		
	}
	

    public void updateSetKeyboardButton(){
    	
    	 View v = rootView.findViewById(R.id.setKeyboardLay2Btn);
    	 // For these layoutMode values the button is hidden; any other value shows it again.
    	 if((KeyboardSettings.layoutMode == 3 || KeyboardSettings.layoutMode == 13 || KeyboardSettings.layoutMode == 17 || KeyboardSettings.layoutMode == 21 || KeyboardSettings.layoutMode == 22 || KeyboardSettings.layoutMode == 23 || KeyboardSettings.layoutMode == 27 || KeyboardSettings.layoutMode == 32 || KeyboardSettings.layoutMode == 37 || KeyboardSettings.layoutMode == 41 || KeyboardSettings.layoutMode ==42 || KeyboardSettings.layoutMode ==43 || KeyboardSettings.layoutMode ==44|| KeyboardSettings.layoutMode == 45 )){

     		v.setVisibility(View.GONE);
  				
     		}
     		else{
    			if(v.getVisibility() == View.GONE)v.setVisibility(View.VISIBLE);
    			
    		}
   
    }
}
