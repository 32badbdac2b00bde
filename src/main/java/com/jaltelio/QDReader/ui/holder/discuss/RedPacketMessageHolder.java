/*
 * Binds a red-packet message into a discussion row, laid out either as the user's own (viewType 0,
 * with a share view) or as someone else's (with a name and an admin badge). bind fills the user
 * details, avatar and title. It then picks the type label and icon from hongBaoType, picks the
 * bubble variant from the status text, and attaches click and long-click listeners that load the
 * packet or open the dialog. The time and the level badge come last, through the base class.
 */
package com.jaltelio.QDReader.ui.holder.discuss;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.FansPrivilege;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;

public class RedPacketMessageHolder extends BaseDiscussMessageHolder {
    private ImageView headImage;
    private TextView typeView;
    private TextView statusView;
    private TextView contentView;
    private TextView nameView;
    private TextView adminIconView;
    private RelativeLayout typeLayout;
    private TextView shareView;
    private RelativeLayout bubbleLayout;

    public RedPacketMessageHolder(Context context, View view, int viewType, TimeBinder onBindListener) {
        super(context, view, onBindListener);
        // Set before initViews so that isSelf picks the right layout's views.
        this.viewType = viewType;
        this.contentView = (TextView) view.findViewById(R.id.message_item_text);
        this.headImage = (ImageView) view.findViewById(R.id.message_item_hb_type_img_normal);
        this.typeView = (TextView) view.findViewById(R.id.message_item_hb_type);
        this.statusView = (TextView) view.findViewById(R.id.message_item_hb_status);
        this.bubbleLayout = (RelativeLayout) view.findViewById(R.id.message_item_text_re);
        this.typeLayout = (RelativeLayout) view.findViewById(R.id.layout_type);
        initViews();
    }

    private void initViews() {
        // Only the chosen layout's views are looked up; the rest stay null, and bindUserInfo
        // guards them with isSelf.
        if (isSelf()) {
            this.shareView = (TextView) this.itemView.findViewById(R.id.share);
            return;
        }
        this.nameView = (TextView) this.itemView.findViewById(R.id.message_item_name);
        this.adminIconView = (TextView) this.itemView.findViewById(R.id.message_admin_icon);
        this.adminIconView.setBackgroundDrawable(new RoundBgDrawable(this.activity.getResources().getColor(R.color.color_d23e3b), DensityUtil.dp2px(1.0f), DensityUtil.dp2px(8.0f)));
    }

    public void bind(RedPacketInfo item) {
        if (item != null) {
            // User info is bound first: own rows get the share view wired, other rows get the name
            // and badge.
            bindUserInfo(item);
            String headUrl;
            // Own rows take the avatar from QDUserManager. An empty URL leaves the previous image
            // in place.
            if (isSelf()) {
                headUrl = QDUserManager.getInstance().getHeadImageUrl();
            } else {
                headUrl = item.headImg;
            }
            if (!StringUtil.isEmpty(headUrl)) {
                GlideLoaderUtil.loadImage(this.headView, headUrl, R.drawable.user_default, R.drawable.user_default);
            }
            this.contentView.setText(item.hongBaoTitle);
            setRedPocketType(item);
            setBubble(item);
            setClickListeners(item);
            // The listener here is the TimeBinder from the constructor, given the item's timeSpan.
            this.listener.updateTime(this.timeView, item.timeSpan);
            setLevel(this.levelView, item.level, item.fansLevel);
        }
    }

    private void setRedPocketType(RedPacketInfo item) {
        // Types other than 0, 1 and 2 leave the type text and icon as an earlier bind set them. In
        // each handled case, a non-empty status text selects the _disable icon.
        if (item.hongBaoType == 0) {
            this.typeView.setText(R.string.putonghongbao);
            this.headImage.setImageResource(TextUtils.isEmpty(item.getStatusText()) ? R.drawable.icon_message_normalredpocket : R.drawable.icon_message_normalredpocket_disable);
        } else if (item.hongBaoType == 1) {
            this.typeView.setText(R.string.yuepiaohongbao);
            this.headImage.setImageResource(TextUtils.isEmpty(item.getStatusText()) ? R.drawable.icon_message_mouthticketredpocket : R.drawable.icon_message_mouthticketredpocket_disable);
        } else if (item.hongBaoType == 2) {
            this.typeView.setText(R.string.tuijianpiaohongbao);
            this.headImage.setImageResource(TextUtils.isEmpty(item.getStatusText()) ? R.drawable.icon_message_recommendticketredpocket : R.drawable.icon_message_recommendticketredpocket_disable);
        }
    }

    private void setBubble(RedPacketInfo item) {
        // A non-empty status text shows the status view, uses the disable bubble and sets
        // discuss_color_999999 text. Otherwise the status view turns INVISIBLE, which keeps its
        // space, and the title text is white.
        if (!TextUtils.isEmpty(item.getStatusText())) {
            this.statusView.setVisibility(View.VISIBLE);
            this.statusView.setText(item.getStatusText());
            // Drawables can run out of memory. On OutOfMemoryError, both layouts fall back to flat
            // colours, the error is logged, and the text colour below is still applied.
            try {
                Drawable bubble;
                Resources resources = this.activity.getResources();
                if (isSelf()) {
                    bubble = resources.getDrawable(R.drawable.bubble_redpocket01_disable_self);
                } else {
                    bubble = resources.getDrawable(R.drawable.bubble_redpocket01_disable_other);
                }
                this.bubbleLayout.setBackgroundDrawable(bubble);
                // The bottom type strip uses the same selector in both branches; only the bubble
                // drawable differs.
                this.typeLayout.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.discuss_hb_bottom_selector));
            } catch (OutOfMemoryError e) {
                this.bubbleLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.discuss_color_e6e6e6));
                this.typeLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
                Logger.exception(e);
            }
            this.contentView.setTextColor(this.activity.getResources().getColor(R.color.discuss_color_999999));
            return;
        }
        this.statusView.setVisibility(View.INVISIBLE);
        try {
            Drawable bubble;
            Resources resources = this.activity.getResources();
            if (isSelf()) {
                bubble = resources.getDrawable(R.drawable.bubble_redpocket01_self);
            } else {
                bubble = resources.getDrawable(R.drawable.bubble_redpocket01_other);
            }
            this.bubbleLayout.setBackgroundDrawable(bubble);
            this.typeLayout.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.discuss_hb_bottom_selector));
        } catch (OutOfMemoryError e2) {
            this.bubbleLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.discuss_color_ffaf30));
            this.typeLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
            Logger.exception(e2);
        }
        this.contentView.setTextColor(this.activity.getResources().getColor(R.color.white));
    }

    private void setClickListeners(RedPacketInfo item) {
        // New listeners are set on each bind. A tap loads the packet by hongBaoId; a long press
        // reports exposure and opens the dialog.
        this.contentLayout.setOnClickListener(new RedPacketClickListener(this, item));
        this.contentLayout.setOnLongClickListener(new RedPacketLongClickListener(this, item));
    }

    private void bindUserInfo(RedPacketInfo item) {
        if (isSelf()) {
            // Only own rows have a share view; tapping it reports exposure and opens the item's
            // actionUrl.
            this.shareView.setOnClickListener(new RedPacketDetailListener(this, item));
            return;
        }
        this.nameView.setText(item.userName);
        // Admin badge visibility follows FansPrivilege's check of powerType.
        if (FansPrivilege.isBasicPowerType(item.powerType)) {
            this.adminIconView.setVisibility(View.VISIBLE);
        } else {
            this.adminIconView.setVisibility(View.GONE);
        }
    }

    private boolean isSelf() {
        return this.viewType == 0;
    }
}
