/*
 * Data holder for a message list response: a list of DataBean entries. Each entry carries ids,
 * read state, type, text, sender name, an image link, location fields and a creation time, exposed
 * through getters only, with no setters.
 */
package com.bratetra.mobile.android.lib.business.netservice.protocol;

import java.util.List;

/**
 * 消息列表（通知、提醒）
 */
public class MessageResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One message entry; id is the question's id, kept apart from messageId.
     */
    public static class DataBean {
        private int id;//问题id
        private int messageId;
        /**
         * Per the field comment, 1 means unread; other values are not interpreted here.
         */
        private int messageStatus;//1 未读
        private int compose;//消息类型 SysConstants.COMPOSE
        private String title;
        private String message;
        private String name;
        private String imageUrl;
        private String questionerProvince;
        private String questionerCity;
        private String county;
        private long creattime;

        public int getId() {
            return id;
        }

        public int getMessageId() {
            return messageId;
        }

        public int getMessageStatus() {
            return messageStatus;
        }

        public int getCompose() {
            return compose;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getQuestionerProvince() {
            return questionerProvince;
        }

        public String getQuestionerCity() {
            return questionerCity;
        }

        public String getCounty() {
            return county;
        }

        public long getCreattime() {
            return creattime;
        }
    }
}
