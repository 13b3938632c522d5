/*
 * Three fixed groups of five integer resource identifiers each, kept as public static arrays.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

//Groups of string resource identifiers

public class StringIdGroups {

	/**
	 * The arrays are public and not final, so any caller can replace them or change their entries.
	 */
	public static int[] groupOneIds = {2131951870, 2131951869, 2131951872, 2131951876, 2131951874};

	public static int[] groupTwoIds = {2131951653, 2131951652, 2131951655, 2131951659, 2131951657};

	public static int[] groupThreeIds = {2131951764, 2131951763, 2131951766, 2131951770, 2131951768};
}
