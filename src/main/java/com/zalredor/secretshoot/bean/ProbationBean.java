/*
 * Holds one user's trial-period record as a plain mutable holder: end and registration times kept
 * as unparsed strings, a trial flag, a duration and a device identifier. Nothing links the fields,
 * so the flag is never derived from the times.
 */
package com.zalredor.secretshoot.bean;

/**
 * 试用信息
 */

public class ProbationBean {
    
    private String  endTime;       //结束时间
    private boolean isProbation;      //是否处于试用期
    private Long    lendTime;         //试用期时长
    private String  registerTime;  //注册时间
    private String  userImei;      //试用者IMEI号
    
    public String getEndTime() {
        return endTime;
    }
    
    /**
     * A never-set duration reads back as 0, so callers that unbox the result into a long never get
     * a NullPointerException from this getter.
     */
    public Long getLendTime() {
        return lendTime == null ? 0L : lendTime;
    }
    
    public String getRegisterTime() {
        return registerTime;
    }
    
    public String getUserImei() {
        return userImei;
    }
    
    public boolean isIsProbation() {
        return isProbation;
    }
    
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    
    public void setIsProbation(boolean isProbation) {
        this.isProbation = isProbation;
    }
    
    public void setLendTime(Long lendTime) {
        this.lendTime = lendTime;
    }
    
    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
    
    public void setUserImei(String userImei) {
        this.userImei = userImei;
    }
}
