/*
 * Changes the signed-in user's password and then signs the user out. onViewClicked checks the
 * three inputs, hashes the old and new passwords with MD5Util, and passes them with the stored
 * user id to session.updatePassword. The UpdatePasswordEvent subscriber acts on HTTP_SUCCESS_CODE:
 * it shows a tip, clears stored data, stops the push client and opens LoginActivity. Any other
 * result only shows the error message.
 */
package cn.bratetra.hunan_peats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.base.BaseApplication;
import cn.bratetra.hunan_peats.event.UpdatePasswordEvent;
import cn.bratetra.hunan_peats.utils.MD5Util;
import cn.bratetra.hunan_peats.utils.StatusBarUtil;
import cn.bratetra.hunan_peats.utils.StringUtlis;
import cn.bratetra.hunan_peats.utils.ToastUtil;

import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.bratetra.mobile.android.lib.message.core.PiePushClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdatePasswordActivity extends BaseActivity  {

    /**
     * Set by UpdatePasswordActivity_ViewBinding; the old and new password fields come from the
     * views ed_phone and ed_verCode.
     */
    EditText mEdOldPassword;
    EditText mEdNewPassword;
    EditText mEdPassword;
    TextView tvNextStep;


    @Override
    protected int getLayoutId() {
        StatusBarUtil.setBarsStyle(this, R.color.titleColor, false);
        return R.layout.activity_update_password;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next_step:
                // Inputs are trimmed first, so spaces at either end never count: " abc " and "abc"
                // are the same password.
                String oldPwd = this.mEdOldPassword.getText().toString().trim();
                String newPwd = this.mEdNewPassword.getText().toString().trim();
                String confirmPwd = this.mEdPassword.getText().toString().trim();

                // Checks run in the order old, new, confirmation, and the first failure stops with
                // its own toast.
                if (StringUtlis.isBlank(oldPwd)) {
                    ToastUtil.show(UpdatePasswordActivity.this, getString(R.string.tip_old_password));
                    return;
                }

                if (StringUtlis.isBlank(newPwd)){
                    ToastUtil.show(UpdatePasswordActivity.this, getString(R.string.please_input_new_password));
                    return;
                }

                // Only equality is checked here; a blank confirmation fails, because new is
                // already known to be non-blank.
                if (!confirmPwd.equals(newPwd)){
                    ToastUtil.show(UpdatePasswordActivity.this, getString(R.string.password_diff));
                    return;
                }

                // Both values are hashed before they leave this method; the confirmation is only
                // compared and never sent.
                oldPwd = MD5Util.encrypt32(oldPwd);
                newPwd = MD5Util.encrypt32(newPwd);
                //调用修改密码接口

                session.updatePassword(oldPwd, String.valueOf(PrefsHelper.getDefault().getLong("userid")), newPwd);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePassword(UpdatePasswordEvent event) {  //修改密码后退出登录
        if (event.result==HttpURLPath.HTTP_SUCCESS_CODE) {
            ToastUtil.show(UpdatePasswordActivity.this,getString(R.string.tip_forget_password));
            //清除数据
            logoutToLogin();
        } else {
            ToastUtil.show(UpdatePasswordActivity.this, event.errorMsg);
        }
    }
    private void logoutToLogin() {
        // Steps run in this order: stored preferences cleared, open screens finished, push client
        // stopped, then LoginActivity started and this screen finished.
        PrefsHelper.getDefault().clear();
        BaseApplication.finishAllActivities();
        PiePushClient.get().stopPushIM();
        PiePushClient.get().stopService();
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
