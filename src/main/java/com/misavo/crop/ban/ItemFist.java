package com.misavo.crop.ban;

/**
 * The stored ad order: which network's interstitial loads first.
 */
public class ItemFist {
    private boolean google;

    public boolean isGoogle() {
        return google;
    }
}
