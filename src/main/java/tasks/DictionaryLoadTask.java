/*
 * Reads a text file in the background, one trimmed, non-empty line at a time. Each line goes
 * either into a word list, which onPostExecute copies into the shared static list, or into the
 * model via learn(). The given file and the model are independent: when both are set, the given
 * file trains the model.
 */
package tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import ngram.BigramModel;

/**
 * Loads a dictionary file, one word per line. Run with a file (execute(File)), its words replace
 * KeyboardSettings.dictionaryWords. Run with a model and no file (execute()), the current
 * language's dictionary, dataDir/dictionaries/<name>.txt, is fed to the model line by line.
 */
public class DictionaryLoadTask extends AsyncTask<Object, Void, ArrayList<String>> {
	Context context;
	BigramModel model;

	public DictionaryLoadTask(Context context) {
		this(context, null);
	}

	public DictionaryLoadTask(Context context, BigramModel model) {
		this.context = context;
		this.model = model;
	}

	@Override
	protected ArrayList<String> doInBackground(Object... params) {
		File file = params.length > 0 ? (File) params[0] : currentDictionary();
		ArrayList<String> words = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Blank and whitespace-only lines are skipped.
				if (line.length() == 0) continue;
				if (model != null) model.learn(line);
				else words.add(line);
			}
			reader.close();
		} catch (Exception e) {
			// Any failure, including a missing file, yields null, so onPostExecute leaves the word
			// list as it was.
			return null;
		}
		// With a model the result is also null, so training never touches dictionaryWords.
		return model == null ? words : null;
	}

	@Override
	protected void onPostExecute(ArrayList<String> words) {
		// The list is swapped on the main thread, where the keyboard reads it.
		if (words == null) return;
		KeyboardSettings.dictionaryWords.clear();
		KeyboardSettings.dictionaryWords.addAll(words);
	}

	/** The file of the current language: its name up to "(" or ".", English when none is set. */
	public static File currentDictionary() {
		String name = KeyboardSettings.selectedLanguageName;
		if (name == null || name.length() == 0) name = "English";
		// A "(" takes precedence over "."; for example, "English.txt" becomes "English", and a
		// name with neither is kept whole.
		int end = name.indexOf(name.contains("(") ? "(" : ".");
		if (end >= 0) name = name.substring(0, end);
		return new File(KeyboardSettings.dataDir + "/dictionaries/" + name + ".txt");
	}
}
