/*
 * Lets a user reset a forgotten password in two network steps: it checks the phone number, asks
 * for an SMS code through session.getVerCode while a countdown runs on the send button, then sends
 * phone, code and new password through session.forgetPassword. Both results come back as EventBus
 * events handled on the main thread. A successful reset shows a toast and closes the screen, and a
 * failed code request stops the countdown. The view fields are filled by
 * ForgetPasswordActivity_ViewBinding, which also sends both button clicks to onViewClicked.
 */
package cn.bratetra.hunan_peats.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.event.ForgetPasswordEvent;
import cn.bratetra.hunan_peats.event.GetVerCodeEvent;
import cn.bratetra.hunan_peats.utils.CountDownUtils;
import cn.bratetra.hunan_peats.utils.StatusBarUtil;
import cn.bratetra.hunan_peats.utils.StringUtlis;
import cn.bratetra.hunan_peats.utils.SysConstants;
import cn.bratetra.hunan_peats.utils.ToastUtil;

import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Package-private so the generated binding class can assign these fields directly.
     */
    EditText edPhone;
    EditText edVerCode;
    EditText edPassword;
    TextView tvSendCode;
    TextView tvNextStep;
    /**
     * A new instance is created on each send-code tap, and getVerCode stops it when the code
     * request fails.
     */
    private CountDownUtils countDown;

    /**
     * 忘记密码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forgetPassword(ForgetPasswordEvent event) {
        // The reset result is compared with HTTP_SUCCESS_CODE, while the code request below is
        // compared with OLD_OK.
        if (event.result == HttpURLPath.HTTP_SUCCESS_CODE) {
            ToastUtil.show(ForgetPasswordActivity.this, getString(R.string.tip_forget_password));
            finish();
        } else {
            ToastUtil.show(ForgetPasswordActivity.this, event.errorMsg);
        }
    }

    /**
     * 获取验证码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getVerCode(GetVerCodeEvent event) {
        if (event.result == HttpURLPath.OLD_OK) {
            ToastUtil.show(ForgetPasswordActivity.this, getString(R.string.tip_getVerCode));
        } else {
            // Stops the countdown started by the tap, so the button does not keep counting after a
            // failed request.
            countDown.stop();
            ToastUtil.show(ForgetPasswordActivity.this, event.errorMsg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // Status bar styling is applied as a side effect of supplying the layout id.
        StatusBarUtil.setBarsStyle(this, R.color.titleColor, true);
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next_step:
                String tel;
                String verCode;
                String password;
                // The inputs are trimmed, so a password made only of spaces becomes empty and is
                // rejected by the blank check below.
                tel = edPhone.getText().toString().trim();
                verCode = edVerCode.getText().toString().trim();
                password = edPassword.getText().toString().trim();
                // The checks run in the order phone, code, password, and the first one that fails
                // shows a toast and returns before anything is sent.
                if (!StringUtlis.isPhoneNumer(tel)) {
                    ToastUtil.show(ForgetPasswordActivity.this, getString(R.string.tip_phone));
                    return;
                }
                if (StringUtlis.isBlank(verCode)) {
                    ToastUtil.show(ForgetPasswordActivity.this, getString(R.string.tip_verCode));
                    return;
                }
                if (StringUtlis.isBlank(password)) {
                    ToastUtil.show(ForgetPasswordActivity.this, getString(R.string.please_input_password));
                    return;
                }
                // The code is only checked for being non-blank here, and the server's verdict
                // arrives as a ForgetPasswordEvent.
                session.forgetPassword(tel, verCode, password);
                break;
            case R.id.tv_sendCode:
                String phoneNum = edPhone.getText().toString().trim();
                if (!StringUtlis.isPhoneNumer(phoneNum)) {
                    ToastUtil.show(ForgetPasswordActivity.this, getString(R.string.tip_phone));
                    return;
                }
                // A fresh countdown is bound to the send button and reset before the request, so
                // the button starts counting at once.
                countDown = new CountDownUtils(ForgetPasswordActivity.this, tvSendCode, SysConstants.SMS_COUNTER);
                countDown.reset();
                session.getVerCode(phoneNum, "true");
                break;
            default:
                break;
        }
    }
}
