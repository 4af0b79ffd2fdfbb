/*
 * Holds watermark settings: toggles for time, address and coordinates, free custom text, and a
 * position code. Each toggle getter turns null into false. isVisibleWatermark combines them: a
 * watermark shows when any toggle is on or the custom text is non-empty.
 */
package com.zalredor.secretshoot.bean;

import android.text.TextUtils;

/**
 * 水印配置
 */
public class WaterMarkBean {

    private Boolean enableAddress;
    private Boolean enableCoordinate;
    private Boolean enableTime;
    private String customContent = "";
    /**
     * A new instance starts at position 2. If null is set later, getPosition reads it back as 0,
     * not 2.
     */
    private Integer position = 2;  //水印位置

    public String getCustomContent() {
        return customContent;
    }

    public Boolean getEnableAddress() {
        return null == enableAddress ? false : enableAddress;
    }

    public Boolean getEnableCoordinate() {
        return null == enableCoordinate ? false : enableCoordinate;
    }

    public Boolean getEnableTime() {
        return null == enableTime ? false : enableTime;
    }

    public Integer getPosition() {
        return null == position ? 0 : position;
    }

    /**
     * With all toggles unset and customContent "", the result is false, and a null customContent
     * also counts as empty. Setting only customContent to " " gives true, because
     * TextUtils.isEmpty checks length, not blankness.
     */
    public boolean isVisibleWatermark() {
        return getEnableTime() || getEnableAddress() || getEnableCoordinate()
            || !TextUtils.isEmpty(getCustomContent());
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }

    public void setEnableAddress(Boolean enableAddress) {
        this.enableAddress = enableAddress;
    }

    public void setEnableCoordinate(Boolean enableCoordinate) {
        this.enableCoordinate = enableCoordinate;
    }

    public void setEnableTime(Boolean enableTime) {
        this.enableTime = enableTime;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
