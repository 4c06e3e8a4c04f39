// Stand-in for Google Mobile Ads, which no registry here serves: the rewarded video's callbacks.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener
{
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdOpened();
    void onRewardedVideoStarted();
    void onRewarded(RewardItem reward);
    void onRewardedVideoAdClosed();
    void onRewardedVideoAdLeftApplication();
    void onRewardedVideoAdFailedToLoad(int errorCode);
}
