/*
 * Provides one shared vibration helper. Its Vibrator is fetched from the first context passed to
 * getInstance and reused after that.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.content.Context;
import android.os.Vibrator;

public class KeyboardManager {
    
    private static final KeyboardManager instance;
    private Vibrator vibrator;
    static{

        // Runs a feature check for the Vibrator hasVibrator method before the single instance is
        // built.
        KeyboardSettings.checkFeature(Vibrator.class, "hasVibrator");        

        instance = new KeyboardManager();
    }

    private KeyboardManager(){};

    public static KeyboardManager getInstance(Context context){        

        if (instance.vibrator == null)
            instance.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return instance;
        
    }

    /**
     * getInstance must have been called first, because the vibrator is set only there.
     */
    public void vibrate(long millis){
        this.vibrator.vibrate(millis);
    }
}
