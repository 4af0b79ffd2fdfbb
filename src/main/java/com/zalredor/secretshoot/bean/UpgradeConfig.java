/*
 * Holds an app-update description: the newest version code, name and feature text, a
 * forced-upgrade flag with the version code and name it applies to, and a download link. It only
 * stores values. No method here compares versions or decides whether an upgrade is due. Every
 * field is boxed, and no getter supplies a default, so any unset value reads as null.
 */
package com.zalredor.secretshoot.bean;

public class UpgradeConfig {
    
    private Integer newVersionCode;       //最新版本号
    private String  newVersionFeature;    //更新功能列表
    private String  newVersionName;       //最新版本名称
    private Boolean isForceUpgrade;       //是否强制升级
    private Integer forceUpgradeVerCode;  //强制升级版本号
    private String  forceUpgradeVerName;  //强制升级版本名称
    private String  downloadUrl;          //下载链接
    
    public String getDownloadUrl() {
        return downloadUrl;
    }
    
    /**
     * Both the getter and the setter drop the field's "is" prefix. Callers therefore see a
     * property named forceUpgrade. An unset flag comes back null, and unboxing it throws.
     */
    public Boolean getForceUpgrade() {
        return isForceUpgrade;
    }
    
    public Integer getForceUpgradeVerCode() {
        return forceUpgradeVerCode;
    }
    
    public String getForceUpgradeVerName() {
        return forceUpgradeVerName;
    }
    
    public Integer getNewVersionCode() {
        return newVersionCode;
    }
    
    public String getNewVersionFeature() {
        return newVersionFeature;
    }
    
    public String getNewVersionName() {
        return newVersionName;
    }
    
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    
    public void setForceUpgrade(Boolean forceUpgrade) {
        isForceUpgrade = forceUpgrade;
    }
    
    public void setForceUpgradeVerCode(Integer forceUpgradeVerCode) {
        this.forceUpgradeVerCode = forceUpgradeVerCode;
    }
    
    public void setForceUpgradeVerName(String forceUpgradeVerName) {
        this.forceUpgradeVerName = forceUpgradeVerName;
    }
    
    public void setNewVersionCode(Integer newVersionCode) {
        this.newVersionCode = newVersionCode;
    }
    
    public void setNewVersionFeature(String newVersionFeature) {
        this.newVersionFeature = newVersionFeature;
    }
    
    public void setNewVersionName(String newVersionName) {
        this.newVersionName = newVersionName;
    }
}
