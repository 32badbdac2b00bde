/*
 * Shows one book category as a titled filter group; check changes in the filter view go to the
 * ItemActionListener given once at construction.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookCategory;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.helper.ThemeColorHelper;
import com.jaltelio.QDReader.ui.view.ItemActionListener;
import com.jaltelio.QDReader.ui.view.RecomBookListFilterView;

public class FilterViewHolder extends RecyclerView.ViewHolder {

	private View iconView;
	private TextView titleView;
	private RecomBookListFilterView filterView;

	public FilterViewHolder(View itemView, ItemActionListener itemActionListener) {
		super(itemView);

		iconView = itemView.findViewById(R.id.vIcon);
		titleView = (TextView) itemView.findViewById(R.id.tvTitle);
		filterView = (RecomBookListFilterView) itemView.findViewById(R.id.layoutContainer);
		filterView.setOnCheckChangedListener(itemActionListener);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void bindData(BookCategory bookCategory) {
		// A null category or one with no labels hides the row with GONE; otherwise the icon takes
		// the theme color for the category's first group id and the filter view receives the whole
		// category.
		if (bookCategory != null && bookCategory.getLabelCount() > 0) {
			itemView.setVisibility(View.VISIBLE);
			iconView.setBackgroundColor(ThemeColorHelper.getInstance().getThemeColor(itemView.getContext(), bookCategory.getFirstGroupId()));
			titleView.setText(bookCategory.getCategoryName());
			filterView.setData(bookCategory);
		} else {
			itemView.setVisibility(View.GONE);
		}
	}


}
