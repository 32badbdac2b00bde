package com.jaltelio.QDReader.framework.widget.progressbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Button;

import com.jaltelio.QDReader.framework.widget.loadbutton.AnimationEndListener;

/**
 * A button that shrinks into a circle with a spinning arc while loading, and grows back into
 * the button when reset or told of success. progress is 0 when idle and -1 while loading; the
 * text is hidden and clicks are off while loading. The button's color is that of its background
 * when it is a plain color, else the default.
 */
public class CircularProgressButton extends Button {

    private static final int MORPH_MS = 300;
    private static final int DEFAULT_COLOR = Color.parseColor("#d23e3b");

    private final StrokeDrawableHolder background;
    private ArcProgressDrawable arcDrawable;
    private CharSequence idleText;
    private int color = DEFAULT_COLOR;
    private int progress;
    private boolean morphing;
    private float arcAngle;
    private long arcStart;

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Drawable current = getBackground();
        if (current instanceof android.graphics.drawable.ColorDrawable) {
            color = ((android.graphics.drawable.ColorDrawable) current).getColor();
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        background = new StrokeDrawableHolder(drawable);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * -1 starts loading; any other value returns to the idle button.
     */
    public void setProgress(int progress) {
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;
        if (progress == -1) {
            morphToLoading();
        } else {
            morphToIdle(null);
        }
    }

    public void startLoading() {
        setProgress(-1);
    }

    public void showLoading() {
        setProgress(-1);
    }

    public void showProgress() {
        setProgress(-1);
    }

    public void reset() {
        setProgress(0);
    }

    /**
     * Grows back into the button, then calls the listener (when not null).
     */
    public void setButtonSuccess(final AnimationEndListener listener) {
        progress = 0;
        morphToIdle(listener);
    }

    private void morphToLoading() {
        if (getWidth() == 0) {
            return;
        }
        idleText = getText();
        setText(null);
        setClickable(false);
        setBackground(background.getDrawable());
        BackgroundMorpher morpher = newMorpher(getWidth(), getHeight(), 4 * getResources().getDisplayMetrics().density,
                getHeight() / 2f);
        morpher.setCompleteListener(new MorphCompleteListener() {
            @Override
            public void onComplete() {
                morphing = false;
                arcStart = System.currentTimeMillis();
                invalidate();
            }
        });
        morphing = true;
        morpher.startMorph();
    }

    private void morphToIdle(final AnimationEndListener listener) {
        if (getWidth() == 0 || getBackground() != background.getDrawable()) {
            restoreIdle();
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }
        BackgroundMorpher morpher = newMorpher(getHeight(), getWidth(), getHeight() / 2f,
                4 * getResources().getDisplayMetrics().density);
        morpher.setCompleteListener(new MorphCompleteListener() {
            @Override
            public void onComplete() {
                morphing = false;
                restoreIdle();
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        morphing = true;
        morpher.startMorph();
    }

    private BackgroundMorpher newMorpher(int fromWidth, int toWidth, float fromRadius, float toRadius) {
        BackgroundMorpher morpher = new BackgroundMorpher(this, background);
        morpher.setDuration(MORPH_MS);
        morpher.setStartWidth(fromWidth);
        morpher.setEndWidth(toWidth);
        morpher.setStartColor(color);
        morpher.setEndColor(color);
        morpher.setStartStrokeColor(color);
        morpher.setEndStrokeColor(color);
        morpher.setStartCornerRadius(fromRadius);
        morpher.setEndCornerRadius(toRadius);
        return morpher;
    }

    private void restoreIdle() {
        if (idleText != null) {
            setText(idleText);
            idleText = null;
        }
        setClickable(true);
        background.getDrawable().setBounds(0, 0, getWidth(), getHeight());
        invalidate();
    }

    /**
     * While loading, an arc a quarter circle long turns once every 1.2 s inside the circle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress != -1 || morphing) {
            return;
        }
        int size = getHeight();
        int stroke = Math.max(2, size / 15);
        if (arcDrawable == null || arcDrawable.getDiameter() != size - 2 * stroke) {
            arcDrawable = new ArcProgressDrawable(size - 2 * stroke, stroke, Color.WHITE);
        }
        long elapsed = System.currentTimeMillis() - arcStart;
        arcAngle = (elapsed % 1200) * 360f / 1200f;
        int left = (getWidth() - arcDrawable.getDiameter()) / 2;
        int top = (getHeight() - arcDrawable.getDiameter()) / 2;
        arcDrawable.setBounds(left, top, left + arcDrawable.getDiameter(), top + arcDrawable.getDiameter());
        arcDrawable.setSweepAngle(90);
        canvas.save();
        canvas.rotate(arcAngle, getWidth() / 2f, getHeight() / 2f);
        arcDrawable.draw(canvas);
        canvas.restore();
        postInvalidateOnAnimation();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        ProgressButtonSavedState state = new ProgressButtonSavedState(super.onSaveInstanceState());
        state.progress = progress;
        state.enabled = isEnabled();
        state.animating = morphing;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof ProgressButtonSavedState) {
            ProgressButtonSavedState saved = (ProgressButtonSavedState) state;
            super.onRestoreInstanceState(saved.getSuperState());
            setEnabled(saved.enabled);
            progress = 0;
            if (saved.progress == -1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setProgress(-1);
                    }
                });
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
