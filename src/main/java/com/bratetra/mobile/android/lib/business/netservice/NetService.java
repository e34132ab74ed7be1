package com.bratetra.mobile.android.lib.business.netservice;

import com.bratetra.mobile.android.lib.business.netservice.define.BusinessType;
import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.listener.NetServiceListener;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpConfig;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpDriver;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.news.NewHttpFileUploadListener;

import java.util.HashMap;
import java.util.List;

public class NetService {
    private NetServiceListener mNetCallback = null;
    private HttpRespCallback mHttpRespCallback = null;
    private HttpDriver mHttpDriver = null;
    private HttpConfig mHttpCfg = null;

    public String mServerBaseURL ="http://www.service.example:8079/AppBDService/";


    public int init(String serverBaseURL, NetServiceListener netCallback) {
        int ret = 100;
        try {
            if (serverBaseURL==null)
                return 1;
            if (serverBaseURL.isEmpty())
                return 1;
            /**  http 请求  */
            mNetCallback = netCallback;
            mServerBaseURL = serverBaseURL;
            mHttpRespCallback = new HttpRespCallback(mNetCallback);
            mHttpDriver = new HttpDriver();
            mHttpCfg = new HttpConfig();
            mHttpDriver.init(mHttpCfg, serverBaseURL);
            mHttpDriver.setNewTextListener(mHttpRespCallback);

            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 100;
        }
        return ret;
    }

    /**
     * 上传文件
     * @param fileUploadListener
     */
    public void uploadFiles(String fileUrl, List<String> path, NewHttpFileUploadListener fileUploadListener){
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
        int ret = 100;
        try {
            if (loginUrl==null||loginUrl.isEmpty())
                return 1;
            if (username==null||username.isEmpty())
                return 1;
            if (verifyCode==null)
                return 1;
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("appId", String.valueOf(HttpURLPath.APP_ID));
            requestMap.put("platform", HttpURLPath.PLATFORM);
            requestMap.put("username", username);
            requestMap.put("yzm", verifyCode);
            mHttpDriver.postNewData(loginUrl, requestMap,
                    BusinessType.LOGIN);
            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 100;
        }
        return ret;
    }
    /**
     * 获取验证码
     */
    public int getVerCode(String getVerCodeUrl, String username,String checkExist) {

        int ret = 100;
        try {
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("phone", username);
            requestMap.put("checkExist",checkExist);
            mHttpDriver.postNewData(getVerCodeUrl, requestMap,
                    BusinessType.GETVERCODE);
            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 100;
        }
        return ret;
    }

    /**
     * 检测token是否过期
     */
    public int checkToken(String url) {
        int ret = 100;
        try {
            if (url==null||url.isEmpty())
                return 1;
            HashMap<String, String> requestMap = new HashMap<String, String>(3);

            mHttpDriver.postNewData(url, requestMap,
                    BusinessType.CHECKTOKEN);
            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 100;
        }
        return ret;
    }

    /**
     *  查询电话
     * @param queryPhoneUrl
     */
    public int queryPhone(String queryPhoneUrl) {
        int ret = 100;
        try {
            HashMap<String, String> requestMap = new HashMap<String, String>();
            mHttpDriver.postNewData(queryPhoneUrl, requestMap,
                    BusinessType.QUERYPHONE);
            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 100;
        }
        return ret;
    }

    /**
     *  获取个人信息
     * @param getMyInformationUrl
     * @return
     */
    public int getMyInformation(String getMyInformationUrl,String name,String token) {
        int ret = 100;
        try {
            if (getMyInformationUrl==null||getMyInformationUrl.isEmpty())
                return 1;
            if (name==null||name.isEmpty())
                return 1;

            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("name", name);
            requestMap.put("token", token);
            mHttpDriver.getNewData(getMyInformationUrl, requestMap,
                    BusinessType.MYREPORT);
            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 100;
        }
        return ret;
    }

    /**
     *  更新人员个人信息
     */
    public void updateUserInfo(String updateUserInfoUrl,HashMap<String, String> hashMap) {
        mHttpDriver.postNewData(updateUserInfoUrl, hashMap,
                BusinessType.UPDATE_USER_INFO);

    }

    /**
     * 人员密码修改
     */
    public int updatePassword(String updatePasswordUrl, String oldPassword,String id,String password) {
        int ret = 100;
        try {
            HashMap<String, String> requestMap = new HashMap<String, String>(3);
            requestMap.put("oldPassword", oldPassword);
            requestMap.put("id", id);
            requestMap.put("password",password);

            mHttpDriver.postNewData(updatePasswordUrl, requestMap,
                BusinessType.UPDATE_PASSWORD);
            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 100;
        }
        return ret;
    }
    /**
     * 查询城市信息
     */
    public int queryCity(String queryCityUrl, String code,String name,long pid,String position) {
        int ret = 100;
        try {
            if (queryCityUrl==null||queryCityUrl.isEmpty())
                return 1;
            if (code==null||code.isEmpty())
                return 1;

            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("code", code);
            requestMap.put("name", name);
            requestMap.put("pid",pid+"");
            requestMap.put("position","");
            String params = DataSerializer.getInstance().toJson(requestMap);
            mHttpDriver.postNewData(queryCityUrl, params,
                    BusinessType.QUERYCITY, position);
            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 100;
        }
        return ret;
    }

    public int modifyMyCity(String modifyMyCityUrl,String params){
        try {
            if (modifyMyCityUrl==null||modifyMyCityUrl.isEmpty())
                return 1;
            mHttpDriver.postNewData(modifyMyCityUrl,params,BusinessType.MODIFYCITY);
        }catch (Exception e) {
            e.printStackTrace();
            return 100;
        }
        return 0;
    }

    /**
     *  个人注册接口
     * @param personRegister
     */
    public int userRegister(String url,String personRegister) {
        int ret = 100;
        try {
            mHttpDriver.postNewData(url, personRegister,
                    BusinessType.USERREGISTER);
            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 100;
        }
        return ret;
    }
    /**
     *  获取人员消息
     */
    public int getMessage(String getMsgUrl,int currentPageNum,int currentPageSize,int type) {
        int ret = 100;
        try {
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("currentPageNum", String.valueOf(currentPageNum));
            requestMap.put("currentPageSize", String.valueOf(currentPageSize));
            requestMap.put("type",String.valueOf(type));
            if (type == 2) {
                mHttpDriver.postNewData(getMsgUrl, requestMap,
                        BusinessType.GETREMIND);
            } else {
                mHttpDriver.postNewData(getMsgUrl, requestMap,
                        BusinessType.GETNOTICE);
            }
            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 100;
        }
        return ret;
    }


    /**
     *  变更消息状态
     */
    public int updateMessage(String updateMsgStatusUrl,int id,int state) {
        int ret = 100;
        try {


            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("id", String.valueOf(id));
            requestMap.put("status", String.valueOf(state));
            mHttpDriver.postNewData(updateMsgStatusUrl, requestMap,
                    BusinessType.UPDATEMESSAGE);
            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 100;
        }
        return ret;
    }

    /**
     * 查询消息的状态
     */
    public int userUnRead(String url) {
        int ret = 100;
        try {
            HashMap<String, String> requestMap = new HashMap<String, String>(3);

            mHttpDriver.postNewData(url, requestMap,
                    BusinessType.USERUNREAD);
            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 100;
        }
        return ret;
    }

    /**
     *  找回密码
     */
    public int forgetPassword(String url,String phone,String yzm,String password) {
        int ret = 100;
        try {
            HashMap<String, String> requestMap = new HashMap<String, String>(3);
            requestMap.put("phone", phone);
            requestMap.put("yzm", yzm);
            requestMap.put("password",password);

            mHttpDriver.postNewData(url, requestMap,
                    BusinessType.FORGETPASSWORD);
            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 100;
        }
        return ret;
    }
}
