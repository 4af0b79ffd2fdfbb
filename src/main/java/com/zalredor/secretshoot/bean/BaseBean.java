package com.zalredor.secretshoot.bean;

/**
 * Envelope of every server answer: code 1 means success, any other code comes with a message.
 */
public class BaseBean {
    public int code;
    public String message;
}
