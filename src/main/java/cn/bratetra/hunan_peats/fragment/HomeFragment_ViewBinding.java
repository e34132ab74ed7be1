/*
 * Binds HomeFragment's title bar, list and refresh layout fields to views found by id in the given
 * root view, and clears them again on unbind. Each lookup fails at once if the id is missing or
 * the view has the wrong type.
 */
package cn.bratetra.hunan_peats.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.view.RefreshLayout;
import cn.bratetra.hunan_peats.view.TitleBarLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitle'", TitleBarLayout.class);
    target.mRlvNotice = Utils.findRequiredViewAsType(source, R.id.rlv_notice, "field 'mRlvNotice'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, because the first one nulls the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the view references held by the fragment.
    target.mTitle = null;
    target.mRlvNotice = null;
    target.mRefreshLayout = null;
  }
}
