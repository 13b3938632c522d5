/*
 * Decodes an image file from disk and shows it in an ImageView. A relative path is resolved
 * against the folder given to the constructor.
 */
package app.themes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the images of one downloaded theme folder. A path that is not absolute is taken relative to
 * that folder.
 */
public class BitmapLoader {

	private String folder;

	public BitmapLoader(Context context, String folder) {
		this.folder = folder;
	}

	public void fetchBitmap(String path, ImageView imageView) {
		// A null path, or a file that cannot be decoded, leaves the view's current image as it is.
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (!file.isAbsolute()) {
			file = new File(folder, path);
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
