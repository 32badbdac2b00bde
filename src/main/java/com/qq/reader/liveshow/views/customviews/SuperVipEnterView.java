/*
 * Fills the super-VIP entrance banner from a message's sender profile. It shows the VIP level text
 * and a welcome sentence with the nickname coloured. Clicking the sentence opens that sender's
 * info dialog. The bound message is kept, so getData can hand it back after the banner animation
 * ends.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.utils.UserCardHelper;

public class SuperVipEnterView extends LinearLayout {

    private TextView mLevel;

    private TextView mContent;

    private Context mContext;

    private CommonMessageEntity showData;

    public SuperVipEnterView(Context context) {
        super(context);
        initUI(context);
    }

    public SuperVipEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.super_enter_layout, this);
        mLevel = (TextView) findViewById(R.id.vip_level);
        mContent = (TextView) findViewById(R.id.content_text);
    }

    /**
     * Every call replaces the click listener, so a click always opens the sender of the latest
     * message.
     */
    public void setData(final CommonMessageEntity data) {
        showData = data;
        mLevel.setText(mContext.getResources().getString(R.string.vip_text, data
                .obtainSenderProfile().getVipLevel()));
        // The nickname is used both inside the sentence and for the span length, so it must not be
        // null.
        String bussinessText = data.obtainSenderProfile().getNickName();
        SpannableString string = new SpannableString(mContext.getResources().getString(R.string
                .welcome_vip) + " " + bussinessText + " " + mContext.getResources().getString(R
                .string.enter_room));
        // The span starts at the fixed index 3, so it covers exactly the nickname only when the
        // welcome_vip text is two characters long, followed by the space. For example, the
        // nickname "Ann" gives the span [3, 6). EXCLUSIVE_INCLUSIVE makes text inserted at the
        // span's end take the colour too.
        string.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color
                .text_color_c401)), 3, 3 + bussinessText.length(), Spannable
                .SPAN_EXCLUSIVE_INCLUSIVE);
        mContent.setText(string);
        mContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context is cast to Activity, so this view must be inflated with an
                // Activity context.
                UserCardHelper.showInfoDialog(((Activity) (v.getContext())),
                        data.obtainSenderProfile().getAuthorId(), data.obtainSenderProfile().getId
                                (), data.obtainSenderProfile().getNickName(), data
                                .obtainSenderProfile().getAvatar(), null, false);
            }
        });
    }

    public CommonMessageEntity getData() {
        return showData;
    }
}
