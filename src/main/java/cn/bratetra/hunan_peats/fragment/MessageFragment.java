/*
 * Hosts two tabs, a notice list and a reminder list, in a ViewPager linked to a TabLayout under a
 * padded title bar. initData builds the titles and child fragments, attaches a pager adapter that
 * serves them by index, and then links the tab strip to the pager. The titles and fragments lists
 * are index-aligned, so tab i shows title i over fragment i.
 */
package cn.bratetra.hunan_peats.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseFragment;
import cn.bratetra.hunan_peats.utils.ScreenUtils;
import cn.bratetra.hunan_peats.utils.TabLayoutHelper;
import cn.bratetra.hunan_peats.view.TitleBarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class MessageFragment extends BaseFragment {

    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPage;
    @BindView(R.id.titleBar)
    TitleBarLayout mTitle;
    /**
     * initData swaps this for a fixed-size list, so adding to or removing from it afterwards
     * throws UnsupportedOperationException.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    public static MessageFragment newInstance() {
        Bundle bundle = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initData() {
        // Title order must match the order in which the fragments are added below: notice first,
        // then reminder.
        tabTitles = Arrays.asList(getString(R.string.notice),getString(R.string.remind));
        fragments.add(NoticeFragment.newInstance());
        fragments.add(RemindFragment.newInstance());
        // requireNonNull throws NullPointerException if the fragment is no longer attached; the
        // adapter works through the activity's support FragmentManager.
        TabPagerAdapter adapter = new TabPagerAdapter(Objects.requireNonNull(getActivity()).getSupportFragmentManager());
        mViewPage.setAdapter(adapter);

        mTitle.setPadding(0, ScreenUtils.getStatusHeight(getActivity()),0,0);
        // Linking runs after setAdapter, so the tabs are created from the adapter's count and
        // getPageTitle values.
        mTabLayout.setupWithViewPager(mViewPage);
        TabLayoutHelper.setIndicator(mTabLayout);

    }

    @Override
    protected void initViews() {

    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from fragments while getPageTitle indexes tabTitles, so both lists
            // must stay the same length.
            return fragments.size();
        }


        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in initData rather than building new ones for each
            // position.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

}
