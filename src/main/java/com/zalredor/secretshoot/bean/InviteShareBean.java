package com.zalredor.secretshoot.bean;

import android.text.TextUtils;

/**
 * Share texts. The text getters fall back to built-in text when their field is null or empty. The
 * image URL getters return the raw value, which may be null.
 */
public class InviteShareBean {
    private String imgShareFeature;// 图片分享-特点介绍
    private String imgShareImageUrl;// 图片分享-上传图片
    private String imgShareSummary;// 图片分享-介绍标题

    private String urlShareImageUrl;// URL分享-上传图片
    private String urlShareSummary;// URL分享-介绍
    private String urlShareTitle;// URL分享-标题

    public String getImgShareFeature() {
        if (TextUtils.isEmpty(imgShareFeature)) {
            return "专业的音视频录制取证的软件！安卓手机装机必备！";
        }
        return imgShareFeature;
    }

    /**
     * No fallback here, so this is null when unset.
     */
    public String getImgShareImageUrl() {
        return imgShareImageUrl;
    }

    public String getImgShareSummary() {
        if (TextUtils.isEmpty(imgShareSummary)) {
            return "随心随手拍";
        }
        return imgShareSummary;
    }

    public String getUrlShareImageUrl() {
        return urlShareImageUrl;
    }

    public String getUrlShareSummary() {
        if (TextUtils.isEmpty(urlShareSummary)) {
            return "专业的音视频录制取证的软件！安卓手机装机必备！点击注册，即送体验会员！";
        }
        return urlShareSummary;
    }

    public String getUrlShareTitle() {
        if (TextUtils.isEmpty(urlShareTitle)) {
            return "隐形拍拍~好用的音视频取证APP";
        }
        return urlShareTitle;
    }

    public void setImgShareFeature(String imgShareFeature) {
        this.imgShareFeature = imgShareFeature;
    }

    public void setImgShareImageUrl(String imgShareImageUrl) {
        this.imgShareImageUrl = imgShareImageUrl;
    }

    public void setImgShareSummary(String imgShareSummary) {
        this.imgShareSummary = imgShareSummary;
    }

    public void setUrlShareImageUrl(String urlShareImageUrl) {
        this.urlShareImageUrl = urlShareImageUrl;
    }

    public void setUrlShareSummary(String urlShareSummary) {
        this.urlShareSummary = urlShareSummary;
    }

    public void setUrlShareTitle(String urlShareTitle) {
        this.urlShareTitle = urlShareTitle;
    }
}
