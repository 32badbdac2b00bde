/*
 * Renders a vertical list of a user's chapter comments, inflating one row per ReviewItem into this
 * LinearLayout. setComments rebuilds every row from scratch by calling addCommentItem for each
 * index. Only the row at index 0 shows the section header, and its text is the title stored
 * earlier by setTitle, so setTitle must be called before setComments for the header to show.
 * Tapping a row opens ChapterCommentActivity with that comment's book, chapter, author and review
 * ids in the intent.
 */
package com.jaltelio.QDReader.ui.view.author;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.book.ReviewItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.ui.activity.ChapterCommentActivity;

import java.util.ArrayList;
import java.util.List;

public class QDPersonalCommentView extends LinearLayout {
    /**
     * Holds the list last passed to setComments; after the first call it is the caller's own list
     * object, not a copy.
     */
    private List<ReviewItem> comments = new ArrayList<>();
    private String title;
    private RelativeLayout titleLayout;
    private View topDividerView;
    private TextView titleView;
    private TextView tagTitleView;
    private TextView contentView;
    private TextView replyView;
    /**
     * These view fields are overwritten by each addCommentItem call, so after a rebuild they refer
     * only to the last row's children.
     */
    private TextView extraView;

    public QDPersonalCommentView(Context context) {
        super(context);
        initView();
    }

    public QDPersonalCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.item_bg);
    }

    public void setComments(List<ReviewItem> comments){
        // When a different list arrives, the previous list object is emptied before the reference
        // is replaced; passing the same list again skips clear so its contents survive the
        // rebuild.
        if(this.comments != null && this.comments != comments){
            this.comments.clear();
        }
        this.comments = comments;
        // Old rows are removed first so repeated calls do not stack duplicate rows.
        removeAllViews();
        for (int i = 0; i < this.comments.size(); i++) {
            addCommentItem(i);
        }
    }

    private void addCommentItem(int pos){
        // Inflated with a null root, so the root layout attributes of the item XML are not applied
        // and addView supplies default params.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.personal_comment_item,null);
        titleLayout = itemView.findViewById(R.id.layoutTitle);
        topDividerView = itemView.findViewById(R.id.vTopModuleDivider);
        titleView = itemView.findViewById(R.id.tvTitle);
        tagTitleView = itemView.findViewById(R.id.tvTagTitle);
        contentView = itemView.findViewById(R.id.tvContent);
        replyView = itemView.findViewById(R.id.tvReplyContent);
        extraView = itemView.findViewById(R.id.tvExtra);

        final ReviewItem item = this.comments.get(pos);
        // A null entry adds no row but still takes an index, so if index 0 is null no row shows
        // the header.
        if(item != null){
            if(pos == 0){
                titleLayout.setVisibility(VISIBLE);
                topDividerView.setVisibility(VISIBLE);
                tagTitleView.setText(title);
            }else{
                titleLayout.setVisibility(GONE);
                topDividerView.setVisibility(GONE);
            }



            // This local shadows the title field; the heading is the book name inside 《》 followed
            // by the chapter name, e.g. book X and chapter Y give 《X》Y.
            String title = "《" + item.getBookName() + "》" + item.getChapterName();
            titleView.setText(title);
            contentView.setText(item.getContent());
            // The quoted reply shows only for a comment with a non-zero chapter id and non-blank
            // refer content; trim runs before the blank check, so getReferContent must not return
            // null here.
            if(item.getChapterId() != 0 && !StringUtil.isBlank(item.getReferContent().trim())){
                replyView.setText(item.getReferContent());
                replyView.setVisibility(VISIBLE);
            }else {
                replyView.setVisibility(GONE);
            }
            // Like count, a space, then the zan_one string, e.g. 12 likes gives "12 " followed by
            // that text.
            extraView.setText(String.valueOf(item.getLikeCount()) + " " + getResources().getString(R.string.zan_one));

            if(pos == this.comments.size()-1){ //最后一个隐藏分割线
                itemView.findViewById(R.id.divide).setVisibility(View.GONE);
            }

            // The row's tag is the review id, which is also passed in the intent on click.
            itemView.setTag(item.getReviewId());
            // The listener captures the final item, so each row opens its own review even though
            // the view fields are reused for every row.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ChapterCommentActivity.class);
                    intent.putExtra("bookId", item.getBookId());
                    intent.putExtra("bookName", item.getBookName());
                    intent.putExtra("coverUrl", Urls.getDefaultCoverImageUrl(item.getBookId()));
                    intent.putExtra("authorId", item.getAuthorId());
                    intent.putExtra("authorName", item.getAuthorName());
                    intent.putExtra("chapterId", item.getChapterId());
                    intent.putExtra("chapterName", item.getChapterName());
                    intent.putExtra("reviewId", item.getReviewId());
                    intent.putExtra("isFromPersonal", true);
                    getContext().startActivity(intent);
                }
            });

            addView(itemView);

        }
    }

    /**
     * Only stored; it takes effect on the next setComments call.
     */
    public void setTitle(String title){
        this.title = title;
    }
}
