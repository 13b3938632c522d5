package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class of a later SDK (36); SDK 35
 * lacks it, so WallpaperManager can't load without it. Empty: nothing here calls it.
 */
public final class WallpaperDescription {
}
