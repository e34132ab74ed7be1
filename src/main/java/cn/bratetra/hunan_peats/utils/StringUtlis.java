/*
 * Checks strings. isBlank treats null, empty, whitespace-only, "undefined" and "null" as blank.
 * The other methods match the whole string against a regular expression and throw on null input.
 */
package cn.bratetra.hunan_peats.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */

public class StringUtlis {

    /**
     * 判断是否为空字符串 (null、空格或"null")
     * 或者绑定的id为 undefined
     *
     * @return true 或 false
     */
    public static boolean isBlank(String str) {

        if (str == null || "".equals(str) || "undefined".equals(str)) {
            return true;
        } else if ("".equals(str.trim())) {
            return true;
        } else if ("".equals(replaceBlank(str))) {
            return true;
        } else if ("null".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    private static String replaceBlank(String str) {
        String dest = "";

        if (str != null) {
            // Removes whitespace runs and also the literal two-character sequences backslash-r and
            // backslash-n, so text made only of those escapes counts as blank.
            Pattern p = Pattern.compile("\\s*|\t|\\\\r|\\\\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }

        return dest;
    }


    /**
     * 是否是中文
     */
    public static boolean isChineseStr(String str) {
        // Because of the star, the empty string matches, so isChineseStr("") returns true, and
        // isNum behaves the same way.
        Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 是否是数字
     */
    public static boolean isNum(String str) {
        return Pattern.compile("^[0-9]*$").matcher(str).matches();
    }

    /**
     * 手机号验证
     *
     * @return 验证通过返回true
     */
    public static boolean isPhoneNumer(String str) {
        // Requires exactly 11 digits, with 1 first and 3 to 9 second; any other length fails.
        String rph_pattern = "^1[3-9][0-9]\\d{8}$";
        return str.matches(rph_pattern);
    }


}
