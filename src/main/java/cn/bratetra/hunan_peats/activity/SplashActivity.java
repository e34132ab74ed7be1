/*
 * Startup screen that routes to HomeActivity or LoginActivity. onCreate registers with EventBus
 * before checkLoginStatus, so the CheckTokenEvent reply cannot arrive unheard. Only a saved
 * login_status of 2 triggers a token check; every other value opens the login screen at once.
 * onEventChecktoken then picks the screen, and the splash finishes after choosing so back does not
 * return to it.
 */
package cn.bratetra.hunan_peats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.bratetra.hunan_peats.event.CheckTokenEvent;
import cn.bratetra.hunan_peats.messaging.NetRepository;
import cn.bratetra.hunan_peats.utils.ToastUtil;

import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//启动页
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        checkLoginStatus();
    }

    private void checkLoginStatus() {
        int status = PrefsHelper.getDefault().getInt("login_status");
        switch (status) {
            case 2:
                //判断是否失效
                String token = PrefsHelper.getDefault().getStringOrEmpty("token");
                // No screen opens here; the choice waits for onEventChecktoken on the main thread.
                NetRepository.getInstance().checkToken(token);
                break;
            default:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChecktoken(CheckTokenEvent event) {
        if (event.result == HttpURLPath.OLD_OK) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            // The server's error message is shown before falling back to the login screen.
            ToastUtil.show(this, event.errorMsg);
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
