/*
 * Two parallel tables give the XML board resource for each layout family, one unshifted and one
 * shifted.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

/**
 * English boards for email address fields (letters, "@", "." and ".com"), indexed by layout family
 * (0 standard, 1 "3key", 2 gap, 3 right hand, 4 left hand); every family uses the same board.
 */
public class KeyboardLayouts {

    /**
     * Both arrays need five entries so any family index 0..4 finds a board.
     */
    public static int[] emailLayouts = {
            R.xml.email_querty, R.xml.email_querty, R.xml.email_querty, R.xml.email_querty, R.xml.email_querty
    };

    public static int[] emailShiftedLayouts = {
            R.xml.caps_email_querty, R.xml.caps_email_querty, R.xml.caps_email_querty, R.xml.caps_email_querty,
            R.xml.caps_email_querty
    };
}
