package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.ColumnHelpInfo;

/**
 * Presenter for column lists: the user's own columns or the column square. getHelpInfo exposes
 * the help info of the last loaded page.
 */
public interface IColumnListPresenter {

    void detachView();

    void loadColumns(boolean mine, boolean reset);

    ColumnHelpInfo getHelpInfo();
}
