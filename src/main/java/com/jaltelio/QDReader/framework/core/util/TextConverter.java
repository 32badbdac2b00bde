package com.jaltelio.QDReader.framework.core.util;

import android.content.Context;
import android.icu.text.Transliterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts simplified Chinese text to traditional characters (ICU's Simplified-Traditional
 * transform). Results are kept in cache, by input text, until a caller clears it.
 */
public class TextConverter {

    public final Map<String, String> cache = new HashMap<String, String>();
    private Transliterator transliterator;

    public TextConverter(Context context) {
    }

    /**
     * Null stays null.
     */
    public synchronized String convert(String text) {
        if (text == null) {
            return null;
        }
        String converted = cache.get(text);
        if (converted == null) {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Simplified-Traditional");
            }
            converted = transliterator.transliterate(text);
            cache.put(text, converted);
        }
        return converted;
    }
}
