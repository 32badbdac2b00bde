package com.jaltelio.QDReader.framework.widget.swipeback.core;

/**
 * Told when the platform has finished making an activity translucent.
 */
public interface TranslucentListener {

    void onTranslucent(boolean drawComplete);
}
