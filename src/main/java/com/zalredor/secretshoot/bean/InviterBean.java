package com.zalredor.secretshoot.bean;

import java.util.List;

/**
 * One page of invited users, with the same paging shape as CommissionRecBean. Getters return raw
 * values, so records may be null.
 */
public class InviterBean {
    private int current;// 当前页
    private int pages;// 总页数
    private List<UserInfoBean> records;
    private boolean searchCount;
    private int size;// 每页显示记录数
    private int total;// 总记录数

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }

    public List<UserInfoBean> getRecords() {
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

    public void setRecords(List<UserInfoBean> records) {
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
}
