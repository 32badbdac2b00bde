/*
 * Single-method callback that a click handler implements; execute performs the action.
 */
package com.jaltelio.QDReader.bll.click;

public interface ClickAction {
	/**
	 * 点击事件回调函数
	 */
	void execute();
}
