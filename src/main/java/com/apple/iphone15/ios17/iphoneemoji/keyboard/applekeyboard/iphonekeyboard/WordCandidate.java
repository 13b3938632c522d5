/*
 * Pairs a partly built word with the buffer index of the last letter it used, for WordSuggester's
 * search.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

public class WordCandidate {
    
    public String word;    
    public int index;

    public WordCandidate(String word, int index){
        this.word = word;
        this.index = index;
    }
}
