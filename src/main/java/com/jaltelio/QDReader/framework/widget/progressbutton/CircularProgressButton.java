package com.jaltelio.QDReader.framework.widget.progressbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Button;

import com.jaltelio.QDReader.framework.widget.loadbutton.AnimationEndListener;

/**
 * A button that can show it is working: while loading it shows the loading text it was given
 * with a spinning arc beside it and takes no clicks. reset and setButtonSuccess go
 * back to the idle text. progress is 0 when idle and -1 while loading.
 */
public class CircularProgressButton extends Button {

    private static final long TURN_MS = 1200;

    private ArcProgressDrawable arcDrawable;
    private CharSequence idleText;
    private int progress;
    private long arcStart;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * -1 starts loading (keeping the current text); any other value returns to idle.
     */
    public void setProgress(int progress) {
        if (progress == -1) {
            showLoading(getText());
        } else {
            reset();
        }
    }

    private void showLoading(CharSequence loadingText) {
        if (progress != -1) {
            idleText = getText();
        }
        progress = -1;
        setText(loadingText);
        setClickable(false);
        arcStart = System.currentTimeMillis();
        invalidate();
    }

    /**
     * Shows the string resource as the loading text.
     */
    public void showLoading(int textResId) {
        showLoading(getContext().getText(textResId));
    }

    public void reset() {
        if (progress == -1 && idleText != null) {
            setText(idleText);
        }
        idleText = null;
        progress = 0;
        setClickable(true);
        invalidate();
    }

    /**
     * Goes back to idle, then calls the listener (when not null).
     */
    public void setButtonSuccess(AnimationEndListener listener) {
        reset();
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    /**
     * While loading, an arc a quarter circle long turns once per TURN_MS left of the text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress != -1) {
            return;
        }
        int size = (int) (getTextSize() * 1.2f);
        int stroke = Math.max(2, size / 8);
        if (arcDrawable == null || arcDrawable.getDiameter() != size) {
            arcDrawable = new ArcProgressDrawable(size, stroke, getCurrentTextColor());
        }
        float textWidth = getPaint().measureText(getText().toString());
        int left = (int) ((getWidth() - textWidth) / 2f) - size - stroke * 2;
        int top = (getHeight() - size) / 2;
        arcDrawable.setBounds(Math.max(0, left), top, Math.max(0, left) + size, top + size);
        arcDrawable.setSweepAngle(90);
        float angle = ((System.currentTimeMillis() - arcStart) % TURN_MS) * 360f / TURN_MS;
        canvas.save();
        canvas.rotate(angle, arcDrawable.getBounds().exactCenterX(), arcDrawable.getBounds().exactCenterY());
        arcDrawable.draw(canvas);
        canvas.restore();
        postInvalidateOnAnimation();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        ProgressButtonSavedState state = new ProgressButtonSavedState(super.onSaveInstanceState());
        state.progress = progress;
        state.enabled = isEnabled();
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof ProgressButtonSavedState) {
            ProgressButtonSavedState saved = (ProgressButtonSavedState) state;
            super.onRestoreInstanceState(saved.getSuperState());
            setEnabled(saved.enabled);
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
