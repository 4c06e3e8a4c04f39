// Stand-in for Google Mobile Ads, which no registry here serves: the reward that onRewarded receives.
package com.google.android.gms.ads.reward;

/**
 * Declares nothing, whereas the real interface has getType and getAmount.
 */
public interface RewardItem
{
}
