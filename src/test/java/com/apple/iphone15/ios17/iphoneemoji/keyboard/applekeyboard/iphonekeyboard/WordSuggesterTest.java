/*
 * Checks that WordSuggester suggests the dictionary word that runs through the typed keys in order
 * from the first key to the last, and otherwise returns the typed word.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class WordSuggesterTest {

    @Test
    public void guessesTheDictionaryWordFromFirstToLastKeyElseKeepsTheTypedWord() {
        // Of help, hello and hell, only hello ends on the last typed key, o.
        ArrayList<String> dictionary = new ArrayList<>(Arrays.asList("help", "hello", "hell"));
        // a stray key between the first and the last is skipped
        assertEquals("hello", new WordSuggester(new String[] {"hrello"}).suggest(dictionary, 0, "hrello".toCharArray()));
        // no dictionary word starts with the first key: the typed word stays
        assertEquals("xyz", new WordSuggester(new String[] {"xyz"}).suggest(dictionary, 0, "xyz".toCharArray()));
    }
}
