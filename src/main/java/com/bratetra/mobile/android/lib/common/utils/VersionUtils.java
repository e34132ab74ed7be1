/*
 * Compares two dotted numeric version strings one segment at a time. It returns 1 when version1 is
 * greater, 0 when they are equal, and 2 when version1 is smaller, empty or malformed.
 */
package com.bratetra.mobile.android.lib.common.utils;

import java.util.regex.Pattern;

public class VersionUtils {

    /*
    例如：4.3.2 , 4.2.4
    大于返回：1 小于返回：2 等于返回 0
    version1为空或格式不合法返回：2
     */

    public static int compareVersions(String version1, String version2) {
        int comparisonResult = 2;
        if (version1 == null || "".equals(version1)) {
            return comparisonResult;
        }
        // version2 is used here and parsed later without any check, so it must be non-null and
        // made only of digits and dots.
        if (version2.equals(version1)) {
            return 0;
        }
        if (!Pattern.compile("^\\d+(\\.\\d+)*$").matcher(version1).matches()) {
            return comparisonResult;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        // 版本1长度
        int version1Len = version1Array.length;
        // 版本2长度
        int version2Len = version2Array.length;
        int result = 0;
        // 循环判断每位的大小
        while (index < version2Len) {
            // 版本2的值
            int v2 = Integer.parseInt(version2Array[index]);
            // 默认版本1的值为0
            int v1 = 0;
            if (index < version1Len) {
                v1 = Integer.parseInt(version1Array[index]);

            } else if (index == version1Len) {
                return comparisonResult;
            }
            if (v1 > v2) {
                result = 1;
                break;
            } else if (v1 < v2) {
                return 2;
            } else {
                // 如果版本都相等，继续下一个值的比较
                if (index == version2Len - 1 && index < version1Len - 1) {
                    return 1;
                } else {
                    index++;
                }
            }
        }
        // This is 1 after the break, or 0 when every segment matches numerically, e.g. 04.2
        // against 4.2.
        return result;
    }
}
