// Stand-in for Google Mobile Ads, which no registry here serves: a plain View that a layout inflates; no ad loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View, whereas the real AdView is a ViewGroup holding the ad.
 */
public class AdView extends View
{
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdUnitId(String adUnitId) { }

    public void loadAd(AdRequest request) { }
}
