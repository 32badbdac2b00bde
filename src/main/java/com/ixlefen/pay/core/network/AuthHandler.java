package com.ixlefen.pay.core.network;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/** Never answers a 401 challenge: the pay server signs in by the session cookie. */
final class AuthHandler implements Authenticator {
	@Override
	public Request authenticate(Route route, Response response) {
		return null;
	}
}
