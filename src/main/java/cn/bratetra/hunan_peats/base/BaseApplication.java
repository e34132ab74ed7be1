/*
 * Holds application-wide setup and shared registries. onCreate initialises sharing, preferences,
 * network and push broadcast receivers, the image loader, the database, the update checker and the
 * push client. It then ends the process if the integrity check fails or a debugger is attached.
 * activityMap is the static registry, keyed by class name, that BaseActivity fills and empties and
 * that finishAllActivities walks. MultiDex is installed in attachBaseContext, before onCreate
 * runs.
 */
package cn.bratetra.hunan_peats.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.multidex.MultiDex;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.receiver.CustomMsgReceiver;
import cn.bratetra.hunan_peats.receiver.NetWorkChangReceiver;
import cn.bratetra.hunan_peats.utils.GlideImageLoader;
import cn.bratetra.hunan_peats.utils.UtilsTrack;
import cn.bratetra.pieuilibs.share.ShareHelper;

import com.amap.api.location.AMapLocation;
import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.common.appstore.AppStoreUpdater;
import com.bratetra.mobile.android.lib.common.appstore.d.ServerConfig;
import com.bratetra.mobile.android.lib.common.campo.util.CampoSP;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.bratetra.mobile.android.lib.message.core.PiePushClient;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application {

    /**
     * Set in onCreate to the Application object the system created, and null before that point.
     */
    private static BaseApplication instance;

    public List<Activity> activities = new ArrayList<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static BaseApplication sharedInstance;
    /**
     * Static and keyed by Activity simple class name, so it holds at most one activity per class.
     */
    public static Map<String, Activity> activityMap = new HashMap<>();

    public static void removeActivity(Activity mActivity) {
        // A null activity is ignored and nothing is removed.
        if (mActivity == null) {
            return;
        }
        String className = mActivity.getClass().getSimpleName();
        String msg = "removeActivity--->" + className;
        // Removal is by class name, so whatever entry has that name goes, even one holding another
        // instance of the same class.
        activityMap.remove(className);
    }



    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Built with new on the first call and cached afterwards; onCreate never assigns it.
     */
    public static BaseApplication getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new BaseApplication();
        }
        return sharedInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 分包须在任何其他类加载之前装入
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //init WX
        ShareHelper.getInstance(this).init("YOUR_WECHAT_APP_ID", "", "");

        //set application
        instance = this;
        //初始化偏好设置
        initCampo();
        PrefsHelper.init(this);

        registerNetworkReceiver();
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());


        FlowManager.init(this);

        //版本更新
        AppStoreUpdater.getInstance().setConfig(new ServerConfig(HttpURLPath.SID, HttpURLPath.appStoreBaseUrl, R.mipmap.logo));
        //推送
        PiePushClient.get().init(this);
        // The push address, port and app id come from HttpURLPath constants and are set on the
        // same client after init.
        PiePushClient.get().setPushIP(HttpURLPath.PUSH_IP)
                .setPushPort(HttpURLPath.PUSH_PORT)
                .setAppId(HttpURLPath.APP_ID);

        registerPushReceiver();

        /*

         * 防止Apk被非法篡改

         */

        boolean ownApp = UtilsTrack.isOwnApp();
        String ownText = "isownapp:" + ownApp;

        // The process is ended at once when the check returns false, after all the setup above has
        // already run.
        if (!ownApp) {
            Process.killProcess(Process.myPid());
        }

        /*
         * 防调试
         */
        boolean debug = Debug.isDebuggerConnected();
        String debugText = "isDebug:" + debug;

        // An attached debugger is checked once, at start-up only, and also ends the process.
        if (debug) {
            Process.killProcess(Process.myPid());
        }


    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Each activity in the list is finished before the hard exit; this class itself adds
        // nothing to the list.
        for (Activity activity : activities) {
            activity.finish();
        }
        System.exit(0);  //正常退出App
    }

    private void initCampo() {
        CampoSP.init(this);
    }

    public void onNetworkState(boolean isOn) {
    }

    private void registerNetworkReceiver() {
        NetWorkChangReceiver netDataChangeReceiver = new NetWorkChangReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens for the system connectivity-change broadcast.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netDataChangeReceiver, filter);
    }

    private void registerPushReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pie.push.action.ACTION_MESSAGE_RECEIVED");
        intentFilter.addAction("pie.push.action.ACTION_CONNECTION_STATUS");
        intentFilter.addAction("pie.push.action.ACTION_USER_LOGOUT");
        intentFilter.addAction("pie.push.action.ACTION_LOCATION_RECEIVED");
        // The category limits delivery to intents tagged with this app's package name, and all
        // four actions go to one CustomMsgReceiver.
        intentFilter.addCategory(this.getPackageName());
        CustomMsgReceiver customMsgReceiver = new CustomMsgReceiver();
        registerReceiver(customMsgReceiver, intentFilter);
    }

    public static void finishAllActivities() {
        // Finishes every activity in the map but leaves the entries in place; each BaseActivity
        // removes its own entry later, in onDestroy.
        if (!activityMap.isEmpty()) {
            Collection<Activity> values = activityMap.values();
            for (Activity act : values) {
                String remove_activity = act.getClass().getSimpleName();
                String msg = "removeActivity--->" + remove_activity;
                act.finish();
            }
        }
    }

    public void onLocation(AMapLocation location) {

    }
}
