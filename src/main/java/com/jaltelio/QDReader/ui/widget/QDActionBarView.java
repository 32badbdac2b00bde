package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

/**
 * Title bar with a back button, a centred title and an optional right text and right image.
 * The right views stay hidden until they are given content.
 */
public class QDActionBarView extends LinearLayout {
    private ImageView backButton;
    private TextView titleView;
    private TextView rightText;
    private ImageView rightImage;

    public QDActionBarView(Context context) {
        super(context);
        init(context);
    }

    public QDActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qd_action_bar_view, this, true);
        backButton = (ImageView) findViewById(R.id.ivBack);
        titleView = (TextView) findViewById(R.id.tvTitle);
        rightText = (TextView) findViewById(R.id.tvRightText);
        rightImage = (ImageView) findViewById(R.id.ivRightImage);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setBackButtonOnClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setRightIvButtonOnClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    /**
     * An empty text hides the right text.
     */
    public void setRightTextviewStr(String text) {
        rightText.setText(text);
        rightText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * A resource id of 0 (or one that cannot be loaded) hides the right image.
     */
    public void setRightImageviewDrawable(int resId) {
        Drawable drawable = null;
        if (resId != 0) {
            try {
                drawable = getResources().getDrawable(resId);
            } catch (Exception e) {
                drawable = null;
            }
        }
        rightImage.setImageDrawable(drawable);
        rightImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    /**
     * One listener for both right views; it tells them apart by view id.
     */
    public void setChildOnClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
        rightImage.setOnClickListener(listener);
    }
}
