/*
 * Shows a one-off entrance banner for a super-VIP viewer by sliding the single inflated
 * SuperVipEnterView across this layout. onSuperVipEnter binds the message, makes the child visible
 * and runs the animation. The child slides in from the right edge, holds near the left, then
 * slides out to the left. When the slide-out ends, the child is hidden and the position callback
 * gets the shown message back. setPositionCallback must be called before any banner finishes,
 * because the end handler calls the callback without a null check.
 */
package com.qq.reader.liveshow.views.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.ICtrlPositionCallback;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.utils.UIUtils;

public class SuperVipEnterLayout extends RelativeLayout {

    /**
     * Used as the duration of both the slide-in and the slide-out.
     */
    private final int ENTER_SPEED = 500;

    /**
     * Used as the start delay of the slide-out, so it is how long the banner stays still on
     * screen.
     */
    private final int EXIT_SPEED = 1000;

    SuperVipEnterView mItemView;

    ICtrlPositionCallback mCallback;

    private Context mContext;

    public SuperVipEnterLayout(Context context) {
        super(context);
        initView(context);
    }

    public SuperVipEnterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SuperVipEnterLayout(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ly_vipenter, this);
        mItemView = (SuperVipEnterView) findViewById(R.id.vip_enter);
    }

    /**
     * Each call rebinds and restarts the animation on the same child view.
     */
    public void onSuperVipEnter(CommonMessageEntity data) {
        mItemView.setData(data);
        mItemView.setVisibility(VISIBLE);
        startEnterAni();
    }

    public void startEnterAni() {
        // The start offset is the layout width minus its left padding, so the child begins fully
        // off the right side. For example, width 1080 and padding 0 gives a start of 1080 and an
        // exit at -1080. Before the layout is measured the width is 0.
        final int itemWidth = getRight() - getLeft() - getPaddingLeft();
        ObjectAnimator enterAni = ObjectAnimator.ofFloat(mItemView, "translationX", itemWidth, UIUtils.dip2px(
                12, mContext));
        enterAni.setInterpolator(new LinearInterpolator());
        enterAni.setDuration(ENTER_SPEED);
        ObjectAnimator exitAni = ObjectAnimator.ofFloat(mItemView, "translationX", UIUtils.dip2px(
                12, mContext), -itemWidth);
        exitAni.setInterpolator(new LinearInterpolator());
        exitAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mItemView.setVisibility(GONE);
                mCallback.onHasPositionFree(mItemView.getData());
            }
        });
        exitAni.setDuration(ENTER_SPEED);
        // The delay counts only after the slide-in ends, so the full run is about 500 + 1000 + 500
        // ms.
        exitAni.setStartDelay(EXIT_SPEED);
        AnimatorSet set = new AnimatorSet();
        // before() makes the slide-out wait for the slide-in to finish.
        set.play(enterAni).before(exitAni);
        set.start();
    }

    public void setPositionCallback(ICtrlPositionCallback callback) {
        mCallback = callback;

    }
}
