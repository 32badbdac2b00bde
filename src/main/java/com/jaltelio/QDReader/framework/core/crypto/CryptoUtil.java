package com.jaltelio.QDReader.framework.core.crypto;

import com.jaltelio.QDReader.framework.core.codec.ByteEncoder;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a key of at least 8 bytes, of which the first 8 are used.
 * encrypt gives the cipher text as ByteEncoder text; decrypt takes the raw cipher bytes. A key
 * that is too short, or data that does not decrypt under it, throws.
 */
public class CryptoUtil {

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes()));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, secretKey);
        return cipher;
    }

    public static String encrypt(String text, String key) throws Exception {
        return ByteEncoder.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
    }

    public static byte[] decrypt(byte[] data, String key) throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }
}
