/*
 * Footer row for lists that load more items, showing a circular progress bar and a status text.
 * The child views are looked up after inflation, so the row must come from a layout that contains
 * both ids. Completion hides the progress bar and shows one message; not complete shows the bar
 * with the loading message.
 */
package com.jaltelio.QDReader.framework.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.StringIds;
import com.jaltelio.QDReader.framework.widget.ViewIds;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;

public class QDLoadingMoreView extends LinearLayout
{
    private CircleProgressBar progressBar;
    private TextView infoText;

    public QDLoadingMoreView(Context context)
    {
        super(context);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public QDLoadingMoreView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so the lookups cannot run in the
        // constructors.
        bindViews();
    }

    private void bindViews()
    {
        this.progressBar = ((CircleProgressBar) findViewById(ViewIds.loading_more_view));
        this.infoText = ((TextView) findViewById(ViewIds.txvInfo));
    }

    public void setLoadMoreComplete(boolean complete)
    {
        if (complete)
        {
            this.progressBar.setVisibility(View.GONE);
            this.infoText.setText(StringIds.recycler_view_loading_more_empty);
        } else
        {
            this.progressBar.setVisibility(View.VISIBLE);
            this.infoText.setText(StringIds.recycler_view_loading_more_txt);
        }
    }

    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        // Visibility is copied onto the progress bar, so VISIBLE shows the bar again even after
        // completion hid it. The adapter therefore calls setLoadMoreComplete after setVisibility.
        // The null check covers calls made before inflation finishes.
        if (this.progressBar != null)
            this.progressBar.setVisibility(visibility);
    }

    public TextView getInfoText()
    {
        return this.infoText;
    }
}
