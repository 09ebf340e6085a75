/*
 * Builds request signatures as lower-case MD5 hex digests of a string that puts the same Unix time
 * in seconds on both sides of a middle part, which is either the app's package name or a fixed
 * string. Callers send the same time value in the request itself.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RequestSigner {

    public static int currentTimeSeconds() {
        // Dividing by 1000 truncates to whole seconds, and the int cast keeps the result in the
        // signed 32-bit range.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static String signForPackage(Context context, int unixtime) {
        String data = unixtime + "|" + context.getPackageName() + "|" + unixtime;

        return md5(data);
    }

    public static String signWithFixedSalt(Context context, int unixtime) {
        String data = unixtime + "|SIGNING_SALT_PLACEHOLDER|" + unixtime;

        return md5(data);
    }

    // Lower-case hex digest, zero-padded to 32 characters
    private static String md5(String text) {
        String hash;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // Signum 1 makes the digest read as a positive number, and toString(16) drops leading
            // zeros; a digest starting with byte 0x0f gives 31 characters, so the loop adds one
            // "0".
            hash = new BigInteger(1, digest).toString(16);
            while (hash.length() < 32) {
                hash = "0" + hash;
            }
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return hash;
    }
}
