package com.zalredor.secretshoot.bean;

import android.content.Context;

import com.zalredor.secretshoot.utils.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Subscription state. Fields are boxed so an absent value stays null, and the getters replace null
 * with 0, -1, false or "".
 */
public class GooglePayBean implements Serializable {
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("creationTimeMillis")
    private Long creationTimeMillis;
    @SerializedName("expiryTimeMillis")
    private Long expiryTimeMillis;
    @SerializedName("notificationType")
    private Integer notificationType;
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("paymentState")
    private Integer paymentState;
    /**
     * Kept as text. A micros amount is in millionths, so 1990000 means 1.99 in the price currency.
     */
    @SerializedName("priceAmountMicros")
    private String priceAmountMicros;
    @SerializedName("priceCurrencyCode")
    private String priceCurrencyCode;
    @SerializedName("productId")
    private String productId;
    @SerializedName("purchaseToken")
    private String purchaseToken;
    @SerializedName("startTimeMillis")
    private Long startTimeMillis;
    @SerializedName("autoRenewing")
    private Boolean autoRenewing;

    @SerializedName("uuid")
    private String uuid;// 设置的包含USER信息的 UUID

    @SerializedName("systemTimeMillis")
    private Long systemTimeMillis;// 系统当前时间

    public GooglePayBean() {
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Long getCreationTimeMillis() {
        return creationTimeMillis == null ? 0 : creationTimeMillis;
    }

    public Long getExpiryTimeMillis() {
        return expiryTimeMillis == null ? 0 : expiryTimeMillis;
    }

    /**
     * -1 when absent, which lies outside the SubscriptionStatus range of 1 to 13.
     */
    public Integer getNotificationType() {
        return notificationType == null ? -1 : notificationType;
    }

    public String getOrderId() {
        return orderId;
    }

    public Integer getPaymentState() {
        return paymentState == null ? 0 : paymentState;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getProductId() {
        return productId == null ? "" : productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getRemainderTime(Context context) {
        // Remaining time is measured from the stored systemTimeMillis, not the device clock.
        return AppUtils.formatRemainingTime(context, getSystemTimeMillis(), getExpiryTimeMillis());
    }

    public Long getStartTimeMillis() {
        return startTimeMillis == null ? 0 : startTimeMillis;
    }

    public Long getSystemTimeMillis() {
        return systemTimeMillis == null ? 0 : systemTimeMillis;
    }

    public String getUuid() {
        return uuid;
    }

    public Boolean isAutoRenewing() {
        return autoRenewing == null ? false : autoRenewing;
    }

    /**
     * With auto-renew on, only the stored time is compared with the expiry. Otherwise the later of
     * the stored time and the device clock is used. For example, stored 1000, clock 5000 and
     * expiry 3000 give false, but with auto-renew they give true. A missing expiry reads as 0,
     * which fails for any non-negative time.
     */
    public boolean isVipValid() {
        long systemTimeMillis = getSystemTimeMillis();
        if (!this.isAutoRenewing()) {
            systemTimeMillis = Math.max(getSystemTimeMillis(), System.currentTimeMillis());
        }
        return systemTimeMillis < getExpiryTimeMillis();
    }

    public void setAutoRenewing(Boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreationTimeMillis(Long creationTimeMillis) {
        this.creationTimeMillis = creationTimeMillis;
    }

    public void setExpiryTimeMillis(Long expiryTimeMillis) {
        this.expiryTimeMillis = expiryTimeMillis;
    }

    public void setNotificationType(Integer notificationType) {
        this.notificationType = notificationType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentState(Integer paymentState) {
        this.paymentState = paymentState;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setStartTimeMillis(Long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setSystemTimeMillis(Long systemTimeMillis) {
        this.systemTimeMillis = systemTimeMillis;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * SOURCE retention means the annotation is gone after compiling. The constants are plain ints
     * that can be compared with getNotificationType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubscriptionStatus {
        /**
         * 订阅恢复通知
         */
        int SUBSCRIPTION_RECOVERED = 1;

        /**
         * 订阅续订通知
         */
        int SUBSCRIPTION_RENEWED = 2;

        /**
         * 订阅取消通知
         */
        int SUBSCRIPTION_CANCELED = 3;

        /**
         * 订阅购买通知
         */
        int SUBSCRIPTION_PURCHASED = 4;

        /**
         * 订阅账户保留通知
         */
        int SUBSCRIPTION_ON_HOLD = 5;

        /**
         * 订阅进入宽限期通知
         */
        int SUBSCRIPTION_IN_GRACE_PERIOD = 6;

        /**
         * 订阅重启通知
         */
        int SUBSCRIPTION_RESTARTED = 7;

        /**
         * 订阅价格改变确认通知
         */
        int SUBSCRIPTION_PRICE_CHANGE_CONFIRMED = 8;

        /**
         * 订阅延期通知
         */
        int SUBSCRIPTION_DEFERRED = 9;

        /**
         * 订阅暂停通知
         */
        int SUBSCRIPTION_PAUSED = 10;

        /**
         * 订阅暂停计划更改通知
         */
        int SUBSCRIPTION_PAUSE_SCHEDULE_CHANGED = 11;

        /**
         * 订阅撤销通知
         */
        int SUBSCRIPTION_REVOKED = 12;

        /**
         * 订阅过期通知
         */
        int SUBSCRIPTION_EXPIRED = 13;
    }
}
