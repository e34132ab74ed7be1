package com.bratetra.mobile.android.lib.message.core.push.msgbase;

import com.bratetra.mobile.android.lib.message.core.push.flatbuffers.FlatBufferBuilder;
import com.bratetra.mobile.android.lib.message.core.push.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The type Msg
 */
public final class Msg extends Table {

    /**
     * Allocates a new Msg on each call. The two-argument form reuses a wrapper.
     */
    public static Msg getRootAsMsg(ByteBuffer _bb) {
        return getRootAsMsg(_bb, new Msg());
    }

    public static Msg getRootAsMsg(ByteBuffer _bb, Msg obj) {
        // Sets little-endian order on the caller's buffer, and it stays set after return.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The first int at the buffer's position is the root table offset relative to that
        // position.
        return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb));
    }

    public Msg __init(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }

    /**
     * 包类型
     *
     * @return long
     */
    public long Type() {
        int o = __offset(4);
        // Type is unsigned 32-bit. The mask stops sign extension, so 0xFFFFFFFF reads as
        // 4294967295, not -1.
        return o != 0 ? (long) bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L;
    }

    /**
     * 指定客户端标识
     *
     * @return long
     */
    public long To() {
        int o = __offset(6);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    /**
     * Connid
     *
     * @return long
     */
    public long Connid() {
        int o = __offset(8);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    /**
     * ConnServerid
     *
     * @return int
     */
    public int ConnServerid() {
        int o = __offset(10);
        // Unsigned 16-bit, so values range from 0 to 65535.
        return o != 0 ? bb.getShort(o + bb_pos) & 0xFFFF : 0;
    }

    /**
     * message内容
     *
     * @param j j
     * @return int
     */
    public int Content(int j) {
        int o = __offset(12);
        // Slot 12 is field id 4. j counts bytes from 0 and must be below ContentLength(), because
        // only the buffer's own limit is checked here.
        return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0;
    }

    /**
     * ContentLength
     *
     * @return int
     */
    public int ContentLength() {
        int o = __offset(12);
        // Absent content reads as length 0, the same as an empty vector.
        return o != 0 ? __vector_len(o) : 0;
    }

    /**
     * ContentAsByteBuffer
     *
     * @return ByteBuffer
     */
    public ByteBuffer ContentAsByteBuffer() {
        // Returns the whole content as a byte view instead of one Content(j) call per byte.
        return __vector_as_bytebuffer(12, 1);
    }

    /**
     * 发送时间
     *
     * @return long
     */
    public long Time() {
        int o = __offset(14);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    /**
     * 消息ID
     *
     * @return long
     */
    public long Msgid() {
        int o = __offset(16);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    /**
     * 来自哪里
     *
     * @return long
     */
    public long From() {
        int o = __offset(18);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    /**
     * 应用ID
     *
     * @return long
     */
    public long Appid() {
        int o = __offset(20);
        // Appid is unsigned 32-bit and is widened the same way as Type.
        return o != 0 ? (long) bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L;
    }

    /**
     * 平台
     *
     * @return int
     */
    public int Platform() {
        int o = __offset(22);
        // Unsigned byte, 0 to 255.
        return o != 0 ? bb.get(o + bb_pos) & 0xFF : 0;
    }

    /**
     * Payload
     *
     * @return PayLoad
     */
    public PayLoad Payload() {
        return Payload(new PayLoad());
    }

    /**
     * Payload
     *
     * @param obj obj
     * @return PayLoad
     */
    public PayLoad Payload(PayLoad obj) {
        int o = __offset(24);
        // The field holds a relative offset to a separate PayLoad table in the same buffer, and
        // __indirect turns it into an absolute position. Absent gives null.
        return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null;
    }

    /**
     * Option
     *
     * @return Options
     */
    public Options Option() {
        return Option(new Options());
    }

    /**
     * Option
     *
     * @param obj obj
     * @return Options
     */
    public Options Option(Options obj) {
        int o = __offset(26);
        // Resolves the nested Options table in the same way as Payload. Absent gives null.
        return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null;
    }

    /**
     * startMsg
     *
     * @param builder builder
     */
    public static void startMsg(FlatBufferBuilder builder) {
        // Reserves slots for field ids 0 to 11. addOption uses the last one.
        builder.startObject(12);
    }

    /**
     * addType
     *
     * @param builder builder
     * @param type    type
     */
    public static void addType(FlatBufferBuilder builder, long type) {
        // Only the low 32 bits are kept, and a type of 0 equals the default and is not written.
        builder.addInt(0, (int) type, 0);
    }

    /**
     * addTo
     *
     * @param builder builder
     * @param to      to
     */
    public static void addTo(FlatBufferBuilder builder, long to) {
        builder.addLong(1, to, 0L);
    }

    /**
     * addConnid
     *
     * @param builder builder
     * @param connid  connid
     */
    public static void addConnid(FlatBufferBuilder builder, long connid) {
        builder.addLong(2, connid, 0L);
    }

    /**
     * addConnServerid
     *
     * @param builder       builder
     * @param connServerid  connServerid
     */
    public static void addConnServerid(FlatBufferBuilder builder, int connServerid) {
        // Only the low 16 bits are kept, so 65536 is stored as 0.
        builder.addShort(3, (short) connServerid, 0);
    }

    /**
     * addContent
     *
     * @param builder builder
     * @param content content
     */
    public static void addContent(FlatBufferBuilder builder, int content) {
        // content must come from createContentVector or the start/end vector pair and be finished
        // before startMsg.
        builder.addOffset(4, content, 0);
    }

    /**
     * createContentVector
     *
     * @param builder builder
     * @param data    data
     * @return int
     */
    public static int createContentVector(FlatBufferBuilder builder, byte[] data) {
        // The builder writes downward, so bytes are added last to first to keep them in the
        // original order. An empty array still yields a present vector of length 0.
        builder.startVector(1, data.length, 1);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addByte(data[i]);
        }
        return builder.endVector();
    }

    /**
     * startContentVector
     *
     * @param builder builder
     * @param numElems      numElems
     */
    public static void startContentVector(FlatBufferBuilder builder, int numElems) {
        // After this call, add exactly numElems bytes in reverse order, then call
        // builder.endVector() to get the offset.
        builder.startVector(1, numElems, 1);
    }

    /**
     * addTime
     *
     * @param builder builder
     * @param time    time
     */
    public static void addTime(FlatBufferBuilder builder, long time) {
        builder.addLong(5, time, 0L);
    }

    /**
     * addMsgid
     *
     * @param builder builder
     * @param msgid   msgid
     */
    public static void addMsgid(FlatBufferBuilder builder, long msgid) {
        builder.addLong(6, msgid, 0L);
    }

    /**
     * addFrom
     *
     * @param builder builder
     * @param from    from
     */
    public static void addFrom(FlatBufferBuilder builder, long from) {
        builder.addLong(7, from, 0L);
    }

    /**
     * addAppid
     *
     * @param builder builder
     * @param appid   appid
     */
    public static void addAppid(FlatBufferBuilder builder, long appid) {
        // Only the low 32 bits of appid are kept.
        builder.addInt(8, (int) appid, 0);
    }

    /**
     * addPlatform
     *
     * @param builder  builder
     * @param platform platform
     */
    public static void addPlatform(FlatBufferBuilder builder, int platform) {
        // Only the low 8 bits are kept, so 256 is stored as 0.
        builder.addByte(9, (byte) platform, 0);
    }

    /**
     * addPayload
     *
     * @param builder builder
     * @param payload payload
     */
    public static void addPayload(FlatBufferBuilder builder, int payload) {
        builder.addOffset(10, payload, 0);
    }

    /**
     * addOption
     *
     * @param builder builder
     * @param option  option
     */
    public static void addOption(FlatBufferBuilder builder, int option) {
        builder.addOffset(11, option, 0);
    }

    /**
     * endMsg
     *
     * @param builder builder
     * @return int
     */
    public static int endMsg(FlatBufferBuilder builder) {
        return builder.endObject();
    }

    /**
     * createMsg
     *
     * @param builder      builder
     * @param type         type
     * @param to           to
     * @param connid       connid
     * @param connServerid connServerid
     * @param content      content
     * @param time         time
     * @param msgid        msgid
     * @param from         from
     * @param appid        appid
     * @param platform     platform
     * @param payload      payload
     * @param option       option
     * @return int
     */
    public static int createMsg(FlatBufferBuilder builder,
                                long type,
                                long to,
                                long connid,
                                int connServerid,
                                int content,
                                long time,
                                long msgid,
                                long from,
                                long appid,
                                int platform,
                                int payload,
                                int option) {
        // Fields are added largest first: the five 8-byte longs, then the 4-byte offsets and ints,
        // then the 2-byte and 1-byte fields, so little padding is inserted. Field ids come from
        // the add methods.
        builder.startObject(12);
        Msg.addFrom(builder, from);
        Msg.addMsgid(builder, msgid);
        Msg.addTime(builder, time);
        Msg.addConnid(builder, connid);
        Msg.addTo(builder, to);
        Msg.addOption(builder, option);
        Msg.addPayload(builder, payload);
        Msg.addAppid(builder, appid);
        Msg.addContent(builder, content);
        Msg.addType(builder, type);
        Msg.addConnServerid(builder, connServerid);
        Msg.addPlatform(builder, platform);
        return Msg.endMsg(builder);
    }

}
