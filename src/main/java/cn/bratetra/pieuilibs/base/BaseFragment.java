/*
 * Abstract support Fragment that inflates the layout a subclass names, then calls the subclass's
 * initView and initData hooks on it in that order before handing the view to the framework.
 */
package cn.bratetra.pieuilibs.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    public abstract void initData();

    public abstract void initView(View view);

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with no parent drops any layout parameters on the layout's root element, and
        // the container argument goes unused.
        View view=View.inflate(getContext(), getLayoutId(), null);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
