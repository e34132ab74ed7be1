/*
 * Turns each supplementary code point or lone surrogate into a [[percent-encoded UTF-8]] token and
 * can turn such tokens back into text. It can also drop emoji-like symbols altogether.
 * emojiConvert and emojiRecovery form a round trip: recovery decodes every [[...]] token,
 * including ones that were already in the input.
 */
package com.bratetra.mobile.android.lib.common.campo.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * Emoji表情工具类
 */
public class EmojiUtil {

    /**
     * 将emoji表情转换为URL编码形式，用[[ ]]包裹
     *
     * @param src
     * @return
     */
    public static String emojiConvert(String src) {
        // Matches one supplementary code point or one surrogate char; for example, U+1F600 becomes
        // "[[%F0%9F%98%80]]".
        Pattern emoji = Pattern.compile("([\\x{10000}-\\x{10ffff}\ud800-\udfff])");
        Matcher emojiMatcher = emoji.matcher(src);

        StringBuffer sb = new StringBuffer();
        while (emojiMatcher.find()) {
            try {
                String str = URLEncoder.encode(emojiMatcher.group(1), "UTF-8");
                // URLEncoder output holds no $ or \, so it can be used as a replacement without
                // quoting.
                emojiMatcher.appendReplacement(sb, "[[" + str + "]]");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        emojiMatcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Same conversion as emojiConvert, but it rethrows the encoding error and prints the input,
     * the output and the output length to standard output.
     */
    public static String emojiConvert1(String str) throws UnsupportedEncodingException {
        Pattern emoji = Pattern.compile(
                "([\\x{10000}-\\x{10ffff}\ud800-\udfff])",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher emojiMatcher = emoji.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (emojiMatcher.find()) {
            try {
                emojiMatcher.appendReplacement(
                        sb,
                        "[[" + URLEncoder.encode(emojiMatcher.group(1),
                                "UTF-8") + "]]");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw e;
            }
        }
        emojiMatcher.appendTail(sb);
        System.out.println("emojiConvert " + str + " to " + sb.toString() + ", len\uff1a" + sb.length());
        return sb.toString();
    }

    /**
     * emoji表情恢复，将[[ ]]中的URL编码还原
     *
     * @param str
     * @return
     */
    public static String emojiRecovery(String str) throws UnsupportedEncodingException {
        // The lazy group makes "[[a]]x[[b]]" give two tokens rather than one that spans both.
        Pattern emoji = Pattern.compile("\\[\\[(.*?)\\]\\]");

        Matcher emojiMatcher = emoji.matcher(str);

        StringBuffer sb = new StringBuffer();

        while (emojiMatcher.find()) {
            try {
                // Decoded text can contain $ or \, for example "[[%24]]" decodes to "$", so it is
                // quoted before being used as a replacement.
                emojiMatcher.appendReplacement(sb,
                        Matcher.quoteReplacement(URLDecoder.decode(emojiMatcher.group(1), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw e;
            } catch (IllegalArgumentException e) {
                // 不是URL编码（如单独的%），原样保留
                emojiMatcher.appendReplacement(sb, Matcher.quoteReplacement(emojiMatcher.group()));
            }

        }
        emojiMatcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 判断是否为emoji等特殊符号字符
     *
     * @param codePoint 输入的字符
     * @return true为emoji字符
     */
    private static boolean isEmojiCharacter(int codePoint) {
        // Every supplementary code point and every surrogate value counts, so escape drops both
        // halves of a surrogate pair.
        return (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0x303D
                || codePoint == 0x2049
                || codePoint == 0x203C
                || (codePoint >= 0x2000 && codePoint <= 0x200F)
                || (codePoint >= 0x2028 && codePoint <= 0x202F)
                || codePoint == 0x205F
                || (codePoint >= 0x2065 && codePoint <= 0x206F)
                || (codePoint >= 0x2100 && codePoint <= 0x214F)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0x2900 && codePoint <= 0x297F)
                || (codePoint >= 0x3200 && codePoint <= 0x32FF)
                || (codePoint >= 0xD800 && codePoint <= 0xDFFF)
                || (codePoint >= 0xE000 && codePoint <= 0xF8FF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint >= 0x10000;
    }

    /**
     * 去除emoji表情字符
     */
    public static String escape(String src) {
        // Null or empty input is returned unchanged.
        if (src == null || src.isEmpty()) return src;
        int i;
        int len = src.codePointCount(0, src.length());
        StringBuilder tmp = new StringBuilder(src.length());
        int start = src.offsetByCodePoints(0, 0);
        // index is the char offset of the last code point; for "a😀" (three chars, two code points)
        // it is 1.
        int index = src.offsetByCodePoints(0, len - 1);
        // The loop steps by char, not by code point. For "😀a", offset 0 reads U+1F600 and offset 1
        // reads its low surrogate, both dropped, and offset 2 keeps 'a'. Kept code points are
        // below 0x10000, so the char cast loses nothing.
        for (i = start; i <= index; i++) {
            int codePoint = src.codePointAt(i);
            if (isEmojiCharacter(codePoint)) {
                tmp.append("");
            } else {
                tmp.append((char) codePoint);
            }
        }
        return tmp.toString();
    }
}
