/*
 * Confirmation dialog for removing selected bookshelf items, each holding either a single book or
 * a set of books. On every show it counts the selection to choose the title text and to decide
 * whether the neutral button appears. The positive button removes every listed book, including all
 * books inside groups. The neutral button removes only the single books, moves group members to
 * category 0 and removes the group tags. Both paths go through deleteBooks, which clears caches
 * only after the shelf removal succeeds, and both report success to the Dismissable listener.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.bll.manager.TagManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.view.Dismissable;

import java.util.ArrayList;
import java.util.List;

public class DeleteBooksDialog extends  BaseDialog implements DialogInterface.OnClickListener {
    /**
     * Replaced by the list passed in. The dialog reads it on every show and every deletion but
     * does not add or remove entries.
     */
    private List<BookShelfItem> items = new ArrayList<BookShelfItem>();
    private Context dialogContext;
    private int groupCount;
    private int bookCount;
    private TextView titleView;
    private TextView neutralView;
    private Dismissable deleteListener;
    /**
     * Category ids collected by deleteKeepingContent for tag removal; created on first use.
     */
    private ArrayList<Integer> savedIndexes;

    public DeleteBooksDialog(Context ctx, List<BookShelfItem> items, Dismissable deleteListener) {
        super(ctx);
        this.dialogContext = ctx;
        this.items = items;
        this.deleteListener = deleteListener;

    }

    @Override
    public void show() {
        if (contentView == null) {
            contentView = createView();
        }
        if (builder != null) {
            builder.onShow();
        }
        // Labels are refreshed after the builder shows, and every show counts the current items
        // again.
        refreshLabels();
    }

    @Override
    public void showCentered() {
        if (contentView == null) {
            contentView = createView();
        }
        if (builder != null) {
            builder.onShowCentered();
        }
        refreshLabels();
    }

    /**
     * Requires createView to have run, since it writes to titleView and uses neutralView.
     */
    private void refreshLabels() {
        groupCount = 0;
        bookCount = 0;
        for (BookShelfItem item : items) {
            if(item == null) {
                continue;
            }
            // Items that hold one book count into groupCount, and every other non-null item counts
            // into bookCount. For example, two items with a book and one without give groupCount 2
            // and bookCount 1, which fill select_books_and_groups in that order.
            if (item.hasBookItem()) {
                groupCount++;
            } else {
                bookCount++;
            }
        }
        if (bookCount == 0) {
            // Uses the first item's book name. With an empty list the name is "" and groupCount 0
            // selects the delete_books template.
            String groupBookName = items.size() != 0 ? items.get(0).getBookItem().bookName : "";
            if (groupCount == 1) {
                titleView.setText(String.format(dialogContext.getString(R.string.delete_book), groupBookName));
            } else {
                titleView.setText(String.format(dialogContext.getString(R.string.delete_books), groupBookName,
                        groupCount));
            }
        } else {
            if (groupCount == 0) {
                titleView.setText(String.format(dialogContext.getString(R.string.select_groups), bookCount));
            } else {
                titleView.setText(String.format(dialogContext.getString(R.string.select_books_and_groups), groupCount,
                        bookCount));
            }
        }
        if (bookCount == 0) {
            // 未选中分组时隐藏“保留分组”按钮
            neutralView.setVisibility(View.GONE);
        } else {
            // The neutral button is set only when bookCount is above zero; otherwise its view is
            // hidden above.
            builder.setNeutralButton(dialogContext.getString(R.string.baoliu_fenzhu), this);
        }
        // Replaces the positive label set in createView with the delete string on every show.
        builder.setPositiveButton(dialogContext.getString(R.string.shanchu), this);

    }

    private void deleteSelected() {
        ArrayList<Integer> bookIds = new ArrayList<Integer>();
        ArrayList<Long> qdBookIds = new ArrayList<Long>();
        for (int i = 0; i < items.size(); ++i) {
            BookShelfItem item = items.get(i);
            // Single books add their own ids; every other item adds the ids of all the books it
            // contains.
            if (item.hasBookItem()) {
                ShelfBookItem book = item.getBookItem();
                bookIds.add(item.getBookItem().bookId);
                qdBookIds.add(book.qdBookId);
            } else {
                for (int j = 0; j < item.getBookItems().size(); j++) {
                    ShelfBookItem book = item.getBookItems().get(j);
                    bookIds.add(book.bookId);
                    qdBookIds.add(book.qdBookId);
                }
            }
        }
        boolean success = deleteBooks(bookIds, qdBookIds);
        // The event is logged only when the context is a BaseActivity, whether or not the delete
        // succeeded.
        if (dialogContext instanceof BaseActivity) {
            ((BaseActivity) dialogContext).logEvent(dialogContext.getString(R.string.qd_A20), false);
        }
        if (success) {
            QDToast.show(dialogContext, dialogContext.getString(R.string.delete_success), true);
            notifyDeleted();
        } else {
            QDToast.show(dialogContext, dialogContext.getString(R.string.delete_fail), false);
        }
    }

    private void notifyDeleted() {
        if(deleteListener != null) {
            deleteListener.onDismiss();
        }
    }

    private void deleteKeepingContent() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ArrayList<Long> qdBookIds = new ArrayList<Long>();
        if(savedIndexes == null) {
            savedIndexes = new ArrayList<Integer>();
        }
        for (int i = 0; i < items.size(); ++i) {
            BookShelfItem item = items.get(i);
            if (item.hasBookItem()) {
                ids.add(item.getBookItem().bookId);
                qdBookIds.add(item.getBookItem().qdBookId);
            } else {
                int categoryId = item.getBookItems().get(0).categoryId;
                savedIndexes.add(categoryId);
                for (ShelfBookItem book : item.getBookItems()) {
                    // Setting categoryId to 0 detaches each member from its group; these books are
                    // not added to ids, so they stay on the shelf.
                    book.categoryId = 0;
                }
            }
        }
        boolean success = deleteBooks(ids, qdBookIds);
        // Tags are removed even when the book removal failed.
        for(Integer i : savedIndexes) {
            TagManager.getInstance().removeTag(i);
        }
        if (success) {
            QDToast.show(dialogContext, dialogContext.getString(R.string.delete_success), true);
            notifyDeleted();
        } else {
            QDToast.show(dialogContext, dialogContext.getString(R.string.delete_fail), false);
        }

    }

    private boolean deleteBooks(ArrayList<Integer> ids, ArrayList<Long> qdBookIds) {
        // Cache and chapter-list cleanup run only after the shelf removal succeeds; on failure
        // nothing else changes.
        boolean success = BookShelfManager.getInstance().removeBooks(ids);
        if (success) {
            for (int i = 0; i < qdBookIds.size(); i++) {
                ChapterCacheManager.getInstance().clearPageType(qdBookIds.get(i), QDRichPageType.PAGE_TYPE_ALL);
                ChapterListManager.removeInstance((qdBookIds.get(i)));
            }
        }
        return success;
    }

    @Override
    protected View createView() {
        contentView = builder.createContentView();
        titleView = (TextView) contentView.findViewById(R.id.title); // 标题
        titleView.setVisibility(View.VISIBLE);
        // Temporary label; refreshLabels replaces the positive button when the dialog shows.
        builder.setPositiveButton(dialogContext.getString(R.string.delete_all_books), this);
        builder.setNegativeButton(dialogContext.getString(R.string.quxiao), this);
        neutralView = (TextView) contentView.findViewById(R.id.neutral);

        return contentView;
    }

    /**
     * One listener serves all three buttons. Each branch dismisses after its work, so the dialog
     * also closes after a failed delete.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: // 全部删除
                deleteSelected();
                if (dialog != null)
                    dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEUTRAL: // 组名留下
                deleteKeepingContent();
                if (dialog != null)
                    dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE: // 取消
                if (dialog != null)
                    dialog.dismiss();
                break;
        }
    }
}
