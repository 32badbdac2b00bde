/*
 * Holds paging counters for a ChapterListPresenter; all start at zero.
 */
package com.jaltelio.QDReader.ui.dialog;

class PositionState {
    final ChapterListPresenter host;

    public int pageIndex;
    public int pageCount;
    public int pageSize;

    PositionState(ChapterListPresenter host) {
        this.host = host;
        this.pageIndex = 0;
        this.pageCount = 0;
    }
}
