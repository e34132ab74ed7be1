/*
 * Connects UpdatePasswordActivity to its layout. The constructor stores three password fields and
 * the next-step view in the activity and routes clicks on that view to onViewClicked through a
 * debouncing listener. unbind clears the four fields and the listener, and a second call throws.
 */
package cn.bratetra.hunan_peats.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;

public class UpdatePasswordActivity_ViewBinding implements Unbinder {
  private UpdatePasswordActivity target;

  private View nextStepView;

  public UpdatePasswordActivity_ViewBinding(final UpdatePasswordActivity target, View source) {
    this.target = target;

    View view;
    // The field names and view ids differ: old password is ed_phone, new is ed_verCode, and the
    // confirmation is ed_password.
    target.mEdOldPassword = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'mEdOldPassword'", EditText.class);
    target.mEdNewPassword = Utils.findRequiredViewAsType(source, R.id.ed_verCode, "field 'mEdNewPassword'", EditText.class);
    target.mEdPassword = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'mEdPassword'", EditText.class);
    // The view is kept both as tvNextStep on the activity and in nextStepView here, so unbind can
    // remove its listener after the activity field is cleared.
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'tvNextStep' and method 'onViewClicked'");
    target.tvNextStep = Utils.castView(view, R.id.tv_next_step, "field 'tvNextStep'", TextView.class);
    nextStepView = view;
    // The debouncing listener drops a repeat click that comes before the first is handled, so one
    // tap sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UpdatePasswordActivity target = this.target;
    // target is nulled right after this check, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdOldPassword = null;
    target.mEdNewPassword = null;
    target.mEdPassword = null;
    target.tvNextStep = null;

    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
