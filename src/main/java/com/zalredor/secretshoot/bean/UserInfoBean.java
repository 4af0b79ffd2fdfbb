/*
 * Holds a user's account record: identity and contact fields, login counters, VIP status and the
 * state of a Google Play subscription, such as product id, purchase token, expiry time and
 * auto-renew flag. It implements Serializable, so the whole record can be passed wherever a
 * Serializable is required. Some getters replace null with a default (false, 0, -1 or an empty
 * string) while the rest return raw values. Whether a field can come back null therefore depends
 * on its getter.
 */
package com.zalredor.secretshoot.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

    /**
     * These are the two values isVip is meant to hold. Nothing in this class enforces them, and
     * setIsVip accepts any int.
     */
    public static final int STATUS_NOT_VIP = 0;
    public static final int STATUS_IS_VIP = 1;

    private Boolean autoRenewing;    //会员自动续费开关，自动续费开启为true，关闭为false
    /**
     * countryCode and loginTime are typed Object, so whatever type a caller or deserializer
     * supplies is kept as is, and readers must cast it.
     */
    private Object  countryCode;     //谷歌支付国家代码
    private Long    expiryTimeMillis;//会员到期时间的毫秒数
    private String  googleId;        //google_id
    private String  inviteCode;      //邀请码
    private int     isVip;           //是否是会员   0  --不是   1---是
    private int     loginNum;        //登陆次数
    private Object  loginTime;       //登陆时间
    private Integer notificationType;//会员状态
    private String  productId;       //谷歌支付产品ID
    private String  purchaseToken;   //谷歌支付的购买凭证
    private String  registerTime;    //注册时间
    private String  telephone;       //电话
    private String  userImei;        //用户imei
    private String  userMail;        //邮箱
    private String  userPic;         //用户头像
    private int     usersClass;      //用户等级
    private String  usersName;       //用户姓名
    private String  uuid;            //uuid
    
    /**
     * A never-set renew flag reads as false, so callers see auto-renew as off rather than getting
     * null.
     */
    public Boolean getAutoRenewing() {
        return autoRenewing == null ? false : autoRenewing;
    }
    
    public Object getCountryCode() {
        return countryCode;
    }
    
    /**
     * A null expiry reads as 0, the epoch. Any comparison with the current time therefore treats
     * the membership as already expired.
     */
    public Long getExpiryTimeMillis() {
        return expiryTimeMillis == null ? 0L : expiryTimeMillis;
    }
    
    public String getGoogleId() {
        return googleId;
    }
    
    public String getInviteCode() {
        return inviteCode;
    }
    
    public int getIsVip() {
        return isVip;
    }
    
    public int getLoginNum() {
        return loginNum;
    }
    
    public Object getLoginTime() {
        return loginTime;
    }
    
    /**
     * A null status reads as -1, so callers can unbox the result without a null check.
     */
    public Integer getNotificationType() {
        return notificationType == null ? -1 : notificationType;
    }
    
    /**
     * A null product id reads as an empty string, so string comparisons and isEmpty checks on it
     * run without a null check.
     */
    public String getProductId() {
        return productId == null ? "" : productId;
    }
    
    public String getPurchaseToken() {
        return purchaseToken;
    }
    
    public String getRegisterTime() {
        return registerTime;
    }
    
    public String getTelephone() {
        return telephone;
    }
    
    public String getUserImei() {
        return userImei;
    }
    
    public String getUserMail() {
        return userMail;
    }
    
    public String getUserPic() {
        return userPic;
    }
    
    public int getUsersClass() {
        return usersClass;
    }
    
    public String getUsersName() {
        return usersName;
    }
    
    public String getUuid() {
        return uuid;
    }
    
    public void setAutoRenewing(Boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }
    
    public void setCountryCode(Object countryCode) {
        this.countryCode = countryCode;
    }
    
    public void setExpiryTimeMillis(Long expiryTimeMillis) {
        this.expiryTimeMillis = expiryTimeMillis;
    }
    
    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }
    
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
    
    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }
    
    public void setLoginNum(int loginNum) {
        this.loginNum = loginNum;
    }
    
    public void setLoginTime(Object loginTime) {
        this.loginTime = loginTime;
    }
    
    public void setNotificationType(Integer notificationType) {
        this.notificationType = notificationType;
    }
    
    public void setProductId(String productId) {
        this.productId = productId;
    }
    
    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
    
    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
    
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
    
    public void setUserImei(String userImei) {
        this.userImei = userImei;
    }
    
    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }
    
    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }
    
    public void setUsersClass(int usersClass) {
        this.usersClass = usersClass;
    }
    
    public void setUsersName(String usersName) {
        this.usersName = usersName;
    }
    
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
