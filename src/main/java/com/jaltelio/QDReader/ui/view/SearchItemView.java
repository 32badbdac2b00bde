/*
 * Shows search results for the hosting QDSearchActivity in two modes that share one resultList and
 * one SearchAdapter. searchKeyword runs a background search that merges matches among books on the
 * shelf with a blocking autocomplete request, then posts the merged rows to handler, which
 * replaces resultList on the thread that built the view. search, the refresh gesture and the
 * load-more gesture all go through loadData, which sends an async paged request, keeps card rows
 * from the first page plus the accumulated searchBooks, and fills the filter toolbar from the
 * response. The context must be a QDSearchActivity, since the constructors cast it and its
 * keyWord, listUrl, urlParams and clickFrom fields build the URLs.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.RecommendParser;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ShelfBook;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.QDSearchActivity;
import com.jaltelio.QDReader.ui.adapter.SearchAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchItemView extends LinearLayout {

    /**
     * Refresh and load-more container that hosts the adapter, found in the inflated layout.
     */
    QDRefreshLayout recyclerView;
    private QDSearchFilterToolBar filterToolBar;

    QDSearchActivity activity;

    private SearchAdapter adapter;

    /**
     * Rows given to the adapter; each display path clears and refills this one list, and
     * setFilterToolBarStatus shows the toolbar only when it has rows.
     */
    List<ShelfBook> resultList = new ArrayList<>();

    /**
     * These three lists are written on a pool thread by searchBookshelf: shelf matches,
     * autocomplete book rows and book-list rows; refreshFilteredResults rebuilds the display from
     * them.
     */
    List<ShelfBook> bookStoreResults = new ArrayList<>();
    List<ShelfBook> bookResults = new ArrayList<>();
    List<ShelfBook> bookListResults  = new ArrayList<>();
    /**
     * Network rows accumulated across pages by loadData; cardResults holds card rows taken from
     * first pages only.
     */
    List<ShelfBook> searchBooks = new ArrayList<>();
    List<ShelfBook> cardResults = new ArrayList<>();


    /**
     * Network page, reset to 1 by a refresh and by resetPage, raised by loadNextPage and lowered
     * again when that request fails.
     */
    int pageIndex = 1;

    /**
     * Set when each request is sent, so it reflects the most recently sent request.
     */
    boolean loadingMore;

    /**
     * Passed to the autocomplete parsers in searchBookshelf.
     */
    boolean showBookOnly = false;

    private int emptyIconRes;

    private String searchType = "";

    /**
     * Ensures filterToolBar.onShown runs only on the first adapter refresh for the BookStoreFilter
     * search type.
     */
    private boolean filterInited = false;

    public SearchItemView(Context context) {
        super(context);
        this.activity = (QDSearchActivity) context;
        init();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


    public SearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (QDSearchActivity) context;
        init();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public SearchItemView(Context context, String searchType) {
        super(context);
        this.activity = (QDSearchActivity) context;
        this.searchType = searchType;
        init();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Inflating with attach set to true makes the list and toolbar children of this view, so
     * findViewById can find them; the toolbar receives searchType before any results arrive.
     */
    private void init() {
        filterInited = false;
        this.setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.search_item_view, this, true);
        recyclerView = (QDRefreshLayout) findViewById(R.id.recycler_view);
        filterToolBar = (QDSearchFilterToolBar) findViewById(R.id.filter_toolbar);
        emptyIconRes = R.drawable.search_result_empty_icon;
        filterToolBar.setClickFromString(searchType);
        this.setBackgroundColor(Color.WHITE);
        recyclerView.setProgressPosition(DensityUtil.dp2px(20.0F));
        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                activity.setSearchType(1);
                pageIndex = 1;
                String urlParams;
                // The key is joined with '&' because it is appended to an existing parameter
                // string; e.g. keyword abc gives &key=abc, while an empty keyword adds nothing.
                if (TextUtils.isEmpty(activity.keyWord)) {
                    urlParams = "";
                } else {
                    urlParams = "&key=" + URLEncoder.encode(activity.keyWord);
                }

                String urlStr;
                // An empty listUrl means the category search URL is built from the activity's
                // urlParams; otherwise listUrl is reused directly with the key appended.
                if (activity.listUrl.length() == 0) {
                    urlStr = Urls.getBookStoreSearchWithCategoryUrl(activity.urlParams + urlParams);
                } else {
                    urlStr = activity.listUrl + urlParams;
                }
                recyclerView.setLoadMoreComplete(false);
                loadData(urlStr, true, false);
            }
        });

        recyclerView.setOnLoadMoreListener(new com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.d("-----------开始进行上拉加载更多了---------------");
                activity.setSearchType(1);
                loadNextPage();
                StatsReporter.track("qd_G17", false, new ParamEntry(20161025, activity.keyWord));
            }
        });
    }

    /**
     * 加载下一页
     */
    public void loadNextPage(){
        // Rebuilds the same base URL as a refresh but always appends &key=, then adds the page
        // parameter. Example: listUrl ...?type=1, keyword abc and pageIndex 1 give
        // ...?type=1&key=abc&pageIndex=2.
        String urlStr;
        if (activity.listUrl.length() == 0) {
            urlStr = Urls.getBookStoreSearchWithCategoryUrl(activity.urlParams + "&key=" + URLEncoder.encode(activity.keyWord));
        } else {
            urlStr = activity.listUrl+ "&key=" + URLEncoder.encode(activity.keyWord);
        }
        if (urlStr.length() == 0)
            return;

        pageIndex++;
        loadData(urlStr.indexOf("?") > 0 ? urlStr + "&pageIndex=" + pageIndex : urlStr + "?pageIndex=" + pageIndex, false, true);
    }

    /**
     * 0 locks the list in place and hides the filter toolbar; any other value enables both
     * gestures and shows the toolbar only if resultList has rows.
     */
    public void setSearchType(int type){
        if(type == 0){
            recyclerView.setRefreshEnable(false);
            recyclerView.setLoadMoreEnable(false);
            setFilterToolBarStatus(false);
        }else{
            recyclerView.setRefreshEnable(true);
            recyclerView.setLoadMoreEnable(true);
            setFilterToolBarStatus(true);
        }
    }


    private void setFilterToolBarStatus(boolean isVisiable){
        if(filterToolBar != null){
            if(isVisiable){
                if(resultList.size()>0){
                    filterToolBar.setVisibility(View.VISIBLE);
                }else{
                    filterToolBar.setVisibility(View.GONE);
                }
            }else{
                filterToolBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads url as a first page with the spinner shown, since isSearch and isNextPage are both
     * false.
     */
    public void search(String url) {
        loadData(url, false, false);
    }

    /**
     * Sets the shelf-search empty text, then does all work on a pool thread, including a blocking
     * getSync request, and passes the merged list to handler rather than touching views from that
     * thread.
     */
    private void searchBookshelf(final String keyword) {
        recyclerView.setEmptyView(activity.getString(R.string.search_no_data_txt1),emptyIconRes, false);
        Logger.d("开始从书架搜索关键词:" + keyword);
        ThreadPool.getInstance(0).execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ShelfBookItem> books = BookShelfManager.getInstance().getOnShelfBooks();
                // Local matching gets false as its last argument when the search was opened from
                // either named add-book activity, and true otherwise.
                bookStoreResults = RecommendParser.searchLocalBooks(keyword, books, !"QDRecomBookListAddBookActivity".equals(activity.clickFrom) && !"QDBookListAddBookActivity".equals(activity.clickFrom));
                bookResults.clear();
                bookListResults.clear();
                QDHttpClient qdHttpClient = new HttpClientBuilder()
                        .setCookieEnabled(true)
                        .build();
                String urlStr = Urls.getAutoCompleteWithBookListUrl() + "?key=" + URLEncoder.encode(keyword);
                Logger.e("sreach url = " + urlStr);
                QDHttpResp qdHttpResp = qdHttpClient.getSync(urlStr);
                if (qdHttpResp.isSuccess()) {
                    JSONObject json = qdHttpResp.getJson();
                    // Only a Result of 0 is parsed; any other value leaves bookResults and
                    // bookListResults empty from the clears above.
                    if (json != null && json.optInt("Result") == 0) {
                        JSONArray dataItems = json.optJSONArray("Data");
                        try {
                            if(bookResults != null && bookResults.size() > 0){
                                bookResults.clear();
                            }
                            if (dataItems != null && dataItems.length() > 0) {
                                // Parsed book rows are reported to stats through showResults
                                // before the merged list is posted.
                                List<ShelfBook> results = RecommendParser.parseMixedItems(dataItems, keyword,showBookOnly);
                                bookResults.addAll(results);
                                showResults(results);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        JSONObject bookListInfo = json.optJSONObject("BookListInfo");
                        JSONArray bookListItems = null;
                        if(bookListInfo != null)
                            bookListItems = bookListInfo.optJSONArray("BookList");
                        if(bookListResults != null && bookListResults.size() > 0){
                            bookListResults.clear();
                        }

                        // Only the first of these book-list rows reaches the merged list; see
                        // buildResultList.
                        if (bookListItems != null && bookListItems.length() > 0) {
                            List<ShelfBook> results = RecommendParser.parseTypeSevenItems(bookListItems, keyword, showBookOnly);
                            bookListResults.addAll(results);
                        }
                    }
                } else {
                    if(bookResults != null && bookResults.size() > 0){
                        bookResults.clear();
                    }
                }
                // Message 701 with arg1 0 is the one case handler acts on; the merged list travels
                // in obj.
                Message message = new Message();
                message.what = 701;
                message.arg1 = 0;
                List<ShelfBook> results = buildResultList(bookStoreResults, bookResults,bookListResults,false);
                message.obj = results;
                handler.sendMessage(message);

            }
        });
    }

    /**
     * Reports only books with a category name, as categoryName|id pairs joined by '-'. Example:
     * books (A, 1) and (B, 2) give A|1-B|2, with the trailing '-' cut by the substring. If no book
     * has a category name, nothing is reported.
     */
    private void showResults(List<ShelfBook> books){
        if(books == null || books.size() == 0)
            return;
        StringBuilder ids = new StringBuilder();
        for(ShelfBook book : books){
            if(!TextUtils.isEmpty(book.categoryName)){
                ids.append(book.categoryName);
                ids.append("|");
                ids.append(book.id);
                ids.append("-");
            }
        }
        String queryIds = ids.toString();

        if(!TextUtils.isEmpty(queryIds)){
            queryIds = queryIds.substring(0,queryIds.length()-1);
            StatsReporter.track("qd_T_04", false, new ParamEntry(20161024,queryIds), new ParamEntry(20162009, "search"));
        }
    }

    /**
     * With isBookStore false, more than one shelf match collapses to the first match plus a row
     * whose text carries the match count; with true, or with zero or one match, all shelf matches
     * go in. Then come the first book-list row, every online row (onLineBooks must be non-null),
     * and a final row with index 12 whenever anything was added. Example: 3 shelf matches, 2 book
     * lists and 4 online rows with isBookStore false give 1 + 1 + 1 + 4 + 1 = 8 rows.
     */
    final List<ShelfBook> buildResultList(List<ShelfBook> storeBook, List<ShelfBook> onLineBooks, List<ShelfBook> bookLists,boolean isBookStore) {
        List<ShelfBook> results = new ArrayList<>();
        if (storeBook != null) {
            if (storeBook.size() > 1) {
                if(isBookStore){
                    results.addAll(storeBook);
                }else{
                    results.add(storeBook.get(0));
                    ShelfBook more = new ShelfBook();
                    more.index = 4;
                    more.chapterName = String.format(activity.getString(R.string.search_more_text),String.valueOf(storeBook.size()));
                    results.add(more);
                }
            } else {
                results.addAll(storeBook);
            }
        }
        if(bookLists !=null && bookLists.size()>0) {
            results.add(bookLists.get(0));
        }
        results.addAll(onLineBooks);
        if (results.size() > 0) {
            ShelfBook searchMoreRow = new ShelfBook();
            searchMoreRow.index = 12;
            searchMoreRow.chapterName = activity.getString(R.string.search_more_searchresult);
            results.add(searchMoreRow);
        }

        return results;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructed this view; results from searchBookshelf are applied there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 701:
                    if(msg.arg1 == 0){
                        List<ShelfBook> results = (List<ShelfBook>) msg.obj;
                        if (resultList.size() > 0)
                            resultList.clear();

                        resultList.addAll(results);
                        sendStatistics();
                        refreshAdapter();
                    }
                    break;
            }
        }
    };

    /**
     * Only page one drives the refresh spinner.
     */
    final void setLoading(boolean isloading) {
        if (pageIndex <= 1) {
            recyclerView.setRefreshing(isloading);
        }

    }

    /**
     * isSearch true (the refresh path) skips setLoading(true); isNextPage true appends to
     * searchBooks and keeps the load-more end marker. Each call resets the empty view to the
     * network-search text, replacing the shelf text set by searchBookshelf.
     */
    public void loadData(final String url, final boolean isSearch, final boolean isNextPage) {
        if(!isNextPage)
            recyclerView.setLoadMoreComplete(false);
        recyclerView.setEmptyLayoutPadingTop(0);
        recyclerView.setEmptyView(activity.getString(R.string.search_no_data_txt2),emptyIconRes, false);
        Logger.d("网络搜索的请求URL==" + url);
        if (url == null) {
            setLoading(false);
        } else {
            if (!isSearch && !isNextPage) {
                setLoading(true);
            }
            loadingMore = isNextPage;

            new HttpClientBuilder()
                    .setCookieEnabled(false)
                    .setDebug(false)
                    .build()
                    .sendAsync(this.getContext().toString(), url, new HttpCallback() {

                        @Override
                        public void onFailure(QDHttpResp qdHttpResp) {
                            // Undo the increment from loadNextPage so the next load-more asks for
                            // the same page again.
                            if (isNextPage) {
                                pageIndex--;
                            }
                            recyclerView.setIsEmpty(false);
                            recyclerView.setLoadingError(qdHttpResp.getErrorMessage());
                        }

                        @Override
                        public void onSuccess(QDHttpResp qdHttpResp) {
                            recyclerView.setIsEmpty(true);
                            JSONObject json = qdHttpResp.getJson();
                            if (json == null) {
                                recyclerView.setLoadingError(qdHttpResp.getErrorMessage());
                                return;
                            }

                            int result = json.optInt("Result");
                            String message = json.optString("Message");
                            // A negative Result shows the server Message as the error; a positive
                            // Result skips parsing but still falls through to the display step
                            // below with the lists unchanged.
                            if(result < 0){
                                recyclerView.setLoadingError( message);
                            }else{
                                if (result == 0) {
                                    setLoading(false);

                                    JSONArray cardItems = json.optJSONArray("CardList");
                                    List<ShelfBook> cardBooks = RecommendParser.parseCardItems(activity.keyWord, cardItems);
                                    // Cards come from first pages only; later pages keep the
                                    // existing cards.
                                    if(!isNextPage){
                                        cardResults.clear();
                                        if(cardBooks !=null && cardBooks.size()>0){
                                            cardResults.addAll(cardBooks);
                                        }
                                    }


                                    JSONArray dataItems = json.optJSONArray("Data");
                                    List<ShelfBook> books = RecommendParser.parseBookItems(activity.keyWord, dataItems);
                                    if (isNextPage) {
                                        if(books.size()>0){
                                                // If searchBooks already contains every parsed row,
                                                // the page adds nothing; otherwise all parsed rows
                                                // are added, including any that are already present.
                                                if(!searchBooks.containsAll(books)){
                                                    searchBooks.addAll(books);
                                                }
                                         }else{
                                            // An empty page ends load-more.
                                            recyclerView.setLoadMoreComplete(true);
                                        }
                                    } else {
                                        if(searchBooks.size() > 0)
                                            searchBooks.clear();
                                        searchBooks.addAll(books);
                                    }
                                    showResults(books);
                                }
                                // False only when no books have been collected and clickFrom is
                                // BookStoreFilter; in that case a toast is shown and resultList is
                                // left as it was.
                                boolean notBookInfoView = !(searchBooks != null && searchBooks.size() == 0 && activity.clickFrom.equals("BookStoreFilter")) ; //有没有结果布局,false说明无结果
                                if (!notBookInfoView) {
                                    StatsReporter.track("qd_P_Searchnoresult", false, new ParamEntry(20161025, activity.keyWord));
                                    //书城搜索无结果
                                    QDToast.show(activity, activity.getString(R.string.search_no_data_txt), Toast.LENGTH_LONG);
                                } else {
                                    if (resultList.size() > 0)
                                        resultList.clear();
                                    // Cards go first, then all accumulated books, so each page
                                    // rebuilds the whole list.
                                    resultList.addAll(cardResults);
                                    resultList.addAll(searchBooks);
                                    setFilterData(activity.keyWord,json);
                                    sendStatistics();
                                    refreshAdapter();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Passes the whole response JSON and the keyword to the toolbar, refreshes its sort text, then
     * shows it if resultList has rows.
     */
    public void setFilterData(String keyword,JSONObject json){
        filterToolBar.setJsonObject(json);
        filterToolBar.setKeyWord(keyword);
        filterToolBar.updateSortText();
        setFilterToolBarStatus(true);
    }


    public void searchKeyword(String keyword) {
        searchBookshelf(keyword);
    }

    /**
     * Clears only when there are rows, and redraws only if the adapter already exists.
     */
    public void clearResults() {
        if(resultList!=null && resultList.size()>0){
            resultList.clear();
            if(adapter!=null) {
                recyclerView.setIsEmpty(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void resetPage() {
        pageIndex = 1;
    }

    /**
     * The first call creates and attaches the adapter, notifying it only when the list is empty;
     * later calls pass the list again and always notify.
     */
    final void refreshAdapter() {
        if(adapter == null){
            adapter = new SearchAdapter(activity,this);
            adapter.setItems(resultList);
            recyclerView.setAdapter(adapter);
            if (resultList.size() == 0)
                adapter.notifyDataSetChanged();
        }else{
            adapter.setItems(resultList);
            adapter.notifyDataSetChanged();
        }

        if(!filterInited && searchType.equals("BookStoreFilter")){
            filterToolBar.onShown();
            filterInited = true;
        }
    }

    /**
     * Rebuilds from the shelf and autocomplete lists with isBookStore true, so every shelf match
     * is listed instead of the collapsed row. The adapter must already exist, meaning
     * refreshAdapter has run at least once.
     */
    public void refreshFilteredResults() {

        if (resultList != null && resultList.size() > 0)
            resultList.clear();

        resultList.addAll(buildResultList(bookStoreResults, bookResults,bookListResults,true));
        adapter.setItems(resultList);
        adapter.notifyDataSetChanged();
    }

    /**
     * getSearchType is called once per branch. 1 reports result or no-result, 0 reports
     * association, and any other value reports nothing.
     */
    final void sendStatistics(){
        ParamEntry keywordParam = new ParamEntry(20161025, activity.keyWord);
        if(activity.getSearchType() == 1)
        {
            StatsReporter.track(resultList.isEmpty() ? "qd_P_Searchnoresult" : "qd_P_Searchresult", false, keywordParam);
        }
        else if (activity.getSearchType() == 0){
            StatsReporter.track("qd_P_Searchassociate", false, keywordParam);
        }
    }

    public void setShowBookOnly(boolean isshowBookOnly) {
        this.showBookOnly = isshowBookOnly;
    }

    /**
     * Both toolbar setters do nothing when the toolbar was not found in the layout.
     */
    public void setOnchangedListener(SearchChangeListener onchangedListener){
        if(filterToolBar != null){
            filterToolBar.setOnChangedListener(onchangedListener);
        }
    }

    public void setNeedReset(boolean needReset){
        if(filterToolBar != null){
            filterToolBar.setNeedReset(needReset);
        }
    }

}
