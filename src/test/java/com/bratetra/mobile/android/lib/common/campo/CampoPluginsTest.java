/*
 * Exercises each Cordova plugin of the Campo web container under Robolectric by calling execute
 * with the action names and JSON argument arrays a page would send. Each test then checks the
 * effect: the intents started, dialogs and toasts shown, calendar rows written and the reply the
 * page would receive. setUp opens a CampoActivity on a test page, and plugin() looks plugins up by
 * name in that activity's web view. tab() hosts the same page in a CampoFragment inside a plain
 * AppCompatActivity. run() passes an Answer as the callback context and reads the reply from it.
 * Replies that arrive later are reached by idling the main looper, sometimes in a bounded polling
 * loop.
 */
package com.bratetra.mobile.android.lib.common.campo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.android.imagepicker.bean.ImageItem;
import com.bratetra.android.imagepicker.ui.ImageGridActivity;
import com.bratetra.android.imagepicker.ui.ImageViewPagerActivity;
import com.bratetra.android.videopicker.bean.VideoItem;
import com.bratetra.android.videopicker.ui.VideoCaptureActivity;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.GeolocationPoi;
import com.bratetra.mobile.android.lib.common.campo.util.CampoSP;
import com.bratetra.mobile.android.lib.common.campo.util.CampoUtil;
import com.bratetra.mobile.android.lib.common.campo.util.EmojiUtil;
import com.bratetra.mobile.android.lib.common.campo.view.CampoActivity;
import com.bratetra.mobile.android.lib.common.campo.view.CampoFragment;
import com.bratetra.mobile.android.lib.common.campo.webview.plugin.GeolocationPlugin;
import com.bratetra.mobile.android.lib.common.campo.webview.plugin.GetContactsUtilsPlugin;
import com.bratetra.mobile.android.lib.common.campo.webview.plugin.IMUtilsPlugin;
import com.bratetra.mobile.android.lib.common.campo.webview.plugin.SmsCodeUtilsPlugin;
import com.bratetra.mobile.android.lib.common.campo.webview.plugin.ToNativePagePlugin;
import com.bratetra.mobile.android.lib.common.campo.wxapi.WXEntryActivity;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.bratetra.mobile.android.lib.common.utils.permission.RxPermissions;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import cn.bratetra.pieuilibs.share.ShareHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Each plugin driven with the actions and arguments a page sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CampoPluginsTest {
    /**
     * Records listener calls in order, so one toString comparison checks both which callbacks ran
     * and their sequence; JUnit makes a new instance per test, so the list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The CampoActivity opened in setUp; plugin() reads its plugin manager, and most tests look
     * for started intents on it.
     */
    private CampoActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Both preference helpers are initialised before any plugin runs; loginByWeixin later
        // reads open_id through PrefsHelper.
        CampoSP.init(app);
        PrefsHelper.init(app);
        // Points the local host at loopback, the same host the share and media URLs below use.
        CampoUtil.LOCALHOST = "127.0.0.1";
        // Registers the native page table that action_to_page resolves names against; "detail"
        // maps to Activity.class, which toNativePagePlugin then expects as the started component.
        CampoProcess.getCampoProcess(app).setGetPagesCallback(new ToNativePagePlugin.NativePagesCallback() {
            @Override
            public Map<String, Class> getPages() {
                return Collections.<String, Class>singletonMap("detail", Activity.class);
            }
        });
        activity = CampoContainerTest.open(CampoContainerTest.PAGE);
    }

    /**
     * Fails with the action name as the message when execute returns false, so an action the
     * plugin does not recognise is reported by name; the Answer is returned unanswered and is
     * inspected afterwards.
     */
    private Answer run(CordovaPlugin plugin, String action, String args) throws Exception {
        Answer answer = new Answer();
        assertTrue(action, plugin.execute(action, new JSONArray(args), answer));
        return answer;
    }

    /**
     * Plugins are looked up by the service name the page uses, such as "CPUtils" or
     * "DialogPlugin".
     */
    private CordovaPlugin plugin(String name) {
        return activity.getAppView().getPluginManager().getPlugin(name);
    }

    /**
     * Hosts the test page in a CampoFragment, the way a tab inside another activity shows it;
     * CAMPOURL and MODULEID are the keys the fragment is built from.
     */
    private static CampoFragment tab(AppCompatActivity host) {
        Bundle bd = new Bundle();
        bd.putString("CAMPOURL", CampoContainerTest.PAGE);
        bd.putString("MODULEID", "1001");
        CampoFragment fragment = CampoFragment.newInstance(bd);
        // commitNow runs the transaction synchronously, so the fragment is attached and its web
        // view can be read as soon as tab returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void utilsPlugin() throws Exception {
        // 在 MainActivity 这类 AppCompatActivity 里的页签中
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Plugins reached through the fragment act on the host activity, so started intents and
        // fragments are looked up on host rather than on the CampoActivity.
        CordovaPlugin utils = tab(host).getAppView().getPluginManager().getPlugin("CPUtils");

        run(utils, "showDial", "[\"10086\"]");
        // showDial turns the number into a tel: URI, which is the data of the started intent.
        assertEquals("tel:10086", shadowOf(host).getNextStartedActivity().getDataString());
        // Arguments are to, subject, body, cc and bcc in that order.
        run(utils, "showEmail", "[\"a@b.cn\",\"s\",\"body\",\"cc@b.cn\",\"bcc@b.cn\"]");
        // The started intent carries the mail intent under EXTRA_INTENT, as a chooser does, so the
        // cc and bcc are read from the inner intent.
        Intent mail = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("cc@b.cn", mail.getStringExtra(Intent.EXTRA_CC));
        assertEquals("bcc@b.cn", mail.getStringExtra(Intent.EXTRA_BCC));
        run(utils, "showToast", "[\"hi\"]");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertTrue(run(utils, "getVersion", "[]").text().contains("\"versionName\":\"1.0.0\""));

        // getPubData replies later rather than inside execute, so the reply is polled for below.
        Answer pub = run(utils, "getPubData", "[\"city\"]");
        // Waits up to 100 rounds of 100 ms, about ten seconds, and idles the main looper each
        // round so callbacks posted to it can run; it stops early once a reply has arrived.
        for (int i = 0; i < 100 && pub.results.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No public data is stored for "city", so the reply is an empty JSON object.
        assertEquals("{}", pub.text());

        // With open_id already stored and the third argument false, loginByWeixin answers straight
        // away with the stored id instead of starting an authorisation.
        PrefsHelper.getDefault().putString("open_id", "o-1");
        assertTrue(run(utils, "loginByWeixin", "[\"wxid\",\"secret\",false]").text().contains("o-1"));

        // Type 2 with currentMillseconds 86400000 opens the picker at exactly one day after the
        // epoch; the two further arguments give the cancel and confirm button titles.
        Answer time = run(utils, "showTimePickerDialog",
                "[\"{\\\"type\\\":2,\\\"currentMillseconds\\\":86400000}\",\"{\\\"title\\\":\\\"取消\\\"}\",\"{\\\"title\\\":\\\"确定\\\"}\"]");
        shadowOf(Looper.getMainLooper()).idle();
        // The time picker is a DialogFragment tagged "all" in the host's fragment manager; it
        // exists only after the main looper is idled.
        DialogFragment picker = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("all");
        picker.getDialog().findViewById(cn.bratetra.pieuilibs.R.id.tv_sure).performClick();
        // Confirming without moving the wheels returns the starting time, 86400000, unchanged.
        assertEquals("86400000", time.text());

        run(utils, "shareByWeixin", "[\"t\",\"s\",\"http://127.0.0.1/a\",\"\",\"app\",true,true,false]");
        shadowOf(Looper.getMainLooper()).idle();
        // The share sheet is added as a fragment tagged "share" once the posted work has run.
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("share"));
    }

    /** 微信经 SDK 的通道把授权码送回应用；返回它打开 WXEntryActivity 的 intent */
    private Intent codeFromWechat(String code) {
        // Builds the authorisation response the way the SDK receives it, with only the code set.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args fromWechat = new MMessageActV2.Args();
        // Targeting this app's own package makes send start an activity inside the app, which the
        // shadow records instead of delivering.
        fromWechat.targetPkgName = activity.getPackageName();
        fromWechat.bundle = bundle;
        MMessageActV2.send(activity, fromWechat);
        // This recorded intent is what the tests replay into WXEntryActivity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 强制微信登录：微信带授权码回到 WXEntryActivity，发起登录的页面收到用户 */
    @Test
    public void wechatLoginAnswersThePageThatAsked() throws Exception {
        ShareHelper.getInstance(activity).init("wxid", "", "");          // 同 BaseApplication
        // The third argument true forces a fresh authorisation even if an open id is stored, so
        // the reply can only come through WXEntryActivity.
        Answer login = run(plugin("CPUtils"), "loginByWeixin", "[\"wxid\",\"secret\",true]");
        // 用户在微信里同意后，微信把授权码送回应用
        Robolectric.buildActivity(WXEntryActivity.class, codeFromWechat("c7")).setup();
        // The exchange of the code runs off the main thread, so this polls for up to 100 rounds of
        // 50 ms, idling the main looper each round.
        for (int i = 0; i < 100 && login.results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // result 0 marks success; the openid, nickname and token each embed the code c7, tying the
        // reply to this exchange.
        assertEquals("{\"result\":0,\"data\":{\"openid\":\"o-c7\",\"sex\":1,\"nickname\":\"微信用户o-c7\","
                + "\"headimgurl\":\"\",\"access_token\":\"at-c7\"}}", login.text());
    }

    /** 同一授权码再来一次（如微信回调的界面重建）：换不到 access_token，界面关掉，发起登录的页面收到错误 */
    @Test
    public void wechatLoginWithUsedCodeCloses() throws Exception {
        ShareHelper.getInstance(activity).init("wxid", "", "");
        // One intent is kept so the same code c8 can be delivered twice.
        Intent intent = codeFromWechat("c8");
        WXEntryActivity first = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // The first delivery must finish before login is requested, so its exchange cannot answer
        // the request made below.
        for (int i = 0; i < 100 && !first.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only requested after the first exchange has completed, so the replayed code is the only
        // thing that can answer it.
        Answer login = run(plugin("CPUtils"), "loginByWeixin", "[\"wxid\",\"secret\",true]");
        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !again.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(first.isFinishing());
        assertTrue(again.isFinishing());
        // The second exchange of an already used code fails, so the waiting page gets an ERROR
        // status rather than no reply.
        assertEquals(PluginResult.Status.ERROR.ordinal(), login.last().getStatus());
    }

    /** 微信昵称的 emoji 处理：空昵称；[[ ]] 里的 $ 与单独的 % 照原样 */
    @Test
    public void emojiUtilKeepsPlainText() throws Exception {
        assertEquals("", EmojiUtil.escape(""));
        // The bracketed %24 is decoded to $ and the [[ ]] markers are removed.
        assertEquals("a$b", EmojiUtil.emojiRecovery("a[[%24]]b"));
        // A lone % that forms no escape leaves the whole text, brackets included, as it was.
        assertEquals("[[50%]]", EmojiUtil.emojiRecovery("[[50%]]"));
    }

    /** The picker and the share dialog in CampoActivity, as the ask button opens it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void utilsPluginDialogsInActivity() throws Exception {
        // Native graphics mode makes draw produce real pixels, which the scan below depends on.
        CordovaPlugin utils = plugin("CPUtils");
        Answer time = run(utils, "showTimePickerDialog",
                "[\"{\\\"type\\\":2,\\\"currentMillseconds\\\":86400000}\",\"{\\\"title\\\":\\\"取消\\\"}\",\"{\\\"title\\\":\\\"确定\\\"}\"]");
        shadowOf(Looper.getMainLooper()).idle();
        // The year wheel of the latest dialog is drawn into a bitmap of its own size.
        View year = ShadowDialog.getLatestDialog().findViewById(cn.bratetra.pieuilibs.R.id.year);
        Bitmap drawn = Bitmap.createBitmap(year.getWidth(), year.getHeight(), Bitmap.Config.ARGB_8888);
        year.draw(new Canvas(drawn));
        boolean numbers = false;     // any pixel darker than the divider lines' grey #DDDDDD
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // Only the red channel is compared because the divider grey has equal channels;
                // any opaque pixel with red below 0xDD means something darker than the dividers,
                // the numbers, was drawn.
                numbers |= Color.alpha(drawn.getPixel(x, y)) == 255 && Color.red(drawn.getPixel(x, y)) < 0xDD;
            }
        }
        assertTrue(numbers);
        ShadowDialog.getLatestDialog().findViewById(cn.bratetra.pieuilibs.R.id.tv_sure).performClick();
        assertEquals("86400000", time.text());

        run(utils, "shareByWeixin", "[\"t\",\"s\",\"http://127.0.0.1/a\",\"\",\"app\",true,true,false]");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(cn.bratetra.pieuilibs.R.id.recycler_view);
        // The share sheet's list holds exactly two entries for these share arguments.
        assertEquals(2, items.getAdapter().getItemCount());
    }

    @Test
    public void navigationbarPlugin() throws Exception {
        CordovaPlugin nav = plugin("CPNavigationBar");
        run(nav, "action_set_title_bg", "[\"#336699\"]");
        // The page passes "#336699" without alpha, and the title bar ends up fully opaque,
        // 0xFF336699.
        assertEquals(0xFF336699, ((ColorDrawable) activity.findViewById(R.id.campo_title).getBackground()).getColor());
        // With the argument false, returnPreviousPage finishes the activity.
        run(nav, "returnPreviousPage", "[false]");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toNativePagePlugin() throws Exception {
        // "detail" is resolved through the page table registered in setUp; the third argument
        // holds the extras for the new page.
        Answer answer = run(plugin("CPToNativePageUtils"), "action_to_page", "[\"detail\",false,{\"id\":5}]");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity.class.getName(), page.getComponent().getClassName());
        // The numeric id 5 arrives as the string extra "5".
        assertEquals("5", page.getStringExtra("id"));
        assertEquals(PluginResult.Status.OK.ordinal(), answer.last().getStatus());
    }

    @Test
    public void dialogPlugin() throws Exception {
        CordovaPlugin dialogs = plugin("DialogPlugin");
        // The triple escaping is needed because this JSON sits inside a JSON string inside a Java
        // string literal; cancel and ok each give a text, text colour and background.
        String buttons = "\\\"cancel\\\":{\\\"text\\\":\\\"取消\\\",\\\"textColor\\\":\\\"#333333\\\",\\\"background\\\":\\\"#EEEEEE\\\"},"
                + "\\\"ok\\\":{\\\"text\\\":\\\"确定\\\",\\\"textColor\\\":\\\"#FFFFFF\\\",\\\"background\\\":\\\"#2E7D32\\\"}";
        Answer base = run(dialogs, "action_base_dialog", "[\"{\\\"title\\\":{\\\"text\\\":\\\"提示\\\"}," + buttons + "}\",\"删除吗？\"]");
        ShadowDialog.getLatestDialog().findViewById(cn.bratetra.pieuilibs.R.id.btn_dialog_confirm).performClick();
        // result 1 marks the confirm button, and data is that button's text.
        assertEquals("{\"result\":1,\"data\":\"确定\"}", base.text());

        Answer edit = run(dialogs, "action_edit_dialog", "[\"{" + buttons + "}\"]");
        Dialog editDialog = ShadowDialog.getLatestDialog();
        // The input box is the first child of the dialog's custom frame.
        EditText input = (EditText) ((android.view.ViewGroup) editDialog.findViewById(cn.bratetra.pieuilibs.R.id.fl_dialog_custom)).getChildAt(0);
        input.setText(" 好的 ");
        editDialog.findViewById(cn.bratetra.pieuilibs.R.id.btn_dialog_confirm).performClick();
        // The typed text comes back with its surrounding spaces trimmed.
        assertEquals("{\"result\":1,\"data\":\"好的\"}", edit.text());

        run(dialogs, "action_loading_dialog", "[\"加载中\"]");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        run(dialogs, "action_close_loading_dialog", "[]");
        // action_close_loading_dialog dismisses the same loading dialog shown just before.
        assertFalse(loading.isShowing());
    }

    /** 页面的调用经 JS 桥在后台线程到达：对话框和提示在主线程显示 */
    @Test
    public void dialogAndToastFromBridgeThread() throws Exception {
        final CordovaPlugin dialogs = plugin("DialogPlugin");
        final CordovaPlugin utils = plugin("CPUtils");
        final Answer answer = new Answer();
        // Runs both calls on a separate thread, as bridge calls arrive, and routes any exception
        // into the Answer so it fails the emptiness check below.
        Thread bridge = new Thread(() -> {
            try {
                dialogs.execute("action_loading_dialog", new JSONArray("[\"加载中\"]"), answer);
                utils.execute("showToast", new JSONArray("[\"hi\"]"), answer);
            } catch (Exception e) {
                answer.error(e.toString());
            }
        });
        bridge.start();
        // join makes sure both execute calls have returned before the main looper is idled.
        bridge.join();
        // Idling runs the work the plugins posted to the main thread, which is where the dialog
        // and toast appear.
        shadowOf(Looper.getMainLooper()).idle();
        // Neither action sends a reply, and no exception was recorded.
        assertTrue(answer.results.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    /** 事件数据解析不了：页面收到错误，应用不崩溃 */
    @Test
    public void calendarEventWithBadDataAnswersError() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // sTime is text where a timestamp is expected, so the event data cannot be read.
        Answer added = run(plugin("CalendarEventPlugin"), "add_calendar_event", "[\"{\\\"sTime\\\":\\\"明天\\\"}\"]");
        shadowOf(Looper.getMainLooper()).idle();
        // The failure reaches the page as an ERROR status instead of an exception.
        assertEquals(PluginResult.Status.ERROR.ordinal(), added.last().getStatus());
    }

    @Test
    public void calendarEventPlugin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarStore.register();
        // freqFlag 0 with previousMin 10 adds a one-off event, one hour long, with a reminder;
        // extendValue x1 is the key later used to find it again.
        Answer added = run(plugin("CalendarEventPlugin"), "add_calendar_event",
                "[\"{\\\"freqFlag\\\":0,\\\"previousMin\\\":10,\\\"sTime\\\":1800000000000,\\\"eTime\\\":1800003600000,"
                        + "\\\"title\\\":\\\"施肥\\\",\\\"description\\\":\\\"d\\\",\\\"extendValue\\\":\\\"x1\\\"}\"]");
        shadowOf(Looper.getMainLooper()).idle();
        // The reply is the new event's id, which is positive.
        assertTrue(Integer.parseInt(added.text()) > 0);
        Answer deleted = run(plugin("CalendarEventPlugin"), "delete_calendar_event", "[\"{\\\"extendValue\\\":\\\"x1\\\"}\"]");
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting by the same extendValue reports one event removed.
        assertEquals("1", deleted.text());
    }

    /** 设备的日历要读写两项权限：已允许写，页面添加事件时再申请读 */
    @Test
    public void calendarEventAsksForReadAsWellAsWrite() throws Exception {
        // Only write access is granted, so adding an event has to ask for read access first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        CalendarStore.register();
        Answer added = run(plugin("CalendarEventPlugin"), "add_calendar_event",
                "[\"{\\\"sTime\\\":1800000000000,\\\"eTime\\\":1800003600000,\\\"title\\\":\\\"施肥\\\",\\\"extendValue\\\":\\\"x2\\\"}\"]");
        shadowOf(Looper.getMainLooper()).idle();
        // 用户在系统的申请框里允许读日历
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        ((RxPermissions.RequestFragment) activity.getFragmentManager().findFragmentByTag("RxPermissions"))
                .onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_CALENDAR}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one reply, the new id, proves the page received nothing, such as an error,
        // before read access was granted.
        assertEquals(1, added.results.size());
        assertTrue(Integer.parseInt(added.text()) > 0);
    }

    private String calendarCall(String action, String json) throws Exception {
        // JSONArray.put wraps the event JSON as a single string argument, so no hand-escaping is
        // needed; the main looper is idled so the reply is present before its text is read.
        Answer answer = run(plugin("CalendarEventPlugin"), action, new JSONArray().put(json).toString());
        shadowOf(Looper.getMainLooper()).idle();
        return answer.text();
    }

    /**
     * Reads back the DURATION column of one event by id; the event must exist, since the first row
     * is read without checking.
     */
    private static String eventDuration(long eventId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.DURATION}, "_id = " + eventId, null, null);
        c.moveToFirst();
        String duration = c.getString(0);
        c.close();
        return duration;
    }

    /** 重复事件跨午夜、带分钟时，添加和更新记下的时长都对；日历里不止一个事件时删除报 1 */
    @Test
    public void calendarRepeatingSpanAndDeleteAmongOthers() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarStore.register();
        // 每天 22:00 至 01:30，再改为 09:30 至 11:10
        long id = Long.parseLong(calendarCall("add_calendar_event",
                "{\"freqFlag\":2,\"sTime\":1800050400000,\"eTime\":1800235800000,\"title\":\"巡查\",\"extendValue\":\"r1\"}"));
        assertEquals("PT210M", eventDuration(id));
        // The update reports one event changed.
        assertEquals("1", calendarCall("update_calendar_event",
                "{\"freqFlag\":2,\"sTime\":1800005400000,\"eTime\":1800443400000,\"title\":\"巡查\",\"extendValue\":\"r1\"}"));
        // Here the span is 438000000 ms, 7300 minutes, and 7300 modulo 1440 leaves 100, the 09:30
        // to 11:10 window.
        assertEquals("PT100M", eventDuration(id));
        // Adds a second, unrelated event so the delete below runs against a calendar holding more
        // than one event.
        calendarCall("add_calendar_event", "{\"sTime\":1800000000000,\"eTime\":1800003600000,\"title\":\"施肥\",\"extendValue\":\"o1\"}");
        // Only the event with extendValue r1 is removed, so the count is 1, not the number of
        // events in the calendar.
        assertEquals("1", calendarCall("delete_calendar_event", "{\"extendValue\":\"r1\"}"));
    }

    /** 不让本账户写扩展属性的日历：插入扩展属性返回 null */
    public static class NoExtendedProperties extends CalendarStore {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Rejects only inserts under the extended properties path; events and everything else
            // are still stored by CalendarStore.
            return uri.getPath().startsWith("/extendedproperties") ? null : super.insert(uri, values);
        }
    }

    /** 扩展属性写不进时添加报 -1；不带 extendValue 的事件照常添加 */
    @Test
    public void calendarEventExtendedProperty() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Installs the restricted provider under the calendar authority, so the plugin's calendar
        // calls reach it.
        Robolectric.setupContentProvider(NoExtendedProperties.class, CalendarContract.AUTHORITY);
        // The event carries extendValue x3, whose extended property cannot be stored, so the add
        // reports -1 instead of an id.
        assertEquals("-1", calendarCall("add_calendar_event",
                "{\"sTime\":1800000000000,\"eTime\":1800003600000,\"title\":\"施肥\",\"extendValue\":\"x3\"}"));
        // Without extendValue no extended property is written, so the same restricted provider
        // accepts the event and a positive id comes back.
        assertTrue(Long.parseLong(calendarCall("add_calendar_event",
                "{\"sTime\":1800000000000,\"eTime\":1800003600000,\"title\":\"施肥\"}")) > 0);
    }

    @Test
    public void mediaPickerPlugin() throws Exception {
        CordovaPlugin media = plugin("MediaPickerPlugin");
        // The first argument is a |-separated list of image URLs and the second is the index to
        // open at.
        run(media, "browse_image", "[\"http://127.0.0.1/a.jpg|http://127.0.0.1/b.jpg\",1]");
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewPagerActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(1, browse.getIntExtra("selected_image_position", 0));
        // Both URLs reach the viewer as a list of two items, starting at position 1.
        assertEquals(2, browse.getStringArrayListExtra("extra_image_items").size());

        Answer video = run(media, "video_capture", "[]");
        // The recorder is started for a result; that request is taken from the shadow and answered
        // below.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoCaptureActivity.class.getName(), capture.getComponent().getClassName());
        VideoItem item = new VideoItem();
        item.path = "/sdcard/v.mp4";
        // A RESULT_OK carrying one VideoItem is delivered as the recorder's answer.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("extra_video_items", item));
        // The page gets result 0 and the recorded file's path.
        assertTrue(video.text().contains("\"result\":0") && video.text().contains("/sdcard/v.mp4"));
    }

    @Test
    public void mediaPickerSelectsOneImage() throws Exception {
        Answer image = run(plugin("MediaPickerPlugin"), "select_image", "[]");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        // select_image with no arguments opens the grid in single-selection mode.
        assertFalse(ImagePicker.getInstance().isMultiMode());
        ImageItem item = new ImageItem();
        item.path = "/sdcard/a.jpg";
        // The grid returns its choice as a list under extra_result_items, here holding a single
        // item.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(item))));
        // The one chosen image is answered as a single path object, not as a list.
        assertEquals("{\"result\":0,\"data\":{\"path\":\"/sdcard/a.jpg\"}}", image.text());
    }

    /** video_capture from a tab: the recorder's result comes back through CampoFragment. */
    @Test
    public void mediaPickerAnswersInTab() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The plugin is taken from the fragment's web view, but the recorder is started through
        // the host activity.
        Answer video = run(tab(host).getAppView().getPluginManager().getPlugin("MediaPickerPlugin"), "video_capture", "[]");
        Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
        VideoItem item = new VideoItem();
        item.path = "/sdcard/v.mp4";
        // The result is delivered to the host; the fragment has to pass it on for the page to
        // receive an answer.
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("extra_video_items", item));
        // The answer holds the path and a duration of 0, because no duration was set on the item.
        assertEquals("{\"result\":0,\"data\":{\"path\":\"/sdcard/v.mp4\",\"duration\":0}}", video.text());
    }

    @Test
    public void geolocationPlugin() throws Exception {
        // The plugin forwards each action to a listener set by the app; the one here only records
        // its arguments.
        GeolocationPlugin plugin = (GeolocationPlugin) plugin("GeolocationPlugin");
        plugin.setGeolocationListener(new GeolocationPlugin.GeolocationListener() {
            @Override
            public void goMapPage(Activity a, GeolocationPoi poi) {
                // Records whether the point carries a callback context, which lets the map page
                // answer the caller later.
                calls.add("map " + poi.name + " " + (poi.callbackContext != null));
            }

            @Override
            public void goShareLoc(Activity a, String owner, String userId, CallbackContext cc) {
                calls.add("share " + owner + " " + userId);
            }

            @Override
            public void getDistance(double lat, double lon, CallbackContext cc) {
                calls.add("distance " + lat + " " + lon);
            }
        });
        // The point arrives as a JSON string holding the name, latitude and longitude.
        run(plugin, "goMapPage", "[\"{\\\"name\\\":\\\"长沙\\\",\\\"latitude\\\":28.2,\\\"longitude\\\":112.9}\"]");
        run(plugin, "goShareLoc", "[\"me\",\"u1\"]");
        run(plugin, "getDistance", "[28.2,112.9]");
        // One entry per call, in call order, each with the arguments parsed from the page's JSON.
        assertEquals("[map 长沙 true, share me u1, distance 28.2 112.9]", calls.toString());
    }

    @Test
    public void imUtilsPlugin() throws Exception {
        IMUtilsPlugin plugin = (IMUtilsPlugin) plugin("IMUtilsPlugin");
        plugin.setIMUtilsListener(new IMUtilsPlugin.IMUtilsListener() {
            @Override
            public void goChat(Activity a, String id, String name) {
                calls.add("chat " + id + " " + name);
            }

            @Override
            public void goSelectContact(Activity a, CallbackContext cc) {
                calls.add("select");
            }

            @Override
            public void goSingleSelectContact(Activity a, CallbackContext cc) {
                calls.add("single");
            }

            @Override
            public void goGroupChat(Activity a, String id, String name) {
                calls.add("groupChat " + id);
            }

            @Override
            public void goGroup(Activity a, String id, String name) {
                calls.add("group " + id);
            }
        });
        // goChat picks the listener method from the action field: chat, groupChat or group.
        run(plugin, "goChat", "[\"{\\\"id\\\":\\\"9\\\",\\\"name\\\":\\\"李\\\",\\\"action\\\":\\\"chat\\\"}\"]");
        // No name is given here, and only the id is recorded for group chats.
        run(plugin, "goChat", "[\"{\\\"id\\\":\\\"8\\\",\\\"action\\\":\\\"groupChat\\\"}\"]");
        run(plugin, "goChat", "[\"{\\\"id\\\":\\\"7\\\",\\\"action\\\":\\\"group\\\"}\"]");
        run(plugin, "goSelectContact", "[]");
        run(plugin, "goSingleSelectContact", "[]");
        // All five listener methods ran once each, in the order called.
        assertEquals("[chat 9 李, groupChat 8, group 7, select, single]", calls.toString());
    }

    @Test
    public void smsCodeUtilsPlugin() throws Exception {
        SmsCodeUtilsPlugin plugin = (SmsCodeUtilsPlugin) plugin("SmsCodeUtilsPlugin");
        // The listener echoes its arguments through cc.success, so the reply text shows how the
        // page's arguments were passed on.
        plugin.setmMsmCodeListener(new SmsCodeUtilsPlugin.SmsCodeListener() {
            @Override
            public void sendCode(String phone, String type, CallbackContext cc) {
                cc.success(phone + "/" + type);
            }

            @Override
            public void submitCode(String phone, String code, String randToken, CallbackContext cc) {
                cc.success(phone + "/" + code + "/" + randToken);
            }
        });
        assertEquals("13800000000/1", run(plugin, "sendCode", "[\"13800000000\",\"1\"]").text());
        // The second argument of submitCode is the code and the third the rand token, in that
        // order.
        assertEquals("13800000000/1234/t", run(plugin, "submitCode", "[\"13800000000\",\"1234\",\"t\"]").text());
    }

    @Test
    public void getContactsUtilsPlugin() throws Exception {
        GetContactsUtilsPlugin plugin = (GetContactsUtilsPlugin) plugin("GetContactsUtilsPlugin");
        // Same listener pattern; here the trailing argument is a region.
        plugin.setmMsmCodeListener(new GetContactsUtilsPlugin.SmsCodeListener() {
            @Override
            public void sendCode(String phone, String region, CallbackContext cc) {
                cc.success(phone + "/" + region);
            }

            @Override
            public void submitCode(String phone, String message, String region, CallbackContext cc) {
                cc.success(phone + "/" + message + "/" + region);
            }
        });
        assertEquals("13800000000/86", run(plugin, "sendCode", "[\"13800000000\",\"86\"]").text());
        // submitCode passes phone, message and region in the order the page sent them.
        assertEquals("13800000000/1234/86", run(plugin, "submitCode", "[\"13800000000\",\"1234\",\"86\"]").text());
    }
}
