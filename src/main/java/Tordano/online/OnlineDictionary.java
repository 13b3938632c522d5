/*
 * Plain holder for three public strings that are set together in the constructor and can be
 * reassigned later. AppDataLoadTask creates it with a null thumbnail.
 */
package Tordano.online;

/**
 * One item a server offers for download: its name, a thumbnail address and the download
 * address. The online theme list and the dictionary list use it.
 */
public class OnlineDictionary {
    public String name;
    public String thumbUrl;
    public String downloadUrl;

    public OnlineDictionary(String name, String thumbUrl, String downloadUrl) {
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.downloadUrl = downloadUrl;
    }
}
