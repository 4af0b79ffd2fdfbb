package com.zalredor.secretshoot.bean;

import java.util.ArrayList;
import java.util.List;

public class GooglePurchaseBean {
    private String imei;
    private List<PurchaseBean> purchaseList;

    /**
     * Starts with an empty list so purchases can be added at once. setPurchaseList replaces that
     * list and accepts null.
     */
    public GooglePurchaseBean(String imei) {
        this.imei = imei;
        this.purchaseList = new ArrayList<>();
    }

    public String getImei() {
        return imei;
    }

    public List<PurchaseBean> getPurchaseList() {
        return purchaseList;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setPurchaseList(List<PurchaseBean> purchaseList) {
        this.purchaseList = purchaseList;
    }

    /**
     * Pairs one product id with its purchase token.
     */
    public static class PurchaseBean {
        private String productId;
        private String purchaseToken;

        public PurchaseBean(String productId, String purchaseToken) {
            this.productId = productId;
            this.purchaseToken = purchaseToken;
        }

        public String getProductId() {
            return productId;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }
    }
}
