package pie.push.util;

import android.content.Context;
import android.content.Intent;

import com.bratetra.mobile.android.lib.message.core.push.entity.PersistConnStateType;
import com.bratetra.mobile.android.lib.message.core.push.entity.PiePayLoad;
import com.bratetra.mobile.android.lib.message.core.push.entity.PiePushMessage;
import com.bratetra.mobile.android.lib.message.core.push.msgbase.Msg;
import com.bratetra.mobile.android.lib.message.core.push.msgbase.PayLoad;
import com.bratetra.mobile.android.lib.message.core.push.ping.PiePing;
import com.bratetra.mobile.android.lib.message.core.push.service.ServiceInterface;
import com.bratetra.mobile.android.lib.message.core.push.util.MsgConvertUtil;

import java.nio.ByteBuffer;

/**
 * Stand-in for the Java half of the native push library (pie.push.util.ImJNIMgr), shipped with
 * it and not to be had. ImJNI calls back into it: a connection change sets connEnable, starts or
 * stops the heartbeat and broadcasts pie.im.intent.ACTION_CONNECTION_STATUS; a message is decoded
 * from its flatbuffers Msg, its id kept as the last message id, and broadcast as
 * pie.im.intent.ACTION_MESSAGE_RECEIVED with pie.im.intent.EXTRA_MSGINFO.
 */
public class ImJNIMgr {
    private static final ImJNIMgr INSTANCE = new ImJNIMgr();
    private static final String PREFS = "pie_push_jni";
    private static volatile Context context;
    private static volatile boolean connEnable = false;
    private static volatile boolean serverConnecting = false;

    public static ImJNIMgr getInstance() {
        return INSTANCE;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static boolean isServerConnecting() {
        return serverConnecting;
    }

    public static void setServerConnecting(boolean connecting) {
        serverConnecting = connecting;
    }

    public static boolean isConnEnable() {
        return connEnable;
    }

    public static void setConnEnable(boolean enable) {
        connEnable = enable;
    }

    public long getLastMsgId(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("lastMsgId", 0L);
    }

    /** 连接状态回调，status 为 PersistConnStateType */
    static void onConnStatus(int status) {
        setConnEnable(status == PersistConnStateType.CONN_CONNECT);
        PiePing ping = PiePing.getPing(ServiceInterface.INTERVAL_MILLIS_DEFAULT / 1000);
        if (status == PersistConnStateType.CONN_CONNECT) {
            ping.startPing();
        } else {
            ping.stopPing();
        }
        Context ctx = context;
        if (ctx != null) {
            ctx.sendBroadcast(new Intent("pie.im.intent.ACTION_CONNECTION_STATUS").setPackage(ctx.getPackageName()));
        }
    }

    /** 收到消息回调 */
    static void onRecv(byte[] data) {
        PiePushMessage msg = decode(data);
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        if (msg.getMsgId() != 0) {
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("lastMsgId", msg.getMsgId()).apply();
        }
        Intent intent = new Intent("pie.im.intent.ACTION_MESSAGE_RECEIVED").setPackage(ctx.getPackageName());
        intent.putExtra("pie.im.intent.EXTRA_MSGINFO", msg);
        ctx.sendBroadcast(intent);
    }

    /** flatbuffers Msg 转为消息实体 */
    public static PiePushMessage decode(byte[] data) {
        Msg m = Msg.getRootAsMsg(ByteBuffer.wrap(data));
        PiePushMessage msg = new PiePushMessage();
        msg.setType((int) m.Type());
        msg.setTo(m.To());
        msg.setConnid(m.Connid());
        msg.setConnServerid(m.ConnServerid());
        ByteBuffer content = m.ContentAsByteBuffer();
        msg.setContent(content == null ? "" : MsgConvertUtil.getString(content, "UTF-8"));
        msg.setTime(m.Time());
        msg.setMsgId(m.Msgid());
        msg.setFrom(m.From());
        msg.setAppId(m.Appid());
        msg.setPlatform(m.Platform());
        PayLoad p = m.Payload();
        if (p != null) {
            PiePayLoad payLoad = new PiePayLoad();
            payLoad.setGeneral(p.General());
            payLoad.setExtras(p.Extras());
            msg.setPayLoad(payLoad);
        }
        return msg;
    }
}
