/*
 * Two-image check box for list rows, with no listener: callers read isChecked after a tap instead
 * of being notified. A lifted finger toggles the checked field with a scale animation, setCheck
 * changes it without animation, and setCheckAnimation animates the change. The images' visibility
 * always follows the field, and a request for the current state changes nothing.
 */
package com.jaltelio.QDReader.framework.widget.checkbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.LayoutIds;
import com.jaltelio.QDReader.framework.widget.ViewIds;

/**
 * 自定义checkBox,专门用于listView中的check操作
 * 默认是未选中状态的，当点击的时候如果未选中则选中等操作
 */
public class QDListViewCheckBox extends RelativeLayout {

    private View rootView;
    private ImageView checkImage;
    private ImageView unCheckImage;
    /**
     * Starts false; list code restoring a row should call setCheck so the images match the row's
     * data.
     */
    private boolean checked = false;
    /**
     * Bound to the main looper, so an animation can be triggered from any thread and still runs on
     * the UI thread.
     */
    private Handler handler;
    private Context context;
    private LayoutInflater inflater;

    public QDListViewCheckBox(Context context) {
        super(context);
        this.context = context;
        initView();
        addView(rootView);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public QDListViewCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        addView(rootView);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The root is inflated without a parent and has to be ready before the constructors add it.
     */
    private void initView() {
        if(context != null && inflater == null){
            inflater = LayoutInflater.from(context);
        }
        rootView = inflater.inflate(LayoutIds.qd_checkbox_layout, null);
        checkImage = (ImageView) rootView.findViewById(ViewIds.checkImg);
        unCheckImage = (ImageView) rootView.findViewById(ViewIds.unCheckImg);
    }

    /**
     * The result comes from the default View handling, which consumes the gesture only when this
     * view is clickable; if ACTION_DOWN is not consumed, the ACTION_UP that toggles is never
     * delivered here. Unlike the other boxes, enabled state is not checked.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
            toggle();
            break;
        case MotionEvent.ACTION_CANCEL:
            break;
        }

        return super.onTouchEvent(event);
    }

    private void toggle() {
        if (checked) {
            animateToUnchecked();
        } else {
            animateToChecked();
        }

    }

    /**
     * No animation; used to set a row's state without a visual effect.
     */
    public void setCheck(boolean value) {
        if (value) {
            showChecked();
        } else {
            showUnchecked();
        }
    }

    /**
     * Animated change, skipped if the value already matches.
     */
    public void setCheckAnimation(boolean value) {
        if (value) {
            animateToChecked();
        } else {
            animateToUnchecked();
        }
    }

    private void showChecked() {
        if (!checked) {
            checked = true;
            checkImage.setVisibility(View.VISIBLE);
            unCheckImage.setVisibility(View.GONE);
        }
    }

    private void showUnchecked() {
        if (checked) {
            checked = false;
            checkImage.setVisibility(View.GONE);
            unCheckImage.setVisibility(View.VISIBLE);
        }
    }

    private void animateToChecked() {
        if (!checked) {
            checked = true;
            checkImage.setVisibility(View.VISIBLE);
            unCheckImage.setVisibility(View.GONE);
            animateScale(checkImage);
        }
    }

    private void animateToUnchecked() {
        if (checked) {
            checked = false;
            checkImage.setVisibility(View.GONE);
            unCheckImage.setVisibility(View.VISIBLE);
            animateScale(unCheckImage);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Scales from 0.6 to 1.1 around the center over 200 ms, a larger, slower pop than the other
     * boxes, and is posted to the main-thread handler.
     */
    private void animateScale(ImageView img) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        Animation animation = new ScaleAnimation(0.6f , 1.1f , 0.6f , 1.1f , Animation.RELATIVE_TO_SELF , 0.5f , Animation.RELATIVE_TO_SELF , 0.5f);
        animation.setDuration(200);
        handler.post(new Runnable() {
            @Override
            public void run() {
                img.startAnimation(animation);
            }
        });
    }
}
