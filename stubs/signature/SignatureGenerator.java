// Stand-in for the request signing library (signature.SignatureGenerator), not served by any registry:
// a SHA-256 digest of the fields the request carries, made with JDK classes.
package signature;

import android.content.Context;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs one request. The same fields always give the same signature; any change to a field changes it.
 */
public final class SignatureGenerator {
    private SignatureGenerator() {
    }

    /**
     * SHA-256 of the app's package name and the given fields (the canonical parameter string, the
     * time in millis, the version code, the device id and the test flag), each ended by a '\n'.
     */
    public static byte[] sign(Context context, String params, String time, String versionCode, String deviceId,
                              String testFlag) {
        StringBuilder text = new StringBuilder();
        for (String field : new String[]{context == null ? "" : context.getPackageName(), params, time, versionCode,
                deviceId, testFlag}) {
            text.append(field).append('\n');
        }
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
