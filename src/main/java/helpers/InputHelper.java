/*
 * Inflates the panel once in the constructor and wires its taps straight to the input connection.
 * load() then fills the tab row and the grid from the string array. Every tab tap or setting
 * change goes back through showPage, which rebuilds the grid adapter. The page index is the one
 * state kept between loads.
 */
package helpers;

import android.inputmethodservice.InputMethodService;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;

import java.util.ArrayList;

/**
 * The keyboard's emoji panel: a grid of one page of emoji (R.array.emoji_pages, one string per
 * page) over a row of page tabs and the backspace R.id.emojis_backspace. A tap commits the emoji
 * into the field; the backspace deletes one whole emoji.
 */
public class InputHelper {
	private final InputMethodService service;
	private final InputConnection inputConnection;
	private final View view;
	private final GridView grid;
	private final LinearLayout tabs;
	private int page;
	// Android's own emoji in plain text views (true), or the app's emoji text view.
	private boolean androidEmojiEnabled;

	public InputHelper(InputMethodService service, RelativeLayout parent, InputConnection inputConnection) {
		this.service = service;
		this.inputConnection = inputConnection;
		view = LayoutInflater.from(service).inflate(R.layout.emoji_panel, parent, false);
		grid = (GridView) view.findViewById(R.id.emoji_grid);
		tabs = (LinearLayout) view.findViewById(R.id.emoji_tabs);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				// Cursor position 1 puts the cursor just after the committed emoji.
				InputHelper.this.inputConnection.commitText((String) parent.getItemAtPosition(position), 1);
			}
		});
		view.findViewById(R.id.emojis_backspace).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One code point: an emoji's surrogate pair goes as a whole.
				CharSequence before = InputHelper.this.inputConnection.getTextBeforeCursor(2, 0);
				// Two chars are enough for a surrogate pair, and codePointBefore joins them: for
				// text ending in an emoji outside the basic plane, charCount is 2 and both chars
				// go, while a plain letter gives 1. Null or empty text before the cursor deletes
				// nothing.
				if (before != null && before.length() > 0) {
					InputHelper.this.inputConnection.deleteSurroundingText(
							Character.charCount(Character.codePointBefore(before, before.length())), 0);
				}
			}
		});
	}

	/** Builds the page tabs and shows the current page. */
	public void load() {
		final String[] pages = service.getResources().getStringArray(R.array.emoji_pages);
		// Keeps only the row's last child and drops the tabs of an earlier load. New tabs are
		// inserted at index i, so they stay in page order ahead of that child.
		tabs.removeViews(0, tabs.getChildCount() - 1);
		for (int i = 0; i < pages.length; i++) {
			final int index = i;
			TextView tab = (TextView) LayoutInflater.from(service).inflate(R.layout.emoji_item, tabs, false);
			// A tab shows the first code point of its page.
			tab.setText(pages[i].substring(0, pages[i].offsetByCodePoints(0, 1)));
			// Width 0 with weight 1 gives every tab an equal share of the row; -1 is MATCH_PARENT
			// height.
			tab.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(pages, index);
				}
			});
			tabs.addView(tab, i);
		}
		// Reopens the page last shown, so a reload after a setting change keeps the user's page.
		showPage(pages, page);
	}

	private void showPage(String[] pages, int index) {
		page = index;
		ArrayList<String> emojis = new ArrayList<String>();
		String text = pages[index];
		// Cuts by code points, so each grid cell holds one code point; for example, a page of two
		// surrogate-pair emoji gives two cells of two chars each.
		for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
			emojis.add(text.substring(i, text.offsetByCodePoints(i, 1)));
		}
		grid.setAdapter(new ArrayAdapter<String>(service,
				androidEmojiEnabled ? R.layout.emoji_item : R.layout.emoji_item_apple, emojis));
		for (int i = 0; i < pages.length; i++) {
			// Only the first pages.length children are tabs, so the row's last child is never
			// marked selected.
			tabs.getChildAt(i).setSelected(i == index);
		}
	}

	public void setAndroidEmojiEnabled(boolean enabled) {
		androidEmojiEnabled = enabled;
		load();
	}

	public View getView() {
		return view;
	}
}
