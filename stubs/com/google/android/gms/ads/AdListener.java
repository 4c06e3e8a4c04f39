// Stand-in for Google Mobile Ads, which no registry here serves: the listener's callbacks, never called.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdLoaded() { }
    public void onAdOpened() { }
    public void onAdClosed() { }
    public void onAdLeftApplication() { }
    public void onAdFailedToLoad(int errorCode) { }
}
