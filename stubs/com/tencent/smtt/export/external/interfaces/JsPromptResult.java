// Stand-in for the X5 JS prompt result (com.tencent.smtt.export.external.interfaces.JsPromptResult); the X5
// WebView stand-in hands it on to android.webkit.JsPromptResult.
package com.tencent.smtt.export.external.interfaces;

/**
 * Answers a page's prompt dialog: confirm with a value, or cancel.
 */
public interface JsPromptResult {
    void confirm(String value);

    void cancel();
}
