/*
 * Fetches a list of names from the server off the main thread and reports it to the starting
 * activity on the main thread. Each line is trimmed and blank lines are dropped. A non-200 status
 * or an IO error yields null, which leads to a single onConnectionError(false) call. On success
 * the listener first gets the plain names, then the same names wrapped as OnlineDictionary items
 * with a download URL and no thumbnail.
 */
package app.themes;

import Tordano.online.OnlineDictionary;

import android.app.Activity;
import android.os.AsyncTask;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Asks the server (R.string.dictionary_server) for the names it offers of one kind, GET
 * /admin/apps/<package>/<kind>, one name per line; each item is then at
 * /admin/apps/<package>/<kind>/<name>.txt. The activity that starts it is the listener.
 */
public class AppDataLoadTask extends AsyncTask<Void, Void, String[]> {

    DictionaryListener listener;
    String listUrl;

    public AppDataLoadTask(Activity activity, String packageName, String kind) {
        // The activity must implement DictionaryListener, or this cast throws ClassCastException.
        listener = (DictionaryListener) activity;
        listUrl = activity.getString(R.string.dictionary_server) + "/admin/apps/" + packageName + "/" + kind;
    }

    @Override
    protected String[] doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(listUrl).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            ArrayList<String> names = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    names.add(line.trim());
                }
            }
            reader.close();
            // An empty response body gives an empty array rather than null, so it counts as
            // success.
            return names.toArray(new String[names.size()]);
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String[] names) {
        if (names == null) {
            listener.onConnectionError(false);
            return;
        }
        listener.onDictionariesLoaded(names);
        ArrayList<OnlineDictionary> entries = new ArrayList<OnlineDictionary>();
        for (String name : names) {
            // For the name "en" the download URL is listUrl + "/en.txt".
            entries.add(new OnlineDictionary(name, null, listUrl + "/" + name + ".txt"));
        }
        listener.onOnlineDictionaries(entries);
    }
}
