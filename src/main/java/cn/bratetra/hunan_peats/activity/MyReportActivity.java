/*
 * Shows the reports for the county saved in preferences in a RecyclerView. initView sends the
 * first request and builds a ProtectAdapter over the shared reports list. initData then attaches a
 * load-more listener to that adapter, so it relies on initView having run first. Each result
 * arrives at getMyReport, which rewrites reports in place and refreshes the adapter. The adapter's
 * loading flag and lastLoadCount together decide whether another load-more is sent.
 */
package cn.bratetra.hunan_peats.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.adapter.ProtectAdapter;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.callback.Callback;
import cn.bratetra.hunan_peats.messaging.NetRepository;
import cn.bratetra.hunan_peats.utils.ScreenUtils;
import cn.bratetra.hunan_peats.utils.SysConstants;
import cn.bratetra.hunan_peats.view.TitleBarLayout;

import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.event.MyReportEvent;
import com.bratetra.mobile.android.lib.business.netservice.protocol.ProtectResp;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the reports of the user's county. Results come back as MyReportEvent on the main
 * thread.
 */
public class MyReportActivity extends BaseActivity {

    TitleBarLayout mTitle;
    RecyclerView mRlvReport;
    /**
     * Size of the last successful result. It starts at 0, so until a result comes back a load-more
     * is refused for any positive SysConstants.PAGE_SIZE.
     */
    private int lastLoadCount;

    private List<ProtectResp> reports = new ArrayList<>();
    private ProtectAdapter adapter;
    private int pageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_report;
    }

    /**
     * The request takes no page, so a load-more brings the same list again: it replaces the list
     * like any other result. A failed load-more clears the adapter's loading flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMyReport(MyReportEvent event) {
        if (event.result == HttpURLPath.OLD_OK) {
            // Recorded before the list changes so the next scroll can decide on load-more. A
            // result holding fewer items than SysConstants.PAGE_SIZE stops further load-mores.
            lastLoadCount = event.list.size();
            if (adapter.isLoading()) {
                reports.clear();
                reports.addAll(event.list);
                adapter.refresh();
                adapter.setLoading(false);
            } else {
                reports.clear();
                reports.addAll(event.list);
                adapter.refresh();
            }
        } else if (adapter.isLoading()) {
            adapter.setLoading(false);
            adapter.refresh();
        }

    }

    @Override
    protected void initView() {
        // Pads the title bar by the status bar height so its content starts below the status bar.
        mTitle.setPadding(0, ScreenUtils.getStatusHeight(this), 0, 0);
        NetRepository.getInstance().getMyInformation(PrefsHelper.getDefault().getStringOrEmpty("county"));

        mRlvReport.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the same reports list that getMyReport clears and refills, so changes
        // appear after refresh without handing over a new list.
        adapter = new ProtectAdapter(reports, mRlvReport);
        mRlvReport.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        adapter.setOnLoadMoreListener(new Callback() {
            @Override
            public void onComplete() {
                if (adapter.isLoading()) return;
                //如果返回加载数小于每页加载条数说明没有更多数据
                if (lastLoadCount < SysConstants.PAGE_SIZE) return;
                // Loading is set before the request so repeated scroll callbacks return at the
                // first check.
                adapter.setLoading(true);
                adapter.refresh();
                pageIndex++;
                NetRepository.getInstance().
                        getMyInformation(PrefsHelper.getDefault().getStringOrEmpty("county"));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
