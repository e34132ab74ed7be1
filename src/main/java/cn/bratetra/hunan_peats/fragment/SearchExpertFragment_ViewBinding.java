/*
 * Binds four views from the fragment's layout by resource ID into its package-visible fields, and
 * clears them again on unbind. The quoted field descriptions are used in the error raised when a
 * required view is missing or has the wrong type. A second unbind throws, because the target
 * reference is set to null the first time.
 */
package cn.bratetra.hunan_peats.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.view.SideBar;

public class SearchExpertFragment_ViewBinding implements Unbinder {
    private SearchExpertFragment target;

    public SearchExpertFragment_ViewBinding(SearchExpertFragment target, View source) {
        this.target = target;

        target.mTv_Search_addressList = Utils.findRequiredViewAsType(source, R.id.edit_search_addressList, "field 'mTv_Search_addressList'", TextView.class);
        target.mRlv_addressList = Utils.findRequiredViewAsType(source, R.id.rlv_address_list, "field 'mRlv_addressList'", RecyclerView.class);
        target.mSidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSidebar'", SideBar.class);
        target.mTv_dialog = Utils.findRequiredViewAsType(source, R.id.tv_dialog, "field 'mTv_dialog'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchExpertFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTv_Search_addressList = null;
        target.mRlv_addressList = null;
        target.mSidebar = null;
        target.mTv_dialog = null;
    }
}
