/*
 * Stand-in for Google Mobile Ads (see InterstitialAd).
 */
package com.google.android.gms.ads;

public class LoadAdError {
}
