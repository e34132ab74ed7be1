/*
 * Shows a home list made of a banner plus a paged list of work items, filled from network replies
 * that arrive as EventBus events. initData registers for events and wires the RecyclerView to an
 * adapter built over the fragment's own lists; initViews starts the first load and installs the
 * reload, search, load-more and banner-click handlers. requestData fires one banner and one work
 * request, and the two @Subscribe handlers refill or extend the lists, then ask the adapter to
 * redraw. Paging state lives in page, itemCount and the adapter's loading flag, which together
 * decide whether a work reply replaces the list or is appended to it.
 */
package cn.bratetra.hunan_peats.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.adapter.HomeWorkAdapter;
import cn.bratetra.hunan_peats.activity.SearchActivity;
import cn.bratetra.hunan_peats.activity.WebActivity;
import cn.bratetra.hunan_peats.base.BaseFragment;
import cn.bratetra.hunan_peats.messaging.NetRepository;
import cn.bratetra.hunan_peats.utils.ScreenUtils;
import cn.bratetra.hunan_peats.utils.SysConstants;
import cn.bratetra.hunan_peats.view.RefreshLayout;
import cn.bratetra.hunan_peats.view.TitleBarLayout;

import com.bratetra.mobile.android.lib.business.netservice.define.BusinessType;
import com.bratetra.mobile.android.lib.business.netservice.event.BannerEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.HomeWorkEvent;
import com.bratetra.mobile.android.lib.business.netservice.protocol.HomeWorkResp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.titleBar)
    TitleBarLayout mTitle;
    @BindView(R.id.rlv_notice)
    RecyclerView mRlvNotice;
    @BindView(R.id.refresh)
    RefreshLayout mRefreshLayout;
    /**
     * Zero-based index of the last requested work page; the load-more offset is page times
     * PAGE_SIZE, requestData resets it to 0, and a failed load-more steps it back one.
     */
    private int page = 0;
    /**
     * Size of the most recent successful work reply; load-more fires only while it is at least
     * PAGE_SIZE, so a short page stops further paging.
     */
    private int itemCount;
    private HomeWorkAdapter adapter;
    private List<HomeWorkResp> homeWorkList = new ArrayList<>();
    /**
     * The three banner lists are index-aligned: entry i of each comes from banner result i, and
     * the click handler looks up bannerUrls by the adapter's position.
     */
    private List<String> bannerImages = new ArrayList<>();
    private List<String> bannerTitles = new ArrayList<>();
    private List<String> bannerUrls = new ArrayList<>();



    public static HomeFragment newInstance() {
        Bundle bundle = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_md_bottom;
    }

    @Override
    protected void initData() {
        // Must run before any request goes out so the handlers below receive the replies;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        mTitle.setPadding(0, ScreenUtils.getStatusHeight(getActivity()), 0, 0);
        mRlvNotice.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given the list fields once; the handlers later clear and add to those
        // same lists and then call refreshData instead of building a new adapter.
        adapter = new HomeWorkAdapter(homeWorkList, bannerImages, bannerTitles, mRlvNotice);
        mRlvNotice.setAdapter(adapter);

    }

    @Override
    protected void initViews() {
        // The spinner is started here and stopped only by getBanner, whether the banner reply
        // succeeds or fails.
        mRefreshLayout.startRefreshing();
        requestData();
        // Pull-to-reload reruns requestData, which resets page to 0, so the next work reply
        // replaces the list unless a load-more is still flagged.
        mRefreshLayout.setOnReloadingListener(() -> requestData());
        mTitle.setRightTextClickListener((view) -> {
            startActivity(new Intent(getActivity(), SearchActivity.class));
            getActivity().overridePendingTransition(R.anim.message_fade_in, R.anim.message_fade_out);
        });

        // 上一页满 10 条时才加载下一页
        adapter.setOnLoadMoreListener(() -> {
            if (!adapter.isLoading()) {
                if (itemCount >= SysConstants.PAGE_SIZE) {
                    // The loading flag is set before the request so that getHomeWork appends the
                    // reply, and so that repeated scroll triggers are ignored until it is cleared.
                    adapter.setLoading(true);
                    adapter.refreshData();
                    page++;
                    // The offset is page times PAGE_SIZE and the count is the literal "10"; for
                    // example, with PAGE_SIZE 10, the second load-more sends offset "20" and count
                    // "10".
                    NetRepository.getInstance().getHomeData(SysConstants.channelId.work, String.valueOf(page * SysConstants.PAGE_SIZE), "10", BusinessType.GETHOMEWORK);
                }
            }
        });
        adapter.setOnBannerClickListener(new HomeWorkAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // position must fall within the current banner count, since bannerUrls is refilled
                // only by getBanner.
                intent.putExtra("WebUrl",bannerUrls.get(position));
                startActivity(intent);
            }
        });
    }

    private void requestData() {
        // Only page is reset here; itemCount and the adapter's loading flag keep their values.
        page = 0;
        // The banner request always asks for offset "0" and count "5", and the work request asks
        // for the first page of "10".
        NetRepository.getInstance().getHomeData(SysConstants.channelId.banner, "0","5" , BusinessType.GETHOMEBANNER);
        NetRepository.getInstance().getHomeData(SysConstants.channelId.work, "0", "10", BusinessType.GETHOMEWORK);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBanner(BannerEvent event) {
        // Any banner reply ends the pull-to-refresh spinner, and only a banner failure shows the
        // failed state; work replies never touch the refresh layout.
        mRefreshLayout.stopRefreshing();
        if (event.isFail()) {
            mRefreshLayout.showLoadFailed();
        } else {
            // Clearing first makes a reload replace the banners rather than add duplicates after
            // the old ones.
            bannerImages.clear();
            bannerTitles.clear();
            bannerUrls.clear();
            for (int i = 0; i < event.getResult().size(); i++) {
                bannerImages.add(event.getResult().get(i).getImageUrls());
                bannerTitles.add(event.getResult().get(i).getTitle());
                bannerUrls.add(event.getResult().get(i).getDetailUrl());
            }
            adapter.refreshData();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getHomeWork(HomeWorkEvent event) {
        // A failed reply outside load-more changes nothing: the list, page and itemCount keep
        // their previous values.
        if (!event.isFail()) {
            // itemCount is taken from every successful reply, first page or not, so a short first
            // page also blocks load-more.
            itemCount = event.getResult().size();
            // The loading flag marks a reply to a load-more request, so it is appended and the
            // flag is cleared after the redraw.
            if (adapter.isLoading()) {
                homeWorkList.addAll(event.getResult());
                adapter.refreshData();
                adapter.setLoading(false);
            } else {
                // Otherwise the reply is treated as a fresh first page and replaces the whole
                // list.
                homeWorkList.clear();
                homeWorkList.addAll(event.getResult());
                adapter.refreshData();
            }

        } else if (adapter.isLoading()) {
            // 加载更多失败：清除加载状态，下次滑到底部重新请求这一页
            adapter.setLoading(false);
            adapter.refreshData();
            page--;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }


}
