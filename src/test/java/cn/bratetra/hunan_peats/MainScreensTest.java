/*
 * Exercises MainActivity, whose tabs show web pages in fragments that carry a CAMPOURL argument,
 * together with its message list and unread badge. Each test signs in with Screens.signIn and then
 * compares the screen with data fetched straight from the stub server through
 * PeatsServerListener.stub. shownUrl reports which web page is visible and unread reads the
 * server's count. The notice test stubs extra messages, switches the stored token and sends a push
 * broadcast, which drives paging, a retry and a reload.
 */
package cn.bratetra.hunan_peats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bratetra.hunan_peats.activity.MainActivity;
import cn.bratetra.hunan_peats.adapter.MessageAdapter;
import cn.bratetra.stubs.server.PeatsServerListener;

import com.bratetra.mobile.android.lib.common.campo.view.CampoActivity;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.bratetra.mobile.android.lib.message.core.push.entity.PiePushMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The services screen (second home tab): H5 tabs, asking a question, the messages and their badge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, qualifiers = "w400dp-h1400dp")
public class MainScreensTest extends Screens.Base {

    /**
     * Returns the CAMPOURL of the first fragment that is not hidden and has that argument. It
     * returns null while no such fragment is attached, so callers wait for a non-null value before
     * using it.
     */
    private static String shownUrl(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getArguments() != null && f.getArguments().containsKey("CAMPOURL")) {
                return f.getArguments().getString("CAMPOURL");
            }
        }
        return null;
    }

    /**
     * Asks the stub server for the home-page data with the given token and returns
     * data.unreadCount. A reply without data or without unreadCount throws.
     */
    private static int unread(String token) throws Exception {
        String reply = PeatsServerListener.stub("/pestAppService/hnAsk/homePage?token=" + token, "{}");
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data").get("unreadCount").getAsInt();
    }

    /** J17: the H5 home with the user's details, then the pest-diagnosis and my-page modules. */
    @Test
    public void h5Tabs() throws Exception {
        JsonObject user = Screens.signIn("13800000001");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Screens.await(() -> shownUrl(main) != null);
        String home = shownUrl(main);
        // The home URL must contain the page path, userid=1 and this user's token. The URL itself
        // is the failure message.
        assertTrue(home, home.contains("/1001/index.html?") && home.contains("userid=1") && home.contains("token=" + user.get("token").getAsString()));
        Screens.click(main.findViewById(R.id.tv_pest_tab));
        // The tab clicks do not start an activity. They change which fragment is visible, and so
        // which route the shown URL ends with.
        Screens.await(() -> shownUrl(main).endsWith("#/pestDiagnosis/PestDiagnosisHome"));
        Screens.click(main.findViewById(R.id.tv_me_tab));
        Screens.await(() -> shownUrl(main).endsWith("#/mine/MineNormalHomePage"));
    }

    /** J18: the ask button opens the put-question module in the web container. */
    @Test
    public void askQuestion() throws Exception {
        Screens.signIn("13800000001");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Screens.click(main.findViewById(R.id.tv_issue_tab));
        // Unlike the tab buttons, the ask button starts a separate CampoActivity and passes the
        // page in its CAMPOURL extra.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(CampoActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(ask.getStringExtra("CAMPOURL").endsWith("/1001/index.html#/putQuestion/PutQuestionHome"));
    }

    /** J19: the badge shows the server's count of unread messages. */
    @Test
    public void unreadBadge() throws Exception {
        JsonObject user = Screens.signIn("13800000004");
        // The count is read from the server before the screen opens and must be positive,
        // otherwise the badge would never become visible.
        int count = unread(user.get("token").getAsString());
        assertTrue(count > 0);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The badge container stays hidden until the count arrives, so its visibility is what the
        // test waits for.
        Screens.await(() -> main.findViewById(R.id.rl_msg_num).getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(count), ((TextView) main.findViewById(R.id.tv_msg_num)).getText().toString());
    }

    /**
     * J20: notices page by ten as the list is scrolled (a page the server refused is asked for again on
     * the next scroll), and a pushed task reloads the first page.
     */
    @Test
    public void noticesAndReminders() throws Exception {
        Screens.signIn("13800000002");
        // Stubs twelve read notices for user 2, with ids 51 to 62 and titles 通知1 to 通知12.
        for (int i = 1; i <= 12; i++) {
            PeatsServerListener.stub("/stub/message", "{\"id\":" + (50 + i) + ",\"userId\":2,\"type\":1,\"messageStatus\":2,\"compose\":4,"
                    + "\"title\":\"通知" + i + "\",\"message\":\"内容\",\"name\":\"站长\",\"imageUrl\":\"\",\"questionerProvince\":\"湖南省\","
                    + "\"questionerCity\":\"株洲市\",\"county\":\"攸县\",\"creattime\":1765990800000}");
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Screens.click(main.findViewById(R.id.tv_video_tab));
        Screens.await(() -> main.findViewById(R.id.rlv_message) != null);
        RecyclerView notices = main.findViewById(R.id.rlv_message);
        // After the first page of ten loads, the adapter is expected to report eleven items.
        Screens.await(() -> notices.getAdapter().getItemCount() == 11);
        // The newest notice, 通知12, comes first. A row's text joins the title, the message and
        // province, city and county.
        assertTrue(Screens.text(notices).startsWith("通知12 | 内容 | 湖南省株洲市攸县"));
        String token = PrefsHelper.getDefault().getStringOrEmpty("token");
        // An invalid token makes the next page request fail at the server. The real token is put
        // back right after the looper has run, so later requests succeed.
        PrefsHelper.getDefault().putString("token", "expired");
        notices.scrollToPosition(10);
        // Running the main looper lets the scroll listener fire the page request while the bad
        // token is still stored.
        ShadowLooper.idleMainLooper();
        PrefsHelper.getDefault().putString("token", token);
        // Once loading ends, the count must still be eleven, so the refused page added nothing.
        Screens.await(() -> !((MessageAdapter) notices.getAdapter()).isLoading());
        assertEquals(11, notices.getAdapter().getItemCount());
        // Scrolling up and then down again triggers a fresh request for the same page, which this
        // time succeeds and adds two items.
        notices.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        notices.scrollToPosition(10);
        Screens.await(() -> notices.getAdapter().getItemCount() == 13);

        // The new message has messageStatus 1, unlike the notices stubbed above with 2, and it
        // must appear at the top after the push.
        PeatsServerListener.stub("/stub/message", "{\"id\":70,\"userId\":2,\"type\":1,\"messageStatus\":1,\"compose\":4,\"title\":\"新任务\","
                + "\"message\":\"请查看\",\"name\":\"站长\",\"imageUrl\":\"\",\"questionerProvince\":\"湖南省\",\"questionerCity\":\"株洲市\",\"county\":\"攸县\",\"creattime\":1765990900000}");
        // A type-2 push with empty JSON content, broadcast with the app's package as its category,
        // should make the screen reload.
        PiePushMessage task = new PiePushMessage();
        task.setType(2);
        task.setContent("{}");
        Intent push = new Intent("pie.push.action.ACTION_MESSAGE_RECEIVED").addCategory(main.getPackageName()).putExtra("pie_message", task);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        notices.scrollToPosition(0);
        // After the reload, the list starts with the new message and the count is back to eleven,
        // so the first page replaced the list instead of being added to it.
        Screens.await(() -> Screens.text(notices).startsWith("新任务 | 请查看"));
        assertEquals(11, notices.getAdapter().getItemCount());
    }

    /** J21: opening a message marks it read at the server and shows its question page. */
    @Test
    public void openMessage() throws Exception {
        JsonObject user = Screens.signIn("13800000001");
        // The server's unread count is read before anything is opened, so the drop caused by the
        // click can be checked afterwards.
        int before = unread(user.get("token").getAsString());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Screens.click(main.findViewById(R.id.tv_video_tab));
        Screens.await(() -> main.findViewById(R.id.rlv_message) != null);
        RecyclerView notices = main.findViewById(R.id.rlv_message);
        Screens.await(() -> notices.getChildCount() > 1);
        View unreadRow = null;
        // Takes the first laid-out row whose status icon is visible. If no row has one, unreadRow
        // stays null and the click fails.
        for (int i = 0; i < notices.getChildCount(); i++) {
            if (notices.getChildAt(i).findViewById(R.id.iv_status) != null
                    && notices.getChildAt(i).findViewById(R.id.iv_status).getVisibility() == View.VISIBLE) {
                unreadRow = notices.getChildAt(i);
                break;
            }
        }
        Screens.click(unreadRow);
        // The icon is hidden as soon as the row is clicked, before the server has confirmed
        // anything.
        assertEquals(View.GONE, unreadRow.findViewById(R.id.iv_status).getVisibility());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertTrue(detail.getStringExtra("CAMPOURL"), detail.getStringExtra("CAMPOURL").contains("#/home/QuestionDetailNReply/{"));
        // The server's count must drop by exactly one. Exceptions from unread are wrapped in
        // AssertionError so they leave the lambda unchecked.
        Screens.await(() -> {
            try {
                return unread(user.get("token").getAsString()) == before - 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
