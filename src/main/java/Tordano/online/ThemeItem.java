/*
 * Holds one theme's image path and whether it is bundled in the app assets.
 */
package Tordano.online;

public class ThemeItem {
	String path;
	boolean isAsset;
	public ThemeItem(String path, boolean isAsset) {
		super();
		this.path = path;
		this.isAsset = isAsset;
	}	
}
