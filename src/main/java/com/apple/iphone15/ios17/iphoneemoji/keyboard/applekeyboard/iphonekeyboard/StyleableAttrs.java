/*
 * Five fixed arrays of integer attribute identifiers, grouped by view kind.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

//Used for handling style-able views

public final class StyleableAttrs {

	/**
	 * The array references are final, but their entries can still be changed by any caller.
	 */
	public static final int[] paletteAttrs = {
		2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775,
		2130968776
	};

	public static final int[] keyViewAttrs = {
		2130968638, 2130968639, 2130969042, 2130969099, 2130969143
	};

	public static final int[] candidateAttrs = {
		2130968981, 2130968982, 2130968983, 2130968984, 2130968985
	};

	public static final int[] androidViewAttrs = {
		16842976, 16843049, 16843685, 2130968927
	};

	public static final int[] keyboardViewAttrs = {
		2130969498, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504,
		2130969505, 2130969506, 2130969507
	};
}
