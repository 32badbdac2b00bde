/*
 * Declares the callbacks a hongbao-send screen implements, bound by BaseView to
 * IHongBaoSendPresenter; count, total and pay amount reach it as strings through the three
 * set...Text methods, and failures come either as a raw QDHttpResp or as a message string.
 */
package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.PopupMessage;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

/**
 * View contract for sending a hongbao: rules, input checks, the pay amount, send results and
 * errors.
 */
public interface HongBaoSendView extends BaseView<IHongBaoSendPresenter> {

    void dismissProgress();

    void clearInputError();

    void onLoginRequired();

    void showInputError(int type, int bound);

    void onHongBaoSent(long hongBaoId, String shareActionUrl);

    void showResultPopup(PopupMessage msg);

    void showRulesError(QDHttpResp response);

    void onRulesLoaded(JSONObject jsonData);

    /**
     * The service fee arrives as a float, the same type addServiceFee takes.
     */
    void showRules(JSONObject jsonData, String checkButtonText, String checkMessage, float serviceFee);

    void showSendError(String message);

    void setCountText(String text);

    void setTotalText(String text);

    void setPayAmountText(String text);
}
