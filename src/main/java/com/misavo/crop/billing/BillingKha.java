/*
 * Connects to the Play billing client on construction and keeps a connected flag that onResume and
 * onStart both check. Once setup succeeds, onResume runs at once and looks for the pro item among
 * owned in-app purchases, setting the pay flag in ShareSave. The owner activity can call onResume
 * again later. onStart opens the purchase flow for R.string.pro_id. The listener callback sets the
 * same flag and recreates the activity, and onDestroy ends the connection.
 */
package com.misavo.crop.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.misavo.crop.R;
import com.misavo.crop.until.ShareSave;

import java.util.List;

/**
 * The pro purchase: restores it when already owned, and buys it; either sets the pay flag.
 */
public class BillingKha implements PurchasesUpdatedListener {
    private final Activity activity;
    private final BillingClient billingClient;
    private final String proId;
    private boolean connected;

    public BillingKha(Activity activity) {
        this.activity = activity;
        proId = activity.getString(R.string.pro_id);
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any response other than OK leaves the flag false, so onResume and onStart do
                // nothing, because no new connection is started here.
                connected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                onResume();
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    public void onResume() {
        if (connected && owns(billingClient.queryPurchases(BillingClient.SkuType.INAPP)))
            new ShareSave(activity).putPay(true);
    }

    public void onStart() {
        if (connected)
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(proId).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && owns(purchases)) {
            new ShareSave(activity).putPay(true);
            // Shown again, the screen drops what only unpaid users see.
            activity.recreate();
        }
    }

    /**
     * Matches by sku alone; a null list counts as not owned.
     */
    private boolean owns(List<Purchase> purchases) {
        if (purchases != null)
            for (Purchase purchase : purchases)
                if (proId.equals(purchase.getSku())) return true;
        return false;
    }

    public void onDestroy() {
        billingClient.endConnection();
    }
}
