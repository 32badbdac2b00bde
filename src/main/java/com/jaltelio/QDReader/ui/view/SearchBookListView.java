/*
 * Shows a paged, pull-to-refresh list of book-list search results fetched from the server for one
 * keyword. search and the refresh gesture reset pageIndex to 1, build url from the keyword and
 * call loadData with isSearch set, which clears books before adding the parsed page. The load-more
 * gesture goes through loadNextPage, which raises pageIndex and calls loadData in append mode
 * against url plus a page parameter. Successful responses are parsed by parseBookList into
 * ShelfBook rows, and initScrollListener hands the shared books list to one lazily created
 * SearchBookListAdapter. url must be set by search or a refresh before load-more runs.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.ShelfBook;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.SearchBookListAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchBookListView extends QDRefreshLayout {

    /**
     * Rows accumulated across pages; this same list object is passed to the adapter on each
     * refresh, so clearing or adding here changes what is shown once the adapter is notified.
     */
    List<ShelfBook> books = new ArrayList<>();

    /**
     * Rows parsed from the most recent successful response only; replaced on each success.
     */
    List<ShelfBook> fetchedBooks = new ArrayList<>();

    /**
     * Base search URL without any page parameter; loadNextPage appends the page number to a new
     * string, so this value stays at page one.
     */
    String url;

    String keyword;

    private Context context;

    private SearchBookListAdapter adapter;

    /**
     * Current page, starting at 1; raised by loadNextPage before a request and lowered again when
     * that request fails, so a retry asks for the same page.
     */
    int pageIndex = 1;

    public SearchBookListView(Context context) {
        super(context);
        initView(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public SearchBookListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public SearchBookListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Wires the refresh and load-more gestures; both end in loadData, which is where every request
     * is sent.
     */
    private void initView(Context context) {
        this.context = context;
        this.setBackgroundColor(Color.WHITE);

        setEmptyLayoutPadingTop(0);
        this.setRefreshEnable(true);
        setEmptyView(this.context.getString(R.string.search_no_data_txt2), R.drawable.search_result_empty_icon, false);

        this.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                // A null or empty keyword gives no key parameter at all; URLEncoder.encode(String)
                // uses the platform default charset.
                String urlParams = TextUtils.isEmpty(keyword) ? "" : "key=" + URLEncoder.encode(keyword);
                url = Urls.getBooklistSearchUrl(urlParams);
                // Reset the load-more end marker so a fresh first page can again be followed by
                // further pages.
                SearchBookListView.this.setLoadMoreComplete(false);
                loadData(url, true, false);
            }
        });

        this.setOnLoadMoreListener(new com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.d("-----------开始进行上拉加载更多了---------------");
                loadNextPage();

            }
        });
    }


    /**
     * Starts a new search: stores the keyword for later refreshes, pages and the adapter, then
     * loads page one, replacing any rows already shown.
     */
    public void search(String keyword) {
        setIsEmpty(false);
        this.keyword = keyword;
        pageIndex = 1;
        String urlParams = TextUtils.isEmpty(this.keyword) ? "" : "key=" + URLEncoder.encode(this.keyword);
        url = Urls.getBooklistSearchUrl(urlParams);
        this.setLoadMoreComplete(false);
        loadData(url, true, false);
    }

    /**
     * Only the first page drives the refresh spinner; later pages rely on the load-more footer.
     */
    private void setLoading(boolean loading) {
        if (pageIndex <= 1) {
            this.setRefreshing(loading);
        }
    }

    /**
     * isSearch true clears books before adding the new rows and turns the client's debug flag off;
     * isLoadMore true appends the rows and, on an empty page, marks loading complete so no further
     * pages are requested. A null url only stops the page-one spinner.
     */
    private void loadData(final String url, final boolean isSearch, final boolean isLoadMore) {
        if(!isLoadMore)
            setLoadMoreComplete(false);
        if (url == null) {
            setLoading(false);
        } else {
            if (pageIndex == 1) {
                this.setRefreshing(true);
            }
            new HttpClientBuilder()
                    .setCookieEnabled(true)
                    .setDebug(isSearch? false:true)
                    .build()
                    .sendAsync(this.getContext().toString(), url, new HttpCallback() {

                        @Override
                        public void onSuccess(QDHttpResp qdHttpResp) {
                            setIsEmpty(true);
                            JSONObject json = qdHttpResp.getJson();
                            if (json != null) {
                                try {
                                    JSONObject jsonData = json.optJSONObject("Data");

                                    // If Data is missing, jsonData is null and the resulting
                                    // exception lands in the catch block, which shows the
                                    // response's error message instead.
                                    JSONArray bookList = jsonData.optJSONArray("BookList");
                                    fetchedBooks.clear();
                                    fetchedBooks = parseBookList(keyword, bookList);
                                    setRefreshing(false);
                                    // Example: a search returning 10 rows leaves books at 10; a
                                    // following load-more with 10 more grows it to 20, and an
                                    // empty load-more page leaves it at 20 and ends paging.
                                    if(isSearch){
                                        books.clear();
                                    }
                                    if(isLoadMore) {
                                        if(fetchedBooks.size()>0) {
                                            books.addAll(fetchedBooks);
                                        } else {
                                            setLoadMoreComplete(true);
                                        }
                                    } else {
                                         books.addAll(fetchedBooks);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    setRefreshing(false);
                                    setIsEmpty(false);
                                    setLoadingError(qdHttpResp.getErrorMessage());
                                }
                                // Runs after both a parsed page and a parse failure, but not when
                                // the response carried no JSON.
                                initScrollListener();
                            }
                        }

                        @Override
                        public void onFailure(QDHttpResp qdHttpResp) {
                            // Undo the increment from loadNextPage so the next load-more requests
                            // the same page again.
                            if (isLoadMore) {
                                pageIndex--;
                            }
                            setIsEmpty(false);
                            setLoadingError(qdHttpResp.getErrorMessage());
                        }

                    });
        }
    }

    /**
     * Creates and attaches the adapter on the first call; later calls only pass the current
     * keyword and the same books list again, then notify so the rows redraw.
     */
    final void initScrollListener() {

        if (adapter == null) {
            adapter = new SearchBookListAdapter(context);
            adapter.setKeyword(keyword);
            adapter.setItems(books);
            this.setAdapter(adapter);
        } else {
            adapter.setKeyword(keyword);
            adapter.setItems(books);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 解析BookList中的数据
     */
    public static List<ShelfBook> parseBookList(String keyword,JSONArray jsonArray) {

        // Returns an empty list, never null, for a null or empty array.
        List<ShelfBook> items = new ArrayList<>();

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                ShelfBook shelfBook = new ShelfBook();
                // Each entry is copied into ShelfBook fields as follows: Id into lastReadTime,
                // OwnerUserId into addTime, Name into updateText, OwnerName into lastChapterName,
                // Label into coverUrl, OwnerIconUrl into lastChapterUrl, BookCount into sortOrder,
                // CollectCount into wordCount, Type into pageIndex and Des into description; index
                // is set to 8 for every row.
                shelfBook.index = 8;
                shelfBook.lastReadTime = json.optLong("Id");
                shelfBook.addTime = json.optLong("OwnerUserId");
                shelfBook.updateText = json.optString("Name");
                shelfBook.lastChapterName = json.optString("OwnerName");
                shelfBook.coverUrl = json.optString("Label");
                shelfBook.lastChapterUrl =  json.optString("OwnerIconUrl");
                // ThreeBookIds becomes tagIds; a missing array gives an empty list, and
                // non-numeric entries become 0 through optLong.
                JSONArray subJsonId = json.optJSONArray("ThreeBookIds");
                List<Long> bookIds = new ArrayList<Long>();
                if (subJsonId != null) {
                    for (int k = 0; k < subJsonId.length(); k++) {
                        long bookid = subJsonId.optLong(k);
                        bookIds.add(bookid);
                    }
                }
                shelfBook.tagIds = bookIds;
                shelfBook.sortOrder  = json.optInt("BookCount");
                shelfBook.wordCount = json.optInt("CollectCount");
                shelfBook.pageIndex = json.optInt("Type");
                shelfBook.description =  json.optString("Des");
                items.add(shelfBook);
            }
        }

        return items;
    }

    /**
     * Example: with url ending ?key=abc and pageIndex 1, this requests ...?key=abc&pageNumber=2; a
     * url without '?' gets ?pageNumber=2 instead. An empty url sends nothing and leaves pageIndex
     * unchanged.
     */
    public void loadNextPage() {
        if (url.length() == 0)
            return;

        pageIndex++;
        loadData(url.indexOf("?") > 0 ? url + "&pageNumber=" + pageIndex : url + "?pageNumber=" + pageIndex, false, true);
    }

    /**
     * Clears the shown rows only when there are some; without an adapter yet, the list is cleared
     * but nothing is redrawn.
     */
    public void updateEmptyView() {
        if (books != null && books.size() > 0) {
            books.clear();
            if(adapter != null){
                setIsEmpty(false);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
