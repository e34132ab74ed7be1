/*
 * Support Fragment that defers a subclass's loadData until its view exists and it has been marked
 * visible to the user, and runs the load at most once per instance. Visibility arrives through
 * setUserVisibleHint, as a pager calls it. View readiness arrives through onActivityCreated.
 * Whichever of the two comes second triggers the load through tryLoadData.
 */
package cn.bratetra.pieuilibs.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载fragment
 */

public abstract class LazyFragment extends Fragment {

    /**
     * Holds the last value passed to setUserVisibleHint. If the hint is never set it stays false,
     * and loadData never runs.
     */
    private boolean isVisibleToUser = false;

    private boolean isViewCreated = false;

    /**
     * Cleared after the first load and never set back, so a recreated view does not load again.
     */
    private boolean isFirstLoad = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // On a visible hint, the load attempt runs before onVisible, so a subclass's onVisible
        // already sees a load that has started.
        if (getUserVisibleHint()) {
            tryLoadData();
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onInvisible() {

    }

    protected void onVisible() {

    }

    /**
     * All three flags must hold. For example, a visible hint before onActivityCreated leaves
     * isViewCreated false, so the load waits until onActivityCreated calls here.
     */
    void tryLoadData() {
        if (isViewCreated && isVisibleToUser&&isFirstLoad) {
            loadData();
            isFirstLoad = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        tryLoadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), getLayoutId(), null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void loadData();
}
