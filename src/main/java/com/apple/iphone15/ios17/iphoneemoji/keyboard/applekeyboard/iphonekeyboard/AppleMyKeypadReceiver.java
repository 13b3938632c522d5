package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppleMyKeypadReceiver extends BroadcastReceiver {
	Context context;
	public static void initImageLoader(Context context) {
	    w1.d_2 config=new w1.d_2.b_2(context)
	            .B(3)
	            .v()
	            .w(new t1.c_2())
	            .A(x1.b_2.LIFO).t();
	    w1.c_2.a().b(config);
	}
	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		this.context = paramContext;
		Intent localIntent = new Intent(paramContext, AppleStartBootKeypadActivity.class);
		// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is required when starting an activity
		// from a receiver context.
		localIntent.addFlags(268435456);
		localIntent.putExtra("boot", true);
		paramContext.startActivity(localIntent);		
		// Runs on every broadcast received, after the activity start has been requested.
		initImageLoader(this.context);
	}
}
