/*
 * Periodic timer check that brings the user to this app's home screen once the system settings
 * screen is in front and this keyboard is enabled. Each run reads the foreground package from the
 * activity manager. If that throws, it retries with a second query, and if that also throws it
 * assumes the settings package. When both conditions hold, it starts the home activity in a fresh
 * task and cancels itself, so later timer ticks do nothing.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.manager.AppleStartHomeActivity;

import java.util.List;
import java.util.TimerTask;

public class AppWatchdogTask extends TimerTask
{
	Context context;

        ActivityManager activityManager;
	
	/**
	 * The overlay flag is not read; only the context and its activity manager are kept for run.
	 */
	public AppWatchdogTask(Context context,boolean overlay)
	{
		this.context=context;		
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Returns true when the text form of the enabled input method list contains this app's package
	 * name, which is how this keyboard's enabled state is detected.
	 */
	private boolean isKeyboardEnabled(Context context) 
	{
		InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> enabledInputMethods = manager.getEnabledInputMethodList();
		if (enabledInputMethods.toString().contains(context.getPackageName()))			
			return true;
		return false;
	}

        @Override
        public void run()
        {
            List<ActivityManager.RunningTaskInfo> taskInfos; 
            String packageName;
            try
            {
                taskInfos = activityManager.getRunningTasks(1);
                if (!taskInfos.isEmpty())
                {
                    taskInfos.get(0).topActivity.getPackageName().equals(context.getPackageName());
                }
                
                // The process list names other apps only on 5.0; later it holds this app's own
                // processes, so the top of this app's task (where the settings screen opened) is read.
                packageName = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ? 
                        activityManager.getRunningAppProcesses().get(0).processName :
                        activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            }
            catch (Exception ignored)
            {
                // Reached when any query above throws, such as get(0) on an empty list; retries
                // the task query on its own.
                try
                {
                    packageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
                }
                catch (Exception fallbackIgnored)
                {
                    // Treat an unknown foreground app as the settings screen
                    packageName = "com.android.settings";
                }
            }
                        
            // An unknown foreground app maps to the settings package, so in that case only the
            // keyboard check decides.
            if(packageName.equals("com.android.settings") && this.isKeyboardEnabled(context))
            {
                Intent intent = new Intent(context, AppleStartHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);  
                // Cancelling stops further runs, so one task instance opens the home screen at
                // most once.
                this.cancel();
            }              
        }
}
