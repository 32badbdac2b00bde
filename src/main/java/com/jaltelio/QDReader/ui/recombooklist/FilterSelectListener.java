/*
 * Callback through which tag chips and the close-filter icon report which tag was chosen or
 * cleared.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import com.jaltelio.QDReader.component.entity.BookListTag;

public interface FilterSelectListener {
    void onClick(BookListTag entry, long bookListId, boolean selected);
}
