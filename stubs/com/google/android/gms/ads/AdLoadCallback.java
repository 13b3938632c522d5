// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves:
// only the members this app calls; it never loads or shows an ad.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
