/*
 * Builds one grid cell per color: a horizontally padded layout holding a centered circular swatch
 * that is 50 dp wide, converted to pixels. Position 0 shows the custome_selector drawable instead
 * of a color, so colors[0] is never drawn. Every call makes a new cell and ignores convertView.
 * The oval drawable is mutated first, so setting one cell's color leaves the others unchanged.
 */
package adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;

public class SwatchGridAdapter extends BaseAdapter {
	int[] colors;
	int swatchSize;
	Context context = null;

	public SwatchGridAdapter(Context context, int[] colors) {
		super();
		this.context = context;
		this.colors = colors;

		// 50 dp converted to pixels once here, then reused as both the width and the height of
		// every swatch.
		swatchSize = KeyboardSettings.dpToPx(context, 50);
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		return colors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = new RelativeLayout(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		// Pads only left and right by 10 pixels, so rows sit with no vertical gap beyond the
		// swatch itself.
		layout.setPadding(10, 0, 10, 0);
		ImageView swatch = new ImageView(context);
		ImageView mask = new ImageButton(context);
		mask.setBackgroundResource(R.drawable.select_font);
		// The first cell gets a selector drawable at the same size as the colored swatches.
		if (position == 0) {
			swatch.setBackgroundResource(R.drawable.custome_selector);
		} else {
			// mutate so each swatch keeps its own color instead of sharing one drawable state
			GradientDrawable shape = (GradientDrawable) context.getResources().getDrawable(R.drawable.oval).mutate();
			shape.setColor((Integer) getItem(position));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				swatch.setBackground(shape);
			} else {
				swatch.setBackgroundDrawable(shape);
			}
		}
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		mask.setLayoutParams(params1);
		// Equal width and height keep the oval a circle, centered within the cell.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(swatchSize, swatchSize);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		swatch.setLayoutParams(params2);
		layout.addView(swatch);
		return layout;
	}
}
