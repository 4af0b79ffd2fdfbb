package com.zalredor.secretshoot.bean;

import java.text.DecimalFormat;

public class LocationBean {
    private String address;// 定位的地址
    private double latitude;// 纬度
    private double longitude;// 经度
    /**
     * This default survives only the three-argument constructor. The four-argument constructor
     * overwrites it, even with null.
     */
    private String reason= "定位中...";// 定位失败的原因

    public LocationBean(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public LocationBean(double latitude, double longitude, String address, String reason) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.reason = reason;
    }

    public String formatCoordinates(double value) {
        // Five decimal places, with the leading zero dropped: 0.5 gives ".50000".
        return new DecimalFormat("#.00000").format(value);
    }

    public String getAddress() {
        return address;
    }

    public String getCoordinatesStr() {
        // (0, 0) is treated as no fix and yields an empty string.
        if (getLatitude() == 0 && getLongitude() == 0) {
            return "";
        }
        // Longitude comes first, for example "116.40000, 39.90000".
        return formatCoordinates(getLongitude()) + ", " + formatCoordinates(getLatitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getReason() {
        return reason;
    }

    public boolean isValid() {
        // Both latitude and longitude must be strictly positive. Zero or a negative value in
        // either one reads as invalid.
        return latitude > 0 && longitude > 0;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
