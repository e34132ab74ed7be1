/*
 * Serves as a lazily created singleton facade over the network services: each public method checks
 * a few arguments, builds a URL from a path and often the stored "token" preference, and hands the
 * call to NetService, CommonNetService or HomeNetService. All three services are initialised with
 * one shared NetDataHandler in the constructor. Several int-returning methods return -1 without a
 * request when their arguments fail a check; otherwise each returns the service's result as is.
 * File uploads report back through an UploadCallback after the response code and the parsed entity
 * list are checked.
 */
package cn.bratetra.hunan_peats.messaging;

import android.text.TextUtils;

import cn.bratetra.hunan_peats.entity.inputEntity.UserRegisterInputEntity;

import com.bratetra.mobile.android.lib.business.netservice.CommonNetService;
import com.bratetra.mobile.android.lib.business.netservice.HomeNetService;
import com.bratetra.mobile.android.lib.business.netservice.NetService;
import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.protocol.FileUploadEntity;
import com.bratetra.mobile.android.lib.common.filetrans.FileTransfer;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NewRespInfo;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.news.NewHttpFileUploadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetRepository {

    /**
     * volatile makes a thread that sees a non-null instance also see its fully built fields, which
     * the double-checked locking in getInstance depends on.
     */
    private static volatile NetRepository instance = null;
    private NetDataHandler listener;
    private NetService netService;
    private CommonNetService commonNetService;
    private HomeNetService homeNetService;
    private FileTransfer fileTransfer;
    /**
     * Each service is bound to its own base URL but to the same listener; the file transfer helper
     * gets the main base URL.
     */
    private NetRepository() {
        netService = new NetService();
        homeNetService = new HomeNetService();
        commonNetService = new CommonNetService();
        listener = new NetDataHandler();
        new HomeTextListener();
        netService.init(HttpURLPath.baseURL, listener);
        commonNetService.init(HttpURLPath.Loc_IP, listener);
        homeNetService.init(HttpURLPath.homeBaseURL, listener);
        fileTransfer = new FileTransfer();
        fileTransfer.setBaseUrl(HttpURLPath.baseURL);
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from building two instances.
     */
    public static NetRepository getInstance() {
        if (instance == null) {
            synchronized (NetRepository.class) {
                if (instance == null) {     //双重性检验锁
                    instance = new NetRepository();
                }
            }
        }
        return instance;
    }


    /**
     * A null or empty token returns -1 without a request.
     */
    public int checkToken(String token) {
        int result = -1;
        if (token == null || token.isEmpty()) {
            return result;
        }
        // The login token is appended after a fixed token query parameter.
        result = netService.checkToken(HttpURLPath.checkToken + "?token=123456&loginToken=" + token);
        // Both branches return the service value unchanged, 0 included.
        if (result != 0) {
            return result;
        }else {
            result = 0;
        }
        return result;
    }

    /**
     * 修改我的城市
     */
    public int modifyCity(String params) {
        int result = -1;
        if (params == null || params.isEmpty()) {
            return result;
        }
        // The stored token is appended to the path, and params is passed to the service as a
        // separate argument.
        result = netService.modifyMyCity(HttpURLPath.modifyCity + PrefsHelper.getDefault().getStringOrEmpty("token"), params);
        if (result != 0) {
            return result;
        }else {
            result = 0;
        }
        return result;
    }

    /*位置上报*/
    public void uploadPoint(String json) {
        // Null or empty JSON is dropped without a request; anything else goes to the common
        // service, whose base URL is Loc_IP.
        if(TextUtils.isEmpty(json)) return;
        commonNetService.upLoc("/common/v1/position/addpoints", json);
    }
    /*更新用户信息*/
    public void updateUserInfo(HashMap<String, String> params) {
        // No argument check here: params and the stored token go to the service as they are, and
        // nothing is returned.
        netService.updateUserInfo("/pestAppService/person/updateById?token=" + PrefsHelper.getDefault().getStringOrEmpty("token"), params);
    }

    /**
     * 获取首页数据
     */
    public int getHomeData(String channelId,String start,final String count,int tag) {
        // channelId must be non-empty. count may be empty but not null. start is passed
        // through unchecked.
        int result = -1;
        if (channelId == null || channelId.isEmpty()) {
            return result;
        }
        if (count == null) {
            return result;
        }
        result = homeNetService.getHomeData(HttpURLPath.GET_HOME_DATA, channelId,start,count,tag);
        if (result != 0) {
            return result;
        } else {
            result = 0;
        }
        return result;
    }
    /**
     * 获取验证码
     */
    public int getVerCode(String phone,String checkExist) {
        // Without a local check this method never produces the local -1; whatever the service
        // returns is passed back.
        int result = netService.getVerCode(HttpURLPath.GET_VERCODE, phone, checkExist);
        if (result != 0) {
            return result;
        }
        return result;
    }

    /**
     * 注册
     */
    public void register(UserRegisterInputEntity user){
        // The user object is serialized to JSON first; no result is returned to the caller.
        String userStr = DataSerializer.getInstance().toJson(user);
        netService.userRegister(HttpURLPath.USER_REGISTER, userStr);
    }

    /**
     * 登录
     */
    public int login(String account, String verCode) {
        int result = -1;
        // account must be non-empty, but an empty verCode is still sent; only a null verCode is
        // rejected.
        if (account == null || account.isEmpty() || verCode == null) {
            return result;
        }

        result = netService.login(HttpURLPath.LOGIN, account, verCode);
        if (result != 0) {
            return result;
        }else {
            result = 0;
        }
        return result;
    }

    /**
     * 忘记密码
     */
    public void forgetPassword(String phone, String verCode, String password) {
        // Forwards all three values without checking them.
        netService.forgetPassword(HttpURLPath.FORGET_PASSWORD, phone, verCode,password);
    }

    /**
     * 获取我的信息
     */
    public int getMyInformation(String county) {
        int result = -1;
        if (county == null || county.isEmpty()) {
            return result;
        }
        // Sends both the caller's county and the stored preference token.
        result = netService.getMyInformation(HttpURLPath.getMyInformation, county,PrefsHelper.getDefault().getStringOrEmpty("token"));
        if (result != 0) {
            return result;
        }else {
            result = 0;
        }
        return result;
    }

    /**
     * 查询未读消息数量
     */
    public int getUnreadCount() {
        // The starting -1 is always replaced, because this method has no argument check.
        int result = -1;
        String token = PrefsHelper.getDefault().getStringOrEmpty("token");
        result = netService.userUnRead(HttpURLPath.USER_UNREAD +token);
        if (result != 0) {
            return result;
        }else {
            result = 0;
        }
        return result;
    }

    /**
     * 获取消息
     */
    public int getMessage(int pageNum,int pageSize,int type) {
        int result = -1;
        String token = PrefsHelper.getDefault().getStringOrEmpty("token");
        // Paging values and type are forwarded unchecked, with the stored token on the URL.
        result = netService.getMessage(HttpURLPath.GET_MESSAGE +token,pageNum,pageSize,type);
        if (result != 0) {
            return result;
        }else {
            result = 0;
        }
        return result;
    }

    /**
     * 更改密码
     */
    public void updatePassword(String oldPassword,String userId,String newPassword) {

        netService.updatePassword(HttpURLPath.UPDATE_PASSWORD +PrefsHelper.getDefault().getStringOrEmpty("token"),oldPassword,userId,newPassword);

    }

    /**
     * 更新阅读状态
     */
    public int updateMessage(int id,int read) {
        int result = -1;
        String token = PrefsHelper.getDefault().getStringOrEmpty("token");
        // id and read are forwarded unchecked, so the service sees whatever values the caller
        // gives.
        result = netService.updateMessage(HttpURLPath.UPDATE_MESSAGE + token,id,read);
        if (result != 0) {
            return result;
        }else {
            result = 0;
        }
        return result;
    }

    public int queryCity(String code,String name,long pid,String tag) {
        int result = -1;
        // The URL suffix is a fixed literal rather than the stored token; the other arguments are
        // forwarded unchecked.
        result = netService.queryCity(HttpURLPath.queryCity + "123456",code,name,pid,tag);
        if (result != 0) {
            return result;
        } else {
            result = 0;
        }
        return result;
    }

    public interface UploadCallback{
        void onUploadFailed(String text);
        void onUploadSuccess(String text, List<FileUploadEntity> list);
    }
    /**
     * An empty path returns with neither callback called; otherwise the single path is wrapped in
     * a list and sent to UPLOAD_FILE.
     */
    public void uploadFile(final String filePath , final UploadCallback callback) {
        if (TextUtils.isEmpty(filePath)) return;
        ArrayList<String> mPaths = new ArrayList<>();
        mPaths.add(filePath);
        uploadFiles(HttpURLPath.UPLOAD_FILE,mPaths,callback);
    }
    public void uploadFiles(String urlPath, List<String> filePathList, final UploadCallback callback) {
        // The stored token is concatenated directly onto urlPath before the upload starts.
        netService.uploadFiles(urlPath + PrefsHelper.getDefault().getStringOrEmpty("token"), filePathList, new NewHttpFileUploadListener() {
            // Start, progress and completion events are ignored; only failure and success reach
            // the callback.
            @Override
            public void onFileUploadStart(String url, Object inParam) {
            }

            @Override
            public void onProgress(long bytesRead, long contentLength) {

            }

            @Override
            public void onFileUploadCompleted(String url, Object inParam) {
            }

            @Override
            public void onFileUploadFailed(String url, Object inParam, NetDriverException netDriverException) {
                // The callback gets the URL, not the exception.
                callback.onUploadFailed(url);
            }

            @Override
            public void onFileUploadSuccess(String url, Object inParam, NewRespInfo newRespInfo) {
                String str = "" + newRespInfo.data;
                // Only HTTP_SUCCESS_CODE counts as success; any other code is reported as a
                // failure with the URL.
                if (newRespInfo.code == HttpURLPath.HTTP_SUCCESS_CODE) {
                    // The generic data object is turned back into JSON and parsed as a list of
                    // FileUploadEntity.
                    String rawData = DataSerializer.getInstance().toJson(newRespInfo.data);
                    // An empty JSON string ends the handler with neither callback called.
                    if (!TextUtils.isEmpty(rawData)) {
                        List<FileUploadEntity> list = DataSerializer.getInstance().parseList(rawData, FileUploadEntity.class);
                        // A null or empty list is a failure, e.g. a success code whose data parses
                        // to an empty list calls onUploadFailed.
                        if (list != null && list.size() > 0){
                            callback.onUploadSuccess("" + newRespInfo.code,list);
                        }else{
                            callback.onUploadFailed(url);
                        }
                    }
                } else {
                    callback.onUploadFailed(url);
                }
            }
        });
    }
}
