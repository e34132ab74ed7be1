/*
 * Computes MD5 hex digests. encrypt32 hashes the string's bytes and writes each byte as two
 * lowercase hex digits, 32 characters in all, and encrypt16 takes characters 8 through 23 of that
 * result.
 */
package cn.bratetra.hunan_peats.utils;

import java.security.MessageDigest;

/*
   MD5工具类
 */

public class MD5Util {
    /**
     * 计算32位MD5值
     */
    public static String encrypt32(String value) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            byte[] hashValue = md5.digest(value.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : hashValue) {
                int unsignedByte = b & 0xFF;//转为无符号整数
                if (unsignedByte < 16) {
                    builder.append("0");//不足两位时补0
                }
                builder.append(Integer.toHexString(unsignedByte));
            }
            return builder.toString();
        } catch (Exception e) {
            // The checked exception is wrapped, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    public static String encrypt16(String value) {
        String encrypt32 = encrypt32(value);
        // The 16 middle hex characters of the 32-character digest, which is the second through
        // third quarters.
        return encrypt32.substring(8, 8 + 16);
    }

}
