package com.jaltelio.QDReader.framework.core.codec;

/**
 * Hashes of text.
 */
public class HashUtil {

    /**
     * A 64-bit FNV-1a hash of the text's characters, for naming cache files.
     */
    public static long hashToLong(String text) {
        long h = 0xcbf29ce484222325L;
        for (int i = 0; i < text.length(); i++) {
            h ^= text.charAt(i);
            h *= 0x100000001b3L;
        }
        return h;
    }
}
