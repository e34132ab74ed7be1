package pie.push.util;

import com.bratetra.mobile.android.lib.message.core.push.entity.PersistConnStateType;
import com.bratetra.mobile.android.lib.message.core.push.entity.PiePushMessage;
import com.bratetra.mobile.android.lib.message.core.push.types.SendStatus;
import com.bratetra.mobile.android.lib.message.core.push.types.UserMsgType;
import com.bratetra.mobile.android.lib.message.core.push.util.MsgConvertUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the native push library (libImJNI) behind pie.push.util.ImJNI, which cannot be had.
 * Plain Java sockets to the push host and port it is given. Each frame on the socket is
 * [int32 big-endian length][flatbuffers Msg]; Msg.Type says what the frame is:
 * 100 heartbeat, 101 login (From = client id, Appid, Platform, Content = password), 102 login ok,
 * 103 login failed, 104 logout; any other type is a message. The status is a PersistConnStateType
 * code; connection changes and messages go back to Java through ImJNIMgr.
 */
public class ImJNI {
    public static final int MT_HEARTBEAT = 100, MT_LOGIN = UserMsgType.MT_USER_LOGIN_REQ, MT_LOGIN_OK = UserMsgType.MT_USER_LOGIN_REP,
            MT_LOGIN_FAIL = UserMsgType.MT_USER_LOGIN_FAILED_REP, MT_LOGOUT = UserMsgType.MT_USER_LOGOUT_REQ;

    private static String host;
    private static int port;
    private static long appId, clientId;
    private static String pwd;
    private static int platform;
    private static volatile int status = PersistConnStateType.CONN_CLOSED;
    private static Socket socket;
    private static DataOutputStream out;
    private static int generation = 0;

    public static synchronized boolean pushClientInit(String ip, int p) {
        host = ip;
        port = p;
        return ip != null && p > 0 && p <= 65535;
    }

    public static void setRecvCallBack() {
    }

    public static void setConnCallBack() {
    }

    public static synchronized void setPlatform(int pf) {
        platform = pf;
    }

    public static synchronized void setClientInfo(long app, long client, String password) {
        appId = app;
        clientId = client;
        pwd = password;
    }

    public static synchronized int pushClientConn() {
        if (host == null || status == PersistConnStateType.CONN_CONNECT || status == PersistConnStateType.CONN_CONNECTING) {
            return -1;
        }
        status = PersistConnStateType.CONN_CONNECTING;
        final int gen = ++generation;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(gen);
            }
        }, "ImJNI-reader");
        reader.setDaemon(true);
        reader.start();
        return 0;
    }

    private static void read(int gen) {
        Socket s = new Socket();
        boolean loggedIn = false;
        try {
            s.connect(new InetSocketAddress(host, port), 10000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            synchronized (ImJNI.class) {
                if (gen != generation) {
                    s.close();
                    return;
                }
                socket = s;
                out = new DataOutputStream(s.getOutputStream());
                PiePushMessage login = new PiePushMessage();
                login.setType(MT_LOGIN);
                login.setTo(0L);
                login.setFrom(clientId);
                login.setAppId(appId);
                login.setPlatform(platform);
                login.setContent(pwd);
                writeFrame(out, MsgConvertUtil.msg2ByteArray(login));
            }
            while (true) {
                byte[] frame = readFrame(in);
                int type = ImJNIMgr.decode(frame).getType();
                synchronized (ImJNI.class) {
                    if (gen != generation) {
                        return;
                    }
                    if (type == MT_LOGIN_OK) {
                        loggedIn = true;
                        status = PersistConnStateType.CONN_CONNECT;
                    }
                }
                if (type == MT_LOGIN_OK) {
                    ImJNIMgr.onConnStatus(PersistConnStateType.CONN_CONNECT);
                } else if (type == MT_LOGIN_FAIL) {
                    break;
                } else if (type != MT_HEARTBEAT) {
                    ImJNIMgr.onRecv(frame);
                }
            }
        } catch (Exception e) {
            // 连接断开或失败
        }
        synchronized (ImJNI.class) {
            if (gen != generation) {
                return;
            }
            closeSocket();
            status = loggedIn ? PersistConnStateType.CONN_CLOSEREADING : PersistConnStateType.CONN_CONNERROR;
        }
        ImJNIMgr.onConnStatus(status);
    }

    public static void writeFrame(DataOutputStream o, byte[] b) throws IOException {
        o.writeInt(b.length);
        o.write(b);
        o.flush();
    }

    public static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    private static void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // ignore
        }
        socket = null;
        out = null;
    }

    /** 关闭连接，保留实例；不回调 */
    public static synchronized int pushClientCloseConn() {
        if (status == PersistConnStateType.CONN_CONNECT) {
            sendType(MT_LOGOUT);
        }
        generation++;
        closeSocket();
        status = PersistConnStateType.CONN_CLOSED;
        return 0;
    }

    public static synchronized int pushClientShutDown() {
        pushClientCloseConn();
        host = null;
        return 0;
    }

    public static synchronized int pushClientReConn() {
        pushClientCloseConn();
        return pushClientConn();
    }

    public static int getConnStatus() {
        return status;
    }

    public static synchronized int sendHeartBeatMsg() {
        return sendType(MT_HEARTBEAT);
    }

    private static int sendType(int type) {
        PiePushMessage m = new PiePushMessage();
        m.setType(type);
        m.setTo(0L);
        m.setFrom(clientId);
        m.setAppId(appId);
        m.setContent("");
        try {
            return Send(MsgConvertUtil.msg2ByteArray(m));
        } catch (Exception e) {
            return SendStatus.SEND_MSGEXCEPTION;
        }
    }

    /** 返回 SendStatus：0 成功，1 未连接，4 异常 */
    public static synchronized int Send(byte[] flatMsg) {
        if (status != PersistConnStateType.CONN_CONNECT || out == null) {
            return SendStatus.SEND_NOTCONN;
        }
        try {
            writeFrame(out, flatMsg);
            return SendStatus.SEND_SUCCESS;
        } catch (IOException e) {
            return SendStatus.SEND_MSGEXCEPTION;
        }
    }
}
