/*
 * Shows a grid of keyboard language names for the user to pick from. On confirm, it starts a
 * background load of the dictionary file for the currently selected language and then closes the
 * screen. onCreate sets up the optional bottom ad banner and wires the back and confirm buttons.
 * It then seeds the shared selected-language list with three English layouts when that list is
 * empty, saves it, fills the name list and hands it to LanguageChoiceAdapter. The selection itself
 * lives in static KeyboardSettings state that the rest of the keyboard shares.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import adapters.LanguageChoiceAdapter;
import tasks.DictionaryLoadTask;

import com.manager.ad_class.ADMOB_Banner;
import com.manager.ad_class.AdManager;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InlinedApi")
public class AppleLangLoadActivity extends Activity {
	GridView gridView;
	/**
	 * Display names in grid order, filled only by loadLanguages.
	 */
	ArrayList<String> languages = new ArrayList<String>();
	FrameLayout bottomBanner;
	ADMOB_Banner admobBanner;

	/**
	 * Appends the fixed names in display order. Each call appends again, so a second call would
	 * list every language twice; onCreate calls it once, just before building the adapter.
	 */
	public void loadLanguages() {
		languages.add("English");
		languages.add("English(AZERTY)");
		languages.add("English(QWERTZ)");
		languages.add("Arabic");
		languages.add("Bulgarian");
		languages.add("Catalan");
		languages.add("Croatian");
		languages.add("Czech");
		languages.add("Danish");
		languages.add("Dutch");
		languages.add("Dutch(België)");
		languages.add("French");
		languages.add("Finnish");
		languages.add("Georgian");
		languages.add("German");
		languages.add("Greek");
		languages.add("Hebrew");
		languages.add("Hindi");
		languages.add("Hungarian");
		languages.add("Indonesian");
		languages.add("Italian");
		languages.add("Japanese");
		languages.add("Korean");
		languages.add("Korean(한국어)");
		languages.add("Lithuanian");
		languages.add("Malay");
		languages.add("Norwegian");
		languages.add("Persian");
		languages.add("Polish");
		languages.add("Portuguese");
		languages.add("Romanian");
		languages.add("Russian");
		languages.add("Serbian");
		languages.add("Spanish");
		languages.add("Slovak");
		languages.add("Swedish");
		languages.add("Tagalog");
		languages.add("Thai");
		languages.add("Turkish");
		languages.add("Turkish(F key)");
		languages.add("Ukrainian");
		languages.add("Urdu");
		languages.add("Vietnamese");
		languages.add("倉頡");
		languages.add("注音");
		languages.add("速頡");
		languages.add("Belarusian");
		languages.add("Estonian");
		languages.add("Icelandic");
		languages.add("Kirghiz");
		languages.add("Latvian");
		languages.add("Macedonain");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_load_lang_green);
		new AdManager();
		admobBanner = new ADMOB_Banner(getApplicationContext(), this);
		admobBanner.Find_BANNER_ID();
		bottomBanner = (FrameLayout)findViewById(R.id.Bottom_Banner);
		// Any ID other than the literal "ABC" gets a banner loaded into the bottom container. With
		// "ABC" the container is removed from the layout instead.
		if (!admobBanner.getADMOB_BANNER_ID().equals("ABC")) {
			admobBanner.ADMOB_Banner_Setup(AppleLangLoadActivity.this,bottomBanner,admobBanner.getADMOB_BANNER_ID());
		} else {
			bottomBanner.setVisibility(View.GONE);
		}
		findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener()
    	 {
    	      @SuppressLint("NewApi")
			public void onClick(View clickedView)
    	      {
    	    	  try
	    		  {
    	    		  String lang=KeyboardSettings.selectedLanguages.get(KeyboardSettings.currentLanguageIndex);
    	    		  // Selected entries have the form Name.index, as seeded below. The name ends
    	    		  // at the first '(' if there is one, else at the first '.':
    	    		  // "English(AZERTY).1" gives "English", and "Danish.8" cuts at index 6 to
    	    		  // give "Danish".
    	    		  lang=lang.substring(0, (lang.contains("(") ? lang.indexOf("(",0) : lang.indexOf(".",0)));
    	    		  // e.g. <dataDir>/dictionaries/English.txt. If the file does not exist,
    	    		  // no load starts.
    	    		  File f=new File(KeyboardSettings.dataDir+"/dictionaries/"+lang+".txt");
    	    		  if(f.exists())
    	    		  {
    	    			  // Load on the shared thread pool when parallel execution is enabled
    	    			  if(KeyboardSettings.useApply)
    	    				  new DictionaryLoadTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,f);
    	    				  else
    	    					  new DictionaryLoadTask(getApplicationContext()).execute(f);
    	    		  }
    	    	  }catch (NumberFormatException localNumberFormatException)
    	    	  {
    	    		  localNumberFormatException.printStackTrace();
    	    	  }
    	    	  // Runs whether or not a load started, so the screen closes right after the
    	    	  // confirm press while the task carries on in the background.
    	    	  onBackPressed();
    	      }
    	 });
		 // Runs on every open, but the three defaults are added and persisted only when the stored
		 // list is empty, so an existing selection is never overwritten here.
		 if(KeyboardSettings.selectedLanguages.size()<=0)
            {
                    KeyboardSettings.selectedLanguages.add("English.0");
                    KeyboardSettings.selectedLanguages.add("English(AZERTY).1");
                    KeyboardSettings.selectedLanguages.add("English(QWERTZ).2");
                    KeyboardSettings.saveSelectedLanguages(this);
            }
		gridView = (GridView)findViewById(R.id.listlang);

		loadLanguages();
		LanguageChoiceAdapter lAdapter = new LanguageChoiceAdapter(this, languages);
		gridView.setAdapter(lAdapter);
	}
	
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
