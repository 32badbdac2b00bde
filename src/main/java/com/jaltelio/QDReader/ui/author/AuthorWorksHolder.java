/*
 * Shows the author's works through a QDAuthorBookView that the item view must be. bind sets a
 * title with the work count and hands the view the book items. If the item view is another type,
 * bind does nothing.
 */
package com.jaltelio.QDReader.ui.author;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.book.BookItemList;
import com.jaltelio.QDReader.ui.view.author.QDAuthorBookView;

/**
 * 作品 Holder
 */

public class AuthorWorksHolder extends AuthorBaseHolder<BookItemList> {

    private Context context;
    private QDAuthorBookView worksView;

    public AuthorWorksHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        if(itemView instanceof QDAuthorBookView){
            worksView = (QDAuthorBookView) itemView;
        }else{
            worksView = null;
        }
    }

    public void bind() {

        if(worksView != null){
            // data and its items must be non-null here. Five works give the list title followed by
            // " (5)".
            worksView.setTitleStr(context.getResources().getString(R.string.zuopinliebiao) + " (" + data.getItems().size() + ")");
            worksView.setBooks(data.getItems());
        }

    }
}
