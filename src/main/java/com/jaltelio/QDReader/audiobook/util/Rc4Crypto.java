/*
 * Implements RC4 stream encryption over a byte range and an MD5-based sign, both as static
 * methods. rc4Crypt builds a fresh 256-entry state from the key with rc4KeySchedule, then XORs the
 * data with the keystream from rc4Process. computeSign hashes two ids plus a fixed key string and
 * renders the digest as lowercase hex.
 */
package com.jaltelio.QDReader.audiobook.util;

import com.android.internal.util.Predicate;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

public class Rc4Crypto {
    private static final String key = new String("SIGN_SALT_PLACEHOLDER");
    static byte highNibbleMask = Byte.parseByte("-16");
    static byte lowNibbleMask = Byte.parseByte("15");

    public Rc4Crypto() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns null on null or empty input, a non-positive length, a range past the end, or a null
     * or empty key. Each call restarts the keystream, so applying it twice with the same key
     * restores the data.
     */
    public static byte[] rc4Crypt(byte[] inByte, int offset, int length, String inKey) {
        byte[] res = null;
        if(inByte != null && inByte.length != 0 && length>0 && (offset + length) <= inByte.length && inKey != null && !inKey.isEmpty()) {
            short[] s = rc4KeySchedule(inKey);
            res =  rc4Process(s, Arrays.copyOfRange(inByte, offset, offset+length));
        }
        return res;
    }

    /**
     * Hashes the decimal digits of clientId, then chapterId, then the key, as UTF-8; for example,
     * 12 and 34 give "1234" followed by the key. Any exception returns null.
     */
    public static String computeSign(long clientId, long chapterId) {
        String result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(new StringBuilder(50).append(clientId).append(chapterId).append(key).toString()
                    .getBytes(Charset.forName("UTF-8")));
            result = toHex(messageDigest.digest());
        } catch (Exception ex) {
        }
        return result;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(50);
        byte nibble, b;
        for (int i = 0; i < bytes.length; i++) {
            b = bytes[i];
            nibble = (byte)((b & highNibbleMask) & 0xff);
            nibble >>>= 4;
            // Shifting a negative byte sign-extends, so 0xA5 leaves 0xFA here; masking with 0x0F
            // restores the high nibble 0xA.
            nibble &= 0x0F;
            hex.append(Integer.toHexString(nibble));
            nibble = (byte)(b & lowNibbleMask);
            hex.append(Integer.toHexString(nibble));
        }
        return hex.toString();
    }

    /**
     * Mutates s in place as the keystream advances.
     */
    private static byte[] rc4Process(short[] s, byte[] inBytes) {
        int i, j, t, x;
        byte a, b;
        byte[] outBytes = new byte[inBytes.length];
        i = j = 0;
        for (x = 0; x < inBytes.length; x++) {
            i = (i+1) % 256;
            j = (j + s[i]) % 256;
            short temp = s[i];
            s[i] = s[j];
            s[j] = temp;
            t = (s[i] + s[j]) % 256;
            a = inBytes[x];
            b = (byte)(s[t]);
            outBytes[x] = (byte)(a ^ b);
        }
        return outBytes;
    }

    private static short[] rc4KeySchedule(String inKey) {
        short[] s = new short[256];
        short[] k = new short[256];
        short temp;
        int i;
        for (i = 0; i < 256; i = (short)i) {
            s[i] = (short) i;
            // Key characters are used as their char values, not as encoded bytes.
            k[i] = (short) inKey.charAt((i % inKey.length()));
            i++;
        }
        i = 0;
        for (int j = 0; i < 256; i = (short)i) {
            j = (j + s[i] + k[i]) % 256;
            temp = s[i];
            s[i] = s[j];
            s[j] = temp;
            i++;
        }
        return s;
    }
}
