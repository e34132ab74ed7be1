/*
 * Shows one row per string in the list passed in, inflating rlv_item_search for each. Binding
 * clears the title and date text and sets a tap handler that starts WebActivity with no extras.
 * The handler uses the context taken from the first parent in onCreateViewHolder.
 */
package cn.bratetra.hunan_peats.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.activity.WebActivity;

import java.util.List;

/**
 * 搜索结果列表适配器
 *
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    private Context context;
    private List<String> items;

    public SearchAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // Both texts are set on every bind, so a recycled row shows no text left from its earlier
        // position.
        holder.titleView.setText("");
        holder.dateView.setText("");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.rlv_item_search, parent, false);
        return new SearchAdapter.SearchViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size directly; there is no footer or placeholder row.
        return items.size();
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;

        /**
         * Looks up the title and date views once when the row is created.
         */
        SearchViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView)itemView.findViewById(R.id.tv_title);
            this.dateView = (TextView)itemView.findViewById(R.id.tv_date);
            ImageView pictureView = (ImageView) itemView.findViewById(R.id.iv_pic);
        }
    }
}
