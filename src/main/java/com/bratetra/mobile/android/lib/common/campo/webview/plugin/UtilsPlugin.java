/*
 * Routes JavaScript calls from a Cordova web page to native Android features: dialing, SMS, mail,
 * contacts, toasts, web view navigation, app version, a date-time picker, sharing and WeChat
 * login. execute switches on the action string and stores the current activity in tActivity for
 * the helper methods. It answers through the Cordova CallbackContext either at once or later from
 * a worker thread, a dialog or an event. The host injects a Handler, a contact listener and a JS
 * data listener through the setters, and contact pages go to that Handler instead of being
 * answered here. WeChat login keeps its callback in a field and registers on EventBus until a
 * WechatEvent arrives.
 */
package com.bratetra.mobile.android.lib.common.campo.webview.plugin;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import cn.bratetra.pieuilibs.datepicker.TimePickerDialog;
import cn.bratetra.pieuilibs.datepicker.listener.OnDateSetListener;
import cn.bratetra.pieuilibs.share.ShareDialog;
import cn.bratetra.pieuilibs.share.ShareHelper;

import com.bratetra.mobile.android.lib.common.campo.entity.WechatInfo;
import com.bratetra.mobile.android.lib.common.campo.event.WechatEvent;
import com.bratetra.mobile.android.lib.common.campo.inter.OnReceiveJsDataListener;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.CallBackData;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.ContacInfo;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.ContactList;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.PhoneInfo;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.TelContactInfo;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.TimerDialogData;
import com.bratetra.mobile.android.lib.common.campo.view.HanlderType;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.bratetra.mobile.android.lib.common.utils.ToastUtils;
import com.bratetra.mobile.android.lib.common.utils.contact.ContactsManager;
import com.bratetra.mobile.android.lib.common.utils.contact.bean.Contact;
import com.bratetra.mobile.android.lib.common.utils.contact.bean.PhoneNumber;
import com.bratetra.mobile.android.lib.common.utils.thread.SafeRunnable;
import com.bratetra.mobile.android.lib.common.utils.thread.TaskRunner;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A single instance serves many calls, so fields set by one action, such as tActivity and
 * callbackContext, are read later by runnables, dialogs and event handlers of that instance.
 */
public class UtilsPlugin extends CampoPlugin {

    /**
     * Each constant is the exact action name JavaScript passes to execute, which matches them in a
     * string switch.
     */
    private static final String SHOWDIAL = "showDial";
    private static final String SHOWSMS = "showSMS";
    private static final String SHOWEMAIL = "showEmail";
    private static final String GOTELCONTACTS = "toTelContacts";
    private static final String GETTELCONTACTS = "getTelContacts";
    private static final String GETDISPLAYNAMEBYNUMBER = "getDisplayNameByNumber";
    private static final String SHOWTOAST = "showToast";
    private static final String GETPUBDATA = "getPubData";
    private static final String GETJSDATA = "getJsData";
    private static final String SHOWTIMEDIALOG = "showTimePickerDialog";
    private static final String UPDATE = "updateWebView";
    private static final String GOBACK = "goBackWebView";
    private static final String GOFORWARD = "goForwardWebView";
    private static final String VERSION = "getVersion";
    private static final String SHAREBYWX = "shareByWeixin";
    private static final String LOGINBYWX = "loginByWeixin";
    /**
     * Holds only the callback of the latest loginByWeixin call, and onWechatEvent answers
     * whichever callback is stored at that moment.
     */
    CallbackContext callbackContext;

    /**
     * Optional: getJsData forwards data only while this is non-null.
     */
    OnReceiveJsDataListener receiveJsDataListener;


    /**
     * Refreshed from cordova.getActivity() at the start of every execute call, and helpers and
     * background tasks read it here instead of taking the activity as a parameter.
     */
    private Activity tActivity = null;

    /**
     * @param statusCode 回调码
     * @param data       回调参数
     * @return 回调json数据
     */
    private String callback(int statusCode, Object data) {
        // Wraps a payload and a status code into CallBackData and serializes it, so JavaScript
        // receives a string; this file uses 0 for success and -1 for failure.
        CallBackData callBackData = new CallBackData();
        callBackData.data = data;
        callBackData.result = statusCode;
        return DataSerializer.getInstance().serialize(callBackData);
    }

    /**
     * Set through setIMUtilsContactListener, and toTelContacts hands it the activity and the
     * callback.
     */
    private IMUtilsContactListener mIMUtilsContactListener;

    /**
     * Lets the host open its own contact picker, and the implementation keeps the callback and
     * must answer it itself.
     */
    public interface IMUtilsContactListener {
        void goContactList(Activity activity, CallbackContext callbackContext);
    }


    /**
     * Returns false only for a null action, and any other string, known or not, returns true. Most
     * cases read arguments with optString, which yields an empty string for a missing entry. The
     * share and login cases use getString and getBoolean, which throw JSONException on a missing
     * or wrong-typed entry.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action == null) {
            return false;
        }
        // Taken on every call so that later runnables and tasks use the activity current at this
        // call.
        tActivity = this.cordova.getActivity();
        switch (action) {
            case SHOWDIAL:
                final String phoneNumber = args.optString(0);
                ContactsManager.getInstance(tActivity).callPhone(tActivity, phoneNumber);
                break;
            case SHOWSMS:
                final String number = args.optString(0);
                String content = args.optString(1);
                ContactsManager.getInstance(tActivity).sendSms(tActivity, number, content);
                break;
            case SHOWEMAIL:
                String address = args.optString(0);
                String subject = args.optString(1);
                String body = args.optString(2);
                String cc = args.optString(3);
                String bcc = args.optString(4);
                // Arguments arrive as address, subject, body, cc, bcc at indexes 0 to 4, and
                // sendMail receives bcc ahead of cc.
                ContactsManager.getInstance(tActivity).sendMail(tActivity, address, subject, body,
                        bcc, cc);
                break;
            case GOTELCONTACTS:
                // Nothing is answered here because the listener owns the callback from now on.
                mIMUtilsContactListener.goContactList(tActivity, callbackContext);
                break;
            case GETTELCONTACTS:
                // Page and count arrive as strings at indexes 0 and 1. A missing or non-numeric
                // value makes parseInt throw, the exception is only printed, and the callback gets
                // no answer.
                TelContactInfo telContactInfo = new TelContactInfo();
                telContactInfo.setCallbackContext(callbackContext);
                try {
                    telContactInfo.setPage(Integer.parseInt(args.optString(0)));
                    telContactInfo.setCount(Integer.parseInt(args.optString(1)));
                    // Returns at once; the list is built on a worker thread and delivered through
                    // mHandler.
                    getContactInfo(telContactInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case GETDISPLAYNAMEBYNUMBER:

                // The name found by ContactsManager goes back to JavaScript as a plain string.
                String num = args.optString(0);
                String name = ContactsManager.getInstance(tActivity).getContactName(num);
                if (!TextUtils.isEmpty(name)) {
                    callbackContext.success(name);
                } else {
                    callbackContext.success(name);
                }
                break;
            case SHOWTOAST:
                final String msg = args.optString(0);
                // Toast 须在主线程显示，execute 在 JS 桥的线程上
                tActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(tActivity, msg);
                    }
                });
                break;
            case GETPUBDATA:
                String requestType = args.optString(0);
                // The mapping runs on an io scheduler, and the answer is observed on the main
                // thread before success is called.
                rx.Observable.just(requestType).map(new Func1<String, JSONObject>() {
                    @Override
                    public JSONObject call(String s) {
                        return new JSONObject();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<JSONObject>() {
                            @Override
                            public void call(JSONObject jsonObject) {
                                callbackContext.success(jsonObject);
                            }
                        });
                break;
            case GETJSDATA:
                System.out.println("get js data");
                String dataType = args.optString(0);
                String jsData = args.optString(1);
                // No answer is sent to the callback in this case, whether or not a listener is
                // set.
                if (receiveJsDataListener != null) {
                    receiveJsDataListener.onReceiveJsData(dataType, jsData);
                }
                break;
            case SHOWTIMEDIALOG:
                // Indexes 0, 1 and 2 hold separate JSON strings for the picker settings, the
                // cancel button and the ok button. The callback is stored on the data object so
                // the date listener can answer later.
                TimerDialogData timerDialogData = new TimerDialogData();
                timerDialogData.builder = DataSerializer.getInstance().deserialize(args.optString(0), TimerDialogData.TimerBuilder.class);
                timerDialogData.cancel = DataSerializer.getInstance().deserialize(args.optString(1), TimerDialogData.TimerButton.class);
                timerDialogData.ok = DataSerializer.getInstance().deserialize(args.optString(2), TimerDialogData.TimerButton.class);
                timerDialogData.callbackContext = callbackContext;
                showTimerDialog(timerDialogData);
                break;
            case UPDATE:
                // Reloads by loading the web view's current URL again. Like the other navigation
                // actions it runs on the UI thread, and none of them answers the callback.
                tActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(webView.getUrl());
                    }
                });
                break;
            case GOBACK:
                tActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.backHistory();

                    }
                });
                break;
            case GOFORWARD:
                // The underlying view from getView is cast to an Android WebView for goForward,
                // and the cast throws ClassCastException if the engine's view is another type.
                tActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((WebView) webView.getView()).goForward();
                    }
                });
                break;
            case VERSION:
                // versionCode is a long so it can hold getLongVersionCode from API level P on,
                // while older releases fall back to the int versionCode field.
                Version version = new Version();
                String callBack = null;
                try {
                    PackageManager packageManager = tActivity.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(tActivity.getPackageName(), 0);
                    version.versionName = packageInfo.versionName;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        version.versionCode = packageInfo.getLongVersionCode();
                    } else {
                        version.versionCode = packageInfo.versionCode;
                    }
                    callBack = callback(0, version);
                } catch (Exception e) {
                    // If the package lookup fails, versionName "1" and versionCode 1 are sent with
                    // status -1. success is still called, so JavaScript must check the status code
                    // instead of relying on the error path.
                    version.versionName = "1";
                    version.versionCode = 1;
                    callBack = callback(-1, version);
                    e.printStackTrace();
                }
                callbackContext.success(callBack);
                break;
            // All eight arguments are required, and the booleans at indexes 5 to 7 choose which
            // targets the dialog lists.
            case SHAREBYWX:

                // 标题
                String title = args.getString(0);
                // 简述
                String summary = args.getString(1);
                // 分享URL
                String targetUrl = args.getString(2);
                // 默认该url的图片为微信分享的封面图标
                String imageUrl = args.getString(3);
                // 服务器来源
                String appName = args.getString(4);
                // 是否分享给微信好友
                boolean shareWX = args.getBoolean(5);
                // 是否分享到微信朋友圈
                boolean shareWXCircle = args.getBoolean(6);
                // 是否分享给QQ好友
                boolean shareQQ = args.getBoolean(7);
                showShareToWxDialog(title, summary, targetUrl, imageUrl, appName,
                        shareWX, shareWXCircle, shareQQ);
                break;
            case LOGINBYWX:
                // Stored before login starts because onWechatEvent, which may answer later, has no
                // other way to reach this call's callback.
                this.callbackContext = callbackContext;
                String appId = args.getString(0);// 微信的appID
                String secret = args.getString(1);// 微信的appSECRET
                boolean shouldLogin = args.getBoolean(2);// true:强制登录（即使已经有access_token）
                loginToWeiXin(appId, secret, shouldLogin, callbackContext);
                break;
            default:
                break;
        }

        return true;
    }

    private void loginToWeiXin(String appId, String secret, boolean shouldLogin, CallbackContext callbackContext) {
        // With a cached open_id and shouldLogin false, the answer comes at once: a WechatInfo of
        // that open_id, 0, two empty strings and the cached access_token, with status 0. Otherwise
        // an auth request goes out and the answer arrives through onWechatEvent.
        String open_id = PrefsHelper.getDefault().getStringOrEmpty("open_id");
        String access_token = PrefsHelper.getDefault().getStringOrEmpty("access_token");
        // 先缓存下login中所有的参数
        PrefsHelper.getDefault().putString("weixin_app_id", appId);
        // The fixed preference keys mean each call overwrites the values of the previous one.
        PrefsHelper.getDefault().putString("app_secret", secret);
        if (TextUtils.isEmpty(open_id) || shouldLogin) {
            sendWeixinAuthRequest(appId);
        } else {
            WechatInfo info = new WechatInfo(open_id, 0, "", "", access_token);

            callbackContext.success(callback(0, info));
        }
    }


    private void sendWeixinAuthRequest(String appId) {
        // 微信的回答经 WXEntryActivity 以 WechatEvent 送回
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        final IWXAPI api = ShareHelper.getInstance(tActivity).getApi();
        api.registerApp(appId);
        // Without WeChat only a toast is shown. The stored callback gets no answer, and the
        // EventBus registration stays until an event or onDestroy removes it.
        if (!api.isWXAppInstalled()) {
            tActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(tActivity, "用户未安装微信", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat scope that asks for user info, and state is sent unchanged
        // with the request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test_neng";
        api.sendReq(req);
    }

    /**
     * 微信登录的用户回给发起登录的页面，与缓存的 open_id 回答同样的格式；没有用户（登录失败）时回错误
     */
    @Subscribe
    public void onWechatEvent(WechatEvent event) {
        // Unregisters before answering so one auth request gives one answer, and later events are
        // not delivered until login registers again.
        EventBus.getDefault().unregister(this);
        if (event.getInfo() == null) {
            callbackContext.error(callback(-1, null));
            return;
        }
        callbackContext.success(callback(0, event.getInfo()));
    }

    @Override
    public void onDestroy() {
        // Drops a pending login registration so EventBus no longer holds this plugin after the
        // page is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void showShareToWxDialog(String title, String summary, String targetUrl, String imageUrl, String appName,
                                     boolean shareWx, boolean shareWxCircle, boolean shareQq) {
        // Each true flag adds one target, in the order friend, moments, QQ; with all three false
        // no item is added before the dialog is shown.
        ShareDialog.Builder builder = new ShareDialog.Builder(tActivity);
        builder.setTitle(title);
        builder.setSummary(summary);
        builder.setTargetUrl(targetUrl);
        builder.setImageUrl(imageUrl);
        builder.setAppName(appName);
        if (shareWx) {
            builder.addItem(cn.bratetra.pieuilibs.share.Type.WECHAT_FRIEND);
        }
        if (shareWxCircle) {
            builder.addItem(cn.bratetra.pieuilibs.share.Type.WECHAT_CIRCLE);
        }
        if (shareQq) {
            builder.addItem(cn.bratetra.pieuilibs.share.Type.QQ_FRIEND);
        }
        // The host activity must be an AppCompatActivity, and any other activity throws
        // ClassCastException here.
        builder.build().show(((AppCompatActivity) tActivity).getSupportFragmentManager(), "share");
    }

    private void showTimerDialog(TimerDialogData timerDialogData) {
        if (timerDialogData == null) {
            return;
        }
        // Mode codes from JavaScript: 1 is full date and time, 2 is year-month-day, 3 is hours and
        // minutes, and any other code keeps the ALL default.
        cn.bratetra.pieuilibs.datepicker.data.Type type = cn.bratetra.pieuilibs.datepicker.data.Type.ALL;
        switch (timerDialogData.builder.type) {
            case 1:
                type = cn.bratetra.pieuilibs.datepicker.data.Type.ALL;
                break;
            case 2:
                type = cn.bratetra.pieuilibs.datepicker.data.Type.YEAR_MONTH_DAY;
                break;
            case 3:
                type = cn.bratetra.pieuilibs.datepicker.data.Type.HOURS_MINS;
                break;
            default:
                break;
        }
        long now = System.currentTimeMillis();
        // A currentMillseconds of 0 means unset and selects the present time, while any non-zero
        // value is used as given.
        final long timingDate = timerDialogData.builder.currentMillseconds != 0 ?
                timerDialogData.builder.currentMillseconds : now;
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder();
        builder.setCallback(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                // The picked time goes back as a decimal string of epoch milliseconds, and only
                // this set callback is wired to answer JavaScript.
                timerDialogData.callbackContext.success(String.valueOf(millseconds));
            }
        });
        builder.setCancelText(timerDialogData.cancel.title);
        builder.setSureText(timerDialogData.ok.title);
        builder.setMinDate(timerDialogData.builder.minMillseconds);
        builder.setMaxDate(timerDialogData.builder.maxMillseconds);
        builder.setCurrentDate(timingDate);
        builder.setType(type);
        builder.setItemColor(0xFF333333);
        // Requires the host activity to be a FragmentActivity, and the dialog is shown under the
        // tag "all".
        builder.build().show(((FragmentActivity) tActivity).getSupportFragmentManager(), "all");
    }

    /**
     * Reads contacts on TaskRunner's background thread. The result reaches the UI side only as a
     * Message with what HanlderType.getContactInfo and obj the TelContactInfo, and whoever owns
     * the Handler must answer the stored callback.
     */
    public void getContactInfo(final TelContactInfo telContactInfo) {
        TaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                ArrayList<Contact> list = ContactsManager.getInstance(tActivity)
                        .getContacts(telContactInfo.getCount(), telContactInfo.getPage());
                ContactList contactList = new ContactList();
                for (Contact contact : list) {
                    ContacInfo info = new ContacInfo();
                    info.setName(contact.getName());
                    ArrayList<PhoneNumber> phones = contact.getPhones();
                    if (phones != null) {
                        for (PhoneNumber phoneNumber : phones) {
                            PhoneInfo phoneInfo = new PhoneInfo();
                            // Null or empty labels and numbers become empty strings, so these two
                            // fields are never serialized as null.
                            phoneInfo.setLabel(TextUtils.isEmpty(phoneNumber.getLabel()) ? "" : phoneNumber.getLabel());
                            phoneInfo.setPhone(TextUtils.isEmpty(phoneNumber.getNumber()) ? "" : phoneNumber.getNumber());
                            info.getPhoneList().add(phoneInfo);
                        }
                        // The source lists are cleared only after their values have been copied
                        // into new PhoneInfo and ContacInfo objects.
                        phones.clear();
                    }
                    contactList.getContactList().add(info);
                }
                // total is the full contact count, independent of page and count, so the caller
                // can tell whether more pages exist.
                contactList.setTotal(ContactsManager.getInstance(tActivity).getContactCount());
                telContactInfo.setSendData(contactList);
                Message message = new Message();
                message.what = HanlderType.getContactInfo;
                message.obj = telContactInfo;
                // Requires setHandler to have been called first, and the message is handled on the
                // thread of that Handler's looper.
                mHandler.sendMessage(message);
                list.clear();
            }
        });
    }

    /**
     * Injected by the host through setHandler, and getContactInfo posts every contact page here.
     */
    private Handler mHandler = null;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Must be set before JavaScript calls toTelContacts.
     */
    public void setIMUtilsContactListener(IMUtilsContactListener listener) {
        mIMUtilsContactListener = listener;
    }

    /**
     * Passing null turns off forwarding for getJsData.
     */
    public void setReceiveJsDataListener(OnReceiveJsDataListener receiveJsDataListener) {
        this.receiveJsDataListener=receiveJsDataListener;
    }

    /**
     * Payload for getVersion, serialized by callback as the data field of CallBackData.
     */
    class Version {
        String versionName;
        long versionCode;

    }
}
