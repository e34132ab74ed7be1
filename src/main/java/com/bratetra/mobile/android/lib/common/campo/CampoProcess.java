/*
 * Keeps per-module H5 resources under BasePath up to date through one process-wide instance, which
 * getCampoProcess(Context) must create first because the constructor sets BasePath and the HTTP
 * drivers. setResouceFromAssetstoData unpacks the bundled module-version zips from the Campo asset
 * folder on batched background tasks and posts CopyFileEndEvent when it is done. getH5ResConfig
 * reports each module's current version to the configuration gateway. onHttpGatewapSuccess
 * compares the reply and calls downFile for each changed module, and its download listener checks
 * the MD5, unzips the package and saves the new version. The event bus methods wrap the default
 * EventBus.
 */
package com.bratetra.mobile.android.lib.common.campo;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.bratetra.mobile.android.lib.common.campo.event.CopyFileEndEvent;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.GetH5ResObject;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.GetH5ResRsp;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.HybirtInfo;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.IncrePackageInfo;
import com.bratetra.mobile.android.lib.common.campo.resources.ResourceManager;
import com.bratetra.mobile.android.lib.common.campo.util.CampoSP;
import com.bratetra.mobile.android.lib.common.campo.util.Constants;
import com.bratetra.mobile.android.lib.common.campo.webview.plugin.ToNativePagePlugin;
import com.bratetra.mobile.android.lib.common.filetrans.FileTransfer;
import com.bratetra.mobile.android.lib.common.filetrans.download.DownloadTask;
import com.bratetra.mobile.android.lib.common.filetrans.listener.DownloadListener;
import com.bratetra.mobile.android.lib.common.utils.ServerSetting;
import com.bratetra.mobile.android.lib.common.utils.log.Logger;
import com.bratetra.mobile.android.lib.common.utils.thread.TaskRunner;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpConfig;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpDriver;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.GatewayRespInfo;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.gateway.HttpGatewayListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okio.BufferedSource;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;

public class CampoProcess implements HttpGatewayListener {
    /**
     * Number of asset files that each background copy task handles in setResouceFromAssetstoData.
     */
    public static final int LOOP_SIZE = 10;

    /**
     * Set only by getCampoProcess(Context); getCampoProcess() returns null before that call.
     */
    private static CampoProcess sCampoProcess = null;

    private EventBus mEventBus = null;

    private ToNativePagePlugin.NativePagesCallback mGetPagesCallback = null;

    /**
     * Created in the constructor and handed out by getHttpDriver; resource version checks use
     * mResHttpDriver instead.
     */
    private HttpDriver mHttpDriver = null;

    private HttpDriver mResHttpDriver = null;

    // 文件更新
    public static String DOWN_BASEURL = ServerSetting.address("http://192.168.31.146:1234/");

    /**
     * Shared by all downFile calls, with its base URL set from DOWN_BASEURL in the constructor.
     */
    private FileTransfer mFTService = null;

    private Context mContext = null;

    public static String CONFIG_URL = ServerSetting.address("http://203.0.113.10:8090/configuration/");

    /**
     * The constructor replaces this default. It must end with a separator because paths are built
     * by plain concatenation, for example BasePath + fileName.
     */
    public static String BasePath = "/mnt/sdcard/campo/";

    /**
     * 文件拷贝至指定目录
     * 
     * @param dirName
     * @param fileName
     * @throws IOException
     */

    private void copyFiles(String dirName, String fileName) throws IOException {

        // Only zips named module-version.zip are handled. Example: home-1.2.zip gives sub
        // home-1.2, which splits into module home and version 1.2; a name without a dash is
        // skipped, and when there are more dashes only the first two parts are used.
        if (fileName.endsWith(".zip")) {
            String sub = fileName.substring(0, fileName.lastIndexOf("."));
            String[] infos = sub.split("-");
            if (infos.length < 2) {
                // 格式不对，不处理
                return;
            }

            String module = infos[0];
            String verstring = infos[1];

            CampoClient client = getCampoClient(module);


            ResourceManager resourceManager = client.getResourceManager();


            // This path points into the asset folder; after copyRes2SDCard the zip is unzipped
            // from BasePath + fileName into BasePath and then cleared.
            String pathName = String.format("%s%s%s", dirName, File.separator, fileName);
            resourceManager.copyRes2SDCard(mContext, pathName, BasePath);

            resourceManager.unZip(String.format("%s%s", BasePath, fileName), BasePath);
            resourceManager.clearRes(String.format("%s%s", BasePath, fileName));

            // Setting both versions and saving the version to CampoSP makes findClient calls in a
            // later process start from this bundled version.
            resourceManager.setVersion(verstring);
            resourceManager.setLastVersion(verstring);
            CampoSP.get().saveCampoZipVersion(module, verstring);

        }

    }

    /**
     * 判断路径是否位于资源目录之内
     * 
     * @param path
     * @return
     * @throws IOException
     */
    private static boolean isInsideBasePath(String path) throws IOException {
        // Canonical paths resolve .. segments and symlinks before the check. The separator suffix
        // stops a sibling such as /x/campo2 from passing as inside /x/campo.
        String base = new File(BasePath).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * 获取Campo客户端
     * 
     * @param moduleID
     * @return
     */
    private CampoClient getCampoClient(String moduleID) {
        return CampoManager.findClient(moduleID);
    }

    /**
     * 拷贝插件到指定目录下
     * 
     * @param resourceManager
     */
    private void CopyPlugins(ResourceManager resourceManager) {
        // The plugin zip is copied only when it is not already present at BasePath.
        String pathName = String.format("%s%s", BasePath, "CordovaPlugins.zip");
        File file = new File(pathName);
        if (!file.exists()) {
            resourceManager.copyRes2SDCard(mContext, "CordovaPlugins.zip", BasePath);
        }

    }

    /**
     * 单例模式
     * 
     * @param context
     */
    private CampoProcess(Context context) {
        // The application context is kept so the singleton does not hold on to a caller's
        // Activity.
        mContext = context.getApplicationContext();

        mHttpDriver = new HttpDriver();

        mFTService = new FileTransfer();
        mFTService.setBaseUrl(DOWN_BASEURL);
        // This replaces the static BasePath, so any path built from it before the first
        // construction uses the default. From Android 8.0 on it sits under the app's external
        // Documents files dir, and below that under the internal files dir.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BasePath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/campo/";
        } else {
            // 页面资源放在应用私有目录，其他应用改不了
            BasePath = mContext.getFilesDir().getAbsolutePath() + "/campo/";
        }
        // 资源更新
        mResHttpDriver = new HttpDriver();
        // This instance is the gateway listener, so replies to getH5ResConfig come back to
        // onHttpGatewapSuccess and onHttpGatewapFailed.
        mResHttpDriver.init(new HttpConfig(), CONFIG_URL);
        mResHttpDriver.setGatewayListener(this);
    }

    /**
     * 返回已创建的单例
     * 
     * @return
     */
    public static CampoProcess getCampoProcess() {
        return sCampoProcess;
    }

    /**
     * 单例模式
     * 
     * @param context
     * @return
     */
    public static CampoProcess getCampoProcess(Context context) {
        // The first call creates the instance from its context; later calls ignore the argument.
        if (sCampoProcess == null) {
            sCampoProcess = new CampoProcess(context);

        }
        return sCampoProcess;
    }

    /**
     * 设置服务器地址
     */
    public static void setConfigUrl(String url) {
        // An existing driver gets the new URL through init; before the instance exists, the
        // constructor reads it.
        CONFIG_URL = url;
        if (sCampoProcess != null) {
            sCampoProcess.mResHttpDriver.init(new HttpConfig(), CONFIG_URL);
        }

    }

    /**
     * Picks a package for one module. An entry whose ver equals the local version is the
     * increment, an entry whose ver equals newest is the full package, and the increment wins.
     * Example: local 1.0, newest 1.2 and entries 1.0 and 1.2 select the 1.0 entry's URL and MD5.
     * If neither matches, nothing is downloaded.
     */
    public void downFile(final HybirtInfo hybirtInfo, String localCurrentver, String newest) {
        // 获取升级的版本和差异版本的下载地址
        final ResourceManager resourceManager = CampoManager.findClient(hybirtInfo.getMoudleID()).getResourceManager();
        String downloadUrl = null;
        String totalUrl = null;
        String incrementUrl = null;
        String totalMd5 = null;
        String incrementMd5 = null;
        for (IncrePackageInfo ipi : hybirtInfo.getIncrePackageInfo()) {
            if (ipi.getVer().equals(localCurrentver)) {
                incrementUrl = ipi.getDownloadUrl();
                incrementMd5 = ipi.getMd5();
            }

            if (ipi.getVer().equals(newest)) {
                totalUrl = ipi.getDownloadUrl();
                totalMd5 = ipi.getMd5();
            }

        }

        String downloadMd5 = null;
        if (!TextUtils.isEmpty(incrementUrl)) {
            downloadUrl = incrementUrl;
            downloadMd5 = incrementMd5;
        } else if (!TextUtils.isEmpty(totalUrl)) {
            downloadUrl = totalUrl;
            downloadMd5 = totalMd5;
        }
        final String finalIncrementUrl = incrementUrl;
        final String finalMd5 = downloadMd5;
        // setListener replaces the FileTransfer's listener, so finished downloads are handled with
        // the module, versions and MD5 captured by the latest downFile call.
        mFTService.setListener(new DownloadListener() {



            @Override
            public void onFDFinish(DownloadTask task) {
                if (task == null) {
                    return;
                }

                try {
                    String pathName = String.format("%s%s", BasePath, task.fileName);
                    String unzipDir = BasePath;
                    // 包的 MD5 与服务端给的不符时不解压
                    BufferedSource zipSource = Okio.buffer(Okio.source(new File(pathName)));
                    String md5 = zipSource.readByteString().md5().hex();
                    zipSource.close();
                    if (!md5.equalsIgnoreCase(finalMd5)) {
                        Logger.logField("包校验失败 pathName:%s", new Object[]{pathName});
                        return;
                    }
                    // For an increment, the old and new version directories go to listFileInDir
                    // first, and only then is the zip unpacked into BasePath.
                    if (!TextUtils.isEmpty(finalIncrementUrl)) {
                        // 替换文件
                        String fromPath = null;
                        String toPath = null;


                        // Both paths take the form BasePath/module/version/ and are built from
                        // server data; the check below rejects any that resolve outside BasePath.
                        fromPath = String.format("%s%s%s%s%s", BasePath, hybirtInfo.getMoudleID(), File.separator, localCurrentver, File.separator);
                        toPath = String.format("%s%s%s%s%s", BasePath, hybirtInfo.getMoudleID(), File.separator, hybirtInfo.getWebappVer(), File.separator);
                        if (!isInsideBasePath(fromPath) || !isInsideBasePath(toPath)) {
                            Logger.logField("路径不在资源目录内 fromPath:%s ===toPath:%s", new Object[]{fromPath, toPath});
                            return;
                        }
                        Logger.logField("fromPath:%s ===toPath:%s", new Object[]{fromPath, toPath});
                        File dirFiles = new File(fromPath);
                        resourceManager.listFileInDir(dirFiles, fromPath, toPath);


                        resourceManager.unZip(pathName, unzipDir);

                    } else {
                        // 替换文件夹

                        resourceManager.unZip(pathName, unzipDir);

                        Logger.logField("pathName:%s,BasePath:%s", new Object[]{pathName, BasePath});
                    }

                    // Reached only when unzipping did not throw; any exception is logged and
                    // leaves the stored version as it was.
                    resourceManager.setVersion(hybirtInfo.getWebappVer());
                    // 保存版本信息
                    CampoSP.get().saveCampoZipVersion(hybirtInfo.getMoudleID(), hybirtInfo.getWebappVer());
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            // Download errors and progress are ignored, and only onFDFinish changes the version,
            // so a failed download leaves the module on its current version.
            @Override
            public void onFDError(DownloadTask task, NetDriverException e) {

            }

            @Override
            public void onFDProgress(long cur, long total) {

            }

            public void onFDSuccess(DownloadTask task) {

            }


        });
        Logger.logField("incrementUrl:%s ===totalUrl:%s ====downloadUrl:%s", new Object[]{incrementUrl, totalUrl, downloadUrl});
        // The download starts only when downFile matched a package, and the file is saved under
        // BasePath.
        if (!TextUtils.isEmpty(downloadUrl)) {
            mFTService.download(downloadUrl, BasePath, "", 5120);
        }

    }

    public EventBus getEventbus() {


        // Always the default EventBus; post, register and unregister use the same bus.
        return EventBus.getDefault();
    }

    /**
     * @return the getPagesCallback
     */
    public ToNativePagePlugin.NativePagesCallback getGetPagesCallback() {
        return mGetPagesCallback;
    }

    /**
     * Every id in the list must be non-empty, since findClient returns null for an empty id.
     */
    public void getH5ResConfig(ArrayList<String> campoList) {

        GetH5ResObject object = new GetH5ResObject();
        for (String moduleId : campoList) {
            GetH5ResObject.ResInfo resinfo = new GetH5ResObject.ResInfo();
            resinfo.setModuleId(moduleId);
            ResourceManager resourceManager = CampoManager.findClient(moduleId).getResourceManager();
            // 清理插件数据
            resourceManager.clearResFromData(moduleId);

            // The version sent here is the one that onHttpGatewapSuccess compares with the server
            // reply.
            resinfo.setWebappVer(resourceManager.getVersion());
            object.modules.add(resinfo);
        }

        // The request object is passed again as the last argument; onHttpGatewapSuccess casts its
        // userData back to GetH5ResObject to read the versions that were sent.
        mResHttpDriver.postGatewayData("get?api=getH5Res", object, null, Constants.CONFIG_TYPE, object);

    }

    public HttpDriver getHttpDriver() {
        return mHttpDriver;
    }

    @Override
    public void onHttpGatewapFailed(int httpCode, Object userData, NetDriverException e) {
        // Failures are only logged, and no retry is made here.
        Logger.logField("异常了:%s ", new Object[]{e.message});
    }

    @Override
    public void onHttpGatewapSuccess(int httpCode, Object userData, GatewayRespInfo respInfo) {
        // Acts only on a CONFIG_TYPE reply with gateway code 0.
        if (httpCode == Constants.CONFIG_TYPE && respInfo.code == 0) {
            GetH5ResObject req = (GetH5ResObject) userData;
            GetH5ResRsp resp = DataSerializer.getInstance().parse(respInfo.data, GetH5ResRsp.class);
            if (resp != null) {
                // Each returned module is matched by id against the modules sent. Versions are
                // compared as strings for inequality, so any difference, older or newer, starts
                // downFile; for example, sent 1.0 and returned 1.2 calls downFile(info, 1.0, 1.2).
                for (HybirtInfo hybirtInfo : resp.modules) {
                    for (GetH5ResObject.ResInfo resInfo : req.modules) {

                        if (hybirtInfo.getMoudleID().equals(resInfo.getModuleId())) {
                            Logger.logField("currentVer:%s ===maxVer:%s", new Object[]{resInfo.getWebappVer(), hybirtInfo.getWebappVer()});
                            // 下载资源
                            if (!resInfo.getWebappVer().equals(hybirtInfo.getWebappVer())) {
                                // 版本不一样，去更新
                                Logger.log("版本不一致，去下载");
                                downFile(hybirtInfo, resInfo.getWebappVer(), hybirtInfo.getWebappVer());

                            }


                        }

                    }

                }
            }

        }
    }

    public void post(Object obj) {
        EventBus.getDefault().post(obj);
    }

    public void register(Object object) {
        EventBus.getDefault().register(object);
    }

    /**
     * @param getPagesCallback
     *            the getPagesCallback to set
     */
    public void setGetPagesCallback(ToNativePagePlugin.NativePagesCallback getPagesCallback) {
        this.mGetPagesCallback = getPagesCallback;
    }

    /**
     * 从asset目录拷贝Campo到Data中
     */
    public void setResouceFromAssetstoData() {

        try {

            // The flag stays set until a full copy succeeds, so a first run, or a run after a
            // failed copy, starts from an emptied BasePath. waitFor blocks until the delete has
            // finished, so copying does not overlap it.
            if (CampoSP.get().isCampoCheck()) {
                // 删除Campo配置的文件
                String shell = String.format("rm -rf %s", BasePath);
                Runtime.getRuntime().exec(shell).waitFor();


                final String[] strPath = mContext.getAssets().list("Campo");

                // A null asset list counts as empty.
                int size = strPath == null ? 0 : strPath.length;

                // One task per ten files, plus one. Example: 25 files give 3 tasks covering 0-9,
                // 10-19 and 20-24; 20 files also give 3, with the last copying nothing; 0 files
                // give 1 task that only posts the event.
                int loopSize = size / LOOP_SIZE + 1;
                // 未完成的拷贝任务数、是否有拷贝失败
                final AtomicInteger leftTasks = new AtomicInteger(loopSize);
                final AtomicBoolean copyFailed = new AtomicBoolean(false);
                for (int i = 0; i < loopSize; i++) {
                    final int timeIndex = i;
                    TaskRunner.execute(new Runnable() {

                        @Override
                        public void run() {
                            for (int j = timeIndex * LOOP_SIZE; j < (timeIndex + 1) * LOOP_SIZE; j++) {
                                // The last task's range runs past size, and this guard skips the
                                // indices beyond it.
                                if (j < size) {
                                    try {
                                        copyFiles("Campo", strPath[j]);
                                    } catch (Exception e) {
                                        Logger.logException(e);
                                        // A failed file does not stop the others; it only keeps
                                        // the check flag set, so the next run copies everything
                                        // again.
                                        copyFailed.set(true);
                                    }
                                }

                            }
                            // 全部拷贝完成后才记下已拷贝（有失败时下次启动重拷），并通知一次
                            if (leftTasks.decrementAndGet() == 0) {
                                if (!copyFailed.get()) {
                                    CampoSP.get().setCampoCheck(false);
                                }
                                EventBus.getDefault().post(new CopyFileEndEvent());
                            }

                        }
                    });

                }
            } else {
                // Already copied: the end event is posted at once so waiting subscribers still
                // receive it.
                EventBus.getDefault().post(new CopyFileEndEvent());
            }
        } catch (Exception e) {
            // A failure in the delete or the asset listing lands here and posts no
            // CopyFileEndEvent.
            Logger.logException(e);
        }


    }

    public void unregister(Object applicationContext) {
        EventBus.getDefault().unregister(applicationContext);
    }


}
