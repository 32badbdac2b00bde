/*
 * Shows ranking lists: a left ListView of ranking groups fetched for the current site type, and a
 * paged, pull-to-refresh list of books for the chosen group or category. Control runs from
 * onCreate through loadRankList to parseRankList, which fills rankList and picks a group. It then
 * calls loadCategoryPage, which gathers pages into bookList, and refreshBookList hands them to the
 * adapter. The methods share pageIndex, selectedIndex, selectedCategoryId and bookList, plus
 * stored settings: the two site-type keys, IsRefreshOrLoadMore (0 refresh, 1 load more, 2 group
 * tap) and RankingClickLocation. Those settings steer refresh and error handling.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BookStoreApi;
import com.jaltelio.QDReader.component.entity.MenuGroup;
import com.jaltelio.QDReader.component.entity.MenuGroupItem;
import com.jaltelio.QDReader.component.entity.TopListBook;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnRecyclerScrollListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.RankingCategoryAdapter;
import com.jaltelio.QDReader.ui.adapter.RankingListAdapter;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;
import com.jaltelio.QDReader.ui.widget.TabViewClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingActivity extends BaseActivity{
    /**
     * Items of the group shown in the category popup; the popup's listener reads this field, so it
     * must match what was last added to the popup.
     */
    List<MenuGroupItem> categoryItems;
    GenderPopupMenu categoryPopup;
    GenderPopupMenu genderPopup;
    QDRefreshLayout recyclerView;
    View empty;
    ListView leftList;
    Button qdTabView;
    private ImageView moreButton;
    private TextView backButton;
    /**
     * Rank id passed in the intent extra "id", matched against each group's defaultTopId to pick
     * the first selected group; -1 when absent.
     */
    private int requestedRankId = -1;
    /**
     * Accumulates every loaded page and is handed to the adapter cast to ArrayList, which holds
     * because it is created as one.
     */
    List<TopListBook> bookList = new ArrayList();
    public List<MenuGroup> rankList = new ArrayList();
    RankingCategoryAdapter rankingAdapter;
    RankingListAdapter bookAdapter;
    /**
     * 1-based page number for fetchRankingBooks; a value of 1 means the next response replaces
     * bookList instead of appending.
     */
    int pageIndex = 1;
    /**
     * Index into rankList of the highlighted group; refreshBookList and showCategoryPopup read it.
     */
    int selectedIndex = 0;
    /**
     * The topId sent with each book request; it starts as a group's defaultTopId and is changed by
     * the category popup.
     */
    int selectedCategoryId;
    BaseActivity context;
    /**
     * Raw "Data" array of the last group response, kept to bound clicks on the left list.
     */
    public JSONArray dataArray;
    /**
     * False while a book request is in flight, true after it ends either way; group clicks are
     * ignored while false.
     */
    boolean loaded = false;
    boolean chuBanSelected = false;
    LayoutInflater inflater;
    /**
     * When true, the gender popup offers a third entry and updateGenderTab shows its label for
     * site type 3.
     */
    private boolean siteTypeChuBanOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        context = this;
        // Read before loadRankList runs so parseRankList can match it.
        requestedRankId = getIntent().getIntExtra("id", -1);
        inflater = LayoutInflater.from(context);
        bindTopBar();
        bindCategoryList();
        initRefreshLayout();
        String siteType = String.valueOf(getSiteType());
        updateGenderTab();
        logEvent("qd_P_rank", false);
        // Any site type other than "0" logs the girl event.
        logEvent("0".equalsIgnoreCase(siteType) ? "qd_P_rank_boy" : "qd_P_rank_girl", false);
    }

    private void bindTopBar() {
        backButton = (TextView) findViewById(R.id.btnBack);
        qdTabView = (Button) findViewById(R.id.qdTabView);
        qdTabView.setOnClickListener(clickListener);
        moreButton = (ImageView) findViewById(R.id.btnMore);
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
    }

    private void bindCategoryList() {
        leftList = (ListView) findViewById(R.id.category_listview);
        empty = findViewById(R.id.leftlist_bottom_emptyview);
        leftList.setOnItemClickListener(itemClickListener);
        leftList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Swallows clicks on the empty area below the category list.
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Starts the group fetch as soon as the list is bound.
        loadRankList();
    }

    private void initRefreshLayout() {
        recyclerView = (QDRefreshLayout) findViewById(R.id.book_listview);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        recyclerView.setOnRefreshListener(refreshListener);
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setQDOnScrollListener(scrollListener);
        recyclerView.hideDivider();
    }

    /**
     * Reuses one popup but rebuilds its items on each call, so the third entry follows
     * siteTypeChuBanOpen at the time of the click.
     */
    final void showGenderPopup() {
        if (genderPopup == null) {
            genderPopup = new GenderPopupMenu(this);
        } else {
            genderPopup.clearItems();
        }
        genderPopup.addItem(getString(R.string.nansheng));
        genderPopup.addItem(getString(R.string.nvsheng));
        if (siteTypeChuBanOpen) {
            genderPopup.addItem(getString(R.string.chuban));
        }
        genderPopup.setListener(new GenderSelectListener() {
            @Override
            public void onSelected(int position) {
                // Runs before the settings change, so it logs the tag for the site type in effect
                // before this choice.
                trackChooseSelection();
                switch (position) {
                    // Positions follow the add order above. Both keys are written for 0 and 1, so
                    // the ChuBan key no longer reads "3" and getSiteType returns the plain type.
                    case 0:
                        qdTabView.setText(getString(R.string.nansheng));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(0));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeIdChuBan", String.valueOf(0));
                        chuBanSelected = false;
                        logEvent("qd_P_rank_boy", false);
                        loadRankList();
                        break;
                    case 1:
                        qdTabView.setText(getString(R.string.nvsheng));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(1));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeIdChuBan", String.valueOf(1));
                        logEvent("qd_P_rank_girl", false);
                        chuBanSelected = false;
                        loadRankList();
                        break;
                    case 2:
                        qdTabView.setText(getString(R.string.chuban));
                        chuBanSelected = true;
                        // Only the ChuBan key is set, which makes getSiteType return 3 whatever
                        // SettingSiteTypeId holds.
                        QDConfig.getInstance().SetSetting("SettingSiteTypeIdChuBan", String.valueOf(3));
                        logEvent("qd_P_rank_chuban", false);
                        loadRankList();
                        break;
                }
            }
        });
    }

    /**
     * Maps the current site type to an event tag; 0 and 1 pick their own tags, and 3 or any other
     * value keeps the publishing tag.
     */
    final void trackChooseSelection() {
        String sex = String.valueOf(getSiteType());
        String tag = "qd_B_paihang_chuban_choose";
        if ("0".equals(sex)) {
            tag = "qd_B_paihang_boy_choose";
        } else if ("1".equals(sex)) {
            tag = "qd_B_paihang_girl_choose";
        }
        logEvent(tag, false);
    }

    final void dismissRankPopup() {
        if (categoryPopup != null) {
            // Nulling the field makes the next showCategoryPopup build a fresh popup.
            categoryPopup.dismiss();
            categoryPopup = null;
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    finish();
                    return;
                case R.id.btnMore:
                    showCategoryPopup();
                    trackChooseSelection();
                    return;
                case R.id.qdTabView:
                    // Must run before show, since it creates genderPopup on first use.
                    showGenderPopup();
                    genderPopup.show(v, false, true, Gravity.TOP, 0, DensityUtil.dp2px(-33.0f));
                    return;
            }
        }
    };

    /**
     * Writes only SettingSiteTypeId, so if SettingSiteTypeIdChuBan still holds "3", getSiteType
     * keeps returning 3. The publishing event is logged for every tab.
     */
    TabViewClickListener tabSelectListener = new TabViewClickListener() {
        @Override
        public void onTabClick(View view, int buttonID) {
            recyclerView.setLoadMoreComplete(false);
            QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(buttonID));
            loadRankList();
            if (buttonID == 0) {
                logEvent(buttonID == 0 ? "qd_P_rank_boy" : "qd_P_rank_girl", false);
            }
            logEvent("qd_P_rank_chuban", false);
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Also ignores positions beyond the parsed groups, e.g. a stale row after a shorter
            // response.
            if (!loaded || position >= dataArray.length()) return;
            try {
                recyclerView.setRefreshing(true);
                rankingAdapter.setSelectedIndex(position);
                rankingAdapter.notifyDataSetChanged();
                // Resets paging so the response replaces the list.
                pageIndex = 1;
                bookList.clear();
                recyclerView.setLoadMoreComplete(false);
                selectedIndex = position;
                MenuGroup group = rankList.get(selectedIndex);
                selectedCategoryId = group.defaultTopId;
                // Marks a group tap: a failure then shows the error view, and the offline toast is
                // skipped on success.
                QDConfig.getInstance().SetSetting("IsRefreshOrLoadMore", "2");
                loadCategoryPage(false);
                // The event name joins the group name in pinyin with the gender name of the
                // current site type.
                logEvent("qd_C_rank_" + PinyinUtil.toPinyinCompat(group.name) + "_"
                        + FormatUtils.getGenderName(getSiteType()), false);
                dismissRankPopup();
            } catch (Exception e1) {
                Logger.exception(e1);
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            recyclerView.setLoadMoreComplete(false);
            QDConfig.getInstance().SetSetting("IsRefreshOrLoadMore", "0");
            pageIndex = 1;
            recyclerView.setRefreshing(true);
            // RankingClickLocation is "1" only after groups loaded, so with no groups a refresh
            // refetches them. Otherwise it reloads page 1 of the current category with bForce
            // true.
            if (Integer.parseInt(QDConfig.getInstance().GetSetting("RankingClickLocation", "0")) == 0) {
                loadRankList();
            } else {
                loadCategoryPage(true);
            }
        }
    };

    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // "1" tells onFailure to step the page back and toast instead of showing the error
            // view.
            QDConfig.getInstance().SetSetting("IsRefreshOrLoadMore", "1");
            // Advanced before the request; a failed load-more steps it back in onFailure.
            pageIndex++;
            recyclerView.setRefreshing(false);
            loadCategoryPage(false);
        }
    };

    OnRecyclerScrollListener scrollListener = new OnRecyclerScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Locks the group list while the book list is being dragged and unlocks it when
            // scrolling stops; settling leaves it as it was.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE: {
                    leftList.setEnabled(true);
                    break;
                }
                case RecyclerView.SCROLL_STATE_DRAGGING: {
                    leftList.setEnabled(false);
                    break;
                }
                case RecyclerView.SCROLL_STATE_SETTLING: {
                    break;
                }
            }
        }
    };

    /**
     * Returns the selected site type, or 3 when the publishing list is chosen.
     */
    public int getSiteType() {
        // This also overwrites chuBanSelected as a side effect. It returns 3 while
        // SettingSiteTypeIdChuBan is "3"; otherwise it parses SettingSiteTypeId, which defaults to
        // 0. A non-numeric stored value throws NumberFormatException.
        chuBanSelected = StringUtil.isEqual(QDConfig.getInstance().GetSetting("SettingSiteTypeIdChuBan", "0"), String.valueOf(3));
        return !chuBanSelected ? Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) : 3;
    }

    /**
     * Labels the tab from getSiteType, e.g. type 3 with siteTypeChuBanOpen false falls back to the
     * male label.
     */
    public void updateGenderTab() {
        String ss = String.valueOf(getSiteType());
        if ("0".equalsIgnoreCase(ss)) {
            qdTabView.setText(R.string.nansheng);
        } else if ("1".equalsIgnoreCase(ss)) {
            qdTabView.setText(R.string.nvsheng);
        } else {
            if (siteTypeChuBanOpen)
                qdTabView.setText(R.string.chuban);
            else
                qdTabView.setText(R.string.nansheng);
        }
    }

    /**
     * Show the category selector popup.
     */
    final void showCategoryPopup() {
        // Skips the popup when selectedIndex is out of range, e.g. before any groups are parsed.
        if (selectedIndex < rankList.size()) {
            if (categoryPopup == null) {
                categoryPopup = new GenderPopupMenu(context);
            } else {
                categoryPopup.clearItems();
            }
            categoryItems = rankList.get(selectedIndex).items;
            if (categoryItems != null) {
                for (int i = 0; i < categoryItems.size(); i++) {
                    MenuGroupItem item = categoryItems.get(i);
                    categoryPopup.addItem(item.name, 0);
                    // Highlights the entry whose topId is the category now loaded.
                    if (selectedCategoryId == item.topId) {
                        categoryPopup.setSelectedIndex(i);
                    }
                }
            }
            categoryPopup.setListener(new GenderSelectListener() {
                @Override
                public void onSelected(int itemIndex) {
                    if (categoryItems != null) {
                        selectedCategoryId = categoryItems.get(itemIndex).topId;
                    }
                    pageIndex = 1;
                    bookList.clear();
                    loadCategoryPage(false);
                }
            });
            // An empty or missing item list builds the popup but never shows it.
            if (categoryItems != null && categoryItems.size() > 0) {
                categoryPopup.show(moreButton, true);
            }
        }
    }


    /**
     * Load the ranking lists.
     */
    final void loadRankList() {
        // getSiteType picks which groups are fetched, so the site-type settings must be written
        // before this call.
        BookStoreApi.fetchRankingList(this, getSiteType(), true, new HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                recyclerView.setRefreshing(true);
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                // Recorded so the refresh listener knows groups are present.
                QDConfig.getInstance().SetSetting("RankingClickLocation", "1");
                leftList.setVisibility(View.VISIBLE);
                empty.setVisibility(View.VISIBLE);
                try {
                    JSONObject object = resp.getJson();
                    parseRankList(object);
                } catch (Exception ex) {
                    Logger.exception(ex);
                    // A parse error is handled like a network failure.
                    onFailure(resp);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                // Without groups the left list is hidden, the book list emptied and the error view
                // shown once, so later refreshes refetch groups.
                QDConfig.getInstance().SetSetting("RankingClickLocation", "0");
                leftList.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                if (bookAdapter == null) {
                    bookAdapter = new RankingListAdapter(context);
                }
                bookList.clear();
                bookAdapter.setBooks((ArrayList<TopListBook>) bookList);
                bookAdapter.notifyDataChanged();
                recyclerView.setRefreshing(false);
                recyclerView.setIsEmpty(false);
                if (!recyclerView.isErrorViewShowing()) {
                    recyclerView.setLoadingError(resp.getErrorMessage());
                }
            }
        });
    }

    /**
     * Parsing the ranking lists.
     *
     * @param rooObject json object
     */
    private void parseRankList(JSONObject rooObject) {
        try {
            if (rankList != null) {
                rankList.clear();
            }
            // A missing "Data" returns null, and the loop then throws; the catch below only stops
            // the spinner.
            dataArray = rooObject.optJSONArray("Data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject categoryObject = dataArray.getJSONObject(i);
                MenuGroup group = new MenuGroup(categoryObject);
                rankList.add(group);
            }
            // The adapter is created once around this same rankList instance, so later clears and
            // adds reach it through notifyDataSetChanged.
            if (rankingAdapter == null) {
                rankingAdapter = new RankingCategoryAdapter(context, rankList);
                leftList.setAdapter(rankingAdapter);
            }
            selectedIndex = 0;
            // Picks the group whose defaultTopId equals the intent id, else the first. The id is
            // kept, so it applies again after a site-type switch.
            for (int i = 0; i < rankList.size(); i++) {
                if (requestedRankId == rankList.get(i).defaultTopId) {
                    selectedIndex = i;
                    break;
                }
            }
            rankingAdapter.setSelectedIndex(selectedIndex);
            rankingAdapter.notifyDataSetChanged();
            initBookAdapter();
            pageIndex = 1;
            bookList.clear();
            // With an empty "Data" this get throws, so no book request is made and the spinner is
            // stopped in the catch.
            selectedCategoryId = rankList.get(selectedIndex).defaultTopId;
            loadCategoryPage(false);

        } catch (Exception e) {
            Logger.exception(e);
            recyclerView.setRefreshing(false);
        }
    }

    /**
     * Loads the current page of books for the selected category.
     *
     * @param bForce true when triggered by pull-to-refresh
     */
    final void loadCategoryPage(boolean bForce) {
        // Only a first page shows the pull spinner; load-more pages rely on the footer.
        if (pageIndex > 1) {
            this.recyclerView.setRefreshing(false);
        } else {
            this.recyclerView.setRefreshing(true);
        }
        // The fourth argument is the inverse of bForce, so pull-to-refresh passes false and all
        // other loads pass true.
        BookStoreApi.fetchRankingBooks(this, selectedCategoryId, pageIndex, bForce ? false : true, new HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                loaded = false;
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                recyclerView.setRefreshing(false);
                loaded = true;
                try {
                    JSONObject object = resp.getJson();
                    // A non-zero Result is routed to onFailure like a network error.
                    int result = object.getInt("Result");
                    if (result == 0) {
                        // Page 1 replaces earlier results; later pages append.
                        if (pageIndex == 1) {
                            if (bookList.size() > 0) {
                                bookList.clear();
                            }
                        }
                        JSONArray dataArray = object.optJSONArray("Data");
                        // An empty page ends paging so load-more stops firing.
                        if (dataArray == null || dataArray.length() == 0) {
                            recyclerView.setLoadMoreComplete(true);
                        } else {
                            List<TopListBook> newBookList = new ArrayList<TopListBook>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject bookObject = dataArray.getJSONObject(i);
                                TopListBook item = new TopListBook(bookObject);
                                newBookList.add(item);
                            }
                            // A page whose books all equal books already listed is dropped, e.g.
                            // the same page returned twice.
                            if (!bookList.containsAll(newBookList)) {
                                bookList.addAll(newBookList);
                            }
                        }
                    } else {
                        onFailure(resp);
                        return;
                    }
                } catch (Exception ex) {
                    Logger.exception(ex);
                    onFailure(resp);
                    return;
                }

                // Skipped on any failure path above because those paths return first.
                refreshBookList();
                if (!recyclerView.isErrorViewShowing()) {
                    int fwas = Integer.parseInt(QDConfig.getInstance().GetSetting("IsRefreshOrLoadMore", "0"));
                    // Warns when neither wifi nor any network is reported, except after a group
                    // tap; a non-numeric setting makes parseInt throw here.
                    if (fwas != 2 && !NetworkUtils.isWifi() && !NetworkUtils.isNetworkAvailable()) {
                        QDToast.show(context, ErrorCode.getResultMessage(-10004), false, ToastHelper.getToastTag(RankingActivity.this));
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                loaded = true;
                int fwas = Integer.parseInt(QDConfig.getInstance().GetSetting("IsRefreshOrLoadMore", "0"));
                // Refresh (0) and group tap (2) show the error view. Load more (1) steps pageIndex
                // back and toasts, e.g. a failed page 2 returns it to 1, so the next load-more
                // asks for page 2 again.
                if (fwas == 0 || fwas == 2) {
                    recyclerView.setIsEmpty(false);
                    if (!recyclerView.isErrorViewShowing()) {
                        recyclerView.setLoadingError(resp.getErrorMessage());
                    }
                } else if (fwas == 1) {
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    QDToast.show(context, resp.getErrorMessage(), false, ToastHelper.getToastTag(RankingActivity.this));
                }
            }
        });
    }

    /**
     * Keeps any adapter made by loadRankList's failure path, so one adapter instance serves the
     * list.
     */
    private void initBookAdapter() {
        if (bookAdapter == null) {
            bookAdapter = new RankingListAdapter(context);
        }
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        recyclerView.setAdapter(bookAdapter);
    }

    final void refreshBookList() {
        try {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            // Tags books with the current group's name; if rankList is empty this throws and the
            // adapter keeps its old data.
            bookAdapter.setSourceTag(rankList.get(selectedIndex).name);
            bookAdapter.setBooks((ArrayList<TopListBook>) bookList);
            bookAdapter.notifyDataChanged();
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
}
