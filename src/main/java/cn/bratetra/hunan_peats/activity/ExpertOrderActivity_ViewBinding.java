/*
 * Finds the tab strip and the pager of ExpertOrderActivity by id in the source view and assigns
 * them to its fields. unbind nulls both fields and throws if it is called a second time.
 */
package cn.bratetra.hunan_peats.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;

public class ExpertOrderActivity_ViewBinding implements Unbinder {
    private ExpertOrderActivity target;

    public ExpertOrderActivity_ViewBinding(ExpertOrderActivity target, View source) {
        this.target = target;

        target.mTab_type = Utils.findRequiredViewAsType(source, R.id.tab_type, "field 'mTab_type'", TabLayout.class);
        target.mVp_type = Utils.findRequiredViewAsType(source, R.id.vp_type, "field 'mVp_type'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ExpertOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTab_type = null;
        target.mVp_type = null;
    }
}
