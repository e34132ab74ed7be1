/*
 * Holds the server addresses, request paths and fixed request values that the network layer reads
 * from one place. A full URL is a base address plus a path, and paths ending in token= expect the
 * session token to be appended. Every field is static and most are not final, so any code can
 * change them at run time.
 */
package com.bratetra.mobile.android.lib.business.netservice.define;

import com.bratetra.mobile.android.lib.common.utils.ServerSetting;

public class HttpURLPath {
    public static int HTTP_SUCCESS_CODE = 1;
    public static int OLD_OK = 0;
    public static int APP_ID = 24;
    public static int SID = 56;
    public static String PLATFORM = "2";

    public static String getMyInformation = "/pestAppService/news/news";
    public static String checkToken = "/pestAppService/person/loginToken";
    public static String modifyCity = "/pestAppService/person/updateAddress?token=";
    public static String queryCity = "/operationManage/dictionary/selectChildByCode?token=";
    public static String queryPhone = "/pestAppService/person/selPhoneAdvisory?token=";//获取咨询电话

    public static String USER_REGISTER = "/pestAppService/person/registPerson";// 注册

    public static String FORGET_PASSWORD = "/pestAppService/person/forgetPwd";// 忘记密码

    public static String GET_MESSAGE = "/pestAppService/hnMessage/selectMessage?token=";// 消息列表

    public static String appStoreBaseUrl = ServerSetting.address("http://appstore.example:9999/");

    private static String baseIP = "203.0.113.10";
    /**
     * baseIP must stay declared above this line, because a static initializer cannot read a field
     * declared after it by simple name.
     */
    public static String Loc_IP = ServerSetting.address("http://" + baseIP + ":9999");
    public static String homeBaseURL = ServerSetting.address("http://cms.example/creatorCMS/");
    /**
     * Copies the string that Loc_IP holds when the class loads, so assigning Loc_IP later does not
     * change baseURL.
     */
    public static String baseURL = Loc_IP;
    public static String LOGIN = "/pestAppService/person/login";// 登录
    public static String GET_VERCODE = "/pestAppService/person/sendCode";// 获取验证码
    /**
     * Unlike the other paths, this one has no leading slash, which fits homeBaseURL because that
     * address already ends with one.
     */
    public static String GET_HOME_DATA = "docManage/remotePubDocList.page";//获取首页页面数据
    
    public static final String UPDATE_USER_INFO = "/pestAppService/person/updateById?token=";// 修改信息
    
    public static String UPDATE_PASSWORD = "/pestAppService/person/updatePwdById?token=";// 修改密码
    
    public static String UPLOAD_FILE = "/pestAppService/attachment/addAttachment?token=";// 上传
    
    public static String USER_UNREAD = "/pestAppService/hnAsk/homePage?token=";// 在线问
    
    public static String UPDATE_MESSAGE = "/pestAppService/hnMessage/update?token=";// 消息列表looking over
    
    public static String imageIP = ServerSetting.address("http://203.0.113.10");
    public static String mBaseHtmlUrl = ServerSetting.address("http://203.0.113.10:9999/1001/index.html");
  
    /**
     * The push host and port are kept apart from the HTTP addresses, and the port is a plain int
     * rather than part of a URL.
     */
    public static String PUSH_IP = ServerSetting.host("203.0.113.10");
    public static int PUSH_PORT = 19088;
    public static final String UPLOADLOC = "/common/v1/position/addpoints";//上传位置信息接口
}
