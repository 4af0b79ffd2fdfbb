package com.zalredor.secretshoot.service;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.bean.BaseObjectBean;
import com.zalredor.secretshoot.bean.GooglePayBean;
import com.zalredor.secretshoot.bean.GooglePurchaseBean;
import com.zalredor.secretshoot.http.ApiClient;
import com.zalredor.secretshoot.http.CommonHandleResponse;
import com.zalredor.secretshoot.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import auth.AuthTokenProvider;
import bus.EventBus;
import event.PaymentResultEvent;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Restores the Play purchases of this device: reads the owned subscriptions and in-app products,
 * sends them to the server for verification and posts a PaymentResultEvent: code 0 when there is
 * nothing to verify, 1 when the server accepted them, 2 with a message otherwise. Only the
 * server's answer changes the VIP state: an accepted purchase refreshes the stored user info.
 */
public class GooglePayService {

    public static void queryPurchase(Context context) {
        final Context appContext = context.getApplicationContext();
        final BillingClient billingClient = BillingClient.newBuilder(appContext)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // No purchase flow is started here.
                    }
                })
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != 0) {
                    billingClient.endConnection();
                    post(2, "Failed to connect to billing server");
                    return;
                }
                queryPurchases(appContext, billingClient);
            }

            @Override
            public void onBillingServiceDisconnected() {
                post(2, "Failed to connect to billing server");
            }
        });
    }

    /**
     * Subscriptions first, then in-app products; both lists are sent together.
     */
    private static void queryPurchases(final Context context, final BillingClient billingClient) {
        final List<Purchase> purchaseRecords = new ArrayList<>();
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (AppUtils.isListNotEmpty(purchases)) {
                            purchaseRecords.addAll(purchases);
                        }
                        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                        if (AppUtils.isListNotEmpty(purchases)) {
                                            purchaseRecords.addAll(purchases);
                                        }
                                        billingClient.endConnection();
                                        if (purchaseRecords.isEmpty()) {
                                            post(0, "");
                                        } else {
                                            verify(context, purchaseRecords);
                                        }
                                    }
                                });
                    }
                });
    }

    private static void verify(Context context, List<Purchase> purchases) {
        GooglePurchaseBean requestBean = new GooglePurchaseBean(AuthTokenProvider.getInstance(context).getToken());
        for (Purchase purchase : purchases) {
            requestBean.getPurchaseList().add(new GooglePurchaseBean.PurchaseBean(
                    purchase.getProducts().get(0), purchase.getPurchaseToken()));
        }
        ApiClient.getInstance().verifyGooglePurchase(requestBean).subscribe(new Observer<BaseObjectBean<GooglePayBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseObjectBean<GooglePayBean> bean) {
                if (bean.code != 1) {
                    post(2, bean.message);
                    return;
                }
                MyApplication.getInstance().refreshUserInfo();
                post(1, "");
            }

            @Override
            public void onError(Throwable e) {
                post(2, e instanceof CommonHandleResponse.ResponseException
                        ? ((CommonHandleResponse.ResponseException) e).message : "Failed to verify the purchase");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static void post(int code, String message) {
        EventBus.getInstance().post(new PaymentResultEvent(code, message));
    }
}
