/*
 * Two static helpers that apply a regex replacement to a string: one targets UTF-16 surrogate
 * characters, the other footnote tags of the form [fn=digits]. Null input is returned as is.
 * replaceAll runs only after find reports a match, so text with no match comes back unchanged.
 */
package com.jaltelio.QDReader.readerengine.util;

import com.android.internal.util.Predicate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextCleaner {

    public TextCleaner() {
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Replaces each character outside the Basic Multilingual Plane, such as an emoji, once as a
     * whole surrogate pair, and also replaces any lone surrogate unit.
     */
    public static String replaceSurrogates(String text, String replacement) {
        String result = text;
        if (text != null) {
            Pattern pattern = Pattern.compile("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                // Matcher.replaceAll reads $ and \ in replacement as group references and escapes.
                result = matcher.replaceAll(replacement);
            }
        }
        return result;
    }

    public static String replaceFootnoteTags(String text, String replacement) {
        String result = text;
        if (text != null) {
            Pattern pattern = Pattern.compile("\\[fn=\\d+\\]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE); // matches [fn=123]
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                result = matcher.replaceAll(replacement);
            }
        }
        return result;
    }
}
