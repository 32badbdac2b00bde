// Stand-in for the request signing library (signature.SignatureEncoder), not served by any registry:
// writes a signature as text for a request header.
package signature;

import android.util.Base64;

/**
 * Turns signature bytes into header text.
 */
public final class SignatureEncoder {
    private SignatureEncoder() {
    }

    /** Base64 without line breaks; empty for a null signature. */
    public static String encode(byte[] signature) {
        return signature == null ? "" : Base64.encodeToString(signature, Base64.NO_WRAP);
    }
}
