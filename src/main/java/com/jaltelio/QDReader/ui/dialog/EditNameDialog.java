/*
 * Rename dialog for the bookshelf. One constructor targets a book and the other a group, and
 * isCategory records which. showDialog opens an input filled with the current name, and confirm
 * sends the text to renameBook or renameGroup. Those methods check the text, save through
 * BookShelfManager or TagManager, show a toast with the result, and notify the Dismissable
 * listener only on success. The dialog closes after confirm whatever the outcome.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.TagManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.view.Dismissable;

public class EditNameDialog {
	// 书名,不是Category
	private ShelfBookItem category;
	// 分类列表
	private BookShelfItem item;
	private Dismissable listener;
	private Context context;
	/**
	 * True when built with a ShelfBookItem, so the dialog renames a book; false when built with a
	 * BookShelfItem, so it renames a group.
	 */
	boolean isCategory = true;

	/**
	 * 重命名书籍
	 */
	public EditNameDialog(Context context, ShelfBookItem category, Dismissable listener) {
		this.context = context;
		this.listener = listener;
		this.category = category;
		this.isCategory = true;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * 重命名分组
	 */
	public EditNameDialog(Context context, BookShelfItem item, Dismissable listener) {
		this.context = context;
		this.listener = listener;
		this.item = item;
		this.isCategory = false;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void showDialog() {
		// A missing book, group or group category gives an empty field instead of failing.
		String defaultName = "";
		if (isCategory) {
			if (category == null) {
				defaultName = "";
			} else {
				defaultName = category.bookName;
			}
		} else {
			if (item == null) {
				defaultName = "";
			} else {
				if (item.getCategory() == null) {
					defaultName = "";
				} else {
					defaultName = item.getCategory().name;
				}
			}
		}

		// The builder comes back from DialogHelper, and both buttons are attached to it
		// afterwards.
		final AlertDialogBuilder builder = DialogHelper.showInputDialog(context, "", defaultName,
				context.getString(R.string.build_group_hint), "", "");
		EditText input = builder.getEditTextView();
		if (input != null) {
			// Caps the field at 20 characters; the filter is added after the default text has been
			// put in.
			InputFilter[] filters = { new InputFilter.LengthFilter(20) };
			input.setFilters(filters);
		}
		builder.setSureButton(R.string.queding, new DialogInterface.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Predicate.class);
				}
			}

			public void onClick(DialogInterface dialog, int whichButton) {
				if (isCategory) {
					renameBook(builder.getEditText());
				} else {
					renameGroup(builder.getEditText());
				}
				// Closes on every confirm, so a failed rename is reported only by its toast.
				dialog.dismiss();
			}
		});
		builder.setCancelButton(R.string.quxiao, new DialogInterface.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Predicate.class);
				}
			}

			@Override
			public void onClick(DialogInterface anInterface, int i) {
				anInterface.dismiss();
			}

		});
	}

	/**
	 * Only the exact empty string is rejected, with no trimming. The book keeps its id, author and
	 * type, and only the name changes.
	 */
	final void renameBook(String name) {
		if (name.equals("")) {
			QDToast.show(context, R.string.bookname_null, false);
			return;
		}
		boolean ok = BookShelfManager.getInstance().updateBookInfo(category.bookId, name, category.author, category.bookType);
		if (ok) {
			QDToast.show(context, R.string.update_success, true);
			if (listener != null) {
				listener.onDismiss();
			}
		} else {
			QDToast.show(context, R.string.update_fail, false);
		}
	}

	/**
	 * Does nothing when no group was given. An empty name, or one TagManager already knows as a
	 * tag, is rejected before any rename is tried.
	 */
	final void renameGroup(String name) {
		if (item != null) {
			if (name.equals("")) {
				QDToast.show(context, R.string.category_name_null, false);
				return;
			}
			if (TagManager.getInstance().hasTag(name)) {
				QDToast.show(context, R.string.category_existis, false);
				return;
			}
			boolean ok = TagManager.getInstance().renameTag(item.getCategory().categoryId, name);
			if (ok) {
				QDToast.show(context, R.string.update_success, true);
				if (listener != null) {
					listener.onDismiss();
				}
			} else {
				QDToast.show(context, R.string.update_fail, false);
			}
		}
	}

}
