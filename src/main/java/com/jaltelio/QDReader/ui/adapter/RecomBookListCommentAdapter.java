/*
 * Lists comments for the book list comments screen on top of HeaderFooterAdapter, which manages
 * the header and footer rows and calls the content hooks here. The constructor casts the context
 * to QDRecomBooksCommentsActivity, so the adapter works only from that activity. Each
 * CommentViewHolder receives that activity and the callback, and on bind the activity's isOwner
 * result is passed along with the comment.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.CommentInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.QDRecomBooksCommentsActivity;
import com.jaltelio.QDReader.ui.recombooklist.CommentViewHolder;

import java.util.List;

public class RecomBookListCommentAdapter extends HeaderFooterAdapter {
	private LayoutInflater inflater;
	private List<CommentInfo> comments;
	private CommentCallback callback;
	private QDRecomBooksCommentsActivity activity;

	public RecomBookListCommentAdapter(Context context, CommentCallback callback) {
		super(context);
		this.activity = (QDRecomBooksCommentsActivity) context;
		this.inflater = LayoutInflater.from(activity);
		this.callback = callback;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Returns null for a null or empty list; a position past the end throws from the List.
	 */
	private CommentInfo getComment(int position) {
		if (this.comments != null && this.comments.size() > 0) {
			return this.comments.get(position);
		}

		return null;
	}

	@Override
	protected int getContentItemCount() {
		int count;
		if (this.comments == null)
			count = 0;
		else
			count = this.comments.size();
		return count;
	}

	protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent with attachToRoot false keeps the item layout's params
		// without adding the view to the parent.
		View view = this.inflater.inflate(R.layout.recom_book_list_comment_item, parent, false);
		return new CommentViewHolder(view, this.activity, this.callback);
	}

	protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		CommentInfo comment = this.getComment(position);
		if (comment != null) {
			CommentViewHolder holder = (CommentViewHolder) viewHolder;
			boolean isAdmin = this.activity.isOwner();
			holder.bind(comment, isAdmin);
		}
	}

	public void setComments(List<CommentInfo> comments) {
		this.comments = comments;
	}
}
