/*
 * Binds one book-list label to a row of the whole-list screen with its name, description and list
 * count, and opens the filtered whole-list screen for that label when a press ends on it. bind
 * stores the label and adapter and resets the press flag, and the touch listener on the item view
 * reads all three. In adapter mode 1 the adapter's data-loading flag is taken on DOWN and released
 * on UP or CANCEL, so a DOWN that finds it taken is ignored. The type passed to bind sets the
 * divider visibility and the row height.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookListLabel;
import com.jaltelio.QDReader.component.entity.BookListTag;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.helper.ThemeColorHelper;
import com.jaltelio.QDReader.ui.activity.RecomBookListWholeActivity;
import com.jaltelio.QDReader.ui.adapter.LabelAdapter;

import java.util.ArrayList;

public class RecomBookListWholeHolder extends com.jaltelio.QDReader.ui.holder.ItemViewHolder {

	RelativeLayout contentLayout;
	View divider;
	TextView titleView;
	TextView descView;
	TextView countView;
	private Drawable titleBackground;
	private int itemId;
	BookListLabel entity;
	HeaderFooterAdapter adapter;
	/**
	 * True only between an accepted DOWN and the following UP or CANCEL; UP navigates only while
	 * it is set.
	 */
	boolean pressed = false;
	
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
				// Without an adapter, or outside mode 1, each DOWN is accepted; in mode 1 a DOWN
				// is accepted only if it can take the adapter flag.
				if (adapter == null || adapter.getMode() != 1) {
					setPressedState(true);
					contentLayout.setBackgroundResource(R.color.f5f5f5);
				} else {
					if (!adapter.isDataLoading()) {
						setPressedState(true);
						adapter.setDataLoading(true);
						contentLayout.setBackgroundResource(R.color.f5f5f5);
					}
				}
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {
				if(isPressedState()){
					setPressedState(false);
					// The flag is released before the navigation checks, so it is freed even when
					// a fast double click or a missing entity stops navigation.
					if(adapter != null) adapter.setDataLoading(false);
					contentLayout.setBackgroundResource(R.color.transparent);
					if (!NetworkUtil.isFastDoubleClick() && entity != null) {
						Intent intent = new Intent(itemView.getContext(), RecomBookListWholeActivity.class);
						ArrayList<BookListTag> tagList = new ArrayList<BookListTag>();
						// The tag carries list type, id, name and position, in that order, and is
						// sent as a one-element list under "filterConditions".
						tagList.add(new BookListTag(entity.listType, entity.id, entity.name, entity.position));
						intent.putParcelableArrayListExtra("filterConditions", tagList);
						itemView.getContext().startActivity(intent);
						
						ParamEntry param = new ParamEntry(20162014, String.valueOf(entity.id));
						// Only list types 1, 2 and 3 report an event, with the label id as
						// parameter.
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
			// CANCEL clears the press and, if this holder started it, releases the adapter flag
			// without navigating.
			if(event.getAction() == MotionEvent.ACTION_CANCEL) {
				if(adapter != null && isPressedState()) adapter.setDataLoading(false);
				setPressedState(false);
				contentLayout.setBackgroundResource(R.color.transparent);
			}
			// Returning true consumes every event, so the item view gets the rest of the gesture
			// and no click handling on it runs.
			return true;
		}
	};
	
	public RecomBookListWholeHolder(View itemView) {
		super(itemView);
		// The listener goes on the whole item view, but the highlight is painted on contentLayout,
		// which findViews looks up next.
		this.itemView.setOnTouchListener(touchListener);
		findViews(itemView);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	private void findViews(View itemView) {
		contentLayout = (RelativeLayout)itemView.findViewById(R.id.relLayout);
		divider = itemView.findViewById(R.id.divideView);
		titleView = (TextView)itemView.findViewById(R.id.txvTitleInGrid);
		descView = (TextView)itemView.findViewById(R.id.txvDes);
		countView = (TextView)itemView.findViewById(R.id.txvCount);
	}

	/**
	 * A null entity changes nothing, leaving the previous label and adapter for the next press.
	 */
	public void bind(BookListLabel entity, int type, HeaderFooterAdapter adapter) {
		if (entity != null) {
			this.entity = entity;
			pressed = false;
			this.adapter = adapter;
			itemId  = entity.position;
			titleView.setText(entity.name);
			descView.setText(entity.description);
			countView.setText(String.valueOf(entity.bookListCount));
			
			// Grid rows always show the divider; other rows show it only when the label is
			// selected.
			if (type == LabelAdapter.TYPE_GRID) {
				this.divider.setVisibility(View.VISIBLE);
			} else {
				if(entity.selected)
					this.divider.setVisibility(View.VISIBLE);
				else
					this.divider.setVisibility(View.GONE);
			}
			
			// Line rows are 56dp tall and all other types 49dp; setting the params back applies
			// the new height.
			ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
			if (type == LabelAdapter.TYPE_LINE) {
				params.height = DensityUtil.dp2px(56f);
			} else {
				params.height = DensityUtil.dp2px(49f);
			}
			contentLayout.setLayoutParams(params);
			
			// The title's background is tinted by ThemeColorHelper from the label position; a
			// title without a background skips theming.
			titleBackground = titleView.getBackground();
			if (titleBackground != null) {
				ThemeColorHelper.getInstance().applyTheme(itemView.getContext(), itemId, titleBackground, titleView);
			}
		}
	}
	
}
