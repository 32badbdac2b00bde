package com.jaltelio.QDReader.core.format;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into pinyin tokens: each Chinese character becomes a type 2 token carrying its
 * first reading (no tone); every run of other characters becomes one type 1 token carrying the
 * run itself; a character pinyin4j cannot read becomes a type 3 token carrying itself.
 */
public class PinyinEngine {

    private static PinyinEngine instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinEngine() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static synchronized PinyinEngine getInstance() {
        if (instance == null) {
            instance = new PinyinEngine();
        }
        return instance;
    }

    public List<PinyinToken> toTokens(String text) {
        List<PinyinToken> tokens = new ArrayList<>();
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                if (other.length() > 0) {
                    tokens.add(new PinyinToken(1, other.toString(), other.toString()));
                    other.setLength(0);
                }
                String[] readings = null;
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (Exception ignored) {
                    // no reading
                }
                String s = String.valueOf(c);
                if (readings != null && readings.length > 0) {
                    tokens.add(new PinyinToken(2, s, readings[0]));
                } else {
                    tokens.add(new PinyinToken(3, s, s));
                }
            } else {
                other.append(c);
            }
        }
        if (other.length() > 0) {
            tokens.add(new PinyinToken(1, other.toString(), other.toString()));
        }
        return tokens;
    }
}
