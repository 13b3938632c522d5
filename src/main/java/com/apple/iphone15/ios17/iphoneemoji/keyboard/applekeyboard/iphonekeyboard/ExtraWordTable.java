/*
 * Two parallel static lists map lowercase typed forms to their written forms by index, for example
 * "dont" at index 3 to "don't".
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import java.util.Arrays;
import java.util.List;

/**
 * Pairs the suggestion strip inserts: a word typed without its apostrophe and its written form.
 * words.get(i) goes with correspWords.get(i).
 */
public class ExtraWordTable {

    /**
     * Arrays.asList gives fixed-size lists. Entries can be replaced with set, but add or remove
     * throws, so the two lists keep the same length.
     */
    public static List<String> words = Arrays.asList("i", "im", "ive", "dont", "cant", "wont",
            "isnt", "arent", "wasnt", "werent", "didnt", "doesnt", "hasnt", "havent", "couldnt",
            "shouldnt", "wouldnt", "thats", "whats", "theres", "youre", "youve", "youll", "theyre",
            "theyve", "weve", "hes", "shes", "lets");

    public static List<String> correspWords = Arrays.asList("I", "I'm", "I've", "don't", "can't",
            "won't", "isn't", "aren't", "wasn't", "weren't", "didn't", "doesn't", "hasn't",
            "haven't", "couldn't", "shouldn't", "wouldn't", "that's", "what's", "there's",
            "you're", "you've", "you'll", "they're", "they've", "we've", "he's", "she's", "let's");
}
