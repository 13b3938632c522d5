/*
 * Holds stateless static helpers. bestMatch ranks candidates by editDistance and breaks ties with
 * a parallel list of counts, and sortByFrequency orders a count map.
 */
package ngram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Ranking helpers for the next-word strip: the candidate closest to a typed word, candidates
 * ordered by count, and the Levenshtein distance between two words.
 */
public class SuggestionEngine {

    /** The candidate with the smallest edit distance to word; a tie goes to the higher count. */
    public static String bestMatch(String word, ArrayList<String> candidates, ArrayList<Integer> counts) {
        // An empty candidate list returns "". The candidates and counts lists must be the same
        // length and index-aligned.
        String best = "";
        int bestDistance = Integer.MAX_VALUE;
        int bestCount = -1;
        for (int i = 0; i < candidates.size(); i++) {
            int distance = editDistance(word, candidates.get(i));
            int count = counts.get(i);
            // A tie needs a strictly greater count, so on a full tie the earlier candidate stays.
            // For example, with word "teh", "ten" (distance 1) beats "the" (distance 2) whatever
            // their counts.
            if (distance < bestDistance || (distance == bestDistance && count > bestCount)) {
                best = candidates.get(i);
                bestDistance = distance;
                bestCount = count;
            }
        }
        return best;
    }

    /** The keys, highest count first; equal counts in alphabetical order. */
    public static ArrayList<String> sortByFrequency(final Map<String, Integer> counts) {
        ArrayList<String> words = new ArrayList<String>(counts.keySet());
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String x, String y) {
                // The reversed arguments give descending counts; for example, {a=2, b=5, c=2}
                // sorts to b, a, c.
                int c = counts.get(y).compareTo(counts.get(x));
                return c != 0 ? c : x.compareTo(y);
            }
        });
        return words;
    }

    /** The number of single-character inserts, deletes and substitutions that turn a into b. */
    public static int editDistance(String a, String b) {
        // Keeps only two rows of the table and swaps them after each row of a, so memory grows
        // with b alone.
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int substitute = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                // Takes the cheapest of a substitution (or a free match), a delete from a, and an
                // insert into a. For example, "cat" to "cut" ends at 1.
                current[j] = Math.min(substitute, Math.min(previous[j], current[j - 1]) + 1);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        // After the last swap the final row is in previous. When a is empty, that row is the
        // starting row, so the result is b.length().
        return previous[b.length()];
    }
}
