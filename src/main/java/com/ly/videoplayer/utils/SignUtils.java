/*
 * Computes the MD5 digest of the first signing certificate that the package manager reports,
 * writing each digest byte as two lower-case hex digits.
 */
package com.ly.videoplayer.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class SignUtils {
    /**
     * The MD5 of the app's signing certificate in lower-case hex, or null when it has none.
     */
    public static String getSign(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            // Only signatures[0] is hashed. MD5 gives 16 bytes, so the result is 32 characters
            // long.
            for (byte b : MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
