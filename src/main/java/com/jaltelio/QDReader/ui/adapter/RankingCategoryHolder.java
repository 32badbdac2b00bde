/*
 * Plain holder for one category row's layout and name views, stored as the row tag by
 * RankingCategoryAdapter; owner keeps the adapter that built it.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;

class RankingCategoryHolder
{
	public RelativeLayout layout;
	public TextView nameView;

	final RankingCategoryAdapter owner;

	RankingCategoryHolder(RankingCategoryAdapter adapter)
	{
		owner = adapter;
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

}
