/*
 * Lists dictionary entries as rows showing the word and an icon for whether the entry is available
 * or still to download. Rows are recycled through a holder on the view's tag. Each bind sets a new
 * click listener on the ripple view. The listener passes the entry, the clicked view and the
 * position to the static DictionaryLoad instance, which must be set before any row is tapped.
 */
package adapters;

import Tordano.Dictionary.DictionaryLoad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.gc.materialdesign.views.RippleView;

import java.util.ArrayList;

public class DictionaryAdapter extends BaseAdapter {
	Activity activity;
	/**
	 * The constructor replaces this empty list with the caller's list, so the adapter reads that
	 * list directly and sees changes made to it.
	 */
	ArrayList<DictionaryEntry> entries = new ArrayList<DictionaryEntry>();

	public DictionaryAdapter(Activity activity, ArrayList<DictionaryEntry> entries) {
		super();
		this.activity = activity;
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		DictionaryItemHolder holder = null;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.dict_item_green, null);
			holder = new DictionaryItemHolder();
			holder.icon = (ImageView) view.findViewById(R.id.imageView1);
			holder.label = (TextView) view.findViewById(R.id.textView1);
			holder.rippleView = (RippleView) view.findViewById(R.id.llm);
			view.setTag(holder);
		} else {
			holder = (DictionaryItemHolder) view.getTag();
		}
		// Final so the click listener captures the entry bound on this call, not whatever the
		// recycled row showed before.
		final DictionaryEntry entry = (DictionaryEntry) getItem(position);
		if (entry.available) {
			holder.icon.setBackgroundResource(R.drawable.ic_available);
		} else {
			holder.icon.setBackgroundResource(R.drawable.ic_download);
		}
		holder.label.setText(entry.word);
		holder.rippleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DictionaryLoad.instance.onItemClicked(entry, view, position);
			}
		});
		return view;
	}

	/**
	 * Caches the row's three views on its tag, so each rebind skips the findViewById lookups.
	 */
	private class DictionaryItemHolder {
		com.gc.materialdesign.views.RippleView rippleView;
		ImageView icon;
		TextView label;
	}
}
