/*
 * Drives the account tab: clicks wired by the view binding reach onViewClicked, which opens other
 * screens, starts an app update, logs out or begins an avatar change. The avatar path runs
 * showAvatarDialog, then the camera or album picker via startActivityForResult, then
 * onActivityResult, which shows the image at once and calls uploadAvatar. The URL returned by the
 * upload is kept in userIconUrl and written to prefs only when a successful UpdateInfoEvent
 * arrives. An update check started in initViews sets the version row's text and whether it can be
 * clicked. The EventBus registration from initData and the update listener from initViews are both
 * released in onDestroy.
 */
package cn.bratetra.hunan_peats.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratetra.bottomdialog.ActionSheetDialog;
import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.activity.AboutActivity;
import cn.bratetra.hunan_peats.activity.LoginActivity;
import cn.bratetra.hunan_peats.activity.MyReportActivity;
import cn.bratetra.hunan_peats.activity.UpdateMyCityActivity;
import cn.bratetra.hunan_peats.activity.UpdatePasswordActivity;
import cn.bratetra.hunan_peats.base.BaseApplication;
import cn.bratetra.hunan_peats.base.BaseFragment;
import cn.bratetra.hunan_peats.event.UpdateInfoEvent;
import cn.bratetra.hunan_peats.messaging.NetRepository;
import cn.bratetra.hunan_peats.utils.AppStoreUtil;
import cn.bratetra.hunan_peats.utils.GlideImageLoader;
import cn.bratetra.hunan_peats.utils.ToastUtil;

import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.android.imagepicker.bean.ImageItem;
import com.bratetra.android.imagepicker.ui.ImageCaptureActivity;
import com.bratetra.android.imagepicker.ui.ImageGridActivity;
import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.protocol.FileUploadEntity;
import com.bratetra.mobile.android.lib.common.appstore.AppStoreUpdater;
import com.bratetra.mobile.android.lib.common.appstore.UpdateListener;
import com.bratetra.mobile.android.lib.common.appstore.d.AppInfo;
import com.bratetra.mobile.android.lib.common.utils.PackageHelper;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.bratetra.mobile.android.lib.message.core.PiePushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment {

    /**
     * View fields are package-private so MyFragment_ViewBinding can assign them after inflation;
     * unbind sets them back to null.
     */
    ImageView mIvHead;
    TextView mTvName;
    TextView mTvVerCode;
    /**
     * Assigned only when the version row is clicked. The same instance then handles the install
     * permission result and the install itself, so those paths use whatever instance the latest
     * click created.
     */
    private AppStoreUtil appUpdater;
    /**
     * Installed version name, filled in initData and shown by the update listener when a newer
     * release exists.
     */
    private String appVersion;
    TextView mTvInform;
    TextView mTvAbout;
    TextView mTvAccount;
    TextView mTvVersion;
    TextView mTvExitLogin;


    /**
     * Order: writes 1 to login_status, stores empty strings for the token and password, closes
     * every tracked activity, stops push messaging, then opens the login screen and finishes the
     * host activity.
     */
    private void logout() {
        PrefsHelper.getDefault().putInt("login_status", 1);
        PrefsHelper.getDefault().putString("token", "");
        PrefsHelper.getDefault().putString("userpwd", "");
        BaseApplication.finishAllActivities();
        PiePushClient.get().stopPushIM();
        PiePushClient.get().stopService();
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }

    /**
     * Album picker with one image and no crop; its result returns under request code 101.
     */
    private void openAlbum() {
        ImagePicker.getInstance().setCrop(false);
        ImagePicker.getInstance().setMultiMode(false);
        startActivityForResult(new Intent(getActivity(), ImageGridActivity.class), 101);
    }

    /**
     * Camera capture with no crop at quality 80; its result returns under request code 102.
     */
    private void openCamera() {
        Intent intent = new Intent(getActivity(), ImageCaptureActivity.class);
        ImagePicker.getInstance().setCrop(false);
        ImagePicker.getInstance().setQuality(80);
        startActivityForResult(intent, 102);
    }

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The sheet can be dismissed with back or an outside tap, in which case no picker starts and
     * the avatar stays as it was.
     */
    public void showAvatarDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Normal, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                openCamera();
            }
        });
        dialog.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Normal, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                openAlbum();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored completely, so neither the avatar nor a pending install is
        // touched.
        if (resultCode == Activity.RESULT_OK) {
            // 101: picked from the album, 102: taken with the camera
            if (data != null && requestCode == 101) {
                // The album picker returns a serialized list of ImageItem. Only the first item is
                // used, since multi mode was turned off.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    // The local file appears in the round avatar before the upload or the profile
                    // change finishes. If either fails, the view keeps the local image until
                    // initData loads the saved icon again.
                    GlideImageLoader.loadCirCleImage(getActivity(), images.get(0).path, mIvHead, 0, 0);
                    uploadAvatar(images.get(0).path);
                }
            } else if (data != null && requestCode == 102) {
                // The camera returns its saved file paths as a string list, and the first path is
                // used just as in the album case.
                ArrayList<String> imagePaths = data.getStringArrayListExtra("extras_string_save_path");
                if (imagePaths != null) {
                    GlideImageLoader.loadCirCleImage(getActivity(), imagePaths.get(0), mIvHead, 0, 0);
                    uploadAvatar(imagePaths.get(0));
                }
            }
            // 100: returning from the install permission screen
            if (requestCode == AppStoreUtil.INSTALL_PACKAGES_REQUESTCODE) {
                // Installs the downloaded file through the appUpdater from the latest version-row
                // click. This branch does not need the intent data.
                appUpdater.installApk(appUpdater.getApkFile());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener on the shared AppStoreUpdater so a late result no longer calls into
        // this fragment's views.
        AppStoreUpdater.getInstance().setUpdateListener(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the install permission request is forwarded; every other code stops at the
        // superclass.
        if (requestCode == AppStoreUtil.INSTALL_PACKAGES_REQUESTCODE) {
            appUpdater.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs on the main thread. On success it saves the URL from the latest upload under userIcon,
     * which initData later appends to HttpURLPath.imageIP. On failure it shows the event's error
     * message and saves nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHeaderEvent(UpdateInfoEvent event) {
        if (event.result == HttpURLPath.HTTP_SUCCESS_CODE) {
            ToastUtil.show(getActivity(), "修改成功");
            PrefsHelper.getDefault().putString("userIcon", userIconUrl);
        } else {
            ToastUtil.show(getActivity(), event.errorMsg);

        }
    }

    /**
     * Every bound click arrives here, and an id not in the switch does nothing. The version case
     * builds a new AppStoreUtil on each click, replacing the one kept for installing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_inform:
                startActivity(new Intent(getActivity(), MyReportActivity.class));
                break;
            case R.id.tv_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.tv_account:
                startActivity(new Intent(getActivity(), UpdatePasswordActivity.class));
                break;
            case R.id.tv_version:
                appUpdater = new AppStoreUtil(getActivity());
                appUpdater.updateApk();
                break;
            case R.id.iv_head:
                showAvatarDialog();
                break;
            case R.id.tv_exit_login:
                logout();
                break;
            case R.id.tv_city:
                startActivity(new Intent(getActivity(), UpdateMyCityActivity.class));
                break;
        }
    }

    @Override
    protected void initViews() {
        // The listener reads appVersion, which initData fills, and it writes to the views assigned
        // by the binding.
        AppStoreUpdater updater = AppStoreUpdater.getInstance();
        updater.requestLatestInfo();
        updater.setUpdateListener(new UpdateListener() {
            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onResult(boolean hasUpdate, AppInfo appInfo) {
                // With no update, the row shows no_update and is disabled so clicks never reach
                // updateApk. Otherwise it shows the installed version name through
                // R.string.version and becomes clickable.
                if (!hasUpdate) {
                    mTvVerCode.setText(getString(R.string.no_update));
                    mTvVersion.setEnabled(false);
                } else {
                    mTvVerCode.setText(getString(R.string.version, appVersion));
                    mTvVersion.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Matches the unregister in onDestroy; without this call onUpdateHeaderEvent never runs.
        EventBus.getDefault().register(this);
        // The stored icon value is appended to HttpURLPath.imageIP to form the address loaded into
        // the round avatar.
        GlideImageLoader.loadCirCleImage(getActivity(), HttpURLPath.imageIP + PrefsHelper.getDefault().getStringOrEmpty("userIcon"), mIvHead, 0, 0);
        mTvName.setText(PrefsHelper.getDefault().getStringOrEmpty("name"));
        // requireNonNull throws here if the fragment has no activity, rather than passing null to
        // PackageHelper.
        appVersion = new PackageHelper(Objects.requireNonNull(getActivity())).getVersionName();

    }

    /**
     * Written by the upload callback and read by onUpdateHeaderEvent, which links a finished
     * upload to the later prefs write.
     */
    private String userIconUrl;

    /**
     * Runs in two steps: upload the file, then send the returned URL with the user id as a profile
     * change. This method does not handle the outcome of that change.
     */
    private void uploadAvatar(String path) {
        NetRepository.getInstance().uploadFile(path, new NetRepository.UploadCallback() {
            @Override
            public void onUploadSuccess(String localPath, List<FileUploadEntity> files) {
                // Only the first returned file is used, matching the single image that was
                // uploaded.
                userIconUrl = files.get(0).url;
                HashMap<String, String> params = new HashMap<>();
                // The user id from prefs is sent as text, so a missing id becomes "0".
                params.put("id", String.valueOf(PrefsHelper.getDefault().getLong("userid", 0L)));
                params.put("icon", userIconUrl);
                NetRepository.getInstance().updateUserInfo(params);
            }

            @Override
            public void onUploadFailed(final String msg) {
                // runOnUiThread shows the toast on the main thread, whichever thread delivers the
                // failure.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getActivity(), msg);
                    }
                });
            }
        });
    }
}
