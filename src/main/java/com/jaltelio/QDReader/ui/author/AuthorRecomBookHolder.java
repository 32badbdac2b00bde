/*
 * Shows recommended book lists by configuring the RecomBookListRelativeView that the item view
 * must be. bind picks the title, and the size passed to the view, from isHasMore. It then sets the
 * dividers and passes the tags. If the item view is a different type or there are no tags, the
 * item is hidden.
 */
package com.jaltelio.QDReader.ui.author;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.book.TagList;
import com.jaltelio.QDReader.ui.view.RecomBookListRelativeView;

/**
 * 推荐书单 Holder
 */

public class AuthorRecomBookHolder extends AuthorBaseHolder<TagList> {

    private Context context;
    private RecomBookListRelativeView bookListView;

    public AuthorRecomBookHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        if(itemView instanceof RecomBookListRelativeView){
            bookListView = (RecomBookListRelativeView)itemView;
        }else{
            bookListView = null;
        }
    }

    public void bind() {
        // data and its tag list must be non-null when bookListView exists. An empty list hides the
        // item.
        if(bookListView != null && data.getTags().size() != 0){
            int count = data.getCount();
            String headerFormat;
            int size;
            // With more available, size is 6 and the title is the resource text plus the count in
            // brackets: a count of 12 gives "<text> (12)". Otherwise size is 3 and the count goes
            // into the resource's own format.
            if(data.isHasMore()){
                size = 6;
                headerFormat = context.getResources().getString(R.string.author_my_booklist);
                headerFormat = String.format("%1$s (%2$d)", headerFormat, count);
            }else{
                size = 3;
                headerFormat = context.getResources().getString(R.string.recombooklist_title_for_author);
                headerFormat = String.format(headerFormat, count);
            }

            bookListView.setTitle(headerFormat);
            bookListView.setListInfo(data.getCursor(), size, count);
            bookListView.setShowTopDivider(true);
            // Unlike the author's own book lists, this holder hides the creator info and never
            // sets the more button.
            bookListView.setShowCreatedInfo(false);
            bookListView.setShowBottomDivider(false);
            bookListView.bindBooks(data.getTags());
            itemView.setVisibility(View.VISIBLE);
        }else{
            itemView.setVisibility(View.GONE);
        }

    }
}
