/*
 * Base for fragments. onCreateView inflates the subclass layout without attaching it to the
 * container and binds views to it. It then touches the NetRepository singleton, runs initData
 * before initViews and returns the view. onDestroyView releases the binding.
 */
package cn.bratetra.hunan_peats.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bratetra.hunan_peats.messaging.NetRepository;

public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, mView);
        NetRepository.getInstance();
        // Runs initData before initViews, the reverse of BaseActivity's order, though the views
        // are already bound at this point.
        initData();
        initViews();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 获取布局文件id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图
     */
    protected abstract void initViews();

    /**
     * 初始化数据
     */
    protected abstract void initData();

}
