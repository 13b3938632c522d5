/*
 * Lists dictionaries in a tappable list and downloads missing ones. onCreate lists every file in
 * the dictionaries folder under KeyboardSettings.dataDir as an installed entry, then starts
 * AppDataLoadTask, whose callback appends server names that have no matching file. Tapping a row
 * that is not installed starts an inner AsyncTask. It streams the file from the server into the
 * same folder while a non-cancellable dialog with a CircleProgress shows the percentage. On
 * success that row is marked available; on failure the file is deleted. installedFiles, entries
 * and adapter are shared by onCreate, the load callback and the download task, so onCreate must
 * fill them before either task reports back.
 */
package Tordano.Dictionary;

import Tordano.online.OnlineDictionary;
import Tordano.progress.CircleProgress;
import adapters.DictionaryAdapter;
import adapters.DictionaryEntry;
import app.themes.AppDataLoadTask;
import app.themes.DictionaryListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.manager.ad_class.ADMOB_Banner;
import com.manager.ad_class.AdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists installed dictionaries first, then appends online ones that are not installed yet once the
 * load task reports back. Tapping an entry that is not installed downloads it.
 */
public class DictionaryLoad extends Activity implements DictionaryListener, OnItemClickListener {

    /**
     * Both statics are set in onCreate, so they refer to the most recently created instance of
     * this activity and its loading layout.
     */
    public static DictionaryLoad instance;
    public static RelativeLayout loadLayout;
    String[] installedFiles;
    ListView dictionaryList;
    /**
     * Backing list of the adapter, with installed entries first and online ones after. The
     * download task indexes it by list position, so row position and list index must stay the
     * same.
     */
    ArrayList<DictionaryEntry> entries = new ArrayList<DictionaryEntry>();
    DictionaryAdapter adapter;
    FrameLayout bottomBanner;
    ADMOB_Banner banner;

    /**
     * The "" + msg concatenation turns a null message into the text "null" instead of passing null
     * to the toast.
     */
    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The flag is ignored. Any failure of the load task, whether a non-200 status or an IO error,
     * ends here, and the list keeps only the installed entries.
     */
    @Override
    public void onConnectionError(boolean connected) {

        Toast.makeText(this, "Connect Internet to get more dictionaries Online", Toast.LENGTH_LONG).show();
    }

    /**
     * Installed names are kept as file names, so each online language gets ".txt" appended before
     * the lookup. For example, "en" is skipped when "en.txt" is installed. New entries are added
     * as not available, after the installed ones.
     */
    @Override
    public void onDictionariesLoaded(String[] languages) {

        // installedFiles is filled in onCreate before the load task starts, so it is set by the
        // time this callback runs.
        ArrayList<String> installLangList = new ArrayList<String>(Arrays.asList(installedFiles));

        for (String lang : languages) {
            if (!installLangList.contains(lang + ".txt")) {
                entries.add(new DictionaryEntry(lang, false));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty because this screen builds its rows from the plain names passed to
     * onDictionariesLoaded.
     */
    @Override
    public void onOnlineDictionaries(ArrayList<OnlineDictionary> entries) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this activity is in front, including during a download.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_load_dictionary_green);
        instance = this;

        new AdManager();
        banner = new ADMOB_Banner(getApplicationContext(), this);
        // Find_BANNER_ID runs before getADMOB_BANNER_ID is read. When the id equals "ABC", the
        // banner frame is hidden instead of being set up.
        banner.Find_BANNER_ID();
        bottomBanner = (FrameLayout) findViewById(R.id.Bottom_Banner);
        if (!banner.getADMOB_BANNER_ID().equals("ABC")) {
            banner.ADMOB_Banner_Setup(DictionaryLoad.this,
                    bottomBanner, banner.getADMOB_BANNER_ID());
        } else {
            bottomBanner.setVisibility(View.GONE);
        }
        loadLayout = (RelativeLayout) findViewById(R.id.rl_load);
        Typeface bookTypeface = Typeface.createFromAsset(getAssets(), "book.otf");
        TextView tvHeading = ((TextView) findViewById(R.id.textHeader));
        tvHeading.setTypeface(bookTypeface);

        Typeface heavyTypeface = Typeface.createFromAsset(getAssets(), "heavy.otf");
        TextView tvOptionHeader = ((TextView) findViewById(R.id.textView1));
        tvOptionHeader.setTypeface(heavyTypeface);

        findViewById(R.id.button1).setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        dictionaryList = (ListView) findViewById(R.id.listView1);
        // list() returns bare file names such as "en.txt", not full paths. The download task
        // writes into this same folder.
        File dictionariesDir = new File(KeyboardSettings.dataDir + "/dictionaries");
        installedFiles = dictionariesDir.list();
        for (String lang : installedFiles) {
            // replace() removes every ".txt" occurrence, so "en.txt" is listed as "en". The flag
            // true marks it as already installed.
            lang = lang.replace(".txt", "");
            entries.add(new DictionaryEntry(lang, true));
        }
        // The adapter shares the entries list, so later additions need only notifyDataSetChanged,
        // not a new adapter.
        adapter = new DictionaryAdapter(this, entries);
        dictionaryList.setAdapter(adapter);

        // With the flag set, the task runs on the shared thread pool instead of the serial
        // executor that plain execute() uses, so it does not wait behind other queued tasks.
        if (KeyboardSettings.useApply) {
            @SuppressWarnings("unchecked")
            AppDataLoadTask dataLoad = new AppDataLoadTask(DictionaryLoad.this,
                    getPackageName(), "dictionary");
            dataLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new AppDataLoadTask(DictionaryLoad.this, getPackageName(),
                    "dictionary").execute();
        }
    }


    @Override
    protected void onDestroy() {
        // System.gc only requests a collection, and the runtime may ignore it.
        System.gc();
        super.onDestroy();
    }

    // DictionaryAdapter's row taps: the same job as a list item click.
    public void onItemClicked(DictionaryEntry entry, View view, int position) {
        // The position is passed again as the id, which onItemClick never reads. The entry is
        // looked up through dictionaryList rather than taken from the argument.
        onItemClick(dictionaryList, view, position, position);
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reading the row back through the ListView's adapter gives the same object as
        // entries.get(position).
        DictionaryEntry entry = (DictionaryEntry) parent.getItemAtPosition(position);
        // Only entries that are not yet available start a download. Available ones just get a
        // toast.
        if (entry.available != true) {

            // The Integer parameter carries the row position, the progress values are percentages,
            // and the Boolean result tells onPostExecute whether the file arrived.
            AsyncTask<Integer, Integer, Boolean> downloadTask = new AsyncTask<Integer, Integer, Boolean>() {

                // Downloads the dictionary file into the local dictionaries folder
                @SuppressWarnings("resource")
                @Override
                protected Boolean doInBackground(Integer... arg0) {

                    // Copies the tapped position from the executor argument into the task's field
                    // so onPostExecute marks the same entry.
                    position = arg0[0];
                    // All three start as null so the finally block can tell which of them were
                    // actually opened.
                    InputStream input = null;
                    FileOutputStream output = null;
                    HttpURLConnection connection = null;
                    try {
                        // For the word "en" this requests
                        // <server>/admin/apps/<package>/dictionary/en.txt. That is the same path
                        // AppDataLoadTask lists names under, with the name and ".txt" added.
                        URL url = new URL(getString(R.string.dictionary_server) + "/admin/apps/"
                                + getPackageName() + "/dictionary/" + entry.word + ".txt");
                        connection = (HttpURLConnection) url.openConnection();
                        // Asking for the identity encoding keeps the body uncompressed, so
                        // getContentLength matches the bytes actually read for the percentage.
                        connection.setRequestProperty("Accept-Encoding", "identity");
                        connection.connect();
                        // Any status other than 200 returns false before a file is opened. The
                        // finally block still disconnects, and onPostExecute deletes the target
                        // name.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            return false;
                        }

                        // This is -1 when the server sends no length. Progress is then never
                        // published and the dialog stays at its start value.
                        int fileLength = connection.getContentLength();
                        input = connection.getInputStream();
                        // false truncates any existing file with the same name instead of
                        // appending to it.
                        output = new FileOutputStream(
                                new File(KeyboardSettings.dataDir + "/dictionaries/" + entry.word
                                        + ".txt"), false);
                        // read may fill fewer than 4096 bytes, so only the first count bytes of
                        // each read are written.
                        byte[] bytes = new byte[4096];
                        int count;
                        long total = 0;
                        while ((count = input.read(bytes)) != -1) {

                            // On cancel the task returns false, but the finally block still closes
                            // the output and disconnects.
                            if (isCancelled()) {
                                Log.i("DownloadTask", "Cancelled");
                                input.close();
                                new File(KeyboardSettings.dataDir + "/dictionaries/" + entry.word + ".txt").delete();
                                return false;
                            }
                            total += count;
                            if (fileLength > 0) {
                                // total is a long, so total * 100 cannot overflow. For example,
                                // 2048 of 8192 bytes gives 25.
                                publishProgress((int) (total * 100 / fileLength));
                            }
                            output.write(bytes, 0, count);
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IOException ea) {
                        ea.printStackTrace();
                        return false;
                    } finally {
                        // A failed close returns false from finally, which replaces a true result
                        // from the try block.
                        try {
                            if (output != null)
                                output.close();
                            if (input != null)
                                input.close();
                        } catch (IOException ex) {
                            return false;
                        }
                        if (connection != null)
                            connection.disconnect();
                    }
                    // Reached only when the read loop hits end of stream and every close in
                    // finally succeeded.
                    return true;
                }

                // progressBar and progressDialog are created in onPreExecute on the UI thread and
                // used later by onProgressUpdate and onPostExecute.
                CircleProgress progressBar;
                Dialog progressDialog;
                // Starts at 0 and is overwritten with the tapped position in doInBackground.
                int position = 0;

                @Override
                protected void onPostExecute(Boolean result) {
                    // The dialog is created in onPreExecute, which always runs first, so it is
                    // never null here.
                    progressDialog.dismiss();
                    if (result) {
                        // The row is flipped in place, so it redraws as installed and a later tap
                        // shows the toast instead of downloading again.
                        entries.get(position).available = true;
                        adapter.notifyDataSetChanged();
                    }
                    // A failed download leaves no part of the file to be listed as installed.
                    if (!result)
                        new File(KeyboardSettings.dataDir + "/dictionaries/" + entry.word + ".txt").delete();

                    super.onPostExecute(result);
                }

                @Override
                protected void onPreExecute() {

                    // The full-screen translucent theme makes the dialog cover the whole activity
                    // while the download runs.
                    progressDialog = new Dialog(DictionaryLoad.this,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    // The dialog cannot be dismissed by the user, so only onPostExecute closes it
                    // and the list stays blocked during the download.
                    progressDialog.setCancelable(false);
                    View customView = getLayoutInflater().inflate(R.layout.dict_loading_dialog,
                            null);
                    progressBar = (CircleProgress) customView.findViewById(R.id.circle_progress);
                    progressDialog.setContentView(customView);
                    progressDialog.show();
                    super.onPreExecute();
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    // Values are percentages from 0 to 100 computed in doInBackground.
                    progressBar.setProgress(values[0]);
                    super.onProgressUpdate(values);
                }
            };
            // This uses the same executor choice as the load task in onCreate. The position is the
            // single vararg that doInBackground reads as arg0[0].
            if (KeyboardSettings.useApply) {
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
            } else {
                downloadTask.execute(position);
            }
        } else {
            // For the entry "en" this shows "en Dictionary was already downloaded".
            showToast(entry.word + " Dictionary was already downloaded");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
