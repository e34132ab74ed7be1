/*
 * Builds the parameters for each business request and sends them through one shared HttpDriver,
 * tagging each request with a BusinessType id. HttpRespCallback later routes the response on that
 * id. init must run first: it creates the driver, its config and the response callback, and links
 * them. A call made before init dereferences a null driver; most methods catch that and return
 * EXCEPTION, while uploadFiles and updateUserInfo let it propagate. A return of OK only means the
 * driver call did not throw; the server's answer reaches the NetServiceListener through
 * HttpRespCallback, never through the return value.
 */
package com.bratetra.mobile.android.lib.business.netservice;

import com.bratetra.mobile.android.lib.business.netservice.define.BusinessType;
import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.define.PieErrorCode;
import com.bratetra.mobile.android.lib.business.netservice.listener.NetServiceListener;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpConfig;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpDriver;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.news.NewHttpFileUploadListener;

import java.util.HashMap;
import java.util.List;

public class NetService {
    /**
     * Kept so init can hand it to the response callback; not read anywhere else in this class.
     */
    private NetServiceListener mNetCallback = null;
    private HttpRespCallback mHttpRespCallback = null;
    /**
     * One driver is shared by every request method and replaced on each init call.
     */
    private HttpDriver mHttpDriver = null;
    private HttpConfig mHttpCfg = null;

    /**
     * Public and overwritten by a successful init; the driver itself is initialised with the
     * argument, not with this default.
     */
    public String mServerBaseURL ="http://www.service.example:8079/AppBDService/";


    public int init(String serverBaseURL, NetServiceListener netCallback) {
        int ret = PieErrorCode.EXCEPTION;
        try {
            // Null or empty input returns before any field is touched, so an earlier successful
            // init stays in effect.
            if (serverBaseURL==null)
                return PieErrorCode.INVALID_PARAM;
            if (serverBaseURL.isEmpty())
                return PieErrorCode.INVALID_PARAM;
            /**  http 请求  */
            mNetCallback = netCallback;
            mServerBaseURL = serverBaseURL;
            mHttpRespCallback = new HttpRespCallback(mNetCallback);
            mHttpDriver = new HttpDriver();
            mHttpCfg = new HttpConfig();
            // The driver is initialised before the text listener is attached. Responses are routed
            // to HttpRespCallback only after setNewTextListener has run.
            mHttpDriver.init(mHttpCfg, serverBaseURL);
            mHttpDriver.setNewTextListener(mHttpRespCallback);

            ret = PieErrorCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
            ret = PieErrorCode.EXCEPTION;
        }
        return ret;
    }

    /**
     * 上传文件
     * @param fileUploadListener
     */
    public void uploadFiles(String fileUrl, List<String> path, NewHttpFileUploadListener fileUploadListener){
        // Replaces the driver's upload listener, so concurrent uploads share whichever listener
        // was set last. Each file part goes under the form field "file". There is no try block and
        // no return code.
        mHttpDriver.setNewFileUploadListener(fileUploadListener);
        mHttpDriver.uploadNewFiles(fileUrl,null,null,"file",path);
    }



    /**
     * 用户登录
     *
     * @param username
     * @param verifyCode
     * @return
     */
    public int login(String loginUrl, String username,
                     String verifyCode) {
        int ret = PieErrorCode.EXCEPTION;
        try {
            if (loginUrl==null||loginUrl.isEmpty())
                return PieErrorCode.INVALID_PARAM;
            if (username==null||username.isEmpty())
                return PieErrorCode.INVALID_PARAM;
            // An empty verifyCode is allowed; only null is rejected, unlike the URL and username.
            if (verifyCode==null)
                return PieErrorCode.INVALID_PARAM;
            HashMap<String, String> requestMap = new HashMap<String, String>();
            // Every login request carries the fixed app id and platform constants alongside the
            // credentials, and the code goes under the key yzm.
            requestMap.put("appId", String.valueOf(HttpURLPath.APP_ID));
            requestMap.put("platform", HttpURLPath.PLATFORM);
            requestMap.put("username", username);
            requestMap.put("yzm", verifyCode);
            mHttpDriver.postNewData(loginUrl, requestMap,
                    BusinessType.LOGIN);
            ret = PieErrorCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
            ret = PieErrorCode.EXCEPTION;
        }
        return ret;
    }
    /**
     * 获取验证码
     */
    public int getVerCode(String getVerCodeUrl, String username,String checkExist) {

        // No validation here: a null phone or checkExist is stored as a null map value and sent
        // however the driver handles it.
        int ret = PieErrorCode.EXCEPTION;
        try {
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("phone", username);
            requestMap.put("checkExist",checkExist);
            mHttpDriver.postNewData(getVerCodeUrl, requestMap,
                    BusinessType.GETVERCODE);
            ret = PieErrorCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
            ret = PieErrorCode.EXCEPTION;
        }
        return ret;
    }

    /**
     * 检测token是否过期
     */
    public int checkToken(String url) {
        int ret = PieErrorCode.EXCEPTION;
        try {
            if (url==null||url.isEmpty())
                return PieErrorCode.INVALID_PARAM;
            // Posts an empty parameter map. The response handler ignores the body and reports only
            // success or failure.
            HashMap<String, String> requestMap = new HashMap<String, String>(3);

            mHttpDriver.postNewData(url, requestMap,
                    BusinessType.CHECKTOKEN);
            ret = PieErrorCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
            ret = PieErrorCode.EXCEPTION;
        }
        return ret;
    }

    /**
     *  查询电话
     * @param queryPhoneUrl
     */
    public int queryPhone(String queryPhoneUrl) {
        int ret = PieErrorCode.EXCEPTION;
        try {
            HashMap<String, String> requestMap = new HashMap<String, String>();
            // No URL check. QUERYPHONE responses are handled like UPDATE_USER_INFO and reach the
            // listener as text.
            mHttpDriver.postNewData(queryPhoneUrl, requestMap,
                    BusinessType.QUERYPHONE);
            ret = PieErrorCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
            ret = PieErrorCode.EXCEPTION;
        }
        return ret;
    }

    /**
     *  获取个人信息
     * @param getMyInformationUrl
     * @return
     */
    public int getMyInformation(String getMyInformationUrl,String name,String token) {
        int ret = PieErrorCode.EXCEPTION;
        try {
            if (getMyInformationUrl==null||getMyInformationUrl.isEmpty())
                return PieErrorCode.INVALID_PARAM;
            // Only the URL and name are checked; a null token is still put into the map.
            if (name==null||name.isEmpty())
                return PieErrorCode.INVALID_PARAM;

            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("name", name);
            requestMap.put("token", token);
            // Sent as a GET, unlike the other requests, and tagged MYREPORT so the response is
            // parsed as a List of ProtectResp.
            mHttpDriver.getNewData(getMyInformationUrl, requestMap,
                    BusinessType.MYREPORT);
            ret = PieErrorCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
            ret = PieErrorCode.EXCEPTION;
        }
        return ret;
    }

    /**
     *  更新人员个人信息
     */
    public void updateUserInfo(String updateUserInfoUrl,HashMap<String, String> hashMap) {
        // The caller's map is sent as given. There is no try block, so driver exceptions reach the
        // caller, and there is no status to return.
        mHttpDriver.postNewData(updateUserInfoUrl, hashMap,
                BusinessType.UPDATE_USER_INFO);

    }

    /**
     * 人员密码修改
     */
    public int updatePassword(String updatePasswordUrl, String oldPassword,String id,String password) {
        int ret = PieErrorCode.EXCEPTION;
        try {
            // Three entries under keys oldPassword, id and password; none is validated, and
            // failures come back with pluginReturnState 2.
            HashMap<String, String> requestMap = new HashMap<String, String>(3);
            requestMap.put("oldPassword", oldPassword);
            requestMap.put("id", id);
            requestMap.put("password",password);

            mHttpDriver.postNewData(updatePasswordUrl, requestMap,
                BusinessType.UPDATE_PASSWORD);
            ret = PieErrorCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
            ret = PieErrorCode.EXCEPTION;
        }
        return ret;
    }
    /**
     * 查询城市信息
     */
    public int queryCity(String queryCityUrl, String code,String name,long pid,String position) {
        int ret = PieErrorCode.EXCEPTION;
        try {
            if (queryCityUrl==null||queryCityUrl.isEmpty())
                return PieErrorCode.INVALID_PARAM;
            if (code==null||code.isEmpty())
                return PieErrorCode.INVALID_PARAM;

            // Unlike the map-posting methods, these parameters are serialized to one JSON string
            // and posted as the body. For example, pid 42 becomes the entry "42".
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("code", code);
            requestMap.put("name", name);
            requestMap.put("pid",pid+"");
            // The JSON always carries an empty position; the position argument is passed to
            // postNewData as a separate fourth argument instead.
            requestMap.put("position","");
            String params = DataSerializer.getInstance().toJson(requestMap);
            mHttpDriver.postNewData(queryCityUrl, params,
                    BusinessType.QUERYCITY, position);
            ret = PieErrorCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
            ret = PieErrorCode.EXCEPTION;
        }
        return ret;
    }

    /**
     * The params string is posted as the body unchanged, and null is not rejected. The response
     * handler always delivers "" as the payload.
     */
    public int modifyMyCity(String modifyMyCityUrl,String params){
        try {
            if (modifyMyCityUrl==null||modifyMyCityUrl.isEmpty())
                return PieErrorCode.INVALID_PARAM;
            mHttpDriver.postNewData(modifyMyCityUrl,params,BusinessType.MODIFYCITY);
        }catch (Exception e) {
            e.printStackTrace();
            return PieErrorCode.EXCEPTION;
        }
        return PieErrorCode.OK;
    }

    /**
     *  个人注册接口
     * @param personRegister
     */
    public int userRegister(String url,String personRegister) {
        int ret = PieErrorCode.EXCEPTION;
        try {
            // The registration body is a caller-built string posted as is, with no null or empty
            // checks on either argument.
            mHttpDriver.postNewData(url, personRegister,
                    BusinessType.USERREGISTER);
            ret = PieErrorCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
            ret = PieErrorCode.EXCEPTION;
        }
        return ret;
    }
    /**
     *  获取人员消息
     */
    public int getMessage(String getMsgUrl,int currentPageNum,int currentPageSize,int type) {
        int ret = PieErrorCode.EXCEPTION;
        try {
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("currentPageNum", String.valueOf(currentPageNum));
            requestMap.put("currentPageSize", String.valueOf(currentPageSize));
            requestMap.put("type",String.valueOf(type));
            // Only type 2 is tagged GETREMIND; every other value, including 0 or negatives, is
            // tagged GETNOTICE. For example, type 1 with page 1 and size 10 posts currentPageNum
            // "1", currentPageSize "10" and type "1" under GETNOTICE.
            if (type == 2) {
                mHttpDriver.postNewData(getMsgUrl, requestMap,
                        BusinessType.GETREMIND);
            } else {
                mHttpDriver.postNewData(getMsgUrl, requestMap,
                        BusinessType.GETNOTICE);
            }
            ret = PieErrorCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
            ret = PieErrorCode.EXCEPTION;
        }
        return ret;
    }


    /**
     *  变更消息状态
     */
    public int updateMessage(String updateMsgStatusUrl,int id,int state) {
        int ret = PieErrorCode.EXCEPTION;
        try {


            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("id", String.valueOf(id));
            // The state argument is sent under the key status.
            requestMap.put("status", String.valueOf(state));
            mHttpDriver.postNewData(updateMsgStatusUrl, requestMap,
                    BusinessType.UPDATEMESSAGE);
            ret = PieErrorCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
            ret = PieErrorCode.EXCEPTION;
        }
        return ret;
    }

    /**
     * 查询消息的状态
     */
    public int userUnRead(String url) {
        int ret = PieErrorCode.EXCEPTION;
        try {
            HashMap<String, String> requestMap = new HashMap<String, String>(3);

            // Posts an empty parameter map; the answer is parsed into UnReadResp.
            mHttpDriver.postNewData(url, requestMap,
                    BusinessType.USERUNREAD);
            ret = PieErrorCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
            ret = PieErrorCode.EXCEPTION;
        }
        return ret;
    }

    /**
     *  找回密码
     */
    public int forgetPassword(String url,String phone,String yzm,String password) {
        int ret = PieErrorCode.EXCEPTION;
        try {
            // The phone, the code under yzm and the new password are sent without checks, so null
            // values go into the map.
            HashMap<String, String> requestMap = new HashMap<String, String>(3);
            requestMap.put("phone", phone);
            requestMap.put("yzm", yzm);
            requestMap.put("password",password);

            mHttpDriver.postNewData(url, requestMap,
                    BusinessType.FORGETPASSWORD);
            ret = PieErrorCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
            ret = PieErrorCode.EXCEPTION;
        }
        return ret;
    }
}
