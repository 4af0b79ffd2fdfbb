package com.zalredor.secretshoot.bean;

import java.util.List;

/**
 * One page of commission records with its paging counters. Getters do no defaulting: records is
 * null when never set, and the counters are 0.
 */
public class CommissionRecBean {
    private int current;
    private int pages;
    private List<RecordsBean> records;
    private boolean searchCount;
    private int size;// 每页显示记录数
    private int total;// 总记录数

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }

    /**
     * Unlike CameraControlBean, there is no empty-list fallback, so check for null before
     * iterating.
     */
    public List<RecordsBean> getRecords() {
        return records;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSearchCount() {
        return searchCount;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public void setSearchCount(boolean searchCount) {
        this.searchCount = searchCount;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One commission entry. Money fields are strings here, unlike the doubles in CommissionBean,
     * so parse them before doing arithmetic.
     */
    public static class RecordsBean {
        private String commissionAmount;// 抽成金额
        private int commissionLevel;// 直推等级
        /**
         * The time fields stay as raw strings and are never parsed in this class.
         */
        private String creation_time;// 创建时间
        private String freezeRemainingTime;// 冻结时间
        private String inviteesTelephone;
        private String outTradeNo;
        /**
         * status and commissionLevel are raw ints, and their codes are not defined in this class.
         */
        private int status;// 结算状态
        private String subject;
        private String telephone;
        private String totalAmount;

        public String getCommissionAmount() {
            return commissionAmount;
        }

        public int getCommissionLevel() {
            return commissionLevel;
        }

        public String getCreation_time() {
            return creation_time;
        }

        public String getFreezeRemainingTime() {
            return freezeRemainingTime;
        }

        public String getInviteesTelephone() {
            return inviteesTelephone;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public int getStatus() {
            return status;
        }

        public String getSubject() {
            return subject;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setCommissionAmount(String commissionAmount) {
            this.commissionAmount = commissionAmount;
        }

        public void setCommissionLevel(int commissionLevel) {
            this.commissionLevel = commissionLevel;
        }

        public void setCreation_time(String creation_time) {
            this.creation_time = creation_time;
        }

        public void setFreezeRemainingTime(String freezeRemainingTime) {
            this.freezeRemainingTime = freezeRemainingTime;
        }

        public void setInviteesTelephone(String inviteesTelephone) {
            this.inviteesTelephone = inviteesTelephone;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }
    }
}
