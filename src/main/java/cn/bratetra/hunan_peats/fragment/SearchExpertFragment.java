/*
 * Shows a list of address entries picked by the integer "type" argument, sorted with a pinyin
 * comparator and indexed by a side letter bar. newInstance stores the type in the fragment
 * arguments. initViews fills and sorts the list, attaches the adapter and wires the side bar to
 * scroll the list. initData creates the comparator and sets the layout manager, the divider and
 * the side bar's popup text view. The four view fields are filled by the view binding class.
 */
package cn.bratetra.hunan_peats.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.adapter.AddressListAdapter;
import cn.bratetra.hunan_peats.base.BaseFragment;
import cn.bratetra.hunan_peats.entity.AddressListEntity;
import cn.bratetra.hunan_peats.utils.PinyinComparator;
import cn.bratetra.hunan_peats.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class SearchExpertFragment extends BaseFragment {
    TextView mTv_Search_addressList;
    RecyclerView mRlv_addressList;
    SideBar mSidebar;
    TextView mTv_dialog;
    private AddressListAdapter adapter;
    /**
     * Filled only in initViews from the type argument; the adapter and the side-bar listener both
     * read this same list.
     */
    private List<AddressListEntity> entries = new ArrayList<>();
    /**
     * Created in initData and used by the sort in initViews.
     */
    private PinyinComparator comparator;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expert;
    }

    @Override
    protected void initViews() {

        // Without arguments, or for any type other than 1, 2 or 3, the list stays empty, and the
        // side-bar listener then returns at once.
        if (getArguments() != null) {
            int type = getArguments().getInt("type");
            // Each known type adds four entries that all have the same single character.
            switch (type){
                case 1:
                    entries.add(new AddressListEntity("赵"));
                    entries.add(new AddressListEntity("赵"));
                    entries.add(new AddressListEntity("赵"));
                    entries.add(new AddressListEntity("赵"));
                    break;
                case 2:
                    entries.add(new AddressListEntity("钱"));
                    entries.add(new AddressListEntity("钱"));
                    entries.add(new AddressListEntity("钱"));
                    entries.add(new AddressListEntity("钱"));
                    break;
                case 3:
                    entries.add(new AddressListEntity("孙"));
                    entries.add(new AddressListEntity("孙"));
                    entries.add(new AddressListEntity("孙"));
                    entries.add(new AddressListEntity("孙"));
                    break;
            }
        }

        // With all entries for a type being identical, the sort leaves their order unchanged.
        Collections.sort(entries, comparator);
        adapter = new AddressListAdapter(entries);
        mRlv_addressList.setAdapter(adapter);
        mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // Guards against touches before the adapter exists or while there is nothing to
                // scroll to.
                if (adapter == null || entries.size() <= 0) {
                    return;
                }
                // Looks up the first row for the touched letter's first character; -1 means no
                // entry starts with it, and the list is not moved. For example, a position of 0
                // scrolls to row 1.
                int position = adapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    mRlv_addressList.scrollToPosition(position + 1);
                }
            }
        });

    }

    @Override
    protected void initData() {
        comparator = new PinyinComparator();
        mRlv_addressList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // requireNonNull throws a NullPointerException if the fragment is not attached to an
        // activity when this runs.
        mRlv_addressList.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), LinearLayoutManager.VERTICAL));
        mSidebar.setTextView(mTv_dialog);
    }

    /**
     * The type is kept in the arguments bundle under "type", the same key initViews reads.
     */
    public static SearchExpertFragment newInstance(int type){
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        SearchExpertFragment searchExpertFragment = new SearchExpertFragment();
        searchExpertFragment.setArguments(bundle);
        return searchExpertFragment;
    }
}
