/*
 * Shows the getHomeData results for the protect channel in a RecyclerView, through a ReportAdapter
 * that shares the protects list. initView sends the first request with "0" and "10" and creates
 * the adapter. initData, which uses that adapter, adds a load-more listener that asks for the next
 * page. getProtect receives each ProtectEvent, and the adapter's loading flag tells it whether to
 * append or replace.
 */
package cn.bratetra.hunan_peats.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.adapter.ReportAdapter;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.callback.Callback;
import cn.bratetra.hunan_peats.messaging.NetRepository;
import cn.bratetra.hunan_peats.utils.ScreenUtils;
import cn.bratetra.hunan_peats.utils.SysConstants;
import cn.bratetra.hunan_peats.view.TitleBarLayout;

import com.bratetra.mobile.android.lib.business.netservice.define.BusinessType;
import com.bratetra.mobile.android.lib.business.netservice.event.ProtectEvent;
import com.bratetra.mobile.android.lib.business.netservice.protocol.ProtectResp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProtectActivity extends BaseActivity {

    TitleBarLayout mTitle;
    RecyclerView mRlvProtect;
    /**
     * Size of the last successful result. It is 0 until one arrives, so load-more is refused until
     * then.
     */
    private int lastLoadCount;

    private List<ProtectResp> protects = new ArrayList<>();
    private ReportAdapter adapter;
    /**
     * Number of pages requested beyond the first. It goes up before each load-more and back down
     * when that load-more fails.
     */
    private int pageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protect;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getProtect(ProtectEvent event) {
        // Appends during a load-more, replaces otherwise. A failed load-more clears loading and
        // steps back, so the next one asks for the same page.
        if (!event.isFail()) {
            lastLoadCount = event.getResult().size();
            if (adapter.isLoading()) {
                protects.addAll(event.getResult());
                adapter.refresh();
                adapter.setLoading(false);
            } else {
                protects.clear();
                protects.addAll(event.getResult());
                adapter.refresh();
            }
        } else if (adapter.isLoading()) {
            adapter.setLoading(false);
            adapter.refresh();
            pageIndex--;
        }
    }

    @Override
    protected void initView() {
        mTitle.setPadding(0, ScreenUtils.getStatusHeight(this), 0, 0);
        NetRepository.getInstance().getHomeData(SysConstants.channelId.protect, "0", "10",
                BusinessType.PROTECT);

        mRlvProtect.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReportAdapter(protects, mRlvProtect);
        mRlvProtect.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        adapter.setOnLoadMoreListener(new Callback() {
            @Override
            public void onComplete() {
                if (adapter.isLoading()) return;
                //如果返回加载数小于每页加载条数说明没有更多数据
                if (lastLoadCount < SysConstants.PAGE_SIZE) return;
                adapter.setLoading(true);
                adapter.refresh();
                pageIndex++;
                // The second argument is pageIndex times PAGE_SIZE as a string, against "0" for
                // the first request. After the first load-more pageIndex is 1 and the value is
                // PAGE_SIZE; after the second it is 2 × PAGE_SIZE.
                NetRepository.getInstance().getHomeData(SysConstants.channelId.protect,
                        String.valueOf(pageIndex * SysConstants.PAGE_SIZE), "10",
                        BusinessType.PROTECT);
            }
        });
    }
}
