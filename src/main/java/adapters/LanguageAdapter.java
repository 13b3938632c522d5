/*
 * Lists keyboard languages and switches the active one when a row is tapped. Each entry is a name
 * followed by a dot and an integer. For example, "English.3" shows "English", and tapping it
 * stores 3 as KeyboardSettings.languagePosition and the row position as currentLanguageIndex. The
 * tap then sets selectedLanguageName and starts a background dictionary load if a matching file
 * exists. Finally it saves three values to preferences, asks the active input method service to
 * reset its language selection, and rebinds all rows so the highlight follows the new index.
 */
package adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tasks.DictionaryLoadTask;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleSimpleIME;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {

	ArrayList<String> languages;

	Context context = null;
	private LayoutInflater inflater;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	public LanguageAdapter(Context context, ArrayList<String> languages) {
		super();
		this.context = context;
		this.languages = languages;
		prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return languages.size();
	}

	@Override
	public String getItem(int position) {
		return languages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.keypad_langs_item_green, null);
			LanguageHolder holder = new LanguageHolder();
			holder.label = (TextView) convertView.findViewById(R.id.textlang);
			convertView.setTag(holder);
		}
		LanguageHolder holder = (LanguageHolder) convertView.getTag();
		// Cuts at the last dot, so "English.3" shows "English"; an entry with no dot gives
		// lastIndexOf -1, and substring then throws.
		String name = languages.get(position).substring(0, languages.get(position).lastIndexOf("."));
		holder.label.setText(name);
		// Highlight comes from the static index, so only the row whose position matches it gets
		// the selected background.
		if (KeyboardSettings.currentLanguageIndex == position) {
			convertView.setBackgroundResource(R.drawable.patti_bg_selected);

		} else {
			convertView.setBackgroundResource(R.drawable.patti_bg_unselected);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				KeyboardSettings.currentLanguageIndex = position;
				// Parses the text after the last dot; "English.3" gives 3, and non-numeric text
				// there throws NumberFormatException.
				KeyboardSettings.languagePosition = Integer.parseInt(languages.get(position).substring(
						languages.get(position).lastIndexOf(".") + 1, languages.get(position).length()));

				// The dictionary load starts in the background; it sets selectedLanguageName first.
				loadDictionary(languages.get(position));
				// Written after loadDictionary has set selectedLanguageName, so the saved name
				// matches the tapped entry; commit blocks until the values are stored.
				prefsEditor.putInt("CurrLang", KeyboardSettings.languagePosition);
				prefsEditor.putInt("SelectLang", KeyboardSettings.currentLanguageIndex);
				prefsEditor.putString("SelectLangName", KeyboardSettings.selectedLanguageName);
				prefsEditor.commit();

				// The input method then resets its selection, and all rows rebind.
				((AppleSimpleIME) AppleSimpleIME.activeService).resetLanguageSelection();
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loadDictionary(String languageEntry) {
		// Takes the text before the first "(" if there is one, otherwise before the first ".",
		// otherwise the whole entry. "German.2" gives "German", and "French (Canada).7" gives
		// "French " with its trailing space kept.
		String substring;
		if (languageEntry.contains("(")) {
			substring = languageEntry.substring(0, languageEntry.indexOf("(", 0));
		} else if (languageEntry.indexOf(".", 0) >= 0) {
			substring = languageEntry.substring(0, languageEntry.indexOf(".", 0));
		} else {
			substring = languageEntry;
		}
		KeyboardSettings.selectedLanguageName = substring;
		// Expects the dictionary at dataDir/dictionaries/<name>.txt; when that file is missing, no
		// load starts.
		File file = new File(KeyboardSettings.dataDir + "/dictionaries/" + substring + ".txt");
		if (file.exists()) {
			// The thread pool executor lets this load run alongside other AsyncTasks instead of
			// queuing behind them; executeOnExecutor needs API 11, which the TargetApi annotation
			// reflects.
			new DictionaryLoadTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[] { file });
		}
	}

	static class LanguageHolder {
		protected TextView label;
	}
}
