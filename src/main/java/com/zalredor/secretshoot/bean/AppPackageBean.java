package com.zalredor.secretshoot.bean;

import java.util.Objects;

public class AppPackageBean {
    public String appName;// 软件名称
    public String packageName;// 软件包名

    public AppPackageBean() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AppPackageBean)) return false;
        // Identity is the package name alone and appName is ignored. A null packageName on this
        // side throws.
        AppPackageBean that = (AppPackageBean) obj;
        return packageName.equals(that.packageName);
    }

    @Override
    public int hashCode() {
        // The hash uses the same single field, so it stays consistent with equals in hashed
        // collections.
        return Objects.hash(packageName);
    }

    public AppPackageBean(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }
}
