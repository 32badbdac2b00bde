/*
 * Callback that SideBarView calls with the letter of the newly touched slot.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

/**
 * 字母触摸改变监听
*/
public interface OnTouchingLetterChangedListener {
    void onLetterChanged(String s);
}
