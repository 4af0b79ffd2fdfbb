/*
 * Describes one purchasable product: its display price, price in micro-units, currency, trial and
 * subscription period strings, and two flags. Natural ordering uses the micro-unit price alone, so
 * sorting a list of these runs from cheapest to dearest and ignores every other field.
 */
package com.zalredor.secretshoot.bean;

public class ProductBean implements Comparable<ProductBean> {
    
    private String  price;                 //原始价格
    /**
     * Price in millionths of the currency unit, so 4.99 is held as 4990000; compareTo reads no
     * other field.
     */
    private long    priceAmountMicros;     //原始价格（微单位）
    private String  productId;             //商品ID
    private String  priceCurrencyCode;     //货币代码
    private String  productName;           //商品名称
    private String  freeTrialPeriod;       //免费试用期
    private String  subscriptionPeriod;    //订阅周期
    private boolean isSub;                 //是否为订阅商品
    private boolean isBestDeal;            //是否为最超值商品
    private int     timeLimit;
    
    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }
    
    public String getPrice() {
        return price;
    }
    
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
    
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
    
    public String getProductId() {
        return productId;
    }
    
    public String getProductName() {
        return productName;
    }
    
    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
    
    public int getTimeLimit() {
        return timeLimit;
    }
    
    public boolean isBestDeal() {
        return isBestDeal;
    }
    
    public boolean isSub() {
        return isSub;
    }
    
    public void setBestDeal(boolean bestDeal) {
        isBestDeal = bestDeal;
    }
    
    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
    }
    
    public void setPrice(String price) {
        this.price = price;
    }
    
    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }
    
    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }
    
    public void setProductId(String productId) {
        this.productId = productId;
    }
    
    public void setProductName(String productName) {
        this.productName = productName;
    }
    
    public void setSub(boolean sub) {
        isSub = sub;
    }
    
    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }
    
    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }
    
    /**
     * Long.compare avoids the overflow that subtracting two large micro values could cause. For
     * example, 990000 against 4990000 gives a negative result, so the cheaper product sorts first.
     * Two products with the same micro price compare as 0 even when their ids differ, so a TreeSet
     * built on this order keeps only one of them.
     */
    @Override
    public int compareTo(ProductBean o) {
        return Long.compare(this.priceAmountMicros, o.priceAmountMicros);
    }
}
