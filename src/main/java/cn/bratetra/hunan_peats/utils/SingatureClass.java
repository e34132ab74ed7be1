/*
 * Declares two native methods implemented in the "signature" library, which is loaded when the
 * class initializes.
 */
package cn.bratetra.hunan_peats.utils;

public class SingatureClass {

    public native String verificationSign(Object con,String sign);

    public native String verificationPackage(Object con);

    static {
        System.loadLibrary("signature");
    }
}
