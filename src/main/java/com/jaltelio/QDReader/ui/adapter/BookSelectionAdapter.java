/*
 * Drives the list-style bookshelf, layering selection, pick and edit states on the shared shelf
 * base adapter. The view type of each BookShelfItem picks an online-book, local-book or group row,
 * and each holder gets pickMode when it is created and the current flags when it is bound. Binding
 * records holder-to-position pairs in holderPositions, which updateDownloadState later walks to
 * push download state into the rows on screen. A long click removes the item from the shared list
 * with matching removal notifications and reports its book id through the callback.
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
import com.jaltelio.QDReader.ui.bookshelf.BaseBookShelfHolder;
import com.jaltelio.QDReader.ui.bookshelf.BookshelfItemHolder;
import com.jaltelio.QDReader.ui.bookshelf.BrowserHistoryHolder;
import com.jaltelio.QDReader.ui.bookshelf.GroupListHolder;
import com.jaltelio.QDReader.ui.bookshelf.LocalBookHolder;
import com.jaltelio.QDReader.helper.BookTimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List shelf adapter with a selection mode. Holders receive pickMode when they are created.
 */
public class BookSelectionAdapter extends BookShelfAdapter {

	/***
	 * 是否能够选择
	 */
	private boolean selectMode = false;
	
	/**
	 * Holds the position each holder last showed. Rebinding a recycled holder overwrites its
	 * entry, and only updateDownloadState reads the map.
	 */
	private Map<BaseBookShelfHolder, Integer> holderPositions;
	
	/***
	 * 是否展示footer
	 */
	private boolean showFooter = false;

	public BookSelectionAdapter(Context context, boolean editable,
								boolean browsable, boolean showFooter) {
		super(context, editable, browsable);
		this.showFooter = showFooter;
		holderPositions = new HashMap<BaseBookShelfHolder, Integer>();
	}

	/***
	 * 设置图书是否可以编辑
	 * 
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/***
	 * 移除与item有关的图书
	 * 
	 * @param item
	 */
	private void removeItem(BookShelfItem item) {
		if (bookShelfItems != null) {
			int pos = bookShelfItems.indexOf(item);
			if (pos >= 0) {
				int footerBefore = getFooterItemCount();
				// The adapter position includes header rows and is passed to notifyItemRemoved() before the list
				// removal.
				notifyItemRemoved(getHeaderItemCount() + pos);
				bookShelfItems.remove(pos);
				// Removing the last book drops the footer count from 1 to 0, so the footer row,
				// now at header count plus the new size, is announced as removed too. For example,
				// with one header, one book and a footer, the book goes at adapter position 1; the
				// footer then slides to 1 and is removed at 1 + 0.
				if (getFooterItemCount() < footerBefore) {
					notifyItemRemoved(getHeaderItemCount() + bookShelfItems.size());
				}
			}
		}
	}

	/***
	 * 获得footer的数目，选择模式下不展示footer
	 * 
	 * @return 0 or 1
	 */
	@Override
	protected int getFooterItemCount() {
		// pickMode 为 1 或 2 时不展示footer
		return pickMode == 1 || pickMode == 2
				? 0
				: !selectMode && !editing && showFooter && bookShelfItems != null && bookShelfItems.size() > 0 ? 1
						: 0;
	}

	/***
	 * 设置是否能够选择
	 * 
	 * @param selectMode
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}
	
	@Override
	public void setPickMode(int pickMode) {
		// The value is only stored. The footer count and long-click wiring read it on the next
		// layout and bind, and no refresh is triggered here.
		this.pickMode = pickMode;
	}

	@Override
	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	@Override
	public void setRecomBookListId(long recomBookListId) {
		this.recomBookListId = recomBookListId;
	}

	@Override
	public void setRecomBookListType(int recomBookListType) {
		this.recomBookListType = recomBookListType;
	}

	@Override
	public void setBookListMode(int bookListMode) {
		this.bookListMode = bookListMode;
	}

	@Override
	protected int getContentItemCount() {
		return bookShelfItems.size();
	}

	@Override
	protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
		View footerView = inflater.inflate(R.layout.browser_record, parent,
				false);
		return new BrowserHistoryHolder(footerView, context);
	}

	@Override
	protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
		// Any viewType other than 0, 1 or 2 yields a null holder.
		BaseBookShelfHolder holder = null;
		// 0：在线图书，1：本地图书，2：分组
		if (viewType == 0) {
			View itemView = inflater.inflate(
					R.layout.bookshelf_online_book_item, null);
			// pickMode is copied into the holder at creation, so a later setPickMode only
			// affects holders created after it.
			holder = new BookshelfItemHolder(itemView, pickMode);
		} else if (viewType == 1) {
			View itemView = inflater.inflate(
					R.layout.bookshelf_local_book_item, null);
			holder = new LocalBookHolder(itemView, pickMode);
		} else if (viewType == 2) {
			View itemView = inflater.inflate(R.layout.bookshelf_group_item, null);
			holder = new GroupListHolder(itemView, pickMode);
		}
		return holder;
	}


	@Override
	protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
		((BrowserHistoryHolder) holder).bindData();
	}

	@Override
	protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
		// A null holder, a null list or a position past the end leaves the holder untouched.
		if (holder == null || bookShelfItems == null || position >= bookShelfItems.size()) {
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
			// editable controls the holder's edit mode, while the separate editing flag only
			// affects the footer count.
			h.setEditMode(editable);
			h.setReadFlags(liBaoIds);
			h.setContext(context);
			h.setSelectable(selectMode);
			// The entry is overwritten on each rebind, so after recycling the map holds the
			// holder's current position.
			holderPositions.put(h, position);
			h.setItemClickListener(itemClickListener);
			if (this.pickMode != 1 && this.pickMode != 2) {
				h.setItemLongClickListener(itemLongClickListener);
			}
			h.bindData();
		}
	}
	

	/**
	 * 设置书架中图书的数据集
	 * 
	 * @param books
	 *            数据结果集
	 */
	public void setBookShelfItems(ArrayList<BookShelfItem> books) {
		// The list is kept by reference, so removeItem deletes entries from the caller's own
		// ArrayList.
		bookShelfItems = books;
		updateLiBaoState();
	}
	
	@Override
	protected void onBookLongClick(BookShelfItem item) {
		removeItem(item);
		if (callback != null) {
			// Items without a book entry report id 0.
			callback.onBookRemoved(item.getBookItem() == null ? 0L : item.getBookItem().bookId);
		}
	}

	@Override
	public void refreshData() {
		if (callback != null) {
			callback.onDataChanged();
		}
	}

	@Override
	public void onDownloadRequired(long bookId, int unused) {
		// The second argument is ignored. The book's download task is dropped first, then the rows
		// are refreshed from the manager's remaining tasks, and finally the callback reports
		// completion.
		QDBookDownloadManager.getInstance().removeTask(bookId);
		updateDownloadState(bookId);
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
			// Stored positions can outlive removals, so entries beyond the current list size are
			// skipped.
			if (pos >= bookShelfItems.size()) {
				continue;
			}
			BookShelfItem item = bookShelfItems.get(pos);
			if (item == null) {
				// A null item ends the whole scan. Holders not yet reached in the map's unordered
				// iteration keep their old state.
				break;
			}
			// Type 0 rows match on qdBookId. Type 2 group rows recompute their downloading flag
			// from hasTask over all of the group's book ids, whatever downloadBookId is.
			if (item.getItemType() == 0) {
				ShelfBookItem book = item.getBookItem();
				if (book != null && book.qdBookId == downloadBookId) {
					if (entry.getKey() instanceof BookshelfItemHolder) {
						((BookshelfItemHolder) entry.getKey())
								.updateDownloadState(downloadBookId);
					}
				}
			} else if (item.getItemType() == 2) {
				List<ShelfBookItem> books = item.getBookItems();
				if (books != null && books.size() > 0) {
					if (entry.getKey() instanceof GroupListHolder) {
						((GroupListHolder) entry.getKey())
								.setDownloading(QDBookDownloadManager
										.getInstance().hasTask(toIdArray(books)));
					}
				}
			}
		}
	}
}
