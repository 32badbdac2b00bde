package com.jaltelio.QDReader.bll.click;

import android.view.View;

/**
 * A tap on a comment row: action 1 is a click, 2 a long press; type tells which list the row
 * belongs to (1 chapter comments, 2 paragraph comments, 0 others); position is the row.
 */
public interface CommentActionListener {
    void onItemAction(View view, int action, int type, int position);
}
