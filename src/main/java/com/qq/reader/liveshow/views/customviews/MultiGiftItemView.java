/*
 * Shows one gift notice (the sender's avatar, name, gift text and icon) and plays it in a fixed
 * sequence. setData fills the views and records the gift count, and show slides the view in. The
 * end of that slide starts a Timer that steps a shared counter from 1 up to the gift count on the
 * UI thread. Once the counter passes the count and a 2000 ms pause has elapsed, the view slides up
 * and fades, and the exit translation's end listener hides it and hands its data to the
 * ICtrlPositionCallback. isIdle tells callers whether the view is free, and the Context is cast to
 * Activity, so it must be one.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.ICtrlPositionCallback;
import com.qq.reader.liveshow.model.im.message.impl.GiftMessageEntity;
import com.qq.reader.liveshow.utils.UIUtils;
import com.qq.reader.liveshow.utils.UserCardHelper;

import java.util.Timer;
import java.util.TimerTask;

public class MultiGiftItemView extends LinearLayout
{
    /**
     * EXIT_SPEED is used as the fade duration in ms and NUM_SPEED as the Timer period in ms.
     */
    private final int ENTER_SPEED = 500;
    private final int EXIT_SPEED = 500;
    private final int NUM_SPEED = 200;

    /**
     * True while the view is free; show clears it and hide sets it again.
     */
    private boolean isIdle = true;

    private ImageView mAvatar;
    private TextView mUserName;
    private TextView mContent;
    private ImageView mGift;
    MultiClickNumberWidget mNumWidget;
    Context mContext;

    Timer mTimer = null;
    /**
     * mGiftCount is the target taken from the message; mAniCount is the value last shown, stepped
     * by the timer and reset to 0 when the run ends so the next run starts at 1.
     */
    int mGiftCount = 0;
    int mAniCount = 0;

    private GiftMessageEntity mData;

    public MultiGiftItemView(Context context)
    {
        super(context);
        initUI(context);
    }

    public MultiGiftItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context)
    {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.multigift_item_layout, this);

        mAvatar = (ImageView) findViewById(R.id.avatar_icon);
        mUserName = (TextView) findViewById(R.id.user_name);
        mContent = (TextView) findViewById(R.id.content_text);
        mGift = (ImageView) findViewById(R.id.gift_img);
        mNumWidget = (MultiClickNumberWidget) findViewById(R.id.num_widget);
    }

    /**
     * A null argument changes nothing and the previous data stays; the counter's target comes from
     * the gift number stored here.
     */
    public void setData(final GiftMessageEntity data)
    {
        if (data != null)
        {
            mData = data;

            mUserName.setText(mData.obtainSenderProfile().getNickName());
            mContent.setText(mContext.getResources().getString(R.string.send_text, mData.getGiftName()));
            mGiftCount = mData.getGiftNum();

            UIUtils.showHeadIcon(mContext, mAvatar, mData.obtainSenderProfile().getAvatar(), mData.obtainSenderProfile().getAuthorId() > 0);
            UIUtils.showGiftIcon(mContext, mGift, mData.getGiftIcon());

            mAvatar.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The click uses the entity passed to this setData call and casts the clicked
                    // view's context to Activity for the dialog.
                    UserCardHelper.showInfoDialog(((Activity) v.getContext()), data.obtainSenderProfile().getAuthorId(), data.obtainSenderProfile().getId(), data.obtainSenderProfile().getNickName(),
                            data.obtainSenderProfile().getAvatar(), null, false);
                }
            });
        }
    }

    public GiftMessageEntity getData()
    {
        return mData;
    }

    public boolean isIdle()
    {
        return isIdle;
    }

    public void show(ICtrlPositionCallback iCtrlPositionCallback)
    {
        // Only a hidden view starts the sequence, so calling show again while it plays does not
        // restart it; the number widget stays hidden until the first tick.
        if (this.getVisibility() != VISIBLE)
        {
            isIdle = false;

            this.setVisibility(VISIBLE);
            mNumWidget.setVisibility(INVISIBLE);

            startEnterAni(iCtrlPositionCallback);
        }
    }

    public void hide()
    {
        if (this.getVisibility() == VISIBLE)
        {
            isIdle = true;
            this.setVisibility(INVISIBLE);
        }
    }

    public void startEnterAni(final ICtrlPositionCallback iCtrlPositionCallback)
    {
        // Minus the width less the left padding, e.g. 300 px wide with 20 px left padding gives
        // -280, passed as the first offset to UIUtils.generateTranslateAnim.
        int rightToLeft = -(this.getRight() - this.getLeft() - this.getPaddingLeft());
        Animation enterAni = UIUtils.generateTranslateAnim(ENTER_SPEED, rightToLeft, UIUtils.dip2px(12f, mContext), 0, 0, new LinearInterpolator());
        enterAni.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The counter starts only after the slide-in has finished.
                clearAnimation();
                startNumAni(iCtrlPositionCallback);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        startAnimation(enterAni);
    }

    public void startNumAni(final ICtrlPositionCallback iCtrlPositionCallback)
    {
        mTimer = new Timer();
        // First tick after 100 ms, then every NUM_SPEED ms; the work is posted to the UI thread
        // because a TimerTask runs on the Timer's own thread.
        mTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                ((Activity)mContext).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mAniCount ++;
                        // With a gift count of 3, ticks show 1, 2 and 3, and the fourth tick makes
                        // mAniCount 4, which ends the run; with a count of 0 the first tick ends
                        // it and no number is shown.
                        if (mAniCount > mGiftCount)
                        {
                            mAniCount = 0;

                            // Cancelling stops further ticks, and clearing the field lets the next
                            // startNumAni create a fresh Timer.
                            if (mTimer != null)
                            {
                                mTimer.cancel();
                                mTimer = null;
                            }

                            // Keeps the final number on screen for 2000 ms before the exit starts.
                            postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    startExitAni(iCtrlPositionCallback);
                                }
                            }, 2000);
                        }
                        else
                        {
                            if (mNumWidget.getVisibility() != VISIBLE)
                            {
                                mNumWidget.setVisibility(VISIBLE);
                            }

                            mNumWidget.setCount(mAniCount);
                        }
                    }
                });
            }
        }, 100, NUM_SPEED);
    }

    public void startExitAni(final ICtrlPositionCallback iCtrlPositionCallback)
    {
        int rightToLeft = 0;

        // The vertical offset is minus the height minus the top padding, e.g. 60 px tall with 8 px
        // padding gives -68, while the alpha animation in the same set fades the view over
        // EXIT_SPEED.
        Animation exitAni = UIUtils.generateTranslateAnim(EXIT_SPEED, rightToLeft, 0, 0, (this.getTop() - this.getBottom() - this.getPaddingTop()), new LinearInterpolator());
        AnimationSet aniSet = new AnimationSet(true);
        exitAni.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // hide marks the view idle before the callback runs, so a callback that checks
                // isIdle sees it as free.
                clearAnimation();
                hide();
                iCtrlPositionCallback.onHasPositionFree(getData());
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        aniSet.addAnimation(exitAni);

        AlphaAnimation alphaAni = new AlphaAnimation(1f, 0f);
        alphaAni.setDuration(EXIT_SPEED);
        aniSet.addAnimation(alphaAni);

        startAnimation(aniSet);
    }

}
