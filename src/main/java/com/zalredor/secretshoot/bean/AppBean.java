package com.zalredor.secretshoot.bean;

import android.graphics.drawable.Drawable;

import java.util.Objects;

/**
 * 已安装软件
 */
public class AppBean extends AppPackageBean {

    public Drawable appIcon;

    public AppBean() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Only another AppBean can match. Identity is packageName alone, so entries with different
        // icons or names are equal. A null packageName here throws.
        if (!(obj instanceof AppBean)) return false;
        AppPackageBean that = (AppBean) obj;
        return packageName.equals(that.packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName);
    }

    public AppBean(String appName, String packageName) {
        super(appName, packageName);
    }
}
