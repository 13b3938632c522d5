package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.AdapterView;
import java.util.ArrayList;

/**
 * Lint's NewApi check is silenced for the whole class, so any call above the minimum SDK has to be
 * guarded by hand.
 */
@SuppressLint("NewApi")
public class AppleSimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, ShakeListener {

    /**
     * Shared by every instance and writable from outside; it holds 20 entries, so valid indexes
     * are 0 to 19.
     */
    public static int[] colorPalette = {
            Color.parseColor("#000000"),
            Color.parseColor("#000000"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#000000"),
            Color.parseColor("#000000"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#000000"),
            Color.parseColor("#000000"),
            Color.parseColor("#000000"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#000000"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff")
    };

    /**
     * The int is copied once at construction, so later writes to colorPalette[0] do not change it.
     */
    int backgroundColor = colorPalette[0];

    /**
     * This and the three icon arrays below each hold 12 entries; an index valid for one stays
     * valid for the others only while the lengths match.
     */
    private int[] topBackgroundDrawables = {
            R.drawable.top_bg10, R.drawable.top_bg20, R.drawable.top_bg30,
            R.drawable.top_bg40, R.drawable.top_bg50, R.drawable.top_bg60,
            R.drawable.top_bg70, R.drawable.top_bg80, R.drawable.top_bg90,
            R.drawable.top_bg100, R.drawable.top_bg110, R.drawable.top_bg120
    };

    private int[] emojiIconIds = {
            R.drawable.tb_ic, R.drawable.tb_ic2, R.drawable.tb_ic3, R.drawable.tb_ic4, R.drawable.tb_ic5,
            R.drawable.tb_ic6, R.drawable.tb_ic7, R.drawable.tb_ic8, R.drawable.tb_ic9,
            R.drawable.tb_ic10, R.drawable.tb_ic11, R.drawable.tb_ic12
    };

    private int[] emojiIconIdsAlt = {
            R.drawable.tb_ic_b, R.drawable.tb_ic2_b, R.drawable.tb_ic3_b, R.drawable.tb_ic4_b,
            R.drawable.tb_ic5_b, R.drawable.tb_ic6_b, R.drawable.tb_ic7_b, R.drawable.tb_ic8_b,
            R.drawable.tb_ic9_b, R.drawable.tb_ic10_b, R.drawable.tb_ic11_b, R.drawable.tb_ic12_b
    };

    private int[] emojiIconIds2 = {
            R.drawable.tb_h_ic, R.drawable.tb_h_ic2, R.drawable.tb_h_ic3, R.drawable.tb_h_ic4,
            R.drawable.tb_h_ic5, R.drawable.tb_h_ic6, R.drawable.tb_h_ic7,
            R.drawable.tb_h_ic8, R.drawable.tb_h_ic9, R.drawable.tb_h_ic10_b,
            R.drawable.tb_h_ic11, R.drawable.tb_h_ic12
    };

    /**
     * Starts as null and must be assigned before first use.
     */
    helpers.InputHelper inputHelper = null;

    boolean isCandidateShown = false;
    String currentWord;
    ArrayList<String> candidateList;
    private long lastKeyTime;
    int cursorPosition = 0;
    boolean isComposing = false;
    View.OnClickListener clickListener;

    /**
     * These layout and icon arrays stay null until assigned.
     */
    int[] capsLayoutIds;
    int[] capsOnLayoutIds;
    int[] caps3KeyLayoutIds;
    int[] capsOn3KeyLayoutIds;

    int[] deleteIconIds;
    int[] enterIconIds;

    String currentText;
    AdapterView.OnItemClickListener itemClickListener;

    Dialog dialog;
    boolean handlingSuggestion = false;
}
