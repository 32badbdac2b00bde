/*
 * Holds the views of one chapter comment row, looked up by id once when the holder is built, so
 * that each adapter bind only changes content and visibility. The same holder serves both the
 * header and the content layout. findViewById returns null for any id the inflated layout lacks,
 * which is why some views are null-checked before use. The quoted reference starts collapsed to
 * collapsedLines, and tapping its layout switches between collapsedLines and expandedLines. The
 * text view's state listener keeps the fade gradient and the more-arrow in step with whether the
 * quote is cut off.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.textview.EllipsizingTextView;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;
import com.jaltelio.QDReader.framework.widget.textview.StateListener;

public class ChapterCommentViewHolder extends RecyclerView.ViewHolder {
    public View rootView;

    public MessageTextView bodyText;
    public LinearLayout headerLayout;
    public TextView bookNameText;
    public TextView chapterNameText;
    public MessageTextView replyBodyText;
    public View itemLayout;
    /**
     * Several of these ids are looked up for both layouts, and any the inflated layout lacks stay
     * null.
     */
    public TextView timeText, userName, fansName, fromText, commentIcon, replyCountText, replyText;
    public View referenceLayout;
    public EllipsizingTextView referenceText;
    public ImageView userHeadIcon;
    public ImageView jhIcon;
    public LinearLayout emptyLayout;
    public TextView rankName;
    public View divideLine;
    /**
     * Package-private so that ChapterCommentAdapter in the same package can toggle the label and
     * praise views during binding.
     */
    TextView labelText;
    TextView praiseCount;
    ImageView praiseIcon;
    View praiseAction;
    /**
     * Also read by the adapter when it decides whether to show the gradient after setting the
     * quote text.
     */
    public int collapsedLines = 2;
    public int expandedLines = 50;
    /**
     * Changed only through setGradientVisible, which is driven by the adapter and by the quote's
     * state listener.
     */
    private View referenceGradient;
    private View moreArrow;

    public ChapterCommentViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        bindViews(itemView);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Called from the constructor, so all fields are assigned before the adapter first binds the
     * holder.
     */
    protected void bindViews(View view) {
        headerLayout = (LinearLayout) view.findViewById(R.id.layoutHeader);
        bookNameText = (TextView) view.findViewById(R.id.txvBookName);
        chapterNameText = (TextView) view.findViewById(R.id.txvChapterName);
        itemLayout = view.findViewById(R.id.itemLayout);
        bodyText = (MessageTextView) view.findViewById(R.id.forum_body);
        replyBodyText = (MessageTextView) view.findViewById(R.id.txtReply_body);
        timeText = (TextView) view.findViewById(R.id.forum_time);
        userName = (TextView) view.findViewById(R.id.user_name);
        fansName = (TextView) view.findViewById(R.id.tvFansName);
        replyCountText = (TextView) view.findViewById(R.id.txtReplyCount);
        replyText = (TextView) view.findViewById(R.id.txtReply);
        commentIcon = (TextView) view.findViewById(R.id.forum_comment_icon);
        fromText = (TextView) view.findViewById(R.id.from);
        userHeadIcon = (ImageView) view.findViewById(R.id.user_head_icon);
        jhIcon = (ImageView) view.findViewById(R.id.jh_icon);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        rankName = (TextView) view.findViewById(R.id.rankName);
        divideLine = view.findViewById(R.id.divideLineView);
        labelText = (TextView) view.findViewById(R.id.tvLabel);
        praiseAction = view.findViewById(R.id.llPraiseAction);
        praiseCount = (TextView) view.findViewById(R.id.tvPraiseCount);
        praiseIcon = (ImageView) view.findViewById(R.id.ivPraiseCount);
        referenceLayout = view.findViewById(R.id.llReferenceText);
        referenceText = (EllipsizingTextView) view.findViewById(R.id.etvReferenceText);
        // The quote starts collapsed, and its line count stays collapsed on recycled holders until
        // a tap expands it.
        referenceText.setMaxLines(collapsedLines);
        referenceGradient = view.findViewById(R.id.tvReferenceTextGradient);
        moreArrow = view.findViewById(R.id.moreArrow);
        // A tap expands only when the quote is cut off and not already at expandedLines; anything
        // else collapses it. For example, a 6-line quote at 2 lines expands to 50, the next tap
        // returns it to 2, and a quote that already fits stays at 2.
        referenceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (referenceText.isEllipsized() && referenceText.getMaxLines() != expandedLines) {
                    referenceText.setMaxLines(expandedLines);
                } else {
                    referenceText.setMaxLines(collapsedLines);
                }
            }
        });
        // After each ellipsis change, such as one caused by the tap toggle, the gradient and arrow
        // follow the new state without the adapter rebinding.
        referenceText.setStateListener(new StateListener() {
            @Override
            public void onStateChanged(boolean ellipsized) {
                setGradientVisible(ellipsized);
            }
        });

    }

    /**
     * Does nothing when referenceText is null; otherwise it shows the gradient and arrow or hides
     * them with GONE, skipping whichever view is null.
     */
    void setGradientVisible(boolean visible) {
        if (null != referenceText) {
            if (visible) {
                if (null != referenceGradient) {
                    referenceGradient.setVisibility(View.VISIBLE);
                }
                if (null != moreArrow) {
                    moreArrow.setVisibility(View.VISIBLE);
                }
            } else {
                if (null != referenceGradient) {
                    referenceGradient.setVisibility(View.GONE);
                }
                if (null != moreArrow) {
                    moreArrow.setVisibility(View.GONE);
                }
            }
        }
    }
}
