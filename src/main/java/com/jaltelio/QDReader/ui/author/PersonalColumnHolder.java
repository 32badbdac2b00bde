/*
 * Binds a CommentList to a QDPersonalColumsView, choosing the self or other-user title by isSelf
 * and handing the comments to the view as columns.
 */
package com.jaltelio.QDReader.ui.author;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.component.entity.book.CommentList;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.author.QDPersonalColumsView;

/**
 * 个人主页专栏
 */
public class PersonalColumnHolder extends AuthorBaseHolder<CommentList> {
    private Context context;
    private QDPersonalColumsView columnsView;

    public PersonalColumnHolder(View root) {
        super(root);
        this.context = root.getContext();
        // columnsView stays null for any other root type.
        if (root instanceof QDPersonalColumsView) {
            columnsView = (QDPersonalColumsView) root;
        }else {
            columnsView =null;
        }
    }

    @Override
    public void bindData() {
        // Null data leaves the view as it was; this holder never changes the row's visibility.
        if (data!=null) {
            columnsView.setTitle(context.getString(data.isSelf() ? R.string.author_my_colums : R.string.author_ta_colums));
            columnsView.setShowTopDivider(true);
            columnsView.setColumns(data.getComments());
        }

    }

}
