package com.jaltelio.QDReader.framework.core.crypto;

/**
 * Request signatures: the MD5 hex digest of the text, as helper.CryptoHelper.md5 gives it.
 */
public class CryptoHelper {

    public static String encrypt(String text) {
        return com.jaltelio.QDReader.helper.CryptoHelper.md5(text);
    }
}
