/*
 * Holds the title TextView for the title rows CategoryAdapter creates; txTitle is looked up once
 * at construction, so each bind only sets its text.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

class CategoryTitleHolder extends ItemViewHolder {
	public CategoryTitleHolder(CategoryAdapter adapter, View view) {
		super(view);
		this.outer = adapter;
		this.titleView = ((TextView) view.findViewById(R.id.txTitle));
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public TextView titleView;
	final CategoryAdapter outer;
}
