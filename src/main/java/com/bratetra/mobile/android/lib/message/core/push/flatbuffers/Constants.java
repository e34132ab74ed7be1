package com.bratetra.mobile.android.lib.message.core.push.flatbuffers;

/**
 * A helper class for common constants used throughout FlatBuffers library.
 */
public class Constants {

    /**
     * Byte size of short (16-bit)
     */
    static final int SIZEOF_SHORT = 2;
    /**
     * Byte size of int (32-bit)
     */
    static final int SIZEOF_INT = 4;
    /**
     * Byte size of file_identifier field,
     */
    static final int FILE_IDENTIFIER_LENGTH = 4;
}
