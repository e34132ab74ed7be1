/*
 * Lists green-plant articles with a load-more footer, and opens an article's detail page in
 * WebActivity when it is tapped. A non-empty list shows every article plus one trailing footer
 * row; an empty list shows nothing. A scroll listener calls the load-more callback when the last
 * row comes into view. The constructor attaches it only when the RecyclerView already has a
 * LinearLayoutManager. The loading flag is shared between that listener and the footer: the caller
 * flips it with setLoading, and the footer shows its state from the flag when bound.
 */
package cn.bratetra.hunan_peats.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.adapter.holder.LoadMoreViewHolder;
import cn.bratetra.hunan_peats.activity.WebActivity;
import cn.bratetra.hunan_peats.callback.Callback;

import com.bratetra.mobile.android.lib.business.netservice.protocol.GreenPlantResp;

import java.util.List;

public class GreenPlantAdapter extends RecyclerView.Adapter {

    private List<GreenPlantResp> greenPlantList;
    private Context context;

    /**
     * Rows from the end at which loading starts; 1 means the trigger fires when the last row, the
     * footer, is the last visible one.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem;
    private int totalItemCount;
    private boolean loading;

    private Callback loadMoreListener;

    /**
     * The RecyclerView must have its layout manager set before this constructor runs; otherwise no
     * scroll listener is added and load-more never fires.
     */
    public GreenPlantAdapter(List<GreenPlantResp> greenPlantList, RecyclerView recyclerView) {
        this.greenPlantList = greenPlantList;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Counts include the footer, so 9 articles give 10 rows and already meet the
                    // minimum of 10, with the footer at position 9 as the last visible row.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // 滑动到底部时加载更多
                    if (!loading
                            && (totalItemCount == lastVisibleItem + visibleThreshold)
                            && totalItemCount >= 10) {
                        // This fires only when loading is false, totalItemCount is exactly
                        // visibleThreshold (1) above lastVisibleItem, and totalItemCount is at
                        // least 10. Nothing here sets loading, so the caller must call
                        // setLoading(true) while fetching, or each scroll event can fire again.
                        if (loadMoreListener != null) {
                            // The callback gets no arguments, so its handler has to fetch the next
                            // page and add it to the list itself.
                            loadMoreListener.onComplete();
                        }
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(Callback onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached on first creation; the click listeners below reuse it to start WebActivity.
        if (context == null) {
            context = parent.getContext();
        }
        // 100: 普通条目, 102: 加载更多
        if (viewType == 100) {
            View v = LayoutInflater.from(context).inflate(R.layout
                    .rlv_item_my_report, parent, false);
            return new GreenPlantViewHolder(v);
        } else if (viewType == 102) {
            View v = LayoutInflater.from(context).inflate(R.layout.load_more_layout, parent, false);
            return new LoadMoreViewHolder(v);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Example: 10 articles give 11 rows, with the footer at position 10. Returning 0 for an
        // empty list means neither an empty view nor a footer is shown.
        if (greenPlantList.size() > 0) {
            return greenPlantList.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GreenPlantViewHolder) {
            GreenPlantViewHolder viewHolder = (GreenPlantViewHolder) holder;
            // Positions map straight to list indexes because this adapter has no header.
            viewHolder.titleText.setText(greenPlantList.get(position).getTitle());
            viewHolder.dateText.setText(greenPlantList.get(position).getTime());
            viewHolder.sourceText.setText(greenPlantList.get(position).getDocSource());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener keeps the position from this bind and reads the list entry at
                    // that index when tapped.
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("WebUrl", greenPlantList.get(position).getDetailUrl());
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
            // The footer reflects loading as it was when this row was bound; a change to the flag
            // shows only after the footer is bound again.
            loadMoreHolder.showLoadingOrEnd(loading);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final row of a non-empty list is the footer; every other row is an article.
        if (greenPlantList.size() != 0 && position == getItemCount() - 1) {
            return 102;
        }
        return 100;
    }

    /**
     * Caches the title, date and source views of one article row.
     */
    static class GreenPlantViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView dateText;
        TextView sourceText;

        public GreenPlantViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            sourceText = (TextView) itemView.findViewById(R.id.tv_source);
        }
    }
}
