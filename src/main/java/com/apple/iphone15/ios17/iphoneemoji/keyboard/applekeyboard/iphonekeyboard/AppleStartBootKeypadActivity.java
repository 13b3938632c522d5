/*
 * Runs with no layout and finishes at the end of onCreate after preparing keyboard data: it loads
 * settings, schedules a repeating reminder alarm, collects words from contacts and the user
 * dictionary, and starts a background load of the current dictionary file. Its results live in
 * static KeyboardSettings fields, so they outlast this activity. Transitions are turned off in
 * onResume and onPause so the brief start and finish show no animation.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.UserDictionary;
import android.util.Log;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.util.Calendar;

public class AppleStartBootKeypadActivity extends Activity
{
	 @Override
	protected void onResume()
	{
		super.onResume();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		overridePendingTransition(0, 0);
	}
	@Override
	protected void onDestroy()
	{
		// Asks the VM to collect garbage before teardown, which the VM may ignore.
		System.gc();
		super.onDestroy();
	}

	/**
	 * Does nothing when both notification flags are off. Otherwise it cancels and re-creates one
	 * repeating alarm that starts the AppleShowPhotoNotification service. Both branches use
	 * request code 0 and the same intent, so the cancel also removes an alarm set earlier by the
	 * other branch.
	 */
	private void scheduleReminderAlarm()
	{
		Log.v("SetAlaram", "Set notification");
		if(!KeyboardSettings.photoNotificationEnabled && !KeyboardSettings.notificationEnabled)
		{}
	    else
	    {
			PendingIntent pIntent = null;
			Calendar calendar = Calendar.getInstance();
			long alarmTime = 0l;
			long intervalTime = 0l;
			if (KeyboardSettings.isFiveMinuteReminder) {
				KeyboardSettings.notificationShown = false;
				Log.v("FiveMin", "Set notification");
				Intent mainIntent = new Intent(getApplicationContext(), AppleShowPhotoNotification.class);
				try {
					// FLAG_IMMUTABLE exists from API 23, and older versions use
					// FLAG_CANCEL_CURRENT. If creation throws, the catch retries with
					// FLAG_CANCEL_CURRENT.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						pIntent = PendingIntent.getService(getApplicationContext(), 0, mainIntent, PendingIntent.FLAG_IMMUTABLE);
					} else {
						pIntent = PendingIntent.getService(getApplicationContext(), 0, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					}
				} catch (Exception e) {
					pIntent = PendingIntent.getService(getApplicationContext(), 0, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				}

				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
				am.cancel(pIntent);
				// The same reminderInterval value serves as the trigger time, which RTC_WAKEUP
				// reads as wall-clock milliseconds since the epoch, and as the repeat interval.
				alarmTime = KeyboardSettings.reminderInterval;
				intervalTime = KeyboardSettings.reminderInterval;
				am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, intervalTime, pIntent);
			} else {
				{
					Log.v("SevenDay", "Set notification");
					KeyboardSettings.notificationShown = false;
					Intent mainIntent = new Intent(getApplicationContext(), AppleShowPhotoNotification.class);
					try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							pIntent = PendingIntent.getService(getApplicationContext(), 0, mainIntent, PendingIntent.FLAG_IMMUTABLE);
						} else {
							pIntent = PendingIntent.getService(getApplicationContext(), 0, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
						}
					} catch (Exception e) {
						pIntent = PendingIntent.getService(getApplicationContext(), 0, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					}

					AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
					am.cancel(pIntent);
					// The day comes from the start time plus the delay. The hour, minute and second are
					// then overwritten from settings.
					calendar.setTimeInMillis(KeyboardSettings.reminderStartTime + KeyboardSettings.reminderDelay);
					calendar.set(Calendar.HOUR_OF_DAY, KeyboardSettings.reminderHour);
					calendar.set(Calendar.MINUTE, KeyboardSettings.reminderMinute);
					calendar.set(Calendar.SECOND, KeyboardSettings.reminderSecond);
					// For example, a start plus delay that lands on day 8 at 10:15, with settings
					// 9, 0 and 0, gives day 8 at 09:00:00. The milliseconds field is not reset, so
					// the original milliseconds remain.
					alarmTime = calendar.getTimeInMillis();
					// 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which still fits in an int
					// before widening to long.
					intervalTime = 1000 * 60 * 60 * 24;
					am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, intervalTime, pIntent);
				}
			}
		}
	}

	/**
	 * Adds each space-separated part of every contact display name, then of every user-dictionary
	 * word, to KeyboardSettings.userWords, skipping parts already present. Two spaces in a row
	 * give an empty part, which is added like a word.
	 */
	public void loadUserWords()
	{
		Cursor cursorContact = null;
		// Any exception, such as a refused contacts permission, a null cursor or a null name, ends
		// this pass early but keeps the words added so far. The dictionary pass below still runs.
		try
		{
            ContentResolver cr = getContentResolver();
            cursorContact = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

            if(cursorContact.getCount() > 0){

                while (cursorContact.moveToNext())
                {
                    String name = cursorContact.getString(cursorContact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if(name.contains(" "))
                    {
                        String[] spaceParts = name.split(" ");
                        for(int i=0; i<spaceParts.length;i++)
                        {
                            if(!KeyboardSettings.userWords.contains(spaceParts[i]))
                            {
                                KeyboardSettings.userWords.add(spaceParts[i]);
                            }
                        }
                    }
                    else
                    {
                        if(!KeyboardSettings.userWords.contains(name))
                        {
                            KeyboardSettings.userWords.add(name);
                        }
                    }
                }
            }
        }
		catch (Exception e) {}
		finally {
			if (cursorContact != null) cursorContact.close();
		}
		Cursor cursor = null;
		try
		{
			Uri wordsUri = UserDictionary.Words.CONTENT_URI;
			cursor = getContentResolver().query(wordsUri, null, null, null, null);
			// No count check is needed here because an empty cursor ends the loop at once.
			// Failures are handled the same way as in the contacts pass.
			while (cursor.moveToNext())
			{
				String word = cursor.getString(cursor.getColumnIndex(UserDictionary.Words.WORD));
                if(word.contains(" "))
                {
                    String[] spaceParts = word.split(" ");
                    for(int i=0; i<spaceParts.length;i++)
                    {
                        if(!KeyboardSettings.userWords.contains(spaceParts[i]))
                        {
                            KeyboardSettings.userWords.add(spaceParts[i]);
                        }
                    }
                }
                else
                {
                    if(!KeyboardSettings.userWords.contains(word))
                    {
                        KeyboardSettings.userWords.add(word);
                    }
                }
			}
		}
		catch (Exception ex) {}
		finally {
			if (cursor != null) cursor.close();
		}
	}

	@TargetApi(11)
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		KeyboardSettings.keyboardInitialized = false;
		KeyboardSettings.loadSettings(this);
		SharedPreferences prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
		// This only ever sets the flag to true, so a stored false leaves the in-memory value
		// unchanged.
		if(prefs.getBoolean("isSelectedAll", false))
		{
			KeyboardSettings.isSelectedAll = true;
		}
		// Must follow loadSettings because it reads the notification and reminder settings.
		scheduleReminderAlarm();

		try
		{

			// An exception from the dictionary step goes to the outer catch and is swallowed, so
			// finish always runs.
			loadUserWords();
            try
            {
                // The current language's dictionary, English for a user who has chosen none.
                File file = tasks.DictionaryLoadTask.currentDictionary();
                Log.d("main", "file exist? "+file.exists() + "  FilePAth: "+file.getAbsolutePath());

                if (file.exists())
                {
                    // useApply selects the thread-pool executor so the load can run alongside
                    // other AsyncTasks. Plain execute queues it on the default serial executor.
                    if(KeyboardSettings.useApply) {
                        // The task gets the application context rather than this activity, which
                        // finishes right after.
                        new tasks.DictionaryLoadTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
                    }
                    else {
                        new tasks.DictionaryLoadTask(getApplicationContext()).execute(file);
                    }
                } // end if
            } catch(NumberFormatException e)
            {
                Log.d("main", "Numberformat exception");
            }
        }
		catch(Exception ex){}
		// Closes the activity as soon as the work has started, while the dictionary load keeps
		// running in its AsyncTask.
		finish();
	}
}
