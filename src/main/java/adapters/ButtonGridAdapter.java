/*
 * Feeds a grid of buttons, one per label. Each button gets a fixed background for positions 0 to
 * 4, and a tap tells the active input method service to switch layout family by that position.
 * getView inflates a cell only when no recycled view is passed in, and keeps the button in a
 * holder on the view's tag so later binds reuse it. The labels only set the count; their text is
 * never put on the button.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleSimpleIME;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;

import java.util.ArrayList;

public class ButtonGridAdapter extends BaseAdapter {
	ArrayList<String> labels;
	Context context = null;
	private LayoutInflater inflater;

	public ButtonGridAdapter(Context context, ArrayList<String> labels) {
		super();
		this.context = context;
		this.labels = labels;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public String getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the grid's layout params are not applied to the root
			// at inflation time.
			convertView = inflater.inflate(R.layout.cutom_grid_item_green, null);

			ButtonGridHolder holder = new ButtonGridHolder();
			holder.button = (Button) convertView.findViewById(R.id.GridItemButton);
			convertView.setTag(holder);
		}
		ButtonGridHolder holder = (ButtonGridHolder) convertView.getTag();
		// Only positions 0 to 4 get a background here; any other position keeps the background the
		// reused view already had.
		switch (position) {
		case 0:
			holder.button.setBackgroundResource(R.drawable.lay1);
			break;
		case 1:
			holder.button.setBackgroundResource(R.drawable.lay2);
			break;
		case 2:
			holder.button.setBackgroundResource(R.drawable.lay3);
			break;
		case 3:
			holder.button.setBackgroundResource(R.drawable.lay4);
			break;
		case 4:
			holder.button.setBackgroundResource(R.drawable.lay5);
			break;
		}
		// The grid position is passed to selectLayoutFamilyByIndex, not the label. The static instance
		// must exist when the button is tapped.
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				((AppleSimpleIME) AppleSimpleIME.activeService).selectLayoutFamilyByIndex(position);
			}
		});
		return convertView;
	}

	/**
	 * Keeps the looked-up button, so findViewById runs once per inflated view rather than on every
	 * bind.
	 */
	static class ButtonGridHolder {
		protected Button button;
	}
}
