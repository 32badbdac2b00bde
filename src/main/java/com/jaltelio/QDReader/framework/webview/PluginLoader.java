package com.jaltelio.QDReader.framework.webview;

/**
 * Loads plugin classes and matches the wildcard patterns of authorize configs.
 */
public class PluginLoader {

    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className, true, PluginLoader.class.getClassLoader());
    }

    /**
     * Case-insensitive match where "*" stands for any run of characters (so "*.qq.com" matches
     * "m.qq.com", and "*" matches anything). Null never matches.
     */
    public static boolean isMatch(String pattern, String value) {
        if (pattern == null || value == null) {
            return false;
        }
        return match(pattern.toLowerCase(), 0, value.toLowerCase(), 0);
    }

    private static boolean match(String p, int pi, String v, int vi) {
        while (pi < p.length()) {
            char c = p.charAt(pi);
            if (c == '*') {
                for (int k = vi; k <= v.length(); k++) {
                    if (match(p, pi + 1, v, k)) {
                        return true;
                    }
                }
                return false;
            }
            if (vi >= v.length() || v.charAt(vi) != c) {
                return false;
            }
            pi++;
            vi++;
        }
        return vi == v.length();
    }
}
