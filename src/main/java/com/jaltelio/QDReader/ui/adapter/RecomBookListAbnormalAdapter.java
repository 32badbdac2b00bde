/*
 * Shows exactly one content row that reports why a recommended book list cannot be displayed.
 * setStatus stores a status type and an optional message, then refreshes the list.
 * bindContentViewHolder then picks the icon, message text and cancel link for that type.
 * setShowCancel and setCancelListener only store values, so they take effect on the next bind,
 * such as the one a later setStatus call triggers.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;

public class RecomBookListAbnormalAdapter extends HeaderFooterAdapter
{
	private int statusType;
	private String statusMessage;
	private boolean showNotice = true;
	private boolean showCancel = false;
	private Context hostContext;
	private View.OnClickListener cancelListener;

	public RecomBookListAbnormalAdapter(Context context, View.OnClickListener listener)
	{
		super(context);
		hostContext = context;
		cancelListener = listener;
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}
	
	@Override
	protected int getContentItemCount()
	{
		// There is always one row, whatever the status; with no status set, the row binds nothing.
		return 1;
	}

	@Override
	protected android.support.v7.widget.RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int position)
	{
		View view = LayoutInflater.from(hostContext).inflate(R.layout.recom_book_list_detail_activity_abnormal_layout, null);
		return new AbnormalViewHolder(view);
	}

	@Override
	protected void bindContentViewHolder(android.support.v7.widget.RecyclerView.ViewHolder baseHolder, int position)
	{
		AbnormalViewHolder holder = (AbnormalViewHolder) baseHolder;
		if (showNotice)
		{
			switch (statusType)
			{
				// Type 1 shows the deleted icon and the given message, or the default deleted
				// notice when the message is empty, and hides the cancel link.
				case 1:
					{
						holder.iconView.setBackgroundResource(R.drawable.v641_booklist_deleted);
						holder.messageView.setText(StringUtil.isEmpty(statusMessage) ? hostContext.getString(R.string.recombooklist_notice_deleted) : statusMessage);
						holder.cancelView.setVisibility(View.GONE);
						break;
					}
				// Type 2 shows the hidden icon and the reported notice; the cancel link appears
				// only when showCancel is true and gets the current cancelListener.
				case 2:
					{
						holder.iconView.setBackgroundResource(R.drawable.v641_booklist_hidden);
						holder.messageView.setText(StringUtil.isEmpty(statusMessage) ? hostContext.getString(R.string.recombooklist_notice_reported) : statusMessage);
						holder.cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
						holder.cancelView.setOnClickListener(cancelListener);
						break;
					}
				// Any other type, including the initial 0, leaves the row's views as they were.
				default:
					break;
			}
		}
	}

	public void setStatus(int type, String message)
	{
		statusType = type;
		statusMessage = message;
		this.notifyDataSetChanged();
	}

	public void setCancelListener(View.OnClickListener listener)
	{
		cancelListener = listener;
	}

	public void setShowCancel(boolean showCancel)
	{
		this.showCancel = showCancel;
	}
}
