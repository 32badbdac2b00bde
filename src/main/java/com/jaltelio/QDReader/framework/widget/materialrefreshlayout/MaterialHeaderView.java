/*
 * Paints the pull-to-refresh header in onDraw rather than through child views: a
 * CircularProgressDrawable, plus an optional ad picture and hint lines. The layout drives it in
 * order: onBegin (arrow on, spin stopped), repeated onPull (trim, rotation and arrow follow the
 * pull), onRefreshing (spin) and onComplete (stop). onPull and onRefreshing leave pullPercent for
 * onDraw, which uses it to size the arc when scaling is on. The hint, ad and scaling setters store
 * a value and invalidate, so each change shows on the next draw.
 */
package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The header a MaterialRefreshLayout shows above its content while pulled and refreshing. With
 * useDefaultStyle (the default) it draws a material progress arc that grows with the pull and
 * spins while refreshing; a subclass with its own views turns it off. The default header can
 * also show an ad picture (filling its width, bottom-aligned, under everything else) and up to
 * two hint lines under the arc; with progress scaling on, the arc grows with the pull.
 */
public class MaterialHeaderView extends FrameLayout {

    protected boolean useDefaultStyle = true;
    private final CircularProgressDrawable progress;
    private final android.graphics.Paint hintPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    private String hint1 = "";
    private String hint2 = "";
    private android.graphics.Bitmap adBitmap;
    private boolean progressCanScale;
    /**
     * Last clamped pull fraction in 0..1; onDraw reads it only when progressCanScale is set.
     */
    private float pullPercent = 1f;

    public MaterialHeaderView(Context context) {
        this(context, null);
    }

    public MaterialHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout is marked as not drawing by default, so without this onDraw would never
        // run and nothing of the default style would appear.
        setWillNotDraw(false);
        progress = new CircularProgressDrawable(context);
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        // The spinning arc asks this view to redraw through the callback; verifyDrawable below
        // must accept it, or those requests are ignored and the spin freezes.
        progress.setCallback(this);
    }

    public void setProgressColors(int[] colors) {
        progress.setColorSchemeColors(colors);
    }

    public void setHintTextContent(String text) {
        hint1 = text == null ? "" : text;
        invalidate();
    }

    public void setHintTextContent2(String text) {
        hint2 = text == null ? "" : text;
        invalidate();
    }

    public void setHintTextColor(int color) {
        hintPaint.setColor(color);
        invalidate();
    }

    public void setHintTextSize(int px) {
        hintPaint.setTextSize(px);
        invalidate();
    }

    /**
     * Null removes the picture.
     */
    public void setAdBitmap(android.graphics.Bitmap bitmap) {
        adBitmap = bitmap;
        invalidate();
    }

    public boolean hasAdBitmap() {
        // A recycled bitmap counts as absent, so onDraw never draws one and a release never turns
        // into onRefreshAd because of one.
        return adBitmap != null && !adBitmap.isRecycled();
    }

    public void setProgressCanScale(boolean canScale) {
        progressCanScale = canScale;
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == progress || super.verifyDrawable(who);
    }

    /**
     * A pull has started.
     */
    public void onBegin(MaterialRefreshLayout layout) {
        progress.stop();
        progress.setArrowEnabled(true);
    }

    /**
     * percent is the pulled distance over the header height; above 1 a release refreshes.
     */
    public void onPull(MaterialRefreshLayout layout, float percent) {
        // The arc, arrow and scale stop growing at the threshold, but the rotation below uses the
        // raw percent so the arc keeps turning as the pull goes on; for example, percent 1.5 gives
        // trim end 0.8 and rotation 0.75.
        float p = Math.max(0f, Math.min(1f, percent));
        pullPercent = p;
        progress.setStartEndTrim(0f, 0.8f * p);
        progress.setProgressRotation(0.5f * percent);
        progress.setArrowScale(p);
        invalidate();
    }

    public void onRefreshing(MaterialRefreshLayout layout) {
        // Refreshing always shows the full-size arc, even if the header came up without a pull.
        pullPercent = 1f;
        progress.setArrowEnabled(false);
        progress.start();
    }

    public void onComplete(MaterialRefreshLayout layout) {
        progress.stop();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the spin's redraw loop once the view leaves the window.
        progress.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A subclass with its own views gets only FrameLayout's drawing, such as the background.
        if (!useDefaultStyle) {
            return;
        }
        if (hasAdBitmap()) {
            // Scaled to the view's width and kept to its ratio; for example, a 540x200 picture in
            // a 1080-wide header scales by 2 to 400 high and is drawn from getHeight() - 400 to
            // the bottom. It is drawn first, so it lies under the arc and hints.
            float scale = (float) getWidth() / adBitmap.getWidth();
            int h = (int) (adBitmap.getHeight() * scale);
            canvas.drawBitmap(adBitmap, null, new android.graphics.Rect(0, getHeight() - h, getWidth(), getHeight()), null);
        }
        boolean hasHints = hint1.length() > 0 || hint2.length() > 0;
        android.graphics.Paint.FontMetrics fm = hintPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        int lines = (hint1.length() > 0 ? 1 : 0) + (hint2.length() > 0 ? 1 : 0);
        // The arc is 40dp, but never taller than the header; at density 3 it is 120px.
        int size = Math.min(getHeight(), (int) (40 * getResources().getDisplayMetrics().density));
        if (progressCanScale) {
            // Shrinks with the pull but never reaches zero; at pullPercent 0.5 a 120px arc becomes
            // 60px.
            size = Math.max(1, (int) (size * pullPercent));
        }
        // Centres the arc and the hint lines below it as one block; for a 210px header, a 120px
        // arc and one 40px line, top = (210 - 120 - 40) / 2 = 25.
        int top = (int) ((getHeight() - size - lines * lineHeight) / 2);
        int left = (getWidth() - size) / 2;
        progress.setBounds(left, top, left + size, top + size);
        progress.draw(canvas);
        if (hasHints) {
            // ascent is negative, so subtracting it puts the first line's top right under the arc.
            float y = top + size - fm.ascent;
            for (String hint : new String[]{hint1, hint2}) {
                // An empty hint is skipped without advancing y, so a lone second hint sits
                // directly under the arc.
                if (hint.length() > 0) {
                    canvas.drawText(hint, (getWidth() - hintPaint.measureText(hint)) / 2f, y, hintPaint);
                    y += lineHeight;
                }
            }
        }
    }
}
