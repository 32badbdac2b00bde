package com.jaltelio.QDReader.helper;

/** Nicknames hold letters (any script), digits, '_' and '-'; filter drops every other character. */
public class NicknameFilter {

    private NicknameFilter() {
    }

    public static String filter(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
