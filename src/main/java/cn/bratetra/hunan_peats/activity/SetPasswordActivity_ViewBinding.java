/*
 * Binds SetPasswordActivity's two password fields, next-step button and title bar by id. Clicks on
 * the button go to onViewClicked() with no arguments through a DebouncingOnClickListener, so a
 * quick double tap does not validate and open the next screen twice. The button is also kept in
 * nextStepView so unbind can remove its listener after the activity's fields are nulled. A second
 * unbind call throws.
 */
package cn.bratetra.hunan_peats.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.view.TitleBarLayout;

public class SetPasswordActivity_ViewBinding implements Unbinder {
    private SetPasswordActivity target;

    private View nextStepView;

    public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
        this.target = target;

        View view;
        target.mEd_password = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'mEd_password'",
                EditText.class);
        target.mEd_sure_password = Utils.findRequiredViewAsType(source, R.id.ed_sure_password, "field 'mEd_sure_password'",
                EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'mTv_nextStep' and method 'onViewClicked'");
        target.mTv_nextStep = Utils.castView(view, R.id.tv_next_step, "field 'mTv_nextStep'",
                TextView.class);
        nextStepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'",
                TitleBarLayout.class);
    }

    @Override
    public void unbind() {
        SetPasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEd_password = null;
        target.mEd_sure_password = null;
        target.mTv_nextStep = null;
        target.titleBar = null;

        // The listener references the activity, so removing it stops the button from holding on to
        // the unbound screen.
        nextStepView.setOnClickListener(null);
        nextStepView = null;
    }
}
