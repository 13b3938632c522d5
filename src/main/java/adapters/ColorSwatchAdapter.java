/*
 * Turns an array of color ints into grid cells. Each cell is a padded layout holding a centered
 * square swatch, whose rounded-rectangle background is filled with that color. getView builds a
 * fresh cell on every call and ignores convertView. The cells share nothing except the context and
 * the swatch size, which the constructor reads once.
 */
package adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;

public class ColorSwatchAdapter extends BaseAdapter {
	int[] colors;
	int swatchSize;
	Context context = null;

	public ColorSwatchAdapter(Context context, int[] colors) {
		super();
		this.context = context;
		this.colors = colors;

		// Side length in pixels, used for both the width and the height of every swatch, taken
		// from a dimension resource.
		swatchSize = (int) context.getResources().getDimension(R.dimen.color_size);
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		// Boxes the int into an Integer; getView casts it back before setting the drawable color.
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
		// Pads 10 pixels on every side, so neighbouring swatches stay apart within the grid.
		layout.setPadding(10, 10, 10, 10);
		ImageView swatch = new ImageView(context);
		// mutate so each swatch keeps its own color instead of sharing one drawable state
		GradientDrawable shape = (GradientDrawable) context.getResources().getDrawable(R.drawable.roundrect).mutate();
		shape.setColor((Integer) getItem(position));
		// setBackground exists from API 16; older versions fall back to setBackgroundDrawable with
		// the same drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			swatch.setBackground(shape);
		} else {
			swatch.setBackgroundDrawable(shape);
		}
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(swatchSize, swatchSize);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		swatch.setLayoutParams(params2);
		layout.addView(swatch);
		return layout;
	}
}
