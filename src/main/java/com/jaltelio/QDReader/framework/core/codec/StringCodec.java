package com.jaltelio.QDReader.framework.core.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text made safe for a URL query value (UTF-8 percent-encoding).
 */
public class StringCodec {

    public static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }
}
