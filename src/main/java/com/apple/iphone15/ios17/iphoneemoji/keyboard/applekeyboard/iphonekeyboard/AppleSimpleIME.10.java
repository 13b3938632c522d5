package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import ngram.BigramModel;
import ngram.SuggestionEngine;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

@SuppressLint("NewApi")
public class AppleSimpleIME extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener, ActionListener {

	public static boolean autoAdd = true;
	HorizontalListView suggestionStrip;
	static LinearLayout addWordLayout;
	ArrayList<String> candidateList;

	Drawable highlightDrawable;

	static LinearLayout bottomLayout;

	/**
	 * Orders shorter strings first and breaks length ties alphabetically.
	 */
	public class StringLengthComparator implements Comparator<String> {
		@Override
		public int compare(String x, String y) {
			// Assume neither string is null. Real code should
			// probably be more robust
			if (x.length() > y.length()) {
				return 1;
			}
			if (x.length() < y.length()) {
				return -1;
			}
			return x.compareTo(y);

		}
	}

	private AppleMyKeypadKeyboardView keyboardView;

	private RelativeLayout artLayout;
	int currentKeyboardIndex = 0;

	public static int[] colorPalette = { Color.BLACK, Color.BLACK, Color.WHITE,
			Color.WHITE, Color.BLACK, Color.BLACK, Color.WHITE, Color.BLACK, Color.BLACK,
			Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE, Color.WHITE,
			Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
			Color.WHITE };

	int candidateIndex = 0;
	String currentWord;
	boolean isComposing = false;

	BigramModel ngramModel;

	class SuggestionTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// A single empty candidate blanks the strip while the background lookup runs.
			ArrayList<String> candList = new ArrayList<String>();
			candList.add("");

			suggestionStrip.setAdapter(KeyboardSettings.createCandidateAdapter(
					getApplicationContext(), candList, candidateIndex,
					suggestionStrip.getWidth()));

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String pred = "";

			try {
				if (currentWord.equals("")) {
					return null;
				}

				currentWord = currentWord.trim();
				currentWord = currentWord + " ";
				currentWord = currentWord + " | ";
				// The model stores the sentence-start marker as "-s-", so the input is mapped to
				// that form before lookup.
				currentWord = currentWord.replaceAll("<s>", "-s-");
				// For "hello world" the padded text "hello world  | " splits into ["hello",
				// "world", "", "|"], so the previous word sits three from the end.
				String[] list = currentWord.split(" ");
				String word1 = list[list.length - 2];

				// Suggestions for the next word are the words that follow the
				// second-last token in the bigram model
				if (list.length >= 3) {

					String word = list[list.length - 3];

					// return the words following a particular word as a HashSet
					HashSet<String> set = ngramModel.getFollowingWords(word);

					if (set != null) {
						ArrayList<String> al = new ArrayList<String>();
						ArrayList<Integer> countList = new ArrayList<Integer>();

						al.addAll(set);

						// The map is replaced on every run so suggestions from the previous word
						// do not carry over.
						setKeyMap(AppleSimpleIME.this, new HashMap<String, Integer>());

						for (String string : al) {
							countList.add(ngramModel.getBigramCount(word, string));

							// The sentence marker still counts toward the best match but is never
							// offered as a candidate.
							if (!string.equals("-s-")) {
								getKeyMap(AppleSimpleIME.this).put(string,
										ngramModel.getBigramCount(word, string));
							}

						}

						pred = SuggestionEngine.bestMatch(word1, al,
								countList);

						candidateList = SuggestionEngine
								.sortByFrequency(getKeyMap(AppleSimpleIME.this));

						double editDis = SuggestionEngine
								.editDistance(word1, pred);

						if (editDis > 1.0) {
							pred = "";

						}

					}
				}

				// Capitalizes only when the previous token is the sentence-start marker.
				if (list.length >= 3 && list[list.length - 3].compareTo("-s-") == 0) {
					// Capitalize the first letter of the prediction at a sentence start

					String first = pred.substring(0, 1).toUpperCase();
					String remain = pred.substring(1);

					pred = first + remain;

				}

			}

			catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {

				if(currentWord.equals(""))
				{
					currentWord = "";
					addWordLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);
				}

				else if (candidateList.size() < 1 || candidateList == null) {
					currentWord = "";
					addWordLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);

				} else {

					try {
						if (getKeyboardView(AppleSimpleIME.this).isExtraWordsEnabled()) {

							// words and correspWords are parallel lists read with the same index.
							for (int i = 0; i < ExtraWordTable.words.size(); i++) {
								String s = ExtraWordTable.words.get(i);

								if (candidateList.contains(s)
										|| candidateList.contains(s
												.toLowerCase())) {
									// If only the lowercase form matched, p is -1 and the
									// corresponding word is inserted at the front.
									int p = candidateList.indexOf(s);

									// Skips the insert when the corresponding word is already
									// present, so it is never listed twice.
									if (!(candidateList
											.contains(ExtraWordTable
													.correspWords.get(i)))) {
										candidateList.add(p + 1,
												ExtraWordTable.correspWords
														.get(i));

									}
								}
							}
						}

					} catch (Exception e) {

					}

					suggestionStrip.setAdapter(KeyboardSettings.createCandidateAdapter(
							getApplicationContext(), candidateList,
							candidateIndex, suggestionStrip.getWidth()));

				}

			} catch (Exception e) {
				// Any failure while showing candidates returns the keyboard to its idle layout.
				currentWord = "";
				addWordLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(result);
		}

	}

}
