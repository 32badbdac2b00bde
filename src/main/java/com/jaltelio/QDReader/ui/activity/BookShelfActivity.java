/*
 * Shows one shelf category in an edit screen where the user selects books to delete, move to
 * another group or queue for download. onCreate reads the category and edit flags from the intent
 * and builds a ShelfItemPresenter with this view. The presenter field is filled only through
 * setPresenter, and the presenter pushes entries back through showShelfItems or showSelectedItems.
 * Those fill bookItems, attach a list or grid adapter and rebuild selectedItems from each entry's
 * selected flag, which the delete, move and download actions then read. Download events reach
 * refreshItem, updateDownloadStatus and updateEditButtons through the registered callback, and
 * pendingAction tells the dialog dismiss listener which result to set.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.BookShelfHelper;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.BookSelectionAdapter;
import com.jaltelio.QDReader.ui.adapter.BookShelfItemListener;
import com.jaltelio.QDReader.ui.adapter.BookShelfListAdapter;
import com.jaltelio.QDReader.ui.view2.BookShelfPresenter;
import com.jaltelio.QDReader.ui.view2.BookShelfItemsView;
import com.jaltelio.QDReader.ui.dialog.DeleteBooksDialog;
import com.jaltelio.QDReader.ui.dialog.MoveToGroupDialog;
import com.jaltelio.QDReader.ui.presenter.ShelfItemPresenter;
import com.jaltelio.QDReader.ui.view.Dismissable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookShelfActivity extends BaseActivity
    implements View.OnClickListener, BookShelfItemsView
{

    View downloadStatusView;
    private TextView titleNameText;
    private TextView selectAllText;
    private QDRefreshLayout bookListView;
    private BookSelectionAdapter gridAdapter;
    private BookShelfListAdapter listAdapter;
    private TextView delete;
    private TextView move;
    private TextView download;
    /**
     * Taken from the "CategoryId" extra, default 0. With 0 the screen shows the empty-shelf view
     * and checks download state against every queued task; with any other value it checks only the
     * book ids on this screen.
     */
    int categoryId;
    private TextView backButton;
    private DeleteBooksDialog batchDeleteDialog;
    private MoveToGroupDialog moveBooksDialog;
    private boolean isEdit;
    private View moveLayout;
    private View downloadLayout;
    private View deleteLayout;
    private TextView downloadStatusText;
    /**
     * Last first-slot value of getQueueCounts that did not exceed the second slot; shown in the
     * completion message once no book on this screen has a task.
     */
    int downloadedCount;
    private ImageView iconDelete;
    private ImageView iconMove;
    private ImageView iconDownload;
    /**
     * Shelf entries (BookShelfItem), some holding a book and some a group of books. The list is
     * cleared and refilled in place, and the same instance is handed to whichever adapter is
     * active.
     */
    private ArrayList bookItems;
    /**
     * Entries that hold a book and are flagged selected, rebuilt by updateEditMode and read by the
     * delete, move and download actions.
     */
    private List selectedItems;
    /**
     * Number of books loaded for the category in onCreate; it is compared with the selected count
     * to pick the select-all label and is not recomputed on later refreshes.
     */
    private int totalCount;
    private boolean isGroupEdit;
    /**
     * -1 until an action is tapped, then 2 for delete, 1 for move or 0 for download;
     * BookShelfDismissListener reads it when a dialog closes.
     */
    int pendingAction;
    private BookShelfItemListener adapterListener;
    private Dismissable dialogListener;
    private QDBookDownloadCallback downloadCallback;
    /**
     * Package-private so the helper listener classes can request refreshes; null until a presenter
     * attaches and again after onDestroy.
     */
    BookShelfPresenter presenter;

    public BookShelfActivity()
    {
        downloadedCount = 0;
        bookItems = new ArrayList();
        selectedItems = new ArrayList();
        totalCount = 0;
        isGroupEdit = false;
        pendingAction = -1;
        // Each helper keeps a reference to this activity; the download callback is only registered
        // later, in onCreate.
        adapterListener = new BookShelfItemListenerImpl(this);
        dialogListener = new BookShelfDismissListener(this);
        downloadCallback = new BookShelfDownloadCallback(this);
    }

    @Override
    public void setPresenter(BookShelfPresenter presenter)
    {
        attachPresenter(presenter);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bookshelf);
        Intent intent = getIntent();
        categoryId = intent.getIntExtra("CategoryId", 0);
        isEdit = intent.getBooleanExtra("IsEdit", false);
        isGroupEdit = intent.getBooleanExtra("IsGroupEdit", false);
        // The presenter is given this view and is expected to attach through setPresenter; every
        // later presenter call is null-checked in case it never does.
        new ShelfItemPresenter(this);
        initViews();
        // Paired with the unregister in onDestroy.
        downloadCallback.register(this);
        loadShelf();
    }

    private void loadShelf()
    {
        // The second argument to loadBooks and the mode passed to refreshShelf are used as given;
        // onCreate passes mode 0, while onResume and the download and removal handlers pass 1.
        totalCount = BookShelfHelper.loadBooks(categoryId, false).size();
        if (presenter != null)
        {
            presenter.refreshShelf(categoryId, 0, false);
        }
    }

    private void initViews()
    {
        bookListView = (QDRefreshLayout)findViewById(R.id.bookshelf_booklist);
        bookListView.setEnabled(false);
        // Only the whole shelf (category 0) gets the empty-content message and icon.
        if (categoryId == 0)
        {
            bookListView.setEmptyView(getString(R.string.bookshelf_empty), R.drawable.v6_empty_content_no_book_icon, false);
        }
        backButton = (TextView)findViewById(R.id.btnBack);
        titleNameText = (TextView)findViewById(R.id.titleNameTxt);
        selectAllText = (TextView)findViewById(R.id.selectAllTxt);
        delete = (TextView)findViewById(R.id.delete);
        move = (TextView)findViewById(R.id.move);
        download = (TextView)findViewById(R.id.download);
        iconDelete = (ImageView)findViewById(R.id.icon_delete);
        iconMove = (ImageView)findViewById(R.id.icon_move);
        iconDownload = (ImageView)findViewById(R.id.icon_download);
        deleteLayout = findViewById(R.id.delete_layout);
        moveLayout = findViewById(R.id.move_layout);
        downloadLayout = findViewById(R.id.download_layout);
        downloadStatusView = findViewById(R.id.taskDownloadStatus);
        // The status text sits inside the included status view, which stays hidden until
        // updateDownloadStatus finds queued work.
        downloadStatusText = (TextView)downloadStatusView.findViewById(R.id.download_status_bar);
        downloadStatusView.setVisibility(View.GONE);
        setListeners();
    }

    private void setListeners()
    {
        // onClick also accepts the inner text and icon ids of each action, besides these layout
        // ids.
        downloadLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        moveLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
    }

    /**
     * The current label decides the direction. When it reads the select-all string, every entry
     * that holds a book is flagged and added, while group entries are never selected. Otherwise
     * every entry is unflagged. updateEditMode then rebuilds selectedItems from the flags and
     * relabels the button from the counts.
     */
    private void toggleSelectAll()
    {
        selectedItems.clear();
        if (selectAllText.getText().toString().equals(getString(R.string.quanxuan)))
        {
            selectAllText.setText(getString(R.string.quanbuxuan));
            int i = 0;
            while (i < bookItems.size()) 
            {
                if (((BookShelfItem)bookItems.get(i)).hasBookItem())
                {
                    ((BookShelfItem)bookItems.get(i)).setSelected(true);
                    selectedItems.add(bookItems.get(i));
                }
                i++;
            }
            // Only one adapter is ever created (see setupAdapter), so at most one of these
            // branches runs.
            if (gridAdapter != null)
            {
                gridAdapter.refreshData();
            } else
            if (listAdapter != null)
            {
                listAdapter.refreshData();
            }
        } else
        {
            selectAllText.setText(getString(R.string.quanxuan));
            selectedItems.clear();
            int j = 0;
            while (j < bookItems.size()) 
            {
                ((BookShelfItem)bookItems.get(j)).setSelected(false);
                j++;
            }
            if (gridAdapter != null)
            {
                gridAdapter.refreshData();
            } else
            if (listAdapter != null)
            {
                listAdapter.refreshData();
            }
        }
        updateEditMode();
    }

    private void showDeleteDialog()
    {
        // With nothing selected, only a toast is shown and no dialog opens.
        if (selectedItems.size() == 0)
        {
            QDToast.show(this, getString(R.string.bookshelf_select_book_txt), false, ToastHelper.getToastTag(this));
            return;
        }
        // The delete dialog is built once, with the selectedItems list and the dismiss listener,
        // and that instance is reused on later taps.
        if (batchDeleteDialog == null)
        {
            batchDeleteDialog = new DeleteBooksDialog(this, selectedItems, dialogListener);
        }
        batchDeleteDialog.show();
    }

    private void showMoveDialog()
    {
        if (selectedItems.size() == 0)
        {
            QDToast.show(this, getString(R.string.bookshelf_select_movingbooks_txt), false, ToastHelper.getToastTag(this));
            return;
        } else
        {
            // The move dialog is rebuilt on every tap so it carries the current category and
            // selection.
            moveBooksDialog = new MoveToGroupDialog(this, categoryId, dialogListener);
            moveBooksDialog.setBookShelfItems(selectedItems);
            moveBooksDialog.show();
            return;
        }
    }

    /**
     * Does nothing unless isEdit or isGroupEdit is set. Otherwise it counts the entries that hold
     * a book and are flagged selected, refills selectedItems with them, puts the count in the
     * title, refreshes the buttons and sets the select-all label. For example, with totalCount 5,
     * selecting all 5 shows the deselect-all text and selecting 3 shows select-all. With
     * totalCount 0, the count of 0 would match, so the last check forces select-all back.
     */
    final void updateEditMode()
    {
        // Made visible in every case, including when edit mode is off.
        selectAllText.setVisibility(View.VISIBLE);
        if (isEdit || isGroupEdit)
        {
            selectedItems.clear();
            int i = 0;
            for (int j = 0; j < bookItems.size(); j++)
            {
                BookShelfItem item = (BookShelfItem)bookItems.get(j);
                if (item.hasBookItem() && item.isSelected())
                {
                    i++;
                    selectedItems.add(item);
                }
            }

            titleNameText.setText(String.format(getString(R.string.bookshelf_edit_ben), new Object[] {
                Integer.valueOf(i)
            }));
            if (!isEdit && !isGroupEdit)
            {
                findViewById(R.id.shandow).setVisibility(View.GONE);
            } else
            {
                findViewById(R.id.shandow).setVisibility(View.VISIBLE);
            }
            if (i == totalCount)
            {
                selectAllText.setText(getString(R.string.quanbuxuan));
            } else
            {
                selectAllText.setText(getString(R.string.quanxuan));
            }
            if (totalCount == 0)
            {
                selectAllText.setText(getString(R.string.quanxuan));
            }
            updateEditButtons();
            return;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each return to the screen asks the presenter for fresh entries in mode 1.
        if (presenter != null)
        {
            presenter.refreshShelf(categoryId, 1, false);
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.delete_layout || view.getId() == R.id.delete || view.getId() == R.id.icon_delete)
        {
            // The dismiss listener sets RESULT_OK only for actions 1 and 0, so closing the delete
            // dialog finishes the activity without setting a result here.
            pendingAction = 2;
            showDeleteDialog();
            return;
        }
        if (view.getId() == R.id.move_layout || view.getId() == R.id.move || view.getId() == R.id.icon_move)
        {
            pendingAction = 1;
            logEvent("qd_A19", false);
            showMoveDialog();
            return;
        }
        if (view.getId() == R.id.selectAllTxt)
        {
            // Select-all is refused while downloads are queued. On the whole shelf any task blocks
            // it; inside a group, only tasks for this screen's books do.
            if (categoryId == 0 && QDBookDownloadManager.getInstance().hasTasks())
            {
                QDToast.show(this, getString(R.string.bookshelf_download_notify_txt), false, ToastHelper.getToastTag(this));
            } else
            if (categoryId != 0 && QDBookDownloadManager.getInstance().hasTask(getAllBookIds()))
            {
                QDToast.show(this, getString(R.string.bookshelf_download_notify_txt), false, ToastHelper.getToastTag(this));
            } else
            {
                toggleSelectAll();
            }
        } else
        if (view.getId() == R.id.btnBack)
        {
            setResult(RESULT_CANCELED);
            finish();
        } else
        if (view.getId() == R.id.download_layout || view.getId() == R.id.download || view.getId() == R.id.icon_download)
        {
            logEvent("qd_A18", false);
            pendingAction = 0;
            // The download button doubles as a stop button. When updateEditButtons has given it
            // the stop-all label, a tap removes the tasks of the shelf-level books that are
            // downloading, and the screen stays open.
            if (getString(R.string.bookshelf_stop_all_task).equals(download.getText().toString()))
            {
                QDBookDownloadManager.getInstance().removeTasks(getDownloadableBookIds());
                // Books inside group entries are not covered by getDownloadableBookIds; if any of
                // them are still downloading, a toast tells the user.
                if (hasDownloadingBooks())
                {
                    QDToast.show(this, getString(R.string.bookshelf_delete_downloading_books_txt), false, ToastHelper.getToastTag(this));
                }
                updateDownloadStatus();
                if (presenter != null)
                {
                    presenter.refreshShelf(categoryId, 1, false);
                }
            } else
            {
                // Otherwise the selection is queued, RESULT_OK is set and the activity closes
                // right away, without waiting for the downloads.
                downloadBooks(selectedItems);
                updateEditButtons();
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Queues only entries that hold a book whose bookType is "qd" (case-insensitive), by qdBookId;
     * group entries and other types are skipped. For example, a selection of two qd books and one
     * group queues two ids and shows the batch notice. If every entry is skipped, the notice
     * appears and nothing is queued; an empty selection gets a separate toast.
     */
    private void downloadBooks(List items)
    {
        if (items.size() == 0)
        {
            QDToast.show(this, getString(R.string.bookshelf_batch_download_notify_txt2), false, ToastHelper.getToastTag(this));
        } else
        {
            ArrayList bookIds = new ArrayList();
            boolean hasGroup = false;
            boolean hasSkipped = false;
            int i = 0;
            while (i < items.size()) 
            {
                BookShelfItem item = (BookShelfItem)items.get(i);
                if (item.hasBookItem() && item.getBookItem().bookType.equalsIgnoreCase("qd"))
                {
                    bookIds.add(Long.valueOf(item.getBookItem().qdBookId));
                } else
                if (!hasSkipped)
                {
                    hasSkipped = true;
                }
                if (!hasGroup && !item.hasBookItem())
                {
                    hasGroup = true;
                }
                i++;
            }
            if (bookIds.size() == 0)
            {
                if (hasGroup || hasSkipped)
                {
                    QDToast.show(this, getString(R.string.bookshelf_batch_download_notify_txt), false, ToastHelper.getToastTag(this));
                }
            } else
            {
                if (hasGroup || hasSkipped)
                {
                    QDToast.show(this, getString(R.string.bookshelf_batch_download_notify_txt), false, ToastHelper.getToastTag(this));
                }
                QDBookDownloadManager.getInstance().addChapterListTasks(toLongArray(bookIds), false, true);
                // Redraws every row so the newly queued books show their state.
                refreshAdapter();
                return;
            }
        }
    }

    /**
     * Updates one book's download state in whichever adapter exists; before setupAdapter has run
     * this does nothing.
     */
    void refreshItem(long bookId)
    {
        if (gridAdapter != null)
        {
            gridAdapter.updateDownloadState(bookId);
        } else
        if (listAdapter != null)
        {
            listAdapter.updateDownloadState(bookId);
            return;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (downloadCallback != null)
        {
            // After this, download events no longer reach the activity, and the nulled presenter
            // makes the helpers' null checks skip their refresh calls.
            downloadCallback.unregister(this);
        }
        if (presenter != null)
        {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * Unboxes the list in order; every element must be a Long, or the cast fails.
     */
    private long[] toLongArray(ArrayList bookIds)
    {
        long ids[] = new long[bookIds.size()];
        for (int i = 0; i < bookIds.size(); i++)
        {
            ids[i] = ((Long)bookIds.get(i)).longValue();
        }

        return ids;
    }

    /**
     * Pushes the current bookItems into the active adapter with load-more off and redraws; this
     * does nothing if no adapter has been created yet.
     */
    final void refreshAdapter()
    {
        if (gridAdapter != null)
        {
            gridAdapter.setBookShelfItems(bookItems);
            gridAdapter.setLoadMoreEnabled(false);
            gridAdapter.refreshData();
            return;
        }
        if (listAdapter != null)
        {
            listAdapter.setBookShelfItems(bookItems);
            listAdapter.setLoadMoreEnabled(false);
            listAdapter.refreshData();
            return;
        } else
        {
            return;
        }
    }

    /**
     * Reads two counts from the manager. If the second is 0 the bar is hidden. Otherwise the first
     * count is remembered when it does not exceed the second. If a shelf-level book on this screen
     * still has a task, the bar shows both counts. If not, a remembered nonzero count is shown as
     * a completion message and hidden 3000 ms later. For example, {2, 5} shows 2 and 5 while this
     * screen's books download, and a later {5, 5} with none left shows 5 and then hides.
     */
    final void updateDownloadStatus()
    {
        int ai[] = QDBookDownloadManager.getInstance().getQueueCounts();
        if (ai[1] == 0)
        {
            downloadStatusView.setVisibility(View.GONE);
        } else
        {
            if (ai[1] != 0 && ai[0] <= ai[1])
            {
                downloadedCount = ai[0];
            }
            if (QDBookDownloadManager.getInstance().hasTask(getDownloadableBookIds()))
            {
                downloadStatusText.setText(String.format(getString(R.string.bookshelf_batch_download_bar_txt), new Object[] {
                    Integer.valueOf(ai[0]), Integer.valueOf(ai[1])
                }));
                downloadStatusView.setVisibility(View.VISIBLE);
                return;
            }
            if (downloadedCount != 0)
            {
                downloadStatusText.setText(String.format(getString(R.string.bookshelf_progress_bar_txt), new Object[] {
                    Integer.valueOf(downloadedCount)
                }));
                (new Handler()).postDelayed(new HideDownloadBarTask(this), 3000L);
                return;
            } else
            {
                downloadStatusView.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * Takes getBookItem().qdBookId from every entry, with no hasBookItem filter, unlike the other
     * id collectors.
     */
    private long[] getAllBookIds()
    {
        ArrayList bookIds = new ArrayList();
        BookShelfItem item;
        for (Iterator iterator = bookItems.iterator(); iterator.hasNext(); bookIds.add(Long.valueOf(item.getBookItem().qdBookId)))
        {
            item = (BookShelfItem)iterator.next();
        }

        return toLongArray(bookIds);
    }

    /**
     * Collects only shelf-level qd books that the manager reports as downloading. These ids drive
     * the stop-all removal and decide whether the progress bar belongs to this screen.
     */
    private long[] getDownloadableBookIds()
    {
        ArrayList bookIds = new ArrayList();
        for (int i = 0; i < bookItems.size(); i++)
        {
            BookShelfItem item = (BookShelfItem)bookItems.get(i);
            if (item.hasBookItem() && item.getBookItem().bookType.equalsIgnoreCase("qd"))
            {
                ShelfBookItem book = item.getBookItem();
                if (book != null && QDBookDownloadManager.getInstance().isDownloading(book.qdBookId))
                {
                    bookIds.add(Long.valueOf(book.qdBookId));
                }
            }
        }

        return toLongArray(bookIds);
    }

    /**
     * Looks only inside group entries (no book of their own, non-empty book list). The inner break
     * stops scanning that group at the first downloading book, and the outer loop keeps going, but
     * found stays true from then on.
     */
    private boolean hasDownloadingBooks()
    {
        boolean found = false;
        int i = 0;
        do
        {
            if (i >= bookItems.size())
            {
                break;
            }
            BookShelfItem item = (BookShelfItem)bookItems.get(i);
            if (item != null && !item.hasBookItem() && item.getBookItems() != null && item.getBookItems().size() > 0)
            {
                Iterator iterator = item.getBookItems().iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    ShelfBookItem book = (ShelfBookItem)iterator.next();
                    if (QDBookDownloadManager.getInstance().isDownloading(book.qdBookId))
                    {
                        found = true;
                        break;
                    }
                } while (true);
            }
            i++;
        } while (true);
        return found;
    }

    /**
     * Sets the download label to stop-all when tasks are queued; on the whole shelf that means any
     * task, and in a group only tasks for this screen's books. Then, while any task is queued
     * anywhere, only download is enabled so the tasks can be stopped. With a selection and no
     * tasks, all three actions are enabled, and otherwise all are disabled.
     */
    public void updateEditButtons()
    {
        if (categoryId == 0)
        {
            if (!QDBookDownloadManager.getInstance().hasTasks())
            {
                download.setText(getString(R.string.xiazai));
            } else
            {
                download.setText(getString(R.string.bookshelf_stop_all_task));
            }
        } else
        if (!QDBookDownloadManager.getInstance().hasTask(getAllBookIds()))
        {
            download.setText(getString(R.string.xiazai));
        } else
        {
            download.setText(getString(R.string.bookshelf_stop_all_task));
        }
        selectAllText.setVisibility(View.VISIBLE);
        if (QDBookDownloadManager.getInstance().hasTasks())
        {
            iconMove.setEnabled(false);
            move.setEnabled(false);
            moveLayout.setEnabled(false);
            download.setEnabled(true);
            iconDownload.setEnabled(true);
            downloadLayout.setEnabled(true);
            delete.setEnabled(false);
            iconDelete.setEnabled(false);
            deleteLayout.setEnabled(false);
            return;
        }
        if (selectedItems != null && selectedItems.size() > 0)
        {
            iconMove.setEnabled(true);
            move.setEnabled(true);
            moveLayout.setEnabled(true);
            download.setEnabled(true);
            iconDownload.setEnabled(true);
            downloadLayout.setEnabled(true);
            delete.setEnabled(true);
            iconDelete.setEnabled(true);
            deleteLayout.setEnabled(true);
            return;
        }
        iconMove.setEnabled(false);
        move.setEnabled(false);
        moveLayout.setEnabled(false);
        download.setEnabled(false);
        iconDownload.setEnabled(false);
        downloadLayout.setEnabled(false);
        delete.setEnabled(false);
        iconDelete.setEnabled(false);
        deleteLayout.setEnabled(false);
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back cancels the same way as btnBack, with RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Replaces the contents of bookItems in place and then creates or reattaches the adapter.
     * showSelectedItems differs only in reusing the existing adapter.
     */
    @Override
    public void showShelfItems(ArrayList items)
    {
        if (bookItems != null && bookItems.size() > 0)
        {
            bookItems.clear();
        }
        bookItems.addAll(items);
        setupAdapter();
        updateEditMode();
    }

    @Override
    public void showSelectedItems(ArrayList items)
    {
        if (bookItems != null && bookItems.size() > 0)
        {
            bookItems.clear();
        }
        bookItems.addAll(items);
        // Without a prior setupAdapter there is no adapter, so only the selection state is
        // recalculated.
        refreshAdapter();
        updateEditMode();
    }

    private void setupAdapter()
    {
        // The "SettingListType" setting defaults to "1". A value of 0 picks the list adapter, with
        // the row count taken from its column count; any other value picks the grid adapter with a
        // row count of 1.
        int i = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingListType", "1")).intValue();
        if (i == 0)
        {
            if (listAdapter == null)
            {
                listAdapter = new BookShelfListAdapter(this, isEdit, false);
                listAdapter.setCallback(adapterListener);
            }
            // The group-edit flag reaches the adapter only when the screen shows a group rather
            // than the whole shelf.
            if (categoryId != 0 && isGroupEdit)
            {
                listAdapter.setEditing(isGroupEdit);
            }
            listAdapter.setLoadMoreEnabled(false);
            listAdapter.setBookShelfItems(bookItems);
            bookListView.setRowCount(listAdapter.getColumnCount());
            bookListView.setAdapter(listAdapter);
            return;
        }
        if (gridAdapter == null)
        {
            gridAdapter = new BookSelectionAdapter(this, isEdit, false, false);
            gridAdapter.setCallback(adapterListener);
        }
        if (categoryId != 0 && isGroupEdit)
        {
            gridAdapter.setEditing(isGroupEdit);
        }
        gridAdapter.setBookShelfItems(bookItems);
        gridAdapter.setLoadMoreEnabled(false);
        bookListView.setRowCount(1);
        bookListView.setAdapter(gridAdapter);
    }

    /**
     * A null argument is ignored, so an already attached presenter is kept.
     */
    public void attachPresenter(BookShelfPresenter newPresenter)
    {
        if (newPresenter != null)
        {
            presenter = newPresenter;
        }
    }
}
