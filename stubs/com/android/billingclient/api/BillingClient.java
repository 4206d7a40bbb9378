/*
 * Stand-in for Google Play billing (a billing service, not rebuilt here). It answers unpaid:
 * nothing is owned and a purchase flow ends cancelled, unless a test's own call to
 * setBoughtForTest(sku) makes that item bought.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static String bought;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: from now on the store reports sku as bought; null makes it unpaid again.
     */
    public static void setBoughtForTest(String sku) {
        bought = sku;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        handler.removeCallbacksAndMessages(null);
    }

    public List<Purchase> queryPurchases(String skuType) {
        return bought == null ? Collections.emptyList() : Collections.singletonList(new Purchase(bought));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean ok = params.sku.equals(bought);
        handler.post(() -> listener.onPurchasesUpdated(
                new BillingResult(ok ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED),
                ok ? Collections.singletonList(new Purchase(bought)) : null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }
}
