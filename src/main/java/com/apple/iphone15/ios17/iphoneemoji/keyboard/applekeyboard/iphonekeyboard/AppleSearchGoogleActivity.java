/*
 * Runs a small in-app web search: text typed in the search field becomes a Google search URL that
 * loads in a WebView. The screen swaps between a search bar and a navigation bar with back,
 * forward, refresh and close buttons. openUrl drives each load and shows the progress dialog,
 * which the web client hides when the page finishes or fails. The public static instance and
 * searchWebView fields are shared with other code. The static KeyboardSettings.isSearchOpen flag
 * is set while the screen is open and cleared on pause, close, back-out and destroy.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * The static instance and web view are cleared when this screen is destroyed, if still its own.
 */
public class AppleSearchGoogleActivity extends Activity {
	public static Activity instance;
	EditText searchText;
	Button searchButton;
	public static WebView searchWebView;
	ProgressDialog progressDialog;

	ImageButton previousButton, nextButton, refreshButton, closePageButton;
	RelativeLayout searchLayout;
	LinearLayout navigationLayout;

	/**
	 * Wires the navigation buttons and starts in search mode with the navigation bar hidden. The
	 * listeners read searchWebView only when clicked, so onCreate can assign it after this call.
	 */
	private void bindViews() {
		previousButton = (ImageButton) findViewById(R.id.btnprevious);
		nextButton = (ImageButton) findViewById(R.id.btnnext);
		refreshButton = (ImageButton) findViewById(R.id.btnrefresh);
		closePageButton = (ImageButton) findViewById(R.id.btnclose);
		searchLayout = (RelativeLayout) findViewById(R.id.searchLay);
		navigationLayout = (LinearLayout) findViewById(R.id.navigationLay);
		searchLayout.setVisibility(View.VISIBLE);
		navigationLayout.setVisibility(View.GONE);
		previousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// With no history left, going back returns to search mode and wipes the WebView's
				// cache and history, so the next search starts fresh.
				if (searchWebView.canGoBack()) {
					searchWebView.goBack();
				} else {
					AppleSearchGoogleActivity.this.searchLayout.setVisibility(View.VISIBLE);
					AppleSearchGoogleActivity.this.navigationLayout.setVisibility(View.GONE);
					searchWebView.clearCache(true);
					searchWebView.clearHistory();
					searchWebView.setVisibility(View.GONE);
				}
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (searchWebView.canGoForward()) {
					searchWebView.goForward();
				}
			}
		});
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					// Reloads by passing the current URL to openUrl, which checks connectivity
					// again. If no page is loaded, getUrl returns null, the call throws, and the
					// catch leaves the screen unchanged.
					String str = searchWebView.getUrl().toString();
					openUrl(str);
					return;
				} catch (Exception ignoredError)
				{
					return;
				}
			}
		});
		closePageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clickedView) {
				KeyboardSettings.isSearchOpen = false;
				finish();
				InputMethodManager inputManager = (InputMethodManager) AppleSearchGoogleActivity.this.getSystemService("input_method");
				inputManager.toggleSoftInput(2, 0);
			}
		});
	}

	public void hideProgress() {
		try {
			// Only dismisses a dialog that is showing, and any exception from the dialog is
			// swallowed.
			if (this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
				return;
			}
		} catch (Exception ignoredError) {
			return;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void openUrl(String pageAddress) {
		// When offline, only a toast appears; the layouts, WebView and dialog are left as they
		// were.
		if (ConnectivityChecker.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			searchWebView.setVisibility(View.VISIBLE);
			showProgress();
			searchWebView.getSettings().setLoadsImagesAutomatically(true);
			searchWebView.getSettings().setJavaScriptEnabled(true);
			searchWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
			searchWebView.loadUrl(pageAddress);
			searchLayout.setVisibility(View.GONE);
			navigationLayout.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getApplicationContext(),
					"Please Connect to Internet!", Toast.LENGTH_LONG).show();
		}
	}

	public void showProgress() {
		try {
			this.progressDialog.show();
			return;
		} catch (Exception ignoredError) {
			return;
		}
	}

	public void onBackPressed() {
		// Back first walks the page history. Only when that history is empty does it clear the
		// open flag and instance, hide the keyboard from the search field and finish.
		if (searchWebView.canGoBack()) {
			searchWebView.goBack();
		} else {
			KeyboardSettings.isSearchOpen = false;
			instance=null;
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchText.getWindowToken(), 0);			
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_search);
		getWindow().setSoftInputMode(5);
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		windowParams.gravity = 48;
		windowParams.width = -1;
		KeyboardSettings.isSearchOpen = true;
		instance=this;
		bindViews();
		Button doneButton = (Button) findViewById(R.id.DoneBtn);
		searchText = (EditText) findViewById(R.id.editText1);
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clickedView) {
				KeyboardSettings.isSearchOpen = false;
				finish();
				InputMethodManager inputManager = (InputMethodManager) AppleSearchGoogleActivity.this.getSystemService("input_method");
				inputManager.toggleSoftInput(2, 0);
			}
		});
		searchWebView = (WebView) findViewById(R.id.webView);
		searchWebView.setWebViewClient(new InAppWebViewClient(getApplicationContext()));
		searchButton = (Button) findViewById(R.id.button1);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clickedView) {
				// The query is percent-encoded with Uri.encode, so typing "a b" loads a URL ending
				// in q=a%20b.
				String urlString = "http://www.google.co.in/search?hl=en&ie=ISO-8859-1&q="
						+ Uri.encode(searchText.getText().toString());
				openUrl(urlString);
			}
		});
		// Hides the progress dialog on both page finish and load error, so the dialog shown by
		// openUrl does not stay up after a failed load.
		searchWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView pageView,
					String pageUrl) {
				AppleSearchGoogleActivity.this.hideProgress();
			}

			@Override
			public void onReceivedError(WebView pageView,	int failureCode,
					String errorDescription,String failedUrl) {
				AppleSearchGoogleActivity.this.hideProgress();
			}
		});
		this.progressDialog = new ProgressDialog(this, 5);
		this.progressDialog.setMessage("Please Wait...");
		this.progressDialog.setCancelable(true);
	}

	protected void onDestroy() {
		KeyboardSettings.isSearchOpen = false;
		if (instance == this) {
			instance = null;
		}
		// Compared with this activity's own view so that a WebView from a newer instance, already
		// stored in the static field, is not cleared.
		if (searchWebView == findViewById(R.id.webView)) {
			searchWebView = null;
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int downKeyCode, KeyEvent keyDownEvent) {
		return super.onKeyDown(downKeyCode, keyDownEvent);
	}

	@SuppressLint("NewApi")
	protected void onPause() {
		KeyboardSettings.isSearchOpen = false;
		super.onPause();
	}

	// Leaving the screen closes the search (or steps back in the page history)
	protected void onStop() {
		onBackPressed();
		super.onStop();

	}

	public void onWindowFocusChanged(boolean windowHasFocus) {
		super.onWindowFocusChanged(windowHasFocus);
		Log.d("FINISH", "FOCUS = " + windowHasFocus);
	}

}
