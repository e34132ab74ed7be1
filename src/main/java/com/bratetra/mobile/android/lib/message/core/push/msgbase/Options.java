package com.bratetra.mobile.android.lib.message.core.push.msgbase;

import com.bratetra.mobile.android.lib.message.core.push.flatbuffers.FlatBufferBuilder;
import com.bratetra.mobile.android.lib.message.core.push.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The type Options
 */
public final class Options extends Table {

    /**
     * Allocates a new Options on each call. The two-argument form reuses a wrapper.
     */
    public static Options getRootAsOptions(ByteBuffer _bb) {
        return getRootAsOptions(_bb, new Options());
    }

    public static Options getRootAsOptions(ByteBuffer _bb, Options obj) {
        // Sets little-endian order on the caller's buffer, and it stays set after return.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The int at the position is the root offset relative to that position.
        return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb));
    }

    public Options __init(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }

    /**
     * TimeLive
     *
     * @return long
     */
    public long TimeLive() {
        int o = __offset(4);
        // Unsigned 32-bit, so 0xFFFFFFFF reads as 4294967295. An absent field reads 0, the same as
        // an explicit 0.
        return o != 0 ? (long) bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L;
    }

    /**
     * StartTime
     *
     * @return long
     */
    public long StartTime() {
        int o = __offset(6);
        // Unsigned 32-bit, read the same way as TimeLive.
        return o != 0 ? (long) bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L;
    }

    /**
     * ApnsProduction
     *
     * @return boolean
     */
    public boolean ApnsProduction() {
        int o = __offset(8);
        // Any non-zero byte reads true. An absent field reads false.
        return o != 0 && 0 != bb.get(o + bb_pos);
    }

    /**
     * Command
     *
     * @param j j
     * @return int
     */
    public int Command(int j) {
        int o = __offset(10);
        // Slot 10 is field id 3. j must be below CommandLength(), because only the buffer's limit
        // is checked.
        return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0;
    }

    /**
     * CommandLength
     *
     * @return int
     */
    public int CommandLength() {
        int o = __offset(10);
        // Absent command reads as length 0.
        return o != 0 ? __vector_len(o) : 0;
    }

    /**
     * CommandAsByteBuffer
     *
     * @return ByteBuffer
     */
    public ByteBuffer CommandAsByteBuffer() {
        return __vector_as_bytebuffer(10, 1);
    }

    /**
     * startOptions
     *
     * @param builder builder
     */
    public static void startOptions(FlatBufferBuilder builder) {
        // Reserves slots for field ids 0 to 3.
        builder.startObject(4);
    }

    /**
     * addTimeLive
     *
     * @param builder  builder
     * @param timeLive timeLive
     */
    public static void addTimeLive(FlatBufferBuilder builder, long timeLive) {
        // Only the low 32 bits are kept, and 0 equals the default and is not written.
        builder.addInt(0, (int) timeLive, 0);
    }

    /**
     * addStartTime
     *
     * @param builder   builder
     * @param startTime startTime
     */
    public static void addStartTime(FlatBufferBuilder builder, long startTime) {
        builder.addInt(1, (int) startTime, 0);
    }

    /**
     * addApnsProduction
     *
     * @param builder        builder
     * @param apnsProduction apnsProduction
     */
    public static void addApnsProduction(FlatBufferBuilder builder,
                                         boolean apnsProduction) {
        // false equals the default, so nothing is written and the reader gets false.
        builder.addBoolean(2, apnsProduction, false);
    }

    /**
     * addCommand
     *
     * @param builder builder
     * @param command command
     */
    public static void addCommand(FlatBufferBuilder builder, int command) {
        // The command vector must be finished before startOptions, and 0 leaves it absent.
        builder.addOffset(3, command, 0);
    }

    /**
     * createCommandVector
     *
     * @param builder builder
     * @param data    data
     * @return int
     */
    public static int createCommandVector(FlatBufferBuilder builder,
                                          byte[] data) {
        // Bytes are added in reverse because the builder writes downward.
        builder.startVector(1, data.length, 1);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addByte(data[i]);
        }
        return builder.endVector();
    }

    /**
     * startCommandVector
     *
     * @param builder builder
     * @param numElems      numElems
     */
    public static void startCommandVector(FlatBufferBuilder builder,
                                          int numElems) {
        // Add numElems bytes in reverse order, then call builder.endVector().
        builder.startVector(1, numElems, 1);
    }

    /**
     * endOptions
     *
     * @param builder builder
     * @return int
     */
    public static int endOptions(FlatBufferBuilder builder) {
        return builder.endObject();
    }

    /**
     * createOptions
     *
     * @param builder        builder
     * @param timeLive       timeLive
     * @param startTime      startTime
     * @param apnsProduction apnsProduction
     * @param command        command
     * @return int
     */
    public static int createOptions(FlatBufferBuilder builder,
                                    long timeLive,
                                    long startTime,
                                    boolean apnsProduction,
                                    int command) {
        // The 4-byte offset and ints go before the 1-byte flag to keep padding small. Ids come
        // from the add methods.
        builder.startObject(4);
        Options.addCommand(builder, command);
        Options.addStartTime(builder, startTime);
        Options.addTimeLive(builder, timeLive);
        Options.addApnsProduction(builder, apnsProduction);
        return Options.endOptions(builder);
    }

}
