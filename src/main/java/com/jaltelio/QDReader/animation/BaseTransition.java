package com.jaltelio.QDReader.animation;

import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.internal.util.Predicate;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseTransition {
    TransitionCallback listener;
    private Activity activity;
    private View contentView;
    private Drawable background;
    private long duration = 300;
    private long delay = 0;
    private TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public BaseTransition(Activity context) {
        this.activity = context;
        // The content is child 0 of the decor view, so the layout must already be set when this
        // runs.
        final ViewGroup parent = (ViewGroup) getActivity().getWindow().getDecorView();
        // The grey drawable replaces the window background and starts fully transparent, at alpha
        // 0 of 255.
        background = new ColorDrawable((int)0xffeeeeee);
        background.setAlpha(0);
        contentView = parent.getChildAt(0);

        activity.getWindow().setBackgroundDrawable(background);
        // Never runs; only references Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public abstract void hide();

    /**
     * Is called when the show animation has finished.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onShow() {
        contentView.setAlpha(1f);
        background.setAlpha(0);
    }

    /**
     * Is called when the hide animation has finished
     *
     * Hide animation will finish the activity!
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onHide() {
        contentView.setAlpha(0);
        background.setAlpha(0);
        // overridePendingTransition(0, 0) right after finish turns off the system exit animation,
        // because the transition has already played.
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    public Activity getActivity() {
        return activity;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Set the display start delay of the animation
     *
     * @param delay delay in milliseconds
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }

    /**
     * Sets the interpolator to use for the underlaying animations
     *
     * @param interpolator interpolator to use
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Set the display duration of the animation.
     *
     * @param duration duration in milliseconds.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The callback is read each time an animation event fires, and null means no callbacks. Set it
     * before starting so the start event is seen.
     */
    public void setListener(TransitionCallback listener) {
        this.listener = listener;
    }
}
