/*
 * Declares start and end callbacks, each passed a long named minutes.
 */
package com.jaltelio.QDReader.ui.dialog;

public interface PlayTimeListener {
    /**
     * 开始时
     */
    void onPlayStart(long minutes);

    /**
     * 结束时的回调
     */
    void onPlayEnd(long minutes);

}
