/*
 * Parses a JSON response string and returns the encoder's string form of the parsed result.
 */
package com.ixlefen.ywlogin;

import com.ixlefen.ywlogin.http.HttpResponseParser;

public class LoginUtils {

	public static String toSafeString(String json) {

		String ret = StringEncoder.encode(HttpResponseParser.parse(json));

		return ret;
	}

}
