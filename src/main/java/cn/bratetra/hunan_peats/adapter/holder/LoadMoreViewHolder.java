/*
 * Footer row that switches between a loading state, with the label and spinner visible, and an end
 * state, with only the end text visible. Both list adapters call showLoadingOrEnd during binding
 * and pass their loading flag.
 */
package cn.bratetra.hunan_peats.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    private ProgressBar progressBar;
    private TextView nameView;
    private TextView endView;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        this.progressBar = itemView.findViewById(R.id.progressBar);
        this.nameView = itemView.findViewById(R.id.tv_name);
        this.endView = itemView.findViewById(R.id.tv_end);
    }

    /**
     * Each call sets all three views, so a recycled footer never keeps visibility left over from
     * an earlier bind.
     */
    public void showLoadingOrEnd(boolean loading){
        if(loading){
            nameView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            endView.setVisibility(View.GONE);
        }else{
            nameView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            endView.setVisibility(View.VISIBLE);
        }
    }
}
