/*
 * Shows the bundled privacy policy HTML page in a WebView, with a progress dialog that stays up
 * until the page finishes loading. The back icon leaves the screen, and load errors appear as a
 * short toast carrying the WebView's error description.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

public class ApplePrivacyPolicyActivity extends Activity {
	ProgressDialog progressDialog;
	ImageView backButton;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_privacy_policy_animal);
		this.progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
		this.progressDialog.setMessage("Please wait...");
		this.backButton = ((ImageView) findViewById(R.id.fback));
		this.webView = ((WebView) findViewById(R.id.webView1));
		this.backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		this.webView.getSettings().setJavaScriptEnabled(true);
		// Captured as final so the anonymous WebViewClient can use it as the toast context.
		final Activity activity = this;
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView pageView, String pageUrl) {
				// Dismissal happens here, so the dialog shown before loadUrl closes once the page
				// has loaded.
				ApplePrivacyPolicyActivity.this.progressDialog.dismiss();
				super.onPageFinished(pageView, pageUrl);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,	String description, String failingUrl) {
				Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
			}

		});
		// Both branches show the dialog and load the same local asset page. Being offline only
		// adds the long toast asking for a connection.
		if (ConnectivityChecker.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			this.progressDialog.show();
			try {
				this.webView.loadUrl("file:///android_asset/Privacypolicy.html");
			} catch (Exception e) {
				progressDialog.dismiss();
			}
		} else {
			this.progressDialog.show();
			try {
				this.webView.loadUrl("file:///android_asset/Privacypolicy.html");
			} catch (Exception e) {

				progressDialog.dismiss();
			}
			Toast.makeText(getApplicationContext(),
					"Please connect to internet! ", Toast.LENGTH_LONG).show();
		}
	}
}
