/*
 * Callback that holders use to fill a time view from a message's timeSpan.
 */
package com.jaltelio.QDReader.ui.holder.discuss;

import android.widget.TextView;

public interface TimeBinder {
    void updateTime(TextView textView, long timeSpan);
}
