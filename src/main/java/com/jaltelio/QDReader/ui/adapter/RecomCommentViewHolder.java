/*
 * Holds the views of one comment row, looked up once by id in the constructor, and fills them from
 * a ColumnComment in bind. The avatar is loaded through GlideLoaderUtil from the head image URL,
 * the creation time is shown as relative text, the device type is turned into a platform name, and
 * the comment id is shown as text. The fields are public so RecomBookCommentAdapter can attach
 * click listeners to the avatar and the name.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ColumnComment;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

class RecomCommentViewHolder extends ItemViewHolder
{
    public RelativeLayout itemLayout;
    public ImageView userHead;
    public TextView userName;
    public TextView forumTime;
    public TextView from;
    public MessageTextView forumBody;
    public TextView commentId;

    public RecomCommentViewHolder(View view)
    {
        super(view);
        itemLayout = (RelativeLayout) view.findViewById(R.id.itemLayout);
        userHead = (ImageView) view.findViewById(R.id.imgUserHead);
        userName = (TextView) view.findViewById(R.id.txvUserName);
        forumTime = (TextView) view.findViewById(R.id.txvForumTime);
        from = (TextView) view.findViewById(R.id.txvFrom);
        forumBody = (MessageTextView) view.findViewById(R.id.txvForumBody);
        commentId = (TextView) view.findViewById(R.id.txvCommentId);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public void bind(ColumnComment comment, int position)
    {
        // A null comment leaves the views untouched, so a recycled holder keeps its previous
        // content.
        if (comment != null)
        {
            GlideLoaderUtil.loadAvatar(userHead, comment.headImageUrl);
            userName.setText(comment.nickName);
            forumTime.setText(FormatUtils.formatTimeAgo(comment.createTime));
            from.setText(FormatUtils.getPlatformName(comment.deviceType));
            forumBody.setText(comment.content);
            // Rendered as decimal text, for example 12345 becomes "12345".
            commentId.setText(Long.toString(comment.commentId));
        }
    }
}
