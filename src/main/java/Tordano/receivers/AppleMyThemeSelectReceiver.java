/*
 * Copies the theme choice carried in the broadcast extras into static KeyboardSettings fields. It
 * then saves the same values to the PREF_KEY preferences, along with the pack and folder names,
 * which go only to preferences. A missing extra falls back to false, 0, -1 or null, and that
 * default is saved as well.
 */
package Tordano.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.manager.ad_preferences.AllPreferenceKeys;

/**
 * Receives KEYBOARD_THEME_CHANGED from the downloaded-theme screen and stores the chosen theme pack in
 * the preferences and in KeyboardSettings, where the keyboard reads it when it builds its view.
 */
public class AppleMyThemeSelectReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		KeyboardSettings.onlineThemeSelected = intent.getBooleanExtra("isOnline", false);
		KeyboardSettings.isSelectedAll = intent.getBooleanExtra("isSelectAll", false);
		// The pack folder holds theme<N>/ with the key images and colorcode.png.
		KeyboardSettings.onlineThemeDir = intent.getStringExtra("onlineSelectedPackageName");
		KeyboardSettings.onlineThemeNumber = intent.getIntExtra("onlineSelectedThemeNo", 0);
		KeyboardSettings.textColor = intent.getIntExtra("textColorCode", -1);

		SharedPreferences.Editor editor = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("onlineThemeSelected", KeyboardSettings.onlineThemeSelected);
		editor.putBoolean("isSelectedAll", KeyboardSettings.isSelectedAll);
		editor.putString("onlineSelectedPackageName", KeyboardSettings.onlineThemeDir);
		editor.putInt("onlineSelectedThemeNo", KeyboardSettings.onlineThemeNumber);
		// packName and folderName are read straight from the intent and stored. Nothing in
		// KeyboardSettings keeps them.
		editor.putString("packName", intent.getStringExtra("packName"));
		editor.putString("folderName", intent.getStringExtra("folderName"));
		editor.putInt("textColorCode", KeyboardSettings.textColor);
		// useApply picks the asynchronous apply over the blocking commit, as elsewhere in the app.
		if (KeyboardSettings.useApply) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
}
