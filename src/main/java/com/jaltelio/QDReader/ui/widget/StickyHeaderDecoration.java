/*
 * Draws volume section headers in a RecyclerView chapter list and keeps the current volume's
 * header pinned at the top. getItemOffsets leaves a gap of headerHeight above the first row and
 * above each row whose volumeCode differs from the chapter before it. onDraw paints a header into
 * each of those gaps. onDrawOver paints the pinned header for the first visible row and pushes it
 * up as the next volume's header arrives. Header text comes from getTitle, and when reversed is
 * set every adapter position is mirrored through mapPosition before items is indexed.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.VolumeInfo;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private static int backgroundColor;
    private static int textColor;
    private int headerHeight;
    private boolean reversed;
    private int textPadding;
    /**
     * Static and rewritten by initSizes, so building a new instance changes this value for every
     * instance.
     */
    private static int textSize;
    private List<ChapterInfo> items;
    private List<VolumeInfo> labels = new ArrayList();
    private Paint paint;
    private Rect textBounds;

    static {
        backgroundColor = Color.parseColor("#F0F1F3");
        textColor = Color.parseColor("#9B9B9B");
    }

    public StickyHeaderDecoration(Context context, List<ChapterInfo> items, ArrayList<VolumeInfo> labels) {
        this.items = items;
        this.labels = labels;
        this.paint = new Paint();
        this.textBounds = new Rect();
        initSizes(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initSizes(Context context) {
        // Converts 30dp, 16dp and 16sp into pixels for the current display density; onDraw,
        // onDrawOver and getItemOffsets all rely on these values.
        this.headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, context.getResources().getDisplayMetrics());
        this.textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0f, context.getResources().getDisplayMetrics());
        this.paint.setTextSize((float) textSize);
        this.paint.setAntiAlias(true);
    }

    /**
     * Paints in-list headers into the gaps that getItemOffsets reserved, working through the
     * attached child views one at a time.
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int adapterPos = params.getViewAdapterPosition();
            // A negative adapter position (for example NO_POSITION while a child is being removed)
            // has no chapter to compare, so the child is skipped.
            if (adapterPos <= -1) {
                continue;
            } else if (adapterPos == 0) {
                // The first row always gets a header, which matches the unconditional offset in
                // getItemOffsets.
                drawHeader(canvas, left, right, child, params, adapterPos);
            } else if (this.items.size() > 0 && adapterPos < this.items.size()) {
                ChapterInfo chapterInfo;
                ChapterInfo nextChapterInfo;
                // In reversed order, adapterPos maps to index size-1-adapterPos and the row above
                // it maps to the next index up, so the comparison still runs against the chapter
                // shown just above.
                if (this.reversed) {
                    chapterInfo = this.items.get(mapPosition(adapterPos));
                    nextChapterInfo = this.items.get(mapPosition(adapterPos - 1));
                } else {
                    chapterInfo = this.items.get(adapterPos);
                    nextChapterInfo = this.items.get(adapterPos - 1);
                }
                // A header is drawn only where the volume changes; a null volumeCode never starts
                // a new section.
                if (chapterInfo.volumeCode != null && !chapterInfo.volumeCode.equals(nextChapterInfo.volumeCode)) {
                    drawHeader(canvas, left, right, child, params, adapterPos);
                }
            }
        }
    }

    private void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        this.paint.setColor(backgroundColor);
        // The band fills the reserved offset, running from headerHeight above the child's top
        // margin down to that margin.
        c.drawRect((float) left, (float) ((child.getTop() - params.topMargin) - this.headerHeight), (float) right, (float) (child.getTop() - params.topMargin), this.paint);
        this.paint.setColor(textColor);
        String title = getTitle(position);
        this.paint.getTextBounds(title, 0, title.length(), this.textBounds);
        // The baseline sits half a header minus half the text height above the gap's bottom. With
        // a 90px header and text 40px tall, it is 45-20 = 25px above the child's top margin.
        c.drawText(title, (float) (child.getPaddingLeft() + this.textPadding), (float) ((child.getTop() - params.topMargin) - ((this.headerHeight / 2) - (this.textBounds.height() / 2))), this.paint);
    }

    /**
     * Paints the pinned header after the children, so it covers rows that scroll beneath it.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        try {
            boolean translated;
            // The cast needs a LinearLayoutManager; any other layout manager throws, and the catch
            // below logs it.
            int firstVisiblePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
            ChapterInfo chapterInfo;
            ChapterInfo nextChapterInfo;
            String title = getTitle(firstVisiblePosition);
            // findViewHolderForLayoutPosition returns null when no holder is laid out at that
            // position, and the exception that follows is logged rather than drawn.
            View child = parent.findViewHolderForLayoutPosition(firstVisiblePosition).itemView;
            // Without a following chapter there is no boundary to push against, so the pinned
            // header stays in place.
            if (firstVisiblePosition + 1 >= this.items.size() || this.items.size() <= 0) {
                translated = false;
            } else if (this.reversed) {
                chapterInfo = this.items.get(mapPosition(firstVisiblePosition));
                nextChapterInfo = this.items.get(mapPosition(firstVisiblePosition + 1));
                // The push-up applies only while the first visible row is the last of its volume
                // and its bottom edge lies above headerHeight.
                if (chapterInfo.volumeCode == null || chapterInfo.volumeCode.equals(nextChapterInfo.volumeCode) || child.getHeight() + child.getTop() >= this.headerHeight) {
                    translated = false;
                } else {
                    c.save();
                    // Clipping to the first row's bottom edge keeps the shifted header from
                    // drawing over the incoming section header.
                    c.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + (child.getHeight() + child.getTop()));
                    // Shifts the header up by however much the row's bottom falls short of
                    // headerHeight. With a 90px header and the bottom at 60, the header moves up
                    // 30px.
                    c.translate(0.0f, (float) ((child.getHeight() + child.getTop()) - this.headerHeight));
                    translated = true;
                }
            } else {
                chapterInfo = this.items.get(firstVisiblePosition);
                nextChapterInfo = this.items.get(firstVisiblePosition + 1);
                if (chapterInfo.volumeCode == null || chapterInfo.volumeCode.equals(nextChapterInfo.volumeCode) || child.getHeight() + child.getTop() >= this.headerHeight) {
                    translated = false;
                } else {
                    c.save();
                    c.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + (child.getHeight() + child.getTop()));
                    c.translate(0.0f, (float) ((child.getHeight() + child.getTop()) - this.headerHeight));
                    translated = true;
                }
            }
            this.paint.setColor(backgroundColor);
            // Both the background and the text are drawn under any save/translate set above, so
            // they move together.
            c.drawRect((float) parent.getPaddingLeft(), (float) parent.getPaddingTop(), (float) (parent.getRight() - parent.getPaddingRight()), (float) (parent.getPaddingTop() + this.headerHeight), this.paint);
            this.paint.setColor(textColor);
            this.paint.getTextBounds(title, 0, title.length(), this.textBounds);
            c.drawText(title, (float) (child.getPaddingLeft() + this.textPadding), (float) ((parent.getPaddingTop() + this.headerHeight) - ((this.headerHeight / 2) - (this.textBounds.height() / 2))), this.paint);
            // restore runs only when save ran, which keeps the canvas save stack balanced.
            if (translated) {
                c.restore();
            }
        } catch (Exception e) {
            // Any drawing failure is logged and that frame simply shows no pinned header.
            Logger.exception(e);
        }
    }

    /**
     * Reserves headerHeight above rows that start a section; every other row gets a zero offset.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        if (position <= -1) {
            return;
        }
        if (position == 0) {
            outRect.set(0, this.headerHeight, 0, 0);
        } else if (this.items.size() <= 0 || position >= this.items.size()) {
            // Positions past the end of items, or an empty list, get no header space.
            outRect.set(0, 0, 0, 0);
        } else {
            ChapterInfo chapterInfo;
            ChapterInfo previouseChapterInfo;
            if (this.reversed) {
                chapterInfo = this.items.get(mapPosition(position));
                previouseChapterInfo = this.items.get(mapPosition(position - 1));
            } else {
                chapterInfo = this.items.get(position);
                previouseChapterInfo = this.items.get(position - 1);
            }
            // This rule must stay in step with the one in onDraw, or headers will be painted into
            // rows that have no gap. Example: volumes [A, A, B] give offsets 0 (position 1) and
            // headerHeight (position 2).
            if (chapterInfo.volumeCode == null || chapterInfo.volumeCode.equals(previouseChapterInfo.volumeCode)) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, this.headerHeight, 0, 0);
            }
        }
    }

    /**
     * Finds the volume name for a list position by reading that chapter's volumeCode and returning
     * the name of the first label with the same code. It returns an empty string when items is
     * null, labels is empty or nothing matches.
     */
    public String getTitle(int position) {
        int i = 0;
        if (this.items == null) {
            return "";
        }
        if (this.labels.size() > 0) {
            while (i < this.labels.size()) {
                VolumeInfo label = this.labels.get(i);
                int itemPosition = position;
                if (this.reversed) {
                    itemPosition = mapPosition(position);
                }
                String volumeId = "";
                // A position outside items leaves volumeId empty instead of throwing.
                if (itemPosition < this.items.size() && itemPosition > -1) {
                    volumeId = this.items.get(itemPosition).volumeCode;
                }
                if (label != null && label.volumeCode.equals(volumeId)) {
                    return label.volumeName;
                }
                i++;
            }
        }
        return "";
    }

    public void setLabels(List<VolumeInfo> list) {
        this.labels = list;
    }

    public void setItems(List<ChapterInfo> items) {
        this.items = items;
    }

    // Translates a list position into an item index when the order is reversed.
    private int mapPosition(int position) {
        // With 5 items, position 0 maps to index 4 and position 4 maps to index 0; when items is
        // null the result is 0.
        return this.items == null ? 0 : (this.items.size() - 1) - position;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
