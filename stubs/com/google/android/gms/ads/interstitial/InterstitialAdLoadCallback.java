// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves:
// only the members this app calls; it never loads or shows an ad.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
