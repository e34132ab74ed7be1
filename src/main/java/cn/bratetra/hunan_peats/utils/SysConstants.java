/*
 * Holds constants shared across the app: the 60000 ms SMS resend interval, a page size of 10, and
 * key strings for preferences, intents and bundles. It also holds user-type bit values, sex codes,
 * request codes, message and notification type codes, web page addresses and channel ids. Fields
 * declared in the nested interfaces are implicitly public static final. The three top-level String
 * keys are not final, so they can be reassigned at run time.
 */
package cn.bratetra.hunan_peats.utils;

/**
 * 系统常量
 */

public class SysConstants {
    /**
     * 验证码时间间隔
     */
    public static final long SMS_COUNTER = 60 * 1000;
    /**
     * 第一次进入app
     */
    public static String ISFIRSTAPP = "isfirstapp";
    /**
     * 首次协议
     */
    public static String ISCHECKUSERAGREEMENT = "ischeckuseragreement";
    /**
     * 是否保存电话
     */
    public static String ISSAVEPHONE = "issavephone";
    /**
     * 分页大小
     */
    public static final int PAGE_SIZE = 10;

    /**
     * app即将用到的intent传递时
     * 候键值对 String 类型
     */
    public interface Stringkey {
        /**
         * The value "city" is also used by User.KEY_CITY, so both constants address the same entry
         * when used in one Bundle or preference file.
         */
        String city = "city";
        String province = "province";
        String register_activity = "registeractivity";
        String fromactivity = "fromactivity";
    }

    /**
     * 用户中心 常量
     */
    public interface User {
        /**
         * The keys are all distinct within this interface.
         */
        String KEY_TOKEN = "token";
        String KEY_NAME = "name";

        String KEY_ADDRESS = "address";//地址
        String KEY_TOKEN_LICENCEPLATE = "licenceplate";
        String KEY_COUNTY = "county";
        String KEY_CITY = "city";
        String KEY_ALIAS = "alias";
        String KEY_USERID = "userid";
        String KEY_USENAME = "username";
        String KEY_USERTYPE = "usertype";
        String KEY_USERICON = "userIcon";
        String KEY_MESSAGEID = "messageid";
        String KEY_USESESSIONID = "sessionid";
        String KEY_USERINFO = "userInfo";
        String KEY_PASSWORD = "userpwd";
        String KEY_USEENTERPRYID = "enterpryid";
        String IS_LOGINSUCCESS = "login_status";
        String EVENT_NAME = "event_name";
        String TRACK_FREQUENCY = "track_frequency";
    }

    /**
     * 用户类型
     * 1：普通用户  2：专家用户  4---省级专家
     */
    public interface UserType {
        /**
         * Each value is a single distinct bit, so a mask combined with | still lets each type be
         * tested with &.
         */
        int user = 0x01;
        int expert = 0x02;
        int provinceExpert = 0x04;
    }

    //    性别（0：男 1：女）
    public interface Sex {
        int man = 0x0;
        int woman = 0x1;
    }

    /**
     * bundle 里需要常量
     */
    public interface Bundle {
        /**
         * These keys are used as written; only their string values matter to readers of the
         * Bundle.
         */
        String TYPE = "type";
        String DROWSSAP_RESU = "drowssap_resu";
        String SSERDDA_RESU = "sserdda_resu";
        String ENOHP_RESU = "enohp_resu";
        String EDOC_RESU = "edoc_resu";
        String YTNUOC_RESU = "ytnuoc_resu";
        String YTIC_RESU = "ytic_resu";
    }

    /**
     * These codes are distinct from one another, so an activity result can be matched to the
     * request that started it.
     */
    public interface REQUEST {
        int REQUEST_CODE_HEAD = 0x01;
        int REQUEST_CODE_XLBOOK = 0x02;
        int REQUEST_CODE_WXCODE = 0x03;
        int REQUEST_CODE_ZCBOOK = 0x04;
    }

    /**
     * 通知类型
     * 1 通知  2 提醒
     */
    public interface MessageType {
        /**
         * Notice type codes. Their values 1 and 2 overlap COMPOSE.REPLY and REPLENISH, so the two
         * sets must not be mixed in one field.
         */
        public static final int NOTICE = 1;
        public static final int REMIND = 2;
    }

    /**
     * 消息类型
     */
    public interface COMPOSE {
        /**
         * Consecutive codes from 1 to 11, one for each kind of message.
         */
        public static final int REPLY = 1;
        public static final int REPLENISH = 2;
        public static final int REPORT = 3;
        public static final int DEAL = 4;
        public static final int TIMEOUT = 5;
        public static final int PERSONMISSING = 6;
        public static final int GIVELIKE = 7;
        public static final int ANSWERREPLY = 8;
        public static final int COMMENTREPLY = 9;
        public static final int DELETE = 10;
        public static final int GROUPMISSING = 11;
    }

    /**
     * 各种网页
     */
    public interface Html {
        //        web 地址
        public static final String peatWeb = "http://www.portal.example/web/site/9877/9881/9893/9945/default.htm";
        /**
         * Every address shares the same host and differs only in its site path.
         */
        public static final String greenWeb = "http://www.portal.example/web/site/9971/10123/default.htm";
        public static final String protectWeb = "http://www.portal.example/web/site/9971/10124/default.htm";
    }

    /**
     * 频道id
     */
    public interface channelId {
        /**
         * Kept as strings, so they can be placed straight into request text without conversion.
         */
        public static final String peatInfo = "10125";
        public static final String greenPlant = "10066";
        public static final String protect = "9904";

        public static final String work = "9973";
        public static final String notice = "9974";
        public static final String banner = "9972";
        /**
         * 知识问答频道
         */
        public static final String knowledgeQuery = "10009";
        /**
         * 我的上报
         */
        public static final String my_report = "10127";
    }
}
