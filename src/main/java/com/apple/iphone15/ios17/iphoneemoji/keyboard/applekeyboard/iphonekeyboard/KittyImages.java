/*
 * Holds eight image names, both as an array and as a growable list copied from that array.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import java.util.ArrayList;
import java.util.Arrays;

public class KittyImages {


    public static String[] kittyNames = new String[]{
        "kitty1",
        "kitty2",
        "kitty3",
        "kitty4",
        "kitty5",
        "kitty6",
        "kitty7",
        "kitty8",
    };
    
    /**
     * This is a separate ArrayList, so adding to it or removing from it leaves kittyNames
     * unchanged.
     */
    public static ArrayList<String> kittyList = new ArrayList<String>(Arrays.asList(kittyNames));
}
