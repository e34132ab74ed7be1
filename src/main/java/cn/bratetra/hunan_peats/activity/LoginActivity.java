/*
 * Runs the login screen. On start it calls verifyAppIntegrity, which shows a blocking dialog when
 * a check fails, asks for storage, camera and location permissions, and restores two checkbox
 * states from PrefsHelper. Clicks routed into onViewClicked either request an SMS code while a
 * countdown runs on the send label, or start session.login once both fields are filled and CbXieyi
 * is ticked. Results arrive as EventBus events on the main thread. A successful login writes the
 * token, user id and profile fields to PrefsHelper, which MainActivity later reads. The username
 * field is set in attemptLogin and read again in onLoginEvent, so these must run in that order.
 */
package cn.bratetra.hunan_peats.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.event.GetVerCodeEvent;
import cn.bratetra.hunan_peats.event.LoginEvent;
import cn.bratetra.hunan_peats.utils.CheckRootPathSU;
import cn.bratetra.hunan_peats.utils.CountDownUtils;
import cn.bratetra.hunan_peats.utils.LoadingUI;
import cn.bratetra.hunan_peats.utils.SignCheck;
import cn.bratetra.hunan_peats.utils.SingatureClass;
import cn.bratetra.hunan_peats.utils.StatusBarUtil;
import cn.bratetra.hunan_peats.utils.StringUtlis;
import cn.bratetra.hunan_peats.utils.SysConstants;
import cn.bratetra.hunan_peats.utils.ToastUtil;
import cn.bratetra.pieuilibs.dialog.CommonDialog;

import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.protocol.LoginResp;
import com.bratetra.mobile.android.lib.common.campo.CampoProcess;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.bratetra.mobile.android.lib.common.utils.thread.TaskRunner;
import com.bratetra.mobile.android.lib.common.utils.permission.RxPermissions;
import com.bratetra.mobile.android.lib.common.utils.permission.Permission;
import com.bratetra.mobile.android.lib.message.core.PiePushClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    EditText edUsername;
    EditText edPassword;
    TextView tvSendCode;
    Button btLogin;
    TextView tvRegister;
    TextView tvForgetPassword;
    CheckBox CbXieyi;
    CheckBox cbSavePhone;
    /**
     * Filled by attemptLogin. onLoginEvent stores the username value under the "username" pref,
     * not the name from the response.
     */
    private String password;
    private String username;
    /**
     * Null until the first valid send-code click. Each such click replaces it, and getVerCode
     * checks it for null before stopping it.
     */
    private CountDownUtils countDownTimer;
    /**
     * Request code passed to startActivityForResult when the permission dialog opens the system
     * app-details page.
     */
    private int permissionSettingsRequestCode = 1;
    /**
     * Starts true and is set false the first time the settings dialog is shown, so that dialog
     * appears at most once per activity instance.
     */
    private boolean permissionDialogShown = true;

    @Override
    protected int getLayoutId() {
        // Before returning the layout id, this clears the window background and applies a white
        // status bar style.
        getWindow().getDecorView().setBackground(null);
        StatusBarUtil.setBarsStyle(this, R.color.colorWhite, true);
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {

        // Failed checks only show dialogs. Permission requests and checkbox setup still run after
        // it.
        verifyAppIntegrity();

        requestPermissions();

        boolean savePhone =   PrefsHelper.getDefault().getBoolean(SysConstants.ISSAVEPHONE);

        boolean isCheckUserAgree =   PrefsHelper.getDefault().getBoolean(SysConstants.ISCHECKUSERAGREEMENT);

        // The saved states are applied before the listeners are attached, so these setChecked
        // calls don't write back to the prefs.
        cbSavePhone.setChecked(savePhone);
        CbXieyi.setChecked(isCheckUserAgree);

        // Each toggle is written to prefs at once, so the checked state is restored on the next
        // launch.
        CbXieyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                PrefsHelper.getDefault().putBoolean(SysConstants.ISCHECKUSERAGREEMENT,isChecked);

            }
        });

        cbSavePhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                PrefsHelper.getDefault().putBoolean(SysConstants.ISSAVEPHONE,isChecked);

            }
        });

    }

    @Override
    protected void initView() {

        // When the "fromactivity" extra equals "registeractivity", both fields are filled from the
        // "enohp_resu" and "edoc_resu" extras. Otherwise the username is filled from the
        // "username" pref only if the save-phone flag is set.
        if("registeractivity".equals(getIntent().getStringExtra("fromactivity"))){

            String phone = getIntent().getStringExtra("enohp_resu");
            String verCode = getIntent().getStringExtra("edoc_resu");
            edUsername.setText(phone);
            edPassword.setText(verCode);

        }else if (PrefsHelper.getDefault().getBoolean(SysConstants.ISSAVEPHONE)){
            edUsername.setText(PrefsHelper.getDefault().getStringOrEmpty("username"));
        }

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sendCode:
                // The phone is trimmed before validation. attemptLogin does not trim the same
                // field.
                String phone = edUsername.getText().toString().trim();
                if (!StringUtlis.isPhoneNumer(phone)) {
                    ToastUtil.show(this, this.getString(R.string.tip_phone));
                    return;
                } else {
                    // A new countdown bound to tvSendCode with SysConstants.SMS_COUNTER is made
                    // and reset before the request, so getVerCode can stop it if the request
                    // fails.
                    countDownTimer = new CountDownUtils(LoginActivity.this, tvSendCode, SysConstants.SMS_COUNTER);
                    countDownTimer.reset();
                    session.getVerCode(phone,"true");
                }
                break;
            case R.id.bt_login:
                attemptLogin();
                break;
            case R.id.tv_register:
                openActivity(CheckPhoneActivity.class);
                break;
            case R.id.tv_forgetPassword:
                openActivity(ForgetPasswordActivity.class);
                break;
            case R.id.tv_xieyi:
                openActivity(UserAgreementActivity.class);
                break;
        }
    }

    private void attemptLogin() {
        // If either field is empty, a toast is shown. If CbXieyi is unchecked, a different toast
        // is shown. In both cases no request is sent.
        username = edUsername.getText().toString();
        password = edPassword.getText().toString();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if(!CbXieyi.isChecked()){
                ToastUtil.show(this,"请查看并勾选用户协议");
            }else {
                // This loading dialog is hidden at the end of onLoginEvent, whichever branch that
                // takes.
                LoadingUI.showDialogForLoading(this, this.getString(R.string.tip_login), true);
                session.login(username, password);
            }


        } else {
            ToastUtil.show(this, this.getString(R.string.tip_user_psw));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Success needs both HttpURLPath.OLD_OK and a non-null LoginResp. Any other case toasts
        // event.errorMsg.
        if (event.result == HttpURLPath.OLD_OK) {
            LoginResp entity = (LoginResp) event.entity;
            if (entity != null) {
                PrefsHelper.getDefault().putString("token", entity.token);
                PrefsHelper.getDefault().putLong("userid", entity.id);
                PiePushClient.get().login(entity.id);
                PrefsHelper.getDefault().putString("username", username);
                PrefsHelper.getDefault().putString("name", entity.name);
                PrefsHelper.getDefault().putString("alias", entity.alias);
                PrefsHelper.getDefault().putString("userIcon", entity.icon);
                PrefsHelper.getDefault().putInt("usertype", entity.type);
                // login_status and ISFIRSTAPP are written as fixed values (2 and 1) on every
                // successful login.
                PrefsHelper.getDefault().putInt("login_status", 2);
                PrefsHelper.getDefault().putInt(SysConstants.ISFIRSTAPP, 1);

                PrefsHelper.getDefault().putString("city", entity.city);
                PrefsHelper.getDefault().putString("county", entity.county);
                PrefsHelper.getDefault().putString("address", entity.address);

                // All prefs above are written before this check. Only the user, expert and
                // provinceExpert types open HomeActivity and close this screen. Any other type
                // gets a toast and stays here.
                if (entity.type == SysConstants.UserType.user || entity.type == SysConstants.UserType.expert || entity.type == SysConstants.UserType.provinceExpert) {
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    this.finish();
                } else {
                    ToastUtil.show(this, "用户类型不允许登录");
                }
            } else {
                ToastUtil.show(this, event.errorMsg);
            }
        } else {
            ToastUtil.show(this, event.errorMsg);
        }
        // Runs after every branch, so the dialog opened in attemptLogin is always closed.
        LoadingUI.hideDialogForLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getVerCode(GetVerCodeEvent event) {
        if (event.result == HttpURLPath.OLD_OK) {
            ToastUtil.show(this, this.getString(R.string.tip_getVerCode));
        } else {
            // On failure, the countdown started by the send-code click is stopped if one exists,
            // then the error is toasted.
            if (countDownTimer != null) {
                countDownTimer.stop();
            }
            ToastUtil.show(this, event.errorMsg);
        }
    }


    /**
     * 请求权限
     */
    @SuppressLint("CheckResult")
    private void requestPermissions() {
        // requestEach emits one Permission per requested name, so accept runs once for each of the
        // five.
        new RxPermissions(LoginActivity.this)
                .requestEach(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // 用户同意权限申请
                            if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                TaskRunner.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        CampoProcess.getCampoProcess(getApplicationContext()).setResouceFromAssetstoData();
                                    }
                                });
                            }
                        } else {
                            if (permission.shouldShowRequestPermissionRationale) {
                                // 只拒绝了，未勾得'不再提示'选项
                                requestPermissions();
                            } else {
                                // A permanent denial opens the settings dialog only the first
                                // time, because the flag is cleared before showPermissionRationale
                                // runs.
                                if (permissionDialogShown) { // 拒绝了且勾选了'不再提示'选项
                                    permissionDialogShown = false;
                                    showPermissionRationale();
                                }
                            }
                        }
                    }
                });
    }

    private void showPermissionRationale() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("需要获取相应权限，否则您的应用将无法正常使用!");
        builder.setAnimationStyle(R.style.slide_anim);
        // Cancelling closes this activity. Confirming opens the system app-details page for this
        // package, using permissionSettingsRequestCode.
        builder.setNegativeButton("取消吧", view -> {
            finish();
        });
        builder.setPositiveButton("确定了", view -> {
            // 跳到设置页面
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, permissionSettingsRequestCode);
        });
        builder.create().show();
    }

    /**
     * 签名校验
     */
    private void verifyAppIntegrity() {
        // A true result shows the blocking dialog, but the method goes on to the signature checks,
        // so several dialogs can stack.
        if(CheckRootPathSU.checkRootPathSU()) {
            showSignErrorDialog();
        }
        // SignCheck is given this activity and a fixed colon-separated value. A false result from
        // check() shows a non-cancelable dialog.
        SignCheck signCheck = new SignCheck(this, "3F:03:62:0F:2B:A0:31:2A:71:00:A1:7C:E3:24:74:BA:7D:6C:CC:96");
        //SHA值校验
        if (signCheck.check() == false) {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setMessage("签名校验未通过,请从正规渠道下载APP");
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes only the search key. With setCancelable(false), back
                    // and touches outside do not dismiss the dialog.
                    return keyCode == KeyEvent.KEYCODE_SEARCH;
                }
            });
            dialog.show();
        }

        SingatureClass sing= new SingatureClass();

        String checkapk=sing.verificationPackage(this);//校验自身安全性
        String s = "308202b9308201a1a00302010202041cb2e1f8300d06092a864886f70d01010b0500300d310b300906035504061302636e301e170d3139313030393038343534395a170d3434313030323038343534395a300d310b300906035504061302636e30820122300d06092a864886f70d01010105000382010f003082010a028201010098f21e70871bd316669a0a09cf2ab1145e5803ff303baa69fa4e7f6db7d12660803b7d6a676221ae595005196d0bd570d38e03c03b54901032882823c447ad8f74971b8195aa85cbb36dbb4a74e3bc97ceb85e133b86728ab5e77bb01d1b8b2df25846d94d8ca7cf6d7a4d9c09d9afb8cb13c30b0aa203f3ea2b771ddb2c3c9c20fd62e112970082b7e0db5420cff4ec58d3585e856e960f4990f60d0477d66c450e5732baaff2f458d6476e8dc0f1f9858b53c3611474fda70ad728129fee27208d61ed2582a51f4caf94fecad75beb7a65a1f9af87be97dd610a7616eebd2b68111ec3b27bb16b639f1ee763ee79be2395bbceff40dd92f513b9302c903a650203010001a321301f301d0603551d0e0416041436da52165a13c50b859d8d98a77f2a32df7ca9e4300d06092a864886f70d01010b05000382010100462e20f9e3166ead2e7c38d756f0e56197c2941fdb47ecf31290b24563809f1f0ef291d884e20d3575ad14650b592070abc5653fda5bcc0d0f36ba68e096e161a55fa3faa73a7d0b82149d6d6942968129195cc0c18f18de74d9dedef5ccd7a065bce7d23ed7a9e8c43840d3df1ddf82ac20998bb38e5b1d64d1aa0aaae10c3d8c4a0b5ee58f44d5d10a87e6ee12923c3ad9f8c704f08f568c277d269473f48380c4aa513bb613198be6523b8905850881620593c85316c7827536501ae7ec9c31f9fe09b3b6455b10e69b2ba6a9811bbeb9cbd7cf1f8eabfda5df6e95bc9319753f296ca54119a5bd1979b7ce37fa348bd6c88e0dae8b08aae48e83c58d4d6b";
        String checksign=sing.verificationSign(this,s);//校验自身安全性

        // A dialog appears only for the exact strings "package error" and "sign error". Any other
        // returned text passes.
        if(checkapk.equals("package error")){
            showSignErrorDialog();
        }

        if(checksign.equals("sign error")){
            showSignErrorDialog();
        }
    }

    /**
     * Builds the same non-cancelable dialog as the inline one in verifyAppIntegrity. Each call
     * shows a new instance.
     */
    private void showSignErrorDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("签名校验未通过,请从正规渠道下载APP");
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }

        });
        dialog.show();
    }
}
