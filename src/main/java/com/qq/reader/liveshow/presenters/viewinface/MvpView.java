/*
 * Method-free marker interface that view interfaces extend as a shared type.
 */
package com.qq.reader.liveshow.presenters.viewinface;

public interface MvpView {
}
