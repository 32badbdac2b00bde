/*
 * Shows one FilterViewHolder per BookCategory in filters, passing filterListener to each holder as
 * it is created and binding the category at that position. setFilters and setFilterListener only
 * store values. The listener must be set before holders are created, since existing holders keep
 * the one they were given.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookCategory;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.recombooklist.FilterViewHolder;
import com.jaltelio.QDReader.ui.view.ItemActionListener;

import java.util.List;

public class RecomBookListFilterAdapter extends HeaderFooterAdapter
{
	private List<BookCategory> filters;
	private ItemActionListener filterListener;

	public RecomBookListFilterAdapter(Context context)
	{
		super(context);
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected int getContentItemCount()
	{
		return filters == null ? 0 : filters.size();
	}

	private BookCategory getFilter(int position)
	{
		// Returns null for a null list or for a position outside 0 to size - 1, and
		// bindContentViewHolder passes that null on to the holder.
		return (filters != null && position > -1 && position < getContentItemCount()) ? filters.get(position) : null;
	}

	@Override
	protected android.support.v7.widget.RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
	{
		// Inflating against parent without attaching keeps the row's layout params.
		View view = LayoutInflater.from(context).inflate(R.layout.recom_book_list_filter_item_layout, parent, false);
		return new FilterViewHolder(view, filterListener);
	}

	@Override
	protected void bindContentViewHolder(android.support.v7.widget.RecyclerView.ViewHolder baseHolder, int position)
	{
		FilterViewHolder holder = (FilterViewHolder) baseHolder;
		holder.bindData(getFilter(position));
	}

	public void setFilters(List<BookCategory> list)
	{
		filters = list;
	}

	public void setFilterListener(ItemActionListener listener)
	{
		filterListener = listener;
	}
}
