/*
 * Lists protection articles with a load-more footer, and opens an article's detail page in
 * WebActivity when it is tapped. A non-empty list adds one footer row after the articles; an empty
 * list shows no rows at all. The constructor adds a scroll listener that calls the load-more
 * callback once the footer comes into view, but only when the RecyclerView already has a
 * LinearLayoutManager. The caller keeps the loading flag current with setLoading, which both holds
 * back that callback and chooses the footer state. It calls refresh to rebind the rows.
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

import com.bratetra.mobile.android.lib.business.netservice.protocol.ProtectResp;

import java.util.List;

public class ProtectAdapter extends RecyclerView.Adapter {

    private List<ProtectResp> protectList;
    private Context context;

    /**
     * With 1, the trigger fires only when the last visible position is the final row, which is the
     * footer.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem;
    private int totalItemCount;
    private boolean loading;

    private Callback loadMoreListener;

    public ProtectAdapter(List<ProtectResp> protectList, RecyclerView recyclerView) {
        this.protectList = protectList;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Counts include the footer: 9 articles give 10 rows, just enough for the
                    // minimum, and the footer at position 9 must then be visible.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // 滑动到底部时加载更多
                    if (!loading
                            && (totalItemCount == lastVisibleItem + visibleThreshold)
                            && totalItemCount >= 10) {
                        // This requires loading to be false, totalItemCount to be exactly
                        // visibleThreshold (1) above lastVisibleItem, and totalItemCount to be
                        // at least 10. Only setLoading changes loading, so the caller must set it
                        // around each fetch.
                        if (loadMoreListener != null) {
                            // The callback gets no arguments, so its handler has to fetch the next
                            // page and add it to protectList itself.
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

    /**
     * Rebinds all rows, so new articles show and a changed loading flag reaches the footer.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached on first creation for inflation and for the click intents.
        if (context == null) {
            context = parent.getContext();
        }
        // 100: 普通条目, 102: 加载更多
        if (viewType == 100) {
            View v = LayoutInflater.from(context).inflate(R.layout
                    .rlv_item_my_report, parent, false);
            return new ProtectViewHolder(v);
        } else if (viewType == 102) {
            View v = LayoutInflater.from(context).inflate(R.layout.load_more_layout, parent, false);
            return new LoadMoreViewHolder(v);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Example: 4 articles give 5 rows, with the footer at position 4. An empty list gives 0
        // rows, so no footer or empty view shows.
        if (protectList.size() > 0) {
            return protectList.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ProtectViewHolder) {
            ProtectViewHolder viewHolder = (ProtectViewHolder) holder;
            // There is no header here, so positions are list indexes.
            viewHolder.titleText.setText(protectList.get(position).getTitle());
            viewHolder.dateText.setText(protectList.get(position).getTime());
            viewHolder.sourceText.setText(protectList.get(position).getDocSource());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position kept from this bind picks the article whose detail address is
                    // sent under the WebUrl key.
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("WebUrl", protectList.get(position).getDetailUrl());
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
            // Shows the footer state from loading as it is at bind time.
            loadMoreHolder.showLoadingOrEnd(loading);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last row of a non-empty list is the footer; all other rows are articles.
        if (protectList.size() != 0 && position == getItemCount() - 1) {
            return 102;
        }
        return 100;
    }

    /**
     * Caches the title, date and source views of one article row, looked up once when the row is
     * created.
     */
    static class ProtectViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView dateText;
        TextView sourceText;

        public ProtectViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            sourceText = (TextView) itemView.findViewById(R.id.tv_source);
        }
    }
}
