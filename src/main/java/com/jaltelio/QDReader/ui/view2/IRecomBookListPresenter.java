package com.jaltelio.QDReader.ui.view2;

/**
 * Presenter type for RecomBookListEditView; it declares no methods for implementers.
 */
public interface IRecomBookListPresenter {
}
