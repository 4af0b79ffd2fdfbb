package com.zalredor.secretshoot.bean;

/**
 * Commission account summary. Amounts are doubles, so sums of them can carry binary rounding
 * error. Unset fields read as 0, so an empty response shows a zero balance.
 */
public class CommissionBean {
    private double balance;// 余额
    /**
     * The first-level and second-level rates are separate fields, and nothing here combines them.
     */
    private double commissionRate;// 一级提成比例
    private double commissionRate_2;// 二级提成比例
    private double freeze;// 冻结金额
    private double hasCommission;// 已提现金额
    private String telephone;// 提现账号
    private double totalAmount;// 总收益

    public double getBalance() {
        return balance;
    }

    public double getCommissionRate() {
        return commissionRate;
    }

    public double getCommissionRate_2() {
        return commissionRate_2;
    }

    public double getFreeze() {
        return freeze;
    }

    public double getHasCommission() {
        return hasCommission;
    }

    public String getTelephone() {
        return telephone;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setCommissionRate(double commissionRate) {
        this.commissionRate = commissionRate;
    }

    public void setCommissionRate_2(double commissionRate_2) {
        this.commissionRate_2 = commissionRate_2;
    }

    public void setFreeze(double freeze) {
        this.freeze = freeze;
    }

    public void setHasCommission(double hasCommission) {
        this.hasCommission = hasCommission;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
