/*
 * Binds SearchActivity's title row, search field, result list and cancel button by id, casting
 * each to its field's declared type. A missing view, or one of another class, throws with the
 * field named. No listeners are attached here, since SearchActivity wires cancel itself. unbind
 * clears the four fields and throws if run twice.
 */
package cn.bratetra.hunan_peats.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'mLlTitle'",
                LinearLayout.class);
        // The view with id tv_search must be an EditText, or the cast throws.
        target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'mEditSearch'",
                EditText.class);
        target.mRlvSearch = Utils.findRequiredViewAsType(source, R.id.rlv_search, "field 'mRlvSearch'",
                RecyclerView.class);
        target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'",
                TextView.class);
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlTitle = null;
        target.mEditSearch = null;
        target.mRlvSearch = null;
        target.mTvCancel = null;
    }
}
