/*
 * Drives in-app purchases through the Play Billing library: loading products, launching a
 * purchase, verifying completed purchases with the app server, and restoring earlier purchases.
 * onFail starts the load chain of server product list, billing connection, and then either
 * ProductDetails or the older SkuDetails queries; it fills productDetailsList or skuDetailsList
 * and hands sorted ProductBean lists to the PayView. onShare must run after that chain, because it
 * looks the requested ID up in those cached lists. Results of new purchases reach
 * onPurchasesUpdated, and restored ones collect in purchaseRecords; both paths end in
 * submitGooglePurchase. Billing callbacks that use the view check isViewAttached first, directly
 * or through showSkuFetchError, since a response can arrive after detachView.
 */
package presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.bean.GooglePayBean;
import com.zalredor.secretshoot.bean.GoogleProductBean;
import com.zalredor.secretshoot.bean.GooglePurchaseBean;
import com.zalredor.secretshoot.bean.ProductBean;
import com.zalredor.secretshoot.http.ApiClient;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bus.EventBus;
import callbacks.PayView;
import callbacks.ShareCallback;
import event.GooglePayEvent;
import io.reactivex.disposables.Disposable;
import ui.AdManager2;
import auth.AuthTokenProvider;

public class PurchasePresenter extends BasePresenter<PayView> implements ShareCallback, PurchasesUpdatedListener {

    /**
     * Filled on the ProductDetails path by querySkuDetails and searched by onShare. Each
     * successful query replaces it whole.
     */
    private List<ProductDetails> productDetailsList = new ArrayList<ProductDetails>();

    /**
     * Filled on the SkuDetails path. querySubsPurchases replaces it with the subscription results,
     * then loadInAppSkus appends the in-app results, so it ends up holding both kinds.
     */
    private List<SkuDetails> skuDetailsList = new ArrayList<>();

    /**
     * Picks the ProductDetails or SkuDetails path in loading, in onShare and in onCancel. It is
     * false until checkSubscriptionsThenQuery sets it.
     */
    private boolean subscriptionsSupported = false;

    /**
     * Built once in the constructor. Connections are started by checkSubscriptionsThenQuery and
     * onCancel and ended in detachView.
     */
    private BillingClient billingClient;

    /**
     * Last step of the restore chain started by onCancel: it receives the in-app purchase query
     * and submits everything gathered in purchaseRecords.
     */
    private PurchasesResponseListener purchaseUpdateListener;

    public PurchasePresenter(PayView payView) {
        // The presenter registers itself as purchase listener, so every launchBillingFlow outcome
        // comes back to onPurchasesUpdated. payView is used here only for its Context.
        billingClient = BillingClient.newBuilder(payView.getContext()).setListener(this).enablePendingPurchases().build();

        purchaseUpdateListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (!isViewAttached()) {
                    return;
                }
                // A failed in-app query ends the restore with a toast, and subscription purchases
                // already gathered are not submitted.
                if (billingResult.getResponseCode() != 0) {
                    getView().showToast("Failed to restore. Unable to find your purchase record.");
                    return;
                } else {
                    if (AppUtils.isListNotEmpty(purchases)) {
                        // Appended to the subscription purchases stored by the previous query, so
                        // one submission covers both types.
                        purchaseRecords.addAll(purchases);
                    }
                }
                // Checked after merging, so an empty in-app result still submits if subscriptions
                // were found.
                if (AppUtils.isListEmpty(purchaseRecords)) {
                    getView().showToast("Purchase record not found.");
                    return;
                }
                submitGooglePurchase(purchaseRecords);
            }
        };
    }

    /**
     * Launches the billing flow for one product ID. The details come from the lists filled by the
     * load chain, so calling this before loading finishes ends in "No such product!". Only the
     * launch result is logged here; the purchase outcome arrives later in onPurchasesUpdated.
     */
    @Override
    public void onShare(Activity activity, String uniqueID) {
        ProductDetails productDetails = null;
        SkuDetails skuDetails = null;

        boolean isSub = false;

        // Both lists are scanned to the end, so for a duplicated ID the last match wins, and a
        // match in skuDetailsList sets isSub last.
        for (ProductDetails detail : productDetailsList) {
            if (TextUtils.equals(detail.getProductId(), uniqueID)) {
                isSub = TextUtils.equals(detail.getProductType(), "subs");
                productDetails = detail;
            }
        }
        for (SkuDetails detail : skuDetailsList) {
            if (TextUtils.equals(detail.getSku(), uniqueID)) {
                isSub = TextUtils.equals(detail.getType(), "subs");
                skuDetails = detail;
            }
        }

        if (productDetails == null && skuDetails == null) {
            getView().showToast("No such product!");
            return;
        }

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();

        AdManager2 adManager = AdManager2.getInstance();
        // Replacement parameters are added only when a non-permanent VIP with a stored
        // subscription ID and purchase token buys a different subscription. Buying the same
        // subscription ID skips them.
        if (adManager.isVip()
                && !adManager.isPermanentVip() && isSub
                && !TextUtils.isEmpty(adManager.getSubscriptionId())
                && !TextUtils.isEmpty(adManager.getPurchaseToken())
                && !TextUtils.equals(adManager.getSubscriptionId(), uniqueID)) {
            // replace the user's current subscription
            builder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(adManager.getPurchaseToken()).setSubscriptionReplacementMode(6).build()
            );

        }
        // The details passed to the flow follow the same flag that chose the load path.
        if (subscriptionsSupported) {
            // handle subscription productDetails
            builder.setProductDetailsParamsList(ImmutableList.copyOf(new BillingFlowParams.ProductDetailsParams[]{BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails).build()}));
        } else {
            builder.setSkuDetails(skuDetails);
        }

        // The user's auth token is attached as the account identifier carried on the purchase.
        builder.setObfuscatedAccountId(AuthTokenProvider.getInstance(getView().getContext()).getToken());

        BillingFlowParams params = builder.build();
        // launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);

        Logger.logInfo("requestCode:" + billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());

        // The response code is stored as a string, for example "0", in the order_pay analytics
        // event.
        Bundle bundle = new Bundle();
        bundle.putString("requestCode", billingResult.getResponseCode() + "");
        bundle.putString("msg", billingResult.getDebugMessage());
        FirebaseAnalytics.getInstance(getView().getContext()).logEvent("order_pay", bundle);
    }

    /**
     * Second step of the SkuDetails path. It queries the IDs as in-app items, appends them to the
     * stored subscription details, then converts the whole combined list to ProductBeans for the
     * view.
     */
    private void loadInAppSkus(List<String> skuList) {
        SkuDetailsParams.Builder inAppParamsBuilder = SkuDetailsParams.newBuilder();
        inAppParamsBuilder.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(inAppParamsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Process the result.
                if (!isViewAttached()) {
                    return;
                }
                if (billingResult.getResponseCode() != 0) {
                    showSkuFetchError(billingResult.getResponseCode());
                    return;
                } else {
                    // addAll rather than assignment keeps the subscription entries that
                    // querySubsPurchases stored.
                    PurchasePresenter.this.skuDetailsList.addAll(skuDetailsList != null ? skuDetailsList : new ArrayList<SkuDetails>());
                }
                // Process the result.
                getView().hideLoadingDialog();

                List<ProductBean> pidList = new ArrayList<>();

                for (SkuDetails detail : PurchasePresenter.this.skuDetailsList) {
                    ProductBean bean = new ProductBean();
                    bean.setProductId(detail.getSku());
                    bean.setPrice(detail.getPrice());
                    bean.setSub(TextUtils.equals("subs", detail.getType()));
                    // Only the title's first word is kept, for example "Gold Pack" becomes "Gold".
                    bean.setProductName(firstWordOf(detail.getTitle()));
                    bean.setPriceCurrencyCode(detail.getPriceCurrencyCode());
                    bean.setFreeTrialPeriod(detail.getFreeTrialPeriod());
                    bean.setSubscriptionPeriod(detail.getSubscriptionPeriod());
                    bean.setPriceAmountMicros(detail.getPriceAmountMicros());
                    pidList.add(bean);
                }

                // Uses ProductBean's natural order; whichever bean ends up last is flagged as the
                // best deal.
                Collections.sort(pidList);

                // The check prevents reading index -1 when nothing came back; the view then
                // receives an empty list.
                if (AppUtils.isListNotEmpty(pidList)) {
                    pidList.get(pidList.size() - 1).setBestDeal(true);
                }

                getView().onProductSuccess(pidList);
            }
        });
    }

    /**
     * Connects the billing client, then picks the load path from subscriptionsSupported. One path
     * is ProductDetails with subsSkuList. The other is SkuDetails with inAppSkuList, queried first
     * as subscriptions and then as in-app items.
     */
    private void checkSubscriptionsThenQuery(final List<QueryProductDetailsParams.Product> subsSkuList, final List<String> inAppSkuList) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (!isViewAttached()) {
                    return;
                }
                if (billingResult.getResponseCode() == 0) {
                    BillingResult result = BillingResult.newBuilder().setResponseCode(-2).build();
                    subscriptionsSupported = result.getResponseCode() == 0;
                    if (subscriptionsSupported) {
                        querySkuDetails(subsSkuList);
                    } else {
                        querySubsPurchases(inAppSkuList);
                    }

                } else {
                    // A failed setup shows the library's message and code and closes the loading
                    // dialog, which ends the load.
                    getView().showToast("Error:" + billingResult.getDebugMessage() + ", errCode:" + billingResult.getResponseCode());
                    getView().hideLoadingDialog();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (!isViewAttached()) {
                    return;
                }
                getView().showToast("Failed to connect to billing server");
                getView().hideLoadingDialog();
            }
        });
    }

    /**
     * ProductDetails path: stores the returned details for onShare and gives the view one
     * ProductBean per returned product.
     */
    private void querySkuDetails(List<QueryProductDetailsParams.Product> skuList) {
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(skuList);
        billingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                if (!isViewAttached()) {
                    return;
                }
                if (billingResult.getResponseCode() != 0) {
                    showSkuFetchError(billingResult.getResponseCode());
                    return;
                } else {
                    // Assignment replaces any products from an earlier load.
                    productDetailsList = skuDetailsList != null ? skuDetailsList : new ArrayList<>();
                }

                getView().hideLoadingDialog();

                List<ProductBean> idList = new ArrayList<>();
                for (ProductDetails product : skuDetailsList) {
                    Logger.logInfo("skuDetailsList:" + product);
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
     * First step of the SkuDetails path. It queries the given IDs as subscriptions, replaces
     * skuDetailsList with the result, then calls loadInAppSkus with the same IDs.
     */
    private void querySubsPurchases(List<String> inAppSkuList) {
        SkuDetailsParams.Builder params2 = SkuDetailsParams.newBuilder();
        params2.setSkusList(inAppSkuList).setType("subs");
        billingClient.querySkuDetailsAsync(params2.build(), new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                if (result.getResponseCode() != 0) {
                    showSkuFetchError(result.getResponseCode());
                    return;
                } else {
                    skuDetailsList = list != null ? list : new ArrayList<>();
                }

                // Chained inside the callback so the in-app results are appended only after the
                // subscription list has been replaced.
                loadInAppSkus(inAppSkuList);
            }
        });
    }

    /**
     * Ends the billing connection only if it is ready, then lets BasePresenter detach the view.
     */
    @Override
    public void detachView() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        super.detachView();
    }

    /**
     * Every response that passes the attach check and the empty-success return logs an event for
     * its own outcome. It then logs the summary order_pay_result event with the code prefixed by
     * "code:", for example "code:1".
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (!isViewAttached()) {
            return;
        }
        switch (billingResult.getResponseCode()) {
            case 0:
                // A success with no purchases returns before any event is logged.
                if (AppUtils.isListEmpty(list)) {
                    return;
                }
                // 支付成功
                submitGooglePurchase(list);
                // Logged as soon as submission starts; the server's verdict comes later through
                // submitGooglePurchase.
                FirebaseAnalytics.getInstance(getView().getContext()).logEvent("order_pay_result_ok", null);
                break;
            // Only logged: there is no toast and no server submission for this code.
            case 7:
                FirebaseAnalytics.getInstance(getView().getContext()).logEvent("order_pay_result_already_owned", null);
                break;
            case 12:
                getView().showToast("Netwrok error");
                FirebaseAnalytics.getInstance(getView().getContext()).logEvent("order_pay_result_network_error", null);
                break;
            case 1:
                getView().showToast("Purchase canceled");
                FirebaseAnalytics.getInstance(getView().getContext()).logEvent("order_pay_result_canceled", null);
                break;
            default:
                // The code is appended to the event name, so code 3 logs order_pay_result_code3.
                FirebaseAnalytics.getInstance(getView().getContext()).logEvent("order_pay_result_code" + billingResult.getResponseCode(), null);
                // The debug message is added only when non-empty, so a code 5 with no message
                // shows "Purchase failed! Code:5".
                getView().showToast("Purchase failed! Code:" + billingResult.getResponseCode() + (TextUtils.isEmpty(billingResult.getDebugMessage()) ? "" : (", Msg:" + billingResult.getDebugMessage())));
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("requestCode", "code:" + billingResult.getResponseCode());
        bundle.putString("msg", billingResult.getDebugMessage());
        FirebaseAnalytics.getInstance(getView().getContext()).logEvent("order_pay_result", bundle);
    }

    /**
     * Shows the loading dialog, then sends each purchase's product ID and purchase token to the
     * server under the auth token for verification. On acceptance, other listeners learn of it
     * through a GooglePayEvent, and the view learns through onPayResult.
     */
    private void submitGooglePurchase(List<Purchase> purchases) {
        getView().showLoadingDialog("");
        String token = AuthTokenProvider.getInstance(getView().getContext()).getToken();
        GooglePurchaseBean requestBean = new GooglePurchaseBean(token);
        for (Purchase purchase : purchases) {
            // Only the first product ID of each purchase is sent.
            String purchasePid = purchase.getProducts().get(0);
            String purchaseToken = purchase.getPurchaseToken();

            requestBean.getPurchaseList().add(new GooglePurchaseBean.PurchaseBean(purchasePid, purchaseToken));
        }
        ApiClient.getInstance().verifyGooglePurchase(requestBean)
                .subscribe(new BaseObjectObserver<GooglePayBean>(getView()) {
                    // Set only when the server accepted the purchases; a refusal ends in onComplete too.
                    private boolean verified;

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(GooglePayBean data) {
                        super.onSuccess(data);
                        verified = true;
                        EventBus.getInstance().post(new GooglePayEvent(data));
                    }

                    @Override
                    public void onWrong(int errCode, String msg) {
                        // The server message is replaced with an empty string before base
                        // handling.
                        super.onWrong(errCode, "");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        getView().onPayResult(false, "");

                    }

                    // Reports the server's verdict on completion; onError reports failure.
                    @Override
                    public void onComplete() {
                        getView().onPayResult(verified, "");
                    }
                });
    }

    /**
     * Shared failure exit for the detail queries. It shows a toast, closes the loading dialog and
     * logs sku_list_fetch_fail_google. For example, code 6 shows "Failed to get SKU, Code:6" and
     * logs responseCode "code:6".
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
        FirebaseAnalytics.getInstance(getView().getContext()).logEvent("sku_list_fetch_fail_google", bundle);
    }

    /**
     * Returns "" for null or empty input, otherwise the text before the first space, or the whole
     * string when there is none. A leading space gives "" because split keeps the empty first
     * piece, and "   " gives "" because split drops every trailing empty piece, leaving an empty
     * array.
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
     * Created fresh at the start of each restore in onCancel, then filled by its subscription and
     * in-app queries. purchaseUpdateListener reads it, and that listener is passed only from
     * onCancel.
     */
    private List<Purchase> purchaseRecords;

    /**
     * Restores earlier purchases. It reconnects the billing client, queries owned subscriptions,
     * then in-app purchases, and hands both to purchaseUpdateListener for submission.
     */
    @Override
    public void onCancel() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                purchaseRecords = new ArrayList<>();
                // Picks the QueryPurchasesParams call or the older string-type overload with the
                // same flag that chose the load path.
                if (subscriptionsSupported) {
                    QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                            .setProductType("subs")
                            .build();
                    billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            if (AppUtils.isListNotEmpty(purchases)) {
                                purchaseRecords.addAll(purchases);
                            }
                            // The in-app query is chained from here, so purchaseRecords already
                            // holds the subscription purchases when purchaseUpdateListener runs.
                            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                                    .setProductType("inapp")
                                    .build();
                            billingClient.queryPurchasesAsync(params, purchaseUpdateListener);

                        }
                    });


                } else {

                    billingClient.queryPurchasesAsync("subs", new PurchasesResponseListener() {

                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            if (AppUtils.isListNotEmpty(list)) {
                                purchaseRecords.addAll(list);
                            }
                            billingClient.queryPurchasesAsync("inapp", purchaseUpdateListener);

                        }
                    });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (!isViewAttached()) {
                    return;
                }
                getView().showToast("Failed to connect to billing server");
            }
        });
    }

    /**
     * Starts the product load. It fetches the product list from the app server, builds one ID list
     * for each billing path, then connects to billing.
     */
    @Override
    public void onFail() {

        ApiClient.getInstance().getGoogleProducts()
                .subscribe(new BaseObjectObserver<List<GoogleProductBean>>(getView()) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(List<GoogleProductBean> data) {
                        List<QueryProductDetailsParams.Product> subsProductList = new ArrayList<>();
                        List<String> inAppProductList = new ArrayList<>();

                        for (GoogleProductBean bean : data) {
                            QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
                            // Each server product becomes a ProductDetails query, with its name as
                            // product ID and its own product type.
                            product.setProductId(bean.getProductName());
                            product.setProductType(bean.getProductType());
                            subsProductList.add(product.build());

                            inAppProductList.add(bean.getProductName());
                        }

                        // The fixed ID "gas" is added only to the SkuDetails list, not to the
                        // ProductDetails list.
                        inAppProductList.add("gas");

                        checkSubscriptionsThenQuery(subsProductList, inAppProductList);
                    }

                    // A refusal from the app server logs sku_list_fetch_fail_self with the server
                    // message, separate from the billing-side failure event.
                    @Override
                    public void onWrong(int errCode, String msg) {
                        super.onWrong(errCode, msg);
                        Bundle bundle = new Bundle();
                        bundle.putString("desc", msg);
                        FirebaseAnalytics.getInstance(getView().getContext()).logEvent("sku_list_fetch_fail_self", bundle);
                    }

                });
    }

}
