/*
 * Lets each view contract receive its presenter of type T through setPresenter.
 */
package com.jaltelio.QDReader.ui.view2;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
