package com.bratetra.mobile.android.lib.message.core.push.flatbuffers;

import java.nio.charset.Charset;

/**
 * The FlatBuffers builder (com.google.flatbuffers 1.9.0) in this package, with the UTF-8 charset
 * that Table reads strings with.
 */
public class FlatBufferBuilder extends com.google.flatbuffers.FlatBufferBuilder {

    public static final Charset utf8charset = Charset.forName("UTF-8");

    public FlatBufferBuilder(int initial_size) {
        super(initial_size);
    }
}
