/*
 * Lets the user pick books from their shelf, or through search, to add to a recommended book list.
 * onCreate reads the list id, type and entry from the intent and builds the adapter from them. The
 * shelf presenter delivers items through showShelfItems or showSelectedItems, which refill the
 * books list and refresh the adapter. Search and the edit or add screen both use request code
 * 1016, and onActivityResult chains a search pick into the edit screen. A RESULT_OK from a
 * launched screen, or a 503 event on the EventBus, closes this screen, and finish chooses the
 * reported result.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookListDetail;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.compat.LegacyCache;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnRecyclerScrollListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.BookSelectionAdapter;
import com.jaltelio.QDReader.ui.presenter.ShelfItemPresenter;
import com.jaltelio.QDReader.ui.view2.BookShelfPresenter;
import com.jaltelio.QDReader.ui.view2.BookShelfItemsView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class QDRecomBookListAddBookActivity extends BaseActivity implements View.OnClickListener, BookShelfItemsView {
    public QDRefreshLayout bookListView;
    public BookSelectionAdapter bookShelfAdapter;
    private long bookListId;
    private BookListDetail bookListEntry;
    private TextView titleView;
    private TextView backButton;
    private LinearLayout searchButton;
    private BookShelfPresenter presenter;
    /**
     * Becomes 1 once a book comes back from search; it is forwarded to the edit or add screen and
     * to the adapter.
     */
    private int bookListType = 0;
    /**
     * Set when a launched screen returns RESULT_OK; finish uses it to choose the result code.
     */
    private boolean added = false;
    private long itemId;
    private String itemName;
    private String itemAuthor;
    private String toast;
    private String warnMessage;
    private int sameCategory;
    /**
     * Handed to the adapter through setBookShelfItems. The presenter callbacks clear and refill
     * this same list rather than replacing it.
     */
    private ArrayList<BookShelfItem> books = new ArrayList<>();

    public QDRecomBookListAddBookActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Delegates to attachPresenter, which ignores null, so a null argument never clears a
     * presenter that is already attached.
     */
    @Override
    public void setPresenter(BookShelfPresenter presenter) {
        attachPresenter((BookShelfPresenter) presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recom_bookilist_add_book);
        // Registered here so handleAddBoookFromShelfGroupEvent receives events; onDestroy
        // unregisters to match.
        EventBus.getInstance().register(QDRecomBookListAddBookActivity.this);
        readIntentExtras();

        // Must run after readIntentExtras, because setupAdapter reads bookListId, bookListType
        // and bookListEntry.
        bindViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgSearch:
                openSearch();
                StatsReporter.track("qd_Q95", false);
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void openSearch() {
        Intent intent = new Intent(this, QDSearchActivity.class);
        intent.putExtra("ClickFrom", "QDRecomBookListAddBookActivity");
        intent.putExtra("RecomBookListId", bookListId);
        // The label id is 0 when no book list entry was passed in.
        intent.putExtra("labelId", bookListEntry != null ? bookListEntry.getBookListTypeId() : 0);
        startActivityForResult(intent, 1016);
    }

    private void readIntentExtras() {
        // Missing extras fall back to list id -1 and type 0.
        bookListId = getIntent().getLongExtra("recomBookListId", -1);
        bookListType = getIntent().getIntExtra("recomBookListType", 0);
        bookListEntry = (BookListDetail) getIntent().getExtras().get("recomBookListEntry");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is Activity.RESULT_FIRST_USER, distinct from RESULT_OK (-1), so a search
        // pick is told apart from a finished add. A pick with no data, or a cancel, does nothing.
        if (requestCode == 1016 && resultCode == 1 && data != null) {
            bookListType = 1;
            itemId = data.getLongExtra("recomBookListItemId", -1);
            itemName = data.getStringExtra("recomBookListItemName");
            itemAuthor = data.getStringExtra("recomBookListItemAuthor");
            toast = data.getStringExtra("recomBookListToast");
            warnMessage = data.getStringExtra("warnMessage");
            sameCategory = data.getIntExtra("isSameCategoryBook", -1);
            // The edit or add screen reuses request code 1016. When it returns RESULT_OK, the else
            // branch finishes this screen too, and a return of code 1 with data would reopen it.
            openEditOrAddBook();
            StatsReporter.track("qd_Q96", false);
        } else if (resultCode == RESULT_OK) {
            added = true;
            finish();
        }
    }

    private void openEditOrAddBook() {
        Intent intent = new Intent(this, QDRecomBookListEditOrAddBookActivity.class);
        intent.putExtra("recomBookListItemId", itemId);
        intent.putExtra("recomBookListItemName", itemName);
        intent.putExtra("recomBookListItemAuthor", itemAuthor);
        intent.putExtra("recomBookListToast", toast);
        intent.putExtra("recomBookListType", bookListType);
        intent.putExtra("recomBookListId", bookListId);
        intent.putExtra("isSameCategoryBook", sameCategory);
        intent.putExtra("warnMessage", warnMessage);
        startActivityForResult(intent, 1016);
    }

    @Override
    public void finish() {
        // RESULT_OK is also reported when BookShelfGroupActivity.groupChanged is set, even if
        // nothing was added here.
        if (added || BookShelfGroupActivity.groupChanged) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    private void bindViews() {
        searchButton = (LinearLayout) findViewById(R.id.imgSearch);
        searchButton.setOnClickListener(this);
        backButton = (TextView) findViewById(R.id.top_include).findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.top_include).findViewById(R.id.title);
        titleView.setText(getString(R.string.recombooklist_add_book_text));

        bookListView = (QDRefreshLayout) findViewById(R.id.bookshelf_booklist);
        bookListView.setOnClickListener(null);
        // Both scroll callbacks are empty and pull-to-refresh is disabled, so the rows change only
        // through the presenter callbacks.
        bookListView.setQDOnScrollListener(new OnRecyclerScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
        bookListView.setRefreshEnable(false);


        // The presenter object is not kept here. The field is filled only when setPresenter is
        // called, and loadData skips refreshShelf while it is null.
        new ShelfItemPresenter(this);
        loadData();
    }

    /**
     * On the first call the adapter is still null, so only the optional refreshShelf request and
     * refreshList run. refreshList shows the empty view until items arrive.
     */
    private void loadData() {
        if (bookShelfAdapter != null) {
            bookShelfAdapter.notifyDataSetChanged();
        }
        if (presenter != null) {
            presenter.refreshShelf(0, 0, true);
        }
        refreshList();
    }

    /**
     * 更新书架列表
     *
     * @param serverItems 书架书籍列表数据
     */
    @Override
    public void showShelfItems(ArrayList<BookShelfItem> serverItems) {
        // Replaces the whole list, picks the current book from it, then reapplies the adapter
        // configuration through refreshList.
        bookListView.setRefreshing(false);
        if (books.size() > 0) {
            books.clear();
        }
        books.addAll(serverItems);
        syncFirstQdBook();
        refreshList();
    }

    @Override
    public void showSelectedItems(ArrayList<BookShelfItem> serverItems) {
        if (books.size() > 0) {
            books.clear();
        }
        books.addAll(serverItems);

        if (bookShelfAdapter != null) {
            bookShelfAdapter.setBookShelfItems(books);
            bookShelfAdapter.notifyDataSetChanged();
        }

    }

    public void attachPresenter(BookShelfPresenter presenter) {
        if (presenter != null)
            this.presenter = presenter;
    }

    private void refreshList() {
        setupAdapter();
    }

    /**
     * The adapter is created once, but its pick mode, list id, category, type and items are
     * reapplied, and it is set on the list again, on every call.
     */
    private void setupAdapter() {
        if (bookShelfAdapter == null) {
            bookShelfAdapter = new BookSelectionAdapter(this, false, false, false);
        }
        bookShelfAdapter.setPickMode(1);
        bookShelfAdapter.setRecomBookListId(bookListId);
        // The category id is cast to int here, while openSearch passes the value uncast.
        bookShelfAdapter.setCategoryId(bookListEntry != null ? (int) bookListEntry.getBookListTypeId() : 0);
        bookShelfAdapter.setRecomBookListType(bookListType);
        bookShelfAdapter.setBookShelfItems(books);
        bookListView.setRowCount(1);
        bookListView.setAdapter(bookShelfAdapter);
        // An empty list installs the empty-state message and icon; both branches notify the
        // adapter.
        if (books == null || books.size() == 0) {
            bookListView.setEmptyView(getString(R.string.bookshelf_empty), R.drawable.v6_empty_content_no_book_icon, false);
            bookShelfAdapter.notifyDataSetChanged();
        } else {
            bookShelfAdapter.notifyDataSetChanged();
        }
    }

    /*
    * 同步首个书籍至书架管理单元
    */
    private void syncFirstQdBook() {

        // Reset first so that a list with no matching book leaves no stale current book behind.
        BookShelfManager.getInstance().setCurrentBook((ShelfBookItem) null);

        if (books == null || books.size() <= 0) {
            return;
        }
        // Picks the first item of type 0 whose book type is "qd". For example, with a type 1 item,
        // then a type 0 item of another book type, then a type 0 "qd" item, the third becomes
        // current and the loop stops.
        for (int i = 0; i < books.size(); i++) {
            BookShelfItem shelfItem = books.get(i);
            if (shelfItem == null || shelfItem.getItemType() != 0) {
                continue;
            }
            ShelfBookItem qdBook = null;
            String source = shelfItem.getBookItem().bookType;
            if (source != null && "qd".equals(source)) {
                qdBook = shelfItem.getBookItem();
            }
            if (qdBook != null) {
                BookShelfManager.getInstance().setCurrentBook(qdBook);
                break;
            }
        }

    }

    @Override
    public void onDestroy() {
        // Dismisses any adapter popup and detaches the presenter from this view, then unregisters
        // from the EventBus to match onCreate.
        if (bookShelfAdapter != null) {
            bookShelfAdapter.dismissPopup();
        }
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        EventBus.getInstance().unregister(QDRecomBookListAddBookActivity.this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the adapter's popup before the activity pauses.
        if (bookShelfAdapter != null) {
            bookShelfAdapter.pausePopup();
        }
        super.onPause();
    }

    @Subscribe
    public void handleAddBoookFromShelfGroupEvent(LegacyCache legacyCache) {
        // Only type 503 closes this screen; finish then reports RESULT_OK only if something was
        // added or the shelf group changed.
        if (legacyCache.getType() == 503) {
            finish();
        }
    }

}
