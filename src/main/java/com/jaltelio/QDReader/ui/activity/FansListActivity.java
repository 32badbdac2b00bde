/*
 * Shows the fans of one book, given by id and name in the launching intent. A header of four rank
 * slots (gold, platinum, fans, ticket) is filled from FansDataLoader.loadFameList through
 * fansCallback. loadFans loads a paged list of fans into the refresh layout, and loadSummary
 * fetches the RewardInfo that the reward dialog needs. Clicking an empty slot opens FansRankDialog
 * once loading has finished, and the dialog's callback reloads the header, the first fans page and
 * the bottom view. Pull-to-refresh and a successful result for request 100 reload parts of the
 * same data; page, loading and fansList are state shared between these asynchronous callbacks.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.widget.Toast;
import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.FansDataLoader;
import com.jaltelio.QDReader.component.api.FansDataCallback;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.callback.JsonCallback;
import com.jaltelio.QDReader.component.entity.FameUserInfo;
import com.jaltelio.QDReader.component.entity.FansRankInfo;
import com.jaltelio.QDReader.component.entity.RankUser;
import com.jaltelio.QDReader.component.entity.RewardInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.FansListAdapter;
import com.jaltelio.QDReader.ui.dialog.FansRankDialog;
import com.jaltelio.QDReader.ui.view.QDFanciBottomView;

import org.json.JSONObject;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FansListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These values are matched against FameUserInfo.fameType to pick a header slot and the dialog
     * type. 4 is not used here, so an item with fameType 4 gets no slot.
     */
    public static int TYPE_GOLD = 1;
    public static int TYPE_PLATINUM = 2;
    public static int TYPE_FANS = 3;
    public static int TYPE_TICKET = 5;
    /**
     * Read from the QDBookId intent extra, and 0 when it is absent; every request on this screen
     * is keyed by it.
     */
    public long bookId;
    View lineView;
    /**
     * Filled only by a successful loadSummary and handed to the reward dialog; it is null before
     * that.
     */
    RewardInfo rewardInfo;
    private TextView titleText;
    private RelativeLayout goldLayout;
    private ImageView goldImage;
    private TextView goldText;
    private RelativeLayout platinumLayout;
    private ImageView platinumImage;
    private TextView platinumText;
    private RelativeLayout fansLayout;
    private ImageView fansImage;
    private ImageView fansNickImage;
    private TextView fansText;
    private RelativeLayout ticketLayout;
    private ImageView ticketImage;
    private ImageView ticketNickImage;
    private TextView ticketText;
    private View topView;
    private String bookName;
    private FansListAdapter adapter;
    private ActionCallback fanciListener;
    /**
     * Header holders from the fame list; each non-empty response replaces them.
     */
    List<FameUserInfo> rankList = new ArrayList<>();
    /**
     * Rows shown in the list. A load-more appends to it and a first-page load replaces it, so it
     * becomes null if a first page arrives null.
     */
    List<RankUser> fansList = new ArrayList<>();
    QDRefreshLayout refreshLayout;
    QDFanciBottomView bottomView;
    private View noFansLayout;
    private String bookIdKey = "QDBookId";
    private String bookNameKey = "QDBookName";
    private TextView noFanHelpText;
    private int pageSize = 20;
    /**
     * Next page to request. It is reset to 1 before a first-page load and increased after each
     * successful page.
     */
    int page = 1;
    /**
     * Starts true and turns false only when the summary request succeeds. While it is true, clicks
     * on the rank slots show a loading toast instead of the dialog, so a failed summary keeps them
     * blocked.
     */
    boolean loading = true;
    /**
     * Makes the list title be set once, from the total of the first non-empty page shown.
     */
    private boolean hasSetTitle = false;
    /**
     * Total reported by the latest rank page; it is used for the title.
     */
    long fanciTotal;
    /**
     * Reloads the fame list with a forced refresh, the summary and the first fans page with cache
     * false, and the bottom view. It then makes the bottom view and the divider visible again.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadBookData(true);
            loadSummary(false);
            loadFans(false, false);
            bottomView.requestFanciData(false);
            if (bottomView.getVisibility() == View.GONE || bottomView.getVisibility() == View.INVISIBLE) {
                bottomView.setVisibility(View.VISIBLE);
            }
            if (lineView.getVisibility() == View.INVISIBLE || lineView.getVisibility() == View.GONE) {
                lineView.setVisibility(View.VISIBLE);
            }
        }
    };

    public FansListActivity() {
        // Never runs; only keeps a reference to Predicate in this class
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_list_activity);
        topView = findViewById(R.id.topView);
        noFansLayout = findViewById(R.id.noFansLayout);
        noFanHelpText = (TextView) noFansLayout.findViewById(R.id.nofan_help);
        noFanHelpText.setOnClickListener(this);
        // Missing extras give bookId 0 and a null bookName.
        bookId = getIntent().getLongExtra(bookIdKey, 0L);
        bookName = getIntent().getStringExtra(bookNameKey);
        // initTopViews needs bookId for loadSummary. It must also run before initViews
        // points topView at the other header, because the slot views come from R.id.topView.
        initTopViews();
        initViews();
        StatsReporter.track("qd_P_fans", false, new ParamEntry(20161017,String.valueOf(bookId)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK refreshes the bottom view, guarded in case it is not set
        // yet, and reloads the summary with cache true.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (bottomView != null) {
                bottomView.requestFanciData(true);
            }
            loadSummary(true);
        }
    }

    private void initTopViews() {
        goldLayout = (RelativeLayout) topView.findViewById(R.id.layoutGold);
        goldImage = (ImageView) topView.findViewById(R.id.imgGold);
        goldText = (TextView) topView.findViewById(R.id.tvGold);
        platinumLayout = (RelativeLayout) topView.findViewById(R.id.layoutPlatinum);
        platinumImage = (ImageView) topView.findViewById(R.id.imgPlat);
        platinumText = (TextView) topView.findViewById(R.id.tvPlat);
        fansLayout = (RelativeLayout) topView.findViewById(R.id.layoutFans);
        fansImage = (ImageView) topView.findViewById(R.id.imgFans);
        fansNickImage = (ImageView) topView.findViewById(R.id.imgFansNick);
        fansText = (TextView) topView.findViewById(R.id.tvFans);
        ticketLayout = (RelativeLayout) topView.findViewById(R.id.layoutTicket);
        ticketImage = (ImageView) topView.findViewById(R.id.imgTicket);
        ticketNickImage = (ImageView) topView.findViewById(R.id.imgTicketNick);
        ticketText = (TextView) topView.findViewById(R.id.tvTicket);
        // Given to every reward dialog. After an action in the dialog it reloads the header with a
        // forced refresh, the first fans page and the bottom view.
        fanciListener = new ActionCallback() {
            @Override
            public void onAction() {
                loadBookData(true);
                loadFans(false, false);
                if (bottomView != null) {
                    bottomView.requestFanciData(false);
                }
            }
        };
        setRankClickListeners();
        // Both requests start here, before initViews, so the summary and the fame list are already
        // in flight while the list is set up.
        loadSummary(false);
        loadBookData(false);
    }

    private void initViews() {
        lineView = findViewById(R.id.line);
        // From here on topView is the second header, and the title, help and back views are looked
        // up in it.
        topView = findViewById(R.id.top_include);
        refreshLayout = (QDRefreshLayout) findViewById(R.id.mQDRefreshRecyclerView);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFans(false, true);
            }
        });
        bottomView = (QDFanciBottomView) findViewById(R.id.bottomView);
        refreshLayout.setOnRefreshListener(refreshListener);
        titleText = (TextView) topView.findViewById(R.id.title);
        titleText.setVisibility(View.VISIBLE);
        DecimalFormat formatter = new DecimalFormat("0.0");
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        // The help button is hidden, and the no-fans help text opens the same help page.
        topView.findViewById(R.id.help).setVisibility(View.INVISIBLE);
        topView.findViewById(R.id.btnBack).setOnClickListener(this);
        topView.findViewById(R.id.help).setOnClickListener(this);
        // The first load asks for page 1 with cache true; pull-to-refresh later loads with cache
        // false.
        loadFans(true, false);
        bottomView.requestFanciData(true);
    }

    /**
     * The cache flag goes straight to BookApi.fetchFansDonationTop. A failure logs and toasts the
     * error but leaves loading as it was.
     */
    final void loadSummary(boolean cache) {
        BookApi.fetchFansDonationTop(this, bookId, cache, new JsonCallback() {
            @Override
            public void onError(String error) {
                Logger.e(error);
                QDToast.show(FansListActivity.this, error, Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(JSONObject result) {
                loading = false;
                rewardInfo = new RewardInfo(result);
            }
        });
    }

    public void loadBookData(boolean forceRefresh) {
        // Results arrive in fansCallback, where only onFameList, onError and onFailed act.
        FansDataLoader.getInstance().loadFameList(this, bookId, forceRefresh, fansCallback);
    }

    private void setRankClickListeners() {
        goldLayout.setOnClickListener(this);
        platinumLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        ticketLayout.setOnClickListener(this);
    }

    /**
     * Fills each slot from the entry whose fameType matches it and stores that entry as the slot's
     * tag for onClick. Null entries and unknown types are skipped, and if two entries share a type
     * the later one wins. For example, [gold A, ticket B] fills the gold and ticket slots and
     * leaves platinum and fans as they were.
     */
    final void showRankList() {
        if (rankList == null || rankList.size() == 0) {
            return;
        }
        for (int i = 0; i < rankList.size(); i++) {
            if (null != rankList.get(i)) {
                if (rankList.get(i).fameType == TYPE_GOLD) {
                    GlideLoaderUtil.loadImage(goldImage, rankList.get(i).imageUrl);
                    goldText.setText(rankList.get(i).nickName);
                    goldText.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                    goldLayout.setTag(rankList.get(i));
                } else if (rankList.get(i).fameType == TYPE_PLATINUM) {
                    GlideLoaderUtil.loadImage(platinumImage, rankList.get(i).imageUrl);
                    platinumText.setText(rankList.get(i).nickName);
                    platinumText.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                    platinumLayout.setTag(rankList.get(i));
                } else if (rankList.get(i).fameType == TYPE_FANS) {
                    GlideLoaderUtil.loadImage(fansImage, rankList.get(i).imageUrl);
                    fansText.setText(rankList.get(i).nickName);
                    fansText.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                    fansNickImage.setImageResource(R.drawable.speciallabel_firstfans);
                    fansLayout.setTag(rankList.get(i));
                } else if (rankList.get(i).fameType == TYPE_TICKET) {
                    GlideLoaderUtil.loadImage(ticketImage, rankList.get(i).imageUrl);
                    ticketText.setText(rankList.get(i).nickName);
                    ticketText.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                    ticketNickImage.setImageResource(R.drawable.speciallabel_ticketking);
                    ticketLayout.setTag(rankList.get(i));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The network check comes before every branch, so with no network even back and help only
        // show the toast.
        if (!NetworkUtils.isNetworkAvailable()) {
            QDToast.show(this, ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
            return;
        }

        // Rank slots are tagged in showRankList; an untagged slot gives null.
        FameUserInfo item = (FameUserInfo) v.getTag();
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.help) {
            openBrowserWithBottomBar(Urls.getHelpFszUrl(), false);
        } else if (v.getId() == R.id.layoutGold) {
            // While the list is refreshing or the summary has not arrived, the dialog is not
            // opened.
            if (refreshLayout.isRefreshing() || loading) {
                QDToast.show(this, getString(R.string.zhengzai_jiazai), Toast.LENGTH_LONG);
            } else {
                // A slot's tag always has the slot's own type, so the dialog opens only for a slot
                // with no holder shown yet, and clicking a filled slot does nothing. The other
                // three slots repeat this pattern with their own type and event.
                if (item == null || item.fameType != TYPE_GOLD) {
                    showRewardDialog(TYPE_GOLD);
                    logEvent("qd_E64", false);
                }
            }
        } else if (v.getId() == R.id.layoutPlatinum) {
            if (refreshLayout.isRefreshing() || loading) {
                QDToast.show(this, getString(R.string.zhengzai_jiazai), Toast.LENGTH_LONG);
            } else {
                if (item == null || item.fameType != TYPE_PLATINUM) {
                    showRewardDialog(TYPE_PLATINUM);
                    logEvent("qd_E65", false);
                }
            }
        } else if (v.getId() == R.id.layoutFans) {
            if (refreshLayout.isRefreshing() || loading) {
                QDToast.show(this, getString(R.string.zhengzai_jiazai), Toast.LENGTH_LONG);
            } else {
                if (item == null || item.fameType != TYPE_FANS) {
                    showRewardDialog(TYPE_FANS);
                    logEvent("qd_E66", false);
                }
            }
        } else if (v.getId() == R.id.layoutTicket) {
            if (refreshLayout.isRefreshing() || loading) {
                QDToast.show(this, getString(R.string.zhengzai_jiazai), Toast.LENGTH_LONG);
            } else {
                if (item == null || item.fameType != TYPE_TICKET) {
                    showRewardDialog(TYPE_TICKET);
                    logEvent("qd_E67", false);
                }
            }
        } else if (v.getId() == R.id.nofan_help) {
            openBrowserWithBottomBar(Urls.getHelpFszUrl(), false);
        }
    }

    private void showRewardDialog(int fansType) {
        // The dialog gets the book name, the summary (null if it has not loaded) and
        // fanciListener, so it can trigger a reload after an action.
        FansRankDialog fansRankDialog = new FansRankDialog(this, bookId, fansType);
        fansRankDialog.setFanName(bookName);
        fansRankDialog.setFansItem(rewardInfo);
        fansRankDialog.setCallback(fanciListener);
        fansRankDialog.showCentered();
    }

    /**
     * Shared by loadBookData for every fame-list request. Only onFameList updates the screen, and
     * an empty or null list keeps the slots as they were.
     */
    FansDataCallback fansCallback = new FansDataCallback() {
        @Override
        public void onError(String error) {
            Logger.d("loaddata error" + error);
            QDToast.show(FansListActivity.this, error, Toast.LENGTH_LONG);
        }

        @Override
        public void onFailed(String error) {
            Logger.d("loaddata fail" + error);
            QDToast.show(FansListActivity.this, error, Toast.LENGTH_LONG);
        }

        @Override
        public void onFameList(List<FameUserInfo> bookStatusModels) {
            if (bookStatusModels != null && bookStatusModels.size() != 0) {
                rankList = bookStatusModels;
                showRankList();
            }
        }

        @Override
        public void onDetail(FansRankInfo bookModel) {
        }

        @Override
        public void onRankPage(List<RankUser> bookList, long total) {
        }
    };

    /**
     * Chooses between the list and the empty-state layout. The adapter is created once, for the
     * first non-empty list, and is then given each new list and refreshed.
     */
    final void showFansList() {
        if (fansList == null || fansList.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            noFansLayout.setVisibility(View.VISIBLE);
        } else {
            if (!hasSetTitle) {
                // Formats fanciTotal with FormatUtils.formatPlusCount into the fanci_no_value
                // string. Because of hasSetTitle, later totals never change it.
                titleText.setText(String.format(getString(R.string.fanci_no_value), FormatUtils.formatPlusCount(fanciTotal)));
                hasSetTitle = true;
            }
            refreshLayout.setVisibility(View.VISIBLE);
            noFansLayout.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new FansListAdapter(this);
                adapter.setFans(fansList);
                refreshLayout.setAdapter(adapter);
            } else {
                adapter.setFans(fansList);
                adapter.refresh();
            }
        }
    }

    private void loadFans(final boolean cache, final boolean loadMore) {
        // A first-page load restarts paging at 1, hides the empty state, clears the
        // load-more-complete flag and shows the refresh spinner before the request.
        if (!loadMore) {
            page = 1;
            noFansLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setLoadMoreComplete(false);
            refreshLayout.setRefreshing(true);
        }
        // page is read when the call is made, so a load-more sent while page is 2 asks for page 2.
        FansDataLoader.getInstance().loadRankPage(this, page, bookId, pageSize, cache, new FansDataCallback() {
            @Override
            public void onRankPage(List<RankUser> bookList, long total) {
                refreshLayout.setRefreshing(false);
                // Paging advances after every successful response, empty pages included: when page
                // 1 succeeds, page becomes 2 and the next load-more asks for 2.
                page++;
                fanciTotal = total;
                if (loadMore) {
                    // An empty or null page on load-more marks loading complete, while a non-empty
                    // one is appended and keeps load-more open.
                    if (bookList != null && bookList.size() > 0) {
                        refreshLayout.setLoadMoreComplete(false);
                        if (fansList != null)
                            fansList.addAll(bookList);
                    } else {
                        refreshLayout.setLoadMoreComplete(true);
                    }
                } else {
                    // The old list is emptied before the new page, which may be null, replaces it;
                    // showFansList then shows the empty state for null or empty.
                    if (fansList != null && fansList.size() > 0)
                        fansList.clear();
                    fansList = bookList;
                }
                showFansList();
            }

            @Override
            public void onError(String error) {
                refreshLayout.setRefreshing(false);
                // Errors are shown inside the refresh layout, while onFailed only stops the
                // spinner; neither changes page.
                refreshLayout.setLoadingError(error);
            }

            @Override
            public void onFailed(String error) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFameList(List<FameUserInfo> fansResponse) {

            }

            @Override
            public void onDetail(FansRankInfo fansInfo) {

            }
        });
    }
}
