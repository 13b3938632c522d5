/*
 * Previews a downloaded keyboard theme pack stored in a folder on disk and applies it to the
 * keyboard. onCreate takes the pack folder from the "packName" extra, lists its themethumb files
 * in name order and shows the first through BitmapLoader. It marks Apply as already applied when
 * the saved "selectedTheme" matches that thumbnail. Apply writes the selection and defaults to
 * SharedPreferences, mirrors some of them in KeyboardSettings static fields, and sends a
 * KEYBOARD_THEME_CHANGED broadcast. Where a custom photo or background colour is set, the
 * broadcast waits for a Yes/No dialog. An interstitial ad may show on creation and after applying,
 * gated by AdManager and ADMOB_Manager's loaded flag.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import Tordano.receivers.AppleMyThemeSelectReceiver;

import app.themes.BitmapLoader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class AppleApplyDownloadedSingleThemeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Points at the most recently created instance; onCreate sets it.
     */
    public static AppleApplyDownloadedSingleThemeActivity currentActivity;
    /**
     * Thumbnail paths in name order. Entry 0 identifies the theme and is what "selectedTheme"
     * stores.
     */
    ArrayList<String> themeFileNames = new ArrayList();
    /**
     * Always the seven-slot array from listThemeFiles; slots without a file are null.
     */
    String[] themeThumbs;
    ImageButton applyButton;
    SharedPreferences prefs;
    ImageView themeImage;
     BitmapLoader themeLoader;
    String keyboardImagePath = null;
    /**
     * Parent directory of the file path in the "packName" extra; it is also stored as both
     * "packName" and "folderName".
     */
    String packageFolder;
    boolean selectAll;
    SharedPreferences.Editor prefsEditor;
    AppleMyThemeSelectReceiver themeReceiver;

    public AdManager adManager;
    public ADMOB_Manager admobManager;

    // Collects the absolute paths of the files in the given sub folder (at most 7)
    private String[] listThemeFiles(String folder) throws IOException {
        // Slots not filled stay null. With no folder all seven are null, and callers copy the
        // nulls too.
        String[] paths = new String[7];
        try {
            File file = new File(packageFolder + "/" + folder);
            if (file.exists() && file.isDirectory()) {
                int i = 0;
                // The File API gives no ordering, so the files are sorted by name and index 0 is
                // the first thumbnail, the one for theme0.
                File[] children = file.listFiles();
                Arrays.sort(children);
                for (File child : children) {
                    // With more than seven files the eighth write throws, and the catch below
                    // swallows it, so only the first seven sorted paths are returned.
                    paths[i] = child.getAbsolutePath().toString();
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override  // android.view.View.OnClickListener
    public void onClick(View view) {
        // The button is switched off and shown as applied first, so taps during the rest of this
        // method or while the dialog is open cannot start a second apply.
        applyButton.setEnabled(false);
        applyButton.setClickable(false);
        applyButton.setBackgroundResource(R.drawable.applied);
        selectAll = false;
        prefsEditor.putBoolean("isColorCodeChange", false);
        prefsEditor.putBoolean("isSelectedAll", false);
        prefsEditor.putBoolean("staticTheme", false);
        prefsEditor.putString("packName", packageFolder);
        prefsEditor.putString("folderName", packageFolder);
        // Each transparency value is written both to preferences and to its KeyboardSettings
        // static, so the running keyboard and later preference reads agree.
        prefsEditor.putInt("KeyTrans", 255);
        KeyboardSettings.keyTransparency = 255;
        prefsEditor.putInt("transparentTopbg", 255);
        KeyboardSettings.topBackgroundTransparency = 255;
        // onCreate compares this saved path with the first thumbnail to decide whether the pack is
        // already applied.
        prefsEditor.putString("selectedTheme", themeFileNames.get(0));
        // useApply chooses the asynchronous apply() over the blocking commit(); this same choice
        // repeats at every save below.
        if (KeyboardSettings.useApply) {
            prefsEditor.apply();
        } else {
            prefsEditor.commit();
        }
        // Stays -1 when colorcode.png is missing or unreadable.
        int textColor = -1;
        // Built before the branch, so the dialog buttons and the direct path all send the same
        // extras.
        Intent intent = new Intent("KEYBOARD_THEME_CHANGED");
        intent.putExtra("isOnline", true);
        intent.putExtra("isSelectAll", selectAll);
        intent.putExtra("onlineSelectedPackageName", packageFolder);
        intent.putExtra("packName", packageFolder);
        intent.putExtra("folderName", packageFolder);
        intent.putExtra("onlineSelectedThemeNo", 0);
        try {
            // Samples the centre pixel, e.g. a 100x40 image gives getPixel(50, 20). A missing file
            // makes decodeFile return null, so getPixel throws, the catch swallows it and
            // textColor keeps -1.
            Bitmap colorBitmap = BitmapFactory.decodeFile(packageFolder + "/theme0/colorcode.png");
            textColor = colorBitmap.getPixel(colorBitmap.getWidth() / 2, colorBitmap.getHeight() / 2);
        } catch (Exception unused) {
        }
        intent.putExtra("textColorCode", textColor);
        // A custom photo or background colour is set: ask whether to replace it
        if (KeyboardSettings.portraitPhotoSet || KeyboardSettings.landscapePhotoSet || KeyboardSettings.portraitBgColorChanged || KeyboardSettings.landscapeBgColorChanged) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the user must answer Yes or No before anything is broadcast.
            builder.setCancelable(false);
            builder.setMessage(R.string.Alert_string).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override  // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Yes drops the custom photo and both background-colour settings, then saves
                    // before broadcasting.
                    KeyboardSettings.portraitPhotoSet = false;
                    KeyboardSettings.landscapePhotoSet = false;
                    prefsEditor.putBoolean("isPhotoSet", false);
                    prefsEditor.putBoolean("isLandScapePhotoSet", false);
                    prefsEditor.putBoolean("photochange", true);
                    KeyboardSettings.portraitBgColorChanged = false;
                    prefsEditor.putBoolean("ispotraitbgcolorchange", false);
                    KeyboardSettings.landscapeBgColorChanged = false;
                    prefsEditor.putBoolean("islandscapebgcolorchange", false);
                    if (KeyboardSettings.useApply) {
                        prefsEditor.apply();
                    } else {
                        prefsEditor.commit();
                    }
                    sendBroadcast(intent);
                    Toast.makeText(getApplicationContext(), "Successfully Applied This Theme.", Toast.LENGTH_LONG).show();
                    // An ad shows only when Show_AD allows it, an interstitial object exists and
                    // Is_Loaded is true. Any exception while showing is swallowed, so applying the
                    // theme never depends on the ad.
                    if (adManager.Show_AD(getApplicationContext())&&ADMOB_Manager.ADMOB_Interstitial!=null && ADMOB_Manager.Is_Loaded){
                        try {
                            ADMOB_Manager.ADMOB_Interstitial.show(AppleApplyDownloadedSingleThemeActivity.this);
                            ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    // A dismissed ad is spent: the flag is cleared and
                                    // Interstitial_Initalize requests a new one. A failed show
                                    // only clears the flag.
                                    ADMOB_Manager.Is_Loaded = false;
                                    admobManager.Interstitial_Initalize(getApplicationContext());
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@androidx.annotation.NonNull AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    ADMOB_Manager.Is_Loaded = false;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // CAP_LIMIT_UPDATE is called each time an ad is actually
                                    // shown.
                                    adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                    super.onAdShowedFullScreenContent();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }

                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override  // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int i) {
                    // No keeps the photos. When neither orientation has one,
                    // restoreDefaultBackgrounds runs and so do both per-orientation restores.
                    // Otherwise only the orientation without a photo is restored. The
                    // colour-changed flags are left as they are.
                    prefsEditor.putBoolean("photochange", false);
                    if (!KeyboardSettings.portraitPhotoSet && !KeyboardSettings.landscapePhotoSet) {
                        KeyboardSettings.restoreDefaultBackgrounds(getApplicationContext());
                    }
                    if (!KeyboardSettings.landscapePhotoSet) {
                        KeyboardSettings.restoreLandscapeBackground(getApplicationContext());
                    }
                    if (!KeyboardSettings.portraitPhotoSet) {
                        KeyboardSettings.restorePortraitBackground(getApplicationContext());
                    }
                    if (KeyboardSettings.useApply) {
                        prefsEditor.apply();
                    } else {
                        prefsEditor.commit();
                    }
                    sendBroadcast(intent);
                    Toast.makeText(getApplicationContext(), "Successfully Applied This Theme.", Toast.LENGTH_LONG).show();
                    if (adManager.Show_AD(getApplicationContext())&&ADMOB_Manager.ADMOB_Interstitial!=null && ADMOB_Manager.Is_Loaded){
                        try {
                            ADMOB_Manager.ADMOB_Interstitial.show(AppleApplyDownloadedSingleThemeActivity.this);
                            ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    ADMOB_Manager.Is_Loaded = false;
                                    admobManager.Interstitial_Initalize(getApplicationContext());
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@androidx.annotation.NonNull AdError adError) {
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
            }).show();
            // Reset as soon as the dialog is shown, before the user answers; the return skips the
            // direct path below.
            KeyboardSettings.themeState = 0;
            return;
        }
        // Reached only when none of the four photo and colour flags was set, so clearing them
        // mainly writes the false values to preferences.
        KeyboardSettings.portraitBgColorChanged = false;
        prefsEditor.putBoolean("ispotraitbgcolorchange", false);
        KeyboardSettings.landscapeBgColorChanged = false;
        prefsEditor.putBoolean("islandscapebgcolorchange", false);
        if (KeyboardSettings.portraitPhotoSet || KeyboardSettings.landscapePhotoSet) {
            if (KeyboardSettings.landscapePhotoSet) {
                KeyboardSettings.portraitPhotoSet = false;
                prefsEditor.putBoolean("isPhotoSet", false);
            } else {
                KeyboardSettings.landscapePhotoSet = false;
                prefsEditor.putBoolean("isLandScapePhotoSet", false);
            }
        } else {
            KeyboardSettings.portraitPhotoSet = false;
            KeyboardSettings.landscapePhotoSet = false;
            prefsEditor.putBoolean("isPhotoSet", false);
            prefsEditor.putBoolean("isLandScapePhotoSet", false);
        }
        // photochange ends true on Yes and on this direct path, and false on No.
        prefsEditor.putBoolean("photochange", true);
        if (KeyboardSettings.useApply) {
            prefsEditor.apply();
        } else {
            prefsEditor.commit();
        }
        // Sent after saving. apply() updates the in-memory preferences at once, so receivers in
        // this process read the new values.
        sendBroadcast(intent);

        Toast.makeText(getApplicationContext(), "Successfully Applied This Theme.", Toast.LENGTH_LONG).show();
        if (adManager.Show_AD(getApplicationContext())&&ADMOB_Manager.ADMOB_Interstitial!=null && ADMOB_Manager.Is_Loaded){
            try {
                ADMOB_Manager.ADMOB_Interstitial.show(AppleApplyDownloadedSingleThemeActivity.this);
                ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        ADMOB_Manager.Is_Loaded=false;
                        admobManager.Interstitial_Initalize(getApplicationContext());
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@androidx.annotation.NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        ADMOB_Manager.Is_Loaded=false;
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

        KeyboardSettings.themeState = 0;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(128);
        setContentView(R.layout.activity_apply_single_theme_green);
        prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);
        prefsEditor = prefs.edit();
        adManager = new AdManager();
        admobManager = new ADMOB_Manager();
        // On creation the ad also needs IS_CREATE to allow it, on top of the checks used after
        // applying.
        if (adManager.Show_AD(getApplicationContext())&&adManager.IS_CREATE(this) &&  ADMOB_Manager.ADMOB_Interstitial!=null && ADMOB_Manager.Is_Loaded){
            try {
                ADMOB_Manager.ADMOB_Interstitial.show(AppleApplyDownloadedSingleThemeActivity.this);
                ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        ADMOB_Manager.Is_Loaded = false;
                        admobManager.Interstitial_Initalize(getApplicationContext());
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@androidx.annotation.NonNull AdError adError) {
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



        // The extra must be present and contain a "/". Dropping the last segment gives the pack
        // folder, e.g. "/x/pack1/file.zip" gives "/x/pack1".
        String packFilePath = getIntent().getStringExtra("packName").toString();
        this.packageFolder = packFilePath;
        this.packageFolder = packFilePath.substring(0,packFilePath.lastIndexOf("/"));

        findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        currentActivity = this;
        // BitmapLoader is bound to the pack folder and later fills themeImage with the first
        // thumbnail.
        themeLoader = new BitmapLoader(this, packageFolder);
        selectAll = prefs.getBoolean("isSelectedAll", false);
        // selectAll stays true only when it was saved as true, the saved folderName equals this
        // pack and disableSelectAll is off; the default is used when nothing is saved.
        String savedFolderName = prefs.getString("folderName", "0kitty1");
        if (!selectAll || !packageFolder.equals(savedFolderName) || KeyboardSettings.disableSelectAll) {
            selectAll = false;
        }
        try {
            // listThemeFiles catches its own errors, so themeThumbs is always a seven-slot array
            // here.
            themeThumbs = listThemeFiles("themethumb");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // All seven slots are copied, so themeFileNames.get(0) is the first sorted thumbnail, or
        // null when the folder has none.
        for (int i = 0; i < themeThumbs.length; ++i) {
            themeFileNames.add(themeThumbs[i]);
        }
        String savedThemePath = prefs.getString("selectedTheme", "");
        if (new File(KeyboardSettings.getImageDirectory(getApplicationContext()) + "/keyboard_image.png").exists()) {
            keyboardImagePath = KeyboardSettings.getImageDirectory(getApplicationContext()) + "/keyboard_image.png";
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(keyboardImagePath, options);
        }
        themeImage = findViewById(R.id.ivTheme);
        ImageButton applyThemeButton = findViewById(R.id.ApplyTheme);
        applyButton = applyThemeButton;
        applyThemeButton.setOnClickListener(this);
        // When slot 0 is null the comparison is false, so the button stays available.
        if (savedThemePath.equals(themeFileNames.get(0))) {
            applyButton.setBackgroundResource(R.drawable.applied);
            applyButton.setEnabled(false);
            applyButton.setClickable(false);
        } else {
            applyButton.setBackgroundResource(R.drawable.applythisthemexml);
        }
        themeLoader.fetchBitmap(themeFileNames.get(0), themeImage);
        // The receiver listens for the same action this screen broadcasts. With
        // RECEIVER_NOT_EXPORTED, broadcasts from other apps do not reach it.
        if (Build.VERSION.SDK_INT >= 26) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("KEYBOARD_THEME_CHANGED");
            themeReceiver = new AppleMyThemeSelectReceiver();
            registerReceiver(themeReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the API level was below 26 and nothing was registered.
        if (themeReceiver != null) {
            unregisterReceiver(themeReceiver);
        }
        super.onDestroy();
    }
}
