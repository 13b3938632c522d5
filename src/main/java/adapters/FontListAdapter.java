/*
 * Shows font names in a list, each drawn in its own typeface and colored white when its position
 * equals KeyboardSettings.selectedFontIndex. Position 0 uses the default typeface. Any other
 * position loads the asset at the same index of KeyboardSettings.fontPaths, so that array must
 * line up with this list. Rows are recycled through a holder on the view's tag, but a typeface is
 * created from its asset on every bind.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;

import java.util.ArrayList;

public class FontListAdapter extends BaseAdapter {
	ArrayList<String> fonts;
	Context context = null;
	private LayoutInflater inflater;
	Typeface typeface;

	public FontListAdapter(Context context, ArrayList<String> fonts) {
		super();
		this.context = context;
		this.fonts = fonts;

		KeyboardSettings.dpToPx(context, 50);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return fonts.size();
	}

	@Override
	public Object getItem(int position) {
		return fonts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.font_list_item, null);
			FontListHolder holder = new FontListHolder();
			holder.label = (TextView) convertView.findViewById(R.id.Text);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.selected);
			holder.box = (FrameLayout) convertView.findViewById(R.id.box);
			convertView.setTag(holder);
		}
		FontListHolder holder = (FontListHolder) convertView.getTag();
		holder.label.setText(fonts.get(position));
		// Index 0 never touches fontPaths, so fontPaths[0] is not read here.
		if (position == 0) {
			holder.label.setTypeface(Typeface.DEFAULT);
		} else {
			// The field holds only the most recently created typeface; each row keeps its own
			// through setTypeface.
			typeface = Typeface.createFromAsset(context.getAssets(), KeyboardSettings.fontPaths[position]);
			holder.label.setTypeface(typeface);
		}
		// The selection is read from shared static state, so the highlight moves only when rows
		// are rebound after that index changes.
		if (KeyboardSettings.selectedFontIndex == position) {
			holder.label.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.label.setTextColor(context.getResources().getColor(R.color.choose_activity));
		}
		return convertView;
	}

	private class FontListHolder {
		FrameLayout box;
		TextView label;
	}
}
