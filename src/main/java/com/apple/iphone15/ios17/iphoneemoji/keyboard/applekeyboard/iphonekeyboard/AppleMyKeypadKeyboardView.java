/*
 * Extends the framework KeyboardView but paints every key itself in onDraw. Each key's background
 * is chosen by its first code and its pressed state, then its label or icon is centred on top.
 * setThemeDrawables stores the theme pieces, and refreshTheme folds in the user's colour and font
 * from KeyboardSettings. Before the framework handles a touch, onTouchEvent records the letters a
 * drag passes over in KeyboardSettings.typedWord and sets the shared flags suggestPending and
 * suppressCommit. showKeyPreview draws an enlarged copy of one key on top, which is cleared by a
 * delayed Runnable or when the touch ends.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputConnection;

/**
 * The keyboard view of the input method. It draws every key itself: the theme's background for the
 * kind of key (letter, function, page switch, emoji, space/return, shift on), pressed or not, and
 * the label in the theme's key text colour (or the one chosen in the settings) and the font chosen on
 * the Fonts screen.
 */
public class AppleMyKeypadKeyboardView extends KeyboardView {

    /** Action of the last touch event (MotionEvent.ACTION_UP = 1 while a key is released). */
    public int keyState;
    /** Correction on key release is on; nothing in the app turns it off. */
    public boolean autoCorrect = true;
    /** Set when a key goes down, cleared by the service once it has committed the char. */
    public boolean awaitingCommit;

    /**
     * These are all null until setThemeDrawables is called. A null background makes drawKey skip
     * it and draw only the label or icon.
     */
    private NinePatchDrawable keyPressed, keyNormal, functionKey, pageKey, emojiKey, actionKey, shiftOnKey;
    private NinePatchDrawable functionKeyPressed, pageKeyPressed, emojiKeyPressed, actionKeyPressed;
    private Drawable previewBackground;
    private int textColor = Color.BLACK;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * One Paint is reused for every label. onDraw sets its colour and typeface once per frame, and
     * drawKey changes only the text size.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Keyboard.Key previewKey;
    private boolean touching;
    /**
     * Posted by showKeyPreview. While a finger is still down it leaves the preview alone, and the
     * end of the touch clears it instead.
     */
    private final Runnable hidePreview = new Runnable() {
        @Override
        public void run() {
            if (!touching) {
                previewKey = null;
                invalidate();
            }
        }
    };

    public AppleMyKeypadKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setThemeDrawables(NinePatchDrawable keyPressed, NinePatchDrawable keyNormal, int textColor,
                                  NinePatchDrawable functionKey, NinePatchDrawable pageKey, NinePatchDrawable emojiKey,
                                  NinePatchDrawable actionKey, NinePatchDrawable shiftOnKey, Drawable previewBackground,
                                  NinePatchDrawable functionKeyPressed, NinePatchDrawable pageKeyPressed,
                                  NinePatchDrawable emojiKeyPressed, NinePatchDrawable actionKeyPressed) {
        this.keyPressed = keyPressed;
        this.keyNormal = keyNormal;
        this.textColor = textColor;
        this.functionKey = functionKey;
        this.pageKey = pageKey;
        this.emojiKey = emojiKey;
        this.actionKey = actionKey;
        this.shiftOnKey = shiftOnKey;
        this.previewBackground = previewBackground;
        this.functionKeyPressed = functionKeyPressed;
        this.pageKeyPressed = pageKeyPressed;
        this.emojiKeyPressed = emojiKeyPressed;
        this.actionKeyPressed = actionKeyPressed;
        refreshTheme();
    }

    /** Reloads the chosen font (position 0 is the system default) and key text colour, and redraws. */
    public void refreshTheme() {
        // The colour from the settings is used only when the user changed it. Otherwise the theme
        // colour passed to setThemeDrawables stays.
        if (KeyboardSettings.colorCodeChanged) textColor = KeyboardSettings.textColor;
        int index = KeyboardSettings.selectedFontIndex;
        // createFromAsset runs on every call, so the font file is read again each time the theme
        // refreshes.
        typeface = index > 0 ? Typeface.createFromAsset(getContext().getAssets(), KeyboardSettings.fontPaths[index])
                : Typeface.DEFAULT;
        invalidateAllKeys();
    }

    public void resetState() {
        keyState = 0;
        awaitingCommit = false;
        previewKey = null;
        invalidateAllKeys();
    }

    /**
     * Shows the key with this code enlarged over its place until the touch ends, or for a moment
     * when the key was not pressed by a touch.
     */
    public void showKeyPreview(int keyCode, InputConnection ic) {
        previewKey = null;
        // Space (32), lower codes and negative function codes get no preview. previewKey is
        // cleared first, so any old preview disappears on the next draw.
        if (getKeyboard() == null || keyCode <= 32) return;
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            // The first key whose primary code matches wins, and keys without codes are skipped.
            if (key.codes.length > 0 && key.codes[0] == keyCode) {
                previewKey = key;
                break;
            }
        }
        // Removing the pending hide first restarts the 400 ms timer, so quick repeated keys keep
        // the preview up.
        removeCallbacks(hidePreview);
        postDelayed(hidePreview, 400);
        invalidate();
    }

    public boolean isPairSuggestionEnabled() {
        return KeyboardSettings.suggestionEnabled;
    }

    public boolean isExtraWordsEnabled() {
        return KeyboardSettings.suggestionEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        keyState = me.getActionMasked();
        // A new touch starts a fresh word: typedWord is emptied and the gesture is marked as in
        // progress.
        if (keyState == MotionEvent.ACTION_DOWN) {
            awaitingCommit = touching = true;
            KeyboardSettings.typedWord = "";
        }
        // The letter keys a touch slides over are kept for the IME's correction on release, which
        // then commits the word in place of the key the touch ends on.
        if (getKeyboard() != null) {
            for (Keyboard.Key key : getKeyboard().getKeys()) {
                char letter = (char) key.codes[0];
                // Touch coordinates are shifted back by the padding so they match key coordinates,
                // which drawKey offsets the other way.
                if (key.isInside((int) me.getX() - getPaddingLeft(), (int) me.getY() - getPaddingTop())
                        && Character.isLetter(key.codes[0]) && !KeyboardSettings.typedWord.endsWith(String.valueOf(letter))) {
                    // Every event re-tests all keys, but a letter equal to the last one is
                    // skipped. Sliding over a, s, d gives "asd" however long the finger rests on
                    // each, so a real double letter is recorded once.
                    KeyboardSettings.typedWord += letter;
                }
            }
        }
        // Two or more letters mean a slide: suggestions are wanted and the single key's commit is
        // held back. A plain tap on "a" leaves both flags false.
        KeyboardSettings.suggestPending = KeyboardSettings.suppressCommit = KeyboardSettings.typedWord.length() > 1;
        // The flags are set before the framework handles the event, so a key it sends on this
        // release already sees them.
        boolean handled = super.onTouchEvent(me);
        if (keyState == MotionEvent.ACTION_UP || keyState == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // Reset after the framework has handled the release, so the next plain tap commits
            // normally.
            KeyboardSettings.suppressCommit = false;
            previewKey = null;
            invalidate();
        }
        return handled;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) return;
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        for (Keyboard.Key key : keyboard.getKeys()) {
            drawKey(canvas, key, background(key), key.x, key.y, key.width, key.height);
        }
        if (previewKey != null) {
            // The preview is one key taller than its key and stays inside the view.
            Keyboard.Key key = previewKey;
            // Example: a key at y 100 with height 60 gives top 40 and drawn height 120. A top-row
            // key at y 0 clamps top to 0 and keeps height 60.
            int top = Math.max(0, key.y - key.height);
            drawKey(canvas, key, previewBackground, key.x, top, key.width, key.y + key.height - top);
        }
    }

    private void drawKey(Canvas canvas, Keyboard.Key key, Drawable background, int x, int y, int width, int height) {
        // Key coordinates exclude the view padding, so the padding is added here.
        x += getPaddingLeft();
        y += getPaddingTop();
        if (background != null) {
            background.setBounds(x, y, x + width, y + height);
            background.draw(canvas);
        }
        if (key.label != null) {
            String label = key.label.toString();
            // Like the framework view: short labels show in capitals while the board is shifted.
            if (isShifted() && label.length() < 3) label = label.toUpperCase();
            // The size is the smaller of 45% of the key height and a share of the width. A
            // one-character label gets 0.6 of the width; a longer one gets 1.4/length, so "done"
            // on a key 100 wide and 120 high gets min(54, 35) = 35. It uses key.height rather than
            // the drawn height, so preview text is no larger.
            paint.setTextSize(Math.min(key.height * 0.45f, width * (label.length() > 1 ? 1.4f / label.length() : 0.6f)));
            // ascent is negative, so (height - ascent - descent) / 2 puts the baseline where the
            // glyphs' vertical middle lands on the box centre.
            canvas.drawText(label, x + width / 2f, y + (height - paint.ascent() - paint.descent()) / 2f, paint);
        } else if (key.icon != null) {
            // Icons are drawn at their intrinsic size, shrunk to fit the key if larger, and
            // centred.
            int w = Math.min(width, key.icon.getIntrinsicWidth()), h = Math.min(height, key.icon.getIntrinsicHeight());
            key.icon.setBounds(x + (width - w) / 2, y + (height - h) / 2, x + (width + w) / 2, y + (height + h) / 2);
            key.icon.draw(canvas);
        }
    }

    private Drawable background(Keyboard.Key key) {
        // A key without codes counts as code 0 and gets the normal letter background.
        int code = key.codes.length > 0 ? key.codes[0] : 0;
        switch (code) {
            case -1:
            case -978903:
                // While the board is shifted, these two codes show shiftOnKey whether pressed or
                // not.
                if (isShifted()) return shiftOnKey;
                return key.pressed ? functionKeyPressed : functionKey;
            case -5000:
                return key.pressed ? emojiKeyPressed : emojiKey;
            case 32:
            case -4:
            case -5242:
                return key.pressed ? actionKeyPressed : actionKey;
            case -2830: case -2831: case -6002: case -6003: case -1762: case -1763:
            case -97890: case -978902: case -99255: case -978901:
            case -9789001: case -9789020: case -972550: case -97255:
                return key.pressed ? pageKeyPressed : pageKey;
            default:
                // Any other negative code gets the function background, and zero or positive codes
                // get the character background.
                if (code < 0) return key.pressed ? functionKeyPressed : functionKey;
                return key.pressed ? keyPressed : keyNormal;
        }
    }
}
