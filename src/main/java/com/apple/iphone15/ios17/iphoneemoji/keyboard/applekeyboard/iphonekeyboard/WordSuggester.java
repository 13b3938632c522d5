/*
 * Guesses a word from a buffer of typed letters by building letter paths that match the
 * dictionary. suggest pairs the first letter with each later letter whose two-letter start begins
 * some dictionary word ending in the buffer's last letter. search then extends each path with
 * later letters while the result still prefixes a dictionary word. Paths that reach the last
 * letter become suggestions, and the suggestion is the last one found. If no path gets that far,
 * the first surviving path is used; getSuggestions returns the collected list without duplicates.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WordSuggester {

    String firstLetter;
    String lastLetter;
    char[] letters;
    public String[] words;

    public String suggestion = "";

    ArrayList<String> suggestions = new ArrayList<String>();

    private ArrayList<String> dictionary;
    int index;

    /**
     * suggestion starts as the first given word, and suggest returns it unchanged when no
     * two-letter start matches.
     */
    public WordSuggester(String[] words)
    {
        this.words = words;
        suggestion = words[0];
    }

    /**
     * True when some dictionary word starts with the given letters and ends with the buffer's last
     * letter; lastLetter must already be set, as suggest does.
     */
    private boolean matchesPrefixAndEnd(char[] prefix)
    {
        int length = prefix.length;

        String p = "";

        for (int i = 0; i < length; i++)
            p = p + prefix[i]; 

        boolean result = false;
        
        for (String word : dictionary)
        {
            if (word.startsWith(p) && word.endsWith(lastLetter)){                
                result = true;
            }
            else{         
                result = false;
            }

            if(result)
                break;        
        }
        return result;
    }

    /**
     * True when any dictionary word starts with the given letters; the exactMatchesOnly flag is
     * not read.
     */
    private boolean hasDictionaryPrefix(char[] wordArray, boolean exactMatchesOnly){
        int length = wordArray.length;
        
        String word = "";

        for (int i = 0; i < length; i++)
            word = word + wordArray[i];

        boolean result = false;
        
        for (String str : dictionary){
            
            result = str.startsWith(word);
                
            if(result)
                break;        
        }
        return result;
    }

    private void search(ArrayList<WordCandidate> candidates)
    {
        ArrayList<WordCandidate> newWordCandidates = new ArrayList<WordCandidate>();

        for (WordCandidate word : candidates)        
        {
            // A path whose last letter is the buffer's final letter is complete and is kept as a
            // suggestion.
            if((word.index + 1) == letters.length){
                suggestions.add(word.word);                
                continue;
            }

            // Letters may be skipped but never reordered, since only positions after the current
            // one are tried.
            for (int next = (word.index + 1); next < letters.length; next++){
                if (hasDictionaryPrefix((word.word + letters[next]).toCharArray(), false)){
                    newWordCandidates.add(new WordCandidate(word.word + letters[next], next));
                }
            }
        }

        // Recursion stops when no path grows. At that depth, the latest completed path wins if
        // there is one.
        if (newWordCandidates.size() >= 1)
            search(newWordCandidates);
        else{            
        
        if (suggestions.size() > 0)
        {       
            suggestion = suggestions.get(suggestions.size()-1);            
        }
        else{
            // Example: with dictionary hello and help, the buffer h, g, e, l, o grows he to hel,
            // but helo prefixes nothing, so hel is returned.
            suggestion = candidates.get(0).word;
            for(WordCandidate wc : candidates){
                suggestions.add(wc.word);
            }
        }
    }
    }


    /**
     * keyBuffer must hold at least one letter, and insertedChars is not read. Example with the
     * same dictionary: h, g, e, l, l, o grows he, hel, hell and then hello, which uses the final
     * letter and is returned.
     */
    public String suggest(ArrayList<String> dict, int insertedChars, char[] keyBuffer)
    {
        // Use recursion to get permutations of each key text

        letters = keyBuffer;
        this.dictionary = dict;        
        firstLetter = "" + letters[0];
        lastLetter = "" + letters[letters.length-1];

        ArrayList<WordCandidate> wordResults = new ArrayList<WordCandidate>();
        // The two-letter starts already taken, so a repeated key adds no second copy.
        Set<String> starts = new HashSet<String>();
        
        for (index = 1; index < letters.length; index++)
        {
            // starts.add is reached only after a dictionary match and returns false for a repeat,
            // so the buffer h, e, e, o adds the start he once.
            if (matchesPrefixAndEnd((firstLetter + letters[index]).toCharArray()) && starts.add(firstLetter+letters[index])){            
                wordResults.add(new WordCandidate(firstLetter + letters[index], index));
            }
        }
        // Cleared on every call, while suggestion keeps its value from the previous call when no
        // start matches.
        suggestions.clear();
        if(wordResults.size()>0)
            search(wordResults);         

        return suggestion;
    }

    /**
     * Removes duplicates in place, such as hel reached through two different positions. Passing
     * through a HashSet does not keep the order in which suggestions were found.
     */
    public ArrayList<String> getSuggestions(){
        if(suggestions!=null){
            Set<String> set = new HashSet<String>();
            set.addAll(suggestions);
            suggestions.clear();
            suggestions.addAll(set);
            return suggestions;
        }
        return suggestions;
    }

}
