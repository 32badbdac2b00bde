/*
 * Feeds a RecyclerView with chapter comments in two groups: top comments are bound as the
 * adapter's header items and regular comments as its content items, both drawn with
 * ChapterCommentViewHolder but from two different layouts. Callers fill the lists, the book and
 * chapter names and the display flags through the setters. The base adapter then asks for the
 * counts and calls the bind methods for each position. Each bind copies text, avatar, quoted
 * reference and praise state from a BookReview, and sends item and praise taps to one shared
 * CommentActionListener with codes that tell the two groups apart. Holders are recycled, so the
 * binds set visibility in both branches of each check instead of relying on layout defaults.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.click.CommentActionListener;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.BookReview;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.helper.BookNavigator;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;

import java.util.ArrayList;

public class ChapterCommentAdapter extends HeaderFooterAdapter {
    /**
     * Read on every bind of either group; when false the divider is made INVISIBLE, so it still
     * takes its space.
     */
    private boolean showDivider;
    /**
     * Only the first top comment can show the book and chapter strip, and only while this is true.
     */
    private boolean showHeader;
    /**
     * Shown in the header strip of the first top comment, together with chapterName below.
     */
    private String bookName;
    private String chapterName;
    Context mContext;
    private boolean commentsSet;
    /**
     * May stay null; every click handler checks it before calling, so taps are then ignored.
     */
    CommentActionListener listener;
    private int totalCount;
    /**
     * Backs the header items; the count method treats null as zero items.
     */
    private ArrayList<BookReview> topComments;
    /**
     * Backs the content items; setComments never replaces it with null.
     */
    private ArrayList<BookReview> comments;

    /**
     * Both lists start empty, so the adapter reports zero rows until a setter supplies data.
     */
    public ChapterCommentAdapter(Context context) {
        super(context);
        this.mContext = context;
        topComments = new ArrayList<BookReview>();
        comments = new ArrayList<BookReview>();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Stores the caller's list itself, and null is accepted; getHeaderItemCount then reports 0, so
     * bindHeaderViewHolder is not reached for it.
     */
    public void setTopComments(ArrayList<BookReview> c) {
        topComments = c;
    }

    /**
     * A null argument is ignored and the previous list stays in place; otherwise the caller's list
     * itself is kept.
     */
    public void setComments(ArrayList<BookReview> c) {
        if (c != null) {
            this.commentsSet = true;
            this.comments = c;
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getHeaderItemCount() {
        // Header and content counts come from separate lists, so with 2 top comments and 10
        // regular ones the base adapter sees 2 header items and 10 content items.
        return topComments == null ? 0 : topComments.size();
    }

    @Override
    public int getContentItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Header rows use their own layout, which carries the book and chapter strip and the label
        // that content rows hide.
        View v = inflater.inflate(R.layout.chapter_comment_header_list_item, parent, false);
        return new ChapterCommentViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.chapter_comment_list_item, parent, false);
        return new ChapterCommentViewHolder(v);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position is a direct index into topComments; a null entry skips all binding for that
        // row.
        final BookReview review = topComments.get(position);
        if (null != review) {
            ChapterCommentViewHolder commentHolder = (ChapterCommentViewHolder) holder;
            // The strip appears only at position 0 with showHeader set; every other top comment,
            // and position 0 when showHeader is false, takes the else branch.
            if (0 == position && showHeader) {
                if (null != commentHolder.headerLayout) {
                    if (null != commentHolder.bookNameText) {
                        // The book name is wrapped in 《》 title brackets; the chapter name is shown
                        // as given.
                        commentHolder.bookNameText.setText("《" + bookName + "》");
                    }
                    if (null != commentHolder.chapterNameText) {
                        commentHolder.chapterNameText.setText(chapterName);
                    }
                    // Tapping the strip opens ShowBookActivity with a BookListItem built from the
                    // review's id, passed under the extra key "ShowBookDetailItem".
                    commentHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, ShowBookActivity.class);
                            intent.putExtra("ShowBookDetailItem", new BookListItem(review.getId()));
                            mContext.startActivity(intent);
                        }
                    });
                    commentHolder.headerLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // A recycled holder that last showed position 0 would otherwise keep the strip
                // visible on a later row.
                commentHolder.headerLayout.setVisibility(View.GONE);
            }

            if (showDivider) {
                commentHolder.divideLine.setVisibility(View.VISIBLE);
            } else {
                commentHolder.divideLine.setVisibility(View.INVISIBLE);
            }
            // The last top comment hides its divider and shows the label, overriding the
            // showDivider choice above; with 3 top comments this happens at position 2.
            if (topComments.size() - 1 == position) {
                commentHolder.divideLine.setVisibility(View.INVISIBLE);
                commentHolder.labelText.setVisibility(View.VISIBLE);
            } else {
                commentHolder.labelText.setVisibility(View.GONE);
            }
            // Item taps report action code 1 and group code 1 for the top list, with the position
            // captured when this row was bound.
            commentHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemAction(v, 1, 1, position);
                    }
                }
            });
            commentHolder.praiseAction.setEnabled(true);
            // The body is capped at 15 lines with an end ellipsis, set on the view before the text
            // and applied again through ellipsizeToLine once the text is in place.
            commentHolder.bodyText.setMaxLines(15);
            commentHolder.bodyText.setEllipsize(TextUtils.TruncateAt.END);
            commentHolder.bodyText.setText(review.getContent());
            commentHolder.bodyText.ellipsizeToLine(15);
            if (StringUtil.isEmpty(review.getReferContent())) {
                commentHolder.referenceLayout.setVisibility(View.GONE);
            } else {
                commentHolder.referenceLayout.setVisibility(View.VISIBLE);
                // Leading whitespace is stripped from the quote, so "  quoted text" is shown as
                // "quoted text".
                commentHolder.referenceText.setText(review.getReferContent().replaceAll("^\\s+", ""));
                // The gradient and more-arrow are shown only when the quote runs past
                // collapsedLines (2 by default) and is cut off. For example, a 5-line quote
                // truncated to 2 lines shows them; a 2-line quote hides them.
                if (commentHolder.referenceText.getLineCount() > commentHolder.collapsedLines && commentHolder.referenceText.isEllipsized()) {
                    commentHolder.setGradientVisible(true);
                } else {
                    commentHolder.setGradientVisible(false);
                }
            }
            String headIcon = review.getUserHeadIcon();
            // The avatar is loaded only for a non-empty URL, with the default user drawable as
            // both placeholder and error image.
            if (!StringUtil.isEmpty(headIcon)) {
                GlideLoaderUtil.loadImage(commentHolder.userHeadIcon, headIcon, R.drawable.user_default, R.drawable.user_default);
            }
            // Tapping the avatar opens the commenter's personal page by user id.
            commentHolder.userHeadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookNavigator.openPersonalPage(mContext, review.getUserId());
                }
            });
            commentHolder.userName.setText(review.getUserName());
            commentHolder.timeText.setText(FormatUtils.formatTimeAgo(review.getCreateTime()));
            // The source line is a localized prefix string followed by the review's from value.
            commentHolder.fromText.setText(context.getString(R.string.lai_zi) + review.getFrom());
            // When getUserDisLiked is 1, the praise icon is hidden, the count slot shows a fixed
            // grey string and the praise click is removed, so this row gets no praise action.
            if (review.getUserDisLiked() == 1) {
                commentHolder.praiseIcon.setVisibility(View.GONE);
                commentHolder.praiseCount.setVisibility(View.VISIBLE);
                commentHolder.praiseCount.setTextColor(mContext.getResources().getColor(R.color.discuss_color_999999));
                commentHolder.praiseCount.setText(mContext.getResources().getString(R.string.yi_cai));
                commentHolder.praiseAction.setOnClickListener(null);
            } else {
                // A zero count is made INVISIBLE rather than GONE, so the icon keeps its position.
                if (review.getAgreeAmount() > 0) {
                    commentHolder.praiseCount.setVisibility(View.VISIBLE);
                } else {
                    commentHolder.praiseCount.setVisibility(View.INVISIBLE);
                }
                commentHolder.praiseCount.setText("" + review.getAgreeAmount());
                // An interaction status of 1 selects both the highlight colour and the active
                // icon; any other value uses the grey colour and the normal icon.
                commentHolder.praiseCount.setTextColor(review.getInteractionStatus() == 1 ? mContext.getResources().getColor(R.color.color_d23e3b) : mContext.getResources().getColor(R.color.discuss_color_999999));
                commentHolder.praiseIcon.setVisibility(View.VISIBLE);
                commentHolder.praiseIcon.setImageResource(review.getInteractionStatus() == 1 ? R.drawable.v650_like_list_actived : R.drawable.v650_like_list_normal);
                // Praise taps report action code 2 with group code 1, using the same captured
                // position as the item tap.
                commentHolder.praiseAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onItemAction(v, 2, 1, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The divider is set before the null check, so it is updated even for a null entry.
        ChapterCommentViewHolder commentHolder = (ChapterCommentViewHolder) holder;
        if (showDivider) {
            commentHolder.divideLine.setVisibility(View.VISIBLE);
        } else {
            commentHolder.divideLine.setVisibility(View.INVISIBLE);
        }
        final BookReview review = comments.get(position);
        if (null != review) {
            // Content rows never show the label that marks the end of the top comments.
            commentHolder.labelText.setVisibility(View.GONE);
            commentHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // Group code 2 marks the regular list, so the listener can tell which list
                        // the position indexes.
                        listener.onItemAction(v, 1, 2, position);
                    }
                }
            });
            commentHolder.praiseAction.setEnabled(true);

            commentHolder.bodyText.setMaxLines(15);
            commentHolder.bodyText.setEllipsize(TextUtils.TruncateAt.END);
            // Null content is shown as an empty string here, whereas the header bind passes
            // content through unchanged.
            commentHolder.bodyText.setText(review.getContent() == null ? "" : review.getContent());
            commentHolder.bodyText.ellipsizeToLine(15);
            if (StringUtil.isEmpty(review.getReferContent())) {
                commentHolder.referenceLayout.setVisibility(View.GONE);
            } else {
                commentHolder.referenceLayout.setVisibility(View.VISIBLE);
                commentHolder.referenceText.setText(review.getReferContent().replaceAll("^\\s+", ""));
                if (commentHolder.referenceText.getLineCount() > commentHolder.collapsedLines && commentHolder.referenceText.isEllipsized()) {
                    commentHolder.setGradientVisible(true);
                } else {
                    commentHolder.setGradientVisible(false);
                }
            }
            String headIcon = review.getUserHeadIcon();
            if (!StringUtil.isEmpty(headIcon)) {
                GlideLoaderUtil.loadImage(commentHolder.userHeadIcon, headIcon, R.drawable.user_default, R.drawable.user_default);
            }
            commentHolder.userHeadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookNavigator.openPersonalPage(mContext, review.getUserId());
                }
            });
            commentHolder.userName.setText(review.getUserName());
            // The fan title shows only when it is non-empty and its type is 1, 2 or 3. Types 1 and
            // 2 share one background colour and type 3 gets another; for example, type 4 hides the
            // badge even though its text was already set.
            if (!StringUtil.isEmpty(review.getFansTitle())) {
                commentHolder.fansName.setVisibility(View.VISIBLE);
                commentHolder.fansName.setText(review.getFansTitle());
                if (review.getFansTitleType() == 1 || review.getFansTitleType() == 2) {
                    commentHolder.fansName.setBackgroundColor(mContext.getResources().getColor(R.color.color_d43c33));
                } else if (review.getFansTitleType() == 3) {
                    commentHolder.fansName.setBackgroundColor(mContext.getResources().getColor(R.color.color_d6ad4d));
                } else {
                    commentHolder.fansName.setVisibility(View.GONE);
                }
            } else {
                commentHolder.fansName.setVisibility(View.GONE);
            }
            commentHolder.timeText.setText(FormatUtils.formatTimeAgo(review.getCreateTime()));
            commentHolder.fromText.setText(context.getString(R.string.lai_zi) + review.getFrom());
            if (review.getUserDisLiked() == 1) {
                commentHolder.praiseIcon.setVisibility(View.GONE);
                commentHolder.praiseCount.setVisibility(View.VISIBLE);
                commentHolder.praiseCount.setTextColor(mContext.getResources().getColor(R.color.discuss_color_999999));
                commentHolder.praiseCount.setText(mContext.getResources().getString(R.string.yi_cai));
                commentHolder.praiseAction.setOnClickListener(null);
            } else {
                if (review.getAgreeAmount() > 0) {
                    commentHolder.praiseCount.setVisibility(View.VISIBLE);
                } else {
                    commentHolder.praiseCount.setVisibility(View.INVISIBLE);
                }
                commentHolder.praiseCount.setText("" + review.getAgreeAmount());
                commentHolder.praiseCount.setTextColor(review.getInteractionStatus() == 1 ? mContext.getResources().getColor(R.color.color_d23e3b) : mContext.getResources().getColor(R.color.discuss_color_999999));
                commentHolder.praiseIcon.setVisibility(View.VISIBLE);
                commentHolder.praiseIcon.setImageResource(review.getInteractionStatus() == 1 ? R.drawable.v650_like_list_actived : R.drawable.v650_like_list_normal);
                commentHolder.praiseAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onItemAction(v, 2, 2, position);
                        }
                    }
                });
            }
        }
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * No notify call is made, so the header and divider flags only affect rows bound after the
     * change.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
