package com.jaltelio.QDReader.ui.view2;

/**
 * Presenter for sending a hongbao: rules, the book's unique id, input checks, the service fee and
 * submitting.
 */
public interface IHongBaoSendPresenter {

    void detachView();

    void submitHongBao(String extraText);

    void checkInput(String countText, String totalText);

    int getPayAmount(int total);

    int addServiceFee(int total, float serviceFee);

    void requestUniqueId(long bookId);

    void loadRules(long bookId, int ruleType);

    String getUniqueId();

    boolean isRulesMissing();
}
