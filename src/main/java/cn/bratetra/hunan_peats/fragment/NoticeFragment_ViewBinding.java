/*
 * Assigns NoticeFragment's RecyclerView and SwipeRefreshLayout fields from the inflated view;
 * findRequiredViewAsType throws if either id is missing or has another type. unbind clears both
 * fields and works only once, throwing on a second call.
 */
package cn.bratetra.hunan_peats.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;

public class NoticeFragment_ViewBinding implements Unbinder {
  private NoticeFragment target;

  public NoticeFragment_ViewBinding(NoticeFragment target, View source) {
    this.target = target;

    target.mRlvMessage = Utils.findRequiredViewAsType(source, R.id.rlv_message, "field 'mRlvMessage'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NoticeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlvMessage = null;
    target.mRefreshLayout = null;
  }
}
