package presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.bean.GooglePayBean;
import com.zalredor.secretshoot.bean.GoogleProductBean;
import com.zalredor.secretshoot.bean.GooglePurchaseBean;
import com.zalredor.secretshoot.bean.ProductBean;
import com.zalredor.secretshoot.http.ApiClient;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bus.EventBus;
import callbacks.PayView;
import callbacks.ShareCallback;
import event.GooglePayEvent;
import manager.AdManager2;
import manager.AuthTokenProvider;

/**
 * Drives product loading, purchase, restore and server verification; it is also the billing
 * client's purchase listener through y().
 */
public class PurchasePresenter extends BasePresenter<PayView> implements ShareCallback, g5.i_2 {

    /**
     * Filled only on the product-details path; onShare looks products up by id here.
     */
    private List<g5.f_2> productDetailsList = new ArrayList<g5.f_2>();

    /**
     * Filled on the SkuDetails path; it can hold both "subs" and "inapp" entries.
     */
    private List<SkuDetails> skuDetailsList = new ArrayList<>();

    /**
     * Chooses both how products are queried and how onShare builds the flow, so the two always use
     * the same path.
     */
    private boolean subscriptionsSupported = false;

    private g5.a_2 billingClient;

    private g5.h_2 purchaseUpdateListener;

    public PurchasePresenter(PayView payView) {
        // Registers this presenter as the listener, so purchase results arrive in y().
        billingClient = g5.a_2.d(payView.getContext()).d(this).b().a();

        // Receives the last restore query from onCancel; purchaseRecords must already be created
        // by onCancel before this runs.
        purchaseUpdateListener = new g5.h_2() {
            @Override
            public void a(BillingResult billingResult, List<Purchase> purchases) {
                if (!isViewAttached()) {
                    return;
                }
                // Only the "inapp" query's code is checked; the earlier "subs" query's code is
                // ignored.
                if (billingResult.getResponseCode() != 0) {
                    getView().showToast("Failed to restore. Unable to find your purchase record.");
                    return;
                } else {
                    if (AppUtils.isListNotEmpty(purchases)) {
                        purchaseRecords.addAll(purchases);
                    }
                }
                // Empty means neither query returned a purchase, so nothing is sent to the server.
                if (AppUtils.isListEmpty(purchaseRecords)) {
                    getView().showToast("Purchase record not found.");
                    return;
                }
                submitGooglePurchase(purchaseRecords);
            }
        };
    }

    @Override
    public void onShare(Activity activity, String uniqueID) {
        g5.f_2 productDetails = null;
        SkuDetails skuDetails = null;

        boolean isSub = false;

        // If an id appears more than once, the last match wins.
        for (g5.f_2 detail : productDetailsList) {
            if (TextUtils.equals(detail.b(), uniqueID)) {
                isSub = TextUtils.equals(detail.c(), "subs");
                productDetails = detail;
            }
        }
        // When an id is in both lists, the SkuDetails entry decides isSub.
        for (SkuDetails detail : skuDetailsList) {
            if (TextUtils.equals(detail.f(), uniqueID)) {
                isSub = TextUtils.equals(detail.i(), "subs");
                skuDetails = detail;
            }
        }

        if (productDetails == null && skuDetails == null) {
            getView().showToast("No such product!");
            return;
        }

        g5.d_2.a_2 builder = g5.d_2.a();

        AdManager2 adManager = AdManager2.getInstance();
        // Replacement applies only to a non-permanent VIP switching to a different subscription,
        // and only when a subscription id and purchase token are stored.
        if (adManager.isVip()
                && !adManager.isPermanentVip() && isSub
                && !TextUtils.isEmpty(adManager.getSubscriptionId())
                && !TextUtils.isEmpty(adManager.getPurchaseToken())
                && !TextUtils.equals(adManager.getSubscriptionId(), uniqueID)) {
            // replace the user's current subscription
            builder.e(g5.d_2.c_2.a()
                    .b(adManager.getPurchaseToken()).d(6).a()
            );

        }
        // Uses the same flag that picked the query path, so the matching list is the one filled.
        if (subscriptionsSupported) {
            // handle subscription productDetails
            builder.c(g7.g_2.a(new g5.d_2.b_2[]{g5.d_2.b_2.a()
                    .b(productDetails).a()}));
        } else {
            builder.d(skuDetails);
        }

        builder.b(AuthTokenProvider.getInstance(getView().getContext()).getToken());

        g5.d_2 params = builder.a();
        // launch the billing flow
        BillingResult billingResult = billingClient.c(activity, params);

        // Only the launch result is logged here; the payment outcome arrives later in y().
        LogUtils.logInfo("requestCode:" + billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());

        Bundle bundle = new Bundle();
        bundle.putString("requestCode", billingResult.getResponseCode() + "");
        bundle.putString("msg", billingResult.getDebugMessage());
        FirebaseAnalytics.getInstance(getView().getContext()).a("order_pay", bundle);
    }

    private void loadInAppSkus(List<String> skuList) {
        g5.l_2.a_2 inAppParamsBuilder = g5.l_2.c();
        inAppParamsBuilder.b(skuList).c("inapp");
        billingClient.h(inAppParamsBuilder.a(), new g5.m_2() {
            @Override
            public void a(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Process the result.
                if (!isViewAttached()) {
                    return;
                }
                if (billingResult.getResponseCode() != 0) {
                    showSkuFetchError(billingResult.getResponseCode());
                    return;
                } else {
                    // Appends rather than replaces, so after querySubsPurchases the list holds the
                    // subscriptions followed by the in-app items.
                    PurchasePresenter.this.skuDetailsList.addAll(skuDetailsList != null ? skuDetailsList : new ArrayList<SkuDetails>());
                }
                // Process the result.
                getView().hideLoadingDialog();

                List<ProductBean> pidList = new ArrayList<>();

                // Builds beans from the combined list, so subscriptions and in-app items are shown
                // together.
                for (SkuDetails detail : PurchasePresenter.this.skuDetailsList) {
                    ProductBean bean = new ProductBean();
                    bean.setProductId(detail.f());
                    bean.setPrice(detail.b());
                    bean.setSub(TextUtils.equals("subs", detail.i()));
                    bean.setProductName(firstWordOf(detail.h()));
                    bean.setPriceCurrencyCode(detail.e());
                    bean.setFreeTrialPeriod(detail.a());
                    bean.setSubscriptionPeriod(detail.g());
                    bean.setPriceAmountMicros(detail.d());
                    pidList.add(bean);
                }

                // Uses ProductBean's natural order; the last element after sorting becomes the
                // best deal.
                Collections.sort(pidList);

                if (AppUtils.isListNotEmpty(pidList)) {
                    pidList.get(pidList.size() - 1).setBestDeal(true);
                }

                getView().onProductSuccess(pidList);
            }
        });
    }

    /**
     * Connects the billing client first; every query depends on that connection.
     */
    private void checkSubscriptionsThenQuery(final List<g5.j_2.b_2> subsSkuList, final List<String> inAppSkuList) {
        billingClient.i(new g5.c_2() {
            @Override
            public void a(BillingResult billingResult) {
                if (!isViewAttached()) {
                    return;
                }
                if (billingResult.getResponseCode() == 0) {
                    BillingResult result = BillingResult.newBuilder().setResponseCode(-2).build();
                    subscriptionsSupported = result.getResponseCode() == 0;
                    // Subscriptions are queried on the product-details path; otherwise the
                    // SkuDetails chain runs "subs" then "inapp".
                    if (subscriptionsSupported) {
                        querySkuDetails(subsSkuList);
                    } else {
                        querySubsPurchases(inAppSkuList);
                    }

                } else {
                    // A failed setup shows a toast and closes the loading dialog, so the dialog
                    // never stays open.
                    getView().showToast("Error:" + billingResult.getDebugMessage() + ", errCode:" + billingResult.getResponseCode());
                    getView().hideLoadingDialog();
                }
            }

            @Override
            public void b() {
                if (!isViewAttached()) {
                    return;
                }
                getView().showToast("Failed to connect to billing server");
                getView().hideLoadingDialog();
            }
        });
    }

    private void querySkuDetails(List<g5.j_2.b_2> skuList) {
        g5.j_2.a_2 params = g5.j_2.a();
        params.b(skuList);
        billingClient.e(params.a(), new g5.g_2() {
            @Override
            public void a(BillingResult billingResult, List<g5.f_2> skuDetailsList) {
                if (!isViewAttached()) {
                    return;
                }
                if (billingResult.getResponseCode() != 0) {
                    showSkuFetchError(billingResult.getResponseCode());
                    return;
                } else {
                    // Replaces the list, so a new query drops products loaded earlier.
                    productDetailsList = skuDetailsList != null ? skuDetailsList : new ArrayList<>();
                }

                getView().hideLoadingDialog();

                List<ProductBean> idList = new ArrayList<>();
                for (g5.f_2 product : skuDetailsList) {
                    LogUtils.logInfo("skuDetailsList:" + product);
                    idList.add(new ProductBean());
                }

                Collections.sort(idList);

                if (AppUtils.isListNotEmpty(idList)) {
                    idList.get(idList.size() - 1).setBestDeal(true);
                }


                getView().onProductSuccess(idList);
            }
        });
    }

    /**
     * Queries the in-app id list as "subs" first, then chains to the "inapp" query.
     */
    private void querySubsPurchases(List<String> inAppSkuList) {
        g5.l_2.a_2 params2 = g5.l_2.c();
        params2.b(inAppSkuList).c("subs");
        billingClient.h(params2.a(), new g5.m_2() {

            @Override
            public void a(BillingResult result, List<SkuDetails> list) {
                if (result.getResponseCode() != 0) {
                    showSkuFetchError(result.getResponseCode());
                    return;
                } else {
                    // Replaces the list so loadInAppSkus starts from the subscriptions only.
                    skuDetailsList = list != null ? list : new ArrayList<>();
                }

                // There is no attach check here; loadInAppSkus and showSkuFetchError each check
                // for themselves.
                loadInAppSkus(inAppSkuList);
            }
        });
    }

    @Override
    public void detachView() {
        // The billing client is ended before the view detaches.
        if (billingClient != null && billingClient.b()) {
            billingClient.a();
        }
        super.detachView();
    }

    /**
     * Purchase updates from the billing flow. A success with purchases is sent for verification,
     * and every other code is reported to analytics.
     */
    @Override
    public void y(BillingResult billingResult, List<Purchase> list) {
        if (!isViewAttached()) {
            return;
        }
        switch (billingResult.getResponseCode()) {
            case 0:
                // A success with no purchases returns early, so the final "order_pay_result" event
                // is not logged.
                if (AppUtils.isListEmpty(list)) {
                    return;
                }
                // 支付成功
                submitGooglePurchase(list);
                FirebaseAnalytics.getInstance(getView().getContext()).a("order_pay_result_ok", null);
                break;
            case 7:
                FirebaseAnalytics.getInstance(getView().getContext()).a("order_pay_result_already_owned", null);
                break;
            case 12:
                getView().showToast("Netwrok error");
                FirebaseAnalytics.getInstance(getView().getContext()).a("order_pay_result_network_error", null);
                break;
            case 1:
                getView().showToast("Purchase canceled");
                FirebaseAnalytics.getInstance(getView().getContext()).a("order_pay_result_canceled", null);
                break;
            default:
                FirebaseAnalytics.getInstance(getView().getContext()).a("order_pay_result_code" + billingResult.getResponseCode(), null);
                getView().showToast("Purchase failed! Code:" + billingResult.getResponseCode() + (TextUtils.isEmpty(billingResult.getDebugMessage()) ? "" : (", Msg:" + billingResult.getDebugMessage())));
                break;
        }
        // Logged for every code except the early return above.
        Bundle bundle = new Bundle();
        bundle.putString("requestCode", "code:" + billingResult.getResponseCode());
        bundle.putString("msg", billingResult.getDebugMessage());
        FirebaseAnalytics.getInstance(getView().getContext()).a("order_pay_result", bundle);
    }

    /**
     * Shows the loading dialog and sends all purchases, with the auth token, to the server for
     * verification.
     */
    private void submitGooglePurchase(List<Purchase> purchases) {
        getView().showLoadingDialog("");
        String token = AuthTokenProvider.getInstance(getView().getContext()).getToken();
        GooglePurchaseBean requestBean = new GooglePurchaseBean(token);
        for (Purchase purchase : purchases) {
            // Only the first product id of each purchase is sent, so a purchase must list at least
            // one.
            String purchasePid = purchase.b().get(0);
            String purchaseToken = purchase.c();

            requestBean.getPurchaseList().add(new GooglePurchaseBean.PurchaseBean(purchasePid, purchaseToken));
        }
        ApiClient.getInstance().verifyGooglePurchase(requestBean)
                .a(new BaseObjectObserver<GooglePayBean>(getView()) {
                    @Override
                    public void onSubscribe(gj.b_2 d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(GooglePayBean data) {
                        super.onSuccess(data);
                        // The verified result is broadcast on the event bus to other subscribers.
                        EventBus.getInstance().post(new GooglePayEvent(data));
                    }

                    @Override
                    public void onWrong(int errCode, String msg) {
                        super.onWrong(errCode, "");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        getView().onPayResult(false, "");

                    }

                    // Reports success on completion; onError reports failure.
                    @Override
                    public void onComplete() {
                        getView().onPayResult(true, "");
                    }
                });
    }

    /**
     * Called from asynchronous billing callbacks, so it checks the view itself. Code 2 gets its
     * own message.
     */
    private void showSkuFetchError(int errCode) {
        if (!isViewAttached()) {
            return;
        }
        if (errCode == 2) {
            getView().showToast("Google service unavailable!");
        } else {
            getView().showToast("Failed to get SKU, Code:" + errCode);
        }
        getView().hideLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("responseCode", "code:" + errCode);
        FirebaseAnalytics.getInstance(getView().getContext()).a("sku_list_fetch_fail_google", bundle);
    }

    /**
     * Returns "" for null or empty input. Example: "Gold Plan" gives "Gold", and " Gold" gives ""
     * because a leading space yields an empty first part.
     */
    private String firstWordOf(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String[] s = str.split(" ");
        if (s == null || s.length == 0) {
            return "";
        }
        return s[0];
    }

    /**
     * Null until onCancel runs; it holds purchases collected across the restore queries.
     */
    private List<Purchase> purchaseRecords;

    /**
     * Restore: reconnects, gathers "subs" then "inapp" purchases, and hands the total to
     * purchaseUpdateListener.
     */
    @Override
    public void onCancel() {
        billingClient.i(new g5.c_2() {
            @Override
            public void a(BillingResult billingResult) {
                // Reset on each restore so earlier records are not submitted twice.
                purchaseRecords = new ArrayList<>();
                if (subscriptionsSupported) {
                    g5.k_2 params = g5.k_2.a()
                            .b("subs")
                            .a();
                    billingClient.f(params, new g5.h_2() {
                        @Override
                        public void a(BillingResult billingResult, List<Purchase> purchases) {
                            if (AppUtils.isListNotEmpty(purchases)) {
                                purchaseRecords.addAll(purchases);
                            }
                            // The "inapp" query runs only after "subs" returns, so records from
                            // both are merged before the listener checks them.
                            g5.k_2 params = g5.k_2.a()
                                    .b("inapp")
                                    .a();
                            billingClient.f(params, purchaseUpdateListener);

                        }
                    });


                } else {

                    billingClient.g("subs", new g5.h_2() {

                        @Override
                        public void a(BillingResult billingResult, List<Purchase> list) {
                            if (AppUtils.isListNotEmpty(list)) {
                                purchaseRecords.addAll(list);
                            }
                            billingClient.g("inapp", purchaseUpdateListener);

                        }
                    });

                }
            }

            @Override
            public void b() {
                if (!isViewAttached()) {
                    return;
                }
                getView().showToast("Failed to connect to billing server");
            }
        });
    }

    /**
     * Loads the product list from the server, then connects to billing and queries those products.
     */
    @Override
    public void onFail() {

        ApiClient.getInstance().getGoogleProducts()
                .a(new BaseObjectObserver<List<GoogleProductBean>>(getView()) {

                    @Override
                    public void onSubscribe(gj.b_2 d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(List<GoogleProductBean> data) {
                        List<g5.j_2.b_2> subsProductList = new ArrayList<>();
                        List<String> inAppProductList = new ArrayList<>();

                        // Each server product goes into both lists: with its type for product
                        // details, and as a bare id for SkuDetails queries.
                        for (GoogleProductBean bean : data) {
                            g5.j_2.b_2.a_2 product = g5.j_2.b_2.a();
                            product.b(bean.getProductName());
                            product.c(bean.getProductType());
                            subsProductList.add(product.a());

                            inAppProductList.add(bean.getProductName());
                        }

                        // This id is added only to the in-app list, never to the subscription
                        // product list.
                        inAppProductList.add("gas");

                        checkSubscriptionsThenQuery(subsProductList, inAppProductList);
                    }

                    @Override
                    public void onWrong(int errCode, String msg) {
                        super.onWrong(errCode, msg);
                        Bundle bundle = new Bundle();
                        bundle.putString("desc", msg);
                        FirebaseAnalytics.getInstance(getView().getContext()).a("sku_list_fetch_fail_self", bundle);
                    }

                });
    }

}
