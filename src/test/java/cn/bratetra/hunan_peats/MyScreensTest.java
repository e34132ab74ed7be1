/*
 * Covers the fourth bottom-navigation tab of HomeActivity, the MyFragment, and the screens its
 * rows start. myTab signs in, opens home, selects that tab and keeps the activity and the
 * fragment's view in fields that started() and the tests read, so every test calls it first. Tests
 * assert on started intents, dialogs, toasts and PrefsHelper values written after server replies.
 * Some call the fragment's onActivityResult directly to stand in for the camera and the album.
 * changeToAnotherCity writes the earlier address back to the stub server for the tests that run
 * after it.
 */
package cn.bratetra.hunan_peats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bratetra.hunan_peats.activity.AboutActivity;
import cn.bratetra.hunan_peats.activity.HomeActivity;
import cn.bratetra.hunan_peats.activity.LoginActivity;
import cn.bratetra.hunan_peats.activity.MyReportActivity;
import cn.bratetra.hunan_peats.activity.UpdateMyCityActivity;
import cn.bratetra.hunan_peats.activity.UpdatePasswordActivity;
import cn.bratetra.hunan_peats.fragment.MyFragment;
import cn.bratetra.hunan_peats.utils.LocationUtils;
import cn.bratetra.stubs.server.PeatsServerListener;

import com.amap.api.location.AMapLocation;
import com.bratetra.android.imagepicker.bean.ImageItem;
import com.bratetra.android.imagepicker.ui.ImageCaptureActivity;
import com.bratetra.android.imagepicker.ui.ImageGridActivity;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The my tab of the home screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, qualifiers = "w400dp-h1400dp")
public class MyScreensTest extends Screens.Base {

    /**
     * Set by myTab and read by started(), so it is null until myTab has run.
     */
    private HomeActivity home;
    private android.view.View myView;

    /**
     * The fragment is found by its class name used as the tag. It may appear only after the tab
     * switch is processed, so the method waits for the fragment and then for its view.
     */
    private MyFragment myTab(String phone) throws Exception {
        Screens.signIn(phone);
        home = Robolectric.setupActivity(HomeActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bottom_bar)).setSelectedItemId(R.id.tab_four);
        Screens.await(() -> home.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()) != null);
        Fragment my = home.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName());
        Screens.await(() -> my.getView() != null);
        myView = my.getView();
        return (MyFragment) my;
    }

    /**
     * Waits until an activity start has been recorded, then removes it from the queue. Consecutive
     * calls therefore return successive starts, and a start left unread would be returned to the
     * next caller.
     */
    private Intent started() {
        Screens.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** J22: the user's name, the version state from the app store, and the about screen. */
    @Test
    public void profileHeader() throws Exception {
        myTab("13800000001");
        assertEquals("李农", ((TextView) myView.findViewById(R.id.tv_name)).getText().toString());
        TextView version = myView.findViewById(R.id.tv_verCode);
        // The version row stays empty until the app-store check replies.
        Screens.await(() -> version.getText().length() > 0);
        assertEquals("发现新版本(当前1.0.0)", version.getText().toString());
        Screens.click(home.findViewById(R.id.tv_about));
        Intent about = started();
        Activity shown = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("版本 1.0.0", text(shown, R.id.tv_app_version));
    }

    /** Profile → 版本更新: the download is handed to the installer once installing is allowed in the settings. */
    @Test
    public void updateFromProfile() throws Exception {
        // Points the external storage at the parent of the public downloads directory. It then
        // clears FileProvider's static path cache through reflection, so a provider cached by an
        // earlier test with another storage root is not reused.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        myTab("13800000001");
        // A dialog opens by itself when the tab loads. It is kept so the wait below can tell it
        // apart from the one the version row opens.
        Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog atStart = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Screens.click(home.findViewById(R.id.tv_version));
        Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the update leads to a further dialog that offers to open the settings.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> ShadowDialog.getLatestDialog() != offer);
        Screens.click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置"));
        Intent settings = started();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The permission is granted in the shadow package manager before the settings result is
        // returned, so the result handler sees installing as allowed and starts the installer.
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString(), install.getDataString().endsWith(".apk"));
    }

    /** J23: the avatar sheet opens the camera or the album, and the picture taken is uploaded as the new avatar. */
    @Test
    public void changeAvatar() throws Exception {
        MyFragment my = myTab("13800000001");
        Screens.click(home.findViewById(R.id.iv_head));
        // The avatar sheet is the latest dialog, and its options are found by their text.
        Screens.click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
        assertEquals(ImageCaptureActivity.class.getName(), started().getComponent().getClassName());
        Screens.click(home.findViewById(R.id.iv_head));
        Screens.click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
        assertEquals(ImageGridActivity.class.getName(), started().getComponent().getClassName());

        // A few bytes are written to a cache file that serves as the picture for both uploads.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        ArrayList<String> taken = new ArrayList<>();
        taken.add(photo.getPath());
        // Request code 102 with a list of saved paths stands in for the camera. Request code 101
        // further down, with a list of ImageItem, stands in for the album.
        my.onActivityResult(102, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extras_string_save_path", taken));
        Screens.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String icon = PrefsHelper.getDefault().getStringOrEmpty("userIcon");
        assertTrue(icon, icon.contains("head.jpg"));

        ImageItem picked = new ImageItem();
        picked.path = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picked);
        // Clears the toasts so the wait below matches the second upload's toast and not the first
        // one's.
        ShadowToast.reset();
        my.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", items));
        Screens.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J25: the old password, a new one twice: changed at the server, then back to login. */
    @Test
    public void changePassword() throws Exception {
        myTab("13800000002");
        Screens.click(home.findViewById(R.id.tv_account));
        UpdatePasswordActivity change = Robolectric.buildActivity(UpdatePasswordActivity.class, started()).setup().get();
        ((EditText) change.findViewById(R.id.ed_phone)).setText("000000");
        ((EditText) change.findViewById(R.id.ed_verCode)).setText("654321");
        ((EditText) change.findViewById(R.id.ed_password)).setText("654321");
        Screens.click(change.findViewById(R.id.tv_next_step));
        Screens.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) change.findViewById(R.id.ed_phone)).setText("123456");
        Screens.click(change.findViewById(R.id.tv_next_step));
        Screens.await(change::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        // A successful change clears the stored token, as well as leading back to login.
        assertEquals("", PrefsHelper.getDefault().getStringOrEmpty("token"));
    }

    /** J26: the county chosen in the spinners is saved at the server and kept. */
    @Test
    public void changeMyCity() throws Exception {
        myTab("13800000001");
        Screens.click(home.findViewById(R.id.tv_city));
        UpdateMyCityActivity city = Robolectric.buildActivity(UpdateMyCityActivity.class, started()).setup().get();
        Spinner counties = city.findViewById(R.id.sp_city);
        // The wait is made twice, a second apart, so a county list that is reloaded late cannot
        // undo the selection made below.
        for (int settled = 0; settled < 2; settled++) {
            Screens.await(() -> "长沙县".equals(counties.getSelectedItem()));
            Thread.sleep(1000);
        }
        // The third county in this list is the one selected next.
        assertEquals("芙蓉区 长沙县 浏阳市", Screens.items(counties));
        counties.setSelection(2);
        ((EditText) city.findViewById(R.id.et_address)).setText("集里街道");
        // An await whose condition always holds gives whatever runs between checks one pass before
        // the save click.
        Screens.await(() -> true);
        Screens.click(city.findViewById(R.id.tv_modify));
        Screens.await(city::isFinishing);
        assertEquals("浏阳市", PrefsHelper.getDefault().getStringOrEmpty("county"));
        assertEquals("集里街道", PrefsHelper.getDefault().getStringOrEmpty("address"));
    }

    /** J26: another city shows its own first county, and that county is saved with it. */
    @Test
    public void changeToAnotherCity() throws Exception {
        myTab("13800000001");
        Screens.click(home.findViewById(R.id.tv_city));
        UpdateMyCityActivity city = Robolectric.buildActivity(UpdateMyCityActivity.class, started()).setup().get();
        Spinner counties = city.findViewById(R.id.sp_city);
        // The county stored at sign-in is the selection the spinner must settle on before the
        // province is changed.
        String saved = PrefsHelper.getDefault().getStringOrEmpty("county");
        for (int settled = 0; settled < 2; settled++) {
            Screens.await(() -> saved.equals(counties.getSelectedItem()));
            Thread.sleep(1000);
        }
        ((Spinner) city.findViewById(R.id.sp_province)).setSelection(2);
        Screens.await(() -> "湘潭县 湘乡市".equals(Screens.items(counties)));
        Screens.await(() -> true);
        // Changing the province must select the first county of the new list.
        assertEquals("湘潭县", counties.getSelectedItem());
        Screens.click(city.findViewById(R.id.tv_modify));
        Screens.await(city::isFinishing);
        assertEquals("湘潭市", PrefsHelper.getDefault().getStringOrEmpty("city"));
        assertEquals("湘潭县", PrefsHelper.getDefault().getStringOrEmpty("county"));
        // Sends the city and county saved earlier back to the stub server's address update, using
        // the current token.
        PeatsServerListener.stub("/pestAppService/person/updateAddress?token=" + PrefsHelper.getDefault().getStringOrEmpty("token"),
                "{\"city\":\"长沙市\",\"county\":\"" + saved + "\"}");         // 其他测试仍见长沙市
    }

    /** J27: the reports of the user's county. */
    @Test
    public void myReports() throws Exception {
        myTab("13800000004");
        Screens.click(home.findViewById(R.id.tv_inform));
        Intent open = started();
        assertEquals(MyReportActivity.class.getName(), open.getComponent().getClassName());
        Activity reports = Robolectric.buildActivity(MyReportActivity.class, open).setup().get();
        RecyclerView list = reports.findViewById(R.id.rlv_report);
        // Waits for at least two laid-out rows. The first row's text is also the failure message.
        Screens.await(() -> list.getChildCount() >= 2);
        assertTrue(Screens.text(list), Screens.text(list).startsWith("湘潭县水稻病虫情报"));
    }

    /** J28: log out ends the session, closes the screens and opens login. */
    @Test
    public void logOut() throws Exception {
        myTab("13800000001");
        Screens.click(home.findViewById(R.id.tv_exit_login));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        // Logging out sets login_status to 1, where a login leaves 2.
        assertEquals(1, PrefsHelper.getDefault().getInt("login_status"));
        assertTrue(home.isFinishing());
    }

    /** J30: for a non-farmer user, the positions the device gives are stored and sent to the server. */
    @Test
    public void locationTrack() throws Exception {
        myTab("13800000002");
        // Builds a fix by hand and passes it straight to the LocationUtils listener, as the device
        // would.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(27.83);
        fix.setLongitude(113.13);
        LocationUtils.getInstance().onLocationChanged(fix);
        // Queries the stub's stored points for id 2 until the longitude sent above shows up.
        // Exceptions are wrapped in AssertionError so they leave the lambda unchecked.
        Screens.await(() -> {
            try {
                return PeatsServerListener.stub("/stub/points?id=2", null).contains("113.13");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
