/*
 * Calls each NetRepository method as the screens do and reads the answer from the event it posts
 * on the default EventBus. The test registers itself as a subscriber of Object, so every posted
 * event lands in one queue, and await takes events off that queue until one of the wanted type
 * comes. The helpers build on each other: code gets a fresh phone its SMS code, register uses that
 * code, and login registers and then stores token and user id in PrefsHelper, which the calls
 * needing a session read. A plain Application is used, so PrefsHelper is initialised by the test
 * itself.
 */
package cn.bratetra.hunan_peats.messaging;

import static cn.bratetra.stubs.server.PeatsServerListener.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.bratetra.hunan_peats.entity.inputEntity.UpdateMyCityInputEntity;
import cn.bratetra.hunan_peats.entity.inputEntity.UserRegisterInputEntity;
import cn.bratetra.hunan_peats.event.CheckTokenEvent;
import cn.bratetra.hunan_peats.event.ForgetPasswordEvent;
import cn.bratetra.hunan_peats.event.GetVerCodeEvent;
import cn.bratetra.hunan_peats.event.LocUploadEvent;
import cn.bratetra.hunan_peats.event.LoginEvent;
import cn.bratetra.hunan_peats.event.ModifyMyCityEvent;
import cn.bratetra.hunan_peats.event.NoticeEvent;
import cn.bratetra.hunan_peats.event.QueryCityEvent;
import cn.bratetra.hunan_peats.event.UpdateInfoEvent;
import cn.bratetra.hunan_peats.event.UpdateMessageEvent;
import cn.bratetra.hunan_peats.event.UpdatePasswordEvent;
import cn.bratetra.hunan_peats.event.UserRegisterEvent;
import cn.bratetra.hunan_peats.event.UserUnReadEvent;
import cn.bratetra.hunan_peats.utils.MD5Util;

import com.bratetra.mobile.android.lib.business.netservice.event.BannerEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.MyReportEvent;
import com.bratetra.mobile.android.lib.business.netservice.protocol.BannerResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.FileUploadEntity;
import com.bratetra.mobile.android.lib.business.netservice.protocol.LoginResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.MessageResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.QueryCityResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.UnReadResp;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each NetRepository call as the screens make it, its answer read from the EventBus event it posts,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetRepositoryTest {

    /**
     * Seeded from the clock so runs against the same server get unregistered numbers; newPhone
     * pads it to eight digits after 139, so 1234 gives 13900001234.
     */
    private static int phones = (int) (System.nanoTime() % 9000000);
    /**
     * Filled by EventBus on whatever thread posts, drained by the test thread; JUnit makes a new
     * instance per test, so no event carries over.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final NetRepository repository = NetRepository.getInstance();
    private String phone;
    private LoginResp user;

    /**
     * A subscriber of Object gets every event posted on the bus, whatever its type.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Must run before any call that reads or writes the default prefs.
        PrefsHelper.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The 15 seconds are one deadline for the whole wait, not per event. Events of other types are
     * taken off and dropped, so a later await cannot see them. When the time is up, poll returns
     * null and the missing type is reported.
     */
    @SuppressWarnings("unchecked")
    private <T> T await(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        for (Object event; (event = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (type.isInstance(event)) {
                return (T) event;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * synchronized so two callers never get the same number.
     */
    private static synchronized String newPhone() {
        return String.format("139%08d", phones++);
    }

    /** A new phone with its SMS code sent (checkExist "false", as CheckPhoneActivity asks). */
    private String code() throws Exception {
        phone = newPhone();
        // checkExist false, as for a phone that must not be registered yet.
        repository.getVerCode(phone, "false");
        assertEquals(0, await(GetVerCodeEvent.class).result);
        // The server hands out the code it sent to this phone.
        return stub("/stub/sms?phone=" + phone, null);
    }

    /** Registers as CheckPhoneActivity does; returns the code, which the login screen then uses. */
    private String register() throws Exception {
        String code = code();
        UserRegisterInputEntity entity = new UserRegisterInputEntity();
        entity.setType(1);
        entity.setPhone(phone);
        entity.setYzm(code);
        entity.setName("测试用户");
        entity.setCity("湖南省");
        entity.setCounty("长沙市");
        entity.setAddress("星沙");
        repository.register(entity);
        // 0 means this call succeeded.
        assertEquals(0, await(UserRegisterEvent.class).result);
        return code;
    }

    /** Logs in and keeps the session as LoginActivity does. */
    private void login() throws Exception {
        String code = register();
        repository.login(phone, code);
        LoginEvent event = await(LoginEvent.class);
        assertEquals(0, event.result);
        // On success the event's entity is the LoginResp.
        user = (LoginResp) event.entity;
        // The same two values the login screen keeps, which later calls take from the prefs.
        PrefsHelper.getDefault().putString("token", user.token);
        PrefsHelper.getDefault().putLong("userid", user.id);
    }

    @Test
    public void getVerCode() throws Exception {
        assertEquals(6, code().length());
        // With checkExist false, a phone that already has an account is refused with 1000 and a
        // message.
        repository.getVerCode("13800000001", "false");
        GetVerCodeEvent refused = await(GetVerCodeEvent.class);
        assertEquals(1000, refused.result);
        assertEquals("该手机号已注册", refused.errorMsg);
    }

    @Test
    public void register_() throws Exception {
        register();
        // After registering, the same phone is accepted when it must exist.
        repository.getVerCode(phone, "true");
        assertEquals(0, await(GetVerCodeEvent.class).result);
    }

    @Test
    public void login_() throws Exception {
        String code = register();
        // Picks a code sure to differ from the real one: if the real code is 000000 it sends
        // 111111, otherwise 000000.
        repository.login(phone, "000000".equals(code) ? "111111" : "000000");
        LoginEvent refused = await(LoginEvent.class);
        assertEquals(1000, refused.result);
        assertEquals("验证码错误", refused.errorMsg);

        repository.login(phone, code);
        LoginEvent event = await(LoginEvent.class);
        assertEquals(0, event.result);
        LoginResp resp = (LoginResp) event.entity;
        assertEquals("测试用户", resp.name);
        assertEquals(1, resp.type);
        assertEquals(phone, resp.cellPhone);
    }

    @Test
    public void checkToken() throws Exception {
        login();
        repository.checkToken(user.token);
        assertEquals(0, await(CheckTokenEvent.class).result);
        // A token the server never issued gets 1000.
        repository.checkToken("expired");
        assertEquals(1000, await(CheckTokenEvent.class).result);
    }

    @Test
    public void forgetPassword() throws Exception {
        login();
        repository.getVerCode(phone, "true");
        await(GetVerCodeEvent.class);
        repository.forgetPassword(phone, stub("/stub/sms?phone=" + phone, null), "abc123");
        // This call reports success as 1, unlike login and register.
        assertEquals(1, await(ForgetPasswordEvent.class).result);
    }

    @Test
    public void updatePassword() throws Exception {
        login();
        repository.getVerCode(phone, "true");
        await(GetVerCodeEvent.class);
        repository.forgetPassword(phone, stub("/stub/sms?phone=" + phone, null), "abc123");
        await(ForgetPasswordEvent.class);
        // The id stored by login, as the screen passes it, in text form.
        String id = String.valueOf(PrefsHelper.getDefault().getLong("userid"));
        // Old and new passwords go as MD5 hashes from MD5Util.encrypt32; the old one is the
        // password just set through forgetPassword.
        repository.updatePassword(MD5Util.encrypt32("abc123"), id, MD5Util.encrypt32("new456"));
        assertEquals(1, await(UpdatePasswordEvent.class).result);
    }

    @Test
    public void queryCity() throws Exception {
        // Needs no session; the answer lists the cities under the province, and inParam echoes the
        // level that was asked.
        repository.queryCity("430000", "湖南省", 0, "province");
        QueryCityEvent event = await(QueryCityEvent.class);
        assertEquals(0, event.result);
        assertEquals("province", event.inParam);
        QueryCityResp changsha = event.entity.get(0);
        assertEquals("长沙市", changsha.name);

        // Asks one level down using the code, name and id of the first city returned.
        repository.queryCity(changsha.code, changsha.name, changsha.id, "city");
        event = await(QueryCityEvent.class);
        assertEquals("city", event.inParam);
        assertEquals(3, event.entity.size());
    }

    @Test
    public void getUnreadCount() throws Exception {
        login();
        repository.getUnreadCount();
        UserUnReadEvent event = await(UserUnReadEvent.class);
        assertEquals(1, event.result);
        assertEquals(1, ((UnReadResp) event.entity).getUnreadCount());   // the welcome notice
    }

    @Test
    public void getMessage() throws Exception {
        login();
        repository.getMessage(1, 10, 1);
        NoticeEvent event = await(NoticeEvent.class);
        assertEquals(1, event.result);
        MessageResp.DataBean notice = ((MessageResp) event.entity).getData().get(0);
        assertEquals("欢迎使用", notice.getTitle());
        assertEquals(1, notice.getMessageStatus());
    }

    @Test
    public void updateMessage() throws Exception {
        login();
        repository.getMessage(1, 10, 1);
        int id = ((MessageResp) await(NoticeEvent.class).entity).getData().get(0).getMessageId();
        // Status 2 marks the notice as read, so the unread count that was 1 must drop to 0.
        repository.updateMessage(id, 2);
        assertEquals(1, await(UpdateMessageEvent.class).result);
        repository.getUnreadCount();
        assertEquals(0, ((UnReadResp) await(UserUnReadEvent.class).entity).getUnreadCount());
    }

    @Test
    public void getHomeData() throws Exception {
        // Home data needs no session; the banners come as a BannerEvent whose own isFail and
        // getResult carry the answer.
        repository.getHomeData("9972", "0", "5", 9);
        BannerEvent event = await(BannerEvent.class);
        assertFalse(event.isFail());
        List<BannerResp> banners = event.getResult();
        assertFalse(banners.isEmpty());
        assertNotNull(banners.get(0).getTitle());
    }

    @Test
    public void getMyInformation() throws Exception {
        login();
        repository.getMyInformation("长沙县");
        MyReportEvent event = await(MyReportEvent.class);
        assertEquals(0, event.result);
        assertFalse(event.list.isEmpty());
    }

    @Test
    public void modifyCity() throws Exception {
        login();
        UpdateMyCityInputEntity city = new UpdateMyCityInputEntity();
        city.id = user.id;
        city.province = "湖南省";
        city.city = "株洲市";
        city.county = "攸县";
        city.address = "湖南省株洲市攸县";
        city.createTime = System.currentTimeMillis();
        // The city entity goes as a string serialised by DataSerializer.
        repository.modifyCity(DataSerializer.getInstance().serialize(city));
        assertEquals(0, await(ModifyMyCityEvent.class).result);
    }

    @Test
    public void uploadFileThenUpdateUserInfo() throws Exception {
        login();
        File file = File.createTempFile("head", ".png");
        // Only the PNG signature bytes; the server merely has to accept a file.
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        AtomicReference<Object> result = new AtomicReference<>();
        // Upload answers through this callback, not the bus; both outcomes are put on the same
        // queue so await can wait for them. A failure puts a String, which await(List.class)
        // skips, so a failed upload ends in a timeout.
        repository.uploadFile(file.getPath(), new NetRepository.UploadCallback() {
            @Override
            public void onUploadFailed(String text) {
                events.add(text);
            }

            @Override
            public void onUploadSuccess(String text, List<FileUploadEntity> list) {
                result.set(list.get(0));
                events.add(list);
            }
        });
        await(List.class);
        FileUploadEntity uploaded = (FileUploadEntity) result.get();
        // The server's answer holds the stored file's path under /files/, which is then set as the
        // user's icon.
        assertTrue(uploaded.url.startsWith("/files/"));

        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(user.id));
        params.put("icon", uploaded.url);
        repository.updateUserInfo(params);
        // Updating user info also reports success as 1.
        assertEquals(1, await(UpdateInfoEvent.class).result);
    }

    @Test
    public void uploadPoint() throws Exception {
        // Needs no session; the point is sent as the raw JSON string the repository passes on.
        repository.uploadPoint("{\"points\":[{\"point\":{\"lat\":28.2,\"lon\":112.9},\"id\":77001,\"appid\":24,"
                + "\"equipment\":\"u\",\"timestamp\":1}]}");
        assertEquals(0, await(LocUploadEvent.class).result);
        // The server's points query by id returns what it stored, so the sent longitude must
        // appear in it.
        assertTrue(stub("/stub/points?id=77001", null).contains("112.9"));
    }
}
