/*
 * Binds a plain text message into a discussion row, in one of two layouts chosen by viewType. A
 * viewType of 0 is the user's own message, with sending and send-fail views; any other value is
 * someone else's message, with a name and an admin badge. bind sets the avatar, text, bubble,
 * colours and long-click listener, then the self-or-other details, then the time through
 * TimeBinder and the level badge. Own messages with count 0 and no extra get resend listeners,
 * which route back to onResend.
 */
package com.jaltelio.QDReader.ui.holder.discuss;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.FansPrivilege;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;

public class NormalMessageHolder extends BaseDiscussMessageHolder {
    private ProgressBar sendingProgress;
    private ImageView sendFailView;
    private MessageTextView contentTextView;
    private TextView adminIconView;
    private TextView nameView;

    public NormalMessageHolder(Context context, View view, int viewType, TimeBinder onBindListener) {
        super(context, view, onBindListener);
        // This must be set before initViews, which uses isSelf to decide which views to look up.
        this.viewType = viewType;
        this.contentTextView = (MessageTextView) view.findViewById(R.id.message_item_text);
        initViews();
    }

    private void initViews() {
        // Views from the other layout are never looked up and stay null, so each later use of them
        // sits behind an isSelf check.
        if (isSelf()) {
            this.sendingProgress = (ProgressBar) this.itemView.findViewById(R.id.message_item_sending);
            this.sendFailView = (ImageView) this.itemView.findViewById(R.id.message_item_sendfail);
            return;
        }
        this.nameView = (TextView) this.itemView.findViewById(R.id.message_item_name);
        this.adminIconView = (TextView) this.itemView.findViewById(R.id.message_admin_icon);
        // The admin badge's rounded background is built once per holder, not on every bind.
        this.adminIconView.setBackgroundDrawable(new RoundBgDrawable(this.activity.getResources().getColor(R.color.color_d23e3b), DensityUtil.dp2px(1.0f), DensityUtil.dp2px(8.0f)));
    }

    public void bind(RedPacketInfo item) {
        if (item != null) {
            String headUrl;
            // Own messages use QDUserManager's head image URL instead of the item's. An empty URL
            // leaves the previous image in place.
            if (isSelf()) {
                headUrl = QDUserManager.getInstance().getHeadImageUrl();
            } else {
                headUrl = item.headImg;
            }
            if (!StringUtil.isEmpty(headUrl)) {
                GlideLoaderUtil.loadImage(this.headView, headUrl, R.drawable.user_default, R.drawable.user_default);
            }
            this.contentTextView.setText(item.message);
            // Changing the background may reset the padding, so it is restored afterwards
            int paddingLeft = this.contentLayout.getPaddingLeft();
            int paddingTop = this.contentLayout.getPaddingTop();
            int paddingRight = this.contentLayout.getPaddingRight();
            int paddingBottom = this.contentLayout.getPaddingBottom();
            setBubbleBackground(item.hasBlock);
            // Blocked items get a null listener, which also clears any listener left by an earlier
            // bind.
            this.contentLayout.setOnLongClickListener(createLongClickListener(item));
            this.contentTextView.setTextColor(getTextColor(item.hasBlock));
            this.contentLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            bindSelfOrOther(item);
            this.listener.updateTime(this.timeView, item.timeSpan);
            setLevel(this.levelView, item.level, item.fansLevel);
        }
    }

    private void setBubbleBackground(boolean hasBlock) {
        if (hasBlock) {
            // Loading a bubble drawable can run out of memory. Each branch catches
            // OutOfMemoryError and falls back to a flat colour instead.
            try {
                this.contentLayout.setBackgroundResource(isSelf() ? R.drawable.bubble_message_slef_unable : R.drawable.bubble_message_other_unable);
                return;
            } catch (OutOfMemoryError e) {
                this.contentLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.discuss_color_e6e6e6));
                return;
            }
        }
        if (isSelf()) {

            try {
                this.contentLayout.setBackgroundResource(R.drawable.bubble_message_slef_selector);
            } catch (OutOfMemoryError e2) {
                this.contentLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.discuss_color_f54e58));
            }
        } else  {
            try {
                this.contentLayout.setBackgroundResource(R.drawable.bubble_message_other_selector );
            } catch (OutOfMemoryError e3) {
                this.contentLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.discuss_color_e6e6e6));

            }
        }

    }

    private View.OnLongClickListener createLongClickListener(RedPacketInfo item) {
        if (item == null || item.hasBlock) {
            return null;
        }
        return new NormalLongClickListener(this, item);
    }

    private int getTextColor(boolean hasBlock) {
        if (hasBlock) {
            return this.activity.getResources().getColor(R.color.text_nine_color);
        }
        return this.activity.getResources().getColor(isSelf() ? R.color.white : R.color.discuss_color_2a2a2e);
    }

    private void bindSelfOrOther(RedPacketInfo item) {
        if (isSelf()) {
            setProgressVisibility(item.count, item.hasExtra);
            // The expression hasExtra ^ true equals !hasExtra. Count 0 without extra shows the
            // send-fail view and sets resend listeners. Count 0 with extra shows the progress bar
            // instead. Any non-zero count hides the send-fail view.
            if (item.count == 0 && (item.hasExtra ^ true)) {
                setResendListeners(item);
                return;
            } else {
                this.sendFailView.setVisibility(View.INVISIBLE);
                return;
            }
        }
        this.nameView.setText(item.userName);
        // FansPrivilege decides from powerType whether the admin badge shows.
        if (FansPrivilege.isBasicPowerType(item.powerType)) {
            this.adminIconView.setVisibility(View.VISIBLE);
        } else {
            this.adminIconView.setVisibility(View.GONE);
        }
    }

    /**
     * The progress bar shows only for count 0 with hasExtra set; for example, count 2 hides it
     * whatever hasExtra is.
     */
    private void setProgressVisibility(int count, boolean hasExtra) {
        if (count == 0 && hasExtra) {
            this.sendingProgress.setVisibility(View.VISIBLE);
        } else {
            this.sendingProgress.setVisibility(View.INVISIBLE);
        }
    }

    private void setResendListeners(RedPacketInfo item) {
        this.sendFailView.setVisibility(View.VISIBLE);
        this.sendFailView.setOnClickListener(new ResendClickListener(this, item));
        this.contentTextView.setOnClickListener(new NormalContentClickListener(this, item));
    }

    final void onResend(RedPacketInfo item) {
        // Re-checks the item's current fields, so a click sends only while count is 0 and hasExtra
        // is false. Both ResendClickListener and NormalContentClickListener land here.
        if (item.count == 0 && !item.hasExtra) {
            this.activity.sendMessage(item);
        }
    }

    private boolean isSelf() {
        return this.viewType == 0;
    }
}
