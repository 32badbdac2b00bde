/*
 * Opens the book page for the BookZoneItem tagged on the clicked view, using the holder's item
 * view context; GodBookHolder puts that tag on its author layout.
 */
package com.jaltelio.QDReader.ui.newbookzone;

import android.view.View;

import com.jaltelio.QDReader.component.entity.BookZoneItem;
import com.jaltelio.QDReader.helper.BookNavigator;

class AuthorClickListener implements View.OnClickListener {
    final GodBookHolder holder;

    AuthorClickListener(GodBookHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        BookZoneItem item = (BookZoneItem) v.getTag();
        BookNavigator.openBook(holder.getItemView().getContext(), item.bookId);
    }
}
