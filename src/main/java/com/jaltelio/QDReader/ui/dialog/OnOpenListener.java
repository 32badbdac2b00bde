/*
 * Callback that the mobile-play prompt invokes after saving its setting.
 */
package com.jaltelio.QDReader.ui.dialog;

public interface OnOpenListener {

    /**
     * 确定打开移动网络播放
     */
    void onOpen();
}
