/*
 * Check box built from two inflated images, one for checked and one for unchecked, with the
 * boolean checked field holding the state and the images' visibility following it. A finger lifted
 * on the enabled view toggles through the animated path, which swaps the images, plays a short
 * scale-up on the one now shown and then notifies the listener. setCheck changes state silently,
 * with no animation or callback, while setCheckAnimation takes the same path as a tap. Each change
 * is guarded by the current state, so asking for the state already held does nothing.
 */
package com.jaltelio.QDReader.framework.widget.checkbox;

import android.content.Context;
import android.os.Handler;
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
 * 自定义checkBox
 * 默认是未选中状态的，当点击的时候如果未选中则选中等操作
 */
public class QDCheckBox extends RelativeLayout {
    private View rootView;
    private ImageView checkImage;
    private ImageView unCheckImage;
    /**
     * Starts false, so setCheck(false) on a new box leaves the images as the layout inflated them.
     */
    private boolean checked = false;
    /**
     * Created lazily on the first animation; new Handler() binds to the calling thread's looper,
     * so that first call must come from a thread that has one, normally the UI thread.
     */
    private Handler handler;
    private OnCheckedChangeListener listener;
    private Context context;
    private LayoutInflater inflater;

    public QDCheckBox(Context context) {
        super(context);
        this.context = context;
        initView();
        addView(rootView);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public QDCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        addView(rootView);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Inflated without a parent, so the root's own layout_* attributes are not applied; the
     * constructors add rootView only after this has run.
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
     * Consuming ACTION_DOWN is what makes the later ACTION_UP reach this view, and that UP is what
     * toggles. A disabled box returns false for everything and never toggles.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (isEnabled()) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                toggle();
                result = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                result = true;
                break;
            }
        }
        return result;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        listener = l;
    }

    private void toggle() {
        if (checked) {
            animateToUnchecked();
        } else {
            animateToChecked();
        }

    }

    /**
     * Silent update: no animation and no listener call, useful for showing a stored state without
     * firing the callback.
     */
    public void setCheck(boolean value) {
        if (value) {
            showChecked();
        } else {
            showUnchecked();
        }
    }

    /**
     * Same path as a tap, so the listener fires, but only if the value differs from the current
     * state.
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

    /**
     * The field and the images are updated before the callback, so a listener that calls isChecked
     * sees the new value.
     */
    private void animateToChecked() {
        if (!checked) {
            checked = true;
            checkImage.setVisibility(View.VISIBLE);
            unCheckImage.setVisibility(View.GONE);
            animateScale(checkImage);
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    private void animateToUnchecked() {
        if (checked) {
            checked = false;
            checkImage.setVisibility(View.GONE);
            unCheckImage.setVisibility(View.VISIBLE);
            animateScale(unCheckImage);
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }

    }

    /**
     * Alias of isChecked.
     */
    public boolean isCheck() {
        return isChecked();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Scales from 0.8 to 1.1 about the center over 150 ms, posted so it starts after the current
     * event has been handled. No fill-after is set, so the image returns to normal size when the
     * animation ends.
     */
    private void animateScale(ImageView img) {
        if (handler == null) {
            handler = new Handler();
        }
        Animation animation = new ScaleAnimation(0.8f, 1.1f, 0.8f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        handler.post(new Runnable() {
            @Override
            public void run() {
                img.startAnimation(animation);
            }
        });
    }
}
