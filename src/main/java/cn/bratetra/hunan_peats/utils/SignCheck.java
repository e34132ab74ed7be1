/*
 * Compares the SHA-1 fingerprint of the app's first signing certificate with an expected string;
 * check() calls getCertificateSHA1Fingerprint and treats a null result from any failure as a
 * mismatch.
 */
package cn.bratetra.hunan_peats.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 签名校验：应用签名证书的 SHA1（形如 3F:03:...）与给定值比较
 */
public class SignCheck {

    private Context context;
    private String realCer;

    public SignCheck(Context context, String realCer) {
        this.context = context;
        this.realCer = realCer;
    }

    /**
     * 取应用签名证书的 SHA1，取不到时返回 null
     */
    public String getCertificateSHA1Fingerprint() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed; any further signers are ignored.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // Masking with 0xFF keeps negative bytes positive, so the byte -1 is written as
                // FF; each byte becomes two uppercase hex digits joined by colons.
                builder.append(String.format("%02X", b & 0xFF));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 签名一致返回 true
     */
    public boolean check() {
        String cer = getCertificateSHA1Fingerprint();
        // The expected value is trimmed and compared ignoring case, so lowercase or padded input
        // still matches.
        return cer != null && realCer != null && cer.equalsIgnoreCase(realCer.trim());
    }
}
