/*
 * Robolectric tests of the home screen against the app server named by peats.server. Each test
 * signs in a fixed number and starts HomeActivity. feed waits for the work list to load, and
 * started waits for the next intent home started and removes it; the tests then inspect that
 * intent or build the next Activity from it. feedWithBanner and quitByDoubleBack put back the
 * static state they change in finally blocks.
 */
package cn.bratetra.hunan_peats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.bratetra.hunan_peats.activity.GreenPlantActivity;
import cn.bratetra.hunan_peats.activity.HomeActivity;
import cn.bratetra.hunan_peats.activity.MainActivity;
import cn.bratetra.hunan_peats.activity.ProtectActivity;
import cn.bratetra.hunan_peats.activity.SearchActivity;
import cn.bratetra.hunan_peats.activity.WebActivity;
import cn.bratetra.hunan_peats.adapter.HomeWorkAdapter;
import cn.bratetra.hunan_peats.messaging.NetRepository;

import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.event.BannerEvent;
import com.bratetra.mobile.android.lib.business.netservice.protocol.HomeBaseResponse;

import java.security.Permission;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen: its feed, the screens the feed opens, the knowledge tab, the update, Back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, qualifiers = "w400dp-h1400dp")
public class HomeScreensTest extends Screens.Base {

    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        Screens.signIn("13800000001");
        // setupActivity takes the activity through create, start and resume, so loading has begun
        // before each test body runs.
        home = Robolectric.setupActivity(HomeActivity.class);
    }

    private RecyclerView feed() {
        RecyclerView list = home.findViewById(R.id.rlv_notice);
        // More than two adapter items and more than four laid-out children mean the first page has
        // arrived and been drawn; the tall screen qualifier leaves room for those rows.
        Screens.await(() -> list.getAdapter().getItemCount() > 2 && list.getChildCount() > 4);
        return list;
    }

    private Intent started() {
        // Waits for home to start something, then removes that intent so the next call sees only
        // newer ones.
        Screens.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** J9: the banner with its titles and the work feed under it. */
    @Test
    public void feedWithBanner() {
        RecyclerView list = feed();
        String shown = Screens.text(list);
        // The list's text must begin with the banner titles in order; the item count expects ten
        // feed entries plus two other rows.
        assertTrue(shown, shown.startsWith("冬季植保工作会议召开 | 绿植 | 植保 | 泥炭 | 云视讯 | 绿色防控示范区建设"));
        assertTrue(shown, shown.contains("病虫害监测数据上报通知") && shown.contains("泥炭地保护工作要点"));
        assertEquals(10 + 2, list.getAdapter().getItemCount());

        String cms = HttpURLPath.homeBaseURL;                    // 内容服务不通时加载更多失败，之后滑到底部再加载
        // Pointing the content URL at loopback port 1 and dropping NetRepository's cached instance
        // makes the next load-more request go there and fail; the finally block restores both so
        // that later requests use the real server.
        HttpURLPath.homeBaseURL = "http://127.0.0.1:1/creatorCMS/";
        ReflectionHelpers.setStaticField(NetRepository.class, "instance", null);
        try {
            // Position 11 is the last of twelve rows, so this reaches the bottom of the list.
            list.scrollToPosition(11);
            ShadowLooper.idleMainLooper();
        } finally {
            HttpURLPath.homeBaseURL = cms;
            ReflectionHelpers.setStaticField(NetRepository.class, "instance", null);
        }
        // Waits until the failed load has cleared the adapter's loading flag before trying again.
        Screens.await(() -> !((HomeWorkAdapter) list.getAdapter()).isLoading());
        // Going back to the top first makes the next jump a fresh arrival at the bottom.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.scrollToPosition(11);                               // 滑到底部：第 2 页接在后面
        // Thirteen items means page 2 added exactly one entry after the failed attempt.
        Screens.await(() -> list.getAdapter().getItemCount() == 11 + 2);
        list.scrollToPosition(12);
        Screens.await(() -> Screens.text(list).contains("植保工作简报第1期"));

        list.scrollToPosition(0);
        // Posting a BannerEvent with an error response set puts the retry text into the refresh
        // view, which the click below needs.
        BannerEvent failed = new BannerEvent();                  // 请求失败后点击重试：回到第 1 页
        failed.setEr(new HomeBaseResponse());
        EventBus.getDefault().post(failed);
        Screens.click(Screens.find(home.findViewById(R.id.refresh), "加载失败，点击重试"));
        // Twelve items again show that the retry replaced the list rather than appending to it.
        Screens.await(() -> list.getAdapter().getItemCount() == 10 + 2);
        list.scrollToPosition(11);                               // 重试后再次加载的仍是第 2 页
        Screens.await(() -> Screens.text(list).contains("植保工作简报第1期"));
    }

    /** J10, J11: a feed item and the peat button open their pages in the web screen. */
    @Test
    public void openPages() {
        RecyclerView list = feed();
        // Child 0 holds the shortcut buttons, so child 1 is the first feed entry.
        list.getChildAt(1).performClick();
        Intent item = started();
        assertEquals(WebActivity.class.getName(), item.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, item).setup().get();
        assertEquals(item.getStringExtra("WebUrl"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // The URL begins with the peats.server host, so the feed's link was redirected to the test
        // server.
        assertTrue(item.getStringExtra("WebUrl").startsWith("http://" + System.getProperty("peats.server")));

        list.getChildAt(0).findViewById(R.id.tv_peat).performClick();
        assertEquals("http://www.plant-portal.example/web/peat/default.htm", started().getStringExtra("WebUrl"));
    }

    /** J12: without the video-meeting app, a dialog offers its store page. */
    @Test
    public void videoMeetingApp() {
        feed().getChildAt(0).findViewById(R.id.tv_video).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(dialog.getWindow().getDecorView()).contains("云视讯"));
        // Confirming the dialog must start a VIEW intent on the store URI for the app's package.
        Screens.click(Screens.find(dialog.getWindow().getDecorView(), "确定"));
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.cmcc.android.ysx", store.getDataString());

        // Registering the package and a launcher entry for it makes the launch intent resolve, so
        // the same button now starts that package directly.
        PackageInfo ysx = new PackageInfo();
        ysx.packageName = "com.cmcc.android.ysx";
        shadowOf(home.getPackageManager()).installPackage(ysx);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.cmcc.android.ysx");
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.cmcc.android.ysx";
        main.activityInfo.name = "com.cmcc.android.ysx.MainActivity";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(launch, main);
        feed().getChildAt(0).findViewById(R.id.tv_video).performClick();
        assertEquals("com.cmcc.android.ysx", started().getComponent().getPackageName());
    }

    /** J13, J14: the green-plant and plant-protection buttons open their article lists. */
    @Test
    public void articleLists() {
        feed().getChildAt(0).findViewById(R.id.tv_green_plant).performClick();
        Intent green = started();
        assertEquals(GreenPlantActivity.class.getName(), green.getComponent().getClassName());
        Activity plants = Robolectric.buildActivity(GreenPlantActivity.class, green).setup().get();
        RecyclerView plantList = plants.findViewById(R.id.rlv_green);
        Screens.await(() -> plantList.getChildCount() >= 2);
        plantList.getChildAt(0).performClick();
        // No wait here, so the click on the first article must start the web screen synchronously.
        assertEquals(WebActivity.class.getName(), shadowOf(plants).getNextStartedActivity().getComponent().getClassName());

        feed().getChildAt(0).findViewById(R.id.tv_protect).performClick();
        Intent protect = started();
        assertEquals(ProtectActivity.class.getName(), protect.getComponent().getClassName());
        Activity protects = Robolectric.buildActivity(ProtectActivity.class, protect).setup().get();
        RecyclerView protectList = protects.findViewById(R.id.rlv_protect);
        Screens.await(() -> protectList.getChildCount() >= 3);
        // The plant-protection list only needs three laid-out rows with some text.
        assertTrue(Screens.text(protectList).length() > 0);
    }

    /** J15: the title's search text opens the search screen; cancel closes it. */
    @Test
    public void search() {
        feed();
        Screens.click(home.findViewById(R.id.bar_menu_option_tv));
        Intent open = started();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
    }

    /** J16: the knowledge tab shows the portal, and Back steps back through its pages first. */
    @Test
    public void knowledgePortal() {
        ((BottomNavigationView) home.findViewById(R.id.bottom_bar)).setSelectedItemId(R.id.tab_three);
        // The web view exists only once the tab's content is attached, so the test waits for it
        // before reading the first URL.
        Screens.await(() -> home.findViewById(R.id.webView) != null);
        WebView web = home.findViewById(R.id.webView);
        assertEquals("http://www.portal.example/webapp/zhibao/app/index.jsp", shadowOf(web).getLastLoadedUrl());
        web.loadUrl("http://www.portal.example/webapp/zhibao/app/page2.jsp");
        // The shadow's back flag is set by hand so that Back has web history to use; onKeyUp must
        // consume the key, call goBack once and keep the activity open.
        shadowOf(web).setCanGoBack(true);
        assertTrue(home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!home.isFinishing());
    }

    /** The banner's page and the feed's thumbnails show the picture that the content server names. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictures() {
        // Native graphics give the bitmaps real pixels, so their colors can be compared.
        RecyclerView list = feed();
        Screens.await(() -> pictured(list.getChildAt(0)) && pictured(list.getChildAt(1)));
    }

    /**
     * Returns the center-pixel test for the first bitmap ImageView on a branch and otherwise
     * searches the children, so any matching image in the tree gives true; a 100x60 bitmap is
     * sampled at (50, 30).
     */
    private static boolean pictured(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == 0xFFF2C94C;   // peat.png's disc
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (pictured(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The service tab opens the H5 services screen rather than a fragment. */
    @Test
    public void serviceTab() {
        ((BottomNavigationView) home.findViewById(R.id.bottom_bar)).setSelectedItemId(R.id.tab_two);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    /** J24: the newer version at the app store is offered at start, downloaded and handed to the installer. */
    @Test
    public void appUpdate() {
        // External storage is rooted at the parent of the public Downloads directory for this
        // test.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The update offer appears without any tap, so the test only waits for the dialog, checks
        // its version title and accepts it.
        Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新（v1.0.1）", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A different dialog appearing means the app now asks whether installs from this source
        // may be allowed.
        Screens.await(() -> ShadowDialog.getLatestDialog() != dialog);
        View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.text(asked), Screens.text(asked).contains("是否允许安装新版本"));
        Screens.click(Screens.find(asked, "去设置"));
        Intent settings = started();                             // 用户在设置里允许安装后返回
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Allowing installs on the shadow package manager and returning RESULT_OK replays the
        // user's return from settings, after which the app must start the installer.
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content scheme shows the apk is shared through FileProvider rather than as a file URI.
        assertEquals("content", install.getData().getScheme());
        assertTrue(install.getDataString(), install.getDataString().endsWith(".apk"));
    }

    /** J29: Back once warns, Back again within a second ends the app. */
    @Test
    public void quitByDoubleBack() {
        // The same ACTION_UP event is used for both presses, well within the one-second window.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertTrue(home.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再次点击返回键退出应用", ShadowToast.getTextOfLatestToast());
        SecurityManager kept = System.getSecurityManager();
        // The replacement security manager allows every permission check but turns System.exit
        // into a SecurityException that carries the status, so the exit can be seen without ending
        // the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onKeyUp(KeyEvent.KEYCODE_BACK, back);
            // Reached only if the second Back did not exit; an AssertionError is not a
            // SecurityException, so it escapes the catch and fails the test.
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is put back even on failure, so later tests run under the usual
            // security manager.
            System.setSecurityManager(kept);
        }
    }
}
