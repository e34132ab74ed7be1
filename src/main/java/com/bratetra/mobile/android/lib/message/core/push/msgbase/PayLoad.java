package com.bratetra.mobile.android.lib.message.core.push.msgbase;

import com.bratetra.mobile.android.lib.message.core.push.flatbuffers.FlatBufferBuilder;
import com.bratetra.mobile.android.lib.message.core.push.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The type PayLoad
 */
public final class PayLoad extends Table {

    /**
     * Allocates a new PayLoad on each call. The two-argument form reuses a wrapper.
     */
    public static PayLoad getRootAsPayLoad(ByteBuffer _bb) {
        return getRootAsPayLoad(_bb, new PayLoad());
    }

    public static PayLoad getRootAsPayLoad(ByteBuffer _bb,
                                           PayLoad obj) {
        // Sets little-endian order on the caller's buffer, and it stays set after return.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The int at the position is the root offset relative to that position.
        return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb));
    }

    public PayLoad __init(int _i,
                          ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }

    /**
     * General
     *
     * @return String
     */
    public String General() {
        int o = __offset(4);
        // Slot 4 is field id 0. An absent field reads null, not an empty string.
        return o != 0 ? __string(o + bb_pos) : null;
    }

    /**
     * General
     *
     * @return ByteBuffer
     */
    public ByteBuffer GeneralAsByteBuffer() {
        // Returns the UTF-8 bytes of General without building a String.
        return __vector_as_bytebuffer(4, 1);
    }

    /**
     * Aps
     *
     * @return ApsPayLoad
     */
    public ApsPayLoad Aps() {
        return Aps(new ApsPayLoad());
    }

    /**
     * Aps
     *
     * @param obj obj
     * @return ApsPayLoad
     */
    public ApsPayLoad Aps(ApsPayLoad obj) {
        int o = __offset(6);
        // Follows the stored relative offset to the nested ApsPayLoad table in the same buffer.
        // Absent gives null.
        return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null;
    }

    /**
     * Extras
     *
     * @return String
     */
    public String Extras() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    /**
     * Extras
     *
     * @return ByteBuffer
     */
    public ByteBuffer ExtrasAsByteBuffer() {
        // Returns the UTF-8 bytes of Extras without building a String.
        return __vector_as_bytebuffer(8, 1);
    }

    /**
     * startPayLoad
     *
     * @param builder builder
     */
    public static void startPayLoad(FlatBufferBuilder builder) {
        // Reserves slots for field ids 0 to 2.
        builder.startObject(3);
    }

    /**
     * addGeneral
     *
     * @param builder builder
     * @param general general
     */
    public static void addGeneral(FlatBufferBuilder builder, int general) {
        builder.addOffset(0, general, 0);
    }

    /**
     * addAps
     *
     * @param builder builder
     * @param aps     aps
     */
    public static void addAps(FlatBufferBuilder builder, int aps) {
        // aps must be an offset returned by endApsPayLoad or createApsPayLoad and finished before
        // startPayLoad.
        builder.addOffset(1, aps, 0);
    }

    /**
     * addExtras
     *
     * @param builder builder
     * @param extras  extras
     */
    public static void addExtras(FlatBufferBuilder builder, int extras) {
        builder.addOffset(2, extras, 0);
    }

    /**
     * endPayLoad
     *
     * @param builder builder
     * @return int
     */
    public static int endPayLoad(FlatBufferBuilder builder) {
        return builder.endObject();
    }

    /**
     * createPayLoad
     *
     * @param builder builder
     * @param general general
     * @param aps     aps
     * @param extras  extras
     * @return int
     */
    public static int createPayLoad(FlatBufferBuilder builder,
                                    int general,
                                    int aps,
                                    int extras) {
        // All three fields are 4-byte offsets, so the add order does not change padding. Field ids
        // come from the add methods.
        builder.startObject(3);
        PayLoad.addExtras(builder, extras);
        PayLoad.addAps(builder, aps);
        PayLoad.addGeneral(builder, general);
        return PayLoad.endPayLoad(builder);
    }

}
