package com.jaltelio.QDReader.core.format;

import java.security.MessageDigest;

/** Stable names for cached files: the lower-case hex MD5 of a text. */
public class HashUtil {

    private HashUtil() {
    }

    /** The hex MD5 of text (UTF-8); "" for null. */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
