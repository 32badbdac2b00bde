package com.jaltelio.QDReader.component.bll;

import android.text.TextUtils;

import com.jaltelio.QDReader.framework.core.crypto.CryptoUtil;

/**
 * Decrypts a stored VIP chapter with the chapter sign key the server gave this user. Without a
 * key (none is built in) nothing can be decrypted and null is returned; so is it for data the key
 * does not fit. The book, chapter and user identify the chapter being read.
 */
final class ChapterDecryptor {

    private ChapterDecryptor() {
    }

    static byte[] decrypt(long bookId, long chapterId, byte[] data, long userId, String signKey) {
        if (data == null || TextUtils.isEmpty(signKey)) {
            return null;
        }
        try {
            return CryptoUtil.decrypt(data, signKey);
        } catch (Exception e) {
            return null;
        }
    }
}
