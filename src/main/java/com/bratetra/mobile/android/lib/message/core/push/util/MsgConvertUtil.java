/*
 * Serializes a PiePushMessage into a FlatBuffers byte array and converts between String and
 * ByteBuffer in a named charset. msg2ByteArray first creates the content string, then the options
 * and payload subtables through the private helpers. Each helper writes its own strings and child
 * tables first and returns the resulting offset. Only after that is the root Msg table built and
 * finished, because FlatBuffers does not allow strings or vectors to be created while a table is
 * under construction. A helper returns offset 0 when its input is null, standing for an absent
 * field.
 */
package com.bratetra.mobile.android.lib.message.core.push.util;

import android.text.TextUtils;

import com.bratetra.mobile.android.lib.message.core.push.entity.PieAps;
import com.bratetra.mobile.android.lib.message.core.push.entity.PieOptions;
import com.bratetra.mobile.android.lib.message.core.push.entity.PiePayLoad;
import com.bratetra.mobile.android.lib.message.core.push.entity.PiePushMessage;
import com.bratetra.mobile.android.lib.message.core.push.flatbuffers.FlatBufferBuilder;
import com.bratetra.mobile.android.lib.message.core.push.msgbase.ApsPayLoad;
import com.bratetra.mobile.android.lib.message.core.push.msgbase.Msg;
import com.bratetra.mobile.android.lib.message.core.push.msgbase.Options;
import com.bratetra.mobile.android.lib.message.core.push.msgbase.PayLoad;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.List;

public class MsgConvertUtil {
    /**
     * Starting capacity in bytes; the builder grows its buffer as data is added, so this only sets
     * the first allocation.
     */
    private static final int INIT_SIZE = 8;

    /** 将 String转成ByteBuffer */
    public static ByteBuffer getByteBuffer(String s, String charset) {
        // Returns null, with the exception only printed, when the charset name is unknown or a
        // character cannot be encoded.
        ByteBuffer bb = null;
        try {
            bb = Charset.forName(charset).newEncoder()
                    .encode(CharBuffer.wrap(s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bb;
    }

    /** 将flatBuffer 中的option 序列化 */
    private static int getOptionIdx(FlatBufferBuilder fbb, PieOptions options) {
        int optionIdx = 0;
        if (options != null) {
            List<Integer> commandList = options.getCommand();
            long starttime = options.getStarttime();
            long timeLive = options.getTimelive();
            boolean apnsProduction = options.isApnsProduction();

            int vectorIdx = 0;
            if (commandList != null) {
                // Each Integer is narrowed to a byte, so values outside -128..127 wrap: 200 is
                // written as -56. A null element throws NullPointerException on unboxing. An empty
                // list still creates an empty vector, unlike a null list.
                byte[] bytes = new byte[commandList.size()];
                for (int i = 0; i < commandList.size(); i++) {
                    bytes[i] = commandList.get(i).byteValue();
                }
                vectorIdx = Options.createCommandVector(fbb, bytes);
            }
            // Positional call: timeLive is passed before starttime here.
            optionIdx = Options.createOptions(fbb, timeLive, starttime,
                    apnsProduction, vectorIdx);
        }
        return optionIdx;
    }

    /** 将flatBuffer 中的payload 序列化 */
    private static int getPayLoadIdx(FlatBufferBuilder fbb, PiePayLoad piePayLoad) {
        int payLoadIdx = 0;
        if (piePayLoad != null) {
            String extras = piePayLoad.getExtras();
            String general = piePayLoad.getGeneral();
            PieAps pieAps = piePayLoad.getAps();
            int generalIdx = 0, extrasIdx = 0;
            // Null and empty strings are both skipped and keep offset 0, so an empty string is
            // never written.
            if (!TextUtils.isEmpty(extras)) {
                extrasIdx = fbb.createString(extras);
            }
            if (!TextUtils.isEmpty(general)) {
                generalIdx = fbb.createString(general);
            }
            int apsPayLoadIdx = getPieApsIdx(fbb, pieAps);

            payLoadIdx = PayLoad.createPayLoad(fbb, generalIdx, apsPayLoadIdx,
                    extrasIdx);
        }
        return payLoadIdx;
    }

    /** 将flatBuffer 中的ApsPayLoad 序列化 */
    private static int getPieApsIdx(FlatBufferBuilder fbb, PieAps pieAps) {
        int apsPayLoadIdx = 0;
        if (pieAps != null) {
            int badge = pieAps.getBadge();
            String sound = pieAps.getSound();
            boolean contentavailable = pieAps.getContentav_ailable();
            String category = pieAps.getCategory();
            int soundIdx = 0, categoryIdx = 0;
            // As in the payload, an empty sound or category stays at offset 0, while badge and
            // content-available are passed as scalars.
            if (!TextUtils.isEmpty(sound)) {
                soundIdx = fbb.createString(sound);
            }
            if (!TextUtils.isEmpty(category)) {
                categoryIdx = fbb.createString(category);
            }
            apsPayLoadIdx = ApsPayLoad.createApsPayLoad(fbb, soundIdx, badge,
                    contentavailable, categoryIdx);
        }
        return apsPayLoadIdx;
    }

    /** 将 ByteBuffer转成String */
    public static String getString(ByteBuffer buffer, String charset) {
        String str = "";
        try {
            // Decodes a read-only view, so the caller's buffer keeps its position and can be read
            // again; any failure returns "".
            str = Charset.forName(charset).newDecoder()
                    .decode(buffer.asReadOnlyBuffer()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /** 将消息实体类转换为FlatBuffer序列 */
    public static byte[] msg2ByteArray(PiePushMessage messageInfo) throws Exception {
        // The recipient is unboxed when the message is built, so a null one throws
        // NullPointerException.
        int type = messageInfo.getType();
        Long to = messageInfo.getTo();
        long connId = messageInfo.getConnid();
        int connServerid = messageInfo.getConnServerid();
        long appId = messageInfo.getAppId();
        long fromId = messageInfo.getFrom();
        int platform = messageInfo.getPlatform();
        long sendTime = messageInfo.getTime();
        long msgID = messageInfo.getMsgId();

        FlatBufferBuilder fbb = new FlatBufferBuilder(INIT_SIZE);
        int contentIdx = fbb.createString(messageInfo.getContent());
        int optionIdx = getOptionIdx(fbb, messageInfo.getOptions());
        int payLoadIdx = getPayLoadIdx(fbb, messageInfo.getPayLoad());
        // Arguments are positional: reordering them silently swaps fields.
        fbb.finish(
                Msg.createMsg(fbb, type, to.longValue(), connId, connServerid, contentIdx,
                        sendTime, msgID, fromId, appId, platform,
                        payLoadIdx, optionIdx));
        // Returns only the finished bytes, trimmed to the data's size and copied out of the
        // builder's larger backing buffer.
        return fbb.sizedByteArray();
    }
}
