/*
 * Declares an empty final class with no members.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

public final class Constants {

}
