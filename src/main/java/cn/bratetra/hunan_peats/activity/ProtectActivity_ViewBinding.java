/*
 * Binds ProtectActivity's title bar and list view by id, throwing if either is missing or of
 * another type. unbind clears both fields, and a second unbind throws because the target is
 * already gone.
 */
package cn.bratetra.hunan_peats.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.view.TitleBarLayout;

public class ProtectActivity_ViewBinding implements Unbinder {
    private ProtectActivity target;

    public ProtectActivity_ViewBinding(ProtectActivity target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitle'",
                TitleBarLayout.class);
        target.mRlvProtect = Utils.findRequiredViewAsType(source, R.id.rlv_protect, "field 'mRlvProtect'",
                RecyclerView.class);
    }

    @Override
    public void unbind() {
        ProtectActivity target = this.target;
        // The check reads the target field, which this call sets to null on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mRlvProtect = null;
    }
}
