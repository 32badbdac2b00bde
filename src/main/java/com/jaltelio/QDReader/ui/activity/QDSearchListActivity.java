/*
 * Shows a paged book list with pull-to-refresh in one of two modes chosen by the Type extra. Mode
 * 0 loads a hot ranking for site type 101 or 102, taken from the stored SettingSiteTypeId and
 * switchable in a gender popup. Mode 1 loads books for a label name. onRefresh, onLoadMore and the
 * popup each set pageIndex and call loadHotRank or loadLabelBooks. Their async callbacks clear the
 * list on page 1, append parsed books and call refreshAdapter, which binds the list for the
 * current mode to a single adapter. A failed later page rolls pageIndex back so that the next
 * load-more asks for it again.
 */
package com.jaltelio.QDReader.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ShelfBook;
import com.jaltelio.QDReader.component.entity.TopListBook;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.SearchAuthorBooksAdapter;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDSearchListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnLoadMoreListener {

    /**
     * 0表示是榜单的搜索
     * 1表示是标签关联书的搜索
     */
    private int listType;
    /**
     * Holds the label for mode 1. It is shown as the title and sent URL-encoded as the tag query.
     */
    private String labelName;
    private int labelId;
    private SearchAuthorBooksAdapter listAdapter;
    private View backBtn;
    private TextView titleView;
    Button tabButton;
    QDRefreshLayout refreshLayout;

    public QDSearchListActivity() {
        // Never runs; keeps a reference to Predicate in this class.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_hotkey_rank_layout);
        // Order matters. readIntentExtras sets listType and siteTypeId, bindViews reads them
        // and assigns refreshLayout, and loadFirstPage then uses refreshLayout.
        readIntentExtras();
        bindViews();
        loadFirstPage();
    }

    /**
     * A missing Type extra leaves -1 and requests finish. The later steps in onCreate still run
     * but match neither mode, so no request is sent.
     */
    private void readIntentExtras() {
        listType = getIntent().getIntExtra("Type", -1);
        if (listType == -1) {
            finish();
        }

        if (listType == 1) {
            this.labelName = getIntent().getStringExtra("LabelName");
            this.labelId = getIntent().getIntExtra("LabelId", -1);
        } else if (listType == 0) {
            // The stored setting "0" maps to site type 101 and any other value to 102. The gender
            // popup writes back the same pairs.
            String temp = QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0");
            if (temp.equals("0")) {
                this.siteTypeId = 101;
            } else {
                this.siteTypeId = 102;
            }
        }

    }

    /**
     * setLoadMoreComplete(false) re-enables load-more after an earlier short or capped page turned
     * it off.
     */
    private void loadFirstPage() {
        pageIndex = 1;
        refreshLayout.setLoadMoreComplete(false);
        if (listType == 0) {
            loadHotRank(siteTypeId, pageIndex);
        } else if (listType == 1) {
            loadLabelBooks(labelName, pageIndex);
        }
    }

    private void bindViews() {
        backBtn = findViewById(R.id.backBtn);
        titleView = (TextView) findViewById(R.id.title);
        tabButton = (Button) findViewById(R.id.qdTabView);
        refreshLayout = (QDRefreshLayout) findViewById(R.id.hot_search_works_recycle_view);
        refreshLayout.setEmptyLayoutPadingTop(0);
        refreshLayout.setEmptyView(getString(R.string.search_key_no_data), R.drawable.search_result_empty_icon, false);

        tabButton.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        titleView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // Mode 0 shows the gender tab, labelled for the current siteTypeId. Mode 1 hides the tab
        // and uses the label name as the title.
        if (listType == 0) {
            tabButton.setVisibility(View.VISIBLE);
            titleView.setText(this.getResources().getString(R.string.search_hot_key_rank));
            tabButton.setText(siteTypeId == 101 ? this.getString(R.string.nansheng) : this.getString(R.string.nvsheng));
        } else if (listType == 1) {
            tabButton.setVisibility(View.GONE);
            titleView.setText(labelName);
        }
    }

    @Override
    public void onClick(View view) {
        // showGenderMenu refills the popup before each show, so one popup instance is reused
        // across taps. The title and the back button both close the screen.
        if (view.getId() == R.id.qdTabView) {
            showGenderMenu();
            filterMenu.show(view, false, true, Gravity.TOP, 0, DensityUtil.dp2px(-33.0F));
        } else if (view.getId() == R.id.title) {
            finish();
        } else if (view.getId() == R.id.backBtn) {
            finish();
        }
    }

    private GenderPopupMenu filterMenu;

    /**
     * The popup is created once, and its items are cleared and added again on each call so that
     * they never duplicate.
     */
    private void showGenderMenu() {
        if (filterMenu == null) {
            filterMenu = new GenderPopupMenu(this);
        } else {
            filterMenu.clearItems();
        }
        filterMenu.addItem(getString(R.string.nansheng));
        filterMenu.addItem(getString(R.string.nvsheng));
        filterMenu.setListener(new GenderSelectListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onSelected(int position) {
                // Position 0 selects 101 and stores 0, and position 1 selects 102 and stores 1.
                // The old ranking is cleared before page 1 of the new one is requested.
                refreshLayout.setIsEmpty(false);

                clearBookList();

                switch (position) {
                    case 0:
                        tabButton.setText(getString(R.string.nansheng));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(0));
                        siteTypeId = 101;
                        StatsReporter.track("qd_G39", false);
                        break;
                    case 1:
                        tabButton.setText(getString(R.string.nvsheng));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(1));
                        siteTypeId = 102;
                        StatsReporter.track("qd_G40", false);
                        break;
                }
                pageIndex = 1;
                refreshLayout.setLoadMoreComplete(false);
                loadHotRank(siteTypeId, pageIndex);
            }
        });
    }


    @Override
    public void onRefresh() {
        pageIndex = 1;
        refreshLayout.setLoadMoreComplete(false);
        if (listType == 0) {
            loadHotRank(siteTypeId, pageIndex);
        } else if (listType == 1) {
            loadLabelBooks(labelName, pageIndex);
        }
    }

    /**
     * The page is incremented before loading. Each callback keeps its own copy of the requested
     * page and rolls the field back if the request fails.
     */
    @Override
    public void onLoadMore() {
        pageIndex++;
        if (listType == 0) {
            loadHotRank(siteTypeId, pageIndex);
        } else if (listType == 1) {
            loadLabelBooks(labelName, pageIndex);
        }
    }

    /**
     * Collects the ranking pages for mode 0. It is cleared when page 1 arrives and on a gender
     * switch.
     */
    ArrayList<TopListBook> bookList = new ArrayList<>();
    /**
     * Collects the label results for mode 1. It is cleared when page 1 arrives.
     */
    ArrayList<ShelfBook> rankBookList = new ArrayList<>();
    int siteTypeId = 101;
    /**
     * Holds the page last requested. A failed request for a page above 1 sets it back by one.
     */
    int pageIndex = 1;

    /**
     * The parameters shadow the fields, so the callbacks compare against the values sent with this
     * request even if the fields change while it is in flight.
     */
    private void loadHotRank(final int siteTypeId, final int pageIndex) {
        refreshLayout.setRefreshing(true);

        QDHttpClient httpClient = new HttpClientBuilder().setCookieEnabled(false).setDebug(true).build();
        String url = Urls.getBookStoreRankingBookUrl(siteTypeId, pageIndex);
        httpClient.sendAsync(this.toString(), url, new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                refreshLayout.setIsEmpty(true);
                refreshLayout.setRefreshing(false);

                // A null response stops here and leaves the lists untouched.
                if (resp == null) {
                    return;
                }

                JSONObject temp = resp.getJson();
                // Unlike loadLabelBooks, a body without JSON still rebinds the adapter.
                if (temp == null) {
                    refreshAdapter();
                    return;
                }

                if (pageIndex == 1) {
                    bookList.clear();
                }

                ArrayList<TopListBook> list = new ArrayList<>();

                JSONArray array = temp.optJSONArray("Data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        TopListBook topListBook = new TopListBook(item);
                        list.add(topListBook);
                    }
                }

                // Load-more stops on an empty page or once page 5 has arrived, so the ranking
                // never goes past five pages.
                if (list.size() == 0 || pageIndex == 5) {
                    refreshLayout.setLoadMoreComplete(true);
                }

                // The page is skipped when the list already holds all of its books, for example
                // when the same page arrives twice. An empty page also adds nothing.
                if (!bookList.containsAll(list))
                    bookList.addAll(list);

                // The event for the site type is tracked only for a first page that has books.
                if (pageIndex == 1 && bookList.size() > 0) {
                    if (siteTypeId == 101) {
                        StatsReporter.track("qd_G37", false);
                    } else if (siteTypeId == 102) {
                        StatsReporter.track("qd_G38", false);
                    }
                }

                refreshAdapter();
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                refreshLayout.setIsEmpty(false);
                refreshLayout.setRefreshing(false);
                // If page 3 fails, the field returns to 2, so the next load-more asks for 3 again.
                // A failed page 1 leaves the field at 1.
                if (pageIndex > 1) {
                    QDSearchListActivity.this.pageIndex = pageIndex - 1;
                }
                refreshLayout.setLoadingError(resp.getErrorMessage());
            }
        });
    }

    private void loadLabelBooks(String label, final int pageIndex) {
        refreshLayout.setRefreshing(true);

        // Unlike the ranking request, this one sends cookies.
        QDHttpClient httpClient = new HttpClientBuilder().setCookieEnabled(true).setDebug(true).build();
        // The label is URL-encoded and the page is put into the query as given. For label "x",
        // page 2 the query is "tag=x&pageIndex=2".
        String url = Urls.getBookStoreSearchWithCategoryUrl("tag=" + Uri.encode(label) + "&pageIndex=" + pageIndex);
        httpClient.sendAsync(this.toString(), url, new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                refreshLayout.setIsEmpty(true);
                refreshLayout.setRefreshing(false);

                if (resp == null) {
                    return;
                }

                JSONObject temp = resp.getJson();
                // Without JSON this returns before refreshAdapter, so the list shown stays as it
                // was.
                if (temp == null) {
                    return;
                }

                if (pageIndex == 1) {
                    rankBookList.clear();
                }

                ArrayList<ShelfBook> list = new ArrayList<>();

                JSONArray array = temp.optJSONArray("Data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        // Null entries in Data are skipped. Every other entry becomes a ShelfBook
                        // with index 2 and fields copied from the fixed JSON keys below.
                        if (item == null) {
                            continue;
                        }
                        ShelfBook book = new ShelfBook();

                        book.index = 2;
                        book.id = item.optLong("BookId");
                        book.name = item.optString("BookName");
                        book.bookId = item.optLong("AuthorId");
                        book.subtitle = item.optString("Author");
                        book.chapterCount = item.optInt("IsVip");
                        book.ownerName = item.optString("LastUpdateChapterName");
                        book.sourceId = item.optLong("LastChapterUpdateTime");
                        book.sourceName = item.optString("LastVipUpdateChapterName");
                        book.chapterId = item.optLong("LastVipChapterUpdateTime");
                        book.timestamp = item.optLong("WordsCount");
                        book.authorHead = item.optString("CategoryName");
                        book.publisher = item.optString("BookStatus");
                        book.duration = item.optInt("BssReadTotal");
                        book.ownerId = item.optInt("BssRecomTotal");
                        book.imageUrl = item.optString("Description");
                        book.readStatus = item.optInt("EnableBookUnitBuy");
                        book.updateStatus = item.optInt("EnableBookUnitLease");
                        book.categoryName = item.optString("AlgInfo");
                        book.viewCount = item.optLong("Adid");
                        // Books on the shelf get a progress text. If readPercent is above 0 it is
                        // the yidu string filled with formatPercent, so 0.1234 gives "12.34%".
                        // Otherwise it is the yizaishujia string. Books not on the shelf get an
                        // empty text.
                        if (BookShelfManager.getInstance().isOnShelf(book.id)) {
                            ShelfBookItem shelfBook = BookShelfManager.getInstance().findBookByBookId(book.id);
                            if (shelfBook != null && shelfBook.readPercent > 0.0f) {
                                book.readProgressText = String.format(AppHolder.getApplication().getString(R.string.yidu), formatPercent(shelfBook.readPercent));
                            } else {
                                book.readProgressText = AppHolder.getApplication().getString(R.string.yizaishujia);
                            }
                        } else {
                            book.readProgressText = "";
                        }

                        list.add(book);
                    }
                }

                // Label results have no page cap; only an empty page ends load-more.
                if (list.size() == 0) {
                    refreshLayout.setLoadMoreComplete(true);
                }

                if (!rankBookList.containsAll(list))
                    rankBookList.addAll(list);

                refreshAdapter();
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setIsEmpty(false);
                if (pageIndex > 1) {
                    QDSearchListActivity.this.pageIndex = pageIndex - 1;
                }
                refreshLayout.setLoadingError(resp.getErrorMessage());
            }
        });
    }

    /**
     * The adapter is created on the first response and attached to the refresh layout. Later calls
     * pass the list for the current mode again and notify the adapter.
     */
    final void refreshAdapter() {
        if (listAdapter == null) {
            listAdapter = new SearchAuthorBooksAdapter(this);
            if (listType == 0) {
                listAdapter.setWritedBooks(bookList);
            } else if (listType == 1) {
                listAdapter.setSubscribedBooks(rankBookList);
            }
            refreshLayout.setAdapter(listAdapter);
            if (bookList.size() == 0 || rankBookList.size() == 0) {
                listAdapter.notifyDataSetChanged();
            }
        } else {
            if (listType == 0) {
                listAdapter.setWritedBooks(bookList);
            } else if (listType == 1) {
                listAdapter.setSubscribedBooks(rankBookList);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scales a fraction from 0 to 1 to a percent with two decimals, so 0.5 gives "50.00%".
     */
    private static String formatPercent(float countBefor) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(countBefor * 100) + "%";
    }

    /**
     * Only bookList is cleared. The gender popup calls this so the old site's rows disappear
     * before the new ranking loads.
     */
    final void clearBookList() {
        if (bookList != null && bookList.size() > 0) {
            bookList.clear();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

}
