/*
 * Connects CheckPhoneActivity's view fields to the views found by id in the given source tree.
 * Clicks on the send-code and next-step views are routed to onViewClicked. The constructor fills
 * the fields and keeps the two clickable views. unbind clears every field and both listeners, and
 * it can run only once per binding.
 */
package cn.bratetra.hunan_peats.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;

public class CheckPhoneActivity_ViewBinding implements Unbinder {
    private CheckPhoneActivity target;

    /**
     * These are kept so unbind can detach their click listeners after the target's fields have
     * been nulled.
     */
    private View tvSendCodeView;
    private View tvNextStepView;

    /**
     * Each required lookup throws if its id is missing or the view has another type, so the layout
     * must contain all eight ids.
     */
    public CheckPhoneActivity_ViewBinding(final CheckPhoneActivity target, View source) {
        this.target = target;

        View view;
        target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
        target.edVerCode = Utils.findRequiredViewAsType(source, R.id.ed_verCode, "field 'edVerCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_sendCode, "field 'tvSendCode' and method 'onViewClicked'");
        target.tvSendCode = Utils.castView(view, R.id.tv_sendCode, "field 'tvSendCode'", TextView.class);
        tvSendCodeView = view;
        // DebouncingOnClickListener ignores a click that arrives right after another one, so a
        // burst of taps reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'tvNextStep' and method 'onViewClicked'");
        target.tvNextStep = Utils.castView(view, R.id.tv_next_step, "field 'tvNextStep'", TextView.class);
        tvNextStepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.spProvince = Utils.findRequiredViewAsType(source, R.id.sp_province, "field 'spProvince'", Spinner.class);
        target.spCity = Utils.findRequiredViewAsType(source, R.id.sp_city, "field 'spCity'", Spinner.class);
        target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
        target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUserName'", EditText.class);
    }

    @Override
    public void unbind() {
        CheckPhoneActivity target = this.target;
        // A second call throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edPhone = null;
        target.edVerCode = null;
        target.tvSendCode = null;
        target.tvNextStep = null;
        target.spProvince = null;
        target.spCity = null;
        target.etAddress = null;
        target.etUserName = null;

        // Removing the listeners stops the views from holding the anonymous listeners, which
        // capture the activity.
        tvSendCodeView.setOnClickListener(null);
        tvSendCodeView = null;
        tvNextStepView.setOnClickListener(null);
        tvNextStepView = null;
    }
}
