// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves:
// only the members this app calls; it never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner's place in the layout; it stays empty, as no ad is ever served. */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Fetches nothing and skips the library's check that size and unit id are set.
     */
    public void loadAd(AdRequest request) {
    }
}
