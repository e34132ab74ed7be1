/*
 * Shows three SearchExpertFragment pages, created with the arguments 1, 2 and 3, under a fixed tab
 * strip whose titles come from tabTitles. initView fills the title list and the fragment list in
 * matching order before the adapter is attached, because the adapter reads both by position.
 * onCreate binds the views with ButterKnife after the superclass call.
 */
package cn.bratetra.hunan_peats.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.fragment.SearchExpertFragment;
import cn.bratetra.hunan_peats.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpertOrderActivity extends BaseActivity{

    TabLayout mTab_type;
    ViewPager mVp_type;

    private OrderPagerAdapter pagerAdapter;
    private List<String> tabTitles=new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setBarsStyle(this, R.color.titleColor,true);
        return R.layout.activity_expert_order;
    }

    @Override
    protected void initView() {

        tabTitles.add("通讯录");
        tabTitles.add("按作物类型");
        tabTitles.add("按病虫类型");

        fragments.add(SearchExpertFragment.newInstance(1));
        fragments.add(SearchExpertFragment.newInstance(2));
        fragments.add(SearchExpertFragment.newInstance(3));

        // MODE_FIXED spreads the three tabs across the width instead of letting them scroll.
        mTab_type.setTabMode(TabLayout.MODE_FIXED);

        pagerAdapter=new OrderPagerAdapter(getSupportFragmentManager());
        mVp_type.setAdapter(pagerAdapter);
        mTab_type.setupWithViewPager(mVp_type);
        mVp_type.setCurrentItem(0);
        // With three pages, a limit of 2 on each side keeps every fragment alive once it has been
        // created.
        mVp_type.setOffscreenPageLimit(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

    }


    /**
     * Count, item and title all read the same two lists by position, so the lists must stay the
     * same length.
     */
    private class OrderPagerAdapter extends FragmentPagerAdapter {
        OrderPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
