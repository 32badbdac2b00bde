/*
 * Dialog that lists bookshelf categories and moves a set of shelf items into the one the user
 * picks. setBookShelfItems builds the category list, shows the dialog, stores the items and
 * rebuilds the adapter. GroupItemClickListener then calls moveBooksToGroup, which flattens the
 * items into books, updates their category through BookShelfManager and notifies the Dismissable
 * listener. reload rebuilds the lists after a category is created through AddCategoryDialog.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.TagManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfCategory;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.view.Dismissable;

import java.util.ArrayList;
import java.util.List;

public class MoveToGroupDialog extends BaseDialog {
	/**
	 * Order matters: index 0 is the ungrouped entry (id 0), then come the visible tags, and the
	 * last entry is the create entry (id -100).
	 */
	List<BookShelfCategory> groups = new ArrayList<>();
	/**
	 * One item per entry of groups except the trailing create entry, each holding that category's
	 * books.
	 */
	List<BookShelfItem> groupItems = new ArrayList<>();
	/**
	 * Category whose entry is ignored when tapped.
	 */
	int currentGroupId = 0;
	private ListView listView;
	private List<BookShelfItem> shelfItems;
	private GroupListAdapter adapter;
	private Dismissable listener;
	/**
	 * Category creation dialog opened from the create entry.
	 */
	AddCategoryDialog selectDialog;
	Context dialogContext;

	public MoveToGroupDialog(Context context, int groupId, Dismissable listener) {
		super(context);
		dialogContext = context;
		this.listener = listener;
		currentGroupId = groupId;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected View createView() {
		// listView is only assigned here, so updateAdapter needs this view to exist first.
		contentView = inflater.inflate(R.layout.dialog_bookshelf_group, null);
		listView = (ListView) contentView.findViewById(R.id.mListView);
		if (adapter == null) {
			adapter = new GroupListAdapter(this);
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GroupItemClickListener(this));
		return contentView;
	}

	final void moveBooksToGroup(int categoryId) {
		ArrayList<ShelfBookItem> books = new ArrayList<>();

		// A shelf item holds either a single book or a group of books; both are flattened into one
		// list of books.
		for (int i = 0; i < shelfItems.size(); ++i) {
			BookShelfItem item = shelfItems.get(i);
			if (item.hasBookItem()) {
				books.add(item.getBookItem());
			} else {
				books.addAll(item.getBookItems());
			}
		}

		BookShelfManager.getInstance().updateCategoryForBooks(books, categoryId);
		QDToast.show(context, R.string.move_success, true);
		// The listener is optional; it is told once the books have moved.
		if (listener != null) {
			listener.onDismiss();
		}

	}

	private void loadGroups() {
		if (groups == null) {
			groups = new ArrayList<>();
		}

		// Rebuilt from scratch each time, so repeated calls never duplicate entries.
		groups.clear();
		BookShelfCategory category = new BookShelfCategory();
		category.name = dialogContext.getString(R.string.weifenzhu);
		category.categoryId = 0;
		groups.add(category);
		groups.addAll(TagManager.getInstance().getVisibleTags());
		category = new BookShelfCategory();
		category.name = dialogContext.getString(R.string.create_category);
		// The create entry gets id -100 and position -1.
		category.categoryId = -100;
		category.position = -1;
		groups.add(category);
	}

	private void buildGroupItems() {
		groupItems.clear();
		// Stops one short to skip the create entry, which has no books.
		for (int i = 0; i < groups.size() - 1; ++i) {
			BookShelfCategory category = groups.get(i);
			ArrayList<ShelfBookItem> books = BookShelfManager.getInstance().getBooksByCategory(category.categoryId);
			BookShelfItem item = new BookShelfItem(category, books);
			groupItems.add(item);
		}

	}

	@Override
	public void show() {
		super.show();
	}

	public void setBookShelfItems(List<BookShelfItem> items) {
		loadGroups();
		// Shown before shelfItems is set and the group items are built; the adapter is replaced
		// afterwards, so the new adapter is created once the data exists.
		this.show();
		shelfItems = items;
		buildGroupItems();
		updateAdapter();
	}

	final void reload() {
		// Rebuilds groups and groupItems but leaves the adapter as it is.
		loadGroups();
		buildGroupItems();
	}

	private void updateAdapter() {
		// A fresh adapter is created on every call and set on the list.
		adapter = null;
		if (adapter == null) {
			adapter = new GroupListAdapter(this);
		}

		listView.setAdapter(adapter);
	}
}
