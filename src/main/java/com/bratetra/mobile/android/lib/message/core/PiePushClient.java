/*
 * Keeps one process-wide push client that reads server settings from the app manifest, registers a
 * receiver for push and connectivity broadcasts, and hands connection work to ServiceInterface on
 * TaskRunner threads. init must run first, because every public instance method except init,
 * isNumeric and parseHostGetIPAddress calls checkInit and throws IllegalStateException without it.
 * Settings live in the shared PushConfig. login validates them, stores the user and starts the
 * connection, while the send methods serialize a PiePushMessage for the native ImJNI layer and
 * return its status code.
 */
package com.bratetra.mobile.android.lib.message.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.bratetra.mobile.android.lib.common.utils.thread.SafeRunnable;
import com.bratetra.mobile.android.lib.common.utils.thread.TaskRunner;
import com.bratetra.mobile.android.lib.message.core.push.entity.PiePushMessage;
import com.bratetra.mobile.android.lib.message.core.push.service.PiePushReceiver;
import com.bratetra.mobile.android.lib.message.core.push.service.ServiceInterface;
import com.bratetra.mobile.android.lib.message.core.push.types.SendStatus;
import com.bratetra.mobile.android.lib.message.core.push.util.MsgConvertUtil;
import com.bratetra.mobile.android.lib.message.core.push.util.PushConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

import pie.push.util.ImJNI;
import pie.push.util.ImJNIMgr;

public class PiePushClient {
    /**
     * 系统消息广播
     */
    public static final String ACTION_MESSAGE_RECEIVED = "pie.push.action.ACTION_MESSAGE_RECEIVED";
    /**
     * These broadcast names differ from the pie.im.intent actions that registerReceiver listens
     * for.
     */
    public static final String ACTION_CONNECTION_STATUS = "pie.push.action.ACTION_CONNECTION_STATUS";
    public static final String ACTION_USER_LOGOUT = "pie.push.action.ACTION_USER_LOGOUT";
    public static final String EXTRA_PIE_MESSAGE = "pie_message";
    public static final String EXTRA_CONNECTION_CHANGED = "connection_changed";

    public static final String ACTION_LOCATION_RECEIVED = "pie.push.action.ACTION_LOCATION_RECEIVED";
    public static final String EXTRA_SUBSCRIBE_LOCATION = "subscribe_location";

    private PushConfig mConfig;

    /**
     * Set once by init; null means not initialized, which both checkInit and init test.
     */
    private Context mContext = null;

    private void checkInit() {
        if (null == mContext) {
            throw new IllegalStateException("Please first call PiePushClient.init().");
        }
    }

    public static PiePushClient get() {
        return PiePushClientHolder.INSTANCE;
    }

    private String getInetAddress(String url) {
        // 根据域名解析出ip地址，解析失败时返回原值。
        String hostAddress = url;
        try {
            hostAddress = InetAddress.getByName(url).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return hostAddress;
    }

    /**
     * Returns 0 when the key is missing or no context or meta-data is available, and initConfig
     * treats 0 as not configured.
     */
    private int getIntMetaDataValue(String strKey) {
        Bundle bundle;
        int value = 0;
        if (null != mContext && null != (bundle = getMetaDataBundle())) {
            value = bundle.getInt(strKey);
        }
        return value;
    }

    /**
     * Fills in the configured app id, the logged-in user as sender and the current time in
     * milliseconds; callers add the recipient, content and type.
     */
    private PiePushMessage getMessage() {
        PiePushMessage message = new PiePushMessage();
        message.setAppId(mConfig.getAppId());
        message.setFrom(mConfig.getUserId());
        message.setTime(System.currentTimeMillis());
        return message;
    }

    private Bundle getMetaDataBundle() {
        ApplicationInfo appInfo = null;
        if (null != mContext) {
            try {
                appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return appInfo.metaData;
        }
        return null;
    }

    private String getStringMetaDataValue(String strKey) {
        Bundle bundle;
        String value = null;
        if (null != mContext && null != (bundle = getMetaDataBundle())) {
            value = bundle.getString(strKey);
        }
        return value;
    }

    /**
     * Copies manifest values into PushConfig, skipping zero, negative or empty ones so the
     * existing settings stay. A host name in META_PUSH_IP goes through setPushIP and is resolved
     * in the background.
     */
    private void initConfig() {
        int appId = getIntMetaDataValue("META_APPID");
        String pushIP = getStringMetaDataValue("META_PUSH_IP");
        int pushPort = getIntMetaDataValue("META_PUSH_PORT");
        // Exceptions from the setters are printed rather than thrown, so init still goes on to
        // register the receiver.
        try {
            if (appId > 0) setAppId(appId);
            if (!TextUtils.isEmpty(pushIP)) setPushIP(pushIP);
            if (pushPort > 0) setPushPort(pushPort);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean isDomainName(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String[] parts = url.split("\\.");
        return (0 < parts.length && !isNumeric(parts[0]));
    }

    /**
     * Accepts only broadcasts that carry this package name as a category. A new PiePushReceiver is
     * registered on each call, and the early return in init keeps this to one registration.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_USER_PRESENT);   //解锁
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("pie.im.intent.ACTION_MESSAGE_RECEIVED");
        filter.addAction("pie.im.intent.ACTION_CONNECTION_STATUS");
        filter.addCategory(mContext.getPackageName());

        // From Android 13 a runtime receiver must state whether it is exported; registering it as
        // not exported limits it to this app's broadcasts and system ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(new PiePushReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(new PiePushReceiver(), filter);
        }
    }
    /*******************************************外部接口方法*****************************************************/

    /**
     * 获取appId
     */
    public long getAppId() {
        checkInit();
        return mConfig.getAppId();
    }

    /**
     * 获取最后一条同步的推送消息ID
     *
     * @return 消息ID
     */
    public long getLastMsgId() {
        checkInit();
        return ImJNIMgr.getInstance().getLastMsgId(mContext);
    }

    /**
     * 获取PushIP
     */
    public String getPushIP() {
        checkInit();
        return mConfig.getPushIP();
    }

    /**
     * 获取PushPort
     */
    public int getPushPort() {
        checkInit();
        return mConfig.getPushPort();
    }

    /**
     * 获取userId
     */
    public long getUserId() {
        checkInit();
        return mConfig.getUserId();
    }

    /**
     * 初始化
     */
    public PiePushClient init(Context context) {
        // A second call returns at once, so a later context is ignored and no second receiver is
        // registered.
        if (null != mContext) {
            return this;
        }
        // The application context is kept so that a passed-in Activity is not held by the
        // singleton.
        mContext = context.getApplicationContext();
        mConfig = PushConfig.get();
        // initConfig has to follow the assignment of mContext, because its setters call checkInit
        // and the meta-data lookup needs the context.
        initConfig();
        registerReceiver();
        mConfig.setUserlogout(true);
        return this;
    }

    /**
     * 判断字符串是否是数字
     */
    public boolean isNumeric(String str) {
        // The empty string also matches, since * allows zero digits, so an empty first label in
        // isDomainName counts as numeric.
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    /**
     * 用户登录
     *
     * @param userId userId
     */
    public PiePushClient login(long userId) {
        checkInit();
        // All checks run before any state changes, so a rejected login leaves PushConfig as it
        // was.
        if (userId <= 0) {
            throw new IllegalStateException("UserId can not is " + userId);
        }
        if (TextUtils.isEmpty(mConfig.getPushIP())) {
            throw new RuntimeException("请在AndroidManifest中配置META_PUSH_IP");
        }
        if (mConfig.getPushPort() <= 0) {
            throw new RuntimeException("请在AndroidManifest中配置META_PUSH_PORT");
        }
        if (mConfig.getAppId() <= 0) {
            throw new RuntimeException("请在AndroidManifest中配置META_APPID");
        }
        // The password is built from a fixed prefix and the app id, so it changes only when the
        // app id does.
        String pwd = "bd_agent_" + mConfig.getAppId();
        mConfig.setUserId(userId);
        mConfig.setPwd(pwd);
        mConfig.setUserkicked(false);
        mConfig.setUserlogout(false);
        // login returns before the connection starts, and the task reads PushConfig only when it
        // runs, so a setter called in between changes what it uses.
        TaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                ServiceInterface.init(mContext, mConfig.getPushIP(), mConfig.getPushPort(), mConfig.getUserId(), (int) mConfig.getAppId(), mConfig.getPwd());
            }
        });
        return this;
    }

    /**
     * 将域名解析成IP地址
     *
     * @param domain domain
     * @return IPAdrr
     */
    public String[] parseHostGetIPAddress(String domain) {
        // Returns each address the name resolves to as text, or null when the lookup fails; a
        // literal IP comes back as a one-element array without a network query.
        String[] arrIp = null;
        try {
            InetAddress[] arrAddress = InetAddress.getAllByName(domain);
            if (arrAddress != null && arrAddress.length > 0) {

                arrIp = new String[arrAddress.length];
                for (int i = 0; i < arrAddress.length; i++) {
                    arrIp[i] = arrAddress[i].getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return arrIp;
    }

    /**
     * 恢复即时通讯
     */
    public void resumePushIM() {
        checkInit();
        TaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                ServiceInterface.resume(mContext);
            }
        });
    }

    /**
     * 发送群组信息
     *
     * @param groupId groupId
     * @param content content
     */
    public int sendGourpMessage(long groupId, String content) {
        checkInit();
        // Identical to sendSingleMessage except that the recipient is a group id and the type is
        // TYPE_GROUP.
        PiePushMessage message = getMessage();
        message.setTo(groupId);
        message.setContent(content);
        message.setType(PiePushMessage.TYPE_GROUP);
        // Starting from the exception status means any exception in serialization or the native
        // send returns SEND_MSGEXCEPTION; otherwise the native return code is passed back.
        int ret = SendStatus.SEND_MSGEXCEPTION;
        try {
            ret = ImJNI.Send(MsgConvertUtil.msg2ByteArray(message));
        } catch (Exception ex) {
            ret = SendStatus.SEND_MSGEXCEPTION;
        }
        return ret;
    }

    /**
     * 发送单人信息
     *
     * @param userId  接收人ID
     * @param content 内容
     */
    public int sendSingleMessage(long userId, String content) {
        checkInit();
        PiePushMessage message = getMessage();
        message.setTo(userId);
        message.setContent(content);
        message.setType(PiePushMessage.TYPE_SINGLE);
        int ret = SendStatus.SEND_MSGEXCEPTION;
        try {
            ret = ImJNI.Send(MsgConvertUtil.msg2ByteArray(message));
        } catch (Exception ex) {
            ret = SendStatus.SEND_MSGEXCEPTION;
        }
        return ret;
    }

    /**
     * 设置appId
     *
     * @param id id，默认10
     */
    public PiePushClient setAppId(long id) {
        checkInit();
        // Zero or negative ids fall back to 10, so setAppId(-3) stores 10.
        if (id <= 0)
            id = 10;
        mConfig.setAppId(id);
        return this;
    }

    /**
     * 设置消息接收服务器IP
     *
     * @param ip ip，text=10.1.100.84
     */
    public PiePushClient setPushIP(String ip) {
        checkInit();
        if (TextUtils.isEmpty(ip)) {
            ip = "10.1.100.84";
        }
        // For a host name the name itself is stored at once, and the callback below replaces it
        // with the looked-up IP only if no later call has set another address. When the lookup
        // fails, getInetAddress hands back the name itself and that is stored.
        if (isDomainName(ip)) {// 判断是IP还是域名，如果是域名则转换成IP地址
            final String finalIp = ip;
            mConfig.setPushIP(ip);
            // The lookup runs on an io thread and the result is applied on the main thread; the
            // subscription is not kept, so nothing can cancel it.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    String ip = getInetAddress(finalIp);
                    // An empty result emits nothing, so the stored host name stays.
                    if (!TextUtils.isEmpty(ip)) {
                        emitter.onNext(ip);
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    if (finalIp.equals(mConfig.getPushIP())) mConfig.setPushIP(s);
                }
            });
        } else {
            mConfig.setPushIP(ip);
        }
        return this;
    }

    /**
     * 设置消息接收服务器Port
     *
     * @param port port,text=9088
     */
    public PiePushClient setPushPort(int port) {
        checkInit();
        // Zero or negative ports fall back to 9088, so setPushPort(0) stores 9088.
        if (port <= 0)
            port = 9088;
        mConfig.setPushPort(port);
        return this;
    }

    /**
     * 停止推送即时通讯
     */
    public void stopPushIM() {
        // Unlike stopService, which passes the context to stopImService, this calls
        // ServiceInterface.stop with no context; both return before the stop happens.
        checkInit();
        TaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                ServiceInterface.stop();
            }
        });
    }

    /**
     * 停止推送服务
     */
    public void stopService() {
        checkInit();
        TaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                ServiceInterface.stopImService(mContext);
            }
        });
    }


    private PiePushClient() {
    }

    /**
     * The nested holder creates the instance when get() first touches it, and class initialization
     * runs that creation only once, even when calls come in at the same time.
     */
    private static class PiePushClientHolder {
        private final static PiePushClient INSTANCE = new PiePushClient();
    }
}
