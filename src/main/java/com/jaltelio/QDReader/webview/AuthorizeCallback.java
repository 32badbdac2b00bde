/*
 * Callback that reports whether an authorization request was granted.
 */
package com.jaltelio.QDReader.webview;

public interface AuthorizeCallback {
    void onAuthorized(boolean authorized);
}
