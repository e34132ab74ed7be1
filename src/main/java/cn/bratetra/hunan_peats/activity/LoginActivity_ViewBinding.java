/*
 * Connects LoginActivity's view fields to the views in its layout and sends clicks on five views
 * to its onViewClicked. The constructor looks up each view by id. ButterKnife's required lookups
 * throw if an id is missing or has the wrong type, so the layout must contain all of them. The
 * clicked views are kept in this object's own fields so unbind can detach their listeners. unbind
 * may run only once.
 */
package cn.bratetra.hunan_peats.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so unbind can remove its click listener after the target's fields are nulled.
   */
  private View sendCodeView;

  private View loginButtonView;

  private View registerView;

  private View forgetPasswordView;

  private View xieyiView;

  public LoginActivity_ViewBinding(LoginActivity target, View root) {
    this.target = target;

    target.edUsername = Utils.findRequiredViewAsType(root, R.id.ed_username, "field 'edUsername'", EditText.class);
    target.edPassword = Utils.findRequiredViewAsType(root, R.id.ed_password, "field 'edPassword'", EditText.class);
    View view;
    // The lookup and the cast are separate steps, because the same view is needed both as a
    // TextView field and as a click source.
    view = Utils.findRequiredView(root, R.id.tv_sendCode, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tv_sendCode, "field 'tvSendCode'", TextView.class);
    sendCodeView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that comes before the previous one
    // has been handled, so a double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(root, R.id.bt_login, "field 'btLogin' and method 'onViewClicked'");
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(root, R.id.tv_register, "field 'tvRegister' and method 'onViewClicked'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(root, R.id.tv_forgetPassword, "field 'tvForgetPassword' and method 'onViewClicked'");
    target.tvForgetPassword = Utils.castView(view, R.id.tv_forgetPassword, "field 'tvForgetPassword'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.CbXieyi = Utils.findRequiredViewAsType(root, R.id.cb_xieyi, "field 'CbXieyi'", CheckBox.class);
    target.cbSavePhone = Utils.findRequiredViewAsType(root, R.id.cb_savephone, "field 'cbSavePhone'", CheckBox.class);
    // tv_xieyi gets only a click listener. LoginActivity has no field for it.
    view = Utils.findRequiredView(root, R.id.tv_xieyi, "method 'onViewClicked'");
    xieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edUsername = null;
    target.edPassword = null;
    target.tvSendCode = null;
    target.btLogin = null;
    target.tvRegister = null;
    target.tvForgetPassword = null;
    target.CbXieyi = null;
    target.cbSavePhone = null;

    // Listeners are cleared so the views no longer hold references back to the activity.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    xieyiView.setOnClickListener(null);
    xieyiView = null;
  }
}
