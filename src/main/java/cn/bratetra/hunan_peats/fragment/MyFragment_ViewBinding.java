/*
 * Connects MyFragment to its inflated layout. The constructor looks up each id, assigns the
 * fragment's package-private view fields and attaches click listeners that all forward to
 * onViewClicked, which switches on the view id. Each clickable view is also kept in a field here
 * so unbind can detach its listener. unbind works only once: it clears the fragment's fields and
 * every listener, and a second call throws.
 */
package cn.bratetra.hunan_peats.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  private View viewInform;

  private View viewAbout;

  private View viewAccount;

  private View viewVersion;

  private View viewHead;

  private View viewExitLogin;

  private View viewCity;

  /**
   * findRequiredView throws if an id is missing from the layout, so the layout and these lookups
   * must stay in step. The description strings name the field and method in that error.
   */
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_inform, "field 'mTvInform' and method 'onViewClicked'");
    target.mTvInform = Utils.castView(view, R.id.tv_inform, "field 'mTvInform'", TextView.class);
    viewInform = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double tap
    // does not open two screens or start two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "field 'mTvAbout' and method 'onViewClicked'");
    target.mTvAbout = Utils.castView(view, R.id.tv_about, "field 'mTvAbout'", TextView.class);
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account, "field 'mTvAccount' and method 'onViewClicked'");
    target.mTvAccount = Utils.castView(view, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    viewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'mTvVersion' and method 'onViewClicked'");
    target.mTvVersion = Utils.castView(view, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    viewVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_verCode and tv_name get fields only and have no click handler.
    target.mTvVerCode = Utils.findRequiredViewAsType(source, R.id.tv_verCode, "field 'mTvVerCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'mIvHead' and method 'onViewClicked'");
    target.mIvHead = Utils.castView(view, R.id.iv_head, "field 'mIvHead'", ImageView.class);
    viewHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_exit_login, "field 'mTvExitLogin' and method 'onViewClicked'");
    target.mTvExitLogin = Utils.castView(view, R.id.tv_exit_login, "field 'mTvExitLogin'", TextView.class);
    viewExitLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_city has no field in the fragment; only its click is bound, and onViewClicked opens the
    // city screen for it.
    view = Utils.findRequiredView(source, R.id.tv_city, "method 'onViewClicked'");
    viewCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyFragment target = this.target;
    // target also serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so the fragment no longer holds the old views once it is unbound.
    target.mTvInform = null;
    target.mTvAbout = null;
    target.mTvAccount = null;
    target.mTvVersion = null;
    target.mTvVerCode = null;
    target.mIvHead = null;
    target.mTvName = null;
    target.mTvExitLogin = null;

    // Each listener captures the fragment, so all seven are removed, including the one on tv_city,
    // which has no field.
    viewInform.setOnClickListener(null);
    viewInform = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewAccount.setOnClickListener(null);
    viewAccount = null;
    viewVersion.setOnClickListener(null);
    viewVersion = null;
    viewHead.setOnClickListener(null);
    viewHead = null;
    viewExitLogin.setOnClickListener(null);
    viewExitLogin = null;
    viewCity.setOnClickListener(null);
    viewCity = null;
  }
}
