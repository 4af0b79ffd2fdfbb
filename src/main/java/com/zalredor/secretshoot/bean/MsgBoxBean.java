package com.zalredor.secretshoot.bean;

import java.util.List;

/**
 * Home message box from the remote key "home_msg_bean": one id and image, a record per language.
 */
public class MsgBoxBean {
    private int id;
    private String imageUrl;
    private List<RecordsBean> records;

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {
        private String language;
        private String contry;
        private String title;
        /** HTML. */
        private String text;

        public String getLanguage() {
            return language;
        }

        public String getContry() {
            return contry;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}
