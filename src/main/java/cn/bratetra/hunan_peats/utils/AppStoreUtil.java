/*
 * Drives an in-app update. updateApk starts the store's update check and registers a download
 * listener. When the download finishes, the APK is kept in a static field. It is installed at once
 * below Android O or when unknown-source installs are allowed. Otherwise a dialog sends the user
 * to the system settings. The host activity passes permission results to
 * onRequestPermissionsResult, which installs the saved file on a grant and opens the settings on a
 * denial.
 */
package cn.bratetra.hunan_peats.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.pieuilibs.dialog.CommonDialog;

import com.bratetra.mobile.android.lib.common.appstore.AppStoreUpdater;
import com.bratetra.mobile.android.lib.common.appstore.DownloadListener;
import com.bratetra.mobile.android.lib.common.utils.PackageHelper;

import java.io.File;

/**
 * 应用商店Util
 */
public class AppStoreUtil {


    /**
     * Kept from the last finished download and shared by every instance, so whichever one gets the
     * permission result can install it later.
     */
    private static File mApkFile;//下载完成的apk文件
    private Activity mActivity;
    /**
     * Request code for the settings screen opened from the permission dialog.
     */
    public static final int INSTALL_PACKAGES_REQUESTCODE = 100;
    /**
     * Request code for the settings screen opened after a denied permission request.
     */
    public static final int GET_UNKNOWN_APP_SOURCES = 101;
    private CommonDialog commonDialog;

    public AppStoreUtil(Activity activity) {
        this.mActivity = activity;
    }

    public File getApkFile() {
        return mApkFile;
    }


    /**
     * 安装Apk
     */
    public void installApk(File apkFile) {
        // A null or deleted file makes installation a silent no-op.
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        PackageHelper packageHelper = new PackageHelper(mActivity);
        // From Android O, installs from unknown sources need a per-app permission. Without it this
        // method does nothing, and the prompt is shown only from the download path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = mActivity.getPackageManager().canRequestPackageInstalls();

            if (hasInstallPermission) {
                packageHelper.install(mActivity, apkFile);
            }
        } else {
            packageHelper.install(mActivity, apkFile);
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            installApk(mApkFile);
        } else {
            // This intent carries no package URI, so it opens the general list of apps, unlike the
            // dialog's intent, which targets this app.
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            mActivity.startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
        }
    }

    public void showApkInsPermissions() {
        CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage("是否允许安装新版本");
        builder.setAnimStyle(R.style.slide_anim);
        builder.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        builder.setConfirmButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
                // The "package:" URI opens this app's own unknown-sources toggle.
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mActivity.getPackageName()));
                mActivity.startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);

            }
        });
        // The confirm listener reads commonDialog when it is clicked, so assigning it here, after
        // the listener is built, still works.
        commonDialog = builder.create();
        commonDialog.show();
    }

    public void updateApk() {
        AppStoreUpdater.getInstance().checkUpdate(mActivity);
        //下载结果监听
        AppStoreUpdater.getInstance().setDownloadListener(new DownloadListener() {
            @Override
            public void onError(String msg) {


            }

            @Override
            public void onFinish(File file) {

                // Saved before any install attempt, so a later permission grant can still install
                // this file through onRequestPermissionsResult.
                mApkFile = file;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean hasInstallPermission = mActivity.getPackageManager().canRequestPackageInstalls();

                    if (hasInstallPermission) {

                        installApk(file);
                    } else {
                        showApkInsPermissions();
                    }

                } else {
                    installApk(file);
                }

            }

        });


    }
}
