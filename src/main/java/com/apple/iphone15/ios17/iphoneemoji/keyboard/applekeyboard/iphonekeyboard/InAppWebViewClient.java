/*
 * Keeps link navigation inside the same WebView instead of passing URLs to another app.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InAppWebViewClient extends WebViewClient {

    public InAppWebViewClient(Context con){
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true tells the WebView that this load is handled.
        view.loadUrl(url);
        return true;
    }
    
}
