/*
 * Renders a free-book row. bind() rebuilds a horizontal strip of covers from item.chapters, ending
 * in a tail view that opens NextLimitFreeActivity, and sets the group title; updateCountdown()
 * writes a millisecond span into four two-digit fields. Each cover gets a
 * FreeBookItemClickListener and the tail a FreeBookMoreClickListener, and both read context and
 * item back from this holder when tapped. item comes from BaseBookViewHolder and must be set
 * before bind() runs, since bind() reads it directly.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;

import java.util.List;

public class FreeBookSectionHolder extends BaseBookViewHolder {
	ViewGroup scrollContainer;
	TextView groupSubtitle;
	TextView groupTitle;
	RelativeLayout titleLayout;
	/**
	 * Inflates the cells here, and the click listeners use it to start activities.
	 */
	Context context;
	View moreLayout;

	/**
	 * Countdown fields written only by updateCountdown; bind() leaves them untouched.
	 */
	TextView daysText;
	TextView hoursText;
	TextView minutesText;
	TextView secondsText;

	public FreeBookSectionHolder(View itemView, String pFromPathTag, Context pContext) {
		super(itemView, pFromPathTag);
		context = pContext;
		scrollContainer = (ViewGroup) itemView.findViewById(R.id.scrollview);
		titleLayout = (RelativeLayout) itemView.findViewById(R.id.title_layout);
		groupTitle = (TextView) itemView.findViewById(R.id.group_title);
		groupSubtitle = (TextView) itemView.findViewById(R.id.group_subtitle);
		moreLayout = itemView.findViewById(R.id.more_layout);

		daysText = (TextView) itemView.findViewById(R.id.tv_days);
		hoursText = (TextView) itemView.findViewById(R.id.tv_hours);
		minutesText = (TextView) itemView.findViewById(R.id.tv_minutes);
		secondsText = (TextView) itemView.findViewById(R.id.tv_seconds);
	}

	@Override
	public void bind() {
		List<BookStoreItem> list = item.chapters;
		// The previous row is always cleared, so a null or empty list leaves the row empty.
		scrollContainer.removeAllViews();
		if (list != null && list.size() > 0) {
			// One horizontal strip holds every cover and then a single tail view; it is added to
			// scrollContainer only after it is filled.
			LinearLayout lLLayout = new LinearLayout(context);
			lLLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (BookStoreItem bookStoreItem : list) {
				View v = LayoutInflater.from(context).inflate(R.layout.view_free_book, null);
				ImageView iv = (ImageView) v.findViewById(R.id.iv_pic);
				TextView author = (TextView) v.findViewById(R.id.tv_author);
				TextView title = (TextView) v.findViewById(R.id.tv_book_name);
				// The cover is loaded by bookId, with the default cover used as both the
				// placeholder and the error image.
				GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, bookStoreItem.bookId, iv, R.drawable.defaultcover, R.drawable.defaultcover);
				author.setText(bookStoreItem.author);
				title.setText(bookStoreItem.bookName);
				v.setOnClickListener(new FreeBookItemClickListener(this, bookStoreItem));
				lLLayout.addView(v);
			}
			// The tail view is appended once, after the last cover, and exists only when the list
			// has entries.
			View v = LayoutInflater.from(context).inflate(R.layout.item_next_limit_view, null);
			v.setPadding(DensityUtil.dp2px(16.0f), 0, DensityUtil.dp2px(16.0f), 0);
			((TextView) v.findViewById(R.id.tv_next_limit)).setOnClickListener(new FreeBookMoreClickListener(this));
			lLLayout.addView(v);
			scrollContainer.addView(lLLayout);
		}

		// The title is shown for a finished item with a title and cleared otherwise. The title
		// layout stays visible, since it also holds the countdown.
		if (item.finished && item.title != null && item.title.length() > 0) {
			titleLayout.setVisibility(View.VISIBLE);
			groupTitle.setText(item.title);
		} else {
			groupTitle.setText("");
		}
	}

	/**
	 * Splits a span in milliseconds into days, hours, minutes and seconds, each taken from the
	 * remainder of the larger unit; zero or negative input shows 00 in every field. Example:
	 * 90061000 ms is 1 day with 3661000 left, which is 1 hour with 61000 left, which is 1 minute
	 * and 1 second, so 01 01 01 01.
	 */
	public void updateCountdown(long remaining) {
		long days = 0;
		long hours = 0;
		long minutes = 0;
		long seconds = 0;
		if (remaining > 0) {
			days = remaining / (1000 * 60 * 60 * 24);
			hours = (remaining % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			minutes = (remaining % (1000 * 60 * 60)) / (1000 * 60);
			seconds = (remaining % (1000 * 60)) / 1000;
		}
		// %02d pads to two digits but does not cut, so 100 days or more prints three digits.
		daysText.setText(String.format("%02d", days));
		hoursText.setText(String.format("%02d", hours));
		minutesText.setText(String.format("%02d", minutes));
		secondsText.setText(String.format("%02d", seconds));
	}
}
