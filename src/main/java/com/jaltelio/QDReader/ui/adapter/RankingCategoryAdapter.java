/*
 * Feeds a ListView of ranking categories from a list of MenuGroup entries. getView builds a row
 * holder or reuses the one stored as the row's tag. It paints the row at selectedIndex with a
 * selector drawable and every other row with a flat color. setSelectedIndex only records the
 * index, so the caller must refresh the list for the highlight to move.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.MenuGroup;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RankingCategoryAdapter extends BaseAdapter
{
	public List<MenuGroup> categories = new ArrayList<MenuGroup>();
	private int selectedIndex = 0;
	private int backgroundColor = -1;
	BaseActivity activity;
	LayoutInflater inflater;

	public RankingCategoryAdapter(Context context, List<MenuGroup> categories)
	{
		// The context must be a BaseActivity; any other context makes this cast throw
		// ClassCastException.
		this.activity = (BaseActivity) context;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		backgroundColor = activity.getResources().getColor(R.color.user_center_f6f7f9);
		
		this.categories = categories;
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	public int getCount()
	{
		return this.categories.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the MenuGroup, so callers read categories
		// directly to get the entry.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		RankingCategoryHolder holder;
		MenuGroup category = this.categories.get(position);

		// A null convertView means a fresh row: inflate it, find its views once and keep them as
		// the tag so later reuse skips the lookups.
		if (v == null) 
		{
			v = inflater.inflate(R.layout.ranking_category_item, null);
			holder = new RankingCategoryHolder(this);
			holder.nameView = (TextView) v.findViewById(R.id.name);
			holder.layout = (RelativeLayout)v.findViewById(R.id.layout);
			v.setTag(holder);

		}
		else {
			holder = (RankingCategoryHolder) v.getTag();
		}

		// A null category or an empty name leaves the text untouched, so a reused row keeps the
		// name it showed before.
		if (null != category && !TextUtils.isEmpty(category.name))
			holder.nameView.setText(category.name);
		
		
		if(backgroundColor == -1)
			backgroundColor = activity.getResources().getColor(R.color.user_center_f6f7f9);
			
		// Only the selected row stays clickable with the selector background; with selectedIndex
		// 2, rows 0, 1 and 3 get the flat color and are not clickable.
		if(position == selectedIndex)
		{
			holder.layout.setBackgroundResource(R.drawable.ranking_left_item_selector);
			holder.layout.setClickable(true);
		}
		else
		{
			holder.layout.setBackgroundColor(backgroundColor);
			holder.layout.setClickable(false);
		}

		return v;
	}
	
	public void setSelectedIndex( int index ){
		this.selectedIndex = index;
	}
}
