/*
 * Renders a row of books that can be claimed with free-read tickets and runs the claim flow.
 * bind() builds a strip of cells whose claim button state depends on item.rank, login state and
 * each book's acceptStatus. A tap on a claim button goes TicketGetClickListener, then
 * acceptFreeRead, then TicketGetCallback. On reply code -1010 the callback may call
 * showAcceptDialog, whose confirm button calls acceptFreeRead again without the check flag. On
 * success the callback calls addToBookShelf. Every listener reads context and item back from this
 * holder, and the callback also updates groupSubtitle and may call bind() again.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;

import java.util.List;

public class GetTicketSectionHolder extends BaseBookViewHolder {
	ViewGroup scrollContainer;
	TextView groupSubtitle;
	TextView groupTitle;
	RelativeLayout titleLayout;
	Context context;
	TextView moreText;
	View moreLayout;

	public GetTicketSectionHolder(View itemView, String pFromPathTag, Context pContext) {
		super(itemView, pFromPathTag);
		context = pContext;
		scrollContainer = (ViewGroup) itemView.findViewById(R.id.scrollview);
		titleLayout = (RelativeLayout) itemView.findViewById(R.id.title_layout);
		moreText = (TextView) itemView.findViewById(R.id.more);
		groupTitle = (TextView) itemView.findViewById(R.id.group_title);
		groupSubtitle = (TextView) itemView.findViewById(R.id.group_subtitle);
		moreLayout = itemView.findViewById(R.id.more_layout);
	}

	@Override
	public void bind() {
		List<BookStoreItem> list = item.chapters;
		if (list != null && list.size() > 0) {
			scrollContainer.removeAllViews();
			LinearLayout lLLayout = new LinearLayout(context);
			lLLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Cells are inflated fresh on every bind, so a status matched by none of the branches
			// below keeps the layout's default button look rather than a state left from an
			// earlier bind.
			for ( int i = 0, len = list.size();  i < len;  i++ ) {
				BookStoreItem bookStoreItem = list.get(i);
				View v = LayoutInflater.from(context).inflate(R.layout.view_free_book_get_ticket, null);
				ImageView iv = (ImageView) v.findViewById(R.id.iv_pic);
				TextView title = (TextView) v.findViewById(R.id.tv_book_name);
				TextView freeTag = (TextView) v.findViewById(R.id.tv_free_tag);
				TextView getButton = (TextView) v.findViewById(R.id.tv_get);
				GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, list.get(i).bookId, iv, R.drawable.defaultcover, R.drawable.defaultcover);
				title.setText(StringUtil.isEmpty(bookStoreItem.bookName) ? "" : bookStoreItem.bookName);
				// The free tag shows only when expirationText is non-empty and is hidden
				// otherwise.
				if (!StringUtil.isEmpty(bookStoreItem.expirationText)) {
					freeTag.setVisibility(View.VISIBLE);
					freeTag.setText(bookStoreItem.expirationText);
				} else {
					freeTag.setVisibility(View.GONE);
				}

				// The order of checks matters. A logged-in user with no tickets left (item.rank 0)
				// sees a disabled gray claim button whatever the book's status. Otherwise
				// acceptStatus 0 is disabled gray, 1 is enabled red, and 2 is disabled gray with
				// the already-claimed text.
				if (item.rank == 0 && QDUserManager.getInstance().isLoggedIn()) {
					getButton.setEnabled(false);
					getButton.setText(R.string.booklist_tips_getaward);
					getButton.setBackgroundResource(R.drawable.bg_corners_stoker_free_read_gray);
					getButton.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
				} else if (list.get(i).acceptStatus == 0) {
					getButton.setEnabled(false);
					getButton.setText(R.string.booklist_tips_getaward);
					getButton.setBackgroundResource(R.drawable.bg_corners_stoker_free_read_gray);
					getButton.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
				} else if (list.get(i).acceptStatus == 1) {
					getButton.setEnabled(true);
					getButton.setBackgroundResource(R.drawable.bg_corners_stoker_free_read);
					getButton.setText(R.string.booklist_tips_getaward);
					getButton.setTextColor(context.getResources().getColor(R.color.color_d23e3b));
				} else if (list.get(i).acceptStatus == 2) {
					getButton.setEnabled(false);
					getButton.setText(R.string.already_get_hongbao);
					getButton.setBackgroundResource(R.drawable.bg_corners_stoker_free_read_gray);
					getButton.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
				}

				// The whole cell opens the book, while the button runs the claim flow; the
				// button's listener is attached even when the button is disabled.
				v.setOnClickListener(new TicketItemClickListener(this, bookStoreItem));
				getButton.setOnClickListener(new TicketGetClickListener(this, bookStoreItem, getButton));
				lLLayout.addView(v);
				// Only the last cell gets 16dp of padding on its left and right.
				if (i == list.size() - 1) {
					v.setPadding(DensityUtil.dp2px(16.0f), 0, DensityUtil.dp2px(16.0f), 0);
				}
			}
			scrollContainer.addView(lLLayout);
		}

		titleLayout.setVisibility(View.VISIBLE);
		groupTitle.setText(item.title);
		// Logged-out users see no ticket count; logged-in users see item.rank formatted into the
		// free_read_tick_num string.
		if (!QDUserManager.getInstance().isLoggedIn()) {
			groupSubtitle.setVisibility(View.GONE);
		} else {
			groupSubtitle.setVisibility(View.VISIBLE);
			groupSubtitle.setText(context.getResources().getString(R.string.free_read_tick_num, item.rank));
		}

		groupSubtitle.setOnClickListener(new TicketTitleClickListener(this));
		// A tap on the title bar goes to the fixed free-read page, while a tap on the subtitle
		// follows item.cover.
		titleLayout.setOnClickListener(new TicketMoreClickListener(this));
	}

	/**
	 * Hands the shelf write to ThreadPool.getInstance(0) as a TicketSaveRunnable;
	 * TicketGetCallback calls this after a successful claim.
	 */
	public void addToBookShelf(BookStoreItem bookStoreItem) {
		ThreadPool.getInstance(0).submit(new TicketSaveRunnable(this, bookStoreItem));
	}

	/**
	 * Posts a claim for one book, sending typeId as sId together with bookId; isCheckLimitFree
	 * adds the flag "1". The first call comes from TicketGetClickListener with the flag set, and
	 * the retry from the confirm dialog sends it without the flag. The callback receives the same
	 * arguments so it can update this button or reopen the dialog.
	 */
	void acceptFreeRead(int typeId, BookStoreItem bookInfo, TextView button, boolean isCheckLimitFree) {
		QDHttpClient httpClient = new HttpClientBuilder()
				.setCookieEnabled(false)
				.setDebug(false)
				.build();

		ContentValues values = new ContentValues();
		values.put("sId", typeId);
		values.put("bookId", bookInfo.bookId);
		if (isCheckLimitFree) {
			values.put("isCheckLimitFree", "1");
		}
		httpClient.postAsyncWithValues(context.toString(), Urls.getDoFreeReadAcceptUrl(), values, new TicketGetCallback(this, bookInfo, button, isCheckLimitFree, typeId));
	}

	/**
	 * Shows the server's message with a confirm button that resends the claim through
	 * TicketDialogClickListener and a cancel button with no listener.
	 */
	void showAcceptDialog(int typeId, BookStoreItem bookInfo, TextView button, String message) {
		new AlertDialogBuilder(context)
				.setDesc(message)
				.setSureButton(context.getResources().getString(R.string.lingqu), new TicketDialogClickListener(this, typeId, bookInfo, button))
				.setCancelButton(context.getResources().getString(R.string.quxiao), null)
				.showCentered();
	}
}
