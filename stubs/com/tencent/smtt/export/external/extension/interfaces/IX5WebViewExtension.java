// Stand-in for the X5 core extension (com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension);
// there is no X5 core, so the X5 WebView stand-in never hands one out.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

/**
 * Extra calls only the X5 core understands.
 */
public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);
}
