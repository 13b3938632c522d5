/*
 * All the work is done in the constructor. The isInited check means the first configuration given
 * to the ImageLoader singleton stays, and later constructions change nothing.
 */
package app.themes;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Makes sure the shared image loader is set up: when no screen has initialised it yet, it gets the
 * library's default configuration for this context.
 */
public class ImageLoaderConfig {

	public ImageLoaderConfig(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}
}
