// Stand-in for Google Mobile Ads, which no registry here serves: a rewarded video that never loads or shows.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds
{
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context)
    {
        // Builds a new object on each call, whereas the real method returns one shared instance.
        return new RewardedVideoAd()
        {
            RewardedVideoAdListener listener;

            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { this.listener = listener; }
            public void loadAd(String adUnitId, AdRequest request) { }
            public boolean isLoaded() { return false; }
            public void show() { }
        };
    }
}
