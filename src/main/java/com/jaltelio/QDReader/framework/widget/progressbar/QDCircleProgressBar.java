/*
 * Draws everything in onDraw from plain fields: a full ring, a progress arc over it, and a centred
 * text. The constructor sets defaults (grey ring, white arc and text, 10dp text, 2dp ring, max
 * 100) and lets attributes override them; max is not changed after that. Setters change a field
 * and call postInvalidate, which may be called from any thread.
 */
package com.jaltelio.QDReader.framework.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.jaltelio.QDReader.framework.widget.StyleableIds;

/**
 * A ring that fills clockwise from the top with progress out of max (100 unless the max
 * attribute says otherwise), with a text in the middle: the text set by setProgressText, or
 * else the percentage when textIsDisplayable is on. setProgress clears a text set before.
 */
public class QDCircleProgressBar extends View {

    /**
     * Shared by ring, arc and text; onDraw sets style, width and colour before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on each draw, so onDraw allocates no rectangle.
     */
    private final RectF oval = new RectF();
    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    /**
     * Denominator for both the arc sweep and the percentage.
     */
    private int max;
    private int progress;
    private boolean textIsDisplayable;
    /**
     * When null or empty, the percentage is shown instead, if textIsDisplayable is on.
     */
    private String progressText;

    public QDCircleProgressBar(Context context) {
        this(context, null);
    }

    public QDCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QDCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        roundColor = Color.LTGRAY;
        roundProgressColor = Color.WHITE;
        textColor = Color.WHITE;
        textSize = 10 * density;
        roundWidth = 2 * density;
        max = 100;
        textIsDisplayable = true;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RoundProgressBar, defStyleAttr, 0);
            roundColor = a.getColor(StyleableIds.RoundProgressBar_roundColor, roundColor);
            roundProgressColor = a.getColor(StyleableIds.RoundProgressBar_roundProgressColor, roundProgressColor);
            textColor = a.getColor(StyleableIds.RoundProgressBar_textColor, textColor);
            textSize = a.getDimension(StyleableIds.RoundProgressBar_textSize, textSize);
            roundWidth = a.getDimension(StyleableIds.RoundProgressBar_roundWidth, roundWidth);
            max = a.getInt(StyleableIds.RoundProgressBar_max, max);
            textIsDisplayable = a.getBoolean(StyleableIds.RoundProgressBar_textIsDisplayable, true);
            a.recycle();
        }
    }

    public void setCricleColor(int color) {
        roundColor = color;
        postInvalidate();
    }

    public void setCricleProgressColor(int color) {
        roundProgressColor = color;
        postInvalidate();
    }

    /**
     * Clamped to 0..max.
     */
    public synchronized void setProgress(int progress) {
        // With max 100, 150 becomes 100 and -5 becomes 0; clearing progressText lets the
        // percentage show again.
        this.progress = Math.max(0, Math.min(progress, max));
        this.progressText = null;
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public void setProgressText(String text) {
        progressText = text;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by half the stroke so the ring stays inside the view: 100x80px with a 6px stroke
        // gives min(50, 40) - 3 = 37.
        float radius = Math.min(cx, cy) - roundWidth / 2f;
        // Nothing is drawn before layout or when the stroke is as wide as the view.
        if (radius <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(roundProgressColor);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at -90 degrees (the top) and sweeps clockwise: progress 25 of 100 gives 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        String text = progressText;
        if (TextUtils.isEmpty(text) && textIsDisplayable) {
            // The cast truncates: progress 2 of max 3 shows 66%.
            text = (int) (100f * progress / max) + "%";
        }
        if (!TextUtils.isEmpty(text)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(text);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Centres the glyphs vertically: ascent is negative and descent positive, so half
            // their sum is how far the glyph middle sits from the baseline.
            canvas.drawText(text, cx - textWidth / 2f, cy - (fm.ascent + fm.descent) / 2f, paint);
        }
    }
}
