/*
 * Lists the groups of MoveToGroupDialog. Names and ids come from the dialog's groups list, and
 * book counts come from its groupItems list at the same position. The row whose categoryId equals
 * the dialog's currentGroupId is disabled and greyed, so a book cannot be moved into the group it
 * is already in.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.cps.R;

/**
 * 书籍移动分类适配器
 */
class GroupListAdapter extends BaseAdapter {
	final MoveToGroupDialog dialog;

	GroupListAdapter(MoveToGroupDialog dialog) {
		this.dialog = dialog;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public int getCount() {
		// Rows follow groups; groupItems is only read by the same index.
		return dialog.groups.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Keeps the current group's row from being clicked, on top of disabling its root view in
		// getView.
		return dialog.groups.get(position).categoryId == dialog.currentGroupId ? false : super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder(dialog);
			convertView = dialog.inflater.inflate(R.layout.item_move_to_group_dialog, null);
			holder.rootLayout = convertView.findViewById(R.id.root_layout);
			holder.categoryCount = (TextView) convertView.findViewById(R.id.categoryCount);
			holder.categoryName = (TextView) convertView.findViewById(R.id.categoryName);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.categoryName.setText(dialog.groups.get(position).name);
		// Only groups with a positive id show a count; others hide it.
		if (dialog.groups.get(position).categoryId > 0) {
			holder.categoryCount.setVisibility(View.VISIBLE);
			// An empty groupItems list, or a group with no books, shows a count of 0.
			if (dialog.groupItems.size() != 0 && dialog.groupItems.get(position).getBookItems().size() != 0) {
				BookShelfItem item = dialog.groupItems.get(position);
				holder.categoryCount.setText(String.format(dialog.context.getString(R.string.bookshelf_ben), item.getBookItems().size()));
			} else {
				holder.categoryCount.setText(String.format(dialog.context.getString(R.string.bookshelf_ben), 0));
			}
		} else {
			holder.categoryCount.setVisibility(View.GONE);
		}

		// 若为当前所属分类
		if (dialog.groups.get(position).categoryId == dialog.currentGroupId) {
			holder.categoryCount.setTextColor(Color.parseColor("#d7d7d7"));
			holder.categoryName.setTextColor(Color.parseColor("#b8b8b8"));
			// Both branches set enabled explicitly, because a recycled row may carry the state
			// from another position.
			holder.rootLayout.setEnabled(false);
		} else {
			holder.rootLayout.setEnabled(true);
			holder.categoryCount.setTextColor(Color.parseColor("#9b9b9b"));
			// Id -100 gets its own name color.
			if (dialog.groups.get(position).categoryId == -100) {
				holder.categoryName.setTextColor(Color.parseColor("#6194d1"));
			} else {
				holder.categoryName.setTextColor(Color.parseColor("#4a4a4a"));
			}
		}
		return convertView;
	}
}
