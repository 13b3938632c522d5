/*
 * Downloads keyboard theme archives from a server and unpacks them into the local theme folder,
 * listing in a two-column grid only themes not yet installed. onCreateView builds the grid and,
 * when a network is up, fetchThemeList queues a Volley request whose response parseThemes turns
 * into OnlineDictionary items. Tapping a thumbnail sets the shared fields zipPath, themeName and
 * selectedPosition and starts ThemeDownloadTask, which saves the archive and then calls
 * startExtraction. ThemeZipExtractTask unpacks it, records the theme name in preferences and drops
 * the item from the grid. The progressDialog field is shared by both stages and holds the dialog
 * of the current one.
 */
package Tordano.online;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.ConnectivityChecker;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KittyImages;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.manager.ad_class.ADMOB_Manager;
import com.manager.ad_class.AdManager;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OnlineThemeFragment extends Fragment {
    /**
     * Starts as the theme folder; a thumbnail tap resets it and appends the theme name plus
     * ".zip". Both background tasks read it when they run, so it must not change between a
     * download and its extraction.
     */
    String zipPath = KeyboardSettings.themeFolderPath;
    View rootView;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Destination of extraction; it stays equal to the theme folder path, so each archive is
     * unpacked into the same folder it was saved in.
     */
    String extractPath = KeyboardSettings.themeFolderPath;
    private ProgressDialog progressDialog;
    RecyclerView recyclerView;
    ThemeAdapter themeAdapter;
    /**
     * Adapter position of the theme being downloaded, or -1 when none; used after a successful
     * extraction to drop that item from themeList.
     */
    int selectedPosition = -1;
    OnlineDictionary parsedTheme;
    /**
     * Name of the tapped theme, written by the click handler and added to the installed list after
     * extraction; parseThemes has a local of the same name that does not touch it.
     */
    String themeName ="";
    public JSONObject dataJson = new JSONObject();
    /**
     * Shared with ThemeAdapter by reference, so items added or removed here appear once the
     * adapter is notified or replaced.
     */
    ArrayList<OnlineDictionary> themeList = new ArrayList<>();
    public AdManager adManager;
    public ADMOB_Manager admobManager;

    // Looks for an installed theme folder matching the given name
    @SuppressLint({"DefaultLocale"})
    private boolean themeFolderExists(String wantedFolderName) {
        // The name is lower-cased before comparing, so a thumbnail called "Neon.png" is checked
        // against a folder named "neon".
        String lowerName = wantedFolderName.toLowerCase();
        File file = new File(KeyboardSettings.themeFolderPath);
        try {
            // If the folder cannot be listed, listFiles returns null, the loop throws, and the
            // outer catch skips the reassignment below, so the original, not lower-cased name is
            // checked.
            File[] files = file.listFiles();
            for (File folderEntry : files) {
                try {
                    // Any entry whose name is shorter than three characters replaces the name
                    // being checked, and the last such entry in listing order wins; an equal name
                    // leaves it unchanged.
                    if (folderEntry.getName().length() < 3) {
                        lowerName = folderEntry.getName();
                    } else if (folderEntry.getName().equals(lowerName)) {
                        lowerName = folderEntry.getName();
                    }
                } catch (Exception ex) {
                    lowerName = folderEntry.getName();
                }
            }
            wantedFolderName = lowerName;
        } catch (Exception ignored) {
        }
        File installedFolder = new File(KeyboardSettings.themeFolderPath + wantedFolderName);
        // Only a directory counts; a plain file of that name gives false.
        return installedFolder.isDirectory() && installedFolder.exists();
    }

    public OnlineThemeFragment() {
    }

    private boolean isNetworkConnected() {
        // Uses the static AppleListThemeActivity.instance rather than this fragment's context;
        // with no active network getActiveNetworkInfo gives null and so false.
        ConnectivityManager cm = (ConnectivityManager) AppleListThemeActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Expects a JSON object whose "data" holds two arrays, "Theme_Data" and "Theme_Thumb", paired
     * by index. Volley delivers responses on the main thread, which lets this method set the
     * adapter directly.
     */
    public void parseThemes(String result) {
        try {
            dataJson = new JSONObject(result).getJSONObject("data");
            JSONArray Theme_DataArray = new JSONArray();
            JSONArray Theme_ThumbArray = new JSONArray();
            Theme_DataArray = dataJson.getJSONArray("Theme_Data");
            Theme_ThumbArray = dataJson.getJSONArray("Theme_Thumb");

            // If Theme_Thumb is shorter, getString throws JSONException at the first missing
            // index; themes added before it are kept and still shown.
            for (int i = 0; i < Theme_DataArray.length(); i++) {

                String themeName = Theme_DataArray.getString(i);
                String thumbFileName = Theme_ThumbArray.getString(i);

                // Both addresses are built on the theme_server string resource: thumbnails under
                // /KeyData/Thumb/, archives under /KeyData/ with the Theme_Data entry as file
                // name.
                String thumbAddress = getString(R.string.theme_server) + "/KeyData/Thumb/" + thumbFileName;

                String zipAddress = getString(R.string.theme_server) + "/KeyData/" + themeName;
                parsedTheme = new OnlineDictionary(themeName, thumbAddress, zipAddress);
                // The thumbnail name without its extension is taken as the installed-folder name;
                // for "Neon.png" the folder "neon" is checked, and only themes with no such folder
                // are listed.
                if (!themeFolderExists(thumbFileName.substring(0, thumbFileName.lastIndexOf('.')))) {
                    themeList.add(parsedTheme);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // A new adapter over the same themeList replaces the one from onCreateView; this also runs
        // after a JSONException.
        themeAdapter = new ThemeAdapter(getActivity().getApplicationContext(), themeList);
        recyclerView.setAdapter(themeAdapter);
    }

    /**
     * Only queues the request and returns at once; the data reaches parseThemes through the
     * listener, so the returned empty string carries nothing.
     */
    public String fetchThemeList() {
        String url = getString(R.string.theme_server) + "/KeyData/Thumb/Theme.json";
        StringRequest theRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseThemes(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // getMessage can be null; the resulting NullPointerException is swallowed by
                    // the empty catch, so nothing is logged then.
                    Log.e("JSON DATA Error: ", "Error: " + error.getMessage().toString());
                } catch (Exception e) {
                }
            }
        });
        // A new request queue is created on each call.
        Volley.newRequestQueue(getActivity().getApplicationContext()).add(theRequest);
        return "";
    }

    /**
     * Extracts the archive at zipPath into extractPath in two passes: the first walks the ZipFile
     * to check every entry path and create its folders and files, the second lets ThemeUnzipper
     * stream the contents. Any exception gives false, which leaves the zip in place and the list
     * unchanged.
     */
    private class ThemeZipExtractTask extends AsyncTask<String, Void, Boolean> {
        private void createDirectory(File a_f) {
            if (a_f.exists()) {
                return;
            }
            // mkdirs returning false means the folder could not be made; the RuntimeException ends
            // doInBackground with false.
            if (!a_f.mkdirs()) {
                throw new RuntimeException("Can not create dir " + a_f);
            }
        }

        /**
         * Resolves an entry under the output directory and rejects it unless its canonical path
         * equals the directory or lies inside it. The separator appended to the base keeps a
         * sibling such as "themes2" from passing as "themes"; an entry named "../x" resolves
         * beside the directory and throws.
         */
        private File entryFile(String a_outputDir, ZipEntry a_entry) throws IOException {
            File outputFile = new File(a_outputDir, a_entry.getName());
            String base = new File(a_outputDir).getCanonicalPath();
            String dest = outputFile.getCanonicalPath();
            if (!dest.equals(base) && !dest.startsWith(base + File.separator)) {
                throw new IOException("Entry is outside of the target dir: " + a_entry.getName());
            }
            return outputFile;
        }

        // Creates the entry's directory or an empty file; contents are written by ThemeUnzipper
        private void extractEntry(ZipFile a_zipFile, ZipEntry a_entry, String a_outputDir) throws IOException {
            if (a_entry.isDirectory()) {
                createDirectory(entryFile(a_outputDir, a_entry));
                return;
            }

            File outputFile = entryFile(a_outputDir, a_entry);
            // Parent folders are made here because an archive need not list a directory entry
            // before its files.
            if (!outputFile.getParentFile().exists()) {
                createDirectory(outputFile.getParentFile());
            }


            BufferedInputStream inputStream = new BufferedInputStream(a_zipFile.getInputStream(a_entry));
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            String zip = zipPath;
            String location = extractPath;
            File archive = new File(zip);
            try {
                // An entry outside the target makes the first pass throw, so doInBackground
                // returns false before ThemeUnzipper runs.
                ZipFile zipfile = new ZipFile(archive);
                try {
                    for (Enumeration e = zipfile.entries(); e.hasMoreElements(); ) {
                        ZipEntry entry = (ZipEntry) e.nextElement();
                        extractEntry(zipfile, entry, location);
                    }
                } finally {
                    zipfile.close();
                }
                // ThemeUnzipper takes the zip first in its constructor but the target directory
                // first in unzip; an IOException inside unzip comes back as UncheckedIOException
                // and is caught below as a failure.
                ThemeUnzipper unzipper = new ThemeUnzipper(zipPath, extractPath);
                unzipper.unzip(extractPath, zipPath);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // This is the extraction spinner, since startExtraction replaced the download dialog
            // in the shared field before starting this task.
            ProgressDialog progressDialog = getProgressDialog(OnlineThemeFragment.this);
            progressDialog.dismiss();
            if (result) {
                try {
                    File downloadedZip = new File(zipPath);
                    if (downloadedZip.exists()) {
                        // The zip is removed only after a successful extraction. On failure it
                        // stays at zipPath.
                        downloadedZip.delete();
                    }
                } catch (Exception e) {
                }
                // Adds the name only once, so downloading a theme again does not duplicate it.
                if (!KittyImages.kittyList.contains(themeName)) {
                    KittyImages.kittyList.add(themeName);
                }
                Toast.makeText(getActivity(), "Successfully Download Theme.", Toast.LENGTH_LONG).show();
                // The whole list is saved as a string set under "allthemeName", replacing the
                // stored one; the set drops duplicates and order.
                Set<String> valueSet = new HashSet<String>();
                valueSet.addAll(KittyImages.kittyList);
                preferencesEditor.putStringSet("allthemeName", valueSet);
                // KeyboardSettings.useApply picks the asynchronous apply or the blocking commit;
                // the same flag picks the executor for both tasks.
                if (KeyboardSettings.useApply) {
                    preferencesEditor.apply();
                } else {
                    preferencesEditor.commit();
                }
                if (selectedPosition != -1) {
                    // The inner remove(int) takes out the downloaded item and returns it; the
                    // outer remove(Object) then removes one more element equal to it, if the list
                    // holds one. The position was taken at tap time, so the list must not have
                    // changed since.
                    themeList.remove(themeList.remove(selectedPosition));
                }
                selectedPosition = -1;
                themeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds themes to grid cells that show a thumbnail; the list it holds is the fragment's
     * themeList, and tapping a cell starts the download of that theme.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
        ArrayList<OnlineDictionary> themes;
        RequestOptions glideOptions;

        public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView thumbImage;
            FrameLayout frameLayout;
            ProgressBar loadingBar;

            public ThemeViewHolder(View view) {
                super(view);

                RelativeLayout themesIts = view.findViewById(R.id.themeIts);
                frameLayout = view.findViewById(R.id.frame);
                thumbImage = view.findViewById(R.id.imageView1);
                ImageView likeImage = view.findViewById(R.id.imageView2);
                ImageView downloadImage = view.findViewById(R.id.imageView3);
                loadingBar = view.findViewById(R.id.progressBar);


                // Only the thumbnail image starts a download.
                thumbImage.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View view) {

                        // Both paths are reset to the theme folder first because zipPath is
                        // appended to below and would otherwise keep the previous theme's name;
                        // for theme "Neon" it becomes the folder path plus "Neon.zip".
                        extractPath = zipPath = KeyboardSettings.themeFolderPath;
                        final String name = themes.get(getAdapterPosition()).name;
                        // getFragment returns the enclosing fragment, so this sets the same
                        // themeName field the extraction task later records.
                        getAdapter().getFragment().themeName = name;
                        String URL = themes.get(getAdapterPosition()).downloadUrl;
                        zipPath += name + ".zip";

                        // This reads the fragment's own extractPath, so it stays the theme folder
                        // path set above.
                        extractPath = getAdapter().getFragment().extractPath;
                        selectedPosition = getAdapterPosition();

                        AsyncTask<String, String, String> downloader = new ThemeDownloadTask(URL);
                        // With useApply the task runs on the thread pool executor; otherwise
                        // execute uses AsyncTask's default executor.
                        if (KeyboardSettings.useApply) {
                            downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            downloader.execute();
                        }

                    }
                });
            }

            @Override
            public void onClick(View view) {
            }

            final ThemeAdapter getAdapter() {
                return ThemeAdapter.this;
            }
        }

        public ThemeAdapter(Context context, ArrayList<OnlineDictionary> offeredThemes) {
            this.themes = offeredThemes;
            glideOptions = new RequestOptions();
            // Glide shows default_image while a thumbnail loads.
            glideOptions.placeholder(R.drawable.default_image);
        }

        @Override
        public void onBindViewHolder(final ThemeViewHolder holder, int i) {

            OnlineDictionary offeredTheme = this.themes.get(i);
            // Both listener callbacks only hide the progress bar and return false, so Glide still
            // puts the result into the view. A second request for the same URL is passed as the
            // thumbnail.
            Glide.with(getActivity().getApplicationContext()).load(offeredTheme.thumbUrl).apply(glideOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed (@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource){
                    holder.loadingBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady (Drawable resource, Object model, Target <Drawable> target, DataSource dataSource,
                boolean isFirstResource){
                    holder.loadingBar.setVisibility(View.GONE);
                    return false;
                }
            }).thumbnail(Glide.with(getActivity().getApplicationContext()).load(offeredTheme.thumbUrl)).into(holder.thumbImage);

        }

        @Override
        public ThemeAdapter.ThemeViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // attachToRoot is false because the RecyclerView adds the view itself.
            return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.onlinetheme_raw_item_green, parent, false));
        }

        @Override
        public int getItemCount() {
            return this.themes.size();
        }

        /**
         * Gives the view holder the enclosing fragment so it can write the fragment's fields.
         */
        final OnlineThemeFragment getFragment() {
            return OnlineThemeFragment.this;
        }
    }

    /**
     * Downloads the archive at url into the file named by zipPath, showing percent progress, and
     * on success hands it to startExtraction. The outcome is kept in the result field as "true" or
     * "false"; the returned value is always null.
     */
    class ThemeDownloadTask extends AsyncTask<String, String, String> {
        String result = "";
        String url;

        public ThemeDownloadTask(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(String... aURL) {
            try {
                // The first connection is only used for its content length; openStream below opens
                // a second one for the bytes.
                URL url = new URL(this.url);
                URLConnection connection = url.openConnection();
                connection.connect();

                int fileLength = connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());
                // zipPath is read here, when the task runs, so it names the theme tapped last.
                OutputStream output = new FileOutputStream(zipPath);

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                try {
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percent done is total * 100 / fileLength, computed in long so large
                        // files do not overflow; 512,000 of 2,048,000 bytes gives 25. A content
                        // length of 0 throws ArithmeticException, which ends in result "false".
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        output.write(data, 0, count);

                        // Checked after every chunk of up to 1024 bytes; when offline it dismisses
                        // the shared dialog and deletes the file at zipPath.
                        if (!ConnectivityChecker.getInstance(AppleListThemeActivity.instance).isOnline(AppleListThemeActivity.instance)) {
                            ProgressDialog shownDialog = getProgressDialog(OnlineThemeFragment.this);
                            shownDialog.dismiss();
                            try {
                                File downloadedZip = new File(zipPath);
                                if (downloadedZip.exists()) {
                                    downloadedZip.delete();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } finally {
                    // Both streams are closed even when a read or write throws; the exception
                    // still reaches the outer catch.
                    output.close();
                    input.close();
                }
                result = "true";
            } catch (Exception e) {
                result = "false";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The ad managers are created fresh for each download, while the interstitial and its
            // Is_Loaded flag are static on ADMOB_Manager.
            adManager = new AdManager();
            admobManager = new ADMOB_Manager();
            progressDialog = new ProgressDialog(OnlineThemeFragment.this.getActivity());
            progressDialog.setMessage("Downloading Theme...");
            // Horizontal style shows the percentages from onProgressUpdate; ProgressDialog's
            // default maximum of 100 matches them.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so it stays until onPostExecute or the offline check dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            if (adManager.Show_AD(getContext())) {
                // An interstitial is shown only when Show_AD allows it and a loaded one exists.
                if (ADMOB_Manager.ADMOB_Interstitial != null && ADMOB_Manager.Is_Loaded) {
                    try {
                        ADMOB_Manager.ADMOB_Interstitial.show(requireActivity());
                        ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // Clearing the shared flag keeps the check above from showing the
                                // same interstitial again; a new one is initialized after
                                // dismissal, but not after a failed show.
                                ADMOB_Manager.Is_Loaded = false;
                                admobManager.Interstitial_Initalize(requireActivity().getApplicationContext());
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                ADMOB_Manager.Is_Loaded = false;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                adManager.CAP_LIMIT_UPDATE(getContext());
                                super.onAdShowedFullScreenContent();
                            }
                        });
                    } catch (Exception exception) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String unused) {
            // Still the download dialog here; it is dismissed before startExtraction overwrites
            // the shared field with its spinner, otherwise this dialog could no longer be reached
            // and would stay on screen.
            ProgressDialog progressDialog = getProgressDialog(OnlineThemeFragment.this);
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // On IOException from starting the extraction, and on any failed download, the zip at
            // zipPath is deleted so no partial archive is left behind.
            if (result.equalsIgnoreCase("true")) {
                // result is set in doInBackground; AsyncTask makes that write visible here.
                try {
                    startExtraction();
                } catch (IOException e) {
                    try {
                        File downloadedZip = new File(zipPath);
                        if (downloadedZip.exists()) {
                            downloadedZip.delete();
                        }
                    } catch (Exception ignored) {
                    }
                    e.printStackTrace();
                }
            } else {
                try {
                    File downloadedZip = new File(zipPath);
                    if (downloadedZip.exists()) {
                        downloadedZip.delete();
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // The string from publishProgress is parsed back to an int for the dialog.
            getProgressDialog(OnlineThemeFragment.this).setProgress(Integer.parseInt(progress[0]));
        }
    }

    /**
     * Replaces the shared progressDialog with a spinner that ThemeZipExtractTask dismisses when it
     * finishes.
     */
    public void startExtraction() throws IOException {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...Extracting zip file ... ");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // ThemeZipExtractTask ignores its parameters and reads zipPath and extractPath from
        // the fragment, so both branches extract the same file.
        if (KeyboardSettings.useApply) {
            new ThemeZipExtractTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ThemeZipExtractTask().execute(zipPath, extractPath);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.online_freg_green, container, false);
        // Preferences come from the activity's static instance; the editor is kept for the
        // theme-name write after extraction.
        preferences = AppleListThemeActivity.instance.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 2));
        // An adapter over the still-empty themeList is set at once; parseThemes later swaps in a
        // new one.
        themeAdapter = new ThemeAdapter(getActivity().getApplicationContext(), themeList);
        recyclerView.setAdapter(themeAdapter);
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        // The connectivity check and request setup run on a new thread; Volley still calls
        // parseThemes on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (canConnect(OnlineThemeFragment.this)) {
                    fetchThemeList();
                }
            }
        }).start();
        return rootView;
    }

    /**
     * Static accessors used by the inner tasks; the dialog returned is whichever stage assigned it
     * last.
     */
    static ProgressDialog getProgressDialog(OnlineThemeFragment fragment) {
        return fragment.progressDialog;
    }
    static void setProgressDialog(OnlineThemeFragment fragment, ProgressDialog progressDialog) {
        fragment.progressDialog = progressDialog;
    }
    static boolean canConnect(OnlineThemeFragment fragment) {
        return fragment.isNetworkConnected();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
