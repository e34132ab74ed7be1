/*
 * Drives each NetService request against the test server and checks what reaches the listener.
 * handleNetData, which this class implements, pushes every answer into a blocking queue. ok and
 * refused take the next entry within ten seconds and check its request id and result code: 0 for
 * success, 1000 for a refusal. On success ok hands back the parsed payload. Verification codes are
 * read back from the server's /stub/sms endpoint, so sendCode must run before any call that needs
 * a code. Each test gets a fresh phone number from a shared counter, and newUser registers that
 * number and logs it in to obtain a token.
 */
package com.bratetra.mobile.android.lib.business.netservice;

import static cn.bratetra.stubs.server.PeatsServerListener.stub;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.event.HomeWorkEvent;
import com.bratetra.mobile.android.lib.business.netservice.listener.NetServiceListener;
import com.bratetra.mobile.android.lib.business.netservice.protocol.HomeWorkResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.LoginResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.MessageResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.ProtectResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.QueryCityResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.UnReadResp;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NewRespInfo;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.news.NewHttpFileUploadListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/** Each NetService call against the stand-in server, its answer as HttpRespCallback hands it on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetServiceTest implements NetServiceListener {

    /**
     * Seeded from the clock so separate runs start from different numbers, while each setUp within
     * a run takes the next value.
     */
    private static final AtomicInteger PHONE = new AtomicInteger((int) (System.nanoTime() % 90000000));
    /**
     * Each entry is {reqId, sendid, errormsg, reserved}, and the extra and errorcode arguments are
     * dropped. Tests wait on this queue with a timeout, so an answer delivered on another thread
     * still reaches them.
     */
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
    /**
     * Filled by onHomeWork, because HomeNetService answers through EventBus rather than through
     * the listener.
     */
    private final BlockingQueue<HomeWorkEvent> homeEvents = new LinkedBlockingQueue<>();
    private final NetService service = new NetService();
    private String phone;

    @Override
    public void handleNetData(int reqId, Object extra, int sendid, int errorcode, String errormsg, Object reserved) {
        answers.add(new Object[]{reqId, sendid, errormsg, reserved});
    }

    @Before
    public void setUp() {
        // Every answer of this service comes back through handleNetData above.
        service.init(HttpURLPath.baseURL, this);
        // Pads the counter to eight digits after the 139 prefix, e.g. 1234567 becomes 13901234567.
        phone = String.format("139%08d", PHONE.incrementAndGet());
    }

    /**
     * Fails if no answer arrives within ten seconds. Success means the request id matches and
     * sendid is 0. The server's message goes into the failure text so an unexpected refusal is
     * readable. Returns the reserved slot, which holds the parsed response object.
     */
    private Object ok(int reqId) throws InterruptedException {
        Object[] a = answers.poll(10, SECONDS);
        assertNotNull("no answer", a);
        assertEquals(reqId, a[0]);
        assertEquals("answer " + a[2], 0, a[1]);
        return a[3];
    }

    /**
     * A refusal carries sendid 1000 and the exact message from the server; no payload is checked.
     */
    private void refused(int reqId, String msg) throws InterruptedException {
        Object[] a = answers.poll(10, SECONDS);
        assertNotNull("no answer", a);
        assertEquals(reqId, a[0]);
        assertEquals(1000, a[1]);
        assertEquals(msg, a[2]);
    }

    /**
     * Requests a code, answered as request 2, then reads that code back from /stub/sms for this
     * phone. checkExist is "false" for a phone about to be registered and "true" for one that must
     * already exist.
     */
    private String sendCode(String checkExist) throws Exception {
        service.getVerCode(HttpURLPath.GET_VERCODE, phone, checkExist);
        ok(2);
        return stub("/stub/sms?phone=" + phone, null);
    }

    /** 注册一个新用户并登录 */
    private LoginResp newUser() throws Exception {
        // The same code serves both the registration (request 3) and the login that follows
        // (request 1). The login's payload is the LoginResp with the new user's id and token.
        String code = sendCode("false");
        service.userRegister(HttpURLPath.USER_REGISTER, "{\"type\":1,\"phone\":\"" + phone + "\",\"yzm\":\"" + code
                + "\",\"name\":\"周农\",\"city\":\"长沙市\",\"county\":\"长沙县\",\"address\":\"黄花镇\"}");
        ok(3);
        service.login(HttpURLPath.LOGIN, phone, code);
        return (LoginResp) ok(1);
    }

    private static String md5(String s) throws Exception {
        // Signum 1 keeps the digest positive and %032x restores leading zeros, so a digest
        // starting with byte 0x0a gives "0a…" and the result is 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void getVerCode() throws Exception {
        sendCode("false");
        // 13800000001 is the seeded user with id 1 (see login), so asking for a registration code
        // for it is refused.
        service.getVerCode(HttpURLPath.GET_VERCODE, "13800000001", "false");
        refused(2, "该手机号已注册");
    }

    @Test
    public void userRegister() throws Exception {
        String code = sendCode("false");
        // The prefixed x makes the code wrong; the second call shows that a failed attempt leaves
        // the code usable.
        service.userRegister(HttpURLPath.USER_REGISTER, "{\"type\":1,\"phone\":\"" + phone + "\",\"yzm\":\"x" + code + "\"}");
        refused(3, "验证码错误");
        service.userRegister(HttpURLPath.USER_REGISTER, "{\"type\":1,\"phone\":\"" + phone + "\",\"yzm\":\"" + code + "\"}");
        ok(3);
    }

    @Test
    public void login() throws Exception {
        // Uses checkExist "true" because this phone is already registered.
        service.getVerCode(HttpURLPath.GET_VERCODE, "13800000001", "true");
        ok(2);
        service.login(HttpURLPath.LOGIN, "13800000001", "x");
        refused(1, "验证码错误");
        service.login(HttpURLPath.LOGIN, "13800000001", stub("/stub/sms?phone=13800000001", null));
        LoginResp user = (LoginResp) ok(1);
        assertEquals("李农", user.name);
        assertEquals(1, user.id);
        // Other tests append this token to URLs as the credential.
        assertEquals(32, user.token.length());
    }

    @Test
    public void checkToken() throws Exception {
        // Only loginToken decides the outcome: the same token=123456 passes with a fresh user's
        // token and fails with an unknown one.
        service.checkToken(HttpURLPath.checkToken + "?token=123456&loginToken=" + newUser().token);
        ok(21);
        service.checkToken(HttpURLPath.checkToken + "?token=123456&loginToken=unknown");
        refused(21, "token失效");
    }

    @Test
    public void queryCity() throws Exception {
        // Answered as request 20 with a list of QueryCityResp rather than a single object.
        service.queryCity(HttpURLPath.queryCity + "123456", "430100", "长沙市", 2, "city");
        @SuppressWarnings("unchecked") List<QueryCityResp> counties = (List<QueryCityResp>) ok(20);
        assertEquals(3, counties.size());
        assertEquals("430121", counties.get(1).code);
        assertEquals("长沙县", counties.get(1).name);
    }

    @Test
    public void modifyMyCity() throws Exception {
        LoginResp user = newUser();
        String body = "{\"id\":%d,\"address\":\"城关镇\",\"province\":\"湖南省\",\"city\":\"株洲市\",\"county\":\"攸县\"}";
        // User id 1 belongs to someone else, so this token's owner may not change it; the same
        // body with the user's own id is accepted.
        service.modifyMyCity(HttpURLPath.modifyCity + user.token, String.format(body, 1));
        refused(22, "无权修改该用户");
        service.modifyMyCity(HttpURLPath.modifyCity + user.token, String.format(body, user.id));
        ok(22);
    }

    @Test
    public void updateUserInfo() throws Exception {
        LoginResp user = newUser();
        HashMap<String, String> info = new HashMap<>();
        info.put("id", String.valueOf(user.id));
        info.put("icon", "/files/1/head.png");
        service.updateUserInfo(HttpURLPath.UPDATE_USER_INFO + user.token, info);
        ok(17);
        // An unknown token is refused with the same message as in checkToken.
        service.updateUserInfo(HttpURLPath.UPDATE_USER_INFO + "unknown", info);
        refused(17, "token失效");
    }

    @Test
    public void forgetPassword() throws Exception {
        newUser();
        // The phone now exists, hence checkExist "true".
        String code = sendCode("true");
        service.forgetPassword(HttpURLPath.FORGET_PASSWORD, phone, "x" + code, "abc123");
        refused(8, "验证码错误");
        service.forgetPassword(HttpURLPath.FORGET_PASSWORD, phone, code, "abc123");
        ok(8);
    }

    @Test
    public void updatePassword() throws Exception {
        LoginResp user = newUser();
        // The registration body carries no password, so one is set through forgetPassword before
        // it can be changed.
        service.forgetPassword(HttpURLPath.FORGET_PASSWORD, phone, sendCode("true"), "abc123");
        ok(8);
        String url = HttpURLPath.UPDATE_PASSWORD + user.token;
        // Both passwords travel as MD5 hex. Request 18 succeeds while abc123 is current.
        service.updatePassword(url, md5("abc123"), String.valueOf(user.id), md5("xyz789"));
        ok(18);
        // Repeating the change fails because the current password is now xyz789; only the code and
        // the message are checked here.
        service.updatePassword(url, md5("abc123"), String.valueOf(user.id), md5("xyz789"));
        Object[] a = answers.poll(10, SECONDS);
        assertEquals(1000, a[1]);
        assertEquals("原密码错误", a[2]);
    }

    @Test
    public void userUnReadGetMessageAndUpdateMessage() throws Exception {
        String token = newUser().token;
        service.userUnRead(HttpURLPath.USER_UNREAD + token);
        // A new user starts with one unread message, the welcome one.
        assertEquals(1, ((UnReadResp) ok(4)).getUnreadCount());
        // The last argument picks the list and also the request id of the answer. Value 2 answers
        // as request 6 and comes back empty, while value 1 answers as request 5 and holds the
        // welcome message.
        service.getMessage(HttpURLPath.GET_MESSAGE + token, 1, 10, 2);
        assertEquals(0, ((MessageResp) ok(6)).getData().size());
        service.getMessage(HttpURLPath.GET_MESSAGE + token, 1, 10, 1);
        MessageResp.DataBean welcome = ((MessageResp) ok(5)).getData().get(0);
        assertEquals(1, welcome.getMessageStatus());
        // Status 2 marks the welcome message read, which brings the unread count below back to 0.
        // Message id 101 is refused as nonexistent.
        service.updateMessage(HttpURLPath.UPDATE_MESSAGE + token, welcome.getMessageId(), 2);
        ok(7);
        service.updateMessage(HttpURLPath.UPDATE_MESSAGE + token, 101, 2);
        refused(7, "消息不存在");
        service.userUnRead(HttpURLPath.USER_UNREAD + token);
        assertEquals(0, ((UnReadResp) ok(4)).getUnreadCount());
    }

    /** 咨询电话的回答同样交给监听者 */
    @Test
    public void queryPhone() throws Exception {
        // Only the refusal is checked: an unknown token gives request 23 the token message.
        service.queryPhone(HttpURLPath.queryPhone + "unknown");
        refused(23, "token失效");
    }

    @Test
    public void getMyInformation() throws Exception {
        // The county name and the token select the list, and detail links come back as absolute
        // URLs on baseURL.
        service.getMyInformation(HttpURLPath.getMyInformation, "长沙县", newUser().token);
        @SuppressWarnings("unchecked") List<ProtectResp> news = (List<ProtectResp>) ok(16);
        assertEquals(2, news.size());
        assertEquals("小麦条锈病防控技术", news.get(0).getTitle());
        assertTrue(news.get(0).getDetailUrl().startsWith(HttpURLPath.baseURL));
    }

    @Test
    public void uploadFiles() throws Exception {
        // A temp file with known text lets the upload be checked by downloading it again.
        File png = File.createTempFile("head", ".png");
        Files.write(png.toPath(), "head-image-bytes".getBytes("UTF-8"));
        BlockingQueue<NewRespInfo> uploaded = new LinkedBlockingQueue<>();
        // Uploads report through their own listener, not handleNetData. Only the success callback
        // is collected, so a failed upload leaves the queue empty.
        service.uploadFiles(HttpURLPath.UPLOAD_FILE + newUser().token, Collections.singletonList(png.getPath()),
                new NewHttpFileUploadListener() {
                    @Override public void onFileUploadStart(String s, Object o) { }
                    @Override public void onProgress(long cur, long total) { }
                    @Override public void onFileUploadCompleted(String s, Object o) { }
                    @Override public void onFileUploadFailed(String s, Object o, NetDriverException e) { }
                    @Override public void onFileUploadSuccess(String s, Object o, NewRespInfo info) {
                        uploaded.add(info);
                    }
                });
        NewRespInfo info = uploaded.poll(10, SECONDS);
        // Upload answers use code 1 for success, unlike sendid's 0. The data is a list of maps
        // whose url fetches the stored bytes.
        assertEquals(1, info.code);
        String url = (String) ((Map<?, ?>) ((List<?>) info.data).get(0)).get("url");
        assertEquals("head-image-bytes", stub(url, null));
    }

    /** 网络不通时的回答是失败，不是 HTTP_SUCCESS_CODE */
    @Test
    public void networkFailure() throws Exception {
        NetService unreachable = new NetService();
        // Nothing is expected to listen on port 1 of the loopback address, so the request fails.
        // The longer 20-second wait leaves room for the connect attempt.
        unreachable.init("http://127.0.0.1:1", this);
        unreachable.userUnRead(HttpURLPath.USER_UNREAD);
        Object[] a = answers.poll(20, SECONDS);
        assertEquals(4, a[0]);
        assertEquals(1000, a[1]);
        // A transport failure is answered as request 4 with sendid 1000 and the NetDriverException
        // in the reserved slot.
        assertTrue(a[3] instanceof NetDriverException);
    }

    @Test
    public void upLoc() throws Exception {
        // Location uploads go to a separate base URL through CommonNetService, which answers the
        // same listener as request 19.
        CommonNetService common = new CommonNetService();
        common.init(HttpURLPath.Loc_IP, this);
        common.upLoc(HttpURLPath.UPLOADLOC, "{\"points\":[{\"point\":{\"lat\":28.2,\"lon\":112.9},\"id\":" + phone
                + ",\"equipment\":\"" + phone + "\",\"appid\":24,\"timestamp\":1765900800}]}");
        ok(19);
        // /stub/points returns what was stored for this id, so the longitude shows the point
        // arrived.
        assertTrue(stub("/stub/points?id=" + phone, null).contains("112.9"));
    }

    /**
     * Subscriber for HomeNetService results, registered only while getHomeData runs.
     */
    @Subscribe
    public void onHomeWork(HomeWorkEvent event) {
        homeEvents.add(event);
    }

    @Test
    public void getHomeData() throws Exception {
        // Registers before the request so an early event is not missed, and unregisters once one
        // is taken so this object stops receiving.
        EventBus.getDefault().register(this);
        HomeNetService<List<HomeWorkResp>> home = new HomeNetService<>();
        home.init(HttpURLPath.homeBaseURL, this);
        home.getHomeData(HttpURLPath.GET_HOME_DATA, "9973", "1", "10", 11);
        HomeWorkEvent event = homeEvents.poll(10, SECONDS);
        EventBus.getDefault().unregister(this);
        assertEquals(false, event.isFail());
        @SuppressWarnings("unchecked") List<HomeWorkResp> docs = (List<HomeWorkResp>) event.getResult();
        // Ten documents, matching the page size "10" sent in the request.
        assertEquals(10, docs.size());
        assertEquals("病虫害监测数据上报通知", docs.get(0).getTitle());
    }
}
