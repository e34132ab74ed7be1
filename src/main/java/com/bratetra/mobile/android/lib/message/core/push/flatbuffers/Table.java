package com.bratetra.mobile.android.lib.message.core.push.flatbuffers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public class Table {
    protected int bb_pos;
    protected ByteBuffer bb;


    /**
     * Look up a field in the vtable, return an offset into the binary buffer.
     */
    protected int __offset(int vtable_offset) {
        // The table's first int is a signed distance back to its vtable. The vtable's first short
        // is its own byte size, so slots past it read as absent (0).
        int vtable = this.bb_pos - this.bb.getInt(this.bb_pos);
        return vtable_offset < this.bb.getShort(vtable) ? this.bb.getShort(vtable + vtable_offset) : 0;
    }

    protected static boolean __has_identifier(ByteBuffer bb, String ident) {
        if (ident.length() != Constants.FILE_IDENTIFIER_LENGTH)
            throw new AssertionError("FlatBuffers: file identifier must be length " + Constants.FILE_IDENTIFIER_LENGTH);
        for (int i = 0; i < Constants.FILE_IDENTIFIER_LENGTH; i++) {
            // The identifier follows the 4-byte root offset. Each byte is compared as a char, so
            // only single-byte characters can match.
            if (ident.charAt(i) != (char) bb.get(bb.position() + Constants.SIZEOF_INT + i)) return false;
        }
        return true;
    }

    /**
     * Follow a relative offset stored at the given position to its target.
     */
    protected int __indirect(int offset) {
        // Offsets are relative to where they are stored; for example, an int 12 at position 100
        // points to 112.
        return offset + this.bb.getInt(offset);
    }

    /**
     * Initialize any Table-derived type to point to the union at the given offset.
     */
    protected Table __union(Table t, int offset) {
        offset += this.bb_pos;
        t.bb_pos = offset + this.bb.getInt(offset);
        t.bb = this.bb;
        return t;
    }

    protected int __vector(int vec_offset) {
        vec_offset += this.bb_pos;
        return vec_offset + this.bb.getInt(vec_offset) + Constants.SIZEOF_INT;  // data starts after the length
    }

    protected int __vector_len(int vec_offset) {
        vec_offset += this.bb_pos;
        vec_offset += this.bb.getInt(vec_offset);
        return this.bb.getInt(vec_offset);
    }

    protected String __string(int offset) {
        // Strings are a 4-byte length, which excludes the prefix itself, followed by UTF-8 bytes.
        offset += this.bb.getInt(offset);
        if (this.bb.hasArray()) {
            return new String(this.bb.array(), offset + Constants.SIZEOF_INT, this.bb.getInt(offset), FlatBufferBuilder.utf8charset);
        } else {
            // This duplicates so the shared buffer's position is untouched, and resets the order
            // because duplicate() returns big-endian.
            ByteBuffer dup = this.bb.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            byte[] bytes = new byte[dup.getInt(offset)];
            ((Buffer) dup).position(offset + Constants.SIZEOF_INT);
            dup.get(bytes);
            return new String(bytes, 0, bytes.length, FlatBufferBuilder.utf8charset);
        }
    }

    /**
     * Get the data of a vector whoms offset is stored at "offset" in this object as an
     * {@link ByteBuffer}. If the vector is not present in the ByteBuffer,
     * then a null value will be returned.
     */
    protected ByteBuffer __vector_as_bytebuffer(int vector_offset, int elem_size) {
        int o = this.__offset(vector_offset);
        // 0 means the vtable has no entry for the field.
        if (o == 0) return null;
        ByteBuffer bb = this.bb.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int vectorstart = __vector(o);
        ((Buffer) bb).position(vectorstart);
        ((Buffer) bb).limit(vectorstart + __vector_len(o) * elem_size);
        return bb;
    }
}
