/*
 * Login success and failure callbacks, plus an int room-service state.
 */
package com.qq.reader.liveshow.presenters.viewinface;

public interface LoginView extends MvpView {
    void loginSucc();

    void loginFail();

    void loginOnRoomState(int roomServiceState);
}
