/*
 * Receives a style id together with a boolean flag for it.
 */
package com.jaltelio.QDReader.framework.widget.richtext;

public interface SpanChangeListener{
    void onSpanChanged(int styleId, boolean flag);
}
