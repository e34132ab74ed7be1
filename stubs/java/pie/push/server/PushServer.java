/*
 * Accepts connections on one daemon thread and serves each on its own daemon thread, reading
 * frames with ImJNI.readFrame and decoding them with ImJNIMgr.decode until the stream fails. The
 * users map, which links a bound user id to its output stream, is shared by the connection
 * threads, send and kick; every write locks that stream so frames from different threads don't
 * interleave. A failed login is answered with MT_LOGIN_FAIL and then the socket is closed. When a
 * connection ends, its user is unbound only if the map still holds that connection's stream, so a
 * newer login by the same id survives. A group message goes to every bound stream except the
 * sender's, and any other message goes only to its to user. Forwarded messages get new ids from
 * the same counter that numbers replies and sends.
 */
package pie.push.server;

import com.bratetra.mobile.android.lib.message.core.push.entity.PiePushMessage;
import com.bratetra.mobile.android.lib.message.core.push.types.UserMsgType;
import com.bratetra.mobile.android.lib.message.core.push.util.MsgConvertUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import pie.push.util.ImJNI;
import pie.push.util.ImJNIMgr;

/**
 * Stand-in for the push server the app connects to (HttpURLPath.PUSH_IP:PUSH_PORT), which cannot
 * be had. Listens on 127.0.0.1 only and speaks the framing of the ImJNI stand-in: binds a user on
 * login (101, password "bd_agent_" + appId), answers heartbeats, delivers a message to a bound
 * user, forwards a user's single (2) or group (3) message, and kicks a user (106).
 * Run by itself: {@code PushServer [port]} (default 19088), then type commands:
 * {@code send <userId> <type> <content>}, {@code kick <userId>}, {@code list}.
 */
public class PushServer {
    public static final int DEFAULT_PORT = 19088;
    public static final int MT_KICK = UserMsgType.MT_USER_KICKUSER;

    private final ServerSocket serverSocket;
    private final Map<Long, DataOutputStream> users = new ConcurrentHashMap<>();
    /** 客户端发来的消息（心跳、登录、登出除外） */
    public final List<PiePushMessage> received = new CopyOnWriteArrayList<>();
    private final AtomicLong msgIds = new AtomicLong(1000);

    public PushServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "PushServer");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public boolean isBound(long userId) {
        return users.containsKey(userId);
    }

    public List<Long> users() {
        return new ArrayList<>(users.keySet());
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket s = serverSocket.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                }, "PushServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        long user = 0;
        DataOutputStream out = null;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            while (true) {
                byte[] frame = ImJNI.readFrame(in);
                PiePushMessage m = ImJNIMgr.decode(frame);
                switch (m.getType()) {
                    case ImJNI.MT_LOGIN:
                        boolean ok = m.getFrom() > 0 && m.getAppId() > 0 && ("bd_agent_" + m.getAppId()).equals(m.getContent());
                        write(out, message(ok ? ImJNI.MT_LOGIN_OK : ImJNI.MT_LOGIN_FAIL, m.getFrom(), ""));
                        if (!ok) {
                            return;
                        }
                        user = m.getFrom();
                        users.put(user, out);
                        break;
                    case ImJNI.MT_HEARTBEAT:
                        write(out, frame);
                        break;
                    case ImJNI.MT_LOGOUT:
                        users.remove(user, out);
                        break;
                    default:
                        received.add(m);
                        m.setMsgId(msgIds.incrementAndGet());
                        byte[] fwd = MsgConvertUtil.msg2ByteArray(m);
                        for (Map.Entry<Long, DataOutputStream> e : users.entrySet()) {
                            boolean to = m.getType() == PiePushMessage.TYPE_GROUP ? e.getValue() != out : e.getKey() == m.getTo().longValue();
                            if (to) {
                                write(e.getValue(), fwd);
                            }
                        }
                }
            }
        } catch (Exception e) {
            // 连接断开
        } finally {
            users.remove(user, out);
            try {
                s.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private PiePushMessage message(int type, long to, String content) {
        PiePushMessage m = new PiePushMessage();
        m.setType(type);
        m.setTo(to);
        m.setContent(content);
        m.setMsgId(msgIds.incrementAndGet());
        m.setTime(System.currentTimeMillis());
        return m;
    }

    private static void write(DataOutputStream out, PiePushMessage m) throws Exception {
        write(out, MsgConvertUtil.msg2ByteArray(m));
    }

    private static void write(DataOutputStream out, byte[] frame) throws IOException {
        synchronized (out) {
            ImJNI.writeFrame(out, frame);
        }
    }

    /** 给已绑定用户发一条消息，返回消息ID，用户未绑定时返回 0 */
    public long send(long userId, int type, String content) throws Exception {
        DataOutputStream out = users.get(userId);
        if (out == null) {
            return 0;
        }
        PiePushMessage m = message(type, userId, content);
        write(out, m);
        return m.getMsgId();
    }

    /** 踢出用户：发 106 后断开 */
    public boolean kick(long userId) throws Exception {
        DataOutputStream out = users.remove(userId);
        if (out == null) {
            return false;
        }
        write(out, message(MT_KICK, userId, "kick"));
        out.close();
        return true;
    }

    public static void main(String[] args) throws Exception {
        PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("push server on 127.0.0.1:" + server.port());
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            String[] cmd = line.trim().split("\\s+", 4);
            try {
                if (cmd[0].equals("send") && cmd.length == 4) {
                    long id = server.send(Long.parseLong(cmd[1]), Integer.parseInt(cmd[2]), cmd[3]);
                    System.out.println(id > 0 ? "sent " + id : "user not bound");
                } else if (cmd[0].equals("kick") && cmd.length == 2) {
                    System.out.println(server.kick(Long.parseLong(cmd[1])) ? "kicked" : "user not bound");
                } else if (cmd[0].equals("list")) {
                    System.out.println("users " + server.users() + ", received " + server.received.size());
                } else if (!cmd[0].isEmpty()) {
                    System.out.println("commands: send <userId> <type> <content> | kick <userId> | list");
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
    }
}
