package com.zalredor.secretshoot.bean;

import android.text.TextUtils;

/**
 * Per-app settings. Only the isoff and payType getters supply defaults; the other getters return
 * null when a value is unset.
 */
public class AppConfiguration {
    // 支付宝支付
    public static final String PAY_TYPE_ALI = "0";
    // 微信支付
    public static final String PAY_TYPE_WEIXIN = "1";
    // 同时支持
    public static final String PAY_TYPE_ALL = "2";

    private String weixinCustomer;// 获取授权的客户微信号
    private String appDetailUrl;// 查看软件详细
    private String helpUrl;// 帮助中心地址
    private String managerAppUrl;// 管理软件地址

    private Boolean isoff;// 该APP是否下架

    private String chineseUserHint;// app动态信息

    private String payType;// 支付方式

    private String privacy_policy_url;// 隐私政策
    private String user_protocol_url;// 用户协议

    public String getAppDetailUrl() {
        return appDetailUrl;
    }

    public String getChineseUserHint() {
        return chineseUserHint;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getManagerAppUrl() {
        return managerAppUrl;
    }

    /**
     * A null isoff reads as false.
     */
    public Boolean getOff() {
        return isoff == null ? false : isoff;
    }

    public String getPayType() {
        // A null or empty payType reads as PAY_TYPE_ALL, so both payment types are offered when
        // none is set.
        if (TextUtils.isEmpty(payType)) return PAY_TYPE_ALL;
        return payType;
    }

    public String getPrivacy_policy_url() {
        return privacy_policy_url;
    }

    public String getUser_protocol_url() {
        return user_protocol_url;
    }

    public String getWeixinCustomer() {
        return weixinCustomer;
    }

    public void setAppDetailUrl(String appDetailUrl) {
        this.appDetailUrl = appDetailUrl;
    }

    public void setChineseUserHint(String chineseUserHint) {
        this.chineseUserHint = chineseUserHint;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setManagerAppUrl(String managerAppUrl) {
        this.managerAppUrl = managerAppUrl;
    }

    public void setOff(Boolean isoff) {
        this.isoff = isoff;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPrivacy_policy_url(String privacy_policy_url) {
        this.privacy_policy_url = privacy_policy_url;
    }

    public void setUser_protocol_url(String user_protocol_url) {
        this.user_protocol_url = user_protocol_url;
    }

    public void setWeixinCustomer(String weixinCustomer) {
        this.weixinCustomer = weixinCustomer;
    }
}
