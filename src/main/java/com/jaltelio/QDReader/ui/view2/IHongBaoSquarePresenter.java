package com.jaltelio.QDReader.ui.view2;

/**
 * Presenter for the hongbao square. Pages load by page number and size; later pages pass the
 * last loaded hongbao id.
 */
public interface IHongBaoSquarePresenter {

    void detachView();

    void loadSquarePage(int page, int pageSize, long lastHongBaoId);
}
