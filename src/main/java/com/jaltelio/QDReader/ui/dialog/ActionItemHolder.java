/*
 * Caches the icon, title and divider views of one inflated list row, so an adapter can rebind a
 * recycled row without looking its views up again.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

class ActionItemHolder {

	ImageView icon;
	TextView title;
	View divider;

	final BaseAdapter adapter;

	public ActionItemHolder(final BaseAdapter adapter, View view) {
		this.adapter = adapter;

		// Each view is looked up once by id; an id missing from the row layout leaves the matching
		// field null.
		icon = (ImageView) view.findViewById(R.id.ivImage);
		title = (TextView) view.findViewById(R.id.tvText);
		divider = view.findViewById(R.id.divide);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
