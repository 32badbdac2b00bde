/*
 * Builds and fills the end-of-book page inside BookLastPageActivity. It is a pull-to-refresh
 * layout that wraps one scroll view, and every section in that view starts hidden and is shown as
 * network responses arrive. init wires the views and starts the first load. setRefreshingInternal
 * then fires parallel requests whose callbacks write shared fields such as bookInfo, the ticket
 * counts, recommendList and relativeList, and update the matching sections. Three load flags are
 * set by handleLoadError and cleared on pull-to-refresh; after a failure they stop the section
 * updaters from touching the views. Click, touch and toggle listeners open other screens or a
 * popup, or send setting requests, and put a switch back when the user is not logged in or the
 * request fails.
 */
package com.jaltelio.QDReader.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.BookApi3;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.api.BookRequests;
import com.jaltelio.QDReader.component.api.BookStoreApi;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.callback.ResponseCallback;
import com.jaltelio.QDReader.component.bll.manager.BookInfoManager;
import com.jaltelio.QDReader.component.bll.manager.BookRequestListener;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookStats;
import com.jaltelio.QDReader.component.entity.Post;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.customerview.BarrageView;
import com.jaltelio.QDReader.framework.widget.customerview.OnScrollChangedListener;
import com.jaltelio.QDReader.framework.widget.customerview.QDScrollView;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.textview.BubbleTextView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.toggbutton.OnToggleChangedListener;
import com.jaltelio.QDReader.framework.widget.toggbutton.ToggleButton;
import com.jaltelio.QDReader.helper.TextFormatter;
import com.jaltelio.QDReader.ui.activity.BookLastPageActivity;
import com.jaltelio.QDReader.ui.activity.BookListActivity;
import com.jaltelio.QDReader.ui.activity.ChooseHongbaoTypeActivity;
import com.jaltelio.QDReader.ui.activity.DiscussAreaActivity;
import com.jaltelio.QDReader.ui.activity.InteractionActivity;
import com.jaltelio.QDReader.ui.activity.InteractionCommentDetailActivity;
import com.jaltelio.QDReader.ui.activity.InteractionEditActivity;
import com.jaltelio.QDReader.ui.dialog.BookReadingPopup;
import com.jaltelio.QDReader.ui.dialog.InteractionListener;
import com.jaltelio.QDReader.ui.holder.ForumPostViewHolder;
import com.jaltelio.QDReader.ui.widget.QDLastPageScrollView;
import com.jaltelio.QDReader.ui.widget.ShowBookHorizontalView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.jaltelio.QDReader.core.format.FormatUtils;

/**
 * Implements Handler.Callback so that updateDiscuss can build the barrage's WeakCallbackHandler
 * from this view itself.
 */
public class BookLastPageView extends QDRefreshLayout implements Handler.Callback {
    private AdView adView;
    private TextView authorOthersContentView;
    private RelativeLayout authorOthersLayout;
    private View authorOthersLineView;
    private TextView authorOthersTitleView;
    private RelativeLayout autoBuyLayout;
    private View autoBuyDividerView;
    public ToggleButton autoBuyToggle;
    private View blowAdLineView;
    private View bottomView;
    ShowBookHorizontalView horizontalBookView;
    /**
     * Holds the RecommendList array from the author-others response or the submitBookId response.
     * Each success binds it to horizontalBookView straight away, so the response that arrives last
     * decides what is shown.
     */
    JSONArray recommendList;
    RecomBookListRelativeView recomBookListView;
    /**
     * relativeList and relativeCount are filled only by the relative-list request.
     * showRecomBookList returns early while relativeList is still null.
     */
    JSONArray relativeList;
    int relativeCount;
    BubbleTextView recommendCountView;
    private TextView recommendDescriptionView;
    private RelativeLayout recommendLayout;
    Intent listIntent;
    /**
     * Set in init by casting the constructor context, so init must run before almost every other
     * method here, since they dereference it.
     */
    BookLastPageActivity activity;
    long bookId;
    private BookReadingPopup interactionPopup;
    private View inflatedView;
    private View adLineView;
    private View interactionLineView;
    private View topDividerLineView;
    private View maskView;
    private TextView statusChinaView;
    private TextView statusEnglishView;
    String bookName;
    /**
     * Set only by a successful last-page response; openAction and the author-others click check it
     * for null, so those taps are inert or partial until that response lands.
     */
    BookStats bookInfo;
    LinearLayout commentListLayout;
    LinearLayout lastPagerLayout;
    BubbleTextView monthTicketCountView;
    private ImageView monthTicketIcon;
    private ImageView rewardIcon;
    private RelativeLayout monthTicketLayout;
    private LinearLayout rewardTicketLayout;
    private RelativeLayout rewardLayout;
    private TextView monthTicketDescriptionView;
    private TextView rewardDescriptionView;
    private TextView monthTicketTitleView;
    private TextView rewardTitleView;
    private TextView discussTitleView;
    private TextView discussCountView;
    private TextView evaluationContentView;
    private TextView splendidEvaluationView;
    private BarrageView discussBarrageView;
    private FanFestivalView fanFestivalView;
    private ImageView nextDiscussIcon;
    RelativeLayout discussLayout;
    private RelativeLayout evaluationLayout;
    private RelativeLayout updateLayout;
    private View updateLineView;
    private RelativeLayout redPacketLayout;
    private TextView redPacketDescriptionView;
    private RelativeLayout gameAdLayout;
    private View gameAdDividerView;
    private ImageView gameAdIconView;
    private TextView gameAdTextView;
    private TextView gameAdTitleView;
    /**
     * When this is null, updateDiscuss hides the discussion row; otherwise each element's Message
     * string becomes one barrage line.
     */
    JSONArray hongBaoChatList;
    private ArrayList<View> recycledViews;
    private WeakCallbackHandler discussHandler;
    /**
     * Kept across loads and never cleared, so a later loadGameAd that finds no matching ad still
     * ends with the ad row visible.
     */
    JSONObject gameAdInfo;
    /**
     * ticketMM, ticketWX and ticketMain are written by the submitBookId response.
     * updateTicketCounts picks one of them by freeType for the recommend badge.
     */
    int ticketMM;
    int ticketWX;
    int ticketMain;
    int vipFlag;
    int monthTicketCount;
    private int recommendTicketCount;
    /**
     * Set true before the first comment fetch and never reset, not even on refresh, so the review
     * list is requested at most once per view instance.
     */
    private Boolean goodReviewFlag = false;
    /**
     * Replaced wholesale by the fetched list; itemClickListener looks entries up by the position
     * stored in each row's tag, so rows and list must stay in step.
     */
    ArrayList<Post> commentList = new ArrayList();
    private QDLastPageScrollView scrollView;
    private ArrayList<Post> cachedCommentList = new ArrayList();
    int goodReviewCount;
    int onlineCount;
    int freeType;
    /**
     * Never reset, so the ad is requested once per view instance and a pull-to-refresh does not
     * reload it.
     */
    private boolean adLoaded = false;
    public ToggleButton updateToggle;
    private String discussTextColor = "";

    private final int typeAll = 0;
    private final int typeOne = 1;
    private final int typeTwo = 2;
    /**
     * Set by markLoaded from handleLoadError: type 0 for the last-page request, 1 for submitBookId
     * and 2 for the author-others list. loadedFirst guards the last-page section updaters and
     * showRecomBookList, and loadedSecond guards updateTicketCounts.
     */
    private boolean loadedFirst = false;
    private boolean loadedSecond = false;
    private boolean loadedThird = false;
    /**
     * autoBuyLoaded and updateLoaded become true as soon as their request is sent, not when it
     * succeeds, so the refresh listener re-requests only when there was no network at the earlier
     * attempt.
     */
    boolean autoBuyLoaded = false;
    boolean updateLoaded = false;

    public BookLastPageView(Context context) {
        super(context);
    }

    public BookLastPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookLastPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the scroll view lazily on the first call and returns that same instance on every
     * call. The layout is inflated without a parent and then added as the scroll view's only
     * child.
     */
    @Override
    protected View getChildView() {
        if (this.scrollView == null) {
            inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.view_book_lastpage, null);
            this.scrollView = new QDLastPageScrollView(getContext());
            // Build.VERSION.SDK is the API level as a string, so it is parsed before the
            // comparison that gates the over-scroll call.
            if (Integer.parseInt(Build.VERSION.SDK)>=Build.VERSION_CODES.GINGERBREAD) {
                enableOverScroll();
            }
            this.scrollView.setVerticalFadingEdgeEnabled(false);
            this.scrollView.setVerticalScrollBarEnabled(false);
            this.scrollView.addView(inflatedView);
        }
        return this.scrollView;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void enableOverScroll() {
        // View.OVER_SCROLL_NEVER turns off the over-scroll glow so it does not compete
        // with the pull-to-refresh.
        this.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Order matters here. getChildView must already have created scrollView, getBookId must run
     * before any request uses bookId, and the views must be found before hideAllSections hides
     * them. The refresh listener is attached only after the first load has started.
     */
    public void init(Context context) {
        this.activity = ((BookLastPageActivity) context);
        this.scrollView.setOnScrollListener(scrollListener);
        getBookId();
        initViews();
        initAdView();
        initGameAdViews();
        // Every section starts GONE, and only the network callbacks reveal the parts that have
        // data.
        hideAllSections();
        getAutoBuyInfo();
        getUpdateInfo();
        // The first load passes false; a pull-to-refresh passes true, and the requests receive
        // !isRefresh or isRefresh as their flag.
        setRefreshingInternal(false);
        setOnRefreshListener(refreshListener);
    }

    private void initGameAdViews() {
        gameAdLayout = (RelativeLayout) findViewById(R.id.game_ad_layout);
        gameAdDividerView = findViewById(R.id.game_ad_divider);
        gameAdTextView = (TextView) findViewById(R.id.game_ad_text_view);
        gameAdTitleView = (TextView) findViewById(R.id.game_ad_fu_title);
        gameAdIconView = (ImageView) findViewById(R.id.game_ad_icon);
    }

    /**
     * Maps a category id to the PositionMark of an ad slot; for example 21 returns
     * "lastpage-xuanhuan". Any id without a case returns "", which makes loadGameAd do nothing.
     */
    private String getPositionMark(int categoryId) {
        String positionMark = "";
        switch (categoryId) {
            case 2:
                positionMark = "lastpage-wuxia";
                break;
            case 21:
                positionMark = "lastpage-xuanhuan";
                break;
            case 22:
                positionMark = "lastpage-xianxia";
                break;
            case 4:
                positionMark = "lastpage-dushi";
                break;
            case 15:
                positionMark = "lastpage-zhichang";
                break;
            case 5:
                positionMark = "lastpage-lishi";
                break;
            case 1:
                positionMark = "lastpage-qihuan";
                break;
            case 9:
                positionMark = "lastpage-kehuan";
                break;
            case 12:
                positionMark = "lastpage-erciyuan";
                break;
            case 10:
                positionMark = "lastpage-lingyi";
                break;
            case 7:
                positionMark = "lastpage-youxi";
                break;
            case 8:
                positionMark = "lastpage-tiyu";
                break;
            case 6:
                positionMark = "lastpage-junshi";
                break;
            case 20076:
                positionMark = "lastpage-duanpian";
                break;

            case 80:
                positionMark = "lastpage-girl-gudai";
                break;
            case 84:
                positionMark = "lastpage-girl-xuhuan";
                break;
            case 85:
                positionMark = "lastpage-girl-xuanyi";
                break;
            case 81:
                positionMark = "lastpage-girl-xianxia";
                break;
            case 86:
                positionMark = "lastpage-girl-kehuan";
                break;
            case 83:
                positionMark = "lastpage-girl-langman";
                break;
            case 82:
                positionMark = "lastpage-girl-xiandai";
                break;
            case 88:
                positionMark = "lastpage-girl-youxi";
                break;
        }
        return positionMark;
    }


    /**
     * Finds the first entry in the cloud ad list whose PositionMark matches this book's category,
     * ignoring case, and shows its ADText in the game-ad row. A JSON error, such as an entry
     * without PositionMark, is logged and leaves the row as it was before the failing step.
     */
    private void loadGameAd(int categoryId) {
        String adKey = getPositionMark(categoryId);
        if(!StringUtil.isEmpty(adKey)) {
            JSONArray ads = CloudConfig.getInstance().getAdList();
            try {
                JSONArray array = new JSONArray();
                if(ads != null) {
                    for (int i = 0; i < ads.length(); i++) {
                        JSONObject obj = ads.getJSONObject(i);
                        if (adKey.equalsIgnoreCase(obj.getString("PositionMark")) && array.length() == 0) {
                            array.put(obj);
                            break;
                        }
                    }
                }
                if (array.length() > 0) {
                    gameAdInfo = array.getJSONObject(0);
                    gameAdLayout.setVisibility(VISIBLE);
                    gameAdLayout.setOnClickListener(clickListener);
                    // The divider above the ad follows the update row, so it must run after
                    // updateRewardArea has decided that row's visibility.
                    if (updateLayout.getVisibility() == GONE) {
                        gameAdDividerView.setVisibility(GONE);
                    } else {
                        gameAdDividerView.setVisibility(VISIBLE);
                    }
                    gameAdTextView.setText(gameAdInfo.optString("ADText"));
                } else {
                    gameAdLayout.setVisibility(GONE);
                    gameAdDividerView.setVisibility(GONE);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
            // Runs even after the no-match branch hid the row, so an ad found by an earlier load
            // keeps the row visible.
            if(gameAdInfo != null) {
                gameAdLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Reads the book id and name from the activity's intent; a missing id becomes -1 and a missing
     * intent leaves both fields unchanged.
     */
    public void getBookId() {
        Intent intent = this.activity.getIntent();
        if (intent != null) {
            this.bookId = intent.getLongExtra("QDBookId", -1L);
            this.bookName = intent.getStringExtra("QDBookName");
        }
    }

    /**
     * Never returns null: a missing intent or a missing BookType extra both give "", so callers
     * can compare it without a null check.
     */
    final String getBookType() {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return "";
        } else {
            if (intent.getStringExtra("BookType") == null) return "";
            return intent.getStringExtra("BookType");
        }
    }

    /**
     * Every lookup goes through scrollView, so getChildView must have run first. All tiles share
     * clickListener, which tells them apart by view ID.
     */
    private void initViews() {
        lastPagerLayout = (LinearLayout) scrollView.findViewById(R.id.lastpager_layout);
        blowAdLineView = scrollView.findViewById(R.id.line_blow_AdView);
        bottomView = scrollView.findViewById(R.id.book_lastpage_bottom_view);
        topDividerLineView = scrollView.findViewById(R.id.top_divider_line);
        autoBuyDividerView = scrollView.findViewById(R.id.under_autobuy_line);
        maskView = scrollView.findViewById(R.id.lastpage_mask);
        maskView.setVisibility(View.GONE);

        statusChinaView = (TextView)scrollView.findViewById(R.id.book_statu_china);
        statusChinaView.setVisibility(View.GONE);
        statusEnglishView = (TextView)scrollView.findViewById(R.id.book_statu_english);
        statusEnglishView.setVisibility(View.GONE);
        autoBuyLayout = (RelativeLayout) scrollView.findViewById(R.id.layout_lastpage_autobuy);
        autoBuyToggle = (ToggleButton) scrollView.findViewById(R.id.autobuy_cb);
        autoBuyToggle.setOnToggleChanged(autoBuyToggleListener);
        updateLayout = (RelativeLayout) scrollView.findViewById(R.id.layout_lastpage_update);
        updateLineView = scrollView.findViewById(R.id.view_autobuy_updata_line);
        updateToggle = (ToggleButton) scrollView.findViewById(R.id.update_cb);
        updateToggle.setOnToggleChanged(updateToggleListener);
        discussLayout = (RelativeLayout) scrollView.findViewById(R.id.layout_lastpage_discuss);
        discussCountView = (TextView) scrollView.findViewById(R.id.layout_lastpage_discuss_number_of_people);
        discussTitleView = (TextView) scrollView.findViewById(R.id.layout_lastpage_discuss_title);
        discussBarrageView = (BarrageView) scrollView.findViewById(R.id.right_content_discuss);
        // The barrage and its enclosing row share one touch listener, so a touch on either
        // highlights the row and opens the discussion screen.
        discussBarrageView.setOnTouchListener(discussTouchListener);
        nextDiscussIcon = (ImageView) scrollView.findViewById(R.id.next_discuss);
        discussLayout.setOnTouchListener(discussTouchListener);
        evaluationLayout = (RelativeLayout) scrollView.findViewById(R.id.layout_lastpage_evaluation);
        splendidEvaluationView = (TextView) scrollView.findViewById(R.id.lastpage_sp_evaluation);
        evaluationContentView = (TextView) scrollView.findViewById(R.id.right_content_evaluation);
        commentListLayout = (LinearLayout) scrollView.findViewById(R.id.splendid_commention_list);
        evaluationLayout.setOnClickListener(clickListener);
        rewardTicketLayout = (LinearLayout) scrollView.findViewById(R.id.dashang_yuepiao_tuijian_layout);
        rewardLayout = (RelativeLayout) scrollView.findViewById(R.id.layout_lastpage_ds);
        rewardDescriptionView = (TextView) scrollView.findViewById(R.id.lastpage_ds_description);
        rewardLayout.setOnClickListener(clickListener);
        monthTicketLayout = (RelativeLayout) scrollView.findViewById(R.id.layout_lastpage_yp);
        monthTicketDescriptionView = (TextView) scrollView.findViewById(R.id.lastpage_yp_description);
        monthTicketCountView = (BubbleTextView) scrollView.findViewById(R.id.lastpage_yp_count);
        monthTicketCountView.setVisibility(View.GONE);
        monthTicketLayout.setOnClickListener(clickListener);
        monthTicketIcon = (ImageView) scrollView.findViewById(R.id.lastpage_yp_img);
        rewardIcon = (ImageView) scrollView.findViewById(R.id.lastpage_ds_img);
        rewardTitleView = (TextView) scrollView.findViewById(R.id.lastpage_ds_title);
        monthTicketTitleView = (TextView) scrollView.findViewById(R.id.lastpage_yp_title);
        recommendLayout = (RelativeLayout) scrollView.findViewById(R.id.layout_lastpage_tjp);
        recommendDescriptionView = (TextView) scrollView.findViewById(R.id.lastpage_tjp_description);
        recommendCountView = (BubbleTextView) scrollView.findViewById(R.id.lastpage_tjp_count);
        recommendCountView.setVisibility(View.GONE);
        interactionLineView = scrollView.findViewById(R.id.view_line_interaction);
        recommendLayout.setOnClickListener(clickListener);
        redPacketLayout = (RelativeLayout) scrollView.findViewById(R.id.layout_lastpage_hb);
        redPacketDescriptionView = (TextView) scrollView.findViewById(R.id.lastpage_hb_description);
        redPacketLayout.setOnClickListener(clickListener);
        authorOthersLayout = (RelativeLayout) scrollView.findViewById(R.id.layout_lastpage_author_others);
        authorOthersContentView = (TextView) scrollView.findViewById(R.id.right_content_author_others);
        authorOthersLineView = scrollView.findViewById(R.id.view_line_author_others);
        authorOthersTitleView = (TextView) scrollView.findViewById(R.id.author_others_title);
        authorOthersLayout.setOnClickListener(clickListener);
        this.horizontalBookView = (ShowBookHorizontalView) scrollView.findViewById(R.id.layout_lastpage_shuhuang);
        fanFestivalView = (FanFestivalView) scrollView.findViewById(R.id.fan_festival_view);
        this.horizontalBookView.setAddfrom(this.activity.getResources().getString(R.string.shuhuang_jiuji_zhan));
    }

    private void setTopDividerLineVisiable(int visibility) {
        this.topDividerLineView.setVisibility(visibility);
    }

    private void setViewAutobuyUpdateLineVisiable(int visibility) {
        this.updateLineView.setVisibility(visibility);
    }

    private void setLineAuthorInteractionVisiable(int visibility) {
        this.interactionLineView.setVisibility(visibility);
    }

    /**
     * adLineView is found in initAdView, so this and hideDividerLines need initAdView to have run
     * first, as init does.
     */
    final void setLineAuthorAdVisiable(int visibility) {
        this.adLineView.setVisibility(visibility);
    }

    final void setLineBlowAdViewVisiable(int visibility) {
        this.blowAdLineView.setVisibility(visibility);
    }

    final void setBookLastpageBottomView(int visibility) {
        this.bottomView.setVisibility(visibility);
    }

    /**
     * Hides all five divider lines; the load callbacks turn them back on one by one as their
     * sections get content.
     */
    private void hideDividerLines() {
        setTopDividerLineVisiable(View.GONE);
        setViewAutobuyUpdateLineVisiable(View.GONE);
        setLineAuthorInteractionVisiable(View.GONE);
        setLineAuthorAdVisiable(View.GONE);
        setLineBlowAdViewVisiable(View.GONE);
    }

    /**
     * 获取书的是否自动购买
     */
    final void getAutoBuyInfo() {
        // The request is sent only with Wi-Fi or another network available. The response switches
        // the toggle on when IsBookAutoBuy is 1 and off for any other value, including a missing
        // field.
        if (NetworkUtils.isWifi() || NetworkUtils.isNetworkAvailable()) {
            this.autoBuyLoaded = true;
            BookApi3.sendSiteTypeForBook(getContext(), this.bookId, new HttpCallback() {
                @Override
                public void onSuccess(QDHttpResp resp) {
                    if (resp != null) {
                        JSONObject json = resp.getJson();
                        if (json != null) {
                            if (json.optInt("IsBookAutoBuy") == 1) {
                                autoBuyToggle.toggleOn();
                            } else {
                                autoBuyToggle.toggleOff();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(QDHttpResp resp) {

                }
            });
        } else {
            // Left false so that the next pull-to-refresh tries again.
            autoBuyLoaded = false;
        }
    }

    /**
     * 获取书是否加新更新提醒
     */
    final void getUpdateInfo() {
        if (NetworkUtils.isWifi() || NetworkUtils.isNetworkAvailable()) {
            this.updateLoaded = true;
            BookInfoManager.getInstance().fetchUpdateNotice(this.getContext(), this.bookId, new BookRequestListener() {
                public void onSuccess(JSONObject json) {
                    if (json != null) {
                        // A Data value of 0 or a missing Data field means no reminder; any other
                        // number switches the toggle on.
                        int reminderFlag = json.optInt("Data");
                        if (reminderFlag == 0) {
                            BookLastPageView.this.updateToggle.toggleOff();
                        } else {
                            BookLastPageView.this.updateToggle.toggleOn();
                        }
                    }
                }

                public void onError(String message, int code) {
                    // A 401 code produces no toast; every other error code shows the server's
                    // message.
                    if (code != 401) {
                        QDToast.show(BookLastPageView.this.activity, message, false);
                    }
                }
            });
        } else {
            updateLoaded = false;
        }
    }

    /**
     * 检测添加书架的状态
     */
    final void checkUpdateState() {
        // For a book not on the shelf, the update row and both dividers next to it are hidden. For
        // a shelved book, the reminder is switched on automatically the first time, then the
        // "hasLastPageUpdate" book setting is marked so later visits leave the user's choice
        // alone.
        if (!BookShelfManager.getInstance().isOnShelf(bookId)) {
            this.updateLayout.setVisibility(View.GONE);
            this.autoBuyDividerView.setVisibility(View.GONE);
            this.gameAdDividerView.setVisibility(View.GONE);
        } else {
            ShelfBookItem shelfBookItem = BookShelfManager.getInstance().findBookByBookId(bookId);
            if (shelfBookItem != null && TextUtils.isEmpty(BookShelfManager.getInstance().getBookSetting(shelfBookItem.bookId, "hasLastPageUpdate"))) {
                BookShelfManager.getInstance().setBookSetting(shelfBookItem.bookId, "hasLastPageUpdate", "YES");
                // Calls setUpdate only when the update row is showing and the toggle is still off,
                // so no request goes out for a finished book or one whose reminder is already on.
                if (this.updateLayout.getVisibility() == View.VISIBLE && !this.updateToggle.isToggleOn()) {
                    setUpdate(bookId);
                }
            }
        }
    }

    /**
     * Used for every book whose type is not "qd", and for "qd" books when the user is not logged
     * in. It fills the horizontal book list and sets whether the reward and month-ticket tiles are
     * enabled. Its errors are reported as type 2.
     */
    private void loadAuthorOthers(boolean isRefresh) {
        setAuthorOthersLine(false);
        BookStoreApi.fetchTypedBookList(getContext(), -1, bookId, !isRefresh, new HttpCallback() {

            @Override
            public void onSuccess(QDHttpResp resp) {
                setRefreshing(false);
                // Even a successful callback is handled as a type-2 error when the device reports
                // no Wi-Fi and no other network.
                if (!(NetworkUtils.isWifi() || NetworkUtils.isNetworkAvailable())) {
                    handleLoadError(resp, 2);
                    Logger.e("getLastpageShuHuangThree.errorOnSuccess.Code: ", String.valueOf(resp.getCode()));
                    Logger.e("getLastpageShuHuangThree.errorOnSuccess.msg: ", String.valueOf(resp.getErrorMessage()));
                    return;
                }
                try {
                    JSONObject jsonObject = resp.getJson();
                    // Indents the author divider once content exists; a missing JSON body throws
                    // here and goes to the catch.
                    setAuthorOthersLine(true);
                    recommendList = jsonObject.optJSONArray("RecommendList");
                    setRewardEnabled(jsonObject.optInt("EnableDonate") == 1);
                    setMonthTicketEnabled(jsonObject.optInt("EnableVoteMonth") == 1);
                } catch (Exception e) {
                    Logger.exception(e);
                    // Calls this callback's own onFailure, so a parse problem ends the same way as
                    // a failed request: refreshing stops and handleLoadError runs with type 2.
                    onFailure(resp);
                    return;
                }
                horizontalBookView.setVisibility(View.VISIBLE);
                horizontalBookView.setBookType(getBookType());
                horizontalBookView.bindData(activity.getResources().getString(R.string.shuhuang_jiuji_zhan),
                        Urls.getRelatedBooksUrl(bookId), recommendList, true, BookLastPageActivity.class, bookId,true);
                setLineBlowAdViewVisiable(View.VISIBLE);
                // The bottom view appears only for "qd" books, that is, only when this was reached
                // from the not-logged-in branch of setRefreshingInternal.
                if (getBookType() != null && getBookType().equals("qd")) {
                    setBookLastpageBottomView(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                setRefreshing(false);
                handleLoadError(resp, 2);
                Logger.e("getLastpageShuHuangThree.error.Code: ", String.valueOf(resp.getCode()));
                Logger.e("getLastpageShuHuangThree.error.msg: ", String.valueOf(resp.getErrorMessage()));
            }
        });
    }

    /**
     * Starts a full load. Non-"qd" books hide share and status and load only the author list. "qd"
     * books send three requests in parallel: the last page (error type 0), then submitBookId when
     * logged in (type 1) or the author list otherwise (type 2), and the relative book lists. The
     * fan-festival block reloads in every case.
     */
    public void setRefreshingInternal(boolean isRefresh) {
        setRefreshing(true);
        loadFanFestival();
        if (!"qd".equals(getBookType())) {
            activity.setShareVisibility(View.GONE);
            activity.setStatusVisibility(View.GONE);
            onLoadStart();
            loadAuthorOthers(isRefresh);
        } else {
            activity.setShareVisibility(View.VISIBLE);
            BookStoreApi.fetchLastPage(getContext(), bookId, !isRefresh,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(QDHttpResp resp) {
                            setRefreshing(false);
                            try {
                                JSONObject json = resp.getJson();
                                // A null body hides the whole last-page block; this also keeps
                                // showRecomBookList from drawing, because it checks that this
                                // block is visible.
                                if (json == null) {
                                    lastPagerLayout.setVisibility(View.GONE);
                                    return;
                                }
                                lastPagerLayout.setVisibility(View.VISIBLE);
                                // A missing Result field throws, and the catch routes it to
                                // onFailure; a negative Result hides the block and is reported as
                                // error type 0.
                                int Result = json.getInt("Result");
                                if (Result < 0) {
                                    lastPagerLayout.setVisibility(View.GONE);
                                    onFailure(resp);
                                    return;
                                }

                                // A successful response is still handled as a type-0 error when no
                                // network is reported, and it stops before any section is filled.
                                if (!(NetworkUtils.isWifi() || NetworkUtils.isNetworkAvailable())) {
                                    handleLoadError(resp, 0);
                                    Logger.e("getBookLastpage.errorOnSuccess.Code: ", String.valueOf(resp.getCode()));
                                    Logger.e("getBookLastpage.errorOnSuccess.msg: ", String.valueOf(resp.getErrorMessage()));
                                    return;
                                }
                                bookInfo = new BookStats(json);
                                goodReviewCount = json.optInt("GoodReviewCount");
                                onlineCount = json.optInt("OnLineCount");
                                hongBaoChatList = json.optJSONArray("HongBaoChatList");

                                // The ticket fields are zeroed here, and only the submitBookId
                                // response fills them again and draws the badges with
                                // updateTicketCounts.
                                monthTicketCount = 0;
                                ticketWX = 0;
                                ticketMM = 0;
                                ticketMain = 0;
                                vipFlag = json.optInt("IsVip");

                                // updateRewardArea must run before loadGameAd, which reads the
                                // update row's visibility for its divider. checkUpdateState comes
                                // after both, because it can hide that row and the game-ad divider
                                // again for a book that is not on the shelf.
                                showBookInfo(bookInfo);
                                updateRewardArea(bookInfo);
                                loadGameAd(bookInfo.categoryId);
                                updateMonthTicketArea(bookInfo);
                                updateDiscuss();
                                updateEvaluation(bookInfo);
                                updateAuthorOthers(bookInfo);
                                loadAd();

                                checkUpdateState();
                                // Both this callback and the relative-list callback call
                                // showRecomBookList. The one that finishes second finds both the
                                // visible block and relativeList in place, so arrival order does
                                // not matter.
                                showRecomBookList();
                                activity.clearBackground();
                            } catch (Exception e) {
                                Logger.exception(e);
                                onFailure(resp);
                            }
                        }

                        @Override
                        public void onFailure(QDHttpResp resp) {
                            setRefreshing(false);
                            handleLoadError(resp, 0);
                            Logger.e("getBookLastpage.error.Code: ", String.valueOf(resp.getCode()));
                            Logger.e("getBookLastpage.error.msg: ", String.valueOf(resp.getErrorMessage()));
                        }
                    });
            // With a login, the account-specific request fills the ticket counts and the book
            // list. Without one, loadAuthorOthers supplies the book list and the tile states.
            if(activity.isLoggedIn()) {
                BookStoreApi.submitBookId(getContext(), bookId, isRefresh, new HttpCallback() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        setRefreshing(false);
                        try {
                            if (!(NetworkUtils.isWifi() || NetworkUtils.isNetworkAvailable())) {
                                handleLoadError(resp, 1);
                                Logger.e("getGetNonAnony.errorOnSuccess.Code: ", String.valueOf(resp.getCode()));
                                Logger.e("getGetNonAnony.errorOnSuccess.msg: ", String.valueOf(resp.getErrorMessage()));
                                return;
                            }
                            JSONObject json = resp.getJson();
                            setAuthorOthersLine(true);
                            // freeType chooses which of the three ticket fields becomes the
                            // recommend badge; a missing value reads as 0, which picks ticketMM.
                            freeType = json.optInt("FreeType");
                            monthTicketCount = json.optInt("MonthTicket");
                            ticketMain = json.optInt("TicketAvailableMain");
                            ticketMM = json.optInt("TicketAvallableMM");
                            ticketWX = json.optInt("TicketAvallableWX");
                            updateTicketCounts();

                            setRewardEnabled(json.optInt("EnableDonate") == 1);
                            setMonthTicketEnabled(json.optInt("EnableVoteMonth") == 1);
                            recommendList = json.optJSONArray("RecommendList");
                            horizontalBookView.setVisibility(View.VISIBLE);
                            horizontalBookView.setBookType(getBookType());
                            horizontalBookView.bindData(activity.getResources().getString(R.string.shuhuang_jiuji_zhan),
                                    Urls.getRelatedBooksUrl(bookId), recommendList, true, BookLastPageActivity.class, bookId,true);
                            // getBookType is always "qd" in this branch, so the line below the ad
                            // and the bottom view are always shown after this response.
                            if (getBookType().equals("qd")) {
                                setLineBlowAdViewVisiable(View.VISIBLE);
                                setBookLastpageBottomView(View.VISIBLE);
                            }
                            activity.clearBackground();
                        } catch (Exception e) {
                            Logger.exception(e);
                            onFailure(resp);
                            return;
                        }
                    }

                    @Override
                    public void onFailure(QDHttpResp resp) {
                        setRefreshing(false);
                        handleLoadError(resp, 1);
                        Logger.e("getGetNonAnony.error.Code: ", String.valueOf(resp.getCode()));
                        Logger.e("getGetNonAnony.error.msg: ", String.valueOf(resp.getErrorMessage()));
                    }
                });
            } else {
                loadAuthorOthers(isRefresh);
            }
            // A failure or any response without Result 0 and a Data field hides the recommended
            // list, but only once recomBookListView has been created by an earlier successful
            // bind.
            BookListApi.fetchBookRelativeList(getContext(), bookId, 3, 3, 1, !isRefresh, new JsonHttpCallback() {
                @Override
                public void onFailure(QDHttpResp resp, String error) {
                    Logger.d("bookLastPage : getRelativeList Failed!!!!");
                    if (recomBookListView != null) {//请求失败时隐藏书单
                        recomBookListView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onJsonSuccess(JSONObject res, String msg, int code) {
                    Logger.d("bookLastPage : getRelativeList Success");
                    if (res.optInt("Result", -1) == 0
                            && res.has("Data")) {
                        relativeList = res.optJSONArray("Data");
                        // A missing count reads as 0, and showRecomBookList also clamps the count
                        // in the title to at least 0.
                        relativeCount = res.optInt("count", 0);
                        showRecomBookList();
                    } else {
                        if (recomBookListView != null) {
                            recomBookListView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Called at the start of each pull-to-refresh so that sections blocked by an earlier error can
     * be redrawn.
     */
    final void resetLoadFlags() {
        loadedFirst = false;
        loadedSecond = false;
        loadedThird = false;
    }


    /**
     * Type values outside 0 to 2 set no flag.
     */
    private void markLoaded(int type) {
        switch (type) {
            case 0:
                loadedFirst = true;
                break;
            case 1:
                loadedSecond = true;
                break;
            case 2:
                loadedThird = true;
                break;
        }
    }

    /**
     * The display mode comes from the "BookLastIsRefreshOrLoadMore" setting, which defaults to "0"
     * and is set to "1" by the refresh listener. Mode 0 replaces the page with an error view,
     * hiding all sections first when offline. Mode 1 shows a toast, except offline with every
     * section hidden, where it too falls back to the error view. Any other number shows nothing,
     * and a non-numeric value throws in parseInt.
     */
    private void handleLoadError(QDHttpResp resp, int type) {
        markLoaded(type);
        int isRefreshOrLoadMore = Integer.parseInt(QDConfig.getInstance().GetSetting("BookLastIsRefreshOrLoadMore", "0"));
        //0全为Falt 1局部Toast
        if (isRefreshOrLoadMore == 1) {
            if (!(NetworkUtils.isWifi() || NetworkUtils.isNetworkAvailable())) {
                // Only the seven content sections counted in isAllSectionsHidden decide this; ads
                // and the bottom view are not counted.
                if (isAllSectionsHidden()){//如果所有view都隐藏了才显示错误界面
                    setLoadingError(ErrorCode.getResultMessage(-10004));
                } else{
                    QDToast.show(activity, ErrorCode.getResultMessage(-10004),
                            false, ToastHelper.getToastTag(activity), 0);
                }
            } else {
                QDToast.show(activity, resp.getErrorMessage(), 1, ToastHelper.getToastTag(activity), 0);
            }
        } else if (isRefreshOrLoadMore == 0) {
            if (!(NetworkUtils.isWifi() || NetworkUtils.isNetworkAvailable())) {
                hideAllSections();
                setLoadingError(ErrorCode.getResultMessage(-10004));
            } else {
                setLoadingError(resp.getErrorMessage());
            }
        }
    }

    /**
     * Called with false before the author list loads and with true once a response has content,
     * switching the line between full width and indented.
     */
    final void setAuthorOthersLine(boolean has) {
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        if (has) {
            layoutparams.setMargins(DensityUtil.dp2px(13F), 0, 0, 0);
        } else {
            layoutparams.setMargins(0, 0, 0, 0);
        }
        // Keeps this 1px line at the bottom of its row; it is indented 13dp while the author
        // section has content and runs full width otherwise.
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        authorOthersLineView.setLayoutParams(layoutparams);
    }

    private void initAdView() {
        adView = ((AdView) this.inflatedView.findViewById(R.id.adview));
        adLineView =  inflatedView.findViewById(R.id.view_line_ad);
    }

    /**
     * Sets the ad position and starts the load with adListener, which shows the ad divider lines
     * when the load reports success.
     */
    final void loadAd() {
        if (!adLoaded) {
            adView.setPos("newlastpage");
            adView.loadAdForType(this.bookId, adListener);
            this.adLoaded = true;
        }
    }

    /**
     * On success the toggle is forced on, which also covers the automatic call from
     * checkUpdateState. On error it is forced off, and a toast appears unless the code is 401.
     */
    final void setUpdate(long bookId) {
        BookInfoManager.getInstance().addBooks(getContext(), "" + bookId, new BookRequestListener() {
            public void onSuccess(JSONObject json) {
                QDToast.show(BookLastPageView.this.activity, R.string.gengxintixing_success, true);
                BookLastPageView.this.updateToggle.toggleOn();
            }

            public void onError(String message, int code) {
                BookLastPageView.this.updateToggle.toggleOff();
                if (code != 401) {
                    QDToast.show(BookLastPageView.this.activity, message, false);
                }
            }
        });
    }

    /**
     * On error the toggle goes back on and the message is always shown, 401 included, unlike
     * setUpdate and getUpdateInfo.
     */
    private void cancelUpdate(long bookId) {
        BookInfoManager.getInstance().removeBooks(getContext(), "" + bookId, new BookRequestListener() {
            public void onSuccess(JSONObject json) {
                QDToast.show(BookLastPageView.this.activity, R.string.gengxintixing_quxiao, true);
            }

            public void onError(String message, int code) {
                BookLastPageView.this.updateToggle.toggleOn();
                QDToast.show(BookLastPageView.this.activity, message, false);
            }
        });
    }

    /**
     * On a transport failure the toggle is flipped to the opposite of its current state, which
     * undoes the user's change. On a response, Result 0 gives the set or cancel message chosen by
     * isChecked, and any other Result shows the server's Message text.
     */
    private void setAutoBuy(final boolean isChecked) {
        BookRequests.requestBookUpdates(getContext(), bookId, isChecked, new HttpCallback() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(QDHttpResp qdHttpResp) {
                if (BookLastPageView.this.autoBuyToggle.isToggleOn()) {
                    BookLastPageView.this.autoBuyToggle.toggleOff();
                } else {
                    BookLastPageView.this.autoBuyToggle.toggleOn();
                }
                QDToast.show(BookLastPageView.this.activity, qdHttpResp.getErrorMessage(), false);
                Logger.e("setAutoBuy.error.Code: ", String.valueOf(qdHttpResp.getCode()));
                Logger.e("setAutoBuy.error.msg: ", String.valueOf(qdHttpResp.getErrorMessage()));
            }

            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                try {
                    JSONObject json = qdHttpResp.getJson();
                    String msg = json.optString("Message");
                    if (json.optInt("Result") == 0) {
                        if (isChecked) {
                            QDToast.show(BookLastPageView.this.activity, R.string.set_autobuy_success, true);
                        } else {
                            QDToast.show(BookLastPageView.this.activity, R.string.cancel_autobuy_success, true);
                        }
                    } else {
                        QDToast.show(BookLastPageView.this.activity, msg, true);
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }

            }
        });
    }

    /**
     * 截取字符串，最多保留 10 个字符
     */
    private String truncateText(String text, int maxLength) {
        // A non-positive limit becomes 1 and a limit above 10 is capped at 10. For example, limit
        // 5 turns "abcdefgh" into "abcde...", limit -3 turns "abc" into "a...", and text no longer
        // than the limit comes back unchanged.
        if (maxLength <= 0) {
            maxLength = 1;
        }

        int limitLength;
        if (maxLength <= 10) {
            limitLength = maxLength;
        } else {
            limitLength = 10;
        }

        String truncatedText = text;
        if (text.length() > limitLength) {
            truncatedText = text.substring(0, limitLength) + "...";
        }
        return truncatedText;
    }

    /**
     * Returns the width in pixels that the view's current Paint would draw the text with; the int
     * version drops the fraction.
     */
    private float measureTextWidth(TextView textView, String text) {
        return textView.getPaint().measureText(text);
    }

    private int measureTextWidthInt(TextView textView, String text) {
        return (int) measureTextWidth(textView, text);
    }

    /**
     * Hides every content section plus the ad, the game ad, the bottom view and all dividers. It
     * runs once in init and again in handleLoadError when offline in mode 0.
     */
    private void hideAllSections() {

        autoBuyLayout.setVisibility(View.GONE);
        updateLayout.setVisibility(View.GONE);
        rewardTicketLayout.setVisibility(View.GONE);
        discussLayout.setVisibility(View.GONE);
        authorOthersLayout.setVisibility(View.GONE);
        evaluationLayout.setVisibility(View.GONE);
        horizontalBookView.setVisibility(View.GONE);
        setBookLastpageBottomView(View.GONE);
        hideDividerLines();
        adView.setVisibility(View.GONE);
        gameAdLayout.setVisibility(View.GONE);
    }

    /**
     * Checks only the seven content sections; the ad, the game ad and the bottom view do not
     * count.
     */
    private boolean isAllSectionsHidden() {
        return autoBuyLayout.getVisibility() == View.GONE && updateLayout.getVisibility() == View.GONE
                && rewardTicketLayout.getVisibility() == View.GONE && discussLayout.getVisibility() == View.GONE
                && authorOthersLayout.getVisibility() == View.GONE && evaluationLayout.getVisibility() == View.GONE
                && horizontalBookView.getVisibility() == View.GONE;
    }

    private void onLoadStart() {

    }

    /**
     * 显示书的信息
     */
    private void showBookInfo(BookStats info) {
        activity.showBookInfo(info);
    }

    /**
     * 更新自动购买与更新提醒区域
     */
    private void updateRewardArea(BookStats info) {
        // Skipped after a type-0 error until a refresh. Publication books show auto-buy unless
        // isJingPai or isWholeSale is true. Other books show it only when their status differs
        // from R.string.wanben and the chapter list has a paid chapter. The update row is hidden
        // exactly when the status equals R.string.wanben.
        if (!loadedFirst) {
            if (BookShelfManager.getInstance().isPublication(this.bookId)) {//出版书
                if (BookShelfManager.getInstance().isJingPai(this.bookId)) {//京牌书
                    this.autoBuyLayout.setVisibility(View.GONE);
                } else if (BookShelfManager.getInstance().isWholeSale(this.bookId)) {//批发书
                    this.autoBuyLayout.setVisibility(View.GONE);
                } else {
                    //非批发书和京牌书
                    this.autoBuyLayout.setVisibility(View.VISIBLE);
                }
            } else {//原创书
                if (!this.activity.getString(R.string.wanben).equals(info.bookStatus) && ChapterListManager.getInstance(info.bookId, true).hasPaidChapter()) {//不是完本可以显示自动购买
                    this.autoBuyLayout.setVisibility(View.VISIBLE);
                } else {
                    this.autoBuyLayout.setVisibility(View.GONE);
                }
            }

            if (this.activity.getString(R.string.wanben).equals(info.bookStatus)) {//完本
                this.updateLayout.setVisibility(View.GONE);
            } else {
                this.updateLayout.setVisibility(View.VISIBLE);
            }

            // The top divider shows when at least one of the two switch rows is visible, and is
            // gone when both are hidden.
            if (this.updateLayout.getVisibility() == View.VISIBLE || this.autoBuyLayout.getVisibility() == View.VISIBLE) {

                setTopDividerLineVisiable(View.VISIBLE);
            } else {
                setTopDividerLineVisiable(View.GONE);
            }
        }
    }

    /**
     * Skipped after a type-1 error until a refresh. For example, with freeType 1 and ticketMain 5
     * the recommend badge reads "5". With an unknown freeType, or a count of 0 or less, that badge
     * is hidden; the month badge follows monthTicketCount the same way.
     */
    final void updateTicketCounts() {
        if (!loadedSecond) {
            if (monthTicketCount > 0) {
                monthTicketCountView.setText(String.valueOf(monthTicketCount));
                monthTicketCountView.setVisibility(View.VISIBLE);
            } else {
                monthTicketCountView.setVisibility(View.GONE);
            }

            switch (freeType) {
                case 0:
                    recommendTicketCount = ticketMM;
                    break;
                case 1:
                    recommendTicketCount = ticketMain;
                    break;
                case 2:
                    recommendTicketCount = ticketWX;
                    break;
                default:
                    recommendTicketCount = 0;
            }
            if (recommendTicketCount > 0) {
                recommendCountView.setText(String.valueOf(recommendTicketCount));
                recommendCountView.setVisibility(View.VISIBLE);
            } else {
                recommendCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新打赏、月票、推荐票与红包区域
     */
    private void updateMonthTicketArea(BookStats info) {
        // Publication books hide only the month-ticket tile. The reward and ticket row is always
        // made visible and all four descriptions are filled from bookInfo, so
        // setMonthTicketEnabled and setRewardEnabled later decide only whether the tiles are
        // enabled.
        if (!loadedFirst) {
            if (BookShelfManager.getInstance().isPublication(this.bookId)) {//出版书
                this.monthTicketLayout.setVisibility(View.GONE);
            } else {//不是出版书就显示月票
                this.monthTicketLayout.setVisibility(View.VISIBLE);
            }
            this.rewardTicketLayout.setVisibility(View.VISIBLE);
            this.setViewAutobuyUpdateLineVisiable(View.VISIBLE);
            rewardDescriptionView.setText(String.format(this.activity.getResources().getString(R.string.dashang_info2), String.valueOf(info.daShangWeek)));
            // The formatted text is split into lines at each full-width comma; the same is done
            // for the recommend and red-packet descriptions.
            this.monthTicketDescriptionView.setText(TextFormatter.formatMonthlyRank(this.activity, info.monthTicketRan, info.monthTicketTotal).replaceAll("，", "\n"));
            this.recommendDescriptionView.setText(TextFormatter.formatWeeklyRank(this.activity, info.recomTicketRan, info.recomTicketTotal).replaceAll("，", "\n"));
            this.redPacketDescriptionView.setText(TextFormatter.formatHongbaoInfo(activity, info.hongBaoRank, info.hongBaoNum).replaceAll("，", "\n"));

        }
    }

    /**
     * Disabling greys the icon and the title and makes the description INVISIBLE, so it keeps its
     * space and the tile's height stays the same. Enabling restores the normal icon and colours.
     */
    private void setMonthTicketEnabled(boolean isEnable) {
        monthTicketLayout.setEnabled(isEnable);
        if (!isEnable) {
            monthTicketIcon.setImageResource(R.drawable.icon_month_ticke_dis);
            monthTicketTitleView.setTextColor(activity.getResources().getColor(R.color.color_alpha_9b9b9b));
            monthTicketDescriptionView.setTextColor(activity.getResources().getColor(R.color.color_alpha_9b9b9b));
            monthTicketDescriptionView.setVisibility(View.INVISIBLE);
        } else {
            monthTicketIcon.setImageResource(R.drawable.v6_interaction_yp_icon);
            monthTicketTitleView.setTextColor(activity.getResources().getColor(R.color.color_4a4a4a));
            monthTicketDescriptionView.setTextColor(activity.getResources().getColor(R.color.color_9b9b9b));
            monthTicketDescriptionView.setVisibility(View.VISIBLE);
        }
    }

    private void setRewardEnabled(boolean isEnable) {
        rewardLayout.setEnabled(isEnable);
        if (!isEnable) {
            rewardIcon.setImageResource(R.drawable.icon_reward_dis);
            rewardTitleView.setTextColor(activity.getResources().getColor(R.color.color_alpha_9b9b9b));
            rewardDescriptionView.setTextColor(activity.getResources().getColor(R.color.color_alpha_9b9b9b));
            rewardDescriptionView.setVisibility(View.INVISIBLE);
        } else {
            rewardIcon.setImageResource(R.drawable.v6_interaction_ds_icon);
            rewardTitleView.setTextColor(activity.getResources().getColor(R.color.color_4a4a4a));
            rewardDescriptionView.setTextColor(activity.getResources().getColor(R.color.color_9b9b9b));
            rewardDescriptionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新讨论区域
     *
     */
    final void updateDiscuss() {
        // Skipped after a type-0 error. Each call makes a new WeakCallbackHandler bound to this
        // view and restarts the barrage with the current messages, one item at a time and without
        // item backgrounds.
        if (!loadedFirst) {
            if (hongBaoChatList != null) {
                this.setLineAuthorInteractionVisiable(View.VISIBLE);
                discussLayout.setVisibility(View.VISIBLE);
                this.discussTitleView.setText(activity.getResources().getString(R.string.jishitaolun));
                this.discussCountView.setText("(" + onlineCount + ")");

                discussHandler = new WeakCallbackHandler(this);
                this.discussBarrageView.setHandler(discussHandler);

                this.discussBarrageView.setShowType(2);
                this.discussBarrageView.setShowItemNum(1);
                this.discussBarrageView.setHasItemBackground(false);


                ArrayList<String> messageList = new ArrayList<String>();
                // A missing Message yields an empty string, so the barrage keeps one line for
                // every array element.
                for (int i = 0; i < hongBaoChatList.length(); i++) {
                    String msg = hongBaoChatList.optJSONObject(i).optString("Message");
                    Logger.e(msg);
                    messageList.add(msg);
                }
                this.discussBarrageView.setData(messageList);
                this.discussBarrageView.startScroll();
            } else {
                discussLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs only when bookForumCount is above 0; otherwise the evaluation row keeps its earlier
     * visibility, which is hidden after init. Review items are fetched only when goodReviewCount
     * is positive, and at most once because of goodReviewFlag.
     */
    private void updateEvaluation(BookStats info) {
        if (!loadedFirst) {
            if (info.bookForumCount > 0) {
                this.setLineAuthorInteractionVisiable(View.VISIBLE);
                evaluationLayout.setVisibility(View.VISIBLE);
                splendidEvaluationView.setText(activity.getResources().getString(R.string.shu_ping));
                evaluationContentView.setText(TextFormatter.formatInteractionCount(info.bookForumCount, activity));
                if (goodReviewCount > 0) {
                    if(!goodReviewFlag) {
                        goodReviewFlag=true;
                        BookApi.fetchCommentPage(activity, info.bookId, 0, 3, 1, 0, false, new ResponseCallback() {
                            @Override
                            public void onListParsed(JSONObject jsonObject, ArrayList<Post> result) {
                                super.onListParsed(jsonObject, result);
                                // An empty or null result leaves commentList and the views as they
                                // were; an error hides the review list.
                                if (result != null && result.size() > 0) {
                                    commentList = result;
                                    updateCommentList();
                                }
                            }
                            @Override
                            public void onError(int what, QDHttpResp resp) {
                                commentListLayout.setVisibility(View.GONE);
                                Logger.e("getCommentsListData.error.Code: ", String.valueOf(resp.getCode()));
                                Logger.e("getCommentsListData.error.msg: ", String.valueOf(resp.getErrorMessage()));
                            }
                        });
                    }
                } else {
                    commentListLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 更新书评列表
     */
    final void updateCommentList() {
        // Removes the old rows and inflates one per Post each time it is called. A Post that is
        // null still adds its blank inflated row.
        if (commentList.size() > 0) {
            commentListLayout.setVisibility(View.VISIBLE);
            commentListLayout.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            int listSize = commentList.size();
            for (int i = 0; i < listSize; ++i) {
                View itemView = LayoutInflater.from(activity).inflate(R.layout.interaction_book_list_item, null);
                ForumPostViewHolder holder = new ForumPostViewHolder(itemView, null);
                itemView.setTag(holder);
                try {
                    Post p = commentList.get(i);
                    if (p != null) {
                        // The last row drops its divider so that the list ends without a trailing
                        // line.
                        if (i == (listSize - 1)) {
                            holder.dividerLine.setVisibility(GONE);
                        } else {
                            holder.dividerLine.setVisibility(VISIBLE);
                        }
                        holder.itemLayout.setOnClickListener(itemClickListener);
                        holder.replyCountText.setOnClickListener(itemClickListener);
                        holder.commentIcon.setOnClickListener(itemClickListener);
                        // The position tag on the three clickable parts lets itemClickListener
                        // find the Post in commentList.
                        holder.commentIcon.setTag(R.id.interaction_item_position, i);
                        holder.replyCountText.setTag(R.id.interaction_item_position, i);
                        holder.itemLayout.setTag(R.id.interaction_item_position, i);
                        holder.itemLayout.setTag(p);
                        // The server's "extra" value is used as a text colour unless it is empty
                        // or the text "null". A string Color.parseColor rejects throws, and the
                        // catch below then skips that row.
                        if (!TextUtils.isEmpty(p.extra) && !p.extra.equals("null")) {
                            holder.bodyText.setTextColor(Color.parseColor(p.extra));
                        }
                        holder.bodyText.setMaxLines(4);
                        holder.bodyText.setEllipsize(TextUtils.TruncateAt.END);
                        holder.bodyText.setText(p.body);
                        holder.bodyText.setMaxLineCount(4);
                        String headIconUrl = p.headIcon;
                        if (!TextUtils.isEmpty(headIconUrl) && !headIconUrl.equals("null")) {
                            holder.userHeadIcon.setVisibility(VISIBLE);
                            GlideLoaderUtil.loadImage(holder.userHeadIcon, headIconUrl);
                        } else {
                            holder.userHeadIcon.setVisibility(GONE);
                        }

                        holder.userNameText.setText(p.userName);
                        holder.timeText.setText(FormatUtils.formatTimeAgo(p.postTime));
                        holder.replyCountText.setVisibility(View.VISIBLE);
                        holder.replyCountText.setText(" " + p.postCount);
                        holder.fromText.setText(activity.getString(R.string.lai_zi) + p.from);
                        if (!TextUtils.isEmpty(p.rankName) && !p.rankName.equals("null")) {
                            holder.rankNameText.setText(p.rankName);
                            holder.rankNameText.setVisibility(VISIBLE);
                        } else {
                            holder.rankNameText.setVisibility(GONE);
                        }
                    }
                    commentListLayout.addView(itemView, layoutParams);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        }
    }

    /**
     * Skipped after a type-0 error. A bookCount of 0 hides the row. Otherwise the space left for
     * the other book's name is estimated from the screen width minus the measured title and count
     * texts and five 13dp gaps.
     */
    private void updateAuthorOthers(BookStats info) {
        if (!loadedFirst) {
            if (info.bookCount == 0) {
                authorOthersLayout.setVisibility(View.GONE);
            } else {
                this.setLineBlowAdViewVisiable(View.VISIBLE);
                authorOthersLayout.setVisibility(View.VISIBLE);
                authorOthersTitleView.setText(info.author + activity.getResources().getString(R.string.lastpage_author_write_more));
                int windowWidthInt = this.activity.getScreenWidth();
                int measureTitleTextWidth = measureTextWidthInt(authorOthersTitleView, info.author + this.activity.getResources().getString(R.string.lastpage_author_write_more));
                int measureBookNameTextWidth = measureTextWidthInt(authorOthersContentView, this.activity.getResources().getString(R.string.lastpage_author_deng) + String.valueOf(info.bookCount) + this.activity.getResources().getString(R.string.lastpage_author_bu));
                int dpToPxInt = DensityUtil.dp2px(13F);
                // For example, on a 1080px screen with 13dp = 39px, a 300px title and a 150px
                // count text, the sum is (1080 − 300 − 150 − 195) / 39 = 11; truncateText then
                // caps this at 10. A result of 0 or below becomes 1.
                int truncateAtCount = (windowWidthInt - measureTitleTextWidth - measureBookNameTextWidth - dpToPxInt * 5) / dpToPxInt;//按每字 13dp 估算剩余宽度可显示的字数
                if (!TextUtils.isEmpty(info.authorBookName)) {
                    this.authorOthersContentView.setVisibility(View.VISIBLE);
                    String subAuthorName = this.truncateText(info.authorBookName, truncateAtCount);
                    this.authorOthersContentView.setText(String.format(this.activity.getString(R.string.lastpage_author_others), "《" + subAuthorName + "》", String.valueOf(info.bookCount)));
                } else {
                    this.authorOthersContentView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs at the start of every load and refresh, whatever the book type, with a URL built from
     * "booklastpage" and the book id.
     */
    private void loadFanFestival() {
        fanFestivalView.setIsShowBottomGapView(true);
        fanFestivalView.loadAd(Urls.getFanFestivalUrl("booklastpage", bookId));
    }

    /**
     * 发红包
     */
    final void openRedPacket() {
        Intent intent = new Intent(activity, ChooseHongbaoTypeActivity.class);
        intent.putExtra("bookName", bookName);
        intent.putExtra("bookId", bookId);
        intent.putExtra("from", "InteractionBarView");
        activity.startActivity(intent);
    }

    /**
     * 给你推荐的书单
     */
    final void showRecomBookList() {


        // Draws only when no type-0 error has happened, the last-page block is visible and
        // relativeList has arrived. The view is looked up and configured on the first draw; later
        // draws reuse it.
        if (!this.loadedFirst && this.lastPagerLayout.getVisibility() == View.VISIBLE && this.relativeList != null) {

            if (this.recomBookListView == null) {
                this.recomBookListView = (RecomBookListRelativeView) this.scrollView.findViewById(R.id.layoutRecomBookList);
                this.recomBookListView.setBackgroundResource(R.drawable.item_bg_transparent);
                this.recomBookListView.setBelongTo("BookLastPage");
                this.recomBookListView.setListInfo(bookId, 2, relativeCount);
            } else {
                // Keeps a refresh from stacking a second set of items under the first.
                this.recomBookListView.removeAllViews();//重复加载，需要移除之前添加的view
            }
            // Math.max keeps a negative server count from appearing in the title; the format gets
            // a count of 0 or more.
            this.recomBookListView.setTitle(String.format(getContext().getString(R.string.recombooklist_tuijian_title), Integer.valueOf(Math.max(0, this.relativeCount))));
            this.recomBookListView.bindJson(this.relativeList);
            this.recomBookListView.setVisibility(View.VISIBLE);
        }
    }

    private void setDiscussAllTextColor(String color) {
        if (!this.discussTextColor.equals(color)) {
            this.discussTextColor = color;
            this.discussBarrageView.setAllTextColor(this.discussTextColor);
        }
    }

    /**
     * 打开
     *
     * @param type 跳转类型
     */
    private void openAction(String type) {
        // "pj" opens the interaction screen directly. Every other type goes to the shared
        // BookReadingPopup, which needs bookInfo, so nothing happens before the last-page response
        // has arrived.
        if (type.equals("pj")) {
            Intent intent = new Intent();
            intent.setClass(this.activity, InteractionActivity.class);
            intent.putExtra("qdbookid", bookId);
            intent.putExtra("requestPage", type);
            this.activity.startActivity(intent);
        } else {
            if (bookInfo != null) {
                // The popup is created once, with its tab chosen at creation. Its listener writes
                // the changed month-ticket and recommend counts into the badges straight away.
                if (interactionPopup == null) {
                    interactionPopup = new BookReadingPopup(this.activity, bookId, bookInfo.bookName);
                    interactionPopup.selectTab(type);
                    interactionPopup.setInteractionListener(new InteractionListener() {
                        @Override
                        public void onYpAction(int changedNumer) {
                            monthTicketCountView.setText(String.valueOf(changedNumer));
                        }

                        @Override
                        public void onTjpAction(int changedNumer) {
                            recommendCountView.setText(String.valueOf(changedNumer));
                        }
                    });
                } else {
                    if (interactionPopup != null) {
                        // A later tap changes the tab only while the popup is not showing.
                        if (!interactionPopup.isShowing()) {
                            interactionPopup.selectTab(type);
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls the barrage back to its saved currentPosition and then restarts it, so it resumes
     * where onPause stopped it.
     */
    public void onResume() {
        if (interactionPopup != null) {
            interactionPopup.onResume();
        }
        if (discussBarrageView != null) {
            discussBarrageView.setSelection(discussBarrageView.currentPosition);
            discussBarrageView.startScroll();
        }
    }

    /**
     * Stops the barrage, destroys the popup and drops references to the main child views. Call it
     * last: scrollView, horizontalBookView and discussBarrageView are null afterwards, and methods
     * that use them would throw.
     */
    public void releaseResources() {
        if (discussBarrageView != null) {
            discussBarrageView.stopScroll();
        }
        if (interactionPopup != null) {
            interactionPopup.onDestroy();
        }
        if (recycledViews != null) {
            recycledViews.clear();
        }
        if (cachedCommentList != null) {
            cachedCommentList.clear();
        }
        cachedCommentList = null;
        recycledViews = null;
        horizontalBookView = null;
        discussBarrageView = null;
        interactionPopup = null;
        scrollView = null;
    }

    OnScrollChangedListener scrollListener = new OnScrollChangedListener() {
        @Override
        public void onScrollChanged(QDScrollView scrollView, int x, int y, int oldX, int oldY) {
            float distance = DensityUtil.dp2px(100F);
            if (y * 1.0F / distance > 0.5F) {
            }
        }
    };

    /**
     * Stops the barrage and forwards the pause to the popup; onResume undoes both.
     */
    public void onPause() {
        if (this.interactionPopup != null) {
            this.interactionPopup.onPause();
        }
        if (this.discussBarrageView != null) {
            this.discussBarrageView.stopScroll();
        }
    }


    /**
     * Only a true status changes anything: it shows the lines above and below the ad. A false
     * status leaves them as they were.
     */
    StateListener adListener = new StateListener() {
        public void onStateChanged(boolean status) {
            if (status) {
                setLineAuthorAdVisiable(View.VISIBLE);
                setLineBlowAdViewVisiable(View.VISIBLE);
            }
        }
    };

    /**
     * Clears the error flags, retries the switch lookups that were skipped for lack of network,
     * and switches error display to mode 1 before reloading with isRefresh true.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            resetLoadFlags();
            if (!updateLoaded){
                getUpdateInfo();
            }
            if (!autoBuyLoaded){
                getAutoBuyInfo();
            }
            // Stored with QDConfig, so from this point handleLoadError reads mode 1 and uses
            // toasts instead of the full error page.
            QDConfig.getInstance().SetSetting("BookLastIsRefreshOrLoadMore", "1");
            setRefreshingInternal(true);
        }
    };
    /**
     * Logged out, the login screen opens and the toggle is put back to its state before the tap.
     * Logged in, setAutoBuy sends the new value and a stats event is tracked, one event name for
     * on and another for off.
     */
    OnToggleChangedListener autoBuyToggleListener = new OnToggleChangedListener() {
        public void onToggleChanged(boolean checked) {
            if (!activity.isLoggedIn()) {
                activity.startLoginActivity();
                if (checked) {
                    autoBuyToggle.toggleOff();
                } else {
                    autoBuyToggle.toggleOn();
                }
            } else {
                ParamEntry bookParam = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId));
                // isQdBook gives 0 for "qd" books and 1 for any other type in the stats parameter.
                ParamEntry typeParam = new ParamEntry(ParamNames.PARAM_BOOK_TYPE, String.valueOf(isQdBook() ? 0 : 1));
                if (checked) {
                    setAutoBuy(true);
                    StatsReporter.track("qd_F39", false, bookParam, typeParam);
                } else {
                    setAutoBuy(false);
                    StatsReporter.track("qd_F40", false, bookParam, typeParam);
                }
            }
        }
    };

    /**
     * Same guard as the auto-buy toggle. A logged-in user turning it on calls setUpdate, and
     * turning it off calls cancelUpdate, each with its own stats event.
     */
    OnToggleChangedListener updateToggleListener = new OnToggleChangedListener() {
        public void onToggleChanged(boolean checked) {
            if (!activity.isLoggedIn()) {
                activity.startLoginActivity();
                if (checked) {
                    updateToggle.toggleOff();
                } else {
                    updateToggle.toggleOn();
                }
            } else {
                ParamEntry bookParam = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId));
                ParamEntry typeParam = new ParamEntry(ParamNames.PARAM_BOOK_TYPE, String.valueOf(isQdBook() ? 0 : 1));
                if (checked) {
                    setUpdate(bookId);
                    StatsReporter.track("qd_F52", false, bookParam, typeParam);
                } else {
                    cancelUpdate(bookId);
                    StatsReporter.track("qd_F53", false, bookParam, typeParam);
                }
            }
        }
    };

    OnTouchListener discussTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The background is reset to transparent on every event, so a move or cancel after the
            // press removes the highlight without opening anything.
            discussLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v.getId() == R.id.right_content_discuss || v.getId() == R.id.layout_lastpage_discuss) {
                        discussLayout.setBackgroundColor(activity.getResources().getColor(R.color.item_pressed_color));
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // The discussion screen opens on finger-up, with the book id and name as
                    // extras.
                    if (v.getId() == R.id.right_content_discuss || v.getId() == R.id.layout_lastpage_discuss) {
                        Intent intent = new Intent();
                        intent.putExtra("QDBookId", bookId);
                        intent.putExtra("BookName", bookName);
                        intent.setClass(activity, DiscussAreaActivity.class);
                        activity.startActivity(intent);
                        discussLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                    }
                    break;
            }
            // Returning true consumes every event, so these two views receive no click handling
            // beyond this listener.
            return true;
        }
    };

    /**
     * Sends one stats event per tile. The reward, month-ticket and recommend tiles open the popup
     * on the "ds", "yp" and "tj" tabs; the red-packet tile opens the red-packet screen.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ParamEntry bookParam = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId));
            ParamEntry typeParam = new ParamEntry(ParamNames.PARAM_BOOK_TYPE, String.valueOf(isQdBook() ? 0 : 1));
            switch (v.getId()) {
                case R.id.layout_lastpage_ds: {
                    openAction("ds");
                    StatsReporter.track("qd_F42", false, bookParam, typeParam);
                    break;
                }
                case R.id.layout_lastpage_yp: {
                    openAction("yp");
                    StatsReporter.track("qd_F43", false, bookParam, typeParam);
                    break;
                }
                case R.id.layout_lastpage_tjp: {
                    openAction("tj");
                    StatsReporter.track("qd_F44", false, bookParam, typeParam);
                    break;
                }
                case R.id.layout_lastpage_hb: {
                    openRedPacket();
                    StatsReporter.track("qd_F144", false, bookParam, typeParam);
                    break;
                }
                case R.id.layout_lastpage_evaluation: {
                    openAction("pj");
                    StatsReporter.track("qd_F41", false, bookParam, typeParam);
                    break;
                }
                case R.id.layout_lastpage_author_others: {
                    // groupName stays null until bookInfo has loaded, so the list screen then gets
                    // a null GroupName extra.
                    String groupName = null;
                    if (bookInfo != null) {
                        groupName = bookInfo.author + activity.getResources().getString(R.string.lastpage_author_write_more);
                    }
                    String url = Urls.getAuthorBooksUrl(bookId);
                    listIntent = new Intent(activity, BookListActivity.class);
                    listIntent.putExtra("Url", url);
                    listIntent.putExtra("GroupName", groupName);
                    activity.startActivity(listIntent);
                    StatsReporter.track("qd_F45", false, bookParam, typeParam);
                    break;
                }
                case R.id.game_ad_layout:
                    // Opens the deep link only when the stored ad has an Extra object with a
                    // non-empty actionUrl, and tracks the event only in that case.
                    if (gameAdInfo != null) {
                        JSONObject extra = gameAdInfo.optJSONObject("Extra");
                        if (extra != null && !TextUtils.isEmpty(extra.optString("actionUrl"))) {
                            activity.openDeepLink(extra.optString("actionUrl"));
                            StatsReporter.track("qd_F81", false, bookParam, typeParam);
                        }
                    }
                    break;
            }
        }
    };

    /* 书评条目点击监听 */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // A missing position tag or a stale index throws, and the catch logs it, so the
                // tap then does nothing.
                int itemPos = (Integer) v.getTag(R.id.interaction_item_position);
                Post p = commentList.get(itemPos);
                int vId = v.getId();
                switch (vId) {
                    case R.id.forum_comment:
                    case R.id.forum_comment_icon:
                        Intent intent = new Intent(activity, InteractionEditActivity.class);
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("reviewId", p.id);
                        // The comment buttons open the reply editor for the review's id and the
                        // row opens its detail screen; both use request code 2001.
                        activity.startActivityForResult(intent, 2001);
                        break;

                    case R.id.itemLayout:
                        Intent detailIntent = new Intent(activity, InteractionCommentDetailActivity.class);
                        detailIntent.putExtra("bookId", bookId);
                        detailIntent.putExtra("commentItem", p);
                        activity.startActivityForResult(detailIntent, 2001);
                        break;
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    };

    /**
     * Compares with equalsIgnoreCase, so "QD" also counts; getBookType never returns null, so the
     * null test never fails.
     */
    public boolean isQdBook() {
        return this.getBookType() != null && "qd".equalsIgnoreCase(this.getBookType()) ? true : false;
    }

    /**
     * Returns false for every message, so none is handled here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
