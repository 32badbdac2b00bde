/*
 * Shows feedback entries in a RecyclerView with no header rows; each row shows the entry's title
 * and its time as a year-month-day date. Content holders are inflated from item_submit_feedback.
 * While binding, the row's position is stored as a tag on its layout. One shared click listener
 * reads that tag back, looks up the entry and opens SubmitFeedBackForumActivity with the entry's
 * type as the "rid" extra.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.TaggedItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.SubmitFeedBackForumActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FeedbackAdapter extends HeaderFooterAdapter {

	ArrayList<TaggedItem> messages;

	LayoutInflater layoutInflater;

	public FeedbackAdapter(Context context, ArrayList<TaggedItem> messages) {
		super(context);
		layoutInflater = LayoutInflater.from(context);
		setMessages(messages);
	}

	/**
	 * A null list becomes an empty one, so getContentItemCount and binding never dereference null.
	 * A non-null list is kept by reference, so later changes to it show up in the adapter.
	 */
	private void setMessages(ArrayList<TaggedItem> messages) {
		if (messages != null) {
			this.messages = messages;
		} else {
			this.messages = new ArrayList<>();
		}
	}

	@Override
	protected int getHeaderItemCount() {
		return 0;
	}

	@Override
	protected int getContentItemCount() {
		return messages.size();
	}

	@Override
	protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_submit_feedback, parent, false);
		return new FeedbackViewHolder(this, v);
	}

	@Override
	protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
		FeedbackViewHolder feedbackViewHolder = (FeedbackViewHolder) holder;
		TaggedItem msg = messages.get(position);
		String title = msg.title;
		feedbackViewHolder.titleView.setText(title);
		Long createTime = msg.time;
		Date date = new Date(createTime);
		// SimpleDateFormat uses the device's default time zone, so the same time can show a
		// different day on devices in different zones.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String curDate = format.format(date);
		feedbackViewHolder.createTimeView.setText(curDate);
		// The tag is the adapter position at bind time. Because there are no header rows, it
		// equals the index into messages that the click listener needs.
		feedbackViewHolder.itemLayout.setTag(position);
		feedbackViewHolder.itemLayout.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast relies on bindContentViewHolder having put an Integer tag on this view
			// before any click.
			int position = (Integer) v.getTag();
			TaggedItem taggedItem = messages.get(position);
			Intent intent = new Intent();
			intent.setClass(context, SubmitFeedBackForumActivity.class);
			intent.putExtra("rid", taggedItem.type);
			context.startActivity(intent);
		}
	};

}
