/*
 * Search screen that shows the history list in a RecyclerView through a SearchAdapter, with a
 * cancel button that leaves like the back key. initView sets up the list. initData pads the title
 * row below the status bar and wires cancel to onBackPressed, so both ways out share the fade
 * transition.
 */
package cn.bratetra.hunan_peats.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.adapter.SearchAdapter;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    LinearLayout mLlTitle;
    EditText mEditSearch;
    RecyclerView mRlvSearch;
    TextView mTvCancel;

    private List<String> history = new ArrayList<>();
    private SearchAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        mRlvSearch.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(history);
        mRlvSearch.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        mLlTitle.setPadding(0,ScreenUtils.getStatusHeight(this),0,0);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and overridePendingTransition then replaces
        // the default exit animation with the fade pair. It only affects the transition just
        // started, so it must come after the finish.
        super.onBackPressed();
        overridePendingTransition(R.anim.message_fade_in, R.anim.message_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
