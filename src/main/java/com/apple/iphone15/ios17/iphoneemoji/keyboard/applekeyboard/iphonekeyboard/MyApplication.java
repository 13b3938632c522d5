/*
 * Application startup that configures the Tenor GIF client, marks initialization done, starts the
 * Mobile Ads SDK with a PG maximum content rating, and creates the app-open ad manager.
 * fireInitCallbackOnce guards the init callback with a flag so it fires at most once. onCreate
 * calls it right after the Tenor client is set up.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.manager.AppOpenManager;
import com.tenor.android.core.network.ApiClient;
import com.tenor.android.core.network.ApiService;
import com.tenor.android.core.network.IApiClient;

public class MyApplication extends MultiDexApplication {

    /**
     * Listener run by fireInitCallbackOnce; when it is null, the call only sets the flag.
     */
    private InitCallback initListener;
    private boolean initialized;

    public interface InitCallback {
        void onInitialized();
    }

    public void fireInitCallbackOnce(){
        if (!initialized){
            if (initListener != null){
                initListener.onInitialized();
            }
            // The flag is set even when no listener is present, so a listener assigned afterwards
            // is never called through this method.
            initialized = true;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ApiService.IBuilder<IApiClient> builder = new ApiService.Builder<>(this, IApiClient.class);
        builder.apiKey("Your Tenor Key");

        ApiClient.init(this, builder);
        fireInitCallbackOnce();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // Copies the current request configuration, changes only the maximum ad content rating,
        // and stores the result back.
        RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder().setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG).build();
        MobileAds.setRequestConfiguration(configuration);

        new AppOpenManager(MyApplication.this);
    }

}
