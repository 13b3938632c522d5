/*
 * Acts as the keyboard app's home screen: on launch it sets up shared keyboard state in
 * KeyboardSettings, prepares storage folders and the English dictionary file, and routes taps to
 * the theme, image, language, font, dictionary, settings, GIF and wallpaper screens. Dictionary
 * data flows from the bundled english.txt asset and the device's contacts and user dictionary into
 * the shared KeyboardSettings.dictionaryWords, filled by background AsyncTasks. A single
 * SharedPreferences editor collects first-run defaults, which are written with apply() or commit()
 * depending on KeyboardSettings.useApply. If the keyboard is not both enabled and selected as the
 * default, the set-up screen is opened and a non-OK result closes this screen. Back presses go
 * through an exit dialog that also hosts a native ad.
 */
package com.manager;

import Tordano.Dictionary.DictionaryLoad;
import Tordano.online.AppleListThemeActivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Prisanex.Wallpaper_;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleChooseKeypadImageActivity;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleFontLoadActivity;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleLangLoadActivity;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleSetKeypadKeyBoardActivity;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleSimpleIME;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.ApplePrivacyPolicyActivity;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.gifs.LEDGifsActivity;
import com.manager.ad_class.ADMOB_Banner;
import com.manager.ad_class.ADMOB_Native;
import com.manager.ad_class.AdManager;
import com.manager.ad_preferences.AllPreferenceKeys;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import tasks.DictionaryLoadTask;

public class AppleStartHomeActivity  extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it outlives the instance; each onCreate points it at the newest home activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity act;
    ImageView themes, images, langs, fonts, dict, settings,policy,gif,WallPaper;
    ImageView btnPopup;
    PopupWindow pwindow;
    int MY_REQUEST_CODE=2122;
    File file;
    /**
     * Request code for the keyboard set-up screen; onActivityResult checks only this code.
     */
    private int REQ_ENABLE_KEYBOARD = 123;
    boolean isKeyboardEnabled, isKeyboardSet;

    /**
     * Temp photo location inside KeyboardSettings.getStorageDir, assigned in onCreate whatever the
     * external storage state is.
     */
    public static File mFileTemp;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";
    /**
     * One editor is shared by onCreate and emojiSupported, so puts pile up until the next apply or
     * commit flushes them all.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    FrameLayout Native_Ads,Adview;
    String[] arr = new String[]{"Tell Your Friend", "Rate Us"};
    Dialog dialog = null;
    private ADMOB_Native Admob_Native;
    ADMOB_Banner Admob_Banner;
    AdManager Manager;
    String[] fileNames;
    androidx.viewpager.widget.ViewPager mLooperViewPager;
    public static ArrayList<Object> poster_data;

    @SuppressLint("WrongConstant")
    public static void rate_Us(Context c, String package_name) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name));
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Toast.makeText(c, "Error,Try Again Later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when this app's package name appears anywhere in the text of the enabled input method
     * list, so it is a substring match, not a check of a specific service.
     */
    private boolean KeyboardIsEnabled() {
        String list = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .getEnabledInputMethodList().toString();
        return list
                .contains(getApplicationContext().getPackageName());
    }

    private boolean KeyboardIsSet() {
        // The secure setting holds the default IME as a flattened component string, for example
        // "package/.ClassName", which unflattenFromString turns back into a ComponentName.
        String current = Settings.Secure.getString(getApplicationContext()
                .getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName cn = ComponentName.unflattenFromString(current);
        ComponentName defaultComponent = new ComponentName(getApplicationContext(),
                AppleSimpleIME.class);
        // Equal only when the default IME is exactly the AppleSimpleIME service of this package;
        // another IME of the same app would count as not set.
        return defaultComponent.equals(cn);
    }

    /**
     * Streams an asset to outFile in 1 KB chunks; on an IOException the partial file is left in
     * place and only a toast reports it.
     */
    private void copyFile(String assetName, File outFile) {
        AssetManager assets = getAssets();
        try {
            InputStream in = assets.open(assetName);
            OutputStream out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            // Runs from a background task, so the toast is posted to the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Failed to copy english dictionary", Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. It shows the exit dialog, and only that
        // dialog's "yes" button calls exitApp().
        showExitDialog();
    }

    @TargetApi(9)
    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // KeyboardSettings.homeStarted is set as soon as the layout is in place, before any of the
        // storage or dictionary work that follows.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_start_home_layout_green);
        KeyboardSettings.homeStarted = true;
        prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE);
        edit = prefs.edit();



        Manager = new AdManager();

        initImageLoader(getApplicationContext());

        Typeface.createFromAsset(getAssets(), "book.otf");

        // An empty shared word list, for example after the process was killed and static state
        // lost, triggers a reload of the current language dictionary.
        if (KeyboardSettings.dictionaryWords.size() < 1) {
            loadDictionaryAgain();
        }

        // useApply decides apply() versus commit() and executeOnExecutor versus execute() for the
        // rest of this class; API 11 and up gets the asynchronous and parallel variants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            KeyboardSettings.useApply = true;
        }


        String cacheDirName = "EmojiKeyboard", state = Environment.getExternalStorageState();

        // Both branches set the same mFileTemp and sdPath, so the storage state does not change
        // the resulting paths.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(KeyboardSettings.getStorageDir(getApplicationContext()), TEMP_PHOTO_FILE_NAME);
            try {
                KeyboardSettings.sdPath = KeyboardSettings.getStorageDir(getApplicationContext()) + "/" + cacheDirName + "/";
            } catch (Exception e) {
                KeyboardSettings.sdPath = KeyboardSettings.getStorageDir(getApplicationContext()) + "/" + cacheDirName + "/";
            }
        } else {
            mFileTemp = new File(KeyboardSettings.getStorageDir(getApplicationContext()), TEMP_PHOTO_FILE_NAME);

            KeyboardSettings.sdPath = KeyboardSettings.getStorageDir(getApplicationContext()) + "/" + cacheDirName + "/";
        }


        // Ask for usage access when it has not been granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOps =  (AppOpsManager)getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
            boolean granted = mode == AppOpsManager.MODE_ALLOWED;
            if (!granted) {
                showPermissionDialog();
            }
        }

        // mkdirs creates any missing parent folders as well; if it fails it only returns false, so
        // the catch runs only for exceptions such as a security error.
        try {
            File newFolder = new File(KeyboardSettings.sdPath);
            if (!newFolder.exists()) {
                newFolder.mkdirs();
            }
        } catch (Exception e) {
            KeyboardSettings.sdPath = KeyboardSettings.getStorageDir(getApplicationContext()) + "/" + "EmojiKeyboard" + "/";
            File newFolder = new File(KeyboardSettings.sdPath);
            if (!newFolder.exists()) {
                newFolder.mkdirs();
            }
        }
        // On first launch the computed cache path is saved as "sdpath"; isFirst is still true here
        // and is cleared only in the later first-run block, so both blocks run on the first
        // launch.
        if (prefs.getBoolean("isFirst", true)) {
            edit.putString("sdpath", KeyboardSettings.sdPath);
        }


        act = this;
        // This flush writes the sdpath entry before KeyboardSettings.init runs.
        if (KeyboardSettings.useApply) {
            edit.apply();
        } else {
            edit.commit();
        }

        KeyboardSettings.init(this);

        //Screen Width and Height
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Raw pixel size of the default display, stored globally for other keyboard code to size
        // against.
        KeyboardSettings.screenWidth = metrics.widthPixels;
        KeyboardSettings.screenHeight = metrics.heightPixels;

        KeyboardSettings.dataDir = KeyboardSettings.getStorageDir(getApplicationContext());

        // WordListLoadTask checks this file and creates the keyboard image in the background when
        // it is missing.
        file = new File(KeyboardSettings.getStorageDir(getApplicationContext()) + "/keyboard_image.png");

        // Dictionaries live under dataDir/dictionaries, the same path AddDictionaryWord writes to.
        File newFolder = new File(KeyboardSettings.dataDir + "/dictionaries");

        /////////////////////Load Dictionary//////////
        if (!newFolder.exists()) {
            newFolder.mkdirs();
        }
        final File toWrite = new File(newFolder.getAbsolutePath() + "/English.txt");
        // The copy runs only when English.txt is missing; AddDictionaryWord does the same
        // existence check, so whichever task gets there first writes the file.
        if (!toWrite.exists()) {
            class EnglishCopyTask extends AsyncTask<Void, Void, Void> {
                @Override
                protected Void doInBackground(Void... params) {
                    copyFile("english.txt", toWrite);
                    return null;
                }
            }

            // THREAD_POOL_EXECUTOR lets the copy run alongside WordListLoadTask instead of queueing
            // behind it on the serial executor.
            if (KeyboardSettings.useApply) {
                new EnglishCopyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new EnglishCopyTask().execute();
            }
        }
        // isDictionaryLoaded is static, so a recreated home screen does not reload the word list
        // once a load has completed.
        if (!KeyboardSettings.isDictionaryLoaded) {
            WordListLoadTask mDictionaryLoad = new WordListLoadTask();
            if (KeyboardSettings.useApply) {
                mDictionaryLoad.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, "load");
            } else {
                mDictionaryLoad.execute("load");
            }
        }
        ///////////////////////////////////////////////////////////////

        isKeyboardEnabled = KeyboardIsEnabled();
        isKeyboardSet = KeyboardIsSet();

        // Both conditions must hold; a keyboard that is enabled but not chosen as default still
        // opens the set-up screen.
        if (!(isKeyboardEnabled && isKeyboardSet)) {
            Intent setKeypad = new Intent(getApplicationContext(), AppleSetKeypadKeyBoardActivity.class);
            startActivityForResult(setKeypad, REQ_ENABLE_KEYBOARD);
        }

        // The exit dialog and its ad are built once here, so every back press reuses the same
        // Dialog.
        initDialog();

        themes = findViewById(R.id.ThemeLay_);
        images = findViewById(R.id.ImageLay_);
        langs = findViewById(R.id.LangLay_);
        fonts = findViewById(R.id.FontLay_);
        dict = findViewById(R.id.DictionaryLay_);
        settings = findViewById(R.id.Setting_);
        policy = findViewById(R.id.Policy);
        WallPaper = findViewById(R.id.WallPaper);
        gif = findViewById(R.id.GIFStrore_);
        btnPopup = findViewById(R.id.btnPopup);

        themes.setOnClickListener(this);
        images.setOnClickListener(this);
        langs.setOnClickListener(this);
        fonts.setOnClickListener(this);
        dict.setOnClickListener(this);
        settings.setOnClickListener(this);
        gif.setOnClickListener(this);
        policy.setOnClickListener(this);
        WallPaper.setOnClickListener(this);
        btnPopup.setOnClickListener(this);


        // First-run defaults: the first bundled theme, text color, package name and the emoji
        // flag. isFirst is flipped to false in the same batch, so these run only once per install
        // unless prefs are cleared.
        if (prefs.getBoolean("isFirst", true)) {
            edit.putInt("theme_no", 0);
            edit.putBoolean("isSelectedAll", false);
            edit.putBoolean("staticTheme", false);
            edit.putString("selectedTheme", "0kitty1/kitty1 1.png");
            edit.putString("folderName", "0kitty1");
            edit.putInt("folderPosition", 0);
            edit.putString("packName", getPackageName());
            edit.putBoolean("isFirst", false);
            edit.putInt("textColorCode", KeyboardSettings.defaultTextColor);
            edit.putInt("tmpPos", 0);
            // Must run before the apply or commit below, because it adds "emojisupport" to the
            // same pending editor.
            emojiSupported();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    KeyboardSettings.useApply = true;
                }
                if (KeyboardSettings.useApply) {
                    edit.apply();
                } else {
                    edit.commit();
                }



        }


    }
    /**
     * Background loader started from onCreate: it renders the default keyboard image if
     * keyboard_image.png is missing, then fills the shared word list.
     */
    private class WordListLoadTask extends AsyncTask<String, String, String> {
        private String resp = "load";

        @Override
        protected String doInBackground(String... params) {
            // Image creation happens before the dictionary read, so a missing image delays the
            // word list on the same thread.
            if (!file.exists()) {
                KeyboardSettings.createKeyboardImage(getApplicationContext(), 0);
            }
            AddDictionaryWord();
            // The result is always "load" and nothing reads it; completion is signalled only
            // through the flag set in onPostExecute.
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the background load; AddDictionaryWord already set the
            // same flag before it began reading.
            KeyboardSettings.isDictionaryLoaded = true;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean windowFocused) {
        super.onWindowFocusChanged(windowFocused);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void emojiSupported() {
        // Emoji support is decided by API level alone: KitKat (API 19) and later count as
        // supported, earlier versions do not.
        new TextView(getApplicationContext());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                KeyboardSettings.emojiSupported = true;
            } else {
                KeyboardSettings.emojiSupported = false;
            }
        } catch (Exception e) {
            KeyboardSettings.emojiSupported = false;
        }
        // Only queued on the shared editor; the caller is responsible for the apply or commit.
        edit.putBoolean("emojisupport", KeyboardSettings.emojiSupported);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Screens that need a result are started with startActivityForResult and return early. The
        // rest break out of the switch and share the startActivity call at the end, while default
        // returns so a null intent never reaches it.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.WallPaper:
                intent = new Intent(getApplicationContext(), Wallpaper_.class);
                break;

            case R.id.ThemeLay_:
                intent=new Intent(getApplicationContext(), AppleListThemeActivity.class);
                // Request codes 6, 7 and 2033 are not handled in onActivityResult, so these
                // results are ignored.
                startActivityForResult(intent,6);
                return;
            case R.id.ImageLay_:
                intent=new Intent(getApplicationContext(), AppleChooseKeypadImageActivity.class);
                // NotificationFlg false tells the image chooser that it was opened from the home
                // screen rather than from a notification.
                intent.putExtra("NotificationFlg", false);
                startActivityForResult(intent,7);
                return;
            case R.id.LangLay_:
                intent = new Intent(this, AppleLangLoadActivity.class);
                break;
            case R.id.FontLay_:
                intent = new Intent(getApplicationContext(), AppleFontLoadActivity.class);
                intent.putExtra("fontflg", false);
                break;
            case R.id.DictionaryLay_:
                intent = new Intent(getApplicationContext(), DictionaryLoad.class);
                break;
            case R.id.Setting_:
                intent = new Intent(getApplicationContext(), AppleKeyboardSettingActivity.class);
                break;

            case R.id.Policy:
                intent = new Intent(getApplicationContext(), ApplePrivacyPolicyActivity.class);
                break;


            case R.id.btnPopup:
                openPopupMenu(this, btnPopup);
                return;

            case R.id.GIFStrore_:
                intent=new Intent(getApplicationContext(), LEDGifsActivity.class);
                startActivityForResult(intent,2033);
                return;

            default:
                return;
        }
        startActivity(intent);
    }

    @SuppressLint("WrongConstant")
    @SuppressWarnings("deprecation")
    public void openPopupMenu(Context context, ImageView popupAnchor) {
        // A new PopupWindow is built on each tap and kept in pwindow so the item listeners can
        // dismiss it.
        pwindow = new PopupWindow(AppleStartHomeActivity.this);
        // A non-null background drawable is needed for outside touches to dismiss the popup on
        // older platform versions.
        pwindow.setBackgroundDrawable(new BitmapDrawable());
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.pop_window, null);

        pwindow.setContentView(layout);
        LinearLayout llSetting = (LinearLayout) layout.findViewById(R.id.llSetting);
        LinearLayout llRate = (LinearLayout) layout.findViewById(R.id.llRate);

        LinearLayout llprivacy = (LinearLayout) layout.findViewById(R.id.llprivacy);
        llprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ApplePrivacyPolicyActivity.class));
                pwindow.dismiss();
            }
        });
        // Despite its id, this item shares a text message made of the share_message string
        // followed by the package name, through a chooser.
        llSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message) + (getPackageName()));
                startActivity(Intent.createChooser(sendIntent, "share via"));
                pwindow.dismiss();

            }
        });

        llRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.RateAppHelper.rateApp(getApplicationContext());
                pwindow.dismiss();

            }
        });

        // Focusable plus outside-touchable lets the back key or a tap outside the window close it.
        pwindow.setFocusable(true);
        pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pwindow.setOutsideTouchable(true);

        // Drops the menu below the anchor, shifted 20 px down.
        pwindow.showAsDropDown(popupAnchor, 0, 20);

    }

    /**
     * Runs on WordListLoadTask's background thread. It makes sure dataDir/dictionaries/English.txt
     * exists by copying the asset when missing, then rebuilds the shared word list. Device words
     * are added first and the asset's lines follow, one word per line.
     */
    public void AddDictionaryWord() {
        InputStream stream;
        try {
            stream = getAssets().open("english.txt");
            File toWrite = new File(KeyboardSettings.dataDir + "/dictionaries/" + "English" + ".txt");
            if (!toWrite.getParentFile().exists()) {
                toWrite.getParentFile().mkdirs();
            }

            // When the file already exists the first stream is only opened and closed; the list is
            // then read from a second, fresh asset stream.
            if (!toWrite.exists()) {
                FileOutputStream out = new FileOutputStream(toWrite);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.flush();
                out.close();
            }
            stream.close();
            InputStream assetStream = getAssets().open("english.txt");
            // The flag is set before the list is cleared and refilled, so readers can see it true
            // while the list is still partly filled.
            KeyboardSettings.isDictionaryLoaded = true;
            // Clearing comes before addDeviceWords so device words are not wiped; asset lines are
            // then appended without a duplicate check, so a word that is both a contact name and
            // in english.txt appears twice.
            KeyboardSettings.dictionaryWords.clear();
            addDeviceWords();
            BufferedReader reader = new BufferedReader(new InputStreamReader(assetStream));
            String line;
            while ((line = reader.readLine()) != null) {
                KeyboardSettings.dictionaryWords.add(line);
            }
            reader.close();
            assetStream.close();
        } catch (IOException e) {

        }

    }

    private void initDialog() {
        // Builds the exit dialog once: native ad container on top, "no" only dismisses, "yes"
        // dismisses and then exits.
        dialog = new Dialog(this);

        dialog.setContentView(R.layout.back_exit_dialog);
        Native_Ads = dialog.findViewById(R.id.native_ad_container);
        Admob_Native = new ADMOB_Native(this, this);
        Admob_Native.Find_NATIVE_ID();

        try {
            // Ad setup runs only when the ID is not "ABC"; any exception, a null ID included, is
            // swallowed so the buttons below still get wired.
            if (!Admob_Native.getAdmob_Native_ID().equals("ABC")) {
                Admob_Native.ADMOB_Native_Setup(this, Native_Ads, Admob_Native.getAdmob_Native_ID());
            }

        } catch (Exception ignored) {
        }


        ImageView no = dialog.findViewById(R.id.n11);
        ImageView yes = dialog.findViewById(R.id.yess);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exitApp();
            }
        });

    }
    /**
     * Configures the global ImageLoader singleton, and must run before it loads images. LIFO
     * processing loads the most recently requested images first, one size per image is kept in
     * memory, and disk cache files are named by MD5 hash of the URI.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * With no dialog nothing happens, so back does nothing; if showing throws, the activity exits
     * straight away instead.
     */
    private void showExitDialog() {
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            exitApp();
        }

    }

    /**
     * On API 21 and up finishAndRemoveTask also removes the task from the recent apps list; older
     * versions only finish this activity.
     */
    public void exitApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            this.finish();
        }
    }

    /**
     * Adds contact display names and user dictionary entries to the shared word list. Names with
     * spaces are split on single spaces, so "Mary Ann" adds "Mary" and "Ann", each only if not
     * already present. Each query has its own try, so a failure in contacts, such as a denied
     * permission or a null cursor, still lets the user dictionary load.
     */
    public void addDeviceWords() {
        try {
            ContentResolver cr = getContentResolver();
            String[] mProjection = null;
            String mSelectionClause = null;
            String[] mSelectionArgs = null;
            String mSortOrder = null;
            // Null projection, selection and sort order return every column of every contact row
            // in the provider's default order.
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, mProjection, mSelectionClause, mSelectionArgs, mSortOrder);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (!name.contains(" ")) {
                        // contains scans the list, so each check grows with the list's size; this
                        // keeps device words unique among themselves.
                        if (!KeyboardSettings.dictionaryWords.contains(name)) {
                            KeyboardSettings.dictionaryWords.add(name);
                        }
                    } else {
                        String parts[] = name.split(" ");
                        for (int i = 0; i < parts.length; i++) {
                            if (!KeyboardSettings.dictionaryWords.contains(parts[i])) {
                                KeyboardSettings.dictionaryWords.add(parts[i]);
                            }
                        }
                    }
                }
            } else {
                Log.d("main", "cursor getcount 0");
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("main", "getmobiledata exception " + e);
        }
        try {
            String[] mProjection;
            ContentResolver cr = getContentResolver();
            mProjection = null;
            String mSelectionClause = null;
            String[] mSelectionArgs = null;
            String mSortOrder = null;
            Uri mWordListUri = UserDictionary.Words.CONTENT_URI;
            Cursor mCursor = cr.query(mWordListUri, mProjection, mSelectionClause, mSelectionArgs, mSortOrder);
            // Unlike the contacts query there is no count check; an empty cursor simply skips the
            // loop.
            while (mCursor.moveToNext()) {
                String word = mCursor.getString(mCursor.getColumnIndex(UserDictionary.Words.WORD));
                if (!word.contains(" ")) {
                    if (!KeyboardSettings.dictionaryWords.contains(word)) {
                        KeyboardSettings.dictionaryWords.add(word);
                    }
                } else {
                    String parts[] = word.split(" ");
                    for (int i = 0; i < parts.length; i++) {
                        if (!KeyboardSettings.dictionaryWords.contains(parts[i])) {
                            KeyboardSettings.dictionaryWords.add(parts[i]);
                        }
                    }
                }
            }
            mCursor.close();
        } catch (Exception e) {

        }

    }

    /** Loads the current language's dictionary (DictionaryLoadTask.currentDictionary); nothing when the file is missing. */
    @TargetApi(11)
    private void loadDictionaryAgain() {
        try {
            File dictFolder = DictionaryLoadTask.currentDictionary();
            // Only an existing file starts a DictionaryLoadTask, run in parallel or serially by
            // the same useApply rule as the other tasks here.
            if (dictFolder.exists()) {
                if (KeyboardSettings.useApply) {
                    new DictionaryLoadTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dictFolder);
                } else {
                    new DictionaryLoadTask(getApplicationContext()).execute(dictFolder);
                }
            }
        } catch (NumberFormatException e) {
        }

    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }
    private void showPermissionDialog() {
        // Shown from onCreate when usage-stats access is not granted; Cancel only closes it and
        // the home screen carries on.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Notification");
        alertDialog.setMessage("Android Lolipop needs special permission to work with "
                + getResources().getString(R.string.app_name)
                + " App.\n\nWithout permission App Will Not Work properly.");
        alertDialog.setPositiveButton("Permissions",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent(
                                Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        // Opens the system usage access settings; request code 7 is not checked in
                        // onActivityResult, so coming back has no effect here.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(in, 7);
                        dialog.dismiss();
                    }
                });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.create();
        alertDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Leaving the keyboard set-up screen without RESULT_OK, back included, closes the home
        // screen too, so the app cannot be used until the keyboard is set up.
        if (requestCode == REQ_ENABLE_KEYBOARD) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
