/*
 * Declares one callback that receives the LinkInfo of a chosen comment action.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.component.entity.LinkInfo;

public interface CommentPopListener {
    void onCommentAction(LinkInfo info);
}
