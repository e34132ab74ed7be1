/*
 * Base for screens. onCreate makes the status bar transparent, registers with the event bus and
 * records the activity in the application's map by simple class name. It then inflates the
 * subclass layout, binds views and calls initView then initData. onDestroy undoes the binding, the
 * bus registration and the map entry. Network change events are forwarded to the application while
 * enabled is true, and every onStop runs three checks off the main thread that may end in a toast.
 */
package cn.bratetra.hunan_peats.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.messaging.NetRepository;
import cn.bratetra.hunan_peats.receiver.NetWorkChangeEvent;
import cn.bratetra.hunan_peats.utils.CheckRootPathSU;

import com.bratetra.mobile.android.lib.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Filled from NetRepository.getInstance() in onCreate, before the subclass hooks run.
     */
    public NetRepository session;
    Unbinder unbinder;
    /**
     * Starts true and gates whether onEventNetworkChange passes the state on.
     */
    private boolean enabled = true; // 默认开启

    public void openActivity(Class<?> pClass) {
        startActivity(new Intent(this, pClass));
    }

    /**
     * 弹出toast提示
     */
    protected void showToastById(int pResId) {
        ToastUtils.showToast(getApplicationContext(), pResId);
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sethidTitle();
        EventBus.getDefault().register(this);
        session = NetRepository.getInstance();
        // Keyed by simple class name, so a second live instance of the same class replaces the
        // first entry, and destroying either one removes the key.
        BaseApplication.activityMap.put(getClass().getSimpleName(), this);
        setContentView(getLayoutId());
        // Binding must follow setContentView so that the views it looks up exist; initView and
        // initData then run with the bound fields.
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to the destroyed activity.
        EventBus.getDefault().unregister(this);
        BaseApplication.removeActivity(this);
    }

    /**
     * Delivered on the main thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNetworkChange(NetWorkChangeEvent event) {
        if (getEnabled()) {
            BaseApplication.getSharedInstance().onNetworkState(event.connected);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new worker thread runs these three checks each time the activity stops; the
                // toast appears only when all three return false.
                boolean isCheckActivity = CheckRootPathSU.checkActivity(getApplicationContext());
                boolean isCheckHomeActivity = CheckRootPathSU.isHome(getApplicationContext());
                boolean isCheckReflectScreen = CheckRootPathSU.isReflectScreen(getApplicationContext());
                if (isCheckActivity || isCheckHomeActivity || isCheckReflectScreen) {
                    return;
                } else {
                    // The toast is shown on the main thread, so this worker thread ends here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.alert_info), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    protected void sethidTitle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw under the status bar while keeping layout insets stable, and the
            // bar itself is made transparent. This is limited to API 21 and up, where
            // setStatusBarColor exists.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorTransparent));
        }
    }

    /**
     * 获取布局文件id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();


    public void openActivityWithExtras(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        // A null bundle starts the activity with no extras.
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }


    protected void showMessage(String msg) {
        ToastUtils.showToast(getApplicationContext(), msg);
    }
}
