package com.misavo.crop.until;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.misavo.crop.ban.ItemFist;

public class RateUntil {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The store page of pkg, or its web page when no store app takes it.
     */
    public static void ratePkg(Context context, String pkg) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    /**
     * True when Google's interstitial loads first; so it is until an order is stored.
     */
    public static boolean getAdsShow(Context context) {
        ItemFist itemFist = new ShareSave(context).getGoogleFist();
        return itemFist == null || itemFist.isGoogle();
    }
}
