/*
 * Lays out the labels of a BookListPage as a grid of tags, with the first label's description as
 * the row title.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.helper.LabelGridLayouter;
import com.jaltelio.QDReader.component.entity.BookListPage;
import com.jaltelio.QDReader.component.entity.BookListLabel;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.customerview.PredicateLayout;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

import java.util.ArrayList;

public class TagListHolder extends ItemViewHolder {

	PredicateLayout tagLayout;
	TextView titleView;
	private ArrayList<BookListLabel> tags = new ArrayList<BookListLabel>();
	HeaderFooterAdapter adapter;

	public TagListHolder(View itemView) {
		super(itemView);
		tagLayout = (PredicateLayout) itemView.findViewById(R.id.predicateLayout);
		titleView = (TextView) itemView.findViewById(R.id.titleTxv);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void bindData(BookListPage bookListPage, int count, final HeaderFooterAdapter adapter) {
		if (bookListPage != null) {
			// The field is replaced even when the page has no list, so tags may become null or
			// empty; then nothing is drawn and the layout keeps its earlier content.
			tags = bookListPage.bookLists;
			if (tags != null && tags.size() > 0) {
				this.adapter = adapter;
				// A blank description leaves the title from an earlier bind in place.
				if (!StringUtil.isBlank(tags.get(0).description)) {
					titleView.setText(tags.get(0).description);
				}
				// The layouter settings are applied on every bind, right before fillLabelLayout,
				// which receives the adapter along with the labels.
				LabelGridLayouter.getInstance().setColumnCount(3);
				LabelGridLayouter.getInstance().setDisplayType(1);
				LabelGridLayouter.getInstance().setItemRatio(0.5833333f);
				LabelGridLayouter.getInstance().fillLabelLayout(itemView.getContext(), tags, tagLayout, adapter);
			}
		}
	}
}
