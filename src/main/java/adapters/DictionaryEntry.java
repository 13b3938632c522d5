/*
 * Pairs a dictionary word with whether it is already available.
 */
package adapters;

public class DictionaryEntry {
	public String word;
	public boolean available;

	public DictionaryEntry(String word, boolean available) {
		this.word = word;
		this.available = available;
	}
}
