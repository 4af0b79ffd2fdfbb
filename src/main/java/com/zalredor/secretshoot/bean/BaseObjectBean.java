package com.zalredor.secretshoot.bean;

/**
 * Envelope with the call's result in data.
 */
public class BaseObjectBean<T> extends BaseBean {
    public T data;
}
