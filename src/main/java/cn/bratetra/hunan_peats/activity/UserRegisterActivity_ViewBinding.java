/*
 * Connects UserRegisterActivity to its layout. The constructor looks up the head image, name, age,
 * ID card, phone, address, sex group and submit views by id and stores them in the activity's
 * fields. It gives the head image, age and submit views a debouncing click listener that calls
 * onViewClicked, which then switches on the clicked id. The three clickable views are also kept
 * here so unbind can remove their listeners after it clears the activity fields. A second unbind
 * throws.
 */
package cn.bratetra.hunan_peats.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;

public class UserRegisterActivity_ViewBinding implements Unbinder {
  private UserRegisterActivity target;

  /**
   * These are held only so unbind can remove their listeners.
   */
  private View headView;

  private View submitView;

  private View agesView;

  public UserRegisterActivity_ViewBinding(final UserRegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted text if the id is missing, and castView then checks
    // that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'mIv_head' and method 'onViewClicked'");
    target.mIv_head = Utils.castView(view, R.id.iv_head, "field 'mIv_head'", ImageView.class);
    headView = view;
    // Every clickable view shares onViewClicked, so a new clickable id needs both a listener here
    // and a case in that switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEd_name = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'mEd_name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_ages, "field 'mTv_ages' and method 'onViewClicked'");
    target.mTv_ages = Utils.castView(view, R.id.tv_ages, "field 'mTv_ages'", TextView.class);
    agesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEd_card = Utils.findRequiredViewAsType(source, R.id.ed_card, "field 'mEd_card'", EditText.class);
    // The phone view is bound as a TextView to match its field type, and no click listener is
    // attached to it.
    target.mEd_phone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'mEd_phone'", TextView.class);
    target.mEd_address = Utils.findRequiredViewAsType(source, R.id.ed_address, "field 'mEd_address'", EditText.class);
    target.rgSex = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'rgSex'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    submitView = view;
    // The debouncing listener drops a repeat tap that comes before the first is handled, so one
    // tap sends one registration.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserRegisterActivity target = this.target;
    // target is nulled before any field is cleared, so a second unbind call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIv_head = null;
    target.mEd_name = null;
    target.mTv_ages = null;
    target.mEd_card = null;
    target.mEd_phone = null;
    target.mEd_address = null;
    target.rgSex = null;
    target.tvSubmit = null;

    // Listeners are removed last, after the activity fields are cleared, and the stored views are
    // then dropped as well.
    headView.setOnClickListener(null);
    headView = null;
    agesView.setOnClickListener(null);
    agesView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
