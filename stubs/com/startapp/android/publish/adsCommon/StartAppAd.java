// Stand-in for the StartApp SDK, which no registry here serves: no ad ever shows.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd
{
    public static boolean showAd(Context context) { return false; }

    public static void onBackPressed(Context context) { }
}
