/*
 * Wraps the Mobile Ads library's banner, interstitial and rewarded video ads behind static
 * methods. i must run once, after Aplicacion.i has set the activity, to create the two full-screen
 * ads and start loading them; mp and mv then show one only when it is loaded. Each full-screen
 * listener loads a new ad after a close, after leaving the app or after a failed load, so a later
 * show call can find one ready. Every request comes from buildAdRequest, which reads ldp each time
 * it is called.
 */
package co.evdara;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;

public class AdMob
{
    // Test device ids added to every ad request
    public static ArrayList<String> ldp = new ArrayList<>();
    // Banner, interstitial and rewarded video ad unit ids
    public static String ir = "ca-app-pub-3940256099942544/6300978111";
    public static String ip = "ca-app-pub-3940256099942544/1033173712";
    public static String iv = "ca-app-pub-3940256099942544/5224354917";

    // Called when the interstitial is closed
    public static A rp;
    // Called when the rewarded video grants its reward
    public static A rv;

    /**
     * Callback with no arguments, used for rp and rv.
     */
    public interface A
    {
        public void a();
    }

    /**
     * Both stay null until i is called with the matching flag, and mp and mv check for that before
     * showing.
     */
    static RewardedVideoAd rewardedVideoAd;
    static InterstitialAd interstitialAd;

    public static void i(boolean useInterstitial, boolean useRewardedVideo)
    {
        // Interstitial
        if (useInterstitial)
        {
            interstitialAd = new InterstitialAd(Aplicacion.a);
            interstitialAd.setAdUnitId(ip);
            interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded() { }
                @Override
                public void onAdOpened() { }
                @Override
                public void onAdClosed()
                {
                    // The hook runs before the next load starts; a null rp just skips it.
                    if(rp != null) { rp.a(); }
                    interstitialAd.loadAd(buildAdRequest());
                }
                @Override
                public void onAdLeftApplication() { interstitialAd.loadAd(buildAdRequest()); }
                public void onAdFailedToLoad(int errorCode) { interstitialAd.loadAd(buildAdRequest()); }
            });
            interstitialAd.loadAd(buildAdRequest());
        }

        // Rewarded Video
        if (useRewardedVideo)
        {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(Aplicacion.a);
            // The reward reaches rv only through onRewarded, so closing the video without earning
            // it calls nothing.
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
            {
                public void onRewardedVideoAdLoaded() { }
                public void onRewardedVideoAdOpened() { }
                public void onRewardedVideoStarted() { }
                public void onRewarded(RewardItem reward)
                {
                    if(rv != null) { rv.a(); }
                }
                public void onRewardedVideoAdClosed()
                {
                    rewardedVideoAd.loadAd(iv, buildAdRequest());
                }
                public void onRewardedVideoAdLeftApplication() { rewardedVideoAd.loadAd(iv, buildAdRequest()); }
                public void onRewardedVideoAdFailedToLoad(int errorCode) { rewardedVideoAd.loadAd(iv, buildAdRequest()); }
            });
            // Unlike the interstitial, the unit id goes with each load call, so every reload here
            // reads the current iv.
            rewardedVideoAd.loadAd(iv, buildAdRequest());
        }
    }

    /**
     * Sets ir as the banner's unit id and starts loading; returns false only for a null view. An
     * exception from setting the id is printed and the load still goes ahead.
     */
    public static boolean mr(AdView banner)
    {
        if (banner == null)
            return false;

        try { banner.setAdUnitId(ir); }
        catch (Exception e) { e.printStackTrace(); }
        banner.loadAd(buildAdRequest());
        return true;
    }

    public static boolean mp()
    {
        // Returns false both before i has created the ad and while a load is pending or has
        // failed.
        if(interstitialAd != null && interstitialAd.isLoaded())
        {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    public static boolean mv()
    {
        if(rewardedVideoAd != null && rewardedVideoAd.isLoaded())
        {
            rewardedVideoAd.show();
            return true;
        }
        return false;
    }

    static AdRequest buildAdRequest()
    {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Test device ids added to ldp after i still reach later reloads, because each request is
        // built fresh.
        for (int i = 0 ; i < ldp.size() ; i++)
            builder.addTestDevice(ldp.get(i));

        return builder.build();
    }
}
