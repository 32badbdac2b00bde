/*
 * Shows an author's home page as a list of mixed sections held in one list of BaseResult entries.
 * Each entry's page index serves as its view type. getContentViewType reads it, and
 * createContentViewHolder builds the matching holder: 8 profile header, 9 book lists, 10 columns,
 * 11 comments, 12 user state, 0 an empty-page layout, and anything else a blank View.
 * bindContentViewHolder casts the entry and the holder by the same index and calls setData, then
 * bindData. setItems supplies the whole list, and HeaderFooterAdapter places these content rows
 * between any header and footer.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.book.BaseResult;
import com.jaltelio.QDReader.component.entity.book.BookDateList;
import com.jaltelio.QDReader.component.entity.book.BookListList;
import com.jaltelio.QDReader.component.entity.book.CommentList;
import com.jaltelio.QDReader.component.entity.book.ReviewList;
import com.jaltelio.QDReader.component.entity.book.UserProfile;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.author.UserProfileHolder;
import com.jaltelio.QDReader.ui.author.PersonalBookListHolder;
import com.jaltelio.QDReader.ui.author.PersonalColumnHolder;
import com.jaltelio.QDReader.ui.author.PersonalCommentHolder;
import com.jaltelio.QDReader.ui.author.UserStateHolder;
import com.jaltelio.QDReader.ui.view.author.QDPersonalBookListView;
import com.jaltelio.QDReader.ui.view.author.QDPersonalColumsView;
import com.jaltelio.QDReader.ui.view.author.QDPersonalCommentView;
import com.jaltelio.QDReader.ui.view.author.QDUserStateView;

import java.util.ArrayList;
import java.util.List;

public class AuthorHomeAdapter extends HeaderFooterAdapter {
    /**
     * Starts empty so the row count is 0 before setItems; setItems may later replace it with the
     * caller's own list, or with null, which getContentItemCount treats as 0 rows.
     */
    private List<BaseResult> items = new ArrayList();

    public AuthorHomeAdapter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected int getContentItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    protected ViewHolder createContentViewHolder(ViewGroup viewGroup, int pageIndex) {
        ViewHolder itemHolder;
        // The index-to-holder mapping here must match the casts in bindContentViewHolder; a holder
        // built for one index and bound as another throws ClassCastException.
        if (pageIndex == 8) {
            // Inflated without a parent, so the layout root's layout_* attributes are not applied;
            // the views built in code below set MATCH_PARENT width and WRAP_CONTENT height
            // themselves instead.
            itemHolder = new UserProfileHolder(this.inflater.inflate(R.layout.author_head_layout, null), this.context);
        } else if (pageIndex == 9) {
            QDPersonalBookListView qDPersonalBookListView = new QDPersonalBookListView(this.context);
            qDPersonalBookListView.setBackgroundResource(R.drawable.item_bg_transparent);
            qDPersonalBookListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemHolder = new PersonalBookListHolder(qDPersonalBookListView);
        } else if (pageIndex == 11) {
            QDPersonalCommentView qDPersonalCommentView = new QDPersonalCommentView(this.context);
            qDPersonalCommentView.setBackgroundResource(R.drawable.item_bg_transparent);
            qDPersonalCommentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemHolder = new PersonalCommentHolder(qDPersonalCommentView);
        } else if (pageIndex == 10) {
            QDPersonalColumsView qDPersonalColumsView = new QDPersonalColumsView(this.context);
            qDPersonalColumsView.setBackgroundResource(R.drawable.item_bg_transparent);
            qDPersonalColumsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemHolder = new PersonalColumnHolder(qDPersonalColumsView);
        } else if (pageIndex == 12) {
            QDUserStateView qDUserStateView = new QDUserStateView(this.context);
            qDUserStateView.setBackgroundResource(R.drawable.item_bg_transparent);
            qDUserStateView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemHolder = new UserStateHolder(qDUserStateView);
        } else if (pageIndex == 0) {
            itemHolder = new ItemViewHolder(this.inflater.inflate(R.layout.author_empty_view_layout, null));
        } else {
            // Any other index, including the -1 that getContentViewType returns for an
            // out-of-range position, gets a blank placeholder View.
            itemHolder = new ItemViewHolder(new View(this.context));
        }
        return itemHolder;
    }

    @Override
    protected int getContentViewType(int position) {
        int pageIndex = -1;
        // Only positions 0 through size - 1 are looked up; for example, with 3 items, position 3
        // yields -1.
        if (!(this.items == null || position < 0 || position > this.items.size() - 1)) {
            pageIndex = this.items.get(position).getPageIndex();
        }
        return pageIndex;
    }

    @Override
    protected void bindContentViewHolder(ViewHolder viewHolder, int position) {
        // The item at position must be of the class that matches its page index. For example,
        // index 10 must hold a CommentList, or the cast below throws ClassCastException. Null items
        // are not bound.
        BaseResult baseResult = this.items.get(position);
        if (baseResult != null) {
            // The view type is read again from the same entry, so the case taken matches the type
            // this holder was created for.
            switch (getContentViewType(position)) {
                case 8:
                    UserProfile userProfile = (UserProfile) baseResult;
                    UserProfileHolder userProfileHolder = (UserProfileHolder) viewHolder;
                    userProfileHolder.setData(userProfile);
                    userProfileHolder.bindData();
                    return;
                case 9:
                    BookListList bookListList = (BookListList) baseResult;
                    PersonalBookListHolder personalBookListHolder = (PersonalBookListHolder) viewHolder;
                    personalBookListHolder.setData(bookListList);
                    personalBookListHolder.bindData();
                    return;
                case 10:
                    CommentList commentList = (CommentList) baseResult;
                    PersonalColumnHolder personalColumnHolder = (PersonalColumnHolder) viewHolder;
                    personalColumnHolder.setData(commentList);
                    personalColumnHolder.bindData();
                    return;
                case 11:
                    ReviewList reviewList = (ReviewList) baseResult;
                    PersonalCommentHolder personalCommentHolder = (PersonalCommentHolder) viewHolder;
                    personalCommentHolder.setData(reviewList);
                    personalCommentHolder.bindData();
                    return;
                case 12:
                    BookDateList bookDateList = (BookDateList) baseResult;
                    UserStateHolder userStateHolder = (UserStateHolder) viewHolder;
                    userStateHolder.setData(bookDateList);
                    userStateHolder.bindData();
                    return;
                // Index 0 and unknown indexes have nothing to bind.
                default:
                    return;
            }
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it appear on the next bind;
     * nothing here requests a redraw.
     */
    public void setItems(List<BaseResult> list) {
        this.items = list;
    }

    /**
     * Empties the list the adapter holds, which is the same list object passed to setItems, so the
     * caller's list is emptied too.
     */
    public void clear() {
        this.items.clear();
    }
}
