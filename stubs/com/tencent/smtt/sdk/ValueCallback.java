// Stand-in for the X5 value callback (com.tencent.smtt.sdk.ValueCallback); it is a platform callback as well,
// so it is handed on to android.webkit unchanged.
package com.tencent.smtt.sdk;

/**
 * Receives one value from the web view, e.g. picked files or a script result.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
