/*
 * Binds one book row from a JSONObject: name, author, description and a cover loaded by book id.
 * The row at position 1 also shows a group header whose text comes from setTitle, so setTitle must
 * run before bindData for the header to show it. The bound JSON is stored as the row's tag so that
 * BookItemClickListener can read the book id when the row is tapped.
 */
package com.jaltelio.QDReader.ui.newbookzone;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil.CoverType;

import org.json.JSONObject;

public class BookItemHolder extends BaseQuestionHolder {
    public RelativeLayout titleLayout;
    public TextView groupTitleView;
    public TextView bookNameView;
    public TextView authorNameView;
    public TextView bookDescView;
    public ImageView coverImg;
    public String title = "";
    /**
     * One listener per holder, created with the holder so it can reach the item view's context.
     */
    private View.OnClickListener itemClickListener = new BookItemClickListener(this);

    public BookItemHolder(View view) {
        super(view);
        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        groupTitleView = (TextView) view.findViewById(R.id.group_title);
        bookNameView = (TextView) view.findViewById(R.id.book_name);
        authorNameView = (TextView) view.findViewById(R.id.author_name);
        bookDescView = (TextView) view.findViewById(R.id.book_desc);
        coverImg = (ImageView) view.findViewById(R.id.book_cover);
    }

    @Override
    public void bindData() {
        // With no data the views keep whatever an earlier binding left.
        if (data != null) {
            JSONObject json = (JSONObject) data;
            // Only position 1 gets the header; every other row hides it and clears its text so a
            // reused view shows no stale title.
            if (position == 1) {
                titleLayout.setVisibility(View.VISIBLE);
                groupTitleView.setText(title);
            } else {
                titleLayout.setVisibility(View.GONE);
                groupTitleView.setText("");
            }
            String bookname = json.optString("BookName");
            bookNameView.setText(bookname);
            String author = json.optString("AuthorName");
            authorNameView.setText(author);
            String desc = json.optString("Description");
            bookDescView.setText(desc);
            long bookId = json.optLong("BookId");
            // The default cover is used both while loading and when loading fails.
            GlideLoaderUtil.loadCover(CoverType.BOOK, bookId, coverImg, R.drawable.defaultcover, R.drawable.defaultcover);
            itemView.setOnClickListener(itemClickListener);
            itemView.setTag(json);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
