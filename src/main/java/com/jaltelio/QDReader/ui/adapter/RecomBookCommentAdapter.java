/*
 * Lists ColumnComment entries in the content area of a HeaderFooterAdapter RecyclerView.
 * setComments supplies the list, and no list counts as zero rows. Each row is inflated from the
 * comment layout and filled by RecomCommentViewHolder.bind. Binding makes the avatar and the name
 * open a personal page: the co-author id when it is positive, otherwise the commenter's user id. A
 * long press is forwarded to an optional CommentActionListener.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.click.CommentActionListener;
import com.jaltelio.QDReader.component.entity.ColumnComment;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.helper.BookNavigator;

import java.util.List;

public class RecomBookCommentAdapter extends HeaderFooterAdapter
{
    private List<ColumnComment> comments;
    private LayoutInflater layoutInflater;
    private Context hostContext;
    /**
     * Package-private and optional; while null, long presses are consumed without any action.
     */
    CommentActionListener longClickListener;

    public RecomBookCommentAdapter(Context context)
    {
        super(context);
        hostContext = context;
        layoutInflater = LayoutInflater.from(hostContext);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public void setLongClickListener(CommentActionListener listener)
    {
        longClickListener = listener;
    }

    @Override
    protected int getContentItemCount()
    {
        // A null list yields zero rows, so the adapter can be attached before data arrives.
        return comments == null ? 0 : comments.size();
    }

    /**
     * Only swaps the reference; the caller must trigger the refresh.
     */
    public void setComments(List<ColumnComment> comments)
    {
        this.comments = comments;
    }

    private ColumnComment getComment(int position)
    {
        // Returns null for a missing or empty list, which bindContentViewHolder treats as nothing
        // to bind.
        return comments != null && comments.size() > 0 ? comments.get(position) : null;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating against the parent without attaching keeps the row XML's layout params.
        View convertView = layoutInflater.inflate(R.layout.recom_book_list_comment_item, parent, false);
        return new RecomCommentViewHolder(convertView);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        final ColumnComment comment = getComment(position);
        if (comment != null)
        {
            RecomCommentViewHolder commentViewHolder = (RecomCommentViewHolder) holder;
            // Listeners are set on every bind, replacing those left from the item this holder
            // showed before.
            commentViewHolder.userHead.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Example: corAuthorId 0 and userId 42 opens the page for 42; any positive
                    // corAuthorId takes precedence.
                    if (comment.corAuthorId > 0L)
                    {
                        BookNavigator.openPersonalPage(context, comment.corAuthorId);
                    }
                    else
                    {
                        BookNavigator.openPersonalPage(context, comment.userId);
                    }
                }
            });
            commentViewHolder.userName.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (comment.corAuthorId > 0L)
                    {
                        BookNavigator.openPersonalPage(context, comment.corAuthorId);
                    }
                    else
                    {
                        BookNavigator.openPersonalPage(context, comment.userId);
                    }
                }
            });
            commentViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    if (longClickListener != null)
                    {
                        // Passes the position captured at bind time along with the fixed arguments
                        // 1 and 0; the listener gives them meaning.
                        longClickListener.onItemAction(v, 1, 0, position);
                    }
                    // Returning true marks the long press as handled even when no listener is set.
                    return true;
                }
            });
            commentViewHolder.bind(comment, position);
        }
    }
}
