package com.bratetra.mobile.android.lib.message.core.push.flatbuffers;

import java.nio.ByteBuffer;

/**
 * All structs in the generated code derive from this class, and add their own accessors.
 *
 */
@SuppressWarnings("unused")
public class Struct {
    /**
     * Your subclass must set this upon deserialization.
     */
    protected int bb_pos;
    /**
     * bb_pos is an absolute index into this buffer, and field reads add fixed offsets to it.
     */
    protected ByteBuffer bb;
}
