/*
 * Builds a bigram table from text. learn() splits the text into sentences and words and bumps
 * counters in a nested map keyed by the previous word, and the two getters only read that map. All
 * three methods are synchronized, so a background load can keep learning while suggestions are
 * read.
 */
package ngram;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Next-word model: counts how often one word follows another in the text it learns from. The
 * keyboard makes a new model at each input start and the dictionary load task fills it in the
 * background from the dictionary text files, which are where its data is kept. Words are
 * compared in lower case; each sentence (a line, or text ending in . ! ?) starts with the token
 * "-s-".
 */
public class BigramModel {

    /**
     * The outer key is the previous word (or -s-); the inner map counts each word seen right after
     * it.
     */
    private final HashMap<String, HashMap<String, Integer>> counts = new HashMap<String, HashMap<String, Integer>>();

    public BigramModel(Context context) {
    }

    /** Adds one to the count of every pair of neighbouring words in the text. */
    public synchronized void learn(String text) {
        for (String sentence : text.toLowerCase(Locale.ROOT).split("[.!?\\r\\n]+")) {
            String previous = "-s-";
            // A leading separator gives an empty first piece, so " hi" splits to "" and "hi";
            // hence the skip below. Apostrophes stay inside words.
            for (String word : sentence.split("[^\\p{L}\\p{M}\\p{N}']+")) {
                if (word.length() == 0) {
                    continue;
                }
                HashMap<String, Integer> next = counts.get(previous);
                if (next == null) {
                    next = new HashMap<String, Integer>();
                    counts.put(previous, next);
                }
                Integer n = next.get(word);
                next.put(word, n == null ? 1 : n + 1);
                previous = word;
            }
        }
    }

    /** The words seen after this one, or null when none is known. */
    public synchronized HashSet<String> getFollowingWords(String word) {
        HashMap<String, Integer> next = counts.get(word.toLowerCase(Locale.ROOT));
        // Returns a copy, so the caller can iterate it while learn() keeps changing the map.
        return next == null ? null : new HashSet<String>(next.keySet());
    }

    /** How often second followed first. */
    public synchronized int getBigramCount(String first, String second) {
        HashMap<String, Integer> next = counts.get(first.toLowerCase(Locale.ROOT));
        Integer n = next == null ? null : next.get(second.toLowerCase(Locale.ROOT));
        return n == null ? 0 : n;
    }
}
