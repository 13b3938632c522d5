/*
 * Adapts a list of ThemeItem entries to grid cells of thumbnail images. Each cell is half the
 * screen wide and shows a check mark when its path matches the selected-theme string given to the
 * constructor. getView reuses cells through a view holder, compares paths to set the mark and
 * hands the image load to Picasso: from a file for downloaded themes and from the asset URI
 * otherwise.
 */
package Tordano.online;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.themes.ImageLoaderConfig;

import java.io.File;
import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {

	private ArrayList<ThemeItem> themes;
	private Activity activity;
	/**
	 * Static and replaced by each new adapter, so every instance inflates with the latest
	 * activity's inflater.
	 */
	private static LayoutInflater inflater = null;
	String selectedTheme;
	LinearLayout.LayoutParams itemLayoutParams;

	public ThemeAdapter(Activity a, ArrayList<ThemeItem> themes, String selectedTheme) {
		this.selectedTheme = selectedTheme;
		activity = a;

		this.themes = themes;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		new ImageLoaderConfig(
				this.activity.getApplicationContext());

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		Resources resources = a.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int w = metrics.widthPixels;
		// Cells are half the screen wide and the screen width divided by 2.9 high; on a 1080-pixel
		// screen that is 540 by 372.
		itemLayoutParams = new LinearLayout.LayoutParams(KeyboardSettings.getScreenWidth(this.activity) / 2, (int)(KeyboardSettings.getScreenWidth(activity) / 2.9));
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the ThemeItem; the list fragment reads items from its
		// own list by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ThemeViewHolder {
		RelativeLayout itemLayout;
		ImageView thumbnail;
		ImageView checkMark;
		FrameLayout frame;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ThemeItem theme = themes.get(position);
		String folderName = "";
		ThemeViewHolder holder;
		// A new cell is inflated only when there is none to recycle; its holder, saved as the tag,
		// avoids repeated findViewById lookups.
		if (view == null) {
			view = inflater.inflate(R.layout.raw_item_themes, null);
			holder = new ThemeViewHolder();
			holder.itemLayout = (RelativeLayout)view.findViewById(R.id.themeIts);
			holder.itemLayout.setLayoutParams(itemLayoutParams);
			holder.thumbnail = (ImageView) view.findViewById(R.id.btnAlbum);
			holder.checkMark = (ImageView) view
					.findViewById(R.id.checkbox);
			holder.frame = (FrameLayout)view.findViewById(R.id.frame);
			view.setTag(holder);
		} else {
			holder = (ThemeViewHolder) view.getTag();
		}
		String path = theme.path;
		String selected = selectedTheme;
		// For downloaded themes, the file name is dropped from theme.path for the comparison and
		// the asset prefix is removed from a copy of selectedTheme, so later asset cells still
		// compare with the full value. theme.path is restored from path after
		// loading.
		if (!theme.path.contains("file:///android_asset/albums")) {
			theme.path = theme.path.substring(0,
					theme.path.lastIndexOf("/"));
			selected = selectedTheme.replace(
					"file:///android_asset/albums", "");
		}
		// A downloaded theme at /t/blue/blue.png is trimmed to /t/blue and matches a selection of
		// /t/blue, while an asset path must equal the full selected URI. The "Static Selected"
		// value set by the list fragment matches neither, so no mark shows.
		if (theme.path.equals(selected))
			holder.checkMark.setVisibility(View.VISIBLE);
		else
			holder.checkMark.setVisibility(View.GONE);
		try {
			RequestCreator requestCreator = null;
			if (!theme.isAsset) {
				folderName = path
						.substring(path.lastIndexOf("/") + 1,
								path.lastIndexOf("."));
				File file = new File(path);
				requestCreator = Picasso.with(activity).load(file)
						.noFade();
			} else {
				folderName = path.substring(
						path.lastIndexOf("/") + 2,
						path.lastIndexOf("."));
				requestCreator = Picasso.with(activity).load(path)
						.noFade();
			}
			// Loading starts asynchronously. A path with no slash or dot makes substring throw,
			// and the catch then skips the image for that cell.
			requestCreator.into(holder.thumbnail);
		} catch (Exception err) {
			Log.d("Out of Index:", "Error");
		}
		theme.path = path;
		if (folderName.contains(" ")) {
			String[] words = folderName.split(" ");
			folderName = "";
			for (String word : words) {
				word = word.substring(0, 1).toUpperCase()
						+ word.substring(1, word.length());
				folderName += word + " ";
			}
		} else {
			try {
				folderName = folderName.substring(0, 1).toUpperCase()
						+ folderName
						.substring(1, folderName.length());
			} catch (Exception err) {
			}
		}
		return view;
	}
}
