/*
 * Caches the three views of one group row so GroupListAdapter can reuse them through the row's
 * tag.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;

public class GroupViewHolder {
	public View rootLayout;
	public TextView categoryCount;
	public TextView categoryName;
	final MoveToGroupDialog dialog;

	public GroupViewHolder(MoveToGroupDialog dialog) {
		this.dialog = dialog;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
