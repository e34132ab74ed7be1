/*
 * Connects UpdateMyCityActivity to its layout. The constructor looks up the two spinners, the
 * address field and tv_modify, stores them in the activity's fields, and routes clicks on
 * tv_modify to onViewClicked. unbind clears those fields and the click listener, and it may run
 * only once.
 */
package cn.bratetra.hunan_peats.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;

public class UpdateMyCityActivity_ViewBinding implements Unbinder {
  private UpdateMyCityActivity target;

  private View modifyView;

  public UpdateMyCityActivity_ViewBinding(final UpdateMyCityActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is absent or has another
    // type.
    target.spProvince = Utils.findRequiredViewAsType(source, R.id.sp_province, "field 'spProvince'", Spinner.class);
    target.spCity = Utils.findRequiredViewAsType(source, R.id.sp_city, "field 'spCity'", Spinner.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_modify, "method 'onViewClicked'");
    modifyView = view;
    // The debouncing listener drops a repeat click that comes before the first is handled, so one
    // tap sends one update.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UpdateMyCityActivity target = this.target;
    // target is nulled right after this check, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spProvince = null;
    target.spCity = null;
    target.etAddress = null;

    modifyView.setOnClickListener(null);
    modifyView = null;
  }
}
