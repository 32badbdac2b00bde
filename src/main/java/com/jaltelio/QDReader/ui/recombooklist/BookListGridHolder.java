/*
 * Shows one book-list label as a grid cell with its name and list count, and opens the filtered
 * whole-list screen when a press ends on the cell. bind stores the label and adapter that the
 * touch listener later reads, so a press navigates only after a non-null bind. The touch listener
 * tracks a press flag across DOWN, UP and CANCEL. When the adapter reports mode 1, it also takes
 * the adapter's data-loading flag on DOWN, so a DOWN that finds that flag already set is ignored.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookListLabel;
import com.jaltelio.QDReader.component.entity.BookListTag;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.helper.ThemeColorHelper;
import com.jaltelio.QDReader.ui.activity.RecomBookListWholeActivity;
import com.jaltelio.QDReader.ui.holder.CommonItemViewHolder;

import java.util.ArrayList;

public class BookListGridHolder extends CommonItemViewHolder {

	public TextView titleView;
	public TextView countView;
	HeaderFooterAdapter adapter;
	private int itemId;
	private Drawable titleBackground;
	BookListLabel entity;
	/**
	 * Set on an accepted DOWN and cleared on UP or CANCEL; UP navigates only while it is true, so
	 * a DOWN rejected in mode 1 never leads to navigation.
	 */
	boolean pressed = false;
	protected View itemView;
	
	private void setPressedState(boolean state) {
		this.pressed = state;
	}
	
	final boolean isPressedState() {
		return pressed;
	}
	
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Without an adapter, or outside mode 1, every DOWN is accepted; in mode 1 a DOWN
				// is accepted only if it can take the adapter flag, otherwise nothing changes.
				if (adapter == null || adapter.getMode() != 1) {
					setPressedState(true);
					itemView.setBackgroundResource(R.color.f5f5f5);
				} else {
					if (!adapter.isDataLoading()) {
						setPressedState(true);
						adapter.setDataLoading(true);
						itemView.setBackgroundResource(R.color.f5f5f5);
					}
				}
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {
				if(isPressedState()){
					setPressedState(false);
					// The adapter flag is released before the navigation checks, so it is freed
					// even when a fast double click or a missing entity stops navigation.
					if(adapter != null) adapter.setDataLoading(false);
					itemView.setBackgroundResource(R.color.transparent);
					if (!NetworkUtil.isFastDoubleClick() && entity != null) {
						Intent intent = new Intent(itemView.getContext(), RecomBookListWholeActivity.class);
						ArrayList<BookListTag> categoryTags = new ArrayList<BookListTag>();
						// The label becomes a single filter condition (list type, id, name,
						// position) sent as a one-element list.
						categoryTags.add(new BookListTag(entity.listType, entity.id, entity.name, entity.position));
						intent.putParcelableArrayListExtra("filterConditions", categoryTags);
						itemView.getContext().startActivity(intent);

						ParamEntry param = new ParamEntry(20162014, String.valueOf(entity.id));
						// Only list types 1 to 3 report an event, with the label id as parameter;
						// other types navigate without reporting.
						switch (entity.listType) {
						case 1:
							StatsReporter.track("qd_Q55", false, param);
							break;
						case 2:
							StatsReporter.track("qd_Q56", false, param);
							break;
						case 3:
							StatsReporter.track("qd_Q57", false, param);
							break;
						}
					}
				}
			}
			// CANCEL clears the press and, if this cell started it, releases the flag without
			// navigating.
			if(event.getAction() == MotionEvent.ACTION_CANCEL) {
				if(adapter != null && isPressedState()) adapter.setDataLoading(false);
				setPressedState(false);
				itemView.setBackgroundResource(R.color.transparent);
			}
			// Returning true consumes every event, so the view keeps receiving the rest of the
			// gesture and no click handling on it runs.
			return true;
		}
	};

	
	public BookListGridHolder(View itemView) {
		this.itemView = itemView;
		findViews(itemView);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	public void findViews(View convertView) {
		itemView.setOnTouchListener(touchListener);
		titleView = (TextView) convertView.findViewById(R.id.txvTitleInGrid);
		countView = (TextView) convertView.findViewById(R.id.txvCountInGrid);
		// The text views are made non-clickable and disabled so touches on them fall through to
		// the cell's listener.
		titleView.setClickable(false);
		titleView.setEnabled(false);
		countView.setClickable(false);
		countView.setEnabled(false);
	}
	
	/**
	 * A null entity changes nothing, so the holder keeps its previous label and adapter for the
	 * next press.
	 */
	public void bind(BookListLabel entity, HeaderFooterAdapter adapter) {
		if (entity != null) {
			this.entity = entity;
			// Clearing the flag drops any press left over from the item this holder showed before.
			pressed = false;
			this.adapter = adapter;
			itemId  = entity.position;
			titleView.setText(entity.name);
			
			countView.setText(String.valueOf(entity.bookListCount));
			
			// The title's background drawable is themed by ThemeColorHelper using the label
			// position; a title without a background skips theming.
			titleBackground = titleView.getBackground();
			if (titleBackground != null) {
				ThemeColorHelper.getInstance().applyTheme(itemView.getContext(), itemId, titleBackground, titleView);
			}
		}
	}

}
