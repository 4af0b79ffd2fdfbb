package com.zalredor.secretshoot.bean;

/**
 * Order fields for an Alipay payment. Every value is held as a string, totalAmount included, so
 * the amount text passes through unparsed. This class does not build or check the signature.
 */
public class AliOrderBean {
    private String outTradeNo;
    private String productBody;
    private String productId;
    private String signature;
    private String subject;
    private String totalAmount;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getProductBody() {
        return productBody;
    }

    public String getProductId() {
        return productId;
    }

    public String getSignature() {
        return signature;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setProductBody(String productBody) {
        this.productBody = productBody;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
