package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

/**
 * Element type of the setup screen's list; the list is never filled, so the type has no members.
 */
public class Values {
}
