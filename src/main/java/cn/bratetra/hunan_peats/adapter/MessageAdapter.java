/*
 * Feeds a RecyclerView of push messages from a list the caller owns, and adds one extra row: a
 * footer when the list has entries, or an empty placeholder when it has none. getItemViewType
 * picks the kind of each row, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills message rows, bolding part of the text according to the compose code. A
 * scroll listener added in the constructor calls the load-more callback when the footer comes into
 * view. The caller wraps each fetch in setLoading calls, which block repeat triggers and decide
 * what the footer shows the next time it is bound.
 */
package cn.bratetra.hunan_peats.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.adapter.holder.EmptyViewHolder;
import cn.bratetra.hunan_peats.adapter.holder.LoadMoreViewHolder;
import cn.bratetra.hunan_peats.callback.Callback;
import cn.bratetra.hunan_peats.messaging.NetRepository;
import cn.bratetra.hunan_peats.utils.DateUtils;
import cn.bratetra.hunan_peats.utils.GlideImageLoader;

import com.google.gson.Gson;
import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.protocol.MessageResp;
import com.bratetra.mobile.android.lib.common.campo.view.CampoActivity;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 推送消息列表适配器
 *
 */
public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Taken from the first parent passed to onCreateViewHolder and reused for inflating, string
     * lookups, image loading and starting activities, so binding relies on at least one holder
     * having been created first.
     */
    private Context context;
    /**
     * Held by reference, not copied; the caller changes this list and then notifies the adapter.
     */
    private List<MessageResp.DataBean> messages;
    private Callback loadMoreListener;
    private int lastVisiblePosition;
    private int totalItemCount;
    /**
     * Because there is one footer row, a threshold of 1 means the trigger fires when the footer is
     * the last visible item.
     */
    private int threshold = 1;
    /**
     * True while the caller's fetch runs; it stops further load-more calls and makes the footer
     * show its progress state.
     */
    private boolean loading;

    public MessageAdapter(List<MessageResp.DataBean> messages, RecyclerView recyclerView) {
        this.messages = messages;
        // The listener is attached only for a LinearLayoutManager, since it needs
        // findLastVisibleItemPosition; with any other layout manager load-more is never requested.
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Fires only when not loading, a listener is set, totalItemCount equals
                    // lastVisiblePosition plus threshold, and totalItemCount is at least 10. Lists
                    // whose value stays below 10 never request more.
                    totalItemCount = layoutManager.getItemCount();
                    // The item count includes the footer, so 9 messages give a count of 10 and the
                    // check passes once position 9, the footer, is the last visible row; 8
                    // messages give 9 and never pass.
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

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view;
        // These codes must match what getItemViewType returns: 100 is a message row, 101 the empty
        // placeholder, 102 the footer.
        if (viewType == 100) {
            view = LayoutInflater.from(context).inflate(R.layout.rlv_item_notice, parent, false);
            return new MessageViewHolder(view);
        } else if(viewType == 101) {
            view = LayoutInflater.from(context).inflate(R.layout.rlv_empty_item, parent, false);
            return new EmptyViewHolder(view);
        } else if(viewType == 102) {
            view = LayoutInflater.from(context).inflate(R.layout.load_more_layout, parent, false);
            return new LoadMoreViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only message rows and the footer are bound, because the placeholder has nothing to fill;
        // the footer shows the loading flag as it stands at bind time.
        if (holder instanceof MessageViewHolder) {
            final MessageResp.DataBean dataBean = messages.get(position);
            // The item's image path is appended to the shared image host prefix.
            GlideImageLoader.loadImage(context, HttpURLPath.imageIP+dataBean.getImageUrl(), ((MessageViewHolder) holder).picture);
            ((MessageViewHolder) holder).titleView.setText(dataBean.getTitle());
            ((MessageViewHolder) holder).locationView.setText(String.format("%s%s%s",dataBean.getQuestionerProvince(),dataBean.getQuestionerCity(),dataBean.getCounty()));
            ((MessageViewHolder)holder).timeView.setText(DateUtils.toYearMonthDay(dataBean.getCreattime()));
            // Status 1 shows the indicator icon and any other value hides it; both branches are
            // needed because recycled holders keep the visibility set for their previous row.
            if(dataBean.getMessageStatus() == 1) {
                ((MessageViewHolder)holder).statusView.setVisibility(View.VISIBLE);
            } else {
                ((MessageViewHolder)holder).statusView.setVisibility(View.GONE);
            }

            // Codes 1, 2 and 7 go through setStyledText, code 8 is styled inline, and every other
            // code shows the plain message.
            switch (dataBean.getCompose()) {
                case 1:
                    setStyledText(((MessageViewHolder)holder).messageView, dataBean.getName(), 1);
                    break;
                // Code 2 reaches the final branch of setStyledText, which formats the name into
                // the replenish string.
                case 2:
                    setStyledText(((MessageViewHolder)holder).messageView, dataBean.getName(), 2);
                    break;
                case 7:
                    setStyledText(((MessageViewHolder)holder).messageView, dataBean.getMessage(), 7);
                    break;
                case 8:
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    // Example: name "Wang" and message "hi" give "@ Wang hi"; the span runs from 0
                    // to 6 and bolds "@ " and the name but not the message.
                    SpannableString spannableString = new SpannableString("@ " + dataBean.getName() + " " +dataBean.getMessage());
                    spannableString.setSpan(styleSpan, 0, dataBean.getName().length()+2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ((MessageViewHolder) holder).messageView.setText(spannableString);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 9:
                case 10:
                case 11:
                default:
                    ((MessageViewHolder)holder).messageView.setText(dataBean.getMessage());
                    break;
            }

            // A tap passes the message id and status 2 to NetRepository.updateMessage, hides the
            // indicator at once without waiting for a result, and opens the question detail page.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetRepository.getInstance().updateMessage(dataBean.getMessageId(), 2);
                    ((MessageViewHolder)holder).statusView.setVisibility(View.GONE);
                    Intent intent = new Intent(context, CampoActivity.class);
                    HashMap<String, String> params = new HashMap<>();
                    // The user type comes from preferences, with 1 as the default; Gson turns it
                    // and the question id into a JSON object of string values, which is appended
                    // to the base HTML URL as the route parameter.
                    params.put("type", String.valueOf(PrefsHelper.getDefault().getInt("usertype", 1)));
                    params.put("qid", String.valueOf(dataBean.getId()));
                    String json = new Gson().toJson(params);
                    intent.putExtra("CAMPOURL", HttpURLPath.mBaseHtmlUrl+"#/home/QuestionDetailNReply/"+json);
                    intent.putExtra("MODULEID", "1001");
                    intent.putExtra("ISHIDETITLE", true);
                    context.startActivity(intent);
                }
            });
        } else if(holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).showLoadingOrEnd(loading);
        }
    }

    /**
     * 对文本部分样式设置
     *
     * @param textView 内容控件
     * @param text 需要加粗的名称或消息内容
     * @param type 消息组合类型
     */
    private void setStyledText(TextView textView, String text, int type) {
        SpannableString spannableString;
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        if(type == 1) {
            spannableString = new SpannableString(context.getString(R.string.reply, text));
            // The span starts at offset 3, so it lines up with the name only if the formatted
            // resource puts the name there; for a 2-character name it covers offsets 3 to 5.
            spannableString.setSpan(styleSpan, 3, text.length()+3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if(type == 7) {
            spannableString = new SpannableString(text);
            // Type 7 bolds the whole message text.
            spannableString.setSpan(styleSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if(type == 8) {
            spannableString = new SpannableString(context.getString(R.string.giveLike, text));
            spannableString.setSpan(styleSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableString = new SpannableString(context.getString(R.string.replenish, text));
            spannableString.setSpan(styleSpan, 3, text.length()+3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setText(spannableString);
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the placeholder; otherwise the extra row is the
        // footer. Example: 3 messages give 4 rows, positions 0 to 2 as messages and 3 as the
        // footer.
        if (messages.size() == 0) {
            return 1;
        } else {
            return messages.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The size check comes first so that an empty list, whose single row is also its last,
        // gets placeholder code 101 rather than the footer code.
        if(this.messages.size()!=0 && position == getItemCount()-1){
            return 102;
        }
        return this.messages!=null&&this.messages.size()!=0? 100:101;
    }

    /**
     * Looks up the row's six views once at creation, so binding does not repeat the lookups.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView titleView;
        TextView locationView;
        TextView timeView;
        TextView messageView;
        ImageView statusView;

        MessageViewHolder(View itemView) {
            super(itemView);
            this.picture = (ImageView)itemView.findViewById(R.id.iv_pic);
            this.titleView = (TextView)itemView.findViewById(R.id.tv_title);
            this.locationView = (TextView)itemView.findViewById(R.id.tv_loc);
            this.timeView = (TextView)itemView.findViewById(R.id.tv_time);
            this.messageView = (TextView)itemView.findViewById(R.id.tv_message);
            this.statusView = (ImageView)itemView.findViewById(R.id.iv_status);
        }
    }
}
