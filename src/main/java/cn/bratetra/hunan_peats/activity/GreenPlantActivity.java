/*
 * Shows a paged list of green-plant items. initView requests the first page at offset "0" with
 * count "10". The adapter's load-more callback then requests later pages at offset pageIndex *
 * PAGE_SIZE. Each response arrives as a GreenPlantEvent, and the adapter's loading flag decides
 * whether it is appended or replaces the list. totalCount holds the size of the latest page, and
 * further pages are requested only while that page was full.
 */
package cn.bratetra.hunan_peats.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.adapter.GreenPlantAdapter;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.callback.Callback;
import cn.bratetra.hunan_peats.messaging.NetRepository;
import cn.bratetra.hunan_peats.utils.ScreenUtils;
import cn.bratetra.hunan_peats.utils.SysConstants;
import cn.bratetra.hunan_peats.view.TitleBarLayout;

import com.bratetra.mobile.android.lib.business.netservice.define.BusinessType;
import com.bratetra.mobile.android.lib.business.netservice.event.GreenPlantEvent;
import com.bratetra.mobile.android.lib.business.netservice.protocol.GreenPlantResp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GreenPlantActivity extends BaseActivity {

    TitleBarLayout mTitle;
    RecyclerView mRlvGreen;
    private GreenPlantAdapter adapter;
    /**
     * This is the same list instance handed to the adapter, so it is changed in place and followed
     * by notifyDataSetChanged.
     */
    private List<GreenPlantResp> dataList = new ArrayList<GreenPlantResp>();
    /**
     * Size of the most recent page, not of the whole list; a failed response leaves it unchanged.
     */
    private int totalCount;
    /**
     * Zero-based page counter. For example, the third load-more sets it to 3 and requests offset 3
     * * PAGE_SIZE.
     */
    private int pageIndex = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGreenPlant(GreenPlantEvent event) {

        // A failed load-more clears the adapter's loading flag and steps back, so the next
        // load-more asks for the same page; a failed first load changes nothing.
        if (!event.isFail()) {
            List<GreenPlantResp> list = event.getResult();
            // A page shorter than PAGE_SIZE makes the load-more check in initData fail, which ends
            // paging.
            totalCount = list.size();
            // The loading flag is set only by the load-more listener, so true means this page is
            // appended and false means a first load that replaces the list.
            if (adapter.isLoading()) {
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
                adapter.setLoading(false);
            } else {
                dataList
                        .clear();
                dataList.addAll(list);
                adapter.notifyDataSetChanged();

            }
        } else if (adapter.isLoading()) {
            adapter.setLoading(false);
            adapter.notifyDataSetChanged();
            pageIndex--;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_green_plant;
    }
    @Override
    protected void initView() {
        mTitle.setPadding(0, ScreenUtils.getStatusHeight(this), 0, 0);
        // The response is handled by getGreenPlant, which reads the adapter created a few lines
        // below.
        NetRepository.getInstance().getHomeData(SysConstants.channelId.greenPlant, "0", "10", BusinessType.GREENPLANT);
        mRlvGreen.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GreenPlantAdapter(dataList, mRlvGreen);
        mRlvGreen.setAdapter(adapter);
    }
    @Override
    protected void initData() {
        adapter.setOnLoadMoreListener(new Callback() {
            @Override
            public void onComplete() {
                // While a load-more is pending, further callbacks are ignored, so only one page
                // request is outstanding at a time.
                if (!adapter.isLoading()) {
                    if (totalCount >= SysConstants.PAGE_SIZE) {
                        adapter.setLoading(true);
                        adapter.notifyDataSetChanged();
                        // Incremented before the request; the failure branch of getGreenPlant
                        // decrements it so the same page is asked for again.
                        pageIndex++;
                        NetRepository.getInstance().getHomeData(SysConstants.channelId.greenPlant, String.valueOf(pageIndex * SysConstants.PAGE_SIZE), "10", BusinessType.GREENPLANT);
                    }
                }
            }
        });
    }

}
