/*
 * Callback pair through which a shelf add reports its result for a SanJiangBook.
 */
package com.jaltelio.QDReader.ui.bookstore;

import com.jaltelio.QDReader.component.entity.SanJiangBook;

interface ShelfActionListener {
    void onAddSuccess(SanJiangBook item);
    void onAddFailure(SanJiangBook item);
}
