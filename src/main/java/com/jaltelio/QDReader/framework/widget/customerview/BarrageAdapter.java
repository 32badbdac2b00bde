/*
 * Serves an effectively endless list of barrage rows drawn from the state of the owning
 * BarrageView. getView inflates or reuses a row whose root must be a LinearLayout holding a
 * MessageTextView, and registers each new row's holder in the view's itemViews. The first
 * showItemNum positions stay blank and the texts after them cycle through data. Rows at or past
 * scrollLimit + showItemNum are hidden. showType then picks the row gravity.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.framework.widget.ColorResources;
import com.jaltelio.QDReader.framework.widget.DimenResources;
import com.jaltelio.QDReader.framework.widget.DrawableIds;
import com.jaltelio.QDReader.framework.widget.LayoutIds;
import com.jaltelio.QDReader.framework.widget.ViewIds;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;

final class BarrageAdapter extends BaseAdapter {
	private BarrageAdapter(BarrageView barrageView) {
		this.barrageView = barrageView;
	}

	/**
	 * The marker argument is ignored; it only gives package code a route to the private
	 * constructor.
	 */
	BarrageAdapter(BarrageView barrageView, BarrageViewAccessMarker ignored) {
		this(barrageView);
	}

	/**
	 * Source of every value getView reads: data, inflater, style flags, color, showItemNum,
	 * scrollLimit and showType.
	 */
	final BarrageView barrageView;

	@Override
	public int getCount() {
		// Reports Integer.MAX_VALUE so the list never runs out of rows; which text a row shows
		// comes from the modulo in getView.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return barrageView.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BarrageViewHolder holder;
		// Styling is applied only when a row is first inflated, so a recycled row keeps the style
		// it was created with.
		if (convertView == null) {
			convertView = barrageView.inflater
					.inflate(LayoutIds.barrage_view_item_layout, null);
			holder = new BarrageViewHolder(barrageView, null);
			holder.textView = (MessageTextView)convertView.findViewById(ViewIds.barrage_view_textview);
			// Each newly inflated row is recorded in the view's itemViews list.
			barrageView.itemViews.add(holder);
			if(barrageView.hasItemBackground){
				holder.textView.setBackgroundResource(DrawableIds.index_guide_textbg);
				holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, barrageView.getResources().getDimensionPixelSize(DimenResources.textsize_12));
				holder.textView.setTextColor(Color.parseColor("#ffffff"));
			}else{
				holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, barrageView.getResources().getDimensionPixelSize(DimenResources.textsize_13));
				// A color of 0 means none was set, so the text_9b9b9b_color resource is used
				// instead.
				if(barrageView.color != 0){
					holder.textView.setTextColor(barrageView.color);
				}else{
					holder.textView.setTextColor(barrageView.getContext().getResources().getColor(ColorResources.text_9b9b9b_color));
				}
			}
			holder.textView.setPadding(barrageView.getResources().getDimensionPixelSize(DimenResources.length_10), 0, barrageView.getResources().getDimensionPixelSize(DimenResources.length_10), 0);
			// Storing the holder as the tag lets the else branch reuse it without another
			// findViewById.
			convertView.setTag(holder);
		} else {
			holder = (BarrageViewHolder) convertView.getTag();
		}
		// Leading positions are blank, and so is every row when data is empty, which also keeps
		// the modulo below from dividing by zero.
		if (position < barrageView.showItemNum || barrageView.data.size() == 0) {
			holder.textView.setVisibility(View.INVISIBLE);
		} else {
			holder.textView.setVisibility(View.VISIBLE);
			// Example: showItemNum 3 and data size 5 make position 9 show data index (9 - 3) % 5 =
			// 1, and position 13 wrap back to index 0.
			int index = (position - barrageView.showItemNum)
					% (barrageView.data.size() == 0 ? 1 : barrageView.data.size());
			holder.textView.setText(barrageView.data.get(index));
		}
		// Runs after the branch above, so it overrides any VISIBLE set there for rows beyond the
		// scroll limit.
		if (position >= (barrageView.scrollLimit + barrageView.showItemNum)) {
			holder.textView.setVisibility(View.INVISIBLE);
		}
		// The cast requires the item layout's root to be a LinearLayout.
		LinearLayout linearLayout = (LinearLayout) convertView;
		switch (barrageView.showType) {
		case 1:
			linearLayout.setGravity(Gravity.LEFT);
			break;
		case 2:
			linearLayout.setGravity(Gravity.RIGHT);
			break;
		default:
			// For any other showType, odd positions align right and even positions align left.
			if (position % 2 == 1) {
				linearLayout.setGravity(Gravity.RIGHT);
			} else {
				linearLayout.setGravity(Gravity.LEFT);
			}
			break;
		}
		return convertView;
	}

}
