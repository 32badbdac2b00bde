/*
 * Callbacks through which the login helper classes report errors, progress, image checks and the
 * final login state to the screen.
 */
package com.jaltelio.QDReader.bll.helper;

public interface LoginHelperListener {
    void showError(String errorMsg);

    void onLoginStatus(boolean b);

    void showValidateView();

    void showLoading(String err);

    void onValidateDismissed();

    void onPwdLimitReached();
}
