/*
 * Base RecyclerView adapter that lists optional header rows, then the subclass's content rows,
 * then footer rows, and maps each adapter position to one of these three sections. Subclasses
 * supply the content count, view holders and binding. Headers default to none. The default footer
 * is a single loading-more row, shown only when load-more is enabled and there are at least 10
 * content items. getItemCount caches the three section sizes, and position mapping, view types and
 * the notify helpers all read those cached sizes.
 */
package com.jaltelio.QDReader.framework.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.LayoutIds;
import com.jaltelio.QDReader.ui.holder.LoadingMoreViewHolder;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Footer flags. loadMoreEnabled decides whether a footer can exist at all; loadMoreVisible and
     * loadMoreComplete decide how the footer row looks when it is bound.
     */
    protected boolean loadMoreVisible = false;

    protected boolean loadMoreComplete = false;
    protected boolean loadMoreEnabled = false;
    protected boolean dataLoading = false;
    public Context context;
    protected LayoutInflater inflater;
    /**
     * Cached by getItemCount(). Position mapping and the notify methods use the values from its last call.
     */
    private int headerCount;
    private int contentCount;
    private int footerCount;
    private int mode = 0;

    public HeaderFooterAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    protected abstract void bindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    protected abstract int getContentItemCount();

    // View types: headers 0-999, footers 1000-1999, content 2000-2999.
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        // Each branch removes its range offset, so subclasses receive the type they returned: for
        // example, 2003 reaches createContentViewHolder as 3.
        if ((viewType >= 0) && (viewType < 1000))
            holder = createHeaderViewHolder(parent, viewType + 0);
        else if ((viewType >= 1000) && (viewType < 2000))
            holder = createFooterViewHolder(parent, viewType - 1000);
        else if ((viewType >= 2000) && (viewType < 3000))
            holder = createContentViewHolder(parent, viewType - 2000);
        else
            throw new IllegalStateException("no method to create ViewHolder!!!");

        // A null holder becomes an exception here. This happens for footer types when load-more is
        // disabled, and for header types when createHeaderViewHolder is not overridden.
        if (holder == null)
            throw new IllegalStateException("you created ViewHolder is null ,RecyclerView can't draw item!");
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Uses the sizes cached by the last getItemCount. Positions past the headers and content
        // fall to the footer with a footer-relative index: with 2 headers and 10 content rows,
        // position 12 becomes footer 0.
        if ((this.headerCount > 0) && (position < this.headerCount))
            bindHeaderViewHolder(holder, position);
        else if ((this.contentCount > 0) && (position - this.headerCount < this.contentCount))
            bindContentViewHolder(holder, position - this.headerCount);
        else
            bindFooterViewHolder(holder, position - this.headerCount - this.contentCount);
    }

    @Override
    public final int getItemCount()
    {
        // Each call re-reads all three counts from the subclass and the overrides, and refreshes
        // the cache that the other methods read.
        this.headerCount = getHeaderItemCount();
        this.contentCount = getContentItemCount();
        this.footerCount = getFooterItemCount();
        return this.headerCount + this.contentCount + this.footerCount;
    }

    @Override
    public final int getItemViewType(int position)
    {
        // Content type 3 becomes 2003 and footer type 3 becomes 1003, matching the ranges decoded
        // in onCreateViewHolder(ViewGroup, int).
        if ((this.headerCount > 0) && (position < this.headerCount))
            position = validateViewType(getHeaderViewType(position));
        else if ((this.contentCount > 0) && (position - this.headerCount < this.contentCount))
            position = validateViewType(getContentViewType(position - this.headerCount)) + 2000;
        else
            position = validateViewType(getFooterViewType(position - this.headerCount - this.contentCount)) + 1000;
        return position;
    }

    /**
     * Rejects types outside 0 to 999, so adding the 1000 or 2000 offset cannot spill into another
     * section's range.
     */
    private int validateViewType(int viewType)
    {
        if ((viewType >= 0) && (viewType < 1000))
            return viewType;
        throw new IllegalStateException("viewType must be between 0 and 1000");
    }

    protected int getHeaderViewType(int position)
    {
        return 0;
    }

    protected int getFooterViewType(int position)
    {
        return 0;
    }

    protected int getContentViewType(int position)
    {
        return 0;
    }

    protected int getHeaderItemCount()
    {
        return 0;
    }

    protected int getFooterItemCount()
    {
        // With this default, the footer count is only ever 0 or 1.
        return shouldShowLoadMore() ? 1 : 0;
    }

    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType)
    {
        return null;
    }

    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        // Returns null when load-more is off, which onCreateViewHolder turns into an exception.
        // Unless this method is overridden, a footer therefore needs load-more enabled.
        if (!this.loadMoreEnabled)
            holder = null;
        else
            holder = new LoadingMoreViewHolder((QDLoadingMoreView) this.inflater.inflate(LayoutIds.qd_list_loading_more_view, parent, false));
        return holder;
    }

    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position)
    {
    }

    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Holders of other types are left untouched here.
        if ((this.loadMoreEnabled) && ((holder instanceof LoadingMoreViewHolder)))
        {
            LoadingMoreViewHolder loadingMoreHolder = (LoadingMoreViewHolder) holder;
            int visibility;
            // The row is hidden only when it is neither visible nor complete, so a finished list
            // still shows its end message even when loadMoreVisible is false.
            if (!this.loadMoreComplete && !this.loadMoreVisible)
                visibility = View.GONE;
            else
                visibility = View.VISIBLE;
            loadingMoreHolder.loadingMoreView.setVisibility(visibility);
            loadingMoreHolder.loadingMoreView.setLoadMoreComplete(this.loadMoreComplete);
        }
    }

    public boolean isHeaderPosition(int position)
    {
        return (this.headerCount > 0) && (position < this.headerCount);
    }

    public boolean isFooterPosition(int position)
    {
        // Both bounds are checked, so positions before the footer section give a negative index
        // and return false.
        return (this.footerCount > 0) && (position - this.headerCount - this.contentCount >= 0) && (position - this.headerCount - this.contentCount < this.footerCount);
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public int getMode()
    {
        return this.mode;
    }

    public synchronized void setDataLoading(boolean dataLoading)
    {
        this.dataLoading = dataLoading;
    }

    public boolean isDataLoading()
    {
        return this.dataLoading;
    }

    public boolean shouldShowLoadMore()
    {
        boolean show = false;

        try
        {
            // The 10-item threshold keeps the footer off short lists. An exception from
            // getContentItemCount is logged and counts as no footer.
            if (this.loadMoreEnabled && getContentItemCount() >= 10)
                show = true;
        } catch (Exception e)
        {
            Logger.exception(e);
        }
        return show;
    }

    public void setLoadMoreEnabled(boolean enabled)
    {
        this.loadMoreEnabled = enabled;
    }

    public void setLoadMoreComplete(boolean complete)
    {
        this.loadMoreComplete = complete;
        // Refreshes the cached footer count before notifyDataSetChanged().
        this.footerCount = getFooterItemCount();
        this.notifyDataSetChanged();
    }

    public void setLoadMoreVisible(boolean loadMoreVisible)
    {
        this.loadMoreVisible = loadMoreVisible;
        // Recomputes the cached count only; no notifyDataSetChanged() call follows here.
        this.footerCount = getFooterItemCount();
    }

    public int getContentCount()
    {
        return getContentItemCount();
    }

    public int getHeaderCount()
    {
        return getHeaderItemCount();
    }

    public boolean isLoadMoreComplete()
    {
        return this.loadMoreComplete;
    }

    public final void notifyHeaderChanged(int position)
    {
        // Bounds come from the counts cached by the last getItemCount, and an out-of-range
        // position throws instead of notifying another row.
        if ((position >= 0) && (position < this.headerCount))
            notifyItemChanged(position);
        else
            throw new IndexOutOfBoundsException("The given position " + position + " is not within the position bounds for header items [0 - " + (this.headerCount - 1) + "].");
    }

    /**
     * notifyDataChanged and refresh are other names callers use for notifyDataSetChanged.
     */
    public void notifyDataChanged()
    {
        notifyDataSetChanged();
    }

    public void refresh()
    {
        notifyDataSetChanged();
    }

    /**
     * Every row may have changed.
     */
    public final void notifyContentChanged()
    {
        notifyDataSetChanged();
    }

    public final void notifyContentChanged(int position)
    {
        if ((position >= 0) && (position < this.contentCount))
            notifyItemChanged(position + this.headerCount);
        else
            throw new IndexOutOfBoundsException("The given position " + position + " is not within the position bounds for content items [0 - " + (this.contentCount - 1) + "].");
    }

    public final void notifyFooterChanged(int position)
    {
        if ((position >= 0) && (position < this.footerCount))
            notifyItemChanged(position + this.headerCount + this.contentCount);
        else
            throw new IndexOutOfBoundsException("The given position " + position + " is not within the position bounds for footer items [0 - " + (this.footerCount - 1) + "].");
    }
}
