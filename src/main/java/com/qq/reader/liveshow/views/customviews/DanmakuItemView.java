/*
 * Row view that shows a message's sender avatar, nickname and content, and can be reused by
 * whatever scrolls it. It picks a random move speed once, reports whether it is idle, and opens
 * the sender's card on click. show and hide change the idle flag only when visibility actually
 * changes.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.utils.UIUtils;

public class DanmakuItemView extends LinearLayout {

    /**
     * Captured in setData from getMeasuredWidth, so it reflects the last measure, not the newly
     * set text.
     */
    public int textMeasuredWidth;
    public int verticalPos;
    private Context mContext;
    private ImageView mAvatar;
    private TextView mUserName;
    private TextView mContent;
    /**
     * Chosen once per view between minSpeed and maxSpeed. For example, Math.random() = 0.5 gives
     * 7000 + 5000 × 0.5 = 9500.
     */
    public int moveSpeed;
    private int maxSpeed = 12000;
    private int minSpeed = 7000;
    /**
     * True for a new view and after hide, false after show.
     */
    private boolean isIdle = true;

    private CommonMessageEntity showData;

    public DanmakuItemView(Context context) {
        super(context);
        initUI(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public DanmakuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initUI(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.danmaku_item_layout, this);
        mAvatar = (ImageView) findViewById(R.id.avatar_icon);
        mUserName = (TextView) findViewById(R.id.user_name);
        mContent = (TextView) findViewById(R.id.content_text);
        moveSpeed = (int) (minSpeed + (maxSpeed - minSpeed) * Math.random());
    }

    public void setData(CommonMessageEntity data) {
        // Null input keeps the previous data and click listener.
        if (data == null) {
            return;
        }
        showData = data;

        // The last argument is true when the sender has a positive author id.
        UIUtils.showHeadIcon(mContext, mAvatar, data.obtainSenderProfile().getAvatar(), data.obtainSenderProfile().getAuthorId() > 0);
        mUserName.setText(data.obtainSenderProfile().getNickName() + ": ");
        mContent.setText(data.getContent());
        textMeasuredWidth = getMeasuredWidth();
        // Each call attaches a new listener, replacing the previous one.
        setOnClickListener(new DanmakuClickListener(DanmakuItemView.this, data));
    }

    public CommonMessageEntity getData() {
        return showData;
    }

    public boolean isIdle() {
        return isIdle;
    }

    /**
     * Runs from GONE as well as INVISIBLE.
     */
    public void show() {
        if (getVisibility() != View.VISIBLE) {
			isIdle = false;
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the view's space in the layout.
     */
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
			isIdle = true;
            setVisibility(View.INVISIBLE);
        }
    }
}
