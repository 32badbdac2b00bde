/*
 * Binds a ReviewList to a QDPersonalCommentView, picking the self or other-user title by isSelf
 * and passing the reviews through.
 */
package com.jaltelio.QDReader.ui.author;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.component.entity.book.ReviewList;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.author.QDPersonalCommentView;

/**
 * 个人主页评论
 */
public class PersonalCommentHolder extends AuthorBaseHolder<ReviewList> {
    private Context context;
    private QDPersonalCommentView commentView;

    public PersonalCommentHolder(View root) {
        super(root);
        this.context = root.getContext();
        if (root instanceof QDPersonalCommentView) {
            commentView = (QDPersonalCommentView) root;
        }else {
            commentView =null;
        }
    }

    @Override
    public void bindData() {
        // Binding is skipped when the root was not a QDPersonalCommentView. Unlike the book-list
        // holder, this one leaves visibility as it is, even for an empty review list.
        if (commentView!=null) {
            commentView.setTitle(context.getString(data.isSelf() ? R.string.author_my_chapter : R.string.author_ta_chapter));
            commentView.setComments(data.getReviews());
        }

    }

}
