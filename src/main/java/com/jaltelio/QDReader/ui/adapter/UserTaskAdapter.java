/*
 * Lists user tasks with a title, an HTML subtitle and an action area, and opens a task detail page
 * in the browser when a row or its action is tapped. Tasks come from setItems but show only after
 * refresh(), because setItems does not notify. Each bind tags the clickable layouts with their
 * ProgressInfo, and the shared onClick reads that tag to build the detail URL.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.ProgressInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.UserTaskActivity;

import java.util.List;

public class UserTaskAdapter extends HeaderFooterAdapter implements View.OnClickListener
{
	private List<ProgressInfo> tasks;
	private UserTaskActivity activity;
	/**
	 * When true, a single blank footer row is added; the header count is always 0.
	 */
	private boolean hasHeader = false;

	/**
	 * The context must be a UserTaskActivity, which opens the detail page.
	 */
	public UserTaskAdapter(Context context, boolean hasHeader)
	{
		super(context);
		this.activity = (UserTaskActivity) context;
		this.hasHeader = hasHeader;
	}

	public void setItems(List<ProgressInfo> tasks)
	{
		this.tasks = tasks;
	}

	@Override
	protected int getHeaderItemCount()
	{
		return 0;
	}

	@Override
	protected int getFooterItemCount()
	{
		return hasHeader ? 1 : 0;
	}

	public ProgressInfo getTask(int position)
	{
		if (tasks != null)
		{
			// An out-of-range position makes List.get throw. Null is returned only when no list
			// has been set.
			return tasks.get(position);
		}
		return null;
	}

	public void refresh()
	{
		this.notifyDataSetChanged();
	}

	@Override
	protected int getContentItemCount()
	{
		if (tasks == null)
		{
			return 0;
		}
		return tasks.size();
	}

	@Override
	protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType)
	{
		return null;
	}

	@Override
	protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType)
	{
		// A plain empty view serves as the footer row.
		return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
	}

	@Override
	protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
	{
		View convertView = inflater.inflate(R.layout.user_task_list_item, null);
		UserTaskViewHolder holder = new UserTaskViewHolder(this, convertView);
		// The arrow starts hidden; binding shows it for tasks that are not done.
		holder.arrowIcon.setVisibility(View.GONE);
		return holder;
	}

	@Override
	protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position)
	{

	}

	@Override
	protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position)
	{

	}

	@Override
	protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		UserTaskViewHolder taskHolder = (UserTaskViewHolder) holder;
		ProgressInfo item = getTask(position);
		if (item == null)
		{
			return;
		}
		taskHolder.nameView.setText(item.getTitle());

		taskHolder.descView.setText(Html.fromHtml(item.getSubtitle()));

		// Status 2 is shown as completed: gray label, no arrow, and the action area is no longer
		// clickable. Other statuses show the arrow and let the action open the detail page.
		if (item.getStatus() == 2)
		{
			taskHolder.actionButton.setText(R.string.yiwancheng);
			taskHolder.arrowIcon.setVisibility(View.GONE);
			taskHolder.actionButton.setTextColor(Color.parseColor("#9b9b9b"));
			taskHolder.actionLayout.setOnClickListener(null);
		}
		else
		{
			taskHolder.actionButton.setText("");
			taskHolder.arrowIcon.setVisibility(View.VISIBLE);
			taskHolder.actionButton.setTextColor(activity.getResources().getColor(R.color.color_cb0b3e));
			taskHolder.actionLayout.setOnClickListener(this);
			// onTaskItemClick reads this tag.
			taskHolder.actionLayout.setTag(item);
		}
		// The row itself is clickable in every status, so a completed task can still open its
		// detail page.
		taskHolder.itemLayout.setOnClickListener(this);
		taskHolder.itemLayout.setTag(item);
	}

	@Override
	public void onClick(View v)
	{
		// Only the row and action layout ids lead to the detail page.
		if (v.getId() == R.id.mTaskItemMainLayout || v.getId() == R.id.mBtnDoTaskLayout)
		{
			onTaskItemClick(v);
		}
	}

	private void onTaskItemClick(View v)
	{
		ProgressInfo info = (ProgressInfo) v.getTag();
		// The detail URL carries the task's progress and total; 116 is the request code handed
		// back to the activity.
		String url = Urls.getUserTaskDetailUrl(info.getProgress(), info.getTotal());
		activity.openBrowserForResult(url, 116);
	}
}
