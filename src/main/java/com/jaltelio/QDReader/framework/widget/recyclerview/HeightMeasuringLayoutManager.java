/*
 * LinearLayoutManager that sizes its RecyclerView from its children. onMeasure takes each item's
 * view from the recycler, measures it, adds its size including margins, and gives the view back to
 * the recycler. A height specified exactly by the parent overrides the summed height. The
 * measuring helper writes each result into the shared childSize array, which onMeasure reads right
 * after every call.
 */
package com.jaltelio.QDReader.framework.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

class HeightMeasuringLayoutManager extends LinearLayoutManager
{

    final QDCustomHeightRecycleView recyclerView;
    /**
     * Scratch pair holding width, then height; it is overwritten for every measured child.
     */
    private int[] childSize = new int[2];

    public HeightMeasuringLayoutManager(QDCustomHeightRecycleView recyclerView, Context context)
    {
        super(context);
        this.recyclerView = recyclerView;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    // Measures every child to size the list by its content.
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec)
    {
        View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int height = 0;
        int widthSize = 0;
        // Every item is measured, not only the visible ones, so the cost of measuring grows with
        // the item count.
        for (int position = 0; position < getItemCount(); position++)
        {
            try
            {
                measureChild(recycler, position, widthSpec, View.MeasureSpec.makeMeasureSpec(position, View.MeasureSpec.UNSPECIFIED), this.childSize);
            } catch (IndexOutOfBoundsException e)
            {
                // A failed measure is skipped so the previous child's size is not added again.
                Logger.exception(e);
                continue;
            }
            // When getOrientation() is 0, widths add up and the height is the first child's. Otherwise heights
            // add up: three 100x40 children give 100 wide and 120 high.
            if (getOrientation() == 0)
            {
                widthSize += this.childSize[0];
                if (position == 0)
                    height = this.childSize[1];
            } else
            {
                height += this.childSize[1];
                if (position == 0)
                    widthSize = this.childSize[0];
            }
        }
        // Only EXACTLY replaces the computed height. AT_MOST and UNSPECIFIED keep the content
        // height, even when it exceeds an AT_MOST limit.
        switch (heightMode)
        {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            default:
                break;
        }

        setMeasuredDimension(widthSpec, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredSize)
    {
        // getViewForPosition gets a view for the position through the adapter; recycleView at the
        // end returns it to the pool so layout can reuse it.
        View view = recycler.getViewForPosition(position);
        if (view != null)
        {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The child's height spec comes from its layout params, with the list's top and bottom
            // padding taken from the available height.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), params.height);
            view.measure(widthSpec, childHeightSpec);
            // Margins are added so the sums reflect the space each child takes up in the list.
            measuredSize[0] = (view.getMeasuredWidth() + params.leftMargin + params.rightMargin);
            measuredSize[1] = (view.getMeasuredHeight() + params.bottomMargin + params.topMargin);
            recycler.recycleView(view);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        super.onLayoutChildren(recycler, state);
    }
}
