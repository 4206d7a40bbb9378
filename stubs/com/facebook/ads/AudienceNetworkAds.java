/*
 * Stand-in for Facebook Audience Network (see InterstitialAd): nothing to set up without the
 * service.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
