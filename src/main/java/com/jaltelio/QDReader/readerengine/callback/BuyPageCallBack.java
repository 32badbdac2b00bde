package com.jaltelio.QDReader.readerengine.callback;

/**
 * What the buy page asks of the reader around a chapter purchase.
 */
public interface BuyPageCallBack extends PageViewCallBack
{
    void onPageSeek(long id);

    void showMessage(String msg);

    void setLoading(boolean loading);

    void showWarning(String msg);

    void handleErrorCode(int errorCode);

    void selectPage(int index, boolean showLoading);

    void showTip(String tipMessage, boolean success);

    void showSpinner();

    void hideSpinner();

    void showNotice(String msg);
}
