package com.jaltelio.QDReader.ui.view2;

import java.util.List;

/**
 * Presenter for editing a column: its config, turning content into segments and back, and
 * creating or updating the column.
 */
public interface ISpecialColumnPresenter {

    String buildContentText(String segments);

    void detachView();

    void createColumn(String title, String content, List<Long> bookIds, int originalFlag);

    void updateColumn(long columnId, String title, String content, List<Long> bookIds, int originalFlag);

    void loadColumnConfig();

    Object[] parseContentSegments(String html);
}
