/*
 * AppDataLoadTask calls these on the main thread. On success onDictionariesLoaded comes before
 * onOnlineDictionaries.
 */
package app.themes;

import Tordano.online.OnlineDictionary;

import java.util.ArrayList;

/**
 * Told by AppDataLoadTask what the dictionary server offers, or that it could not be reached.
 */
public interface DictionaryListener {
    void onConnectionError(boolean connected);

    void onDictionariesLoaded(String[] languages);

    void onOnlineDictionaries(ArrayList<OnlineDictionary> entries);
}
