/*
 * Keeps the on/off state in toggleOn and the knob's drawn place in position, which trails the
 * state while an animation runs. Every change goes through setToggle, which sets toggleOn at once
 * and then moves position. toggleOn and toggleOff call it before notifyToggle, so listeners read
 * the new state. onDraw takes the track color, the white inner fill and the knob's center from
 * position alone.
 */
package com.jaltelio.QDReader.framework.widget.toggbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob. A tap, toggle, toggleOn and
 * toggleOff change the state and tell the listener; setToggleOn and setToggleOff only change
 * it. The knob slides to its new place in ANIMATION_MS.
 */
public class ToggleButton extends View {

    private static final long ANIMATION_MS = 200;
    /**
     * Track color at position 1; at position 0 the track shows OFF_BORDER_COLOR, and between the
     * two onDraw blends them.
     */
    private static final int ON_COLOR = Color.parseColor("#d23e3b");
    private static final int OFF_BORDER_COLOR = Color.parseColor("#dadbda");
    private static final int OFF_COLOR = Color.WHITE;
    private static final int SPOT_COLOR = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn;
    /** Where the knob is: 0 at the off end, 1 at the on end. */
    private float position;
    private ValueAnimator animator;
    private OnToggleChanged onToggleChanged;
    private OnToggleChangedListener onToggleChangedListener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A tap goes through toggle, so it flips the state and notifies.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        onToggleChanged = listener;
    }

    /**
     * Both listener kinds can be set at once and notifyToggle calls each of them; passing null
     * clears that kind.
     */
    public void setOnToggleChanged(OnToggleChangedListener listener) {
        onToggleChangedListener = listener;
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    public void toggle() {
        if (toggleOn) {
            toggleOff();
        } else {
            toggleOn();
        }
    }

    /**
     * Notifies even if the button was already on, because setToggle does not compare with the old
     * state.
     */
    public void toggleOn() {
        setToggleOn();
        notifyToggle();
    }

    public void toggleOff() {
        setToggleOff();
        notifyToggle();
    }

    public void setToggleOn() {
        setToggle(true);
    }

    public void setToggleOff() {
        setToggle(false);
    }

    private void notifyToggle() {
        if (onToggleChanged != null) {
            onToggleChanged.onToggle(toggleOn);
        }
        if (onToggleChangedListener != null) {
            onToggleChangedListener.onToggleChanged(toggleOn);
        }
    }

    private void setToggle(boolean on) {
        toggleOn = on;
        // Cancelling keeps the old animator from writing position. The new one starts from
        // wherever the knob stopped, so a reversal mid-slide goes back from that point.
        if (animator != null) {
            animator.cancel();
        }
        float target = on ? 1f : 0f;
        // A view not yet laid out has width 0, so the knob jumps to its end without animating.
        if (getWidth() == 0) {
            position = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Mixes each ARGB channel linearly and truncates: a channel going from 200 to 100 at t = 0.25
     * gives 200 - 100 * 0.25 = 175.
     */
    private static int blend(int from, int to, float t) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t);
        return Color.argb(a, r, g, b);
    }

    /**
     * The track fills the view's height; the knob is a circle inset by a tenth of the height.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The track is at most twice as wide as it is tall; for a 100 by 40 inner area, h = 40, w
        // = 80, radius = 20 and border = 4, and the track stays at the left padding.
        float h = Math.min(height, width / 2f);
        float left = getPaddingLeft();
        float top = getPaddingTop() + (height - h) / 2f;
        float w = Math.min(width, h * 2f);
        float radius = h / 2f;
        rect.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(OFF_BORDER_COLOR, ON_COLOR, position));
        canvas.drawRoundRect(rect, radius, radius, paint);
        float border = h / 10f;
        // The white fill is inset by border * inner, and its left edge moves right by w/2 *
        // position: at 0.5 it spans left+22 to left+78, and at 1 it is skipped.
        float inner = (1f - position);
        if (inner > 0) {
            rect.set(left + border * inner + w / 2f * position, top + border * inner,
                    left + w - border * inner, top + h - border * inner);
            paint.setColor(OFF_COLOR);
            float r = rect.height() / 2f;
            canvas.drawRoundRect(rect, r, r, paint);
        }
        float knob = radius - border;
        // The center runs from left+radius to left+w-radius, which is 20 to 60 in the example; the
        // knob's radius stays radius - border, which is 16.
        float cx = left + radius + (w - 2f * radius) * position;
        paint.setColor(SPOT_COLOR);
        canvas.drawCircle(cx, top + radius, knob, paint);
    }
}
