/*
 * Returning null tells OkHttp not to retry with credentials, so a 401 response comes back
 * unchanged.
 */
package com.ixlefen.ywlogin.http;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

final class NullAuthenticator implements Authenticator {
	@Override
	public Request authenticate(Route route, Response response) {
		return null; // Null indicates no attempt to authenticate.
	}
}
