// Stand-in for Google Mobile Ads, which no registry here serves: keeps its listener; no ad ever loads or shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    AdListener listener;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) { }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) { }

    /**
     * Always false, whereas the real one returns true once an ad has loaded.
     */
    public boolean isLoaded() { return false; }

    public void show() { }
}
