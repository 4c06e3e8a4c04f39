// Stand-in for Google Mobile Ads, which no registry here serves: a request that no ad server ever reads.
package com.google.android.gms.ads;

public class AdRequest
{
    public static class Builder
    {
        /**
         * Drops the id, whereas the real builder registers it as a test device.
         */
        public Builder addTestDevice(String deviceId) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
