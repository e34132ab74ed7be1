/*
 * Shows a paged list of notice messages. fetchPage asks NetRepository for the page in pageIndex,
 * and the reply arrives as a NoticeEvent on the main thread. The adapter's loading flag tells
 * onNoticeEvent whether to append a further page or replace the whole list. The first load,
 * pull-to-refresh and a PushTaskEvent all reset to page 1. lastPageSize keeps the size of the last
 * successful page, and load-more asks for the next page only when that page was full.
 */
package cn.bratetra.hunan_peats.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.adapter.MessageAdapter;
import cn.bratetra.hunan_peats.base.BaseFragment;
import cn.bratetra.hunan_peats.event.NoticeEvent;
import cn.bratetra.hunan_peats.event.PushTaskEvent;
import cn.bratetra.hunan_peats.callback.Callback;
import cn.bratetra.hunan_peats.messaging.NetRepository;
import cn.bratetra.hunan_peats.utils.SysConstants;

import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.protocol.MessageResp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeFragment extends BaseFragment {
    RecyclerView mRlvMessage;
    /**
     * Backing list shared with MessageAdapter; it is changed in place and the adapter is notified
     * afterwards.
     */
    private List<MessageResp.DataBean> messages = new ArrayList<>();
    private MessageAdapter messageAdapter;
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Page number of the latest request, counting from 1.
     */
    private int pageIndex = 1;
    /**
     * With 10 per page, a first page of 10 lets scrolling request page 2. If page 2 returns 4
     * items, this becomes 4 and page 3 is never asked for.
     */
    private int lastPageSize;

    // message type 1: notices, 10 per page
    private void fetchPage() {
        NetRepository.getInstance().getMessage(pageIndex, SysConstants.PAGE_SIZE, SysConstants.MessageType.NOTICE);
    }

    public static NoticeFragment newInstance() {
        Bundle args = new Bundle();
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        // The spinner stops on every reply, whether it succeeded or failed.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // A failed reply while not loading more changes nothing else, so the current list and
        // pageIndex stay as they were.
        if (event.result == HttpURLPath.HTTP_SUCCESS_CODE) {
            MessageResp entity = (MessageResp) event.entity;
            lastPageSize = entity.getData().size();
            // When loading is set, this reply answers a load-more and is appended. Otherwise it
            // answers a page-1 request, so the list is replaced.
            if (messageAdapter.isLoading()) {
                messages.addAll(entity.getData());
                messageAdapter.notifyDataSetChanged();
                messageAdapter.setLoading(false);
            } else {
                messages.clear();
                messages.addAll(entity.getData());
                messageAdapter.notifyDataSetChanged();
            }
        } else if (messageAdapter.isLoading()) {
            // A failed load-more clears loading and steps back, so the next one asks for the same page.
            messageAdapter.setLoading(false);
            messageAdapter.notifyDataSetChanged();
            pageIndex--;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushTask(PushTaskEvent event) {
        // Resets to page 1 so the reply replaces the list with the newest notices.
        pageIndex = 1;
        fetchPage();
    }

    @Override
    protected void initViews() {
        // Uses messageAdapter, which initData creates, so initData must already have run.
        fetchPage();
        messageAdapter.setOnLoadMoreListener(new Callback() {
            @Override
            public void onComplete() {
                // Skips the request while a load-more is in flight, or when the last page came
                // back short and there is nothing left to fetch.
                if (!messageAdapter.isLoading()) {
                    if (lastPageSize >= SysConstants.PAGE_SIZE) {
                        messageAdapter.setLoading(true);
                        messageAdapter.notifyDataSetChanged();
                        pageIndex++;
                        fetchPage();
                    }
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset makes the refresh reply replace the list instead of adding to it.
                pageIndex = 1;
                fetchPage();
            }
        });
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        mRlvMessage.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter also gets the RecyclerView, in addition to the shared list.
        messageAdapter = new MessageAdapter(messages, mRlvMessage);
        mRlvMessage.setAdapter(messageAdapter);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.titleColor));
    }
}
