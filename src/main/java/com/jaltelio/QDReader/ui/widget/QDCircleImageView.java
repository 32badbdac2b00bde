/*
 * Clips the normal ImageView drawing to a circle on each frame, rebuilding one reused Path from
 * the current size.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside the largest circle centred in its bounds (avatars, audio covers).
 */
public class QDCircleImageView extends ImageView {
    private final Path clipPath = new Path();

    public QDCircleImageView(Context context) {
        super(context);
    }

    public QDCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QDCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Reset clears the previous circle, so a resized view does not keep an old outline.
        clipPath.reset();
        // E.g. 200 by 120: centre (100, 60), radius 60, so only x from 40 to 160 shows.
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Saving and restoring keeps the clip from reaching whatever is drawn after this view.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
