package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.ui.activity.BaseActivity;

/**
 * View contract for a screen hosted by a BaseActivity: listeners, messages and errors by id or
 * text, and loading state.
 */
public interface ActivityView extends BaseView<ActivityPresenter> {

    void registerSwipeListener();

    void registerRiskHandler();

    BaseActivity getHostActivity();

    void onDataLoaded();

    void showMessage(String message);

    void showMessageById(int id, String message);

    void showMessageWithFlag(int id, String message, boolean showToast);

    void showError(String tag);

    void showErrorById(int id, String message);

    void onLoadingChanged(boolean loading);

    void onAddAdmin();

    void loadDisplaySettings();
}
