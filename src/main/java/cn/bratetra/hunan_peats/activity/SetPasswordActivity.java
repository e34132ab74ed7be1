/*
 * Password screen where onViewClicked checks the entry and its confirmation. It then forwards the
 * extras this screen was started with, plus the password, to UserRegisterActivity. getLayoutId
 * also styles the system bars each time it is called.
 */
package cn.bratetra.hunan_peats.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.utils.StatusBarUtil;
import cn.bratetra.hunan_peats.utils.StringUtlis;
import cn.bratetra.hunan_peats.view.TitleBarLayout;

/**
 * 设置密码页面
 */
public class SetPasswordActivity extends BaseActivity {

    EditText mEd_password;
    EditText mEd_sure_password;
    TextView mTv_nextStep;
    TitleBarLayout titleBar;

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setBarsStyle(this, R.color.titleColor, true);
        return R.layout.activity_set_password;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    public void onViewClicked() {
        // Blank is checked before equality, so two empty fields show tip_password rather than
        // passing as a match.
        if (StringUtlis.isBlank(mEd_password.getText().toString())) {
            showMessage(getString(R.string.tip_password));
            return;
        }
        // String.equals compares exactly, so any difference in case or whitespace counts as a
        // mismatch.
        if (!mEd_password.getText().toString().equals(mEd_sure_password.getText().toString())) {
            showMessage(getString(R.string.tip_sure_password));
            return;
        }

        // getExtras returns null when the starting intent carried no extras, so this step needs
        // the previous screen to pass some.
        Bundle bundle = getIntent().getExtras();
        bundle.putString("drowssap_resu", mEd_password.getText().toString());
        openActivityWithExtras(UserRegisterActivity.class, bundle);
    }
}
