/*
 * Shows book list pages as content rows of a HeaderFooterAdapter, choosing each row's layout from
 * the page's pageSize value. createContentViewHolder maps type 2 to a grid tag holder, type 1 to a
 * line holder, and any other value to an empty placeholder view. bindContentViewHolder passes the
 * page and the current layoutMode to whichever of the two real holders it gets.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookListPage;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.recombooklist.RecomBookListWholeHolder;
import com.jaltelio.QDReader.ui.recombooklist.TagListHolder;

import java.util.ArrayList;

public class LabelAdapter extends HeaderFooterAdapter {

	private ArrayList<BookListPage> labels;
	/**
	 * This mode is passed to the holders at bind time. setLayoutMode keeps it between 1 and 3.
	 */
	int layoutMode = 1;
	public static int TYPE_LINE = 1;
    public static int TYPE_GRID = 2;// 标签栅格布局
    public static int TYPE_PLAIN = 3;// 朴素布局

	public LabelAdapter(Context context) {
		super(context);
        setMode(1);
        setDataLoading(false);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void setLabels(ArrayList<BookListPage> labels) {
		// A null argument leaves an empty list, so later size checks see 0 rather than null.
		this.labels = new ArrayList();
		if (labels != null) {
			this.labels = labels;
		}
	}

	/**
	 * For example, 0 becomes 1, 5 becomes 3 and 2 stays 2.
	 */
	public void setLayoutMode(int layoutMode) {
        if (layoutMode < 1) {
            this.layoutMode = 1;
        } else if(layoutMode > 3){
            this.layoutMode = 3;
        }else{
            this.layoutMode = layoutMode;
        }
	}

	@Override
	protected int getContentViewType(int position) {
		// An out-of-range position or a null list gives type 0, which creates the empty
		// placeholder holder.
		return ((labels != null && position >= 0 && position < labels.size()) ? labels
				.get(position).pageSize
				: 0);
	}

	@Override
	protected int getContentItemCount() {
		return (labels != null && labels.size() > 0) ? labels.size() : 0;
	}

	@Override
	protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
		ItemViewHolder holder;
			if(viewType == 2){
			View itemView = inflater.inflate(
					R.layout.book_list_label_in_grid_layout, parent, false);
			holder = new TagListHolder(itemView);
		}else if(viewType == 1){
			View itemView = inflater.inflate(
					R.layout.book_list_label_in_line_layout, parent, false);
			holder = new RecomBookListWholeHolder(itemView);
		} else {
			// The placeholder is a bare View with no content; bindContentViewHolder matches
			// neither holder class for it and leaves it blank.
			holder = new ItemViewHolder(new View(this.context));
		}
		return holder;
	}

	@Override
	protected void bindContentViewHolder(RecyclerView.ViewHolder vh, int position) {
		if (vh == null) {
			return;
		}
		if (vh instanceof TagListHolder) {
			// 标签
			TagListHolder holder = (TagListHolder) vh;
			if (labels != null && labels.size() > 0) {
				holder.bindData(labels.get(position), layoutMode, this);
			}
		}
		
		if (vh instanceof RecomBookListWholeHolder) {
			// 好书单
			RecomBookListWholeHolder holder = (RecomBookListWholeHolder) vh;
			if (labels != null && labels.size() > 0) {
				holder.bind(labels.get(position).selectedBookList, layoutMode, this);
			}
		}
	}
}
