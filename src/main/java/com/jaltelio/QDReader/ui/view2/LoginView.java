package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.ui.activity.BaseActivity;

/**
 * View contract for a login screen hosted by a BaseActivity: login progress and results, the
 * validation view, messages and errors by id or text.
 */
public interface LoginView extends BaseView<ILoginPresenter> {

    void onValidateViewShown();

    void onQQLoginStart();

    BaseActivity getHostActivity();

    void onAccountLoginSuccess();

    void showMessage(String message);

    void showMessageById(int id, String message);

    void showMessageWithFlag(int id, String message, boolean showToast);

    void showError(String tag);

    void showErrorById(int id, String message);

    void onLoginCompleted(boolean shouldFinish);

    void onPwdLimitReached();

    void onValidateDismissed();
}
