package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import Tordano.online.AppleListThemeActivity;
import adapters.ButtonGridAdapter;
import adapters.TemplateStringAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.manager.AppleKeyboardSettingActivity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class AppleSimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, ActionListener {
	/**
	 * These static fields are shared by every instance of the service.
	 */
	public static boolean keyboardVisible = true;
	static LinearLayout keyboardMenuLayout;
	static LinearLayout mainMenuLayout;
	static FrameLayout templateFrame;
	public static InputMethodService activeService;
	public static boolean isPreviewShown;

	/**
	 * Twenty opaque ARGB entries, each either black or white.
	 */
	public static int[] colorPalette = {

			0xFF000000, 0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000, 0xFF000000, 0xFFFFFFFF, 0xFF000000,
			0xFF000000, 0xFF000000, 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,
			0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF };

	static boolean firstInput = true;
	static String composingWord = "";

	Drawable currentDrawableA;
	Drawable currentDrawableB;
	Drawable closeDrawable;
	Drawable keyBackgroundDrawable;

	private AudioManager audioManager;
	private KeyboardManager keyboardManager;
	View rootView;
	View keyboardContainerView;
	ListView candidateList2;
	private AppleMyKeypadKeyboardView keyboardView;
	RelativeLayout candidateContainer;
	LinearLayout keyboardLayout;
	TemplateStringAdapter suggestionAdapter;
	ListView templateList;
	private RelativeLayout contents1Layout;
	RelativeLayout templateLayout;
	private RelativeLayout artLayout;
	SharedPreferences.Editor prefsEditor;
	private RelativeLayout emojiLayout2;
	ImageButton closeButton;
	ImageButton searchButton;
	ImageButton closeButton2;
	private AppleKeyboard currentKeyboard;
	HorizontalListView suggestionStrip;
	SharedPreferences prefs;
	boolean defaultLayout;
	NinePatchDrawable searchHoverBackground;
	boolean isSymbolMode;

	int currentKeyboardIndex = 0;
	int candidateIndex = 0;
	boolean autoShiftPending = false;
	boolean isEmojiOpen = false;
	boolean inPopup = false;
	boolean isComposing3 = false;
	boolean _next = false;

	/**
	 * Twelve entries, the same length as emojiIconIdsAlt.
	 */
	private int[] keyBackgroundIdsB = { 2131230868, 2131230868, 2131230868, 2131230868,

			2131230868, 2131230868, 2131230868, 2131230868,

			2131230868, 2131230868, 2131230868, 2131230868 };
	private int[] emojiIconIdsAlt = { 2131232058, 2131232062, 2131232063, 2131232064, 2131232065, 2131232066, 2131232067,
			2131232068, 2131232069, 2131232059, 2131232060, 2131232061 };

	ArrayList<String> candidateList;
	int cursorPosition;
	int[] deleteIconIds;
	int[] enterIconIds;
	String currentText;
	Dialog dialog;

	/**
	 * This picks the layout array by KeyboardSettings.layoutSet (0 to 4) and indexes it with
	 * layoutMode, which must be in range for that array.
	 */
	private void loadLayoutSet() {
		AppleKeyboard generatedKeyboard;
		int layoutSet = KeyboardSettings.layoutSet;

		if (layoutSet == 0) {
			generatedKeyboard = new AppleKeyboard(this, deleteIconIds[KeyboardSettings.layoutMode],
					currentKeyboardIndex, 0);
		} else if (layoutSet == 1) {
			generatedKeyboard = new AppleKeyboard(this, enterIconIds[KeyboardSettings.layoutMode],
					currentKeyboardIndex, 0);
		} else if (layoutSet == 2) {
			generatedKeyboard = new AppleKeyboard(this, engLayoutsDefault[KeyboardSettings.layoutMode],
					currentKeyboardIndex, 0);
		} else if (layoutSet == 3) {
			generatedKeyboard = new AppleKeyboard(this, engLayoutsRight[KeyboardSettings.layoutMode],
					currentKeyboardIndex, 0);

		} else {
			// Any layoutSet outside 0 to 4 returns early and keeps the previous currentKeyboard.
			if (layoutSet != 4) {
				return;
			}
			generatedKeyboard = new AppleKeyboard(this, engLayoutsLeft[KeyboardSettings.layoutMode],
					currentKeyboardIndex, 0);

		}

		currentKeyboard = generatedKeyboard;
	}

	private void showNumberPopup() {
		final RelativeLayout rootLayout = artLayout;

		rootLayout.removeAllViews();
		keyboardView.setVisibility(View.GONE);

		LinearLayout wrapperLayout = new LinearLayout(this.getApplicationContext());
		// -1 is MATCH_PARENT, -2 is WRAP_CONTENT, and gravity 17 is CENTER.
		RelativeLayout.LayoutParams displayMatrix = new RelativeLayout.LayoutParams(-1, -1);
		displayMatrix.setMargins(10, 0, 10, 15);
		wrapperLayout.setGravity(17);

		wrapperLayout.setBackgroundResource(R.drawable.popup_box_bg);
		wrapperLayout.setLayoutParams(displayMatrix);

		GridView gridView = new GridView(this.getApplicationContext());

		gridView.setNumColumns(3);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		gridView.setVerticalSpacing(15);
		ArrayList<String> numPadArray = new ArrayList<>();

		// The button count depends on layoutMode: mode 0 gives five, the listed modes give one,
		// and every other mode gives two. With three columns, five buttons wrap into two rows.
		switch (KeyboardSettings.layoutMode) {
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

		gridView.setAdapter(new ButtonGridAdapter(getApplicationContext(), numPadArray));
		wrapperLayout.addView(gridView);

		wrapperLayout.setAnimation(
				AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));

		// Set the LayoutParams for the RelativeLayout
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				keyboardView.getHeight() + cursorPosition);

		rootLayout.setLayoutParams(relLayoutParams);

		rootLayout.setBackgroundDrawable(null);
		rootLayout.setVisibility(View.VISIBLE);
		rootLayout.addView(wrapperLayout);
	}

	/**
	 * The menu replaces the contents of artLayout at the keyboard view's height. defaultLayout
	 * becomes true at the end, and every menu action sets it back to false.
	 */
	private void showMenuPopup() {
		View menuView = getLayoutInflater().inflate(R.layout.menu_poup_kb_green, null);
		menuView.findViewById(R.id.btnLanguage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				triggerShowKeyboard(AppleSimpleIME.this);
				defaultLayout = false;
			}
		});
		menuView.findViewById(R.id.btnTheme).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				defaultLayout = false;

				Intent switchActivityIntent = new Intent(getApplicationContext(),
						AppleListThemeActivity.class);
				switchActivityIntent.putExtra("fromKbd", true);
				// An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
				// CLEAR_TASK drops any task already running for that activity.
				switchActivityIntent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

				startActivity(switchActivityIntent);
				getRightPanel(AppleSimpleIME.this).removeAllViews();
			}
		});
		menuView.findViewById(R.id.btnFonts).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {

				Intent switchIntent = new Intent(getApplicationContext(),
						AppleFontLoadActivity.class);

				defaultLayout = false;
				switchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

				switchIntent.putExtra("fontflg", true);
				startActivity(switchIntent);

			}
		});
		menuView.findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				defaultLayout = false;

				keyboardMenuLayout.setVisibility(View.GONE);
				mainMenuLayout.setVisibility(View.VISIBLE);

				if (keyboardLayout.getVisibility() == View.VISIBLE) {
					keyboardLayout.setVisibility(View.GONE);
				}
				getKeyboardContainer(AppleSimpleIME.this).setVisibility(View.GONE);
				getLeftPanel(AppleSimpleIME.this).removeView(keyboardContainerView);
				getLeftPanel(AppleSimpleIME.this).removeView(candidateList2);

				getRightPanel(AppleSimpleIME.this).setVisibility(View.GONE);
				candidateContainer.setVisibility(View.GONE);
				getKeyboardView(AppleSimpleIME.this).setVisibility(View.VISIBLE);

				AppleKeyboard editorKeyboard = new AppleKeyboard(
						getApplicationContext(), R.xml.editor, currentKeyboardIndex, 1);

				setCurrentKeyboard(AppleSimpleIME.this, editorKeyboard);
				setCapsState(AppleSimpleIME.this, true);
				getKeyboardView(AppleSimpleIME.this).setKeyboard(getCurrentKeyboard(AppleSimpleIME.this));
				KeyboardSettings.editorVisible = true;
				defaultLayout = false;
			}
		});
		menuView.findViewById(R.id.btnTemplate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {

				try {
					// template Menu

					defaultLayout = false;
					setPendingReset(false);
					firstInput = false;
					getKeyboardContainer(AppleSimpleIME.this).setVisibility(View.GONE);
					getLeftPanel(AppleSimpleIME.this).removeView(keyboardContainerView);
					getLeftPanel(AppleSimpleIME.this).removeView(candidateList2);
					getRightPanel(AppleSimpleIME.this).setVisibility(View.GONE);

					templateLayout.setVisibility(View.GONE);

					triggerShowSuggestions(AppleSimpleIME.this);

				} catch (Exception error) {
				}

			}
		});
		menuView.findViewById(R.id.btnSpeak).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				try {
					getVoiceTrigger(AppleSimpleIME.this).startVoiceRecognition(getTypedSentence(AppleSimpleIME.this));
				} catch (Exception error) {
					// Duration 1 is Toast.LENGTH_LONG.
					Toast.makeText(getApplicationContext(), "Error", 1).show();
				}
			}
		});
		menuView.findViewById(R.id.btnLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				refreshSuggestions(AppleSimpleIME.this);

			}
		});

		menuView.findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				defaultLayout = false;
				Intent settingsIntent = new Intent(getApplicationContext(),
						AppleKeyboardSettingActivity.class);
				settingsIntent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

				settingsIntent.putExtra("backflg", true);
				startActivity(settingsIntent);

				getRightPanel(AppleSimpleIME.this).removeAllViews();
			}
		});
		checkVoiceInstalled();

		// The speak button is shown only while isSymbolMode is true.
		if (!isSymbolMode)
			menuView.findViewById(R.id.btnSpeak).setVisibility(View.GONE);

		if (candidateContainer.getVisibility() == View.VISIBLE)
			candidateContainer.setVisibility(View.GONE);

		// The candidate row is emptied each time the menu opens.
		candidateContainer.removeAllViews();

		if (keyboardLayout.getVisibility() == View.VISIBLE)
			keyboardLayout.setVisibility(View.GONE);

		emojiLayout2.setVisibility(View.GONE);
		artLayout.setVisibility(View.VISIBLE);

		artLayout.removeAllViews();

		// Gravity 3 is LEFT.
		artLayout.setGravity(3);

		// Set the LayoutParams for the RelativeLayout
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				keyboardView.getHeight());

		artLayout.setLayoutParams(relLayoutParams);

		artLayout.setAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fadein));

		artLayout.addView(menuView);
		defaultLayout = true;
	}

	private void setupCloseButton() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				templateFrame.setVisibility(View.GONE);
				defaultLayout = false;
				// Closing goes through onKey with code -5000 and twelve -1 neighbour codes, so it
				// is handled like a key press.
				AppleSimpleIME.this.onKey(-5000, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
			}
		});
	}

	private void dismissDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Every key needs at least one code, since codes[0] is read. Shift (-1), space (32), delete
	 * (-5) and done (-4) lose their icons, along with -978903 and -2264. The four codes in the
	 * middle branch keep theirs.
	 */
	private void clearIcons(boolean shouldClear) {
		for (Keyboard.Key keyEntry : currentKeyboard.getKeys()) {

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
	 * Shift is latched only when the preceding text is empty and auto caps is on. invalidate
	 * redraws the key caps in upper case.
	 */
	private void checkAutoShift(String characterSequence, char firstCharacter) {
		if ((characterSequence.length() <= 0) && KeyboardSettings.isAutoCapsActive()) {
			isPreviewShown = true;
			autoShiftPending = false;
			KeyboardSettings.shiftLatched = true;
			keyboardView.setShifted(true);
			keyboardView.invalidate();
		}
	}

	// Deletes one character, or a whole surrogate pair when an emoji precedes the cursor.
	private void deleteLastCharacter() {
		// With nothing before the cursor, charAt(0) throws and the catch leaves the text
		// untouched.
		try {

			char firstCharBeforeDeletion = getCurrentInputConnection()
					.getTextBeforeCursor(1, 0)
					.charAt(0);
			String logTag;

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

				// If there are two or more characters before the cursor and the first is a high
				// surrogate, the pair is one supplementary code point such as an emoji, so both
				// halves are removed together. With only one character before the cursor, that
				// character is returned again; it is not a high surrogate, so one char is deleted.
				if (Character.isHighSurrogate(getCurrentInputConnection()
						.getTextBeforeCursor(2, 0)
						.charAt(0))) {
					Log.d("main", "isEmoji");

					getCurrentInputConnection().deleteSurroundingText(2, 0);

					return;
				}
			}
			getCurrentInputConnection().deleteSurroundingText(1, 0);

		} catch (Exception e) {
		}

	}


	/**
	 * Always returns "en-US".
	 */
	private String getLanguageTag() {
		return "en-US";
	}

	/**
	 * closeButton2, searchButton and prefs must already be assigned before this runs, since
	 * listeners are attached to the first two and the template button uses prefs.
	 */
	private void setupTemplateMenu(View view) {
		templateLayout = (RelativeLayout) rootView.findViewById(R.id.templateLayout);
		ImageButton addTemplateButton = (ImageButton) rootView.findViewById(R.id.addTemplate);

		addTemplateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View buttonView) {
				if (mainMenuLayout.getVisibility() == View.GONE) {
					keyboardMenuLayout.setVisibility(View.GONE);
					candidateList = null;
					candidateList = new ArrayList<>();
					suggestionStrip.setAdapter(KeyboardSettings.buildTemplateAdapter(getApplicationContext(), candidateList, candidateIndex, suggestionStrip.getWidth()));

					mainMenuLayout.setVisibility(View.VISIBLE);
				}

				// Only one leading space is stripped before the word is measured for deletion.
				if (composingWord.startsWith(" ")) {
					composingWord = composingWord.substring(1, composingWord.length());
				}

				// This uses the static activeService rather than this instance, so it must already
				// refer to the running service when the button is tapped.
				activeService.getCurrentInputConnection().deleteSurroundingText(composingWord.length(), 0);

				prefsEditor = prefs.edit();

				String fetchedTemplate = getLastSentence(AppleSimpleIME.this);
				// composingWord must hold at least one character here, otherwise substring(-1, 0)
				// throws.
				String lastInputTemplate = composingWord.substring(
						composingWord.length() - 1, composingWord.length());

				// A "." is appended unless the text already ends in "?" or ".". For example,
				// "hello" becomes "hello." and "why?" stays as it is.
				if (!lastInputTemplate.equals("?")) {
					if (!lastInputTemplate.equals(".")) {// if the template does not end
						// with "?" or ".", add "." at the end
						composingWord = composingWord + ".";
						fetchedTemplate = fetchedTemplate + ".";
					}
				}
				KeyboardSettings.savedTemplates.add(fetchedTemplate.trim());
				Set<String> set = new HashSet<>();

				KeyboardSettings.savedTemplates.add(composingWord);

				setPendingReset(true);
				templateFrame.setVisibility(View.GONE);
				templateList.setVisibility(View.VISIBLE);

				// A fresh HashSet is handed to putStringSet, so duplicate templates collapse in
				// storage. commit writes synchronously.
				set.addAll(KeyboardSettings.savedTemplates);
				prefsEditor.putStringSet("templates", set);
				prefsEditor.commit();

				suggestionAdapter = new TemplateStringAdapter(getApplicationContext(),
						KeyboardSettings.savedTemplates);

				templateList.setAdapter(suggestionAdapter);
				templateList.setTextFilterEnabled(true);

				// The deleted word is replaced by a single space, and composingWord starts over
				// empty.
				getCurrentInputConnection().commitText(" ", 1);
				composingWord = "";
				Toast.makeText(getApplicationContext(),
						"Successfully Template Added", 1).show();

			}

		});

		initHintList();
		artLayout = (RelativeLayout) rootView.findViewById(R.id.customMenulay);
		candidateContainer = (RelativeLayout) rootView.findViewById(R.id.customText_option_pad);

		closeButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				defaultLayout = false;
				// Hiding the input method also stops PopupController if it is running and clears
				// currentText.
				AppleSimpleIME.this.requestHideSelf(0);
				getKeyboardView(AppleSimpleIME.this).closing();

				if (PopupController.isRunning())
					PopupController.stop();

				currentText = "";
			}
		});
		ImageButton setA0Button = (ImageButton) rootView.findViewById(R.id.setKeyboardLay1Btn);
		setA0Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				selectLanguage0();
			}
		});
		ImageButton setA1Button = (ImageButton) rootView.findViewById(R.id.setKeyboardLay2Btn);
		setA1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {
				selectLanguage1();
			}
		});

		keyboardManager = KeyboardManager.getInstance(this);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		mainMenuLayout = (LinearLayout) rootView.findViewById(R.id.mainMenuLay);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewInstance) {

				templateFrame.setVisibility(View.GONE);
				firstInput = true;
				defaultLayout = false;
				// The search activity opens only while search is not blocked, but the template
				// frame is hidden either way.
				if (!KeyboardSettings.searchBlocked) {
					Intent switchActivityIntent = new Intent(getApplicationContext(),
							AppleSearchGoogleActivity.class);
					switchActivityIntent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TASK));

					switchActivityIntent.putExtra("fontflg", true);
					startActivity(switchActivityIntent);
				}
			}
		});
		// templateFrame is assigned last, and the listeners above reach it only when clicked.
		templateFrame = (FrameLayout) rootView.findViewById(R.id.fl_template);
	}

	private void updateKeyboardHeight() {

		WindowManager windowManager = (WindowManager) this.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		Display defaultDisplay = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();

		defaultDisplay.getMetrics(metrics);

		if (getResources().getConfiguration()
				.orientation == Configuration.ORIENTATION_PORTRAIT) {

			// A stored height of -1 means unset, so portrait falls back to a third of the screen
			// height. For example, a 2400 px tall display gives 800. This value lands in
			// currentKeyboardIndex, which loadLayoutSet passes to every AppleKeyboard it builds.
			currentKeyboardIndex = KeyboardSettings.portraitHeight == -1 ? (metrics.heightPixels / 3)
					: KeyboardSettings.portraitHeight;
		} else {

			// Landscape works the same way but falls back to half the screen height, and the
			// assignment expression also stores that fallback in
			// KeyboardSettings.defaultLandscapeHeight. For example, 1080 px gives 540.
			currentKeyboardIndex = KeyboardSettings.landscapeHeight == -1
					? KeyboardSettings.defaultLandscapeHeight = (metrics.heightPixels / 2)
					: KeyboardSettings.landscapeHeight;
		}

		KeyboardSettings.applyKeyboardHeight(this.getApplicationContext(), 40);
		keyboardVisible = true;
		// cursorPosition is 3 dp converted to pixels. showNumberPopup adds it to the keyboard
		// height, so that popup is slightly taller than the keyboard view.
		cursorPosition = KeyboardSettings.dpToPx(
				this.getApplicationContext(), 3f);

	}

}
