package com.ixlefen.ywlogin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Makes text safe to put into a URL or form: UTF-8 URL encoding, "" for null. */
class StringEncoder {
	static String encode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
