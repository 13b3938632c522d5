// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves:
// only the members this app calls; it never loads or shows an ad.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
