/*
 * Holds a row view with no bound fields; MessageAdapter uses it as the placeholder row for an
 * empty list.
 */
package cn.bratetra.hunan_peats.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表为空时的占位项
 *
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
