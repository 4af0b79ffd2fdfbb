// Stand-in for the Play Billing client: answers "unpaid". The connection succeeds, product queries return
// only products a test registered (none otherwise), purchase queries return only purchases a test set,
// and no purchase flow can be opened (BILLING_UNAVAILABLE). Not the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    private static final int SERVICE_DISCONNECTED = -1;
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;

    private static final List<SkuDetails> testProducts = new ArrayList<>();
    private static final Map<String, List<Purchase>> testPurchases = new HashMap<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the products that product queries find from now on. */
    @VisibleForTesting
    public static void setProductsForTest(List<SkuDetails> products) {
        testProducts.clear();
        testProducts.addAll(products);
    }

    /** For tests only: the purchases of one product type ("subs" or "inapp") that purchase queries return from now on. */
    @VisibleForTesting
    public static void setPurchasesForTest(String productType, List<Purchase> purchases) {
        testPurchases.put(productType, new ArrayList<>(purchases));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        if (ready) {
            for (SkuDetails product : testProducts) {
                if (product.getType().equals(params.getSkuType()) && params.getSkusList().contains(product.getSku())) {
                    found.add(product);
                }
            }
        }
        responseListener.onSkuDetailsResponse(connectionResult(), found);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        responseListener.onProductDetailsResponse(connectionResult(), new ArrayList<ProductDetails>());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        queryPurchasesAsync(params.getProductType(), responseListener);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = testPurchases.get(productType);
        responseListener.onQueryPurchasesResponse(connectionResult(),
                ready && purchases != null ? new ArrayList<>(purchases) : Collections.<Purchase>emptyList());
    }

    /** No purchase flow exists: the result, also passed to the purchases listener, is BILLING_UNAVAILABLE. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = result(BILLING_UNAVAILABLE, "Billing service not available");
        if (listener != null) {
            listener.onPurchasesUpdated(result, null);
        }
        return result;
    }

    private BillingResult connectionResult() {
        return ready ? result(OK, "") : result(SERVICE_DISCONNECTED, "Billing client is not connected");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
