/*
 * Binds a BookListList to a QDPersonalBookListView row. The title depends on whether the page is
 * the user's own or someone else's, and the row is hidden when there is nothing to show.
 */
package com.jaltelio.QDReader.ui.author;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.component.entity.book.BookListList;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.author.QDPersonalBookListView;

/**
 * 个人主页书单
 */
public class PersonalBookListHolder extends AuthorBaseHolder<BookListList> {
    private Context context;
    private QDPersonalBookListView bookListView;

    public PersonalBookListHolder(View root) {
        super(root);
        this.context = root.getContext();
        // Any other root type leaves bookListView null, and bindData then hides the row.
        if (root instanceof QDPersonalBookListView) {
            bookListView = (QDPersonalBookListView) root;
        }else {
            bookListView =null;
        }
    }

    @Override
    public void bindData() {
        // The row is visible only with a matching view and at least one book list; otherwise it is
        // set GONE so it takes no space.
        if (bookListView!=null && data.getBookLists().size()>=1) {
            bookListView.setTitle(
                    String.format(context.getString(data.isSelf() ? R.string.author_my_booklist : R.string.author_ta_booklist)));
            bookListView.setShowTopDivider(true);
            bookListView.setShowBottomDivider(false);
            bookListView.setItems(data.getBookLists());
            itemView.setVisibility(View.VISIBLE);
        }else {
            itemView.setVisibility(View.GONE);
        }
    }

}
