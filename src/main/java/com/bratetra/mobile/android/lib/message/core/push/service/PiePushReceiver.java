/*
 * Routes system broadcasts and push-library broadcasts. Boot-completed and media-mounted start the
 * service through WakeupAlarm, while network change, user unlock and connection status are
 * forwarded to the service through ServiceInterface.sendActionToService. A connection-status
 * change is first rebroadcast to the app, and forwarded only when disconnected with the network
 * up. Incoming messages are taken from the intent extras and re-sent as broadcasts limited to this
 * package. Kick notices stop the service and broadcast a logout, single and group messages are
 * passed on, and subscribe messages are unpacked from JSON into a nested message or a location
 * string.
 */
package com.bratetra.mobile.android.lib.message.core.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.bratetra.mobile.android.lib.common.utils.log.Logger;
import com.bratetra.mobile.android.lib.message.core.PiePushClient;
import com.bratetra.mobile.android.lib.message.core.push.entity.PiePushMessage;
import com.bratetra.mobile.android.lib.message.core.push.types.UserMsgType;
import com.bratetra.mobile.android.lib.message.core.push.util.Networks;
import com.bratetra.mobile.android.lib.message.core.push.util.PushConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PiePushReceiver extends BroadcastReceiver{

    private static final String TAG = "PiePush[ImReceiver]";

    /**
     * @desc 拿到各种广播后的处理
     *
     */
    private void onConnectionChanged(Context context,Intent intent)
    {
        Logger.logWarn(TAG, "[onACTION_STATUS]:长连接服务状态改变!");

        //已连接则不再连接
        boolean isEnable = ServiceInterface.isImConnEnable();
        // The app gets the current status before the reconnect decision, so it is told whether the
        // connection is up or down.
        sendConnChangedCustomBrodcast(context, isEnable);

        if(isEnable){
            Logger.logWarn(TAG, "[onACTION_STATUS]:已连接上长连接服务，不需要恢复连接。。。");
            return;
        }

        else if(!Networks.isNetworkConnected(context))
        {
            Logger.logWarn(TAG, "[onACTION_STATUS]:无网络，把你网络整好再连接长连接服务器吧。。。");
            return;
        }
        // Reached only when disconnected with a network; the original intent is forwarded under
        // the reconnect action.
        ServiceInterface.sendActionToService(context.getApplicationContext(),"pie.im.intent.RECONN_REMOTESERVER",intent);
    }
    private void onConnectivityChanged(Context context,Intent intent)
    {
        ServiceInterface.sendActionToService(context.getApplicationContext(),"android.net.conn.CONNECTIVITY_CHANGE",intent);
    }
    private void onUserPresent(Context context,Intent intent)
    {
        Logger.logWarn(TAG, "[USER_PRESENT]:用户解锁!");
        ServiceInterface.sendActionToService(context.getApplicationContext(),"android.intent.action.USER_PRESENT",intent);
    }



    //连接改变的自定义广播
    private void sendConnChangedCustomBrodcast(Context context,boolean isConnEnable)
    {

        Intent intent = new Intent();
        intent.setAction("pie.push.action.ACTION_CONNECTION_STATUS");
        intent.addCategory(context.getPackageName());
        // Delivery is limited to this app's package, and because the package name is also added as
        // a category, a receiver's intent filter must list that category to match.
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        // True when the connection is enabled at the time of the change.
        bundle.putBoolean("connection_changed",isConnEnable);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);

    }

    //发送用户被踢出的广播
    private void sendLogoutCustomBrodcast(Context context)
    {
        Intent intent = new Intent();
        intent.setAction("pie.push.action.ACTION_USER_LOGOUT");
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

    }
    //发送定位数据广播
    private void sendLocationCustomBrodcast(Context context,String location)
    {
        Intent intent = new Intent();
        intent.setAction("pie.push.action.ACTION_LOCATION_RECEIVED");
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString("subscribe_location",location);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);

    }
    private void sendMsgCustomBrodcast(Context context, PiePushMessage msg)
    {
        // Null messages are dropped without a broadcast.
        if(msg == null)
        {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("pie.push.action.ACTION_MESSAGE_RECEIVED");
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putParcelable("pie_message",msg);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
    private void sendCustomBrodcast(Context context, PiePushMessage msg)
    {
        if(msg == null)
        {
            return;
        }

        Logger.logWarn(TAG,"消息内容为:"+msg.getContent());

        //被踢出
        if(UserMsgType.MT_USER_KICKUSER ==msg.getType())
        {
            Logger.logWarn(TAG,"你被踢了/用户在其他地方登录");
            // Marking the user kicked makes ActionHandler.checkNetWork stop logging in again
            // automatically; the service is then stopped and the app told of the logout.
            PushConfig.get().setUserkicked(true);
            PiePushClient.get().stopService();
            sendLogoutCustomBrodcast(context);

        }
        //异步回调得到的数据
        else if(PiePushMessage.TYPE_SINGLE == msg.getType()
                || PiePushMessage.TYPE_GROUP == msg.getType())
        {
            sendMsgCustomBrodcast(context,msg);
        }
        //隐含了定位数据
        else if(PiePushMessage.TYPE_SUBSCRIBE == msg.getType())
        {

            // The content is expected to be a JSON object with an optional integer "type" and an
            // optional string "content".
            String source = msg.getContent();

            // Content is assigned after type, so any parse exception leaves content null, and both
            // branches below return on null content; a malformed payload broadcasts nothing.
            int type    = 0;
            String content = null;
            try {
                JSONObject jobj = new JSONObject(source);

                if(jobj.has("type"))
                {
                    type = jobj.getInt("type");
                }

                if(jobj.has("content"))
                {
                    content = jobj.getString("content");
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }


            //二级数据验证
            if(PiePushMessage.SUBSCRIBE_TYPE_MESSAGE == type)
            {

                if(content == null)
                {
                    return;
                }

                Gson gson = new Gson();
                PiePushMessage tmpMsg ;
                try {
                    // The nested content is parsed as a full message; a Gson failure leaves it
                    // null and the method returns.
                    tmpMsg = gson.fromJson(content,PiePushMessage.class);
                } catch (Exception e2) {
                    tmpMsg = null;
                    e2.printStackTrace();
                }

                if(tmpMsg == null)
                {
                    return;
                }

                // The nested message is stamped with the outer message's type, TYPE_SUBSCRIBE,
                // replacing any type from its JSON.
                tmpMsg.setType(msg.getType());
                sendMsgCustomBrodcast(context,tmpMsg);
                return ;
            }
            //解析订阅数据的内容
            else if(PiePushMessage.SUBSCRIBE_TYPE_LOCATION == type)
            {
                if(content == null)
                {
                    return;
                }
                // The location goes out as the raw content string under "subscribe_location".
                sendLocationCustomBrodcast(context,content);

            }

        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and null actions are ignored.
        if(intent == null)
        {
            return ;
        }

        try {


            if(intent.getAction() == null)
                return;

            String strAction = intent.getAction();
            Logger.logWarn(TAG, "ImReceiver.onReceive.[Intent action]:"+strAction);
            //开机启动
            if(strAction.equals(Intent.ACTION_BOOT_COMPLETED))
            {
                Logger.logDebug(TAG,"开机启动。");
                // Boot completion and SD-card mounting both start the service the same way.
                WakeupAlarm.startImService(context);
            }
            //挂载SD卡
            else if(strAction.equals(Intent.ACTION_MEDIA_MOUNTED))
            {
                Logger.logDebug(TAG,"挂载SDCard。");
                WakeupAlarm.startImService(context);
            }
            else if(strAction.equals("pie.im.intent.ACTION_MESSAGE_RECEIVED"))
            {
                Logger.logWarn(TAG,"收到消息");
                // Errors while unpacking a message are logged here, so they never reach the outer
                // catch; a missing bundle or message sends nothing.
                try
                {
                    Bundle bundle = intent.getExtras();
                    if(bundle == null)
                    {
                        return ;
                    }
                    PiePushMessage msg = bundle.getParcelable("pie.im.intent.EXTRA_MSGINFO");
                    if(msg != null)
                    {
                        sendCustomBrodcast(context,msg);
                    }
                } catch (Exception e) {
                    Logger.logDebug(TAG, e.getMessage());
                }
            }


            //长连接状态改变
            else if(strAction.equals("pie.im.intent.ACTION_CONNECTION_STATUS"))
            {
                // Connection-status changes are rebroadcast to the app and may trigger a reconnect
                // request.
                onConnectionChanged(context,intent);
            }
            //网络状态变化
            else if(strAction.equals("android.net.conn.CONNECTIVITY_CHANGE"))
            {
                onConnectivityChanged(context,intent);
            }
            //用户解锁
            else if(strAction.equals("android.intent.action.USER_PRESENT"))
            {
                onUserPresent(context,intent);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
