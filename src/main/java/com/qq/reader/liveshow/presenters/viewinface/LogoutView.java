/*
 * Two no-argument callbacks, one for each logout outcome.
 */
package com.qq.reader.liveshow.presenters.viewinface;

/**
 * 退出登陆回调
 */

public interface LogoutView extends MvpView {
    void logoutSucc();

    void logoutFail();
}
