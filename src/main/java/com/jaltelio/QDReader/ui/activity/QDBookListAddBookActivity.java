/*
 * Lets the user pick a book from the shelf to add to a book list, or go to search and pass its
 * result back. bindViews sets up a list with refresh turned off, creates a ShelfItemPresenter with
 * this activity as its view, and loads the shelf. The callbacks showShelfItems and
 * showSelectedItems replace the contents of the shared shelfItems list and redraw the adapter.
 * Search runs under request code 1030, and a 1011 result with data is passed back to the caller
 * under the same code. The pause and destroy callbacks pause or dismiss the adapter's popup, and
 * destroy also detaches the presenter.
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
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnRecyclerScrollListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.BookSelectionAdapter;
import com.jaltelio.QDReader.ui.presenter.ShelfItemPresenter;
import com.jaltelio.QDReader.ui.view2.BookShelfPresenter;
import com.jaltelio.QDReader.ui.view2.BookShelfItemsView;

import java.util.ArrayList;

/**
 * 添加书籍至书单
 */
public class QDBookListAddBookActivity extends BaseActivity implements View.OnClickListener, BookShelfItemsView {
    private LinearLayout searchButton;
    public BookSelectionAdapter adapter;
    public QDRefreshLayout bookListLayout;
    private TextView backButton;
    private TextView titleView;
    /**
     * One list instance for the activity's whole life: the callbacks clear and refill it rather
     * than replace it, and the adapter is given this same list.
     */
    private ArrayList<BookShelfItem> shelfItems = new ArrayList<>();
    /**
     * Set only through attachPresenter; until then it is null and loadShelf skips the refresh.
     */
    private BookShelfPresenter presenter;

    public QDBookListAddBookActivity() {
        // 永不执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Goes through attachPresenter, which ignores null, so a null argument keeps any earlier
     * presenter.
     */
    @Override
    public void setPresenter(BookShelfPresenter presenter) {
        attachPresenter((BookShelfPresenter) presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qd_booklist_add_book_layout);

        loadDisplaySettings();
        bindViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgSearch) {
            openSearch();
        } else if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    private void openSearch() {
        Intent intent = new Intent(this, QDSearchActivity.class);
        intent.putExtra("ClickFrom", "QDBookListAddBookActivity");
        startActivityForResult(intent, 1030);
    }

    private void loadDisplaySettings() {

    }

    /**
     * A 1030 request returning 1011 with data ends this screen and passes that data back. Any
     * other combination with RESULT_OK just finishes, without setting a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1030 && resultCode == 1011 && data != null) {
            returnResult(data);
        } else if (resultCode == RESULT_OK) {
            finish();
        }

    }

    private void returnResult(Intent intent) {
        this.setResult(1011, intent);
        finish();
    }

    private void bindViews() {
        searchButton = (LinearLayout) findViewById(R.id.imgSearch);
        searchButton.setOnClickListener(this);
        backButton = (TextView) findViewById(R.id.top_include).findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.top_include).findViewById(R.id.title);
        titleView.setText(getString(R.string.recombooklist_add_book_text));


        bookListLayout              = (QDRefreshLayout) findViewById(R.id.bookshelf_booklist);
        bookListLayout.setOnClickListener(null);
        bookListLayout.setQDOnScrollListener(new OnRecyclerScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        bookListLayout.setRefreshEnable(false);

        // The presenter is not stored in a variable here; this.presenter stays null unless
        // setPresenter is called.
        new ShelfItemPresenter(this);

        this.loadShelf();

    }

    /**
     * Asks the presenter to refresh with arguments (0, 0, true), then binds the adapter at once
     * with whatever shelfItems holds, which may still be empty, in which case the empty view
     * shows.
     */
    private void loadShelf() {

        if (this.adapter != null)
            this.adapter.notifyDataSetChanged();

        if (presenter != null) {
            presenter.refreshShelf(0, 0, true);
        }

        updateList();

    }

    private void updateList() {

        bindAdapter();
    }

    /**
     * Creates the adapter once and reuses it. Every call reapplies pick mode 2, the item list and
     * one row per line, and sets the adapter on the layout again; an empty list also installs the
     * empty view.
     */
    private void bindAdapter() {
        if (this.adapter == null) {
            this.adapter = new BookSelectionAdapter(this, false, false, false);
        }
        this.adapter.setPickMode(2);
        this.adapter.setBookShelfItems(this.shelfItems);
        bookListLayout.setRowCount(1);
        bookListLayout.setAdapter(adapter);
        if (shelfItems == null || shelfItems.size() == 0) {
            bookListLayout.setEmptyView(getString(R.string.bookshelf_empty), R.drawable.v6_empty_content_no_book_icon, false);
            adapter.notifyDataChanged();
        } else {
            adapter.notifyDataChanged();
        }
    }

    /**
     * Stops the refresh indicator, replaces the contents with resultList, updates the current book
     * and rebinds. A null resultList throws in addAll.
     */
    @Override
    public void showShelfItems(ArrayList<BookShelfItem> resultList) {
        bookListLayout.setRefreshing(false);
        if (this.shelfItems.size() > 0) {
            this.shelfItems.clear();
        }

        this.shelfItems.addAll(resultList);
        syncFirstBook();
        updateList();
    }

    /**
     * Also replaces the contents, but only notifies an adapter that already exists and skips
     * syncFirstBook. Before the adapter exists, the items wait for the next bindAdapter.
     */
    @Override
    public void showSelectedItems(ArrayList<BookShelfItem> shelfItems) {
        if (this.shelfItems.size() > 0) {
            this.shelfItems.clear();
        }
        this.shelfItems.addAll(shelfItems);
        if (adapter != null) {
            adapter.setBookShelfItems(this.shelfItems);
            adapter.notifyDataChanged();
        }
    }

    public void attachPresenter(BookShelfPresenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }
    /**
     * 选择第一本书设置缓存
     */
    private void syncFirstBook() {
        // Clears the current book first, so it stays null when no item qualifies. Walks the items
        // in order and stops at the first non-null item of type 0 whose book has bookType "qd".
        // For example, with items [type 1, type 0 with another bookType, type 0 "qd"], the third
        // becomes current.
        ShelfBookItem bookInfo;
        BookShelfManager.getInstance().setCurrentBook((ShelfBookItem) null);
        bookInfo = null;
        if (this.shelfItems != null && this.shelfItems.size() > 0) {
            for (int i = 0; i < this.shelfItems.size(); i++) {
                BookShelfItem item = this.shelfItems.get(i);
                if (item != null && item.getItemType() == 0) {
                    String source = item.getBookItem().bookType;
                    if (source != null && "qd".equals(source))
                        bookInfo = item.getBookItem();
                    else
                        bookInfo = null;
                    if (bookInfo != null) {
                        BookShelfManager.getInstance().setCurrentBook(bookInfo);
                        Logger.d("book shelf first qidian book info : name = " + bookInfo.bookName);
                        break;
                    }
                }
            }
        }
    }
    /**
     * Dismisses the popup and detaches the presenter before super. The presenter is set to null so
     * a later loadShelf skips it.
     */
    @Override
    public void onDestroy() {
        if (adapter != null)
            adapter.dismissPopup();

        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pauses the adapter's popup before super.onPause.
     */
    @Override
    public void onPause() {
        if (adapter != null)
            adapter.pausePopup();

        super.onPause();
    }

}
