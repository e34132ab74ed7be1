package com.bratetra.mobile.android.lib.message.core.push.msgbase;

import com.bratetra.mobile.android.lib.message.core.push.flatbuffers.FlatBufferBuilder;
import com.bratetra.mobile.android.lib.message.core.push.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The type ApsPayLoad
 */
public final class ApsPayLoad extends Table {

    /**
     * Allocates a new wrapper on each call. Use the two-argument form to reuse one wrapper across
     * many buffers.
     */
    public static ApsPayLoad getRootAsApsPayLoad(ByteBuffer _bb) {
        return getRootAsApsPayLoad(_bb, new ApsPayLoad());
    }

    public static ApsPayLoad getRootAsApsPayLoad(ByteBuffer _bb, ApsPayLoad obj) {
        // FlatBuffers data is little-endian. This sets the order on the caller's own buffer, and
        // it stays set after return.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The int at the buffer's position is the root table's offset relative to that position.
        // For example, position 0 holding 12 puts the table at 12.
        return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb));
    }

    public ApsPayLoad __init(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }

    /**
     * Sound
     *
     * @return String
     */
    public String Sound() {
        // Vtable slot 4 is field id 0 (slot = 4 + 2 * id). A result of 0 means the field is
        // absent, so a payload without a sound reads null.
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    /**
     * SoundAsByteBuffer
     *
     * @return ByteBuffer
     */
    public ByteBuffer SoundAsByteBuffer() {
        // Returns the same field as raw UTF-8 bytes without building a String.
        return __vector_as_bytebuffer(4, 1);
    }

    /**
     * Badge
     *
     * @return int
     */
    public int Badge() {
        int o = __offset(6);
        // Masked to unsigned 16 bits, so a stored -1 reads as 65535.
        return o != 0 ? bb.getShort(o + bb_pos) & 0xFFFF : 0;
    }

    /**
     * ContentavAilable
     *
     * @return boolean
     */
    public boolean ContentavAilable() {
        int o = __offset(8);
        // Any non-zero byte reads true. An absent field reads false.
        return o != 0 && 0 != bb.get(o + bb_pos);
    }

    /**
     * Category
     *
     * @return String
     */
    public String Category() {
        int o = __offset(10);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    /**
     * CategoryAsByteBuffer
     *
     * @return ByteBuffer
     */
    public ByteBuffer CategoryAsByteBuffer() {
        return __vector_as_bytebuffer(10, 1);
    }

    /**
     * startApsPayLoad
     *
     * @param builder builder
     */
    public static void startApsPayLoad(FlatBufferBuilder builder) {
        // Reserves slots for field ids 0 to 3, so the add calls must stay in that range.
        builder.startObject(4);
    }

    /**
     * addSound
     *
     * @param builder builder
     * @param sound   sound
     */
    public static void addSound(FlatBufferBuilder builder, int sound) {
        // The sound string offset must be finished before startApsPayLoad. Passing 0 leaves the
        // field out and the reader gets null.
        builder.addOffset(0, sound, 0);
    }

    /**
     * addBadge
     *
     * @param builder builder
     * @param badge   badge
     */
    public static void addBadge(FlatBufferBuilder builder, int badge) {
        // Keeps only the low 16 bits, so 70000 is stored as 4464. A value equal to the default 0
        // is not written, which reads back as 0 anyway.
        builder.addShort(1, (short) badge, 0);
    }

    /**
     * addContentavAilable
     *
     * @param builder           builder
     * @param contentavAilable  contentavAilable
     */
    public static void addContentavAilable(FlatBufferBuilder builder, boolean contentavAilable) {
        builder.addBoolean(2, contentavAilable, false);
    }

    /**
     * addCategory
     *
     * @param builder  builder
     * @param category category
     */
    public static void addCategory(FlatBufferBuilder builder, int category) {
        builder.addOffset(3, category, 0);
    }

    /**
     * endApsPayLoad
     *
     * @param builder builder
     * @return int
     */
    public static int endApsPayLoad(FlatBufferBuilder builder) {
        return builder.endObject();
    }

    /**
     * createApsPayLoad
     *
     * @param builder          builder
     * @param sound            sound
     * @param badge            badge
     * @param contentavAilable contentavAilable
     * @param category         category
     * @return int
     */
    public static int createApsPayLoad(FlatBufferBuilder builder,
                                       int sound,
                                       int badge,
                                       boolean contentavAilable,
                                       int category) {
        // Fields are added by size: 4-byte offsets, then the 2-byte badge, then the 1-byte flag,
        // to keep alignment padding small. Field ids come from the add methods, not from this
        // order.
        builder.startObject(4);
        ApsPayLoad.addCategory(builder, category);
        ApsPayLoad.addSound(builder, sound);
        ApsPayLoad.addBadge(builder, badge);
        ApsPayLoad.addContentavAilable(builder, contentavAilable);
        return ApsPayLoad.endApsPayLoad(builder);
    }

}
