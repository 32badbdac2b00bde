/*
 * Shows ranking books in a HeaderFooterAdapter list, with one optional header taken from
 * headerView and one RankingItemViewHolder per book. setBooks supplies the data and setSourceTag
 * supplies the tag handed to each holder. Both are plain setters, so the caller refreshes the list
 * afterwards. The tag only reaches holders created after it is set.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.TopListBook;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.holder.RankingItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RankingListAdapter extends HeaderFooterAdapter 
{
	private List<TopListBook> books;
	protected View headerView = null;
	private String sourceTag = "";
	BaseActivity activity;
	
	public RankingListAdapter(Context context)
	{
		super(context);
		this.activity = (BaseActivity) context;
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	public void setBooks(ArrayList<TopListBook> books) 
	{
		// A null argument leaves an empty list, so the counts read 0 instead of failing; a
		// non-null list is kept by reference, not copied.
		this.books = new ArrayList<TopListBook>();
		try 
		{
			if (books != null) 
			{
				this.books = books;
			} 
		} 
		catch (Exception e) 
		{
			Logger.exception(e);
		}
	}


	public void setSourceTag(String tag) 
	{
		sourceTag = tag;
	}


	@Override
	protected int getContentItemCount()
	{
		return books != null ? books.size() : 0;
	}

	@Override
	protected int getHeaderItemCount()
	{
		// The header slot exists only while headerView is non-null, so setting it adds one item
		// ahead of the books.
		return headerView !=null ? 1 : 0;
	}

	@Override
	protected android.support.v7.widget.RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType)
	{
		return headerView !=null ? new ItemViewHolder(headerView) : null ;
	}

	@Override
	protected android.support.v7.widget.RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
	{
		View view = inflater.inflate(R.layout.ranking_list_item_right, parent, false);
		return new RankingItemViewHolder(activity,view,sourceTag);
	}

	@Override
	protected void bindHeaderViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position)
	{
		
	}

	@Override
	protected void bindContentViewHolder(android.support.v7.widget.RecyclerView.ViewHolder baseHolder,int position)
	{
		RankingItemViewHolder holder = (RankingItemViewHolder) baseHolder;
		// Each content row is bound with its book and its position; nothing is bound while the
		// list is empty.
		if(books!=null && books.size()>0)
			holder.bindRanking(books.get(position),position);
		
	}
}
