/*
 * Binds a book list summary row that may carry a section title and a divider, on top of the shared
 * binding done by BookListItemHolder.bind. The type value picks which creator views and title text
 * appear, the size argument controls the title and the content area, and isLastItem picks which of
 * the two dividers shows.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookListSummary;
import com.jaltelio.QDReader.cps.R;

public class BookListTitleHolder extends BookListItemHolder {

	private RelativeLayout titleLayout;
	private ImageView moreIcon;
	private TextView titleView;
	public View itemDivider;
	public View bottomDivider;

	public BookListTitleHolder(Context context, View itemView, View.OnClickListener onClickListener) {
		super(itemView);
		this.context = context;
		from = "RecomBookListDetailActivity";
		// findViews must run before bindListeners, because the listener is attached to
		// titleLayout, which findViews sets.
		findViews();
		bindListeners(onClickListener);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected void findViews() {
		// The parent's lookups run first, then this row's background and its own views are set.
		super.findViews();
		itemView.setBackgroundResource(R.drawable.item_bg);
		titleLayout = (RelativeLayout) itemView.findViewById(R.id.layoutTitle);
		titleView = (TextView) itemView.findViewById(R.id.tvTitle);
		moreIcon = (ImageView) itemView.findViewById(R.id.ivMoreBtn);
		itemDivider = itemView.findViewById(R.id.vItemDivider);
		bottomDivider = itemView.findViewById(R.id.vBottomModuleDivider);
	}

	private void bindListeners(View.OnClickListener onClickListener) {
		super.findViews();
		titleLayout.setOnClickListener(onClickListener);
	}

	@Override
	public void setType(int type) {
		super.setType(type);
	}

	public void bindData(BookListSummary bookListSummary, int size, boolean isLastItem) {
		super.bind(bookListSummary);
		// Type 1 hides the creator avatar and name and type 0 shows them; any other type leaves
		// them as they were.
		if (type == 1) {
			creatorImageView.setVisibility(View.GONE);
			creatorNameView.setVisibility(View.GONE);
		} else if (type == 0) {
			creatorImageView.setVisibility(View.VISIBLE);
			creatorNameView.setVisibility(View.VISIBLE);
		}

		// A negative size hides the title; 0 or more shows it with that count.
		if (size > -1) {
			updateTitle(size);
		} else {
			hideTitle();
		}

		if (isLastItem) {
			showBottomDivider();
		} else {
			showItemDivider();
		}
	}

	private void updateTitle(int totalSize) {
		titleLayout.setVisibility(View.VISIBLE);
		// More than three lists enables the title: e.g. 5 gives the formatted title with 5, a
		// visible more icon and a clickable title; 3 gives the _zero string, an INVISIBLE icon
		// that still takes space, and no clicks.
		boolean changeEnable = totalSize > 3;
		String title = "";
		if (type == 0) {
			title = changeEnable ? String.format(context.getString(R.string.recombooklist_relative_title),
					totalSize) : context.getString(R.string.recombooklist_relative_title_zero);
			titleView.setText(title);
		} else if (type == 1) {
			title = changeEnable ? String.format(context.getString(R.string.recombooklist_ownerother_title),
					totalSize) : context.getString(R.string.recombooklist_ownerother_title_zero);
			titleView.setText(title);
		}
		moreIcon.setVisibility(changeEnable ? View.VISIBLE : View.INVISIBLE);
		titleLayout.setClickable(changeEnable);

		// An empty list hides the content area while the title stays visible.
		if (totalSize == 0) {
			contentLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideTitle() {
		titleLayout.setVisibility(View.GONE);
	}

	private void showBottomDivider() {
		itemDivider.setVisibility(View.GONE);
		bottomDivider.setVisibility(View.VISIBLE);
	}

	private void showItemDivider() {
		itemDivider.setVisibility(View.VISIBLE);
		bottomDivider.setVisibility(View.GONE);
	}

	public void setItemVisible(boolean visible) {
			itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
