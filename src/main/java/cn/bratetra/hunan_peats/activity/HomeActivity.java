/*
 * Main screen whose bottom bar switches among three fragments kept in one container, while a
 * fourth tab opens MainActivity instead. On setup it starts an app update check. For users whose
 * stored usertype differs from SysConstants.UserType.user, it also starts location tracking and
 * uploads the position at most once per stored interval. The back key needs two presses within one
 * second to exit, and KnowFragment gets the first chance at key events while it is shown.
 * Install-permission results are passed on to AppStoreUtil.
 */
package cn.bratetra.hunan_peats.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.event.LocUploadEvent;
import cn.bratetra.hunan_peats.fragment.HomeFragment;
import cn.bratetra.hunan_peats.fragment.KnowFragment;
import cn.bratetra.hunan_peats.fragment.MyFragment;
import cn.bratetra.hunan_peats.receiver.NetWorkChangReceiver;
import cn.bratetra.hunan_peats.utils.AppStoreUtil;
import cn.bratetra.hunan_peats.utils.LocationUtils;
import cn.bratetra.hunan_peats.utils.SysConstants;
import cn.bratetra.hunan_peats.utils.ToastUtil;
import cn.bratetra.hunan_peats.utils.UploadLocUtil;

import com.amap.api.maps.model.LatLng;
import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 *
 */
public class HomeActivity extends BaseActivity implements LocationUtils.LocationChangeListener {

    /**
     * Looked up with findViewById in initView rather than by a binding class.
     */
    private BottomNavigationView bottomBar;
    /**
     * Starts as a bare Fragment so it is non-null before the first switch, and afterwards holds
     * the fragment on display.
     */
    private Fragment currentFragment;
    private HomeFragment homeFragment;
    private KnowFragment knowFragment;
    private MyFragment myFragment;
    /**
     * Loaded only when location tracking is set up; otherwise it stays 0.
     */
    private long userId;
    /**
     * Created only when location tracking is set up; locationChange and onEventUploadLoc call it.
     */
    private UploadLocUtil uploadLocUtil;
    private long lastBackPressTime = 0;//上次按下“返回”键的时间
    private AppStoreUtil appStoreUtil;

    /**
     * Skipping super means the fragment manager's state is not saved, so a recreated activity
     * starts from initView's fresh fragments.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存页面状态
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bottom_bar;
    }

    @Override
    protected void initData() {
        bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.tab_one:
                        switchFragment(homeFragment);
                        // Returning true shows the tab as selected; tab_two returns false, so the
                        // bar keeps its previous selection while MainActivity opens.
                        return true;
                    case R.id.tab_two:
                        openActivity(MainActivity.class);
                        return false;
                    case R.id.tab_three:
                        switchFragment(knowFragment);
                        return true;
                    case R.id.tab_four:
                        switchFragment(myFragment);
                        return true;
                }
                return false;
            }
        });
        // Shows the home tab first, which relies on initView having created the fragments.
        switchFragment(homeFragment);
    }

    @Override
    protected void initView() {
        appStoreUtil = new AppStoreUtil(this);
        // The update check runs each time this activity is created.
        appStoreUtil.updateApk();
        bottomBar = findViewById(R.id.bottom_bar);
        // A null tint list shows the menu icons in their own colours instead of a tinted colour.
        bottomBar.setItemIconTintList(null);
        currentFragment = new Fragment();
        //首页
        homeFragment = HomeFragment.newInstance();
        //知识
        knowFragment = KnowFragment.newInstance();
        //我的
        myFragment = MyFragment.newInstance();
        // usertype 为 1 时不上传位置信息
        if (PrefsHelper.getDefault().getInt("usertype", 0 ) != SysConstants.UserType.user){
            userId = PrefsHelper.getDefault().getLong("userid");
            uploadLocUtil = new UploadLocUtil(this,PrefsHelper.getDefault().getStringOrEmpty("username"));
            // 初始化定位
            LocationUtils.getInstance().initLoc(this, userId);
            LocationUtils.getInstance().setLocationChangeListener(this);
        }
    }

    @Override
    public void locationChange(LatLng location) {
        // 当前网络可用的情况下 上传当前点
        if (NetWorkChangReceiver.isNetworkAvailable(this)) {
            // The interval is stored as a string of seconds and converted to milliseconds; for
            // example, "30" becomes 30000 ms.
            String frequency = PrefsHelper.getFallback().getString("track_frequency", getString(R.string.sixty));
            long trackFrequency = Long.parseLong(frequency) * 1000;
            long now = System.currentTimeMillis();
            // 频率判断，按间隔时间上传
            if ((now - lastUploadTime) >= trackFrequency) {
                // The timestamp is set before the upload starts, so the next upload waits a full
                // interval whatever this upload's outcome.
                lastUploadTime = now;
                uploadLocUtil.upLoad(userId);
            }
        }
    }

    /**
     * Time of the last upload in ms; starting at 0 lets the first location pass the interval
     * check.
     */
    private long lastUploadTime = 0;


    /**
     * Fragments are added once, tagged with their class name, and afterwards only hidden and
     * shown, never removed, so each tab keeps its state between switches.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null)
                transaction.hide(currentFragment);
            transaction.add(R.id.fl_content, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        transaction.commit();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While KnowFragment is shown, its onKeyDown returning true consumes the key before the
        // exit logic runs.
        if (currentFragment instanceof KnowFragment && knowFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            long currentTime = System.currentTimeMillis(); //获取系统时间

            // Presses at t and t+800 ms exit the app, while a second press at t+1200 ms only
            // restarts the window and shows the toast again.
            if (currentTime - lastBackPressTime > 1000) { //判断间隔
                lastBackPressTime = currentTime;
                ToastUtil.show(HomeActivity.this, "再次点击返回键退出应用");
            } else {
                // Ends the whole process directly rather than finishing this activity.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the install-permission request, the downloaded file is installed whatever
        // the result code.
        if (requestCode == AppStoreUtil.INSTALL_PACKAGES_REQUESTCODE) {
            appStoreUtil.installApk(appStoreUtil.getApkFile());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppStoreUtil.INSTALL_PACKAGES_REQUESTCODE){
            appStoreUtil.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUploadLoc(LocUploadEvent event) {
        // Only OLD_OK counts as success; any other result leaves the upload unmarked.
        if (event.result != HttpURLPath.OLD_OK)
            return;
        uploadLocUtil.onUploadPntSuccess();
    }


}
