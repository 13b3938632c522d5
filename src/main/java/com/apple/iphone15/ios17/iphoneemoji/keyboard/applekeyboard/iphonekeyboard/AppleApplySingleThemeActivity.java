/*
 * Shows a preview of one bundled keyboard theme and, when its button is tapped, makes that theme
 * the active one. onCreate reads the launching intent and the shared preferences, lists the
 * theme's asset folder into themeItems, loads the first asset into the preview, and disables the
 * button if that asset is already the saved theme. onClick writes the theme choice into the shared
 * editor and the static KeyboardSettings fields, applies it through KeyboardSettings, and may ask
 * whether to drop a custom photo or background colour. After each apply step, and once on create,
 * an interstitial ad may be shown if the ad managers allow it.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import Tordano.online.AppleListThemeActivity;

import adapters.TextHolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.manager.ad_class.ADMOB_Manager;
import com.manager.ad_class.AdManager;
import com.manager.ad_preferences.AllPreferenceKeys;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AppleApplySingleThemeActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Used only from ad callbacks to load a new interstitial after one is dismissed.
     */
    public ADMOB_Manager admobManager;
    /**
     * Decides whether an ad may be shown now and records each shown ad through CAP_LIMIT_UPDATE.
     */
    public AdManager adManager;

    /**
     * Position handed to the KeyboardSettings apply methods and the colour palette; set in onClick
     * from folderPosition and saved as "tmpPos".
     */
    int themePosition;
    ImageView themeImage;
    ImageButton applyButton;
    /**
     * prefs and editor are created once in onCreate; the editor is shared by onClick and its
     * dialog listeners, so puts from both end up in the same pending edit.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String folderName;
    /**
     * Static reference to the current screen, set in onCreate and used as the dialog and Picasso
     * context.
     */
    static Activity activeInstance;
    int folderPosition;
    boolean selectedAll;
    boolean staticTheme;
    /**
     * Names of the files in the theme's asset folder, in the order returned by AssetManager.list.
     */
    String[] assetFiles;
    String imagePath = null;
    /**
     * One entry per asset file, holding a full asset URL; entry 0 is the file previewed, compared
     * with the saved theme, and stored as the selected theme.
     */
    ArrayList<TextHolder> themeItems = new ArrayList<>();
    /**
     * Lists the entries of an asset folder relative to the assets root; AssetManager.list throws
     * IOException when the folder cannot be read.
     */
    private String[] listAssets(String folder) throws IOException {
        return getAssets().list(folder);
    }



    /**
     * Only calls the default back behaviour; the on-screen back button routes here as well.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Applies the shown theme and saves the choice; runs only while the apply button is enabled.
     */
    @Override
    public void onClick(View view) {
        // The button is switched to its applied look and disabled first, so a second tap cannot
        // apply the theme again while the dialog or ad is open. This is the same state onCreate
        // sets when the theme is already saved.
        applyButton.setEnabled(false);
        applyButton.setClickable(false);
        applyButton.setBackgroundResource(R.drawable.applied);



        {
            {

                // Choosing a single theme turns off the "isSelectedAll" mode in both the field and
                // the preferences.
                selectedAll = false;

                // Any custom key colour code is dropped; text and hint colours are reset from the
                // palette below.
                KeyboardSettings.colorCodeChanged = false;
                editor.putBoolean("isColorCodeChange", KeyboardSettings.colorCodeChanged);

                KeyboardSettings.staticThemeSelected = staticTheme;
                editor.putInt("theme_no", folderPosition);


                editor.putBoolean("isSelectedAll", selectedAll);
                editor.putBoolean("staticTheme", staticTheme);

                editor.putString("selectedTheme", themeItems.get(0).text.replace("file:///android_asset/", ""));
                editor.putString("folderName", folderName);
                editor.putInt("folderPosition", folderPosition);
                editor.putBoolean("onlineThemeSelected", false);

                // Both transparency values are set to 255, in the preferences and in the static
                // KeyboardSettings fields at the same time.
                editor.putInt("KeyTrans", 255);
                KeyboardSettings.keyTransparency = 255;
                editor.putInt("transparentTopbg", 255);
                KeyboardSettings.topBackgroundTransparency = 255;

                editor.putString("packName", getPackageName());

                KeyboardSettings.themeOverride = false;

                // Each case assigns the value it matched, and other values keep the assignment
                // made before the switch. themePosition therefore always equals folderPosition: 2
                // gives 2, and 7 skips every case and stays 7.
                themePosition = folderPosition;
                switch (folderPosition) {
                    case 0:
                        themePosition = 0;

                        break;
                    case 1:
                        themePosition = 1;

                        break;
                    case 2:
                        themePosition = 2;

                        break;
                    case 3:
                        themePosition = 3;
                        break;
                }

                // The length check keeps the palette index in range; when the palette is null or
                // too short, the text and hint colours are left as they were.
                if (AppleSimpleIME.colorPalette != null && AppleSimpleIME.colorPalette.length > themePosition) {
                    KeyboardSettings.textColor = KeyboardSettings.hintColor = AppleSimpleIME.colorPalette[themePosition];
                    editor.putInt("textColorCode", AppleSimpleIME.colorPalette[themePosition]);
                    editor.putInt("hintColorCode", AppleSimpleIME.colorPalette[themePosition]);
                }

                // A custom photo or background colour is set: ask whether to drop it
                if (!staticTheme && (KeyboardSettings.portraitPhotoSet || KeyboardSettings.landscapePhotoSet ||
                        KeyboardSettings.portraitBgColorChanged || KeyboardSettings.landscapeBgColorChanged)) {
                    // The dialog is not cancelable, so it closes only through Yes or No. show()
                    // returns at once, and the code after this if/else runs and saves before the
                    // user answers. Each listener therefore flushes its own edits again.
                    AlertDialog.Builder alert = new AlertDialog.Builder(activeInstance);
                    alert.setCancelable(false);
                    alert.setMessage(R.string.Alert_string)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                // Yes: applies the theme to both orientations and clears both
                                // photo flags and both background colour flags.
                                public void onClick(DialogInterface dialogInterface, int whichButton) {



                                    // The theme is applied before the flags are cleared. Whatever
                                    // KeyboardSettings.applyTheme reads, it sees the flags as they
                                    // were before this answer.
                                    KeyboardSettings.applyTheme(getApplicationContext(), themePosition);

                                    KeyboardSettings.portraitPhotoSet = false;
                                    KeyboardSettings.landscapePhotoSet = false;
                                    editor.putBoolean("isPhotoSet", false);
                                    editor.putBoolean("isLandScapePhotoSet", false);

                                    KeyboardSettings.portraitBgColorChanged = false;
                                    editor.putBoolean("ispotraitbgcolorchange", false);
                                    KeyboardSettings.landscapeBgColorChanged = false;
                                    editor.putBoolean("islandscapebgcolorchange", false);





                                    // useApply chooses between apply, which writes in the
                                    // background, and commit, which writes synchronously.
                                    if (KeyboardSettings.useApply) {
                                        // Flushes the puts made in this listener. Earlier puts
                                        // from onClick were already flushed after the dialog
                                        // opened.
                                        editor.apply();
                                    } else {
                                        editor.commit();
                                    }
                                    Toast.makeText(getApplicationContext(), "Successfully Applied This Theme.", Toast.LENGTH_LONG).show();

                                        // The ad runs only when Show_AD allows it and a loaded
                                        // interstitial exists. On dismiss the loaded flag is
                                        // cleared and a new interstitial is requested. A failure
                                        // to show only clears the flag. A successful show updates
                                        // the cap count. Exceptions from showing are caught and
                                        // ignored, so the theme stays applied either way.
                                        if(adManager.Show_AD(getApplicationContext())){
                                            if (ADMOB_Manager.ADMOB_Interstitial != null) {
                                                if (ADMOB_Manager.Is_Loaded) {
                                                    try {
                                                        ADMOB_Manager.ADMOB_Interstitial.show(AppleApplySingleThemeActivity.this);
                                                        ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                            @Override
                                                            public void onAdDismissedFullScreenContent() {
                                                                super.onAdDismissedFullScreenContent();
                                                                ADMOB_Manager.Is_Loaded = false;
                                                                admobManager.Interstitial_Initalize(getApplicationContext());
                                                            }

                                                            @Override
                                                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                                super.onAdFailedToShowFullScreenContent(adError);
                                                                ADMOB_Manager.Is_Loaded = false;
                                                            }

                                                            @Override
                                                            public void onAdShowedFullScreenContent() {
                                                                adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                                                super.onAdShowedFullScreenContent();
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        }


                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                // No: keeps the custom photo and applies the theme only to the
                                // orientation without one. Unlike Yes, the background colour flags
                                // are left as they are.
                                public void onClick(DialogInterface dialogInterface, int whichButton) {

                                    // Example: with only a portrait photo, landscapePhotoSet is
                                    // false, so the theme goes to landscape and the portrait photo
                                    // stays. With a landscape photo, with or without a portrait
                                    // one, the portrait flag is cleared and the theme goes to
                                    // portrait.
                                    if (KeyboardSettings.portraitPhotoSet || KeyboardSettings.landscapePhotoSet) {

                                        if (!KeyboardSettings.landscapePhotoSet) {
                                            KeyboardSettings.landscapePhotoSet = false;
                                            editor.putBoolean("isLandScapePhotoSet", false);
                                            KeyboardSettings.applyLandscapeTheme(getApplicationContext(), themePosition);
                                        } else {
                                            KeyboardSettings.portraitPhotoSet = false;
                                            editor.putBoolean("isPhotoSet", false);
                                            KeyboardSettings.applyPortraitTheme(getApplicationContext(), themePosition);
                                        }
                                    } else {
                                        // No photo is set here, since only a background colour
                                        // brought up the dialog. The whole theme is applied and
                                        // both photo flags are cleared.
                                        KeyboardSettings.applyTheme(getApplicationContext(), themePosition);
                                        KeyboardSettings.portraitPhotoSet = false;
                                        KeyboardSettings.landscapePhotoSet = false;
                                        editor.putBoolean("isPhotoSet", false);
                                        editor.putBoolean("isLandScapePhotoSet", false);
                                    }

                                    // Flushes this listener's edits; the shared editor still holds
                                    // any puts not yet saved.
                                    if (KeyboardSettings.useApply) {
                                        editor.apply();
                                    } else {
                                        editor.commit();
                                    }

                                    Toast.makeText(getApplicationContext(), "Successfully Applied This Theme.", Toast.LENGTH_LONG).show();

                                        // Same ad flow as the Yes button, run after the theme is
                                        // applied.
                                        if(adManager.Show_AD(getApplicationContext())){
                                            if (ADMOB_Manager.ADMOB_Interstitial != null) {
                                                if (ADMOB_Manager.Is_Loaded) {
                                                    try {
                                                        ADMOB_Manager.ADMOB_Interstitial.show(AppleApplySingleThemeActivity.this);
                                                        ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                            @Override
                                                            public void onAdDismissedFullScreenContent() {
                                                                super.onAdDismissedFullScreenContent();
                                                                ADMOB_Manager.Is_Loaded = false;
                                                                admobManager.Interstitial_Initalize(getApplicationContext());
                                                            }

                                                            @Override
                                                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                                super.onAdFailedToShowFullScreenContent(adError);
                                                                ADMOB_Manager.Is_Loaded = false;
                                                            }

                                                            @Override
                                                            public void onAdShowedFullScreenContent() {
                                                                adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                                                super.onAdShowedFullScreenContent();
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        }


                                }
                            }).show();
                } else {


                    // No custom photo or colour is set, or the theme is static; no dialog is
                    // shown. For a non-static theme, the background colour flags are cleared
                    // without asking.
                    if (!staticTheme) {
                        KeyboardSettings.portraitBgColorChanged = false;
                        editor.putBoolean("ispotraitbgcolorchange", false);
                        KeyboardSettings.landscapeBgColorChanged = false;
                        editor.putBoolean("islandscapebgcolorchange", false);

                        // If a photo flag is set, it holds only for a static theme, since
                        // otherwise the dialog branch would have been taken. Within this
                        // non-static branch the check is therefore false, and the whole theme is
                        // applied.
                        if (KeyboardSettings.portraitPhotoSet || KeyboardSettings.landscapePhotoSet) {


                            if (!KeyboardSettings.landscapePhotoSet) {
                                KeyboardSettings.landscapePhotoSet = false;
                                editor.putBoolean("isLandScapePhotoSet", false);
                                KeyboardSettings.applyLandscapeTheme(getApplicationContext(), themePosition);


                            } else {
                                KeyboardSettings.portraitPhotoSet = false;
                                editor.putBoolean("isPhotoSet", false);
                                KeyboardSettings.applyPortraitTheme(getApplicationContext(), themePosition);
                            }


                        } else {
                            KeyboardSettings.applyTheme(getApplicationContext(), themePosition);
                            KeyboardSettings.portraitPhotoSet = false;
                            KeyboardSettings.landscapePhotoSet = false;
                            editor.putBoolean("isPhotoSet", false);
                            editor.putBoolean("isLandScapePhotoSet", false);
                        }

                        // Flushes the photo and colour flag puts before the ad is shown.
                        if (KeyboardSettings.useApply) {
                            editor.apply();
                        } else {
                            editor.commit();
                        }

                        Toast.makeText(getApplicationContext(), "Successfully Applied This Theme.", Toast.LENGTH_LONG).show();

                            // Same ad flow, shown right after the theme is applied.
                            if(adManager.Show_AD(getApplicationContext())){
                                if (ADMOB_Manager.ADMOB_Interstitial != null) {
                                    if (ADMOB_Manager.Is_Loaded) {
                                        try {
                                            ADMOB_Manager.ADMOB_Interstitial.show(AppleApplySingleThemeActivity.this);
                                            ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    super.onAdDismissedFullScreenContent();
                                                    ADMOB_Manager.Is_Loaded = false;
                                                    admobManager.Interstitial_Initalize(getApplicationContext());
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                    super.onAdFailedToShowFullScreenContent(adError);
                                                    ADMOB_Manager.Is_Loaded = false;
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                    adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                                    super.onAdShowedFullScreenContent();
                                                }
                                            });
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }


                    } else {
                        // Static theme: applies to one orientation when a photo is set, using the
                        // same choice as the No button. No photo or colour flags are written to
                        // the editor here, and only the landscape static field is touched.
                        if (KeyboardSettings.portraitPhotoSet || KeyboardSettings.landscapePhotoSet) {

                            // landscapePhotoSet is already false when this test passes, so the
                            // next line changes nothing. The theme then goes to landscape, and the
                            // portrait photo is kept.
                            if (!KeyboardSettings.landscapePhotoSet) {
                                KeyboardSettings.landscapePhotoSet = false;
                                KeyboardSettings.applyLandscapeTheme(getApplicationContext(), themePosition);


                            } else {
                                // A landscape photo is set: only portrait gets the theme, and
                                // unlike the other branches the portrait flag is left as it is.
                                KeyboardSettings.applyPortraitTheme(getApplicationContext(), themePosition);
                            }


                        } else {
                            KeyboardSettings.applyTheme(getApplicationContext(), themePosition);
                        }
                        Toast.makeText(getApplicationContext(), "Successfully Applied This Theme.", Toast.LENGTH_LONG).show();

                            // Same ad flow for the static case.
                            if(adManager.Show_AD(getApplicationContext())){
                                if (ADMOB_Manager.ADMOB_Interstitial != null) {
                                    if (ADMOB_Manager.Is_Loaded) {
                                        try {
                                            ADMOB_Manager.ADMOB_Interstitial.show(AppleApplySingleThemeActivity.this);
                                            ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    super.onAdDismissedFullScreenContent();
                                                    ADMOB_Manager.Is_Loaded = false;
                                                    admobManager.Interstitial_Initalize(getApplicationContext());
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                    super.onAdFailedToShowFullScreenContent(adError);
                                                    ADMOB_Manager.Is_Loaded = false;
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                    adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                                    super.onAdShowedFullScreenContent();
                                                }
                                            });
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }


                    }
                }
                // Runs on every path, right after the dialog is opened or the theme is applied. It
                // saves the position and flushes everything put since the start of onClick.
                editor.putInt("tmpPos", themePosition);
                KeyboardSettings.selectedFolderPosition = folderPosition;


                // The choice between apply and commit follows KeyboardSettings.useApply, as in the
                // other save points.
                if (KeyboardSettings.useApply) {
                    editor.apply();
                } else {
                    editor.commit();
                }
            }
        }
    }


    /**
     * Sets up the screen from the intent extras "folderName", "staticTheme" and "folderPosition".
     * The "folderName" extra must be present, because it is used without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_apply_single_theme_green);

        // The preferences are reached through AppleListThemeActivity.instance, so that static
        // field must be non-null when this screen is created.
        prefs = AppleListThemeActivity.instance.getSharedPreferences(
                AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();

        adManager = new AdManager();
        admobManager = new ADMOB_Manager();
        // The ad on opening needs IS_CREATE as well as Show_AD; the callbacks are the same as
        // after applying a theme.
        if(adManager.Show_AD(getApplicationContext())){
            if(adManager.IS_CREATE(AppleApplySingleThemeActivity.this)){
                if (ADMOB_Manager.ADMOB_Interstitial != null) {
                    if (ADMOB_Manager.Is_Loaded) {
                        try {
                            ADMOB_Manager.ADMOB_Interstitial.show(this);
                            ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    ADMOB_Manager.Is_Loaded = false;
                                    admobManager.Interstitial_Initalize(getApplicationContext());
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    ADMOB_Manager.Is_Loaded = false;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                    super.onAdShowedFullScreenContent();
                                }
                            });
                        } catch (Exception e) {
                        }

                    }
                }
            }
        }



        // Set before the dialog or Picasso use it as a context.
        activeInstance = this;
        findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The "select all" mode is kept only when this screen shows the folder it was saved for;
        // another folder turns it off for this screen. Example: saved "0kitty1" but shown
        // "0kitty2" gives false.
        selectedAll = prefs.getBoolean("isSelectedAll", false);
        String savedFolderName = prefs.getString("folderName", "0kitty1");
        // The extra may carry a file name; removing ".png" gives the asset folder name, e.g.
        // "0kitty1.png" becomes "0kitty1".
        folderName = getIntent().getStringExtra("folderName").replace(".png","");
        staticTheme = getIntent().getBooleanExtra("staticTheme", false);

        if (selectedAll && !folderName.equals(savedFolderName)) {
            selectedAll = false;
        }
        folderPosition = getIntent().getIntExtra("folderPosition", 0);

        try {
            // On IOException the stack trace is printed and assetFiles keeps its previous value.
            assetFiles = listAssets(folderName);
            listAssets("background");

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Checks for a custom keyboard image in the directory given by
        // KeyboardSettings.getImageDirectory.
        File imgFile = new File(KeyboardSettings.getImageDirectory(getApplicationContext()) + "/keyboard_image.png");

        // Builds one asset URL per file in the folder, in listing order.
        for (int i = 0; i < assetFiles.length; i++) {
            TextHolder th = new TextHolder();
            th.text = "file:///android_asset/" + folderName + "/" + assetFiles[i];
            themeItems.add(th);
        }

        // The saved value has no URL prefix, so it is added here to match the form of themeItems
        // entries. Without a saved value, the default path is used.
        String savedThemeUrl = "file:///android_asset/" + prefs.getString("selectedTheme", "0kitty1/kitty1 1.png");

        // imagePath is set only when the custom image file exists and stays null otherwise.
        if (imgFile.exists()) {
            imagePath = KeyboardSettings.getImageDirectory(getApplicationContext()) + "/keyboard_image.png";
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(imagePath, options);
        }


        themeImage = (ImageView) findViewById(R.id.ivTheme);
        applyButton = findViewById(R.id.ApplyTheme);
        applyButton.setOnClickListener(this);
        // The button starts in the applied, disabled state when the first asset of this folder is
        // already the saved theme. Otherwise it shows the apply drawable and stays enabled.
        if (savedThemeUrl.equals(themeItems.get(0).text)) {
            applyButton.setBackgroundResource(R.drawable.applied);
            applyButton.setEnabled(false);
            applyButton.setClickable(false);
        } else {
            applyButton.setBackgroundResource(R.drawable.applythisthemexml);
        }

        // Picasso loads the first asset URL of the folder into the preview image.
        Picasso.with(activeInstance)
                .load(themeItems.get(0).text)
                .into(themeImage);
    }
}
