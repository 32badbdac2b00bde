package com.jaltelio.QDReader.ui.view2;

public interface ISecondKillPresenter {
    void detachView();
    /**
     * Loads the flash-sale sessions for an id. The last flag turns on request debugging.
     */
    void loadSessions(int id, boolean isRefresh, boolean debug);
}
