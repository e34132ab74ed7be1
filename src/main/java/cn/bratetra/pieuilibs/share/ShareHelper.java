/*
 * A lazily created singleton tied to the application context handles the outgoing share calls:
 * init creates the WeChat API and the Tencent instance from app keys, and the QQ, Qzone and WeChat
 * methods rely on them. share() runs a background task that downloads config.imageUrl as the
 * thumbnail and sends a WeChat web-page request on the main thread; copyLink writes the link to
 * the clipboard; the static shareImageToWeChat skips the SDK and sends the local file to the
 * WeChat app through an ACTION_SEND chooser intent.
 */
package cn.bratetra.pieuilibs.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.bratetra.pieuilibs.R;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 分享的帮助类
 */
public class ShareHelper {

    private static ShareHelper instance;
    private WeakReference<Context> contextRef;
    private static final  String TAG = "c";
    private  Tencent tencent;
   private IWXAPI api;

    private boolean isNotEmpty(String key) {
        return !TextUtils.isEmpty(key);
    }


    private ShareHelper(Context context) {
        contextRef = new WeakReference<>(context);

    }

    /**
     * Double-checked creation; only the first caller's context is used, reduced to its application
     * context, and later arguments are ignored.
     */
    public static ShareHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (ShareHelper.class) {
                if (null == instance) {
                    instance = new ShareHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    private void initWxApi(String key) {
        // An empty or null key skips creation, leaving api null; the registerApp result is only
        // logged.
        if(isNotEmpty(key)) {
            api = WXAPIFactory.createWXAPI(contextRef.get(),key,true);
            Logger.logWarn("share","initWXAPI:"+api.registerApp(key));

        }

    }

    public void init(String wechatKey,String qqKey,String sinaKey) {
        initWxApi(wechatKey);
        initTencent(qqKey);
    }

    private void initTencent(String key) {
        if(isNotEmpty(key)) {
            // Created once; later init calls with a key keep the first Tencent instance.
            if (null != tencent) return;
            tencent =  Tencent.createInstance(key,contextRef.get());
        }
    }

    public void shareToQQ(ShareConfig config, Activity activity) {
        // Returns silently if init never received a QQ key.
        if (null == tencent) return;
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", config.title);
        params.putString("summary",  config.summary);
        params.putString("targetUrl", config.targetUrl);
        params.putString("imageUrl", config.imageUrl);
        params.putString("appName", config.appName);
        // Result toasts come from a new ShareListener bound to the main looper.
        tencent.shareToQQ(activity, params, new ShareListener(contextRef.get()));
    }

    public void shareToQzone(ShareConfig config, Activity activity) {
        if (null == tencent) return;
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", config.title);
        params.putString("summary", config.summary);
        params.putString("targetUrl", config.targetUrl);
        ArrayList<String> imageUrls = new ArrayList<>();
        // Qzone takes the image as a list; here it holds the single config.imageUrl.
        imageUrls.add(config.imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(activity, params, new ShareListener(contextRef.get()));
    }


    public IWXAPI getApi() {
        // Fails fast when init got no WeChat key.
        if(null == api) throw new IllegalStateException("please init first");
        return api;
    }

    public void share(Type type, final ShareConfig config) {

        if(null == config) throw  new IllegalArgumentException(contextRef.get().getResources().getString(R.string.share_config_null));
        // Download and send happen asynchronously; this returns before WeChat is contacted.
        new WeChatShareTask( type, config).execute();

    }

    public void copyLink(ShareConfig config) {
        ClipboardManager clipboard = (ClipboardManager) contextRef.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个新的文本clip对象
        ClipData clipData = ClipData.newPlainText(config.title, config.targetUrl);
        // 把clip对象放在剪贴板中
        clipboard.setPrimaryClip(clipData);
    }


    class WeChatShareTask extends AsyncTask<Void, Void, byte[]> {
        private ShareConfig config;
        private Type type;

        public WeChatShareTask(Type type,ShareConfig config) {
            this.type = type;
            this.config = config;
        }

        @Override
        protected byte[] doInBackground(Void... voids) {
            // Runs off the main thread; returns null when the download fails, and the message is
            // then sent without thumbData.
            return  ImageDownloader.download(config.imageUrl);
        }

        @Override
        protected void onPostExecute(byte[] data) {
            super.onPostExecute(data);
            // Web page object pointing at the target url
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = config.targetUrl;
            // Message with title, summary and the downloaded thumbnail
            WXMediaMessage message = new WXMediaMessage(webpage);
            message.title = config.title;
            message.description = config.summary;
            message.thumbData = data;
            // 构建一个Req
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = message;
            // WECHAT_FRIEND sends to a chat session; every other type, in practice WECHAT_CIRCLE,
            // posts to the timeline.
            req.scene = type == Type.WECHAT_FRIEND ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            // Uses the api field directly, so init with a WeChat key must have run before share().
            boolean send = ShareHelper.this.api.sendReq(req);
            Logger.logWarn(TAG, "sendReq:" + send);

        }

        private String buildTransaction(String prefix) {
            // Prefix plus current milliseconds gives a per-request transaction id.
            return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
        }
    }

    public static void shareImageToWeChat(final Context context ,final ShareConfig config) {

        String  packageName = "com.tencent.mm";
        if (PackageUtils.isAppInstalled(context, packageName)) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(packageName, "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("*/*");
            File file = new File(config.filePath);
            // A missing path shows a toast and starts nothing.
            if (!file.exists()) {
                Toast.makeText(context, "文件不存在,分享失败!", Toast.LENGTH_LONG).show();
                return;
            }
            // Only a regular file is attached; an existing directory still opens the chooser with
            // no stream.
            if (file.isFile()) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context,"cn.bratetra.uiframeworklib.fileprovider",file);

                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            // setFlags comes first because it replaces all flags; NEW_TASK is needed when the
            // context is not an Activity, and the grant flags let WeChat open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "Share"));

        } else {
            Toast.makeText(context, "您需要安装微信客户端", Toast.LENGTH_LONG).show();

        }
    }
}
