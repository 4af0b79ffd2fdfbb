package com.zalredor.secretshoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zalredor.secretshoot.ServerUsers;
import com.zalredor.secretshoot.TestBackend;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import ui.AdManager2;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void setUp() throws Exception {
        BackendServer server = TestBackend.start();
        server.products.clear();
        for (String[] p : new String[][]{{"vip_year", "subs"}, {"vip_month", "subs"}, {"vip_life", "inapp"}}) {
            Map<String, String> product = new LinkedHashMap<>();
            product.put("productName", p[0]);
            product.put("productType", p[1]);
            server.products.add(product);
        }
        // Play also knows an old product the server no longer sells.
        BillingClient.setProductsForTest(Arrays.asList(
                sku("vip_month", "subs", "Monthly VIP", "$1.99", 1990000, "P1M", "P3D"),
                sku("vip_year", "subs", "Yearly VIP", "$9.99", 9990000, "P1Y", ""),
                sku("vip_life", "inapp", "Lifetime VIP", "$19.99", 19990000, "", ""),
                sku("vip_old", "subs", "Old VIP", "$0.99", 990000, "P1W", "")));
        BillingClient.setPurchasesForTest("subs", Collections.<Purchase>emptyList());
        BillingClient.setPurchasesForTest("inapp", Collections.<Purchase>emptyList());
    }

    private static SkuDetails sku(String id, String type, String title, String price, long micros, String period, String trial) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"price\":\"" + price
                + "\",\"price_amount_micros\":" + micros + ",\"subscriptionPeriod\":\"" + period + "\",\"freeTrialPeriod\":\"" + trial + "\"}");
    }

    private static RecyclerView products(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return a.findViewById(R.id.rv_Products);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static PurchaseActivity openWithProducts() {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        TestBackend.await(() -> products(purchase).getChildCount() == 3
                && products(purchase).getChildAt(0).findViewById(R.id.tv_Price) != null);
        return purchase;
    }

    @Test
    public void purchaseScreen_listsServerProductsFromPlay_cheapestFirst_bestDealLast() {
        RecyclerView list = products(openWithProducts());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Monthly", text(list, 0, R.id.tv_ProductName));
        assertEquals("$1.99", text(list, 0, R.id.tv_Price));
        assertEquals("P1M", text(list, 0, R.id.tv_Period));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_Trial).getVisibility());
        assertEquals("Yearly", text(list, 1, R.id.tv_ProductName));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_Trial).getVisibility());
        assertEquals("Lifetime", text(list, 2, R.id.tv_ProductName));
        assertEquals(list.getContext().getString(R.string.purchase_one_time), text(list, 2, R.id.tv_Period));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_BestDeal).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.tv_BestDeal).getVisibility());
    }

    @Test
    public void buying_endsUnpaid_andVipStaysOff() {
        String email = ServerUsers.register(ServerUsers.newEmail("buyer"), "secret1");
        ServerUsers.logInApp(email, "secret1");
        PurchaseActivity purchase = openWithProducts();
        products(purchase).getChildAt(0).performClick();
        assertEquals("Purchase failed! Code:3, Msg:Billing service not available", ShadowToast.getTextOfLatestToast());
        assertFalse(purchase.isFinishing());
        assertFalse(AdManager2.getInstance().isVip());
    }

    @Test
    public void restore_playPurchaseIsRefusedByServer_noVip() throws Exception {
        String email = ServerUsers.register(ServerUsers.newEmail("restorer"), "secret1");
        ServerUsers.logInApp(email, "secret1");
        PurchaseActivity purchase = openWithProducts();
        purchase.findViewById(R.id.btn_Restore).performClick();
        AccountTest.awaitToast("Purchase record not found.");

        BillingClient.setPurchasesForTest("subs", Collections.singletonList(
                new Purchase("{\"productId\":\"vip_month\",\"purchaseToken\":\"play-token-1\"}", "")));
        purchase.findViewById(R.id.btn_Restore).performClick();
        AccountTest.awaitToast(purchase.getString(R.string.purchase_not_verified));
        assertFalse(purchase.isFinishing());
        assertFalse(AdManager2.getInstance().isVip());
        assertEquals(0, (int) PreferenceManager.getInstance().getUserInfo().getIsVip());
    }

    @Test
    public void startUp_trialIsNeverGranted() {
        PreferenceManager.getInstance().setShowGuideV1(false);
        PreferenceManager.getInstance().setShowWelcomeDlg(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.await(() -> AdManager2.getInstance().isReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AdManager2.getInstance().isProbation());
        assertFalse(AdManager2.getInstance().isAuthorized());
        assertEquals(main.getString(R.string.no_vip_hint_in_main),
                ((TextView) main.findViewById(R.id.tv_ProbationHint)).getText().toString());
    }
}
