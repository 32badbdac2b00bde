/*
 * Shows the books of one bookshelf category, chosen by the launching Intent, as a grid or a list,
 * and lets the user batch-edit, rename or remove that category. onCreate reads the extras, builds
 * the views and creates a ShelfItemPresenter. The refreshShelf call right after relies on the
 * presenter field having already been set through setPresenter. Data comes back through
 * showShelfItems, which refills the shared items list and picks an adapter from the
 * SettingListType setting. Pull-to-refresh, adapter callbacks, download events, returning from
 * child screens and onRestart all trigger reloads. The download callback is registered in onResume
 * and unregistered in onPause, so book updates are handled only while the screen is in front.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.TagManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfCategory;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.compat.LegacyCache;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.adapter.BookSelectionAdapter;
import com.jaltelio.QDReader.ui.adapter.BookShelfItemListener;
import com.jaltelio.QDReader.ui.adapter.BookShelfListAdapter;
import com.jaltelio.QDReader.ui.dialog.EditNameDialog;
import com.jaltelio.QDReader.ui.presenter.ShelfItemPresenter;
import com.jaltelio.QDReader.ui.view.Dismissable;
import com.jaltelio.QDReader.ui.view2.BookShelfPresenter;
import com.jaltelio.QDReader.ui.view2.BookShelfItemsView;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import java.util.ArrayList;

public class BookShelfGroupActivity extends BaseActivity implements View.OnClickListener, BookShelfItemsView {

    /**
     * Static, so the value outlives this instance and is seen by every instance; it is set true
     * only when request 1016 returns RESULT_OK, and finish turns it into RESULT_OK versus
     * RESULT_CANCELED.
     */
    public static boolean groupChanged = false;
    /**
     * Stays 0 when the CategoryId extra is absent; every refreshShelf, TagManager and
     * BookShelfManager call in this class uses it.
     */
    int categoryId;
    String categoryName;
    private QDRefreshLayout refreshLayout;
    private BookSelectionAdapter listAdapter;
    private BookShelfListAdapter gridAdapter;
    private TextView titleView;
    private ImageView moreButton;
    private GenderPopupMenu morePopup;

    /**
     * Read from the Type extra; values 1 and 2 hide the more button and put whichever adapter is
     * built into pick mode with book-list mode 1, and 2 also stops finish from setting a result.
     */
    private int groupType;

    /**
     * The same list instance is handed to both adapters; the show methods clear and refill it in
     * place and never reassign it, so the reference the adapters received stays the one being
     * updated.
     */
    private ArrayList<BookShelfItem> items = new ArrayList<BookShelfItem>();

    BookShelfPresenter presenter;

    /**
     * 0 selects the grid and any other value the list; it is reread on every showShelfItems, and
     * refreshBook uses it to choose which adapter to update.
     */
    private int listType = 0;

    public BookShelfGroupActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Delegates to attachPresenter, which ignores null, so a null argument never clears an
     * existing presenter.
     */
    @Override
    public void setPresenter(BookShelfPresenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookshelf_group);

        // Must run before initViews(), which reads groupType to decide whether the more
        // button is shown.
        readExtras();
        initViews();

        new ShelfItemPresenter(this);
        // The initial load passes 0 as the second argument, while every later reload in this class
        // passes 1.
        presenter.refreshShelf(categoryId, 0, false);
    }

    private void initViews() {
        refreshLayout = ((QDRefreshLayout) findViewById(R.id.mBookShelfGroupList));
        refreshLayout.setOnClickListener(null);
        refreshLayout.setEmptyView(getString(R.string.gaifengzuwushuji), R.drawable.v6_empty_content_no_book_icon, false);
        refreshLayout.setOnRefreshListener(refreshListener);

        moreButton = (ImageView) findViewById(R.id.bookshelf_group_top_more);
        // For groupType 1 or 2 the more menu, and with it batch edit, rename and remove, cannot be
        // reached.
        if(groupType == 1 || groupType == 2) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(this);
        }

        titleView = (TextView) findViewById(R.id.titleNameTxt);

        findViewById(R.id.backTxt).setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Passed to setOnRefreshListener; onRefresh reloads the current category.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.refreshShelf(categoryId, 1, false);
        }
    };

    /**
     * Each field is overwritten only when its extra exists, so missing extras leave categoryId and
     * groupType at 0 and categoryName null; a null Intent changes nothing.
     */
    private void readExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("CategoryId")) {
                categoryId = intent.getIntExtra("CategoryId", 0);
            }
            if (intent.hasExtra("CategoryName")) {
                categoryName = intent.getStringExtra("CategoryName");
            }
            if (intent.hasExtra("Type")) {
                groupType = intent.getIntExtra("Type", 0);
            }
        }
    }

    private void applyListType() {
        // The default "1" means the list layout when the setting was never saved; for example, a
        // stored "0" leads to setupGridView, while "1" or "2" leads to setupListView. A
        // non-numeric value makes Integer.valueOf throw.
        listType = Integer.valueOf(QDConfig.getInstance().GetSetting(
                "SettingListType", "1"));
        if (listType == 0) {
            setupGridView();
        } else {
            setupListView();
        }

        updateTitle();
    }

    /**
     * The adapter is created once and then reused; each call reapplies pick mode, editing and the
     * items list and reattaches it. The list uses one item per row, while the grid uses the
     * adapter's column count.
     */
    private void setupListView() {
        if (listAdapter == null) {
            listAdapter = new BookSelectionAdapter(this, false, false, false);
            listAdapter.setCallback(adapterListener);
        }
        if (groupType == 1 || groupType == 2) {
            listAdapter.setPickMode(groupType);
            listAdapter.setBookListMode(1);
        }
        listAdapter.setEditing(true);
        listAdapter.setBookShelfItems(items);
        refreshLayout.setRowCount(1);
        refreshLayout.setAdapter(listAdapter);
    }

    private void setupGridView() {
        if (gridAdapter == null) {
            gridAdapter = new BookShelfListAdapter(this, false, false);
            gridAdapter.setCallback(adapterListener);
        }
        if (groupType == 1 || groupType == 2) {
            gridAdapter.setPickMode(groupType);
            gridAdapter.setBookListMode(1);
        }
        gridAdapter.setEditing(true);
        gridAdapter.setBookShelfItems(items);
        refreshLayout.setRowCount(gridAdapter.getColumnCount());
        refreshLayout.setAdapter(gridAdapter);
    }

    /**
     * categoryName may be null when no CategoryName extra was passed; loadGroupInfo's dismiss
     * handler updates it after a rename so the next reload shows the new title.
     */
    private void updateTitle() {
        if (items != null) {
            titleView.setText(categoryName);
        }
    }

    /**
     * The toast appears only when removeTag returns true, but finish runs in either case.
     */
    final void deleteGroup() {
        if (TagManager.getInstance().removeTag(categoryId)) {
            QDToast.show(this, getString(R.string.bookshelf_cut_group_success), true, ToastHelper.getToastTag(this));
        }
        finish();
    }

    /**
     * Builds a BookShelfItem from the category and its current books for the rename dialog; on
     * dismiss the name is reread from TagManager and the shelf reloaded, which reaches updateTitle
     * through showShelfItems and applyListType.
     */
    final void loadGroupInfo() {
        ArrayList<ShelfBookItem> books = BookShelfManager.getInstance().getBooksByCategory(categoryId);
        BookShelfCategory category = TagManager.getInstance().getTag(categoryId);
        BookShelfItem item = new BookShelfItem(category, books);
        new EditNameDialog(this, item, new Dismissable() {
            @Override
            public void onDismiss() {
                categoryName = TagManager.getInstance().getTag(categoryId).name;
                presenter.refreshShelf(categoryId, 1, false);
            }
        }).showDialog();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backTxt) {
            finish();
        } else if (id == R.id.bookshelf_group_top_more) {
            showMorePopup();
        }
    }

    /**
     * Shared by both adapters; selection changes, refresh completion and group cuts are ignored,
     * while removals and data changes reload the category.
     */
    private BookShelfItemListener adapterListener = new BookShelfItemListener() {

        @Override
        public void onBookSelectChanged(long bookId, boolean checked) {}

        @Override
        public void onBookRemoved(long bookId) {
            presenter.refreshShelf(categoryId, 1, false);
        }

        @Override
        public void onDataChanged() {
            presenter.refreshShelf(categoryId, 1, false);
        }

        @Override
        public void onRefreshComplete() {

        }

        @Override
        public void onGroupCut() {

        }
    };

    /**
     * Per-book events only redraw that book through refreshBook. A full reload happens when a
     * finished download leaves the manager with no tasks, or on error code -10004, which also
     * shows the error message as a toast.
     */
    private QDBookDownloadCallback downloadCallback = new QDBookDownloadCallback() {
        @Override
        protected void onChapterUpdated(long bookId, int count) {
            refreshBook(bookId);
        }

        @Override
        protected void onDownloadProgress(long bookId, int increment) {
            refreshBook(bookId);
        }

        @Override
        protected void onDownloadFinished(long bookId) {
            refreshBook(bookId);

            if (!QDBookDownloadManager.getInstance().hasTasks()) {
                presenter.refreshShelf(categoryId, 1, false);
            }
        }

        @Override
        protected void onDownloadStarted(long bookId) {
            refreshBook(bookId);
        }

        @Override
        protected void onDownloadError(long bookId, int code, String msg) {
            if (code == -10004) {
                QDToast.show(BookShelfGroupActivity.this, msg, false, ToastHelper.getToastTag
                        (BookShelfGroupActivity.this));
                presenter.refreshShelf(categoryId, 1, false);
            }
        }
    };

    /**
     * When both adapters exist, only the adapter for the current display type is refreshed.
     */
    private void refreshBook(long bookId) {
        // If listType is nonzero but the list adapter has not been created yet, the grid adapter
        // is tried instead; with neither adapter present nothing happens.
        if (listType != 0 && listAdapter != null) {
            listAdapter.updateDownloadState(bookId);
        } else if (gridAdapter != null) {
            gridAdapter.updateDownloadState(bookId);
        }
    }

    /**
     * The popup is created on first use and dismissed before reuse. The listener's indices follow
     * the addItem order: 0 opens BookShelfActivity for group editing with request code 2002, 1
     * renames through loadGroupInfo, and 2 asks before removing the group.
     */
    private void showMorePopup() {
        if (morePopup == null) {
            morePopup = new GenderPopupMenu(this);
        } else {
            morePopup.dismiss();
        }

        morePopup.addItem(getString(R.string.batch_manager), R.drawable.pop_icon_zlsj);
        morePopup.addItem(getString(R.string.rename_category), R.drawable.pop_icon_rename);
        morePopup.addItem(getString(R.string.cancel_category), R.drawable.pop_icon_cutgroup);

        morePopup.setListener(new GenderSelectListener() {
            @Override
            public void onSelected(int index) {
                switch (index) {
                    case 0: {
                        Intent intent = new Intent();
                        intent.setClass(BookShelfGroupActivity.this, BookShelfActivity.class);
                        intent.putExtra("CategoryId", categoryId);
                        intent.putExtra("IsGroupEdit", true);
                        startActivityForResult(intent, 2002);
                        logEvent("qd_A44", false);
                    }
                    break;
                    case 1: {
                        loadGroupInfo();
                    }
                    break;
                    case 2: {
                        showCutGroupDialog();
                    }
                    break;
                }
            }
        });
        morePopup.show(moreButton, false);
    }

    /**
     * Confirming calls deleteGroup, which finishes the activity, and then dismisses the dialog;
     * the other button only dismisses.
     */
    final void showCutGroupDialog() {
        DialogHelper.showTwoButtonDialog(this, getString(R.string.wenxin_tishi), getString(R.string.bookshelf_cut_group_notify_txt),
                getString(R.string.queren),
                getString(R.string.quxiao),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteGroup();
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2002 is the group-edit screen started from the more menu.
        if (requestCode == 2002) {
            // Both reload, so any other result code does nothing.
            if (resultCode == RESULT_OK) {
                presenter.refreshShelf(categoryId, 1, false);
            } else if (resultCode == RESULT_CANCELED) {
                presenter.refreshShelf(categoryId, 1, false);
            }
        } else if (requestCode == 1016 && resultCode == Activity.RESULT_OK) {
            groupChanged = true;
            EventBus.getInstance().post(new LegacyCache(503));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The presenter is detached and set to null here; reloadShelf checks for that null before
     * using it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null){
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (downloadCallback != null) {
            downloadCallback.unregister(this);
        }
    }

    @Override
    public void finish() {
        if (listAdapter != null) {
            listAdapter.setBookListMode(0);
        } else if (gridAdapter != null) {
            gridAdapter.setBookListMode(0);
        }
        if (groupType != 2) {
            if (groupChanged) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        }
        super.finish();
    }

    @Override
    protected void onRestart() {
        presenter.refreshShelf(categoryId, 1, false);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (downloadCallback != null) {
            downloadCallback.register(this);
        }
    }

    @Override
    public void showShelfItems(ArrayList<BookShelfItem> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
        }

        applyListType();
    }

    @Override
    public void showSelectedItems(ArrayList<BookShelfItem> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
        }

        updateTitle();

        if (gridAdapter != null) {
            gridAdapter.setBookShelfItems(this.items);
            gridAdapter.notifyDataChanged();
        } else if (listAdapter != null) {
            listAdapter.setBookShelfItems(this.items);
            listAdapter.notifyDataChanged();
        }
    }

    /**
     * The only reload entry point that checks for a null presenter, so it does nothing after
     * onDestroy.
     */
    public void reloadShelf() {
        if (presenter != null) {
            presenter.refreshShelf(categoryId, 1, false);
        }
    }

    public void attachPresenter(BookShelfPresenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }
}
