/*
 * Drives the grid-style bookshelf on the shared shelf base adapter. The view type picks an
 * online-book, local-book or group cell, and a browsing-record footer is added while the shelf is
 * non-empty and not being edited. The column count is derived from the screen width and recomputed
 * whenever the data set changes; it is exposed through getColumnCount. Binding records
 * holder-to-position pairs that updateDownloadState walks to push download state into the cells. A
 * long click goes to finishWithBook, which removes the item with matching notifications and
 * reports it through the callback.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.bookshelf.BaseBookShelfHolder;
import com.jaltelio.QDReader.ui.bookshelf.BookCoverHolder;
import com.jaltelio.QDReader.ui.bookshelf.BookStatusHolder;
import com.jaltelio.QDReader.ui.bookshelf.BrowserHistoryHolder;
import com.jaltelio.QDReader.ui.bookshelf.GroupViewHolder;
import com.jaltelio.QDReader.helper.BookTimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookShelfListAdapter extends BookShelfAdapter {

	/**
	 * Maps each bound holder to the position it last showed; rebinding a recycled holder
	 * overwrites its entry.
	 */
	private Map<BaseBookShelfHolder, Integer> holderPositions;

	private int columnCount;
	
	/**
	 * Set through setHideFooter. When true, the footer row is dropped whatever the data holds.
	 */
	private boolean hideFooter = false;

	public BookShelfListAdapter(Context context, boolean editable,
			boolean browsable) {
		super(context, editable, browsable);
		holderPositions = new HashMap<BaseBookShelfHolder, Integer>();
		// The context must be a BaseActivity, because updateColumnCount casts it to reach the
		// window manager.
		updateColumnCount();
	}

	/**
	 * 设置编辑状态
	 * 
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * 设置书架中图书的数据集
	 * 
	 * @param books
	 *            数据结果集
	 */
	public void setBookShelfItems(ArrayList<BookShelfItem> books) {
		bookShelfItems = books;
		// The column count is recomputed on every data change, so getColumnCount read after
		// setBookShelfItems reflects the current screen width.
		updateColumnCount();
		updateLiBaoState();
	}

	@Override
	protected int getFooterItemCount() {
		return !hideFooter && !editing && bookShelfItems != null
				&& bookShelfItems.size() > 0 ? 1 : 0;
	}

	@Override
	protected int getContentItemCount() {
		return bookShelfItems == null ? 0 : bookShelfItems.size();
	}

	@Override
	protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
		View footerView = inflater.inflate(R.layout.browser_record, parent,
				false);
		return new BrowserHistoryHolder(footerView, context);
	}

	public void setHideFooter(boolean hideFooter) {
		this.hideFooter = hideFooter;
	}
	
	@Override
	public void setPickMode(int pickMode) {
		this.pickMode = pickMode;
	}

	@Override
	public void setRecomBookListId(long recomBookListId) {
		this.recomBookListId = recomBookListId;
	}

	@Override
	public void setBookListMode(int bookListMode) {
		this.bookListMode = bookListMode;
	}

	@Override
	public void setEditing(boolean editing) {
		this.editing = editing;
	}
	

	@Override
	public void setRecomBookListType(int recomBooklistType) {
		this.recomBookListType = recomBooklistType;
	}

	@Override
	protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
		// These holders take no pickMode. Any viewType other than 0, 1 or 2 returns null.
		BaseBookShelfHolder holder = null;
		// 0：在线图书，1：本地图书，2：分组
		if (viewType == 0) {
			View itemView = inflater.inflate(
					R.layout.bookshelf_grid_online_book_item, null);
			holder = new BookStatusHolder(itemView);
		} else if (viewType == 1) {
			View itemView = inflater.inflate(
					R.layout.bookshelf_grid_local_book_item, null);
			holder = new BookCoverHolder(itemView);
		} else if (viewType == 2) {
			View itemView = inflater.inflate(R.layout.bookshelf_grid_group_item,
					null);
			holder = new GroupViewHolder(itemView);
		}
		return holder;
	}

	@Override
	protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
		BrowserHistoryHolder browserHistoryHolder = (BrowserHistoryHolder) holder;
		browserHistoryHolder.bindData();
	}

	@Override
	protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder == null) {
			return;
		}
		BookShelfItem item = bookShelfItems.get(position);
		if (item != null) {
			if (item.hasBookItem()) {
				ShelfBookItem book = item.getBookItem();
				BookTimeFormatter.fillBookTimeLabels(context, book);
			}
			BaseBookShelfHolder h = (BaseBookShelfHolder) holder;
			h.setShelfItem(item);
			h.setPosition(position);
			// editable sets the cell's edit mode; the separate editing flag only decides whether
			// the footer appears.
			h.setEditMode(editable);
			h.setReadFlags(liBaoIds);
			h.setContext(context);
			h.setItemClickListener(itemClickListener);
			if (this.pickMode != 1 && this.pickMode != 2) {
				h.setItemLongClickListener(itemLongClickListener);
			}
			// Recording the position lets updateDownloadState find this holder by the item it
			// currently shows.
			holderPositions.put(h, position);
			h.bindData();
		}
	}

	@Override
	protected void onBookLongClick(BookShelfItem item) {
		finishWithBook(item);
	}

	@Override
	public void refreshData() {
		if (callback != null) {
			callback.onDataChanged();
		}
	}

	@Override
	public void onDownloadRequired(long bookId, int type) {
		// Holder download states are pushed first. Then notifyDataSetChanged() and the refresh callback run.
		updateDownloadState(bookId);
		// A full rebind follows the targeted holder updates. The second argument is ignored, and
		// no download task is removed here.
		notifyDataSetChanged();
		if (callback != null) {
			callback.onRefreshComplete();
		}
	}

	/***
	 * 当图书正在下载中时，更新图书的下载状态
	 * 
	 * @param downloadBookId
	 *            下载图书ID
	 */
	public void updateDownloadState(long downloadBookId) {
		for (Map.Entry<BaseBookShelfHolder, Integer> entry : holderPositions
				.entrySet()) {
			int pos = entry.getValue();
			// Positions recorded before a removal may now be out of range and are skipped.
			if (pos < bookShelfItems.size()) {
				BookShelfItem item = bookShelfItems.get(pos);
				if (item != null) {
					// A single book matches only on qdBookId. A group's downloading flag is
					// recomputed from the download manager for all of its books, whatever
					// downloadBookId is.
					if (item.getItemType() == 0) {
						ShelfBookItem book = item.getBookItem();
						if (book != null && book.qdBookId == downloadBookId) {
							// Only BookStatusHolder cells, the type created for view type 0, take
							// the download update, and null is passed as the second argument.
							if (entry.getKey() instanceof BookStatusHolder) {
								((BookStatusHolder) entry.getKey())
								.updateDownloadState(downloadBookId,
										null);
							}
						}
					} else if (item.getItemType() == 2) {
						List<ShelfBookItem> books = item.getBookItems();
						if (books != null && books.size() > 0) {
							if (entry.getKey() instanceof GroupViewHolder) {
								((GroupViewHolder) entry.getKey())
								.setDownloading(QDBookDownloadManager
										.getInstance().hasTask(toIdArray(books)));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Divides the display width in pixels by the length_100 dimension in pixels, using integer
	 * division. For example, a 1080 px screen with that dimension at 300 px gives 3 columns, and a
	 * screen narrower than the dimension gives 0.
	 */
	public void updateColumnCount() {
		columnCount = ((BaseActivity) context).getWindowManager()
				.getDefaultDisplay().getWidth()
				/ context.getResources().getDimensionPixelSize(R.dimen.length_100);
	}
	
	public int getColumnCount() {
		return columnCount;
	}
	
	public void finishWithBook(BookShelfItem item) {
		if (bookShelfItems != null) {
			int pos = bookShelfItems.indexOf(item);
			if (pos >= 0) {
				// The footer count is sampled before removal. If removing the last book drops it
				// from 1 to 0, the footer row, now at header count plus the new size, is announced
				// as removed too.
				int footerBefore = getFooterItemCount();
				// notifyItemRemoved() gets the adapter position, which counts header rows, and is called before
				// the item leaves the list.
				notifyItemRemoved(getHeaderItemCount() + pos);
				bookShelfItems.remove(pos);
				if (getFooterItemCount() < footerBefore) {
					notifyItemRemoved(getHeaderItemCount() + bookShelfItems.size());
				}
			}
		}
		// The callback runs even when the item was not in the list, and items without a book entry
		// report id 0.
		if (callback != null) {
			callback.onBookRemoved(item.getBookItem() == null ? 0L : item.getBookItem().bookId);
		}
	}
}
