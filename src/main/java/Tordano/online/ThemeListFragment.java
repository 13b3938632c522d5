/*
 * Shows the themes available on the device in a grid and opens an apply screen when one is tapped.
 * Each onStart reads the current selection from shared preferences and runs a background task that
 * lists the bundled asset albums first, then one image for each downloaded theme folder. When the
 * task finishes, it builds a new ThemeAdapter with that list and the selection, and it also
 * handles grid clicks. Preferences, assets and the package manager are reached through
 * AppleListThemeActivity.instance, which has to be set already.
 */
package Tordano.online;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleApplyDownloadedSingleThemeActivity;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleApplySingleThemeActivity;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ThemeListFragment extends Fragment {

	ArrayList<ThemeItem> themes = new ArrayList<ThemeItem>();
	ThemeAdapter gridAdapter;
	GridView gridView;
	boolean onlineSelected;
	SharedPreferences prefs;
	View rootView;
	String[] albumNames;
	String selectedTheme;

	public ThemeListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.offlline_freg_green,
				container, false);
		// Preferences come through the activity's static instance, not getActivity(); onStart
		// reads the same keys again.
		prefs = AppleListThemeActivity.instance.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
		Resources resources = getActivity()
				.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		selectedTheme = prefs.getString("selectedTheme", "0kitty1");
		onlineSelected = prefs.getBoolean("onlineThemeSelected", false);
		// An online selection is identified by its stored pack name, which defaults to this app's
		// package; otherwise the asset URI is built from the stored folder name.
		if (onlineSelected) {
			selectedTheme = prefs.getString("packName",
					AppleListThemeActivity.instance
							.getPackageName());
		} else {
			selectedTheme = "file:///android_asset/albums"
					+ prefs.getString("folderName", "0kitty1")
					+ ".png";
		}

		gridView = (GridView) rootView.findViewById(R.id.gridView1);

		return rootView;
	}

	@Override
	public void onStart() {
		// Reloads on every start. prefs stays null until onCreateView has run, and after that the
		// selection is read again.
		// A new list: the grid's adapter keeps the one it shows until the load below replaces it.
		if (themes != null)
			themes = new ArrayList<ThemeItem>();
		if (prefs != null) {
			selectedTheme = prefs.getString("selectedTheme", "0kitty1");
			onlineSelected = prefs.getBoolean("onlineThemeSelected", false);

			if (onlineSelected) {
				selectedTheme = prefs.getString("packName",
						AppleListThemeActivity.instance.getPackageName());

			} else
				selectedTheme = "file:///android_asset/albums/" + prefs.getString("folderName", "0kitty1") + ".png";
			// Copied into a shared static flag that onPostExecute checks before building the
			// adapter.
			KeyboardSettings.staticThemeSelected = prefs.getBoolean("staticTheme", false);
		}
		new ThemeLoadTask().execute();
		super.onStart();
	}

	private class ThemeLoadTask extends
			AsyncTask<String, Void, ArrayList<ThemeItem>> implements
			AdapterView.OnItemClickListener {

		/**
		 * Lists the entry names under the given assets folder; here that folder is albums.
		 */
		private String[] listAssets(String path) throws IOException {
			return AppleListThemeActivity.instance.getAssets().list(path);
		}

		/**
		 * Each subfolder of the theme folder becomes home/name/name.png, so a folder called blue
		 * yields .../blue/blue.png. Plain files are skipped, and the path is built from the folder
		 * name alone.
		 */
		private ArrayList<String> listDownloadedPaths() {
			ArrayList<String> files = new ArrayList<String>();
			File home = new File(KeyboardSettings.themeFolderPath);
			if (home.exists() && home.isDirectory()) {
				File[] listFiles = home.listFiles();
				for (File file : listFiles) {
					if (file.isDirectory()) {
						String name = file.getName();
						String path = home.getAbsolutePath() + "/" + name + "/"
								+ name + ".png";
						files.add(path);
					}
				}
			}
			return files;
		}

		/**
		 * Counts subfolders by the same rule, so a zero count means listDownloadedPaths would
		 * return an empty list.
		 */
		public int countDownloadedFolders() {
			File downloaded = new File(KeyboardSettings.themeFolderPath);
			int count = 0;
			if (downloaded.exists() && downloaded.isDirectory()) {
				File[] listFiles = downloaded.listFiles();
				for (File f : listFiles) {
					if (f.isDirectory()) {
						count++;
					}
				}
			}
			return count;
		}

		@Override
		protected ArrayList<ThemeItem> doInBackground(String... args) {
			// Filled here and handed to the grid in onPostExecute, so the UI never reads a list
			// that this thread is changing.
			ArrayList<ThemeItem> themes = new ArrayList<ThemeItem>();
			if (!themes.isEmpty()) {
				themes.clear();
			}
			try {
				List<ApplicationInfo> packages = AppleListThemeActivity.instance
						.getPackageManager().getInstalledApplications(
								PackageManager.GET_META_DATA);
				String pack = AppleListThemeActivity.instance
						.getPackageName();
			} catch (Exception err) {

			}

			try {
				// Asset albums go first, so for positions below albumNames.length the item index
				// and the albumNames index agree, which onItemClick relies on.
				albumNames = listAssets("albums");
			} catch (IOException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < albumNames.length; i++) {

				themes.add(new ThemeItem("file:///android_asset/albums/" + albumNames[i], true));
			}
			if (countDownloadedFolders() > 0) {
				ArrayList<String> downloadedThemePaths = listDownloadedPaths();
				for (int i = 0; i < downloadedThemePaths.size(); i++) {
					themes.add(new ThemeItem(downloadedThemePaths.get(i), false));
				}
			}
			return themes;
		}

		@Override
		protected void onPostExecute(ArrayList<ThemeItem> result) {
			// A static theme replaces the selection with a marker that matches no item path, so no
			// cell gets a check mark.
			if (KeyboardSettings.staticThemeSelected) {
				selectedTheme = "Static Selected";
			}
			// The field now holds the shown list, so click positions index the same items the grid
			// displays.
			themes = result;
			gridAdapter = new ThemeAdapter(AppleListThemeActivity.instance, themes,
					selectedTheme);
			gridView.setAdapter(gridAdapter);
			gridView.setEnabled(true);
			// The task itself is the click listener. The grid was disabled in onPreExecute and is
			// enabled again here.
			gridView.setOnItemClickListener(this);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			if (!themes.isEmpty()) {
				themes.removeAll(themes);
			}
			gridView.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			try {
				ThemeItem theme = ThemeListFragment.this.themes.get(position);
				// Asset themes are passed by album file name and position; downloaded ones are
				// passed by their full image path under the packName key.
				if (theme.isAsset) {
					Intent intent = new Intent(getActivity(),
							AppleApplySingleThemeActivity.class);
					intent.putExtra("folderName", albumNames[position]);
					intent.putExtra("folderPosition", position);
					ThemeListFragment.this.startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							AppleApplyDownloadedSingleThemeActivity.class);
					intent.putExtra("packName", theme.path);
					startActivity(intent);
				}
			} catch (Exception e) {

			}
		}
	}
}
