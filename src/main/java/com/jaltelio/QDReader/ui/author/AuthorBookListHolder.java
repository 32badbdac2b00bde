/*
 * Shows the author's book lists by configuring a RecomBookListRelativeView that the item view must
 * itself be. bind sets the title, the list info, the dividers and the "more" button, then passes
 * the tags to the view. If the item view is some other type, or the tag list is empty, the whole
 * item is hidden.
 */
package com.jaltelio.QDReader.ui.author;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.book.TagList;
import com.jaltelio.QDReader.ui.view.RecomBookListRelativeView;

/**
 * 书单 Holder
 */

public class AuthorBookListHolder extends AuthorBaseHolder<TagList> {

    private Context context;
    private RecomBookListRelativeView bookListView;

    public AuthorBookListHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        if(itemView instanceof  RecomBookListRelativeView){
            bookListView = (RecomBookListRelativeView)itemView;
        }else{
            bookListView = null;
        }

    }

    public void bind() {

        // data and its tag list must be non-null here. An empty list hides the item instead of
        // showing an empty block.
        if(bookListView != null && data.getTags().size() != 0){
            int count = data.getCount();
            int size = 4;
            String headerFormat;
            // The title format depends on isHasMore. Either format gets the total count, so a
            // count of 7 goes into the chosen format as 7.
            if(data.isHasMore()){
                headerFormat = context.getString(R.string.author_my_title_booklist);
            }else{
                headerFormat = context.getString(R.string.recombooklist_title_for_author_you_ta);
            }
            String title = String.format(headerFormat, count);
            bookListView.setTitle(title);
            // The size passed with the cursor and count is fixed at 4 for this holder.
            bookListView.setListInfo(data.getCursor(), size, count);
            bookListView.setShowTopDivider(true);
            bookListView.setShowCreatedInfo(true);
            bookListView.setShowBottomDivider(false);
            // The more button appears only when the total exceeds three: a count of 4 shows it, a
            // count of 3 does not.
            bookListView.setShowMoreBtn(count > 3);
            bookListView.bindBooks(data.getTags());
            itemView.setVisibility(View.VISIBLE);
        }else{
            itemView.setVisibility(View.GONE);
        }

    }
}
