/*
 * Binds the green-plant layout's title bar and list to GreenPlantActivity's fields, and unbind
 * clears them, throwing if called a second time.
 */
package cn.bratetra.hunan_peats.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.view.TitleBarLayout;

public class GreenPlantActivity_ViewBinding implements Unbinder {
  private GreenPlantActivity target;

  public GreenPlantActivity_ViewBinding(GreenPlantActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitle'", TitleBarLayout.class);
    target.mRlvGreen = Utils.findRequiredViewAsType(source, R.id.rlv_green, "field 'mRlvGreen'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GreenPlantActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mRlvGreen = null;
  }
}
