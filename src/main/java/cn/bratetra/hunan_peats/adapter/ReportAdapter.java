/*
 * Feeds a RecyclerView of report entries from a list the caller owns, with a footer row after the
 * last entry and no rows at all when the list is empty. Rows show the title, time and source, and
 * tapping one opens WebActivity on the entry's detail URL. A scroll listener added in the
 * constructor calls the load-more callback when the footer becomes visible. setLoading blocks
 * repeat calls, and refresh rebinds the rows so the footer picks up the current flag.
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
import cn.bratetra.hunan_peats.activity.WebActivity;
import cn.bratetra.hunan_peats.adapter.holder.LoadMoreViewHolder;
import cn.bratetra.hunan_peats.callback.Callback;

import com.bratetra.mobile.android.lib.business.netservice.protocol.ProtectResp;

import java.util.List;

/**
 * 我的举报列表适配器
 *
 */
public class ReportAdapter extends RecyclerView.Adapter {

    /**
     * Taken from the first parent in onCreateViewHolder and later used to inflate rows and start
     * WebActivity.
     */
    private Context context;
    private List<ProtectResp> reports;
    private Callback loadMoreListener;
    private int lastVisiblePosition;
    private int totalItemCount;
    private int threshold = 1;
    private boolean loading;

    /**
     * The trigger needs totalItemCount to equal lastVisiblePosition plus threshold, totalItemCount
     * to be at least 10, loading to be false and a listener to be set.
     */
    public ReportAdapter(List<ProtectResp> reports, RecyclerView recyclerView) {
        this.reports = reports;
        // Only a LinearLayoutManager gets the listener; with any other layout manager load-more is
        // never requested.
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    // The count includes the footer, so at least 9 reports are needed; with 9
                    // reports the count is 10 and the call fires once position 9 is the last
                    // visible row.
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // 滑到列表末尾时触发加载更多
                    if (!loading && totalItemCount == (lastVisiblePosition+threshold) && totalItemCount>=10 && loadMoreListener!=null) {
                        loadMoreListener.onComplete();
                    }
                }
            });
        }
    }

    /**
     * 加载更多监听
     *
     * @param loadMoreListener 加载更多回调
     */
    public void setOnLoadMoreListener(Callback loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Rebinds every row; call it after changing the list or the loading flag, because the footer
     * reads loading only when it is bound.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view;
        if(viewType == 100) {
            view = LayoutInflater.from(context).inflate(R.layout.rlv_item_my_report, parent, false);
            return new ReportAdapter.ReportViewHolder(view);
        } else if(viewType == 102) {
            view = LayoutInflater.from(context).inflate(R.layout.load_more_layout, parent, false);
            return new LoadMoreViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ReportViewHolder) {
            ((ReportViewHolder) holder).titleView.setText(reports.get(position).getTitle());
            ((ReportViewHolder) holder).dateView.setText(reports.get(position).getTime());
            ((ReportViewHolder) holder).sourceView.setText(reports.get(position).getDocSource());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebActivity.class);
                    // Looks up the detail URL at the position captured when the row was bound and
                    // passes it under the WebUrl key.
                    intent.putExtra("WebUrl", reports.get(position).getDetailUrl());
                    context.startActivity(intent);
                }
            });
        } else if(holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).showLoadingOrEnd(loading);
        }
    }

    @Override
    public int getItemCount() {
        // There is no placeholder here: an empty list gives 0 rows. Example: 5 reports give 6
        // rows, with the footer at position 5.
        if (reports.size() > 0) {
            return reports.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every other position is a report row, since an empty list has no positions to ask about.
        if(this.reports.size()!=0 && position == getItemCount()-1){
            return 102;
        }
        return 100;
    }

    /**
     * Looks up the three text views once for each created row.
     */
    static class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView sourceView;

        public ReportViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView)itemView.findViewById(R.id.tv_title);
            this.dateView = (TextView)itemView.findViewById(R.id.tv_date);
            this.sourceView = (TextView)itemView.findViewById(R.id.tv_source);
        }
    }
}
