/*
 * Loads one full-screen interstitial from two ad networks, Google and Facebook, unless the stored
 * pay flag is set, and reports progress through the AdClose callback. The constructor builds both
 * ad objects and starts a load; onLoad picks which network goes first from RateUntil.getAdsShow,
 * and the other one is tried after the first fails to load. Callers wait for AdClose.onLoad, then
 * call showAd, which shows whichever ad is ready or calls onAdClose at once, so the caller hears
 * onAdClose whether or not an ad is shown. For paid users both ad fields stay null, and showAd and
 * isLoaded then treat the object as having no ad.
 */
package com.misavo.crop;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.misavo.crop.until.RateUntil;
import com.misavo.crop.until.ShareSave;

public class AdFull {
    /**
     * Both ad fields stay null when the pay flag was set at construction; every public method
     * checks for that before using them.
     */
    private InterstitialAd mFace;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Receives load and close events from both networks, so the caller never needs to know which
     * one served the ad.
     */
    private final AdClose adClose;

    public AdFull(Context context, AdClose adClose) {
        this.adClose = adClose;
        ShareSave shareSave = new ShareSave(context);
        // Returning here leaves mFace and mInterstitialAd null, which showAd reads as nothing
        // loaded and answers with onAdClose.
        if (shareSave.getPay()) {
            return;
        }
        mFace = new InterstitialAd(context, context.getResources().getString(R.string.face_fu));

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.fu));
        // Loading starts immediately, so a caller only has to wait for AdClose.onLoad.
        onLoad(context);
    }

    public void onLoad(Context context) {
        ShareSave shareSave = new ShareSave(context);
        if (shareSave.getPay()) {
            return;
        }
        // True tries Google first (gFist); false tries Facebook first (fFist).
        boolean showFist = RateUntil.getAdsShow(context);
        if (showFist) {
            gFist();
        } else {
            fFist();
        }
    }

    // Loads the Google interstitial first, falling back to Facebook when it fails.
    private void gFist() {
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                adClose.onAdClose();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A Facebook ad that loads as the fallback reports through the same onLoad as a
                // Google one.
                adClose.onLoad();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
        };
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adClose.onAdClose();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adClose.onLoad();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // The Facebook load starts only from this failure callback, so the two networks
                // are never requested at the same time.
                mFace.loadAd(mFace.buildLoadAdConfig().withAdListener(adListener).build());
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // Loads the Facebook interstitial first, falling back to Google when it fails.
    private void fFist() {
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                adClose.onAdClose();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The fallback direction is reversed here: a Facebook error starts the Google
                // load.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adClose.onLoad();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        };
        // The Google listener is set before the Facebook load starts, so a Google ad loaded as the
        // fallback still reports onLoad and onAdClose.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adClose.onAdClose();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adClose.onLoad();
            }
        });
        mFace.loadAd(mFace.buildLoadAdConfig().withAdListener(adListener).build());
    }

    public void showAd() {
        // Covers the paid case, where neither ad object was created.
        if (mInterstitialAd != null && mFace != null) {
            // Google is checked first whichever network was tried first; normally only one of them
            // has loaded.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else if (mFace.isAdLoaded()) {
                mFace.show();
            } else {
                // Nothing loaded yet, so the close callback fires immediately and the caller can
                // carry on without an ad.
                adClose.onAdClose();
            }
        } else {
            adClose.onAdClose();
        }
    }

    public boolean isLoaded() {
        // True only when the pay flag was unset at construction and at least one of the two ads
        // has loaded.
        return mInterstitialAd != null && mFace != null && (mInterstitialAd.isLoaded() || mFace.isAdLoaded());
    }

    public void destroy() {
        // Only the Facebook ad is released here.
        if (mFace != null) {
            mFace.destroy();
        }
    }

    /**
     * onLoad fires when either network finishes loading; onAdClose fires when a shown ad is
     * dismissed or when showAd has nothing to show.
     */
    public interface AdClose {
        void onAdClose();

        void onLoad();
    }
}
