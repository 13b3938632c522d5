/*
 * Extends TextView; its constructor builds an Html.ImageGetter that finds a drawable resource
 * named by the source string in the app's package and returns it enlarged by a quarter.
 */
package Tordano.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppleEmojiTextView extends TextView {

	public AppleEmojiTextView(Context context, AttributeSet set) {
		super(context, set);
		// the image getter is built but never attached to any text
		new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {

				int id;

				id = getResources().getIdentifier(source, "drawable",
						appContext.getPackageName());

				Drawable d = getResources().getDrawable(id);
				// For example, a 40 by 40 drawable gets 50 by 50 bounds.
				d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 1.25),
						(int) (d.getIntrinsicHeight() * 1.25));
				return d;
			}
		};
		this.appContext = context;
	}

	private Context appContext;

}
