/*
 * Carries one system notice: its text content, an optional image link, a title, a numeric id and
 * an enable flag. Every field is boxed and read back unchanged.
 */
package com.zalredor.secretshoot.bean;

/**
 * 系统通知数据
 */

public class SystemNoticeBean {
    private String content;//消息文字内容
    private Boolean enable;//是否发放消息配置
    private String imageUrl;//图片链接
    private Integer msgId;//消息id
    private String title;

    public String getContent() {
        return content;
    }

    /**
     * Returns the raw Boolean with no default, so an unset flag comes back null and unboxing it
     * throws.
     */
    public Boolean getEnable() {
        return enable;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
