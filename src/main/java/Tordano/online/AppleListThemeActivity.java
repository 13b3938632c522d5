/*
 * Hosts a two-page pager of theme lists: page 0 shows the themes on the device, and page 1 is an
 * OnlineThemeFragment whose selection warns when the device is offline. Two header buttons switch
 * pages and change their pressed images to match. onCreate sets up the banner ad, header font,
 * theme folder and image loader, then attaches the pager adapter. The activity stores itself in a
 * static field that the theme fragments read for preferences, assets and the package manager, so
 * it has to be created before them. Back from a screen opened by the keyboard also reopens
 * AppleStartHomeActivity.
 */
package Tordano.online;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.ConnectivityChecker;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.manager.AppleStartHomeActivity;
import com.manager.ad_class.ADMOB_Banner;
import com.manager.ad_class.AdManager;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class AppleListThemeActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Set in onCreate; the list fragment and its load task read it instead of their own activity.
	 */
	public static AppleListThemeActivity instance = null;

	ViewPager viewPager;

	/**
	 * Read from the "fromKbd" intent extra in onCreate, and decides whether back reopens the home
	 * screen.
	 */
	public static boolean openedFromKeyboard;

	ImageButton offlineButton, onlineButton;

	FrameLayout bottomBanner;

	ADMOB_Banner bannerAd;

	DisplayImageOptions imageOptions;

	/**
	 * Sets up the global ImageLoader singleton with memory and disk caching, exact scaling,
	 * RGB_565 bitmaps and a weak-reference memory cache.
	 */
	private void initImageLoader() {

		imageOptions = new DisplayImageOptions.Builder()

				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(imageOptions).memoryCache(new WeakMemoryCache())
				.build();

		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onBackPressed() {
		if (openedFromKeyboard) {
			Intent intent = new Intent(getApplicationContext(),
					AppleStartHomeActivity.class);
			// CLEAR_TOP closes any activities above an existing home screen instead of stacking a
			// second one; this activity then finishes through super.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnOnline: {
				viewPager.setCurrentItem(1);
				break;
			}

			case R.id.btnOffline: {
				// Calling onStart on the list fragment starts a fresh load task, so the grid picks
				// up the current theme folders before its page is shown.
				offlineFragment.onStart();
				viewPager.setCurrentItem(0);
				break;
			}
		}
	}

	Fragment onlineFragment, offlineFragment;

	ThemePagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.list_keypad_theme_activity_green);
		instance = this;

		new AdManager();

		bannerAd = new ADMOB_Banner(getApplicationContext(), AppleListThemeActivity.this);

		bannerAd.Find_BANNER_ID();

		bottomBanner = (FrameLayout) findViewById(R.id.Bottom_Banner);

		// The banner is set up only when the looked-up id differs from "ABC"; otherwise its
		// container is removed from the layout.
		if (!bannerAd.getADMOB_BANNER_ID().equals("ABC")) {
			bannerAd.ADMOB_Banner_Setup(AppleListThemeActivity.this, bottomBanner,
					bannerAd.getADMOB_BANNER_ID());
		} else {
			bottomBanner.setVisibility(View.GONE);
		}

		setupExtras();

		Typeface tf = Typeface.createFromAsset(getAssets(), "book.otf");
		TextView tv = (TextView) findViewById(R.id.textHeader);
		tv.setTypeface(tf);

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		instance = this;
		// Created here so that the list fragment's directory listing has a folder to read.
		File initialPath = new File(KeyboardSettings.themeFolderPath);
		if (!initialPath.exists())
			initialPath.mkdirs();
		initImageLoader();

		offlineButton = (ImageButton) findViewById(R.id.btnOffline);
		onlineButton = (ImageButton) findViewById(R.id.btnOnline);

		offlineButton.setOnClickListener(this);

		onlineButton.setOnClickListener(this);

		openedFromKeyboard = getIntent().getBooleanExtra("fromKbd", false);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(this);
		// Page 0 is shown first, so its button starts in the pressed state; onPageSelected keeps
		// the two buttons in step after that.
		offlineButton.setBackgroundResource(R.drawable.localbtn_press);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
			case 0: {
				offlineButton.setBackgroundResource(R.drawable.localbtn_press);
				onlineButton.setBackgroundResource(R.drawable.onlinebtn_unpress);
				// Reloads the device list each time its page comes back into view.
				offlineFragment.onStart();
				break;
			}
			case 1: {
				offlineButton
						.setBackgroundResource(R.drawable.localbtn_unpress);
				onlineButton.setBackgroundResource(R.drawable.onlinebtn_press);
				// This is only a warning: the page still switches when the device is offline.
				if (!ConnectivityChecker.getInstance(getApplicationContext())
						.isOnline(getApplicationContext())) {
					Toast.makeText(getApplicationContext(),
							"Please Connect To internet!", Toast.LENGTH_LONG)
							.show();
				}
				break;
			}

		}
	}

	public void setupExtras() {

	}

	/**
	 * Page 0 is a ThemeListFragment remembered in offlineFragment for the reload calls. Page 1 is
	 * an OnlineThemeFragment that is not kept in a field.
	 */
	private class ThemePagerAdapter extends FragmentPagerAdapter {

		public ThemePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {

			switch (position) {

				case 0: {
					offlineFragment = new ThemeListFragment();
					return offlineFragment;
				}
				case 1: {
					return new OnlineThemeFragment();
				}
				default: {
					onlineFragment = new ThemeListFragment();
					return onlineFragment;
				}
			}

		}

		// After a rotation or a restored process the pager reuses the saved fragments without
		// calling getItem, so page 0's fragment is taken here.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object fragment = super.instantiateItem(container, position);
			if (position == 0) {
				offlineFragment = (Fragment) fragment;
			}
			return fragment;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
