/*
 * Builds a vertical popup bubble: an arrow image on top (leftArrow), an inflated action panel in a
 * fixed-height container, and a rotated arrow at the bottom (rightArrow), of which
 * setArrowDirection shows only one. Both action buttons send their clicks to the single listener
 * given to the constructor, which can tell them apart by view and read the tags written here.
 * Callers set the flags, comment id, user name and self-created state, then call updateActions.
 * That method copies those values into view tags and picks icons, labels and visibility. The id
 * and name setters also refresh some tags at once, but the flags and selfCreated only take effect
 * through updateActions.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;

public class CommentPopView extends LinearLayout {
    protected ImageView leftArrow;
    protected ImageView rightArrow;
    protected Context context;
    private OnClickListener clickListener;

    private View editView;
    private View shareView;
    private View divider;

    private ImageView shareIcon;
    private TextView shareText;
    private ImageView sendIcon;
    private TextView sendText;
    protected RelativeLayout container;
    protected boolean authorFlag;
    protected boolean replyEnabled;
    private boolean selfCreated;
    private long commentId;
    private String userName;

    public CommentPopView(Context context, OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setPadding(DensityUtil.dp2px(10.0F), 0, DensityUtil.dp2px(10.0F), 0);
        // One params object serves both arrows: 30dp wide and centred horizontally under the 10dp
        // side padding.
        LinearLayout.LayoutParams params = new LayoutParams(DensityUtil.dp2px(30.0F), LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        leftArrow = new ImageView(context);
        addView(leftArrow, params);
        View v = LayoutInflater.from(context).inflate(R.layout.v666_chapter_comment_create_pop_view, null);
        container = new RelativeLayout(context);
        container.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // -1 is MATCH_PARENT. The panel's height is fixed at 60dp whatever the inflated layout
        // asks for.
        addView(container, new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(60.0F)));
        rightArrow = new ImageView(context);
        // Turning the same triangle drawable by 180 degrees makes the bottom arrow point the other
        // way from the top one.
        rightArrow.setRotation(180);
        addView(rightArrow, params);

        v.setBackgroundResource(R.drawable.pop_bg_day);
        leftArrow.setImageResource(R.drawable.pop_day_sanjiao);
        rightArrow.setImageResource(R.drawable.pop_day_sanjiao);

        bindViews(v);
    }

    private void bindViews(View v) {
        editView = v.findViewById(R.id.llChapterCommentEdit);
        shareView = v.findViewById(R.id.llShare);
        divider = v.findViewById(R.id.ivLine);
        sendIcon = (ImageView) v.findViewById(R.id.ivChapterCommentSend);
        sendText = (TextView) v.findViewById(R.id.tvChapterCommentSend);
        shareIcon = (ImageView) v.findViewById(R.id.ivShare);
        shareText = (TextView) v.findViewById(R.id.tvShare);

        // Both buttons share one listener, so it must tell them apart by view id and read the tags
        // that updateActions writes.
        editView.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
    }

    public void updateActions() {
        // Tag keys differ per view. On editView, tag_entity holds the user name. On shareView,
        // tag_entity holds the Boolean author flag and tag_bg_color holds the user name. The
        // listener must read each tag with the matching type.
        editView.setTag(R.id.tag_entity, userName);
        editView.setTag(R.id.tag_position, commentId);
        shareView.setTag(R.id.tag_position, commentId);
        shareView.setTag(R.id.tag_entity, authorFlag);
        shareView.setTag(R.id.tag_bg_color, userName);
        // In reply mode the edit button becomes Reply, and the share button becomes Delete if
        // selfCreated or Report otherwise. Without reply mode, only a Delete button shows and the
        // divider is hidden.
        if (replyEnabled) {
            sendIcon.setImageResource(R.drawable.v688_ic_reply);
            sendText.setText(context.getString(R.string.huifu));
            if (selfCreated) {
                shareIcon.setImageResource(R.drawable.v688_ic_delete);
                shareText.setText(context.getString(R.string.shanchu));
            } else {
                shareIcon.setImageResource(R.drawable.v688_ic_report);
                shareText.setText(context.getString(R.string.report));
            }
            editView.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setImageResource(R.drawable.icon_delete);
            shareText.setText(context.getString(R.string.shanchu));
            editView.setVisibility(View.GONE);
            shareView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * A position of 1 shows the top arrow; any other value shows the bottom arrow instead.
     */
    public void setArrowDirection(int position, int orientation) {
        if (leftArrow != null && rightArrow != null) {
            if (position == 1) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
    }

    /**
     * Stored only; icons and visibility change on the next updateActions call.
     */
    public void setFlags(boolean isAuthorFlag, boolean reply_enabled) {
        authorFlag = isAuthorFlag;
        replyEnabled = reply_enabled;
    }

    /**
     * The id is tagged on shareView right away, while editView's tag_position waits for
     * updateActions.
     */
    public void setCommentId(long id) {
        commentId = id;
        if (shareView != null) {
            shareView.setTag(R.id.tag_position, commentId);
        }
    }

    /**
     * editView gets a plain setTag here, which is a different slot from the keyed tag_entity that
     * updateActions writes.
     */
    public void setUserName(String name) {
        userName = name;
        if (shareView != null) {
            shareView.setTag(R.id.tag_bg_color, userName);
        }
        if (shareView != null) {
            editView.setTag(userName);
        }
    }

    /**
     * Read only by updateActions, and only when replyEnabled is true.
     */
    public void setSelfCreated(boolean isSelfCreated) {
        selfCreated = isSelfCreated;
    }
}
