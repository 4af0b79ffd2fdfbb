package com.zalredor.secretshoot.bean;

/**
 * A product sold through Google Play, as the server lists it.
 */
public class GoogleProductBean {
    private String productName;// Play product id
    private String productType;// "subs" or "inapp"

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
