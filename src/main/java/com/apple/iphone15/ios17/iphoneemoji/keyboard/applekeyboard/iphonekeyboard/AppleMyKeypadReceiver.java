/*
 * Starts the keyboard's boot activity whenever a broadcast arrives, then sets up the global image
 * loader used elsewhere in the app.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class AppleMyKeypadReceiver extends BroadcastReceiver {
	Context context;
	/**
	 * Configures the shared ImageLoader singleton: thread priority 3, one decoded size per image
	 * kept in memory, MD5-hashed disk cache file names and newest-first task order.
	 */
	public static void initImageLoader(Context context) {
	    ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context)
	            .threadPriority(3)
	            .denyCacheImageMultipleSizesInMemory()
	            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
	            .tasksProcessingOrder(QueueProcessingType.LIFO).build();
	    ImageLoader.getInstance().init(config);
	}
	@Override
	public void onReceive(Context receiverContext, Intent receivedIntent) {
		this.context = receiverContext;
		Intent launchIntent = new Intent(receiverContext, AppleStartBootKeypadActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity
		// from a receiver context.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchIntent.putExtra("boot", true);
		receiverContext.startActivity(launchIntent);		
		// The image loader is initialized after the activity start request, using the receiver
		// context stored in the field above.
		initImageLoader(this.context);
	}
}
