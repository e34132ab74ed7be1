/*
 * Shows the installed version name on the about screen, reading it from the package manager when
 * initData runs.
 */
package cn.bratetra.hunan_peats.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseActivity;

/**
 * 关于：应用名称与版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Stays empty if the package lookup fails, so the text still renders with a blank version.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_app_version)).setText(getString(R.string.about_version, versionName));
    }
}
