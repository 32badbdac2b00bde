/*
 * Binds a BookDateList to a QDUserStateView as the activity section of a personal page, titled for
 * the user's own page or someone else's.
 */
package com.jaltelio.QDReader.ui.author;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.component.entity.book.BookDateList;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.author.QDUserStateView;

/**
 * 个人主页用户动态
 */
public class UserStateHolder extends AuthorBaseHolder<BookDateList> {
    private Context context;
    private QDUserStateView stateView;

    public UserStateHolder(View root) {
        super(root);
        this.context = root.getContext();
        if (root instanceof QDUserStateView) {
            stateView = (QDUserStateView) root;
        }else {
            stateView=null;
        }
    }

    @Override
    public void bindData() {
        // Shown only when the root is a QDUserStateView and there is at least one item; otherwise
        // GONE removes the row from the layout.
        if (stateView!=null  && data.getItems().size()!=0){
            stateView.setTitle(context.getString(data.isSelf()? R.string.author_my_dynamic:R.string.author_ta_dynamic));
            stateView.setStates(data.getItems());
            itemView.setVisibility(View.VISIBLE);
        }else {
            itemView.setVisibility(View.GONE);
        }
    }
}
