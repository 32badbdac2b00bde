/*
 * Shows one book list: it reads the list id from the launching intent, has a presenter fetch pages
 * of list detail, and renders the header, the creator bar and an adapter of books inside a
 * pull-to-refresh layout. Presenter results come back through the view callbacks. Those callbacks
 * update the shared bookList and the paging fields pageIndex, isLoadMore and pendingRequest, then
 * redraw the adapter. Taps on the action bar, header and adapter rows all go to one click handler
 * keyed on view id, and the view tag carries the row payload. Results of started screens, a
 * payment broadcast and filter selections set flags such as needReload and suppressLoad, which
 * onResume and the load calls read later.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.compat.LegacyCache;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.entity.RecomBookListBook;
import com.jaltelio.QDReader.component.entity.BookListDetail;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.BookListTag;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.NetworkUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.floattextview.FloatTextBuilder;
import com.jaltelio.QDReader.framework.widget.floattextview.FloatTextView;
import com.jaltelio.QDReader.framework.widget.floattextview.effect.FadeOutEffect;
import com.jaltelio.QDReader.framework.widget.floattextview.effect.ScaleInEffect;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.AppUtils;
import com.jaltelio.QDReader.helper.BookNavigator;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.helper.LoginHelper;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.other.ShareHelper;
import com.jaltelio.QDReader.receiver.PayResultListener;
import com.jaltelio.QDReader.ui.adapter.RecomBookListDetailAdapter;
import com.jaltelio.QDReader.ui.dialog.BookListTipView;
import com.jaltelio.QDReader.ui.dialog.DashangDialog;
import com.jaltelio.QDReader.ui.dialog.ReportDialogHelper;
import com.jaltelio.QDReader.ui.dialog.ResultCallback;
import com.jaltelio.QDReader.ui.presenter.RecomBookListDetailPresenter;
import com.jaltelio.QDReader.ui.recombooklist.FilterSelectListener;
import com.jaltelio.QDReader.ui.view2.IRecomBookListDetailPresenter;
import com.jaltelio.QDReader.ui.view2.RecomBookListDetailView;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;
import com.jaltelio.QDReader.ui.widget.QDActionBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecomBookListDetailActivity extends BaseActivity implements RecomBookListDetailView, FilterSelectListener {

    /**
     * Read from the LabelId extra as a long, narrowed to int, and only passed on to the add-book
     * screen.
     */
    private int labelId;
    /**
     * From the FromType extra; a value of 1 makes the back button post an exit event before
     * finishing.
     */
    private int fromType;
    /**
     * Payment results arrive here through the receiver registered in onCreate, and
     * handleFlowerResult acts on them only while the flower dialog is showing.
     */
    private PayResultListener bookListListener = new PayResultListener() {
        @Override
        public void onPayResult(int resultCode) {
            handleFlowerResult(resultCode);
        }
    };
    /**
     * Assigned in onCreate after the early-exit check, so it stays null when the activity finishes
     * before registering; onDestroy unregisters it.
     */
    private BroadcastReceiver receiver;

    /**
     * The whole last response to loadBookListInfo, kept even when it carries an error; the author
     * popup and the tip control reread its Data object instead of requesting again.
     */
    JSONObject authorDetailJson;
    BookListDetail bookList;
    QDRefreshLayout refreshLayout;
    RecomBookListDetailAdapter adapter;
    RecomBookListDetailPresenter presenter;
    BookListTipView flowerDialog;
    AlertDialogBuilder authorPopup;
    /**
     * Section filter chosen in the adapter; onLoadMore reads its name and category in search mode,
     * so it must be set before isLoadMore turns true.
     */
    BookListTag selectedFilter;
    private RelativeLayout creatorInfoLayout;
    private ImageView headImage;
    private TextView authorName;
    private TextView commentCount;
    private ImageView shareButton;
    private TextView collectCount;
    /**
     * These three layouts are replaced by the view tapped last, so the presenter callbacks
     * re-enable that same view; bindViews only supplies the first lookups.
     */
    private RelativeLayout creatorFavoredLayout;
    private LinearLayout favoredLayout;
    private LinearLayout trolledLayout;
    private GenderPopupMenu popupMenu;
    private TextView creatorName;
    /**
     * Next page to request, starting at 1. Each successful showJsonData raises it, so after the
     * first 20-book page arrives the next load-more asks for page 2. Refresh, a filter change and
     * a book deletion each put it back to 1.
     */
    int pageIndex = 1;
    int pageSize = 20;
    private boolean dataLoaded = false;
    /**
     * When true, onResume reloads from page 1. It starts true so the first resume does the initial
     * load, and screens started for code 1016 set it again.
     */
    private boolean needReload = true;
    /**
     * Set when anything the calling screen may display has changed; finish turns it into
     * RESULT_OK.
     */
    private boolean resultChanged = false;
    /**
     * While true, a detail load passes false as its first argument even when checkLogin succeeds.
     * A non-OK result for code 100 sets it; loadFirstPage and startLoginActivity clear it.
     */
    boolean suppressLoad = false;
    /**
     * Asks for the tip or flower view to open once list info arrives. It is set from the Flower
     * extra or from a filter tag with id -1, and onListInfoLoaded consumes it.
     */
    private boolean pendingFlower = false;
    /**
     * True while the list shows filter search results. In that mode load-more calls searchBooks
     * instead of loadListDetail, and showJsonData merges instead of updating.
     */
    boolean isLoadMore;
    /**
     * Set when a filter change starts a page-1 load, so that showJsonData skips the scroll to the
     * top for that one response.
     */
    private boolean pendingRequest;
    /**
     * Filter id handed to the adapter; refresh and the unfiltered branch of onClick reset it to 0.
     */
    long currentItemId = 0;
    private QDActionBarView actionBar;
    private View.OnClickListener clickListener;

    public RecomBookListDetailActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The cast in bindPresenter narrows the argument to the concrete presenter class, so any other
     * implementation fails there with a ClassCastException.
     */
    @Override
    public void setPresenter(IRecomBookListDetailPresenter presenter) {
        bindPresenter((IRecomBookListDetailPresenter) presenter);
    }

    /**
     * Order matters here: the intent must give a valid id before the layout is inflated, views
     * must exist before listeners and the presenter are wired, and showRefreshing needs
     * refreshLayout. The first load itself happens in onResume, because needReload starts true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();

        // A null intent leaves bookList null, and a missing id extra defaults to -1, so either
        // case closes the screen before any view or presenter exists.
        if (bookList == null || bookList.getId() < 0) {
            finish();
            return;
        }

        setContentView(R.layout.recom_book_list_detail_activity_layout);

        bindViews();
        bindListeners();
        initPresenter();

        showRefreshing(true);

        receiver = PayHelper.registerPayReceiver(this, bookListListener);

        StatsReporter.track("qd_P_BookListDetail", false, new ParamEntry(20161023, String.valueOf(bookList.getId())));
    }

    /**
     * Reloads when flagged, then redraws data that is already loaded, so local state changed while
     * another screen was in front is shown without a request.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (needReload) {
            loadFirstPage();
        }
        if (dataLoaded) {
            refreshAdapter();
        }
    }

    /**
     * Restarts paging at page 1. The login argument is computed before suppressLoad is cleared, so
     * a suppressed load drops it exactly once and later loads use checkLogin again.
     */
    private void loadFirstPage() {
        pageIndex = 1;
        presenter.loadListDetail(checkLogin(false) && !suppressLoad, bookList.getId(), pageIndex, pageSize);
        needReload = false;
        suppressLoad = false;
    }

    /**
     * presenter and receiver are both still null when onCreate exited early; any exception from
     * unregistering is logged instead of thrown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.detachView();
        }

        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Each handled request code returns at once. Code 1016 comes from the edit-list, add-book and
     * edit-item screens: success forces a reload and marks the result changed, while cancel clears
     * the reload that those launchers set in advance.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1016) {
            if(resultCode == RESULT_OK) {
                resultChanged = true;
                needReload = true;
            } else if (resultCode == RESULT_CANCELED) {
                needReload = false;
            }
            return;
        }
        // 来自评论的回调
        if(requestCode == 1018) {
            if(resultCode == RESULT_OK && data != null) {
                bookList.setCommentCount(data.getIntExtra("CommentCount", bookList.getCommentCount()));
                bookList.setOwnerCommentCount(data.getIntExtra("ownerCommentCount", bookList.getOwnerCommentCount()));
                // Counts of 1000 or more are capped on screen, so 1500 shows as 999; a count of
                // zero hides the badge.
                if(bookList.getCommentCount() != 0) {
                    if(bookList.getCommentCount() < 1000)
                        commentCount.setText(String.valueOf(bookList.getCommentCount()));
                    else if(bookList.getCommentCount() >= 1000) {
                        commentCount.setText(String.valueOf(999));
                    }
                    commentCount.setVisibility(View.VISIBLE);
                } else {
                    commentCount.setVisibility(View.GONE);
                }
            }
            return;
        }
        // For code 100, success reloads normally. Any other result reloads only if no page has
        // loaded yet, and it suppresses the login flag on that next load. Either way the favored
        // controls are re-enabled, and a showing flower dialog asks for fresh list info; the
        // dialog is dismissed if that call throws.
        if(requestCode == 100) {
            if(resultCode == RESULT_OK) {
                needReload = true;
                suppressLoad = false;
            } else {
                needReload = !dataLoaded;
                suppressLoad = true;
            }
            setFavoredClickable(false);
            if (flowerDialog != null && flowerDialog.isShowing()) {
                try {
                    loadBookListInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    flowerDialog.dismiss();
                }
            }
            return;
        }
        // Code 119 only refreshes list info for a flower dialog that is still open.
        if(requestCode == 119) {
            if (flowerDialog != null && flowerDialog.isShowing()) {
                loadBookListInfo();
            }
            return;
        }
        // 来自删除的回调
        if(requestCode == 1024 && resultCode == RESULT_OK && data != null) {
            onListDeleted(data.getStringExtra("Message"));
            return;
        }
    }

    /**
     * resultChanged set anywhere becomes RESULT_OK; otherwise the result is left as it was.
     */
    @Override
    public void finish() {
        if (resultChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Stops the spinner before leaving for login and clears suppressLoad, so the load that follows
     * uses the real login state.
     */
    @Override
    public void startLoginActivity() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        suppressLoad = false;
        super.startLoginActivity();
    }

    /**
     * Creates a fresh BookListDetail holding only the id; the first showJsonData fills in the
     * rest. Flower is read only when present, so pendingFlower otherwise keeps its default of
     * false.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if(intent != null) {
            bookList = new BookListDetail();
            bookList.setId(intent.getLongExtra("RecomBookListId", -1L));
            labelId = (int)intent.getLongExtra("LabelId", 0L);
            fromType = intent.getIntExtra("FromType", 0);
            if(intent.hasExtra("Flower")) {
                pendingFlower = intent.getBooleanExtra("Flower", false);
            }
        }
    }

    /**
     * The adapter is attached before the header views are looked up. The author, collect, favored
     * and trolled views are searched inside refreshLayout rather than the activity root.
     */
    private void bindViews() {
        actionBar = (QDActionBarView) findViewById(R.id.viewActionBar);
        refreshLayout = (QDRefreshLayout)findViewById(R.id.qdRefreshViewDetail);
        adapter = new RecomBookListDetailAdapter(this);
        refreshLayout.setAdapter(adapter);

        creatorInfoLayout = (RelativeLayout) findViewById(R.id.layoutCreatorInfo);
        headImage = (ImageView) findViewById(R.id.qdivHeadImage);
        creatorName = (TextView) findViewById(R.id.tvCreatorName);
        commentCount = (TextView) findViewById(R.id.tvCommentCount);
        shareButton = (ImageView) findViewById(R.id.ivShare);
        authorName = (TextView) refreshLayout.findViewById(R.id.tvAuhor);
        collectCount = (TextView) refreshLayout.findViewById(R.id.tvCollectCount);
        creatorFavoredLayout = (RelativeLayout) refreshLayout.findViewById(R.id.layoutCreatorFavored);
        favoredLayout = (LinearLayout) refreshLayout.findViewById(R.id.layoutFavored);
        trolledLayout = (LinearLayout) refreshLayout.findViewById(R.id.layoutTrolled);
    }

    /**
     * One shared listener serves the action bar, creator bar, comment views, share button and
     * adapter rows, and handleClick dispatches on the view id.
     */
    private void bindListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v);
            }
        };
        actionBar.setBackButtonOnClickListener(clickListener);
        actionBar.setRightIvButtonOnClickListener(clickListener);
        // Pull-to-refresh always goes back to unfiltered paging: page 1, load-more enabled again,
        // search mode off and the adapter's filter id reset to 0.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showRefreshing(true);
                pageIndex = 1;
                refreshLayout.setLoadMoreEnable(true);
                isLoadMore = false;
                currentItemId = 0;
                adapter.setBookListId(currentItemId);
                presenter.loadListDetail(checkLogin(false) && !suppressLoad, bookList.getId(), pageIndex, pageSize);
            }
        });
        // Continues whichever mode is active with the current pageIndex; search mode dereferences
        // selectedFilter, which onClick sets before it turns isLoadMore on.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(isLoadMore) {
                    presenter.searchBooks(bookList.getId(), selectedFilter.getName(), selectedFilter.getCategoryId(), pageIndex , pageSize);
                } else {
                    presenter.loadListDetail(checkLogin(false) && !suppressLoad, bookList.getId(), pageIndex, pageSize);
                }
            }
        });
        if (adapter != null) {
            adapter.setClickListener(clickListener);
        }
        creatorInfoLayout.setOnClickListener(clickListener);
        findViewById(R.id.ivCommentImg).setOnClickListener(clickListener);
        commentCount.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        if (adapter != null) {
            adapter.setSectionListener(this);
        }
    }

    /**
     * The new presenter is not kept here. The presenter field is filled only through setPresenter
     * or bindPresenter, and every later load call relies on that having happened.
     */
    private void initPresenter() {
        new RecomBookListDetailPresenter(this, this);
    }

    public void bindPresenter(IRecomBookListDetailPresenter presenter) {
        this.presenter = (RecomBookListDetailPresenter) presenter;
    }

    /**
     * Recreates the adapter only if it is missing, gives it bookList only when it has none yet,
     * and then always notifies it so that it redraws.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new RecomBookListDetailAdapter(this);
            adapter.setClickListener(clickListener);
            refreshLayout.setAdapter(adapter);
        }
        if (adapter.getBookList() == null) {
            adapter.setBookList(bookList);
        }
        adapter.notifyDataChanged();
    }

    /**
     * The creator bar hides while refreshing, but setCreatorInfoVisible keeps it visible once
     * dataLoaded is true, so a later refresh never hides it.
     */
    private void showRefreshing(boolean show) {
        refreshLayout.setRefreshing(show);
        setCreatorInfoVisible(!show);
    }

    private void setCreatorInfoVisible(boolean visible) {
        creatorInfoLayout.setVisibility(visible || dataLoaded ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(String message) {
        QDToast.show(this, message, Toast.LENGTH_LONG);
    }

    /**
     * Runs after every successful page; the comment badge follows the same cap as the
     * comment-screen result, showing counts below 1000 and 999 for anything larger.
     */
    private void bindHeader() {
        GlideLoaderUtil.loadImage(headImage, bookList.getAuthorHead(), R.drawable.default_portrait4fans, R.drawable.default_portrait4fans);
        creatorName.setText(bookList.getAuthorName());
        if(bookList.getCommentCount() != 0) {
            if(bookList.getCommentCount() < 1000)
                commentCount.setText(String.valueOf(bookList.getCommentCount()));
            else if(bookList.getCommentCount() >= 1000) {
                commentCount.setText(String.valueOf(999));
            }
            commentCount.setVisibility(View.VISIBLE);
        } else {
            commentCount.setVisibility(View.GONE);
        }
        // As long as pendingFlower is set, every header bind requests the tip data again.
        // onListInfoLoaded clears the flag when that data arrives.
        if (pendingFlower) {
            loadBookListInfo();
        }
    }

    /**
     * Posts a LegacyCache event on the shared bus after changes to the list's collect state, its
     * books or the list itself.
     */
    private void postRefreshEvent() {
        LegacyCache cacheEvent = new LegacyCache(501);
        EventBus.getInstance().post(cacheEvent);
    }

    /**
     * Dispatches on the clicked view id. Row-level views carry their payload in the view tag (a
     * Long id, a RecomBookListBook or a URL string), and the instanceof checks skip clicks whose
     * tag has another type. Most branches share the stats entry built first.
     */
    private void handleClick(View v) {
        int tag = v.getId();
        Object object = v.getTag();

        ParamEntry params = new ParamEntry(20161023, String.valueOf(bookList.getId()));
        switch (tag) {
            case R.id.tvBackBtn: {
                if(fromType == 1) {
                    notifyExit();
                }
                finish();
            }
            break;
            case R.id.ivRightImage:
                showMoreMenu();
                break;
            case R.id.layoutContent: {
                if(object instanceof Long) {
                    openBookListDetail((Long) object);
                }
            }
            break;
            case R.id.layoutTitle: {
                openMoreData();
            }
            break;
            // The creator bar and the author views all open the author popup, and show true makes
            // it request fresh list info.
            case R.id.layoutCreatorInfo:
            case R.id.qdivCreatorImg:
            case R.id.tvAuhor: {
                StatsReporter.track("qd_Q15", false, params);
                onLoadingChanged(true);
            }
            break;
            case R.id.ivShare:{
                StatsReporter.track("qd_Q31", false, params);
                shareBookList();
            }
            break;
            case R.id.ivCommentImg:
            case R.id.tvCommentCount: {
                StatsReporter.track("qd_Q25", false, params);
                openComments();
            }
            break;
            // The second argument is 1 when the list is already collected and 0 otherwise; the
            // stats event fires only in the second case.
            case R.id.tvCollectCount:{
                if (!bookList.isCollect()) {
                    StatsReporter.track("qd_Q06", false, params);
                }
                presenter.loadBooks(bookList.getId(), bookList.isCollect() ? 1 : 0);
            }
            break;
            // The tag is treated as a URL and routed through DeepLinkRouter; a null tag does
            // nothing.
            case R.id.item_layout: {
                StatsReporter.track("qd_Q97", false, params);
                String url = (String) v.getTag();
                if(url != null) {
                    DeepLinkRouter.handleUpdateConfig(this, Uri.parse(url));
                }
            }
            break;
            // Adding books first passes LoginHelper.checkSafePhone, and openAddBook runs only when
            // that callback reports true.
            case R.id.tvAddBookToList: {
                StatsReporter.track("qd_Q34", false, params);
                StatsReporter.track("qd_Q36", false, params);
                LoginHelper.checkSafePhone(this, new StatusCallback() {
                    @Override
                    public void onResult(boolean result, JSONObject json) {
                        if (result) {
                            openAddBook();
                        }
                    }
                });
            }
            break;
            case R.id.layoutBookDetail: { //跳转至书详情
                if(object instanceof Long) {
                    openBookDetail(new BookListItem((Long) object));
                }
            }
            break;
            case R.id.layoutCreatorFavored:
            case R.id.layoutFavored: {
                if (object instanceof RecomBookListBook) {
                    // The tapped layout is remembered and disabled until the presenter reports
                    // back. onBookCollectToggled, onBookOptionToggled, showRequestError or a result
                    // for code 100 re-enables it.
                    if(bookList.isSelfCreate()) {
                        creatorFavoredLayout = (RelativeLayout) v;
                        creatorFavoredLayout.setClickable(false);
                    } else {
                        favoredLayout = (LinearLayout) v;
                        favoredLayout.setClickable(false);
                    }
                    RecomBookListBook neededFavoredBook = (RecomBookListBook) object;
                    if(!neededFavoredBook.isSelfFavored()) {
                        StatsReporter.track("qd_Q07", false, new ParamEntry(20161017, String.valueOf(neededFavoredBook.getBookId())), params);
                    }
                    // A flag of 1 means the book is already favored; only a new favor, with flag
                    // 0, shows the floating heart.
                    int flag = neededFavoredBook.isSelfFavored() ? 1 : 0;
                    if (flag == 0) {
                        showFavoredFloatText(v);
                    }
                    presenter.addBook(bookList.getId(), neededFavoredBook.getBookId(), flag);            // 注意第3个参数为是否已被收藏
                }
            }
            break;
            // The trolled layout is remembered but not disabled here; a flag of 1 means the book
            // is already marked.
            case R.id.layoutTrolled: {
                if (object instanceof RecomBookListBook) {
                    trolledLayout = (LinearLayout) v;
                    RecomBookListBook item = (RecomBookListBook) object;
                    int flag = item.isDisliked() ? 1 : 0;    // 注意第3个参数为是否已被标记为没兴趣
                    StatsReporter.track("qd_Q110", false, new ParamEntry(20161023, String.valueOf(bookList.getId())));
                    presenter.removeBook(bookList.getId(), item.getBookId(), flag);
                }
            }
            break;
            // All three add-book views go to the same handler with the same tag and stats entry.
            case R.id.layoutAddBook: {
                onAddBookClick(object, params);
            }
            break;
            case R.id.tvAddBook: {
                onAddBookClick(object, params);
            }
            break;
            case R.id.ivAddSdelf: {
                onAddBookClick(object, params);
            }
            break;
            // Deleting a book uses type 1 with listId -1; confirmDelete reads listId only for type
            // 0.
            case R.id.tvCreatorDelete: {
                if (object instanceof RecomBookListBook) {
                    RecomBookListBook selectedBook = (RecomBookListBook) object;
                    confirmDelete(1, selectedBook.getBookName(), selectedBook.getBookId(), -1L);
                    StatsReporter.track("qd_Q43", false, params);
                }
            }
            break;
            case R.id.tvCreatorEdit: {
                if (object instanceof RecomBookListBook) {
                    openEditBookItem((RecomBookListBook) object);
                    StatsReporter.track("qd_Q42", false, params);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 收藏弹出爱心
     */
    private void showFavoredFloatText(View clickedBtn) {
        // Skips the animation when logged out. Only the two favored layouts contain a heart icon
        // to anchor on; for any other view clickedBtnFavored stays null and nothing is shown. A
        // failure while building or showing the animation is only logged.
        if (clickedBtn == null || !isLoggedIn()) {
            return;
        }
        View clickedBtnFavored = null;
        if (clickedBtn.getId() == R.id.layoutFavored) {
            clickedBtnFavored = clickedBtn.findViewById(R.id.ivFavored);
        } else if (clickedBtn.getId() == R.id.layoutCreatorFavored) {
            clickedBtnFavored = clickedBtn.findViewById(R.id.ivCreatorFavored);
        }
        if (clickedBtnFavored != null) {
            try {
                FloatTextView floatTextView = new FloatTextBuilder(this)
                        .setEnterEffect(new ScaleInEffect())
                        .setExitEffect(new FadeOutEffect())
                        .setIcon(R.drawable.icon_heart_red, DensityUtil.dp2px(17.0F), DensityUtil.dp2px(15.0F)).build();
                floatTextView.start();
                floatTextView.show(clickedBtnFavored);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    /**
     * Tags that are not a RecomBookListBook are ignored; otherwise the book's id, name and author
     * go to presenter.addBookToCollection.
     */
    private void onAddBookClick(Object object, ParamEntry params) {
        if (object instanceof RecomBookListBook) {
            Logger.d("recomBookList : clicked <Add Book>");
            RecomBookListBook selectedItem = (RecomBookListBook) object;
            StatsReporter.track("qd_Q08", false, new ParamEntry(20161017, String.valueOf(selectedItem.getBookId())), params);
            presenter.addBookToCollection(selectedItem.getBookId(), selectedItem.getBookName(), selectedItem.getBookAuthor());
        }
    }

    /**
     * Does nothing before the first page arrives, because the entries depend on isSelfCreate. The
     * popup is built once and cleared when reused. Positions in each listener follow the order of
     * the addItem calls: four entries for a self-created list, two for others.
     */
    private void showMoreMenu() {
        if(!dataLoaded) {
            return;
        }
        if (popupMenu == null) {
            popupMenu = new GenderPopupMenu(this);
        } else {
            popupMenu.clearItems();
        }
        final ParamEntry params = new ParamEntry(20161023, String.valueOf(bookList.getId()));
        final int listId = bookList.isSelfCreate() ? 1 : 0;
        if (listId == 1) {
            popupMenu.addItem(getString(R.string.flowers_detail), R.drawable.icon_flowers_detail);
            popupMenu.addItem(getString(R.string.recombooklist_edit_text), R.drawable.pop_icon_rename);
            popupMenu.addItem(getString(R.string.recombooklist_delete_text), R.drawable.v640_delete);
            popupMenu.addItem(getString(R.string.recombooklist_declare_text), R.drawable.booklist_declare);
            popupMenu.setListener(new GenderSelectListener() {
                @Override
                public void onSelected(int position) {
                    switch (position) {
                        case 0: {
                            Intent intent = new Intent();
                            intent.setClass(RecomBookListDetailActivity.this, BookListTipsActivity.class);
                            startActivity(intent);
                            StatsReporter.track("qd_A72", false, params);
                        }
                        break;
                        case 1: {
                            Logger.d("recomBookList : clicked <Edit RecomBookList>");
                            StatsReporter.track("qd_Q39", false, params);
                            openEditBookList();
                        }
                        break;
                        // Deletion goes through a separate screen started for code 1024;
                        // onActivityResult passes a successful result with data to onListDeleted.
                        case 2: {
                            Logger.d("recomBookList : clicked <Delete RecomBookList>");
                            Intent intent = new Intent();
                            intent.setClass(RecomBookListDetailActivity.this, RecomBookListDeleteActivity.class);
                            intent.putExtra("listId", bookList.getId());
                            intent.putExtra("listName", bookList.getName());
                            startActivityForResult(intent, 1024);
                            StatsReporter.track("qd_Q40", false, params);
                        }
                        break;
                        case 3: {
                            Logger.d("recomBookList : clicked <RecomBookList Delcaration>");
                            showDeclaration();
                            StatsReporter.track("qd_Q41", false, params);
                        }
                        break;
                        default:
                            break;
                    }
                }
            });
            StatsReporter.track("qd_Q37", false, params);
        } else {
            popupMenu.addItem(getString(R.string.report), R.drawable.icon_report);
            popupMenu.addItem(getString(R.string.recombooklist_declare_text), R.drawable.booklist_declare);
            popupMenu.setListener(new GenderSelectListener() {
                @Override
                public void onSelected(int position) {
                    switch (position) {
                        case 0: {
                            Logger.d("recomBookList : clicked <Report RecomBookList>");
                            StatsReporter.track("qd_Q10", false, params);
                            // Only fetches the reasons; showReportReasons receives them and shows
                            // the picker.
                            presenter.loadReportReasons(bookList.getId());
                        }
                        break;
                        case 1: {
                            Logger.d("recomBookList : clicked <RecomBookList Delcaration>");
                            showDeclaration();
                            StatsReporter.track("qd_Q41", false, params);
                        }
                        break;
                        default:
                            break;
                    }
                }
            });
            StatsReporter.track("qd_Q09", false, params);
        }
        popupMenu.show(actionBar.findViewById(R.id.ivRightImage), false);
    }

    /**
     * Type 0 deletes the whole list by listId; any other type deletes the book id from this list.
     * Opening the dialog and confirming it are each skipped when NetworkUtil.isFastDoubleClick
     * returns true.
     */
    public void confirmDelete(final int type, String name, final long id, final long listId) {
        if (!NetworkUtil.isFastDoubleClick()) {
            String msg = type == 0 ? getString(R.string.recombooklist_delete) : getString(R.string.delete_book);
            DialogHelper.showTwoButtonDialog(this, null,
                    String.format(msg, name),
                    getString(R.string.shanchu),
                    getString(R.string.quxiao),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NetworkUtil.isFastDoubleClick()) {
                                if (type == 0) {
                                    presenter.deleteList(listId);
                                } else {
                                    presenter.deleteBook(bookList.getId(), id);
                                }
                            }
                        }
                    }, null);
        }
    }

    /**
     * An empty title falls back to a string formatted with the app name, and an empty description
     * becomes an empty string; the URL and icon are passed unchanged.
     */
    private void shareBookList() {
        if (bookList == null) {
            return;
        }
        String shareTitle = bookList.getShareTitle();
        String shareDesp = bookList.getDes();
        String shareUrl = bookList.getShareUrl();
        String shareIcon = bookList.getShareImgUrl();

        shareTitle = StringUtil.isEmpty(shareTitle) ? String.format(getString(R.string.recombooklist_share_title_text), AppUtils.getAppName(this)) : shareTitle;
        shareDesp = StringUtil.isEmpty(shareDesp) ? "" : shareDesp;

        int theme = 6;

        ShareHelper.shareContent(this, shareTitle, shareDesp, shareUrl, shareIcon, theme);
    }

    /**
     * Posts the exit event that the back button uses when fromType is 1.
     */
    private void notifyExit() {
        EventBus.getInstance().post(new LegacyCache(502));
    }

    /**
     * Opens the URL from CloudConfig.getBookListHelpUrl when it is non-empty; any exception while
     * reading or opening it is logged.
     */
    final void showDeclaration() {
        if (bookList == null) {
            return;
        }
        try {
            String url = CloudConfig.getInstance().getBookListHelpUrl();
            if (!StringUtil.isEmpty(url)) {
                openBrowser(url);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Starts the edit screen for code 1016 and sets needReload in advance; a canceled result
     * clears it again in onActivityResult.
     */
    final void openEditBookList() {
        Intent intent = new Intent(this, CreateRecomBookListActivity.class);
        intent.putExtra("recomBookListType", 2);
        intent.putExtra("recomBookListId", bookList.getId());
        intent.putExtra("recomBookListName", bookList.getName());
        intent.putExtra("recomBookListToast", bookList.getLabelMsg());
        intent.putExtra("LabelId", bookList.getBookListTypeId());
        intent.putExtra("LabelName", bookList.getBookListType());
        startActivityForResult(intent, 1016);
        needReload = true;
    }

    /**
     * Opens the add screen only when the list allows adding books. Otherwise it shows the server
     * message, falling back to a string formatted with the current book count.
     */
    final void openAddBook() {
        if (bookList.isAddBook()) {
            Intent intent = new Intent(this, QDRecomBookListAddBookActivity.class);
            intent.putExtra("recomBookListType", 1);
            intent.putExtra("recomBookListId", bookList.getId());
            intent.putExtra("recomBookListEntry", bookList);
            intent.putExtra("labelId", labelId);
            startActivityForResult(intent, 1016);
            needReload = true;
        } else {
            String toast = bookList.getAddBookMsg();
            toast = StringUtil.isEmpty(toast) ? String.format(getString(R.string.recombooklist_cannot_add_book), bookList.getBookCount()) : toast;
            showMessage(toast);
        }
    }

    private void openEditBookItem(RecomBookListBook book) {
        if(book != null) {
            Intent intent = new Intent(this, QDRecomBookListEditOrAddBookActivity.class);
            intent.putExtra("recomBookListType", 3);
            intent.putExtra("recomBookListId", bookList.getId());
            intent.putExtra("recomBookListItemId", book.getBookId());
            intent.putExtra("recomBookListItemName", book.getBookName());
            intent.putExtra("recomBookListItemAuthor", book.getBookAuthor());
            startActivityForResult(intent, 1016);
            needReload = true;
        }
    }

    /**
     * Opens another instance of this activity for a different list id; no result is requested.
     */
    private void openBookListDetail(long listId) {
        Intent intent = new Intent(this, RecomBookListDetailActivity.class);
        intent.putExtra("RecomBookListId", listId);
        startActivity(intent);
    }

    /**
     * Started for code 1018, so the updated comment counts come back through onActivityResult.
     */
    private void openComments() {
        Intent intent = new Intent(this, QDRecomBooksCommentsActivity.class);
        intent.putExtra("BookListId", bookList.getId());
        intent.putExtra("CommentCount", bookList.getCommentCount());
        intent.putExtra("OnwerCommentCount", bookList.getOwnerCommentCount());
        startActivityForResult(intent, 1018);
    }

    /**
     * The owner-other state picks the mode: 1 shows the author's other lists and excludes this
     * one, 0 shows related lists, and any other state starts the screen with no extras.
     */
    private void openMoreData() {
        Intent intent = new Intent(this, RecomBookListMoreDataActivity.class);
        int type = bookList.getOwnerOtherBookListState();
        if (type == 1) {          // 更多TA的
            logEvent("qd_Q118", false, false, new ParamEntry[]{new ParamEntry(20161023, String.valueOf(bookList.getId()))});
            intent.putExtra("Type", 5);
            intent.putExtra("Parameter", bookList.getAuthorId());
            intent.putExtra("Count", bookList.getOwnerOtherBookListCount());
            intent.putExtra("FilterBookListId", bookList.getId());
        } else if (type == 0) {   // 更多相关
            logEvent("qd_Q80", false, false, new ParamEntry[]{new ParamEntry(20161023, String.valueOf(bookList.getId()))});
            intent.putExtra("Type", 0);
            intent.putExtra("Parameter", bookList.getMoreId());
            intent.putExtra("Count", bookList.getRelationBookListCount());
        }
        startActivity(intent);
    }

    /**
     * After readIntentExtras, bookList is only null if the intent was missing. Otherwise
     * search-mode responses merge and detail responses update, each told whether this is page 1.
     */
    @Override
    public void showJsonData(JSONObject json) {
        if(bookList == null) {
            bookList = new BookListDetail(json);
        } else {
            if (isLoadMore) {
                bookList.mergeFromJson(json, pageIndex == 1);
            } else {
                bookList.updateFromJson(json, pageIndex == 1);
            }
        }

        // 上拉加载时的处理方式
        int totalCount = isLoadMore ? bookList.getTotalCount() : bookList.getBookCount();
        if (bookList.getBooksSize() >= totalCount) {
            refreshLayout.setLoadMoreEnable(false);
        }
        // pull to refresh 时滚回顶部
        dataLoaded = true;
        // A page-1 response scrolls to the top unless a filter change started it.
        if (pageIndex == 1 && !pendingRequest) {
            refreshLayout.scrollToPosition(0);
        }
        pendingRequest = false;
        adapter.setShowItems(true);
        bindHeader();
        refreshAdapter();
        showRefreshing(false);

        // Raised only here, after a successful response, so a failed page is requested again with
        // the same index.
        ++pageIndex;
    }

    /**
     * Once any page has loaded, an error only marks the load as failed and keeps the items shown;
     * before that the items and the creator bar are hidden.
     */
    @Override
    public void showLoadError(String msg) {
        refreshLayout.setLoadingError(msg);
        if (!dataLoaded) {
            adapter.setShowItems(false);
            setCreatorInfoVisible(false);
        }
    }

    /**
     * The collect flag is flipped locally from its current value rather than read from the
     * response, so each toggle request must produce exactly one call.
     */
    @Override
    public void onListCollectToggled(String msg) {
        boolean originState = bookList.isCollect();
        bookList.setCollect(!originState);
        refreshAdapter();
        resultChanged = true;
        postRefreshEvent();
    }

    /**
     * setFavoredClickable(false) makes the favored controls clickable again before the book's
     * favored state is flipped locally.
     */
    @Override
    public void onBookCollectToggled(long bookId) {
        setFavoredClickable(false);
        bookList.toggleCollect(bookId);
        refreshAdapter();
    }

    /**
     * Same pattern as the favored toggle: the controls are re-enabled, then the book's option
     * state is flipped locally and redrawn.
     */
    @Override
    public void onBookOptionToggled(long bookId) {
        Logger.d("recomBookList : @showChangeDisLikeView");
        setFavoredClickable(false);
        bookList.toggleBookOption(bookId);
        refreshAdapter();
    }

    @Override
    public void onAddedToShelf(long bookId) {
        refreshAdapter();
    }

    @Override
    public void onAddToShelfFailed() {
        showMessage(getString(R.string.jiaru_shujiashibai));
    }

    /**
     * After removing a book, the list reloads from page 1, and the change is reported to the
     * caller and on the event bus.
     */
    @Override
    public void onBookDeleted(String msg, long bookId) {
        showMessage(msg);
        pageIndex = 1;
        presenter.loadListDetail(checkLogin(false) && !suppressLoad, bookList.getId(), pageIndex, pageSize);
        resultChanged = true;
        postRefreshEvent();
    }

    /**
     * Shows the message, records the change and closes the screen; finish then sets RESULT_OK
     * because resultChanged is true.
     */
    @Override
    public void onListDeleted(String msg) {  // 删除书单或退出创建
        showMessage(msg);
        resultChanged = true;
        postRefreshEvent();
        finish();
    }

    /**
     * The response comes back through onListInfoLoaded or showListInfoError.
     */
    public void loadBookListInfo() {
        presenter.loadBookListInfo(bookList.getId());           //加载数据。
    }

    /**
     * Builds a new author popup on every call and replaces authorPopup. The tip control starts
     * disabled with a placeholder count, and updateAuthorTips enables it once data arrives. With
     * show true, list info is always requested. With false, a cached authorDetailJson is reused,
     * which lets onListInfoLoaded open the popup without a second request.
     */
    public void onLoadingChanged(boolean show) {
        View authorpopupView = getLayoutInflater().inflate(R.layout.recom_book_list_author_detail_layout , null);
        final ImageView authorhead = (ImageView) authorpopupView.findViewById(R.id.qdivHeadImage);
        GlideLoaderUtil.loadImage(authorhead, bookList.getAuthorHead(), R.drawable.default_portrait4fans, R.drawable.default_portrait4fans);
        authorhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive corAuthorId opens that personal page; otherwise the author's books
                // are opened by authorId.
                if(bookList.getCorAuthorId() > 0) {
                    BookNavigator.openPersonalPage(RecomBookListDetailActivity.this, bookList.getCorAuthorId());
                } else {
                    BookNavigator.openAuthorBooks(RecomBookListDetailActivity.this, bookList.getAuthorId());
                }
            }
        });
        TextView authorName = (TextView) authorpopupView.findViewById(R.id.tvName);
        TextView authorSize = (TextView) authorpopupView.findViewById(R.id.tvDesp);
        authorName.setText(bookList.getAuthorName());
        authorSize.setMovementMethod(ScrollingMovementMethod.getInstance());
        authorSize.setText(bookList.getOwnerDes());

        TextView futuredpesona = (TextView) authorpopupView.findViewById(R.id.tip_author);
        TextView floweramount = (TextView) authorpopupView.findViewById(R.id.tip_count);
        LinearLayout person = (LinearLayout) authorpopupView.findViewById(R.id.tipers);
        floweramount.setVisibility(View.GONE);
        person.setVisibility(View.GONE);
        if(!bookList.isSelfCreate()) {
            futuredpesona.setVisibility(View.VISIBLE);
            futuredpesona.setOnClickListener(tipClickListener);
            futuredpesona.setEnabled(false);
            floweramount.setText(String.format(getString(R.string.booklist_tips_authorshow_count), "--"));
        } else {
            futuredpesona.setVisibility(View.GONE);
            floweramount.setVisibility(View.GONE);
            person.setVisibility(View.GONE);
        }
        authorPopup = new AlertDialogBuilder(this);
        authorPopup.getView().findViewById(R.id.lin).setBackgroundColor(getResources().getColor(R.color.transparent));
        authorPopup.setTransparent(true);
        authorPopup.addCustomView(authorpopupView, 0, 0).show();
        if (show) {
            loadBookListInfo();
        } else if (authorDetailJson != null) {
            updateAuthorTips(authorDetailJson.optJSONObject("Data"));
        } else {
            loadBookListInfo();
        }
    }

    /**
     * Acts only while authorPopup exists. A positive tipTimes on a list the user did not create
     * reveals the count, clears earlier avatars and adds one 36dp avatar for each voteHistoryList
     * entry. Any exception, a missing array included, is printed, and the popup stays as far as it
     * was built.
     */
    public void updateAuthorTips(JSONObject object) {
        if(authorPopup != null) {
            try {
                View authorView = authorPopup.getView();
                TextView floweramount = (TextView) authorView.findViewById(R.id.tip_count);
                TextView futuredpesona = (TextView) authorView.findViewById(R.id.tip_author);
                int flowers = object.optInt("tipTimes");
                futuredpesona.setEnabled(true);
                if (flowers > 0 && !bookList.isSelfCreate()) {
                    LinearLayout person = (LinearLayout) authorView.findViewById(R.id.tipers);
                    floweramount.setVisibility(View.VISIBLE);
                    person.setVisibility(View.VISIBLE);
                    floweramount.setText(String.format(getString(R.string.booklist_tips_authorshow_count), String.valueOf(flowers)));
                    person.removeAllViews();
                    JSONArray users = object.optJSONArray("voteHistoryList");
                    for (int i = 0; i < users.length(); i++) {
                        ImageView tiper = new ImageView(this);
                        tiper.setBackgroundDrawable(new RoundBgDrawable(getResources().getColor(R.color.app_background_white),DensityUtil.dp2px(2.0F), DensityUtil.dp2px(26.0F)));
                        JSONObject perobject = users.getJSONObject(i);
                        GlideLoaderUtil.loadImage(tiper, perobject.optString("userImg"), R.drawable.default_portrait4fans, R.drawable.default_portrait4fans);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(36.0F), DensityUtil.dp2px(36.0F));
                        tiper.setLayoutParams(params);
                        person.addView(tiper);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The tip dialog is built once and then reused. When it is hidden it is reset and rebound.
     * When it is already showing nothing changes here, because onListInfoLoaded rebinds a showing
     * dialog.
     */
    public void onFlowerDataLoaded(JSONObject object) {
        // A null response shows a default message; a response with an error Result or without Data
        // shows its Message field.
        if (object == null || null == object.optJSONObject("Data") || object.optInt("Result") != 0) {
            String msg = object == null ? getString(R.string.booklist_tips_empty_message) : object.optString("Message");
            QDToast.show(getApplicationContext(), msg, Toast.LENGTH_LONG);
            return;
        }
        try {
            if (flowerDialog == null) {
                flowerDialog = new BookListTipView(this, bookList.getId(), object.optJSONObject("Data"));
                flowerDialog.setResultListener(flowerCallback);
                flowerDialog.show();
            } else {
                if (!flowerDialog.isShowing()) {
                    flowerDialog.reset();
                    flowerDialog.bindData(object.optJSONObject("Data"));
                    flowerDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            QDToast.show(this, getString(R.string.jiexishujushibai), Toast.LENGTH_LONG);
            if (flowerDialog != null) {
                flowerDialog.dismiss();
            }
        }
    }

    /**
     * The titles follow the order of list, so the selected index maps straight back to the
     * matching IdNamePair.
     */
    @Override
    public void showReportReasons(List<IdNamePair> list) {
        List<String> titleList = new ArrayList<>();
        for (IdNamePair value : list) {
            titleList.add(value.getName());
        }
        ReportDialogHelper.showSingleSelect(this, getString(R.string.report), titleList, getString(R.string.report), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int type = ReportDialogHelper.getFirstSelection();
                // An index outside the list leaves the dialog open and shows a prompt to choose a
                // reason.
                if (type >= 0 && type <= list.size() - 1) {
                    presenter.reportBookList(bookList.getId(), list.get(type).getId(), list.get(type).getName());
                    String title = list.get(type).getName();
                    String kv = "";
                    // The stats key is picked by comparing the reason name with localized strings.
                    if (getString(R.string.reportitem_seqing).equals(title)) {
                        kv = "qd_Q11";
                    } else if (getString(R.string.reportitem_lajiguanggao).equals(title)) {
                        kv = "qd_Q12";
                    } else if (getString(R.string.reportitem_eyiyingxiao).equals(title)) {
                        kv = "qd_Q13";
                    } else if (getString(R.string.reportitem_renshengongji).equals(title)) {
                        kv = "qd_Q14";
                    }
                    StatsReporter.track(kv, false, new ParamEntry(20161023, String.valueOf(bookList.getId())));
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                } else {
                    showMessage(getString(R.string.reporthongbaomsgtype_choose));
                }
            }
        }, null);
    }

    /**
     * Used for failed action requests: it re-enables the favored controls, stops the spinner and
     * falls back to a generic failure text when the message is empty.
     */
    @Override
    public void showRequestError(String error) {
        setFavoredClickable(false);
        showRefreshing(false);
        error = StringUtil.isEmpty(error) ? getString(R.string.failure) : error;
        showMessage(error);
    }

    /**
     * Sets clickability to the opposite of the argument on the remembered favored layout (the
     * creator one for self-created lists) and on the trolled layout. Every caller here passes
     * false, which makes them clickable again.
     */
    private void setFavoredClickable(boolean unLimit) {
        if(bookList.isSelfCreate() && creatorFavoredLayout != null) {
            creatorFavoredLayout.setClickable(!unLimit);
        } else if(favoredLayout != null) {
            favoredLayout.setClickable(!unLimit);
        }
        if (trolledLayout != null) {
            trolledLayout.setClickable(unLimit ? false : true);
        }
    }

    /**
     * authorDetailJson is stored before validation, so even an error response replaces the cache.
     * The author popup and the flower dialog are updated only while showing. pendingFlower is
     * consumed once: a self-created list opens the author popup from the cache just stored, and
     * any other list opens the flower dialog.
     */
    @Override
    public void onListInfoLoaded(JSONObject object) {
        authorDetailJson = object;
        JSONObject data = object.optJSONObject("Data");
        if (null == data || object.optInt("Result") != 0) {
            String msg = object.optString("Message");
            if(msg != null) {
                QDToast.show(getApplicationContext(), msg, Toast.LENGTH_LONG);
            }
            return;
        }
        if (authorPopup != null && authorPopup.isShowing()) {
            updateAuthorTips(data);
        }
        if (flowerDialog != null && flowerDialog.isShowing()) {
            flowerDialog.bindData(data);
        }
        if (pendingFlower) {
            pendingFlower = false;
            if (bookList.isSelfCreate()) {
                onLoadingChanged(false);
            } else {
                onFlowerDataLoaded(authorDetailJson);
            }
        }
    }


    /**
     * Falls back to a generic message when msg is null or empty.
     */
    @Override
    public void showListInfoError(String msg) {
        if(msg != null && !msg.isEmpty()) {
            QDToast.show(this, msg, Toast.LENGTH_LONG);
        } else {
            QDToast.show(this, getString(R.string.huoqu_shibai), Toast.LENGTH_LONG);
        }
    }

    /**
     * A page-1 search result resets the adapter's filter id to 0 and redraws. An empty books array
     * or a null response marks load-more complete. pageIndex is not advanced here.
     */
    @Override
    public void showSearchResult(JSONObject object, String msg) {
        Logger.d("handleFilterFailed", String.valueOf(pageIndex));
        if (pageIndex == 1) {
            currentItemId = 0;
            adapter.setBookListId(currentItemId);
            adapter.notifyDataChanged();
        }
        if(object != null) {
            JSONArray books = object.optJSONArray("books");
            if (books != null && books.length() <= 0) {
                refreshLayout.setLoadMoreComplete(true);
                return;
            }
        } else {
            refreshLayout.setLoadMoreComplete(true);
        }
    }

    /**
     * Result code 0 counts as success. While the dialog is showing with a quick charge pending,
     * list info is refreshed and the dialog is told the charge returned; any other code clears the
     * pending flag.
     */
    private void handleFlowerResult(int resultCode) {
        if (resultCode == 0) {
            if (flowerDialog != null && flowerDialog.isShowing() && flowerDialog.isQuickChargePending()) {
                loadBookListInfo();
                flowerDialog.onChargeReturn();
            }
        } else {
            if (flowerDialog != null && flowerDialog.isShowing()) {
                flowerDialog.setQuickChargePending(false);
            }
        }
    }

    /**
     * Handles the outcome of the request sent from the flower dialog. Result 0 shows a
     * DashangDialog with the chosen gear amount, sized to the screen width minus 80dp, then closes
     * the flower dialog; other results close it and toast the server message. A failure only
     * clears the requesting state and keeps the dialog open.
     */
    ResultCallback flowerCallback = new ResultCallback() {
        @Override
        public void onSuccess(JSONObject object) {
            if(flowerDialog != null) {
                flowerDialog.setRequesting(false);
                if (object.optInt("Result") == 0) {
                    int flowerAmount = flowerDialog.getGearText();
                    int width = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(80.0F);
                    DashangDialog dashangDialog = new DashangDialog(RecomBookListDetailActivity.this, R.drawable.v680_flower, object, 4);
                    dashangDialog.setFlowerCount(flowerAmount);
                    dashangDialog.showWithWidth(width);
                    flowerDialog.dismiss();
                } else {
                    String msg = object.optString("Message");
                    flowerDialog.dismiss();
                    QDToast.show(getApplicationContext(), msg, Toast.LENGTH_LONG);
                }
            }
        }

        @Override
        public void onFailed(QDHttpResp error, String msg) {
            if(flowerDialog != null) {
                flowerDialog.setRequesting(false);
                QDToast.show(getApplicationContext(), msg, Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * A tag with id -1 is not a filter: the creator of the list opens the tips screen, while
     * others set pendingFlower and request list info so that onListInfoLoaded opens the flower
     * dialog. Any other tag restarts paging at page 1 in the chosen mode and sets pendingRequest,
     * so its response does not scroll to the top.
     */
    @Override
    public void onClick(BookListTag item, long bookListId, boolean isLoadMore) {
        this.selectedFilter = item;
        if (selectedFilter != null && selectedFilter.getId() == -1L) {
            ParamEntry params = new ParamEntry(20161023, String.valueOf(bookListId));
            ParamEntry gearId = new ParamEntry(20162014, String.valueOf(selectedFilter.getId()));
            if (bookList.isSelfCreate()) {
                StatsReporter.track("qd_Q108", false, params, gearId);
                Intent intent = new Intent();
                intent.setClass(this, BookListTipsActivity.class);
                startActivity(intent);
            } else {
                pendingFlower = true;
                loadBookListInfo();
                StatsReporter.track("qd_Q91", false, params, gearId);
            }
        } else {
            pageIndex = 1;
            refreshLayout.setLoadMoreEnable(true);
            if (isLoadMore) {
                // With no filter in search mode nothing is loaded and the spinner is not started,
                // though load-more is already enabled again.
                if (selectedFilter == null) {
                    this.isLoadMore = false;
                    return;
                }
                this.isLoadMore = true;
                currentItemId = selectedFilter.getId();
                adapter.setBookListId(currentItemId);
                pendingRequest = true;
                presenter.searchBooks(bookList.getId(), selectedFilter.getName(), selectedFilter.getCategoryId(), pageIndex, pageSize);
            } else {
                this.isLoadMore = false;
                currentItemId = 0;
                adapter.setBookListId(currentItemId);
                pendingRequest = true;
                presenter.loadListDetail(checkLogin(false) && !suppressLoad, bookList.getId(), pageIndex, pageSize);
            }
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * The tip control in the author popup closes the popup and opens the flower dialog from the
     * cached list info; without a cache, onFlowerDataLoaded shows the empty-data message.
     */
    View.OnClickListener tipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tip_author: {
                    StatsReporter.track("qd_Q71", false, new ParamEntry(20161023, String.valueOf(bookList.getId())));
                    authorPopup.dismiss();
                    onFlowerDataLoaded(authorDetailJson);
                }
                break;
                default:
                    break;
            }
        }
    };

}
