/*
 * Handles push-library broadcasts by their action string. For a received message, it reads a
 * PiePushMessage from the "pie_message" extra, and type 2 posts a PushTaskEvent on the default
 * EventBus. A logout records the logged-out status, restarts the app at LoginActivity and shows a
 * toast. The connection-status and location actions only read their extras. A null intent, a null
 * action or missing extras end handling early. Unknown actions are ignored.
 */
package cn.bratetra.hunan_peats.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.activity.LoginActivity;
import cn.bratetra.hunan_peats.event.PushTaskEvent;
import cn.bratetra.hunan_peats.utils.ToastUtil;

import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.bratetra.mobile.android.lib.message.core.push.entity.PiePushMessage;

import org.greenrobot.eventbus.EventBus;

public class CustomMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //处理各种业务消息
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            //处理业务消息
            case "pie.push.action.ACTION_MESSAGE_RECEIVED":
                Bundle mBundle = intent.getExtras();
                if (mBundle == null) {
                    return;
                }
                // A missing parcel, or one that fails to unpack, returns null and stops handling
                // here.
                PiePushMessage mPiePushMessage = mBundle.getParcelable("pie_message");
                if (mPiePushMessage == null) {
                    return;
                }

                // The posted event carries no data, so subscribers only learn that a new task
                // arrived.
                if (2 == mPiePushMessage.getType()) {
                    String contentJson = mPiePushMessage.getContent();
                    EventBus.getDefault().post(new PushTaskEvent());//接收到新任务
                    String log = "contentJson:" + contentJson;
                } else if (3 != mPiePushMessage.getType() && 4 != mPiePushMessage.getType()) {
                    mPiePushMessage.getType();
                }

                break;
            //处理连接状态
            case "pie.push.action.ACTION_CONNECTION_STATUS":
                Bundle statusBundle = intent.getExtras();

                if (statusBundle == null) {
                    return;
                }
                boolean connection_changed = statusBundle.getBoolean("connection_changed");
                break;
            //处理用户退出消息
            case "pie.push.action.ACTION_USER_LOGOUT":
                // Stores 1 under "login_status" before navigating.
                PrefsHelper.getDefault().putInt("login_status", 1);
                Intent loginIntent = new Intent(context, LoginActivity.class);
                // NEW_TASK is required when starting an activity from a receiver's non-activity
                // context. CLEAR_TASK removes the existing task, so Back cannot return to screens
                // opened before logout.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(loginIntent);
                ToastUtil.show(context, context.getString(R.string.disconnect));
                break;
            //处理上传位置的回调
            case "pie.push.action.ACTION_LOCATION_RECEIVED":
                Bundle locationBundle = intent.getExtras();
                if (locationBundle == null) {
                    return;
                }
                String location = locationBundle.getString("subscribe_location");
                break;
            default:
                break;
        }
    }

}
