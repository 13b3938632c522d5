/*
 * Lists font names with a selection icon and lets the user pick one by tapping its row. A tap
 * stores the position under "CurrFontStyle" in the app's private preferences and updates
 * KeyboardSettings.selectedFontIndex. It then calls notifyDataSetChanged, which rebinds every row
 * so the selected icon moves to the new choice. Position 0 uses the default typeface; other
 * positions load KeyboardSettings.fontPaths at the same index, so that array must match the list.
 */
package adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.util.ArrayList;

public class FontSelectionAdapter extends BaseAdapter {

	ArrayList<String> fonts;
	Context context = null;

	private LayoutInflater inflater;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	Typeface typeface;

	public FontSelectionAdapter(Context context, ArrayList<String> fonts) {
		super();
		this.context = context;
		this.fonts = fonts;
		// One editor is created here and reused for every tap; each click writes into it and then
		// saves.
		prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return fonts.size();
	}

	@Override
	public String getItem(int position) {
		return fonts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.font_item, null);

			FontRowHolder holder = new FontRowHolder();

			holder.label = (TextView) convertView.findViewById(R.id.textlang);
			holder.row = (RelativeLayout) convertView.findViewById(R.id.rlLang);
			holder.selectionIcon = (ImageView) convertView.findViewById(R.id.langselection);

			convertView.setTag(holder);
		}
		FontRowHolder holder = (FontRowHolder) convertView.getTag();
		if (position == 0) {
			holder.label.setTypeface(Typeface.DEFAULT);
		} else {
			typeface = Typeface.createFromAsset(context.getAssets(), KeyboardSettings.fontPaths[position]);
			holder.label.setTypeface(typeface);
		}
		holder.label.setText(fonts.get(position));
		// Only the icon marks the selected row; the text stays black in both branches.
		if (KeyboardSettings.selectedFontIndex == position) {
			holder.label.setTextColor(context.getResources().getColor(R.color.black));
			holder.selectionIcon.setImageResource(R.drawable.font_select);
		} else {
			holder.label.setTextColor(context.getResources().getColor(R.color.black));
			holder.selectionIcon.setImageResource(R.drawable.font_unselect);
		}

		holder.row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Sets fontSelectionState to 0 on every pick, before the new index is saved.
				KeyboardSettings.fontSelectionState = 0;
				prefsEditor.putInt("CurrFontStyle", position);
				// KeyboardSettings.useApply chooses between apply, which writes to disk
				// asynchronously, and commit, which blocks until the write finishes.
				if (KeyboardSettings.useApply) {
					prefsEditor.apply();
				} else {
					prefsEditor.commit();
				}
				// Updated before notifyDataSetChanged, so the rebind it triggers sees the new
				// index when choosing each row's icon.
				KeyboardSettings.selectedFontIndex = position;
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	static class FontRowHolder {
		protected ImageView selectionIcon;
		protected TextView label;
		RelativeLayout row;

	}

}
