/*
 * Renders a book's detail page inside a pull-to-refresh layout: one scroll view holds the cover,
 * names, stars, ticket counts, description, tags, latest chapter, audio, extras, author card,
 * reviews and recommendation rows, and taps on them are routed to the hosting ShowBookActivity.
 * Views are looked up once at construction. bindCallbacks then fills a quick first pass from
 * activity.bookDetailItem and starts the related-books, detail and relative-list requests. A
 * successful detail response is stored in bookInfo, and renderBookInfo hands it to the section
 * renderers, which share state such as outBookStatus, categoryUrl, introExpanded and
 * hasCachedChapters. Relative lists are drawn only once both their own response and bookInfo
 * exist, so whichever arrives last draws them; pull-to-refresh repeats both requests with the flag
 * each API receives flipped to false, and isLoadingBookInfo keeps detail loads from overlapping.
 */
package com.jaltelio.QDReader.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.ApiRequests;
import com.jaltelio.QDReader.component.api.BookDetailApi;
import com.jaltelio.QDReader.component.api.BookCallback;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.api.DetailCallback;
import com.jaltelio.QDReader.component.api.ResultListener;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.BookLabelInfo;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.Honor;
import com.jaltelio.QDReader.component.entity.Post;
import com.jaltelio.QDReader.component.font.FontManager;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.NetworkUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.customerview.OnScrollChangedListener;
import com.jaltelio.QDReader.framework.widget.customerview.QDScrollView;
import com.jaltelio.QDReader.framework.widget.drawable.BorderDrawable;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.textview.EllipsizingTextView;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.BookNavigator;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.readerengine.epubcache.EpubCache;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;
import com.jaltelio.QDReader.ui.activity.BookDetailListener;
import com.jaltelio.QDReader.ui.activity.BookHonorListActivity;
import com.jaltelio.QDReader.ui.activity.BookStoreCategoryDetailActivity;
import com.jaltelio.QDReader.ui.activity.DiscussAreaActivity;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;
import com.jaltelio.QDReader.ui.widget.ShowBookHorizontalView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the one click listener for the fixed views wired in bindListeners and for the tag,
 * honour, game and review views created later. onClick tells them apart purely by view id.
 */
public class ShowBookView extends QDRefreshLayout
        implements View.OnClickListener
{
    private ImageView bookIcon;
    private TextView bookNameText;
    private TextView authorNameText;
    private TextView authorLevelText;
    private LinearLayout starContainer;
    private TextView readCountText;
    private TextView categoryText;
    private TextView updateInfoText;
    private View newUserView;
    private ViewStub newUserStub;
    private TextView newUserNoticeText;
    private TextView monthTicketText;
    private TextView recommendTicketText;
    private TextView rewardTicketText;
    TextView recommendText;
    private TextView fansTicketText;
    private EllipsizingTextView introText;
    private ImageView introArrow;
    private TextView bookDescGradient;
    private LinearLayout tagContainer;
    private View directoryLayout;
    private TextView latestChapterText;
    TextView updateTimeText;
    private FanFestivalView fanFestivalView;
    private ViewStub abundantInfoStub;
    private LinearLayout extraInfoLayout;
    private LinearLayout aroundInfoLayout;
    private View hongbaoLayout;
    private TextView hongbaoText;
    private RelativeLayout audioLayout;
    private TextView audioNewText;
    private TextView audioUpdateText;
    private RelativeLayout honorLayout;
    LinearLayout recommendLayout;
    private View baseInfoLayout;
    private View commentLayout;
    private RelativeLayout commentTitleLayout;
    private TextView commentSubTitleText;
    private ImageView commentMoreIcon;
    private LinearLayout commentContainer;
    private RelativeLayout authorInfoLayout;
    RecomBookListRelativeView recomBookListView;
    RecomWordsView recomWordsView;
    private ShowBookHorizontalView friendsBooksView;
    private ShowBookHorizontalView similarBooksView;
    private TextView copyrightText;
    QDScrollView scrollView;
    /**
     * Set by renderBasicInfo when the cached item has a nonzero category id.
     * renderStatusTextSection builds and loads a cover from bookInfo only while this is still
     * empty, so once a URL is stored the background is not requested again.
     */
    private String categoryUrl;
    private View hongbaoDivider;
    private RelativeLayout gameLayout;
    /**
     * Taken from AudioInfo.Adid in renderAudioInfo. The audio tap opens the player only while this
     * is positive, so the initial 0 or a non-positive Adid leaves that tap doing nothing beyond
     * the stats event.
     */
    private long audioId;
    /**
     * Detail payload from the last successful load; it is replaced wholesale on each refresh. It
     * stays null until then, and onClick ignores every tap while it is null.
     */
    JSONObject bookInfo;
    /**
     * Filled by bindRelatedBooks with at most four entries. It is cleared and refilled on each
     * response rather than appended to.
     */
    private List<BookLabelInfo> relatedBooks = new ArrayList();
    /**
     * Set by requestRelativeList only on a Result 0 response that has Data. renderRecomWords needs
     * it non-null before it draws anything.
     */
    JSONArray relativeBooks;
    /**
     * Total from the relative-list response, defaulting to 0. It is shown, clamped at zero, in the
     * recommendation title and handed once to the stat parameters.
     */
    int relativeCount;
    BookDetailListener detailCallback;
    Clearable refreshCallback;
    /**
     * Holds -1 until a payload carries IsOutBook. With value 1, the read count and update time
     * become the zanweikaifang text and directory taps open the no-chapter dialog. The comment
     * section appears only for 0, so -1 hides it as well.
     */
    public int outBookStatus = -1;
    private final int defaultTagCount = 3;
    private final int defaultLimit = 20;
    /**
     * True while the description shows up to 20 lines. toggleDescription flips it,
     * updateIntroArrow reads it, and the refresh listener resets it so the reloaded description
     * starts collapsed.
     */
    boolean introExpanded = false;
    /**
     * Caps how many AroundInfos chips renderExtraInfo adds; with 8 entries only the first 5
     * appear.
     */
    private int aroundInfoLimit = 5;

    /**
     * Ensures only one detail load runs at a time. setRefreshingInternal sets it before issuing
     * the request, both of its callbacks clear it, and the refresh listener ignores pulls while it
     * is set.
     */
    boolean isLoadingBookInfo = false;

    /**
     * Forwards only the new vertical offset t to the activity; the horizontal and previous offsets
     * are dropped.
     */
    private OnScrollChangedListener scrollListener = new OnScrollChangedListener()
    {
        @Override
        public void onScrollChanged(QDScrollView scrollView, int l, int t, int oldl, int oldt) {
            activity.onScrollChanged(t);
        }
    };

    /**
     * Pull-to-refresh collapses the description first, because renderDescription always re-applies
     * three lines. It then reloads details with isClearCache true, which sends false to the detail
     * API, and reloads the relative list with refresh true, which sends false as well.
     */
    private android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener refreshListener = new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh() {
            if (!isLoadingBookInfo) {
                introExpanded = false;
                setRefreshingInternal(true);
                requestRelativeList(true);
            }
        }
    };

    /**
     * The ad margin is only ever turned visible here. A later callback with hasAd false leaves it
     * as it was.
     */
    private StateListener adListener = new StateListener()
    {
        @Override
        public void onStateChanged(boolean hasAd)
        {
            if (hasAd)
                scrollView.findViewById(R.id.adview_margin).setVisibility(View.VISIBLE);
        }
    };
    /**
     * Written on a pool thread by renderLatestChapter and read by the UI-thread callback and by
     * onDirectoryClick. It stays at its previous value, initially false, until the background epub
     * check finishes.
     */
    boolean hasCachedChapters = false;
    /**
     * The hosting screen, cast from the constructor context. Most rendering and navigation calls
     * go through it.
     */
    ShowBookActivity activity;

    /**
     * Each constructor casts the context to ShowBookActivity, so any other context throws
     * ClassCastException. initScrollListener needs scrollView to already exist, because every
     * lookup goes through it.
     */
    public ShowBookView(Context context) {
        super(context);
        this.activity = (ShowBookActivity)context;
        initScrollListener();
    }

    public ShowBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (ShowBookActivity)context;
        initScrollListener();
    }

    public ShowBookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.activity = (ShowBookActivity)context;
        initScrollListener();
    }

    /**
     * Builds the child lazily: it inflates view_showbook into a new QDScrollView on the first
     * call, and every later call returns that same instance.
     */
    @Override
    protected View getChildView()
    {
        if (this.scrollView == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_showbook, null);
            this.scrollView = new QDScrollView(getContext());
            // Build.VERSION.SDK is the API level as a string, so it is parsed before comparing.
            // setOverScrollMode exists only from GINGERBREAD on, hence the @TargetApi on
            // updateEmptyView.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
                updateEmptyView();
            }
            this.scrollView.setVerticalFadingEdgeEnabled(false);
            this.scrollView.setVerticalScrollBarEnabled(false);

            this.scrollView.addView(view);
        }

        return this.scrollView;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void updateEmptyView() {
        this.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Returns an empty string when getResources() is null, so callers that format or compare the
     * result still get a non-null value.
     */
    final String getStringRes(int resId) {
        return getResources() != null ? getResources().getString(resId) : "";
    }

    /**
     * Caches every view used later and starts the ad load with the current activity.bookId. It
     * finishes by wiring the listeners. Lookups through baseInfoLayout and commentLayout depend on
     * those parents being found first.
     */
    private void initScrollListener() {
        this.bookIcon = ((ImageView)this.scrollView.findViewById(R.id.book_icon));
        this.bookNameText = ((TextView)this.scrollView.findViewById(R.id.book_name));
        this.authorNameText = ((TextView)this.scrollView.findViewById(R.id.book_author));
        this.authorLevelText = ((TextView)this.scrollView.findViewById(R.id.book_author_level));
        this.starContainer = ((LinearLayout)this.scrollView.findViewById(R.id.showbook_star));
        this.readCountText = ((TextView)this.scrollView.findViewById(R.id.book_desc2));
        this.categoryText = ((TextView)this.scrollView.findViewById(R.id.book_desc1));
        this.updateInfoText = ((TextView)this.scrollView.findViewById(R.id.update_info));
        this.recommendLayout = ((LinearLayout)this.scrollView.findViewById(R.id.recommend_layout));
        this.recommendText = ((TextView)this.scrollView.findViewById(R.id.recommend_text));
        this.recommendText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        this.newUserStub = ((ViewStub)this.scrollView.findViewById(R.id.viewStubNewUser));
        this.baseInfoLayout = this.scrollView.findViewById(R.id.base_infos_layout);

        this.monthTicketText = ((TextView)this.baseInfoLayout.findViewById(R.id.month_ticket));
        this.recommendTicketText = ((TextView)this.baseInfoLayout.findViewById(R.id.recommend_ticket));
        this.rewardTicketText = ((TextView)this.baseInfoLayout.findViewById(R.id.dashang_ticket));
        this.fansTicketText = ((TextView)this.baseInfoLayout.findViewById(R.id.fans_ticket));
        this.introText = ((EllipsizingTextView)this.baseInfoLayout.findViewById(R.id.expandable_text));
        this.introArrow = ((ImageView)this.scrollView.findViewById(R.id.bookDescArrrow));
        this.bookDescGradient = ((TextView)this.scrollView.findViewById(R.id.bookDescGradient));
        this.tagContainer = ((LinearLayout)this.baseInfoLayout.findViewById(R.id.tag_container));
        this.directoryLayout = this.baseInfoLayout.findViewById(R.id.book_directory_layout);
        this.latestChapterText = ((TextView)this.baseInfoLayout.findViewById(R.id.lastest_chapter));
        this.updateTimeText = ((TextView)this.baseInfoLayout.findViewById(R.id.update_time_text));
        this.fanFestivalView = ((FanFestivalView)this.scrollView.findViewById(R.id.fan_festival_view));
        this.abundantInfoStub = ((ViewStub)this.scrollView.findViewById(R.id.abundant_info_viwestub));
        this.hongbaoLayout = this.scrollView.findViewById(R.id.base_hongbao_layout);
        this.hongbaoText = ((TextView)this.scrollView.findViewById(R.id.book_hongbao_textview));
        this.hongbaoDivider = this.scrollView.findViewById(R.id.hongbao_divide);
        this.audioLayout = ((RelativeLayout) this.scrollView.findViewById(R.id.audio_layout));
        this.audioNewText = ((TextView) this.scrollView.findViewById(R.id.tv_audio_new));
        this.audioUpdateText = ((TextView) this.scrollView.findViewById(R.id.audio_update));
        this.commentLayout = this.scrollView.findViewById(R.id.comment_include);
        this.commentTitleLayout = ((RelativeLayout)this.commentLayout.findViewById(R.id.comment_title));
        this.commentSubTitleText = ((TextView)this.commentLayout.findViewById(R.id.comment_sub_title));
        this.commentMoreIcon = ((ImageView)this.commentLayout.findViewById(R.id.comment_more_textview));
        this.commentContainer = ((LinearLayout)this.commentLayout.findViewById(R.id.comment_container));
        // The ad request happens once per view instance with the book id known at construction,
        // and its result reaches adListener.
        AdView adview = (AdView)this.scrollView.findViewById(R.id.adview);
        adview.setPos("newshowbook");
        adview.loadAdForType(this.activity.bookId, this.adListener);
        // Unlike the other lookups, this one searches from this layout rather than scrollView, so
        // it resolves only if the scroll view is already in this layout's hierarchy.
        this.authorInfoLayout = ((RelativeLayout)findViewById(R.id.showbook_author_info_layout));
        this.friendsBooksView = ((ShowBookHorizontalView)this.scrollView.findViewById(R.id.lookbooks_view));
        this.friendsBooksView.setAddfrom(getStringRes(R.string.shuyouhaikanguo));
        this.similarBooksView = ((ShowBookHorizontalView)this.scrollView.findViewById(R.id.similarbooks_view));
        this.similarBooksView.setAddfrom(getStringRes(R.string.tongleituijian));
        this.copyrightText = ((TextView)this.scrollView.findViewById(R.id.copyright_textview));
        bindListeners();
    }

    /**
     * Call after construction to start loading. Detail loading is cached-first here, because
     * isClearCache false is sent to the API as true. The callbacks are stored after the requests
     * start, and each callback null-checks them at response time, so a response delivered before
     * these assignments skips them.
     */
    public void bindCallbacks(BookDetailListener detailCallback, Clearable refreshCallback) {
        initView();
        renderBasicInfo();
        setRefreshingInternal(false);
        requestRelativeList(false);
        this.detailCallback = detailCallback;
        this.refreshCallback = refreshCallback;
    }

    /**
     * Everything routes to onClick except scrolling and refresh. intro_layout is looked up from
     * this layout, so the same hierarchy rule as for authorInfoLayout applies.
     */
    private void bindListeners() {
        this.scrollView.setOnScrollListener(this.scrollListener);
        setOnRefreshListener(this.refreshListener);
        this.bookIcon.setOnClickListener(this);
        this.categoryText.setOnClickListener(this);
        this.monthTicketText.setOnClickListener(this);
        this.recommendTicketText.setOnClickListener(this);
        this.rewardTicketText.setOnClickListener(this);
        this.fansTicketText.setOnClickListener(this);
        findViewById(R.id.intro_layout).setOnClickListener(this);
        this.directoryLayout.setOnClickListener(this);
        this.commentLayout.setOnClickListener(this);
        this.commentMoreIcon.setOnClickListener(this);
        this.hongbaoLayout.setOnClickListener(this);
        this.authorInfoLayout.setOnClickListener(this);
        this.audioLayout.setOnClickListener(this);
    }

    /**
     * Gives an immediate first paint from the item the activity already holds, before the detail
     * request returns. Empty names, category and a non-positive read total fall back to
     * text_default, and a missing bookDetailItem leaves the views untouched.
     */
    private void renderBasicInfo()
    {
        BookListItem book;
        if (this.activity.bookDetailItem != null) {
            book = this.activity.bookDetailItem;
            if (book.bookId != 0L) {
                GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, book.bookId, this.bookIcon, R.drawable.defaultcover, R.drawable.defaultcover);
            }

            this.bookNameText.setText(StringUtil.isEmpty(book.bookName) ? getStringRes(R.string.text_default) : book.bookName);
            this.authorNameText.setText(StringUtil.isEmpty(book.authorName) ? getStringRes(R.string.text_default) : book.authorName);
            this.readCountText.setText(book.bssReadTotal <= 0L ? getStringRes(R.string.text_default) : String.format(getStringRes(R.string.ren_duguo), FormatUtils.formatChineseCount(book.bssReadTotal)));
            this.categoryText.setText(StringUtil.isEmpty(book.categoryName) ? getStringRes(R.string.text_default) : book.categoryName);
            if (StringUtil.isEmpty(book.description)) {
                this.introText.setText(getStringRes(R.string.zan_wu));
            } else {
                // Removes <br>, newlines, &nbsp;, <b> and </b> without replacing them, so the
                // collapsed text runs together on one paragraph; toggleDescription instead turns
                // <br> into line breaks.
                String descStr = book.description.replaceAll("<br>", "").replaceAll("\\n", "").replaceAll("&nbsp;", "").replaceAll("<b>", "").replaceAll("</b>", "");

                this.introText.setText(descStr);
                this.introText.setMaxLines(3);
            }

            updateIntroArrow();

            // A category id of 0 skips this, which leaves categoryUrl empty so
            // renderStatusTextSection later derives it from the detail JSON. The id is also saved
            // as the book's QDCategoryId setting.
            if (book.categoryId != 0) {
                BookShelfManager.getInstance().setBookSetting(book.bookId, "QDCategoryId", book.categoryId + "");
                this.categoryUrl = Urls.getBookDetailCategoryImageUrl(book.categoryId + "");
                Logger.e("书籍详情页背景图片地址：" + this.categoryUrl);
                this.activity.loadCover(this.categoryUrl);
            }
        }

    }

    /**
     * Fetches the related-book list for activity.bookId. Only a reply with Result 0 and a Data key
     * reaches bindRelatedBooks; errors are dropped silently.
     */
    public void initView()
    {
        ApiRequests.requestShowBookList(this.activity, this.activity.bookId, new ResultListener() {
            @Override
            public void onSuccess(String message, JSONObject data) {
                if ((data != null) && (data.optInt("Result", -1) == 0) && (data.has("Data"))) {
                    // optJSONArray returns null when Data is not an array, and bindRelatedBooks
                    // treats that as no data and reports the book as not added.
                    bindRelatedBooks(data.optJSONArray("Data"));
                }
            }

            @Override
            public void onError(String message, int code) {
            }
        });
    }


    /**
     * Reports to the activity whether data came back, then keeps the first four non-null objects.
     * Each is wrapped as BookLabelInfo with 100 and the list goes to activity.setCommentList. An
     * empty array still counts as added but skips setCommentList.
     */
    private void bindRelatedBooks(JSONArray books) {
        if (this.relatedBooks == null) {
            this.relatedBooks = new ArrayList();
        } else {
            this.relatedBooks.clear();
        }
        if (books == null) {
            if (this.activity != null)
                this.activity.setBookAdded(false);
        } else {
            this.activity.setBookAdded(true);
            if ((books != null) && (books.length() > 0)) {
                int i = 0;
                while (i < books.length()) {
                    JSONObject jsonObj = books.optJSONObject(i);
                    // Example: six entries where index 1 is null keep indexes 0, 2, 3 and 4; later
                    // entries are skipped once the list holds four.
                    if ((jsonObj != null) && (this.relatedBooks.size() < 4)) {
                        this.relatedBooks.add(new BookLabelInfo(jsonObj, 100));
                    }
                    i += 1;
                }
                if (this.activity != null)
                    this.activity.setCommentList(this.relatedBooks);
            }
        }
    }

    /**
     * Does nothing if a load is already running. Otherwise it passes the inverse of isClearCache
     * as the cache argument, so false at first bind and true on pull-to-refresh become true and
     * false respectively.
     */
    public void setRefreshingInternal(boolean isClearCache) {
        if (!this.isLoadingBookInfo) {
            // The book's serialStatus from the cached item picks the load type; with no cached
            // item 0 is used.
            int status = (activity.bookDetailItem != null)?activity.bookDetailItem.serialStatus:0;
            this.isLoadingBookInfo = true;
            BookDetailApi.loadBookDetailByType(activity, status, activity.bookId,
                    !isClearCache, 0, new BookCallback() {
                        @Override
                        public void onSuccess(JSONObject data, JSONObject extra) {
                            // Only a non-null payload updates bookInfo, notifies the detail
                            // listener, renders and stops the spinner. A success marks the book's
                            // IsOffline setting as "0".
                            if (data != null) {
                                if (activity.bookInfo != null) {
                                    BookShelfManager.getInstance().setBookSetting(activity.bookInfo.bookId, "IsOffline", "0");
                                }
                                bookInfo = data;
                                if (detailCallback != null) {
                                    detailCallback.onResult(bookInfo, extra);
                                }
                                renderBookInfo();
                                setRefreshing(false);
                            }
                            // refreshCallback and the loading flag are handled even for a null
                            // payload, so a later refresh can start.
                            if (refreshCallback != null) {
                                refreshCallback.onCleared();
                            }
                            isLoadingBookInfo = false;
                        }

                        @Override
                        public void onError(String message) {
                            QDToast.show(activity, message, false);
                            setRefreshing(false);
                            isLoadingBookInfo = false;
                            // Recognises a missing book only by comparing the message with the
                            // localized shujibucunzai string. It then marks the book IsOffline
                            // "1", opens the lost-books screen and finishes the activity.
                            if ((!StringUtil.isEmpty(message)) && (message.equals(getStringRes(R.string.shujibucunzai)))) {
                                if (activity.bookInfo != null) {
                                    BookShelfManager.getInstance().setBookSetting(activity.bookInfo.bookId, "IsOffline", "1");
                                }
                                activity.openLostBooks();
                                activity.finish();
                            }
                        }
                    });
        }
    }

    /**
     * refresh must be non-null, since !refresh unboxes it. The 2, 3 and 1 arguments are passed
     * through as they stand.
     */
    public void requestRelativeList(Boolean refresh)
    {
        BookListApi.fetchBookRelativeList(this.activity, this.activity.bookId, 2 , 3, 1, !refresh, new JsonHttpCallback() {
            @Override
            public void onFailure(QDHttpResp resp, String message) {
                // On failure both recommendation views are hidden, if they exist.
                Logger.d("showBook : getRelativeList Failed !!!!");
                if (recomBookListView != null) {
                    recomBookListView.setVisibility(View.GONE);
                }
                if (recomWordsView != null)
                    recomWordsView.setVisibility(View.GONE);
            }

            @Override
            public void onJsonSuccess(JSONObject json, String message, int code) {
                Logger.d("showBook : getRelativeList Success");
                // A successful reply stores the array and count and tries to render;
                // renderRecomWords draws only if bookInfo has also arrived. Any other result hides
                // recomWordsView.
                if ((json.optInt("Result", -1) == 0) && (json.has("Data"))) {
                    relativeBooks = json.optJSONArray("Data");
                    relativeCount = json.optInt("count", 0);
                    renderRecomWords();
                } else if (recomWordsView != null) {
                    recomWordsView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * readOutBookStatus has to run first, because the read-count text, latest chapter and comment
     * section all read outBookStatus. The remaining sections are independent of each other and
     * each reads bookInfo directly. requestRecommendText starts another network call on every
     * render.
     */
    final void renderBookInfo() {
        if (this.bookInfo != null) {
            readOutBookStatus();
            requestRecommendText();
            renderTextFields();
            renderAudioInfo();
            renderFanFestival();
            renderHongbao();
            renderExtraInfo();
            renderAuthorInfo();
            renderCommentSection();
            renderRecomWords();
            renderFriendsBooks();
            renderSimilarBooks();
        }
    }

    /**
     * Reads a flag that onClick sets to "1" after the player opens; until then the "new" badge
     * stays visible. A missing AudioInfo leaves the layout's visibility unchanged.
     */
    private void renderAudioInfo() {
        String clicked = QDConfig.getInstance().GetSetting("SettingAudioDetailClick", String.valueOf(0));
        if(bookInfo != null && bookInfo.has("AudioInfo")){
            JSONObject jsonObject = bookInfo.optJSONObject("AudioInfo");
            if(jsonObject != null){
                audioId = jsonObject.optLong("Adid");
                int ScheduleStatus = jsonObject.optInt("ScheduleStatus");
                long ChapterIndex = jsonObject.optLong("ChapterIndex");
                if (audioId > 0 ){
                    audioLayout.setVisibility(View.VISIBLE);
                    String text = "";
                    // ScheduleStatus 1 formats audio_lianzai with ChapterIndex, 2 shows wanjie,
                    // and any other value leaves the update text empty while the layout is still
                    // shown.
                    if(ScheduleStatus == 1){
                        text = String.format(getStringRes(R.string.audio_lianzai), ChapterIndex);
                    }else if(ScheduleStatus == 2){
                        text = getStringRes(R.string.wanjie);
                    }
                    audioUpdateText.setText(text);
                    audioNewText.setVisibility(clicked.equals("1") ? View.GONE:View.VISIBLE);
                }
            }
        }
    }

    /**
     * When IsOutBook is absent the previous status is kept, which is -1 before any payload has had
     * the key.
     */
    private void readOutBookStatus() {
        if (this.bookInfo.has("IsOutBook"))
            this.outBookStatus = this.bookInfo.optInt("IsOutBook");
    }
    /**
     * An empty text or an error hides the recommendation row and tells the activity to use the
     * shorter cover height; a non-empty text shows it with the taller height.
     */
    private void requestRecommendText(){
        BookDetailApi.loadBookRecommendation(this.activity, this.activity.bookId, new DetailCallback() {
            @Override
            public void onSuccess(String text) {
                if(StringUtil.isEmpty(text)){
                    activity.setCoverHeight(false);
                    recommendLayout.setVisibility(View.GONE);
                }else{
                    activity.setCoverHeight(true);
                    recommendText.setText(text);
                    recommendLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String message) {
                activity.setCoverHeight(false);
                recommendLayout.setVisibility(View.GONE);
                Logger.e("获取书籍推荐语失败：" + message);
            }
        });
    }

    /**
     * Called from outside with the free-reading payload. Nothing is shown unless the payload
     * exists and CloudConfig marks the user as a free-reading user. FreeReadingId 1 and 2 pick
     * specific strings, and any other id, including the -1 default, picks the shujia variant.
     */
    public void renderFreeReadingState(JSONObject freeReadingInfo) {
        if ((freeReadingInfo != null) && (CloudConfig.getInstance().isFreeReadingUser())) {
            long freeReadingId = freeReadingInfo.optLong("FreeReadingId", -1L);
            // A missing Status counts as active. A missing IsInBlackList counts as blacklisted,
            // because its default of 1 makes notInBlackList false.
            boolean isActive = freeReadingInfo.optInt("Status", 1) == 1;
            boolean notInBlackList = freeReadingInfo.optInt("IsInBlackList", 1) == 0;
            if (isActive) {
                // setNewUserViewVisible(true) must come before touching newUserView or
                // newUserNoticeText, since both are created on the first inflate. Tag 0 here makes
                // the click record qd_E_get_freeread.
                setNewUserViewVisible(true);
                if (notInBlackList) {
                    int resId;
                    // Example: Status 1, IsInBlackList 0 and FreeReadingId 2 give
                    // dianjilingqu_fenlei_changdu, a clickable blue notice and tag 0.
                    if (freeReadingId == 1L)
                        resId = R.string.dianjilingqu_quanchang_changdu;
                    else if (freeReadingId == 2L)
                        resId = R.string.dianjilingqu_fenlei_changdu;
                    else {
                        resId = R.string.dianjilingqu_shujia_changdu;
                    }

                    this.newUserView.setClickable(true);
                    this.newUserView.setTag(Integer.valueOf(0));
                    this.newUserNoticeText.setTextColor(getResources().getColor(R.color.color_3591df));
                    this.newUserNoticeText.setText(resId);
                    this.newUserNoticeText.setCompoundDrawablePadding(DensityUtil.dp2px(3.0F));
                    this.newUserNoticeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gift, 0, R.drawable.icon_arrow_right_blue, 0);
                } else {
                    // The blacklisted notice is grey, has no icons and is not clickable, and
                    // showing it records qd_E_freeread_abandon.
                    this.newUserView.setClickable(false);
                    this.newUserNoticeText.setTextColor(getResources().getColor(R.color.color_87accd));
                    this.newUserNoticeText.setText(R.string.heimingdantishi);
                    this.newUserNoticeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    StatsReporter.track("qd_E_freeread_abandon", false);
                }
            }
            else if ((this.activity.getReadingType() == 1) && (freeReadingInfo.optInt("IsFreeBookForNew", 0) == 1)) {
                // An inactive offer is still shown when the reading type is 1 and the book is
                // flagged IsFreeBookForNew. It uses the jinri strings and tag 1, which makes the
                // click record qd_E_freereading.
                setNewUserViewVisible(true);
                int resId;
                if (freeReadingId == 1L)
                    resId = R.string.jinri_quanchang_changdu_zhong;
                else if (freeReadingId == 2L)
                    resId = R.string.jinri_fenlei_changdu_zhong;
                else {
                    resId = R.string.jinri_shujia_changdu_zhong;
                }

                this.newUserView.setClickable(true);
                this.newUserView.setTag(Integer.valueOf(1));
                this.newUserNoticeText.setTextColor(getResources().getColor(R.color.color_3591df));
                this.newUserNoticeText.setText(resId);
                this.newUserNoticeText.setCompoundDrawablePadding(DensityUtil.dp2px(3.0F));
                this.newUserNoticeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gift, 0, R.drawable.icon_arrow_right_blue, 0);
            }
            else if (!notInBlackList) {
                // An inactive offer for a blacklisted user shows the same grey notice as the
                // active blacklisted case; every remaining combination hides the notice.
                setNewUserViewVisible(true);
                this.newUserView.setClickable(false);
                this.newUserNoticeText.setTextColor(getResources().getColor(R.color.color_87accd));
                this.newUserNoticeText.setText(R.string.heimingdantishi);
                this.newUserNoticeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                StatsReporter.track("qd_E_freeread_abandon", false);
            } else {
                setNewUserViewVisible(false);
            }
        } else {
            setNewUserViewVisible(false);
        }
    }

    /**
     * Inflates the stub on first use only, because a ViewStub can be inflated once. Later calls
     * just toggle visibility, and hiding before it was ever inflated does nothing.
     */
    private void setNewUserViewVisible(boolean visible) {
        if (visible) {
            if (this.newUserView == null) {
                this.newUserView = this.newUserStub.inflate();
                this.newUserNoticeText = ((TextView)this.newUserView.findViewById(R.id.tvNewUserNotice));
                this.newUserView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        activity.openBrowser(Urls.getNewUserTrainingDetailUrl());
                        activity.setResumeFetch(true);
                        Object tag = view.getTag();
                        // The tag set by renderFreeReadingState chooses the stats event: 0 sends
                        // qd_E_get_freeread and any other integer sends qd_E_freereading.
                        if ((tag != null) && ((tag instanceof Integer)))
                            StatsReporter.track(((Integer)tag).intValue() == 0 ? "qd_E_get_freeread" : "qd_E_freereading", false);
                    }
                });
            }
            this.newUserView.setVisibility(View.VISIBLE);
        } else if (this.newUserView != null) {
            this.newUserView.setVisibility(View.GONE);
        }
    }

    private void renderTextFields() {
        renderStatusTextSection();

        renderCoverAndNamesSection();

        renderTickets();

        renderDescription();

        renderTags(3);

        renderLatestChapter();

        this.copyrightText.setText(this.bookInfo.optString("CopyRight"));
    }

    /**
     * Runs only when renderBasicInfo left categoryUrl empty. It then uses bookInfo's CategoryId,
     * which optString turns into "" when absent, for both the URL and the stored QDCategoryId
     * setting.
     */
    private void renderStatusTextSection() {
        if (StringUtil.isEmpty(this.categoryUrl)) {
            this.categoryUrl = Urls.getBookDetailCategoryImageUrl(this.bookInfo.optString("CategoryId"));
            BookShelfManager.getInstance().setBookSetting(this.bookInfo.optLong("BookId"), "QDCategoryId", this.bookInfo.optString("CategoryId"));
            this.activity.loadCover(this.categoryUrl);
        }

    }

    private void renderCoverAndNamesSection() {
        GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, this.bookInfo.optInt("BookId"), this.bookIcon, R.drawable.defaultcover, R.drawable.defaultcover);
        this.bookNameText.setText(this.bookInfo.optString("BookName"));
        this.authorNameText.setText(this.bookInfo.optString("Author"));
        renderStars();

        // With outBookStatus 1 the read count is replaced by zanweikaifang. Otherwise
        // BssReadTotal, defaulting to 0, is formatted into ren_duguo, unlike renderBasicInfo which
        // shows text_default for 0.
        this.readCountText.setText(this.outBookStatus == 1 ? getStringRes(R.string.zanweikaifang) : String.format(getStringRes(R.string.ren_duguo), new Object[] { FormatUtils.formatChineseCount(this.bookInfo.optLong("BssReadTotal")) }));
        this.categoryText.setText(String.format(getStringRes(R.string.book_basic_info_category), new Object[] { this.bookInfo.optString("CategoryName"), this.bookInfo.optString("SubCategoryName") }));
        renderStatusText();
    }

    /**
     * Rebuilds the five-star row from BookStar on every render. A missing or non-positive value
     * leaves the row empty, and values above 5 fill all five.
     */
    private void renderStars() {
        int bookStar = this.bookInfo.optInt("BookStar", -1);
        LinearLayout.LayoutParams layoutParams = null;
        this.starContainer.removeAllViews();
        if (bookStar > 0) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = DensityUtil.dp2px(5.0F);
            ImageView starImage;
            // Example: BookStar 3 gives three selected and two unselected stars. The first four
            // share one params object with a 5dp right margin, and the fifth gets its own with
            // 10dp.
            for (int i = 0; i < 5; ++i) {
                starImage = new ImageView(this.activity);
                starImage.setImageResource(i < bookStar ? R.drawable.star_selected : R.drawable.star_unselected);
                if (i == 4) {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = DensityUtil.dp2px(10.0F);
                }
                this.starContainer.addView(starImage, layoutParams);
            }
        }
    }

    /**
     * A status matching the wanben string shows word count plus that status. Otherwise the weekly
     * update count, formatted by formatStreak, replaces the status.
     */
    private void renderStatusText() {
        String booStatus = this.bookInfo.optString("BookStatus");
        if (booStatus.equals(getStringRes(R.string.wanben))) {
            this.updateInfoText.setText(String.format(getStringRes(R.string.book_basic_info_word_and_update),
                    new Object[] { FormatUtils.formatCount(this.bookInfo.optInt("WordsCnt")), booStatus }));
        } else {
            long streakCount = this.bookInfo.optInt("LastWeekWordsUpadteCnt");
            String streak = FormatUtils.formatStreak(this.activity, streakCount);
            // Example: 9500 words this week uses the plain format, while 12000 switches to HTML
            // with the word count in white and the streak in #d5b285.
            if (streakCount < 10000L) {
                this.updateInfoText.setText(String.format(getStringRes(R.string.book_basic_info_word_and_update),
                        new Object[] { FormatUtils.formatCount(this.bookInfo.optInt("WordsCnt")), streak }));
            } else {
                CharSequence statusText = Html.fromHtml("<font color='#ffffff'>" + FormatUtils.formatCount(this.bookInfo.optInt("WordsCnt")) +
                        "  | </font><font color='#d5b285'>" + streak + "</font>");

                this.updateInfoText.setText(statusText);
            }
        }
    }

    /**
     * Fills the four ticket cells. Each text comes from book_info_two_lines and assumes the
     * formatted count sits at the very start of the string. The start and end indexes then mark
     * where the count's large digits stop and its smaller tail begins.
     */
    private void renderTickets() {
        String formatPlusCount;
        int start;
        int end;
        int mlength;
        int recommendtickets;

        String yuepiao;
        // Publications hide the month and fans cells; the recommend and reward cells are always
        // filled.
        if (this.bookInfo.optInt("IsPublication") == 1) {
            this.monthTicketText.setVisibility(View.GONE);
            this.fansTicketText.setVisibility(View.GONE);
        } else {
            this.monthTicketText.setVisibility(View.VISIBLE);
            this.fansTicketText.setVisibility(View.VISIBLE);


            yuepiao = FormatUtils.formatWanPlus(this.bookInfo.optLong("MonthTicketCount"));
            mlength = yuepiao.length();
            // Counts above 100000 shrink their last two characters to 10sp. Example: a 5-character
            // formatted count above that threshold gives start 3 and end 5, so characters 0 to 2
            // are 16sp, 3 to 4 are 10sp and the label is 12sp grey.
            if (this.bookInfo.optLong("MonthTicketCount") > 100000L) {
                recommendtickets = mlength - 2;
            }else{
                recommendtickets = mlength;
            }

            setMonthTicketText(this.bookInfo.optInt("EnableVoteMonth") == 1, String.format(getStringRes(R.string.book_info_two_lines), new Object[] { yuepiao, getStringRes(R.string.yue_piao) }), recommendtickets, mlength);

            // The fans tail length depends on the raw count: above 999 the last two characters are
            // small, above 99 the last one, and otherwise none. Example: 150 fans with a
            // 3-character format give start 2.
            formatPlusCount = FormatUtils.formatPlusCount(this.bookInfo.optLong("BookFansCount"));
            this.fansTicketText.setText(buildTicketSpannable(String.format(getStringRes(R.string.book_info_two_lines),
                    new Object[] { formatPlusCount, getStringRes(R.string.showbook_fensi) }),
                    this.bookInfo.optLong("BookFansCount") > 999L ? formatPlusCount.length() - 2 : this.bookInfo.optLong("BookFansCount") > 99L ? formatPlusCount.length() - 1 : formatPlusCount.length(), formatPlusCount.length()));
        }

        // Here start holds the full length and end the shortened one, so they are passed swapped
        // to buildTicketSpannable to keep start <= end.
        String recommendCount = FormatUtils.formatWanPlus(this.bookInfo.optLong("RecommendAll"));
        start = recommendCount.length();
        if (this.bookInfo.optLong("RecommendAll") > 100000L)
            end = start - 2;
        else {
            end = start;
        }

        // The recommend cell has no enabled state, so it always uses the default 9b9b9b label
        // colour.
        this.recommendTicketText.setText(buildTicketSpannable(String.format(getStringRes(R.string.book_info_two_lines), new Object[] { recommendCount, getStringRes(R.string.tuijianpiao) }), end, start));

        yuepiao = FormatUtils.formatWanPlus(this.bookInfo.optLong("DonateCount"));
        mlength = yuepiao.length();
        if (this.bookInfo.optLong("DonateCount") > 100000L) {
            recommendtickets = mlength - 2;
        }else{
            recommendtickets = mlength;
        }
        setRewardTicketText(this.bookInfo.optInt("EnableDonate") == 1, String.format(getStringRes(R.string.book_info_two_lines), new Object[] { yuepiao, getStringRes(R.string.dashang) }), recommendtickets, mlength);
    }

    /**
     * EnableVoteMonth chooses the style. A disabled cell uses the alpha grey colours and, being
     * disabled, does not turn touches into clicks, so its listener from bindListeners stays inert.
     */
    private void setMonthTicketText(boolean enabled, CharSequence text, int start, int end) {
        this.monthTicketText.setEnabled(enabled);
        if (!enabled) {
            this.monthTicketText.setText(buildTicketSpannable(text, start, end, R.color.color_alpha_9b9b9b));
            this.monthTicketText.setTextColor(this.activity.getResources().getColor(R.color.color_alpha_4a4a4a));
        } else {
            this.monthTicketText.setText(buildTicketSpannable(text, start, end));
            this.monthTicketText.setTextColor(this.activity.getResources().getColor(R.color.color_4a4a4a));
        }
    }

    /**
     * Same as the month cell, keyed on EnableDonate; a disabled reward cell likewise ignores taps.
     */
    private void setRewardTicketText(boolean enabled, CharSequence text, int start, int end) {
        this.rewardTicketText.setEnabled(enabled);
        if (!enabled) {
            this.rewardTicketText.setText(buildTicketSpannable(text, start, end, R.color.color_alpha_9b9b9b));
            this.rewardTicketText.setTextColor(this.activity.getResources().getColor(R.color.color_alpha_4a4a4a));
        } else {
            this.rewardTicketText.setText(buildTicketSpannable(text, start, end));
            this.rewardTicketText.setTextColor(this.activity.getResources().getColor(R.color.color_4a4a4a));
        }
    }

    /**
     * Splits the text into three size bands: [0, start) at 16sp, [start, end) at 10sp, and [end,
     * length) at 12sp in the given colour. Callers must keep 0 <= start <= end <= length, or
     * setSpan throws.
     */
    private SpannableString buildTicketSpannable(CharSequence charSequence, int start, int end, int colorRes) {
        AbsoluteSizeSpan monthTDUnit = new AbsoluteSizeSpan(10, true);
        AbsoluteSizeSpan recomTicketSmall = new AbsoluteSizeSpan(12, true);
        AbsoluteSizeSpan recomTicket = new AbsoluteSizeSpan(16, true);
        ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(this.activity.getResources().getColor(colorRes));
        SpannableString span = new SpannableString(charSequence);
        span.setSpan(recomTicket, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(monthTDUnit, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(recomTicketSmall, end, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(grayColorSpan, end, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Enabled form, with the label tail in color_9b9b9b.
     */
    private SpannableString buildTicketSpannable(CharSequence charSequence, int start, int end) {
        return buildTicketSpannable(charSequence, start, end, R.color.color_9b9b9b);
    }

    private void renderDescription() {
        String description = this.bookInfo.optString("Description");
        description = description.replaceAll("<br>", "").replaceAll("\\n", "").replaceAll("&nbsp;", "").replaceAll("<b>", "").replaceAll("</b>", "").replaceAll("&amp;", "&");
        // optString yields "" for a missing key and the text "null" for a JSON null, so both fall
        // back to the placeholder. This version also decodes &amp;, unlike renderBasicInfo.
        if ((description.length() == 0) || (description.equalsIgnoreCase("null"))) {
            this.introText.setText(getStringRes(R.string.zan_wu));
        } else {
            this.introText.setText(description);
            // Collapsing to three lines here matches introExpanded, which the refresh listener
            // resets before each reload.
            this.introText.setMaxLines(3);
        }

        updateIntroArrow();
    }

    /**
     * Shows the fade and arrow only when the text is visible, runs past three lines and is
     * collapsed. If introText is hidden, the indicators keep their previous state.
     */
    private void updateIntroArrow() {
        if ((this.introText != null) && (this.introText.getVisibility() == View.VISIBLE)) {
            if ((this.introText.getLineCount() > 3) && (!this.introExpanded)) {
                if (this.bookDescGradient != null) this.bookDescGradient.setVisibility(View.VISIBLE);
                if (this.introArrow != null) this.introArrow.setVisibility(View.VISIBLE);
            } else {
                if (this.bookDescGradient != null) this.bookDescGradient.setVisibility(View.GONE);
                if (this.introArrow != null) this.introArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skips the whole section when YinXiang is missing, or when DefaultLabel is empty or begins
     * with an empty string; in those cases tags drawn by an earlier render stay.
     */
    private void renderTags(int limit) {
        if ((this.bookInfo == null) || (!this.bookInfo.has("YinXiang")))
            return;
        LinearLayout.LayoutParams tagLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagLayout.rightMargin = DensityUtil.dp2px(13.0F);
        JSONObject yinxiang = this.bookInfo.optJSONObject("YinXiang");
        if (yinxiang != null) {
            JSONArray defaultLabel = yinxiang.optJSONArray("DefaultLabel");
            if ((defaultLabel != null) && (defaultLabel.length() > 0) && (defaultLabel.optString(0).length() != 0)) {
                this.tagContainer.removeAllViews();

                // Caps the count at the array length. Example: limit 3 with five labels draws
                // three, and with two labels draws two.
                if (limit > defaultLabel.length()) {
                    limit = defaultLabel.length();
                }

                for (int i = 0; i < limit; ++i) {
                    View tagItem = createTagView(i, defaultLabel);
                    this.tagContainer.addView(tagItem, tagLayout);
                }
            }
        }
    }

    /**
     * The label is stored as the view's tag, and onClick's tag case passes it to
     * activity.openSearch.
     */
    private View createTagView(int i, JSONArray labelArray) {
        View tagItem = this.activity.getLayoutInflater().inflate(R.layout.item_showbook_tag, null);
        TextView tagTextView = (TextView)tagItem.findViewById(R.id.tag);
        if (labelArray.length() > 0) {
            String value = labelArray.optString(i);
            tagTextView.setText(value);
            tagTextView.setTag(value);
            tagTextView.setOnClickListener(this);
        }
        return tagItem;
    }

    private void renderLatestChapter() {
        // Books with IsJingPai 1 hide the chapter line and derive the update text from the local
        // epub cache, which is read on a pool thread so disk access stays off the UI thread.
        if ((this.bookInfo != null) && (this.bookInfo.optInt("IsJingPai") == 1)) {
            this.latestChapterText.setVisibility(View.GONE);

            ThreadPool.getInstance(1).submit(new Runnable()
            {
                @Override
                public void run() {
                    ArrayList chapters= EpubCache.getInstance(activity.bookId).getChapters();
                    hasCachedChapters = ((chapters != null) && (chapters.size() > 0));
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            // Posted back to the UI thread, because the pool thread may not touch
                            // views; cached chapters clear the text and no chapters show
                            // zanweikaifang.
                            if (hasCachedChapters)
                                updateTimeText.setText("");
                            else
                                updateTimeText.setText(getStringRes(R.string.zanweikaifang));
                        }
                    });
                }
            });
        } else {
            long longNumpChapter = this.bookInfo.optLong("LastVipChapterUpdateTime");
            long longNumChapter = this.bookInfo.optLong("LastChapterUpdateTime");
            String stringVipChapter = this.bookInfo.optString("LastVipUpdateChapterName");
            String stringChapter = this.bookInfo.optString("LastUpdateChapterName");
            this.latestChapterText.setText(String.format(getStringRes(R.string.lianzai_geshi), new Object[] { this.bookInfo.optString("TotalChapterCount") }));
            if (this.outBookStatus == 1) {
                this.latestChapterText.setVisibility(View.GONE);
                this.updateTimeText.setText(getStringRes(R.string.zanweikaifang));
            } else {
                this.latestChapterText.setVisibility(View.VISIBLE);
                // The newer of the VIP and free update times wins. Example: VIP 1700 against free
                // 1600 shows LastVipUpdateChapterName and the time ago for 1700. A tie goes to the
                // free chapter.
                if (longNumpChapter > longNumChapter) {
                    this.latestChapterText.setText(stringVipChapter);
                    this.updateTimeText.setText(String.format(getStringRes(R.string.gengxinyu),
                            new Object[] { FormatUtils.formatTimeAgo(longNumpChapter) }));
                } else {
                    this.latestChapterText.setText(stringChapter);
                    this.updateTimeText.setText(String.format(getStringRes(R.string.gengxinyu),
                            new Object[] { FormatUtils.formatTimeAgo(longNumChapter) }));
                }
            }
        }
    }

    /**
     * Publications hide the banner; otherwise it loads the bookdetail fan-festival URL for this
     * book without changing its visibility here.
     */
    private void renderFanFestival() {
        if (this.bookInfo.optInt("IsPublication") == 1) {
            this.fanFestivalView.setVisibility(View.GONE);
        } else {
            this.fanFestivalView.loadAd(Urls.getFanFestivalUrl("bookdetail", this.activity.bookId));
        }
    }

    /**
     * Skipped entirely when HongBao is absent, leaving the row as it was.
     */
    private void renderHongbao() {
        if (this.bookInfo.has("HongBao")) {
            JSONObject hongbaoInfo = this.bookInfo.optJSONObject("HongBao");
            // All three of UserName, Time and Type must be present; otherwise the row is hidden.
            if ((hongbaoInfo == null) || (!hongbaoInfo.has("UserName")) || (!hongbaoInfo.has("Time")) || (!hongbaoInfo.has("Type")))
                this.hongbaoLayout.setVisibility(View.GONE);
            else {
                this.hongbaoLayout.setVisibility(View.VISIBLE);
                StringBuffer hongbaoStr = new StringBuffer();
                if (hongbaoInfo.has("UserName")) {
                    hongbaoStr.append(hongbaoInfo.optString("UserName") + " ");
                }
                if (hongbaoInfo.has("Time"))
                    hongbaoStr.append(FormatUtils.formatTimeAgo(hongbaoInfo.optLong("Time")));
                if (hongbaoInfo.has("Type")) {
                    int type = hongbaoInfo.optInt("Type");
                    // Types 1, 2 and 3 append hongbao_already_send plus their own label; any other
                    // type leaves only the name and time.
                    if (type == 1)
                        hongbaoStr.append(getStringRes(R.string.hongbao_already_send) + getStringRes(R.string.yuepiaohongbao));
                    else if (type == 2)
                        hongbaoStr.append(getStringRes(R.string.hongbao_already_send) + getStringRes(R.string.tuijianpiaohongbao));
                    else if (type == 3)
                        hongbaoStr.append(getStringRes(R.string.hongbao_already_send) + getStringRes(R.string.hongbao));
                }
                this.hongbaoText.setText(hongbaoStr.toString());
                // The divider is shown under the same keys that renderExtraInfo checks, so it
                // appears when extra info may follow.
                if ((this.bookInfo.has("AroundInfos")) || (this.bookInfo.has("BookHonor")))
                    this.hongbaoDivider.setVisibility(View.VISIBLE);
                else
                    this.hongbaoDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills up to three sections of one stub-inflated container: AroundInfos chips, the first
     * BookHonor entry and a Game banner. The block runs only for non-publications that have
     * AroundInfos or BookHonor, so a Game entry alone is not drawn, and otherwise earlier state
     * stays.
     */
    private void renderExtraInfo()
    {
        boolean show = false;
        if ((this.bookInfo.optInt("IsPublication") != 1) && ((this.bookInfo.has("AroundInfos")) || (this.bookInfo.has("BookHonor")))) {
            if (this.bookInfo.has("AroundInfos")) {
                JSONArray aroundInfos = this.bookInfo.optJSONArray("AroundInfos");
                if ((aroundInfos == null) || (aroundInfos.length() == 0)) {
                    if (this.aroundInfoLayout != null)
                        this.aroundInfoLayout.setVisibility(View.GONE);
                } else {
                    // Each of the three sections may be the first to need the container, so each
                    // inflates the stub if needed; it is inflated at most once.
                    if (this.extraInfoLayout == null) {
                        this.extraInfoLayout = ((LinearLayout)this.abundantInfoStub.inflate());
                    }
                    if (this.aroundInfoLayout == null)
                        this.aroundInfoLayout = ((LinearLayout)this.extraInfoLayout.findViewById(R.id.zhoubian_info_layout));
                    // Keeps the first child and removes the chips from the previous render before
                    // new ones are added.
                    this.aroundInfoLayout.removeViews(1, this.aroundInfoLayout.getChildCount() - 1);
                    for (int i = 0; (i < aroundInfos.length()) && (i < this.aroundInfoLimit); i++) {
                        // A non-object entry makes the cast throw; it is logged and the loop moves
                        // on to the next index.
                        try {
                            TextView aroundText = createAroundTextView(((JSONObject)aroundInfos.get(i)).optString("name"));
                            this.aroundInfoLayout.addView(aroundText);
                        } catch (Exception e) {
                            Logger.exception(e);
                        }
                    }
                    this.aroundInfoLayout.setVisibility(View.VISIBLE);
                    show = true;
                }
            }
            if (this.bookInfo.has("BookHonor")) {
                JSONArray honorArray = this.bookInfo.optJSONArray("BookHonor");
                if ((honorArray == null) || (honorArray.length() == 0)) {
                    if (this.honorLayout != null)
                        this.honorLayout.setVisibility(View.GONE);
                } else {
                    if (this.extraInfoLayout == null)
                        this.extraInfoLayout = ((LinearLayout)this.abundantInfoStub.inflate());
                    if (this.honorLayout == null)
                        this.honorLayout = ((RelativeLayout)this.extraInfoLayout.findViewById(R.id.book_honor_layout));
                    // Only the first honour is shown here. A non-image honour hides the icon, and
                    // the full list is opened from openHonorList.
                    Honor honor = new Honor(honorArray.optJSONObject(0));
                    if (honor.category.equals(Honor.TYPE_IMAGE))
                        GlideLoaderUtil.loadImage((ImageView)this.honorLayout.findViewById(R.id.book_honor_qdimageview), honor.icon);
                    else {
                        ((ImageView)this.honorLayout.findViewById(R.id.book_honor_qdimageview)).setVisibility(View.GONE);
                    }
                    ((TextView)this.honorLayout.findViewById(R.id.book_honor_textview)).setText(honor.honorTitle);
                    this.honorLayout.setVisibility(View.VISIBLE);
                    this.honorLayout.setOnClickListener(this);
                    // The divider above the honour shows only if the around-info section was drawn
                    // first. Example: empty AroundInfos plus one honour gives an honour row with
                    // no divider and a visible container.
                    this.extraInfoLayout.findViewById(R.id.item_divider_view).setVisibility(show ? View.VISIBLE : View.GONE);
                    show = true;
                }
            }
            // ActionUrl is stored as the view's tag for onClick's game case, and showing the
            // banner records qd_E63.
            if (this.bookInfo.has("Game")) {
                JSONObject gameInfo = this.bookInfo.optJSONObject("Game");
                if (gameInfo == null) {
                    if (this.gameLayout != null)
                        this.gameLayout.setVisibility(View.GONE);
                }
                else {
                    if (this.extraInfoLayout == null)
                        this.extraInfoLayout = ((LinearLayout)this.abundantInfoStub.inflate());
                    if (this.gameLayout == null)
                        this.gameLayout = ((RelativeLayout)this.extraInfoLayout.findViewById(R.id.book_game_layout));
                    ((TextView)this.gameLayout.findViewById(R.id.game_title)).setText(gameInfo.optString("BannerName"));
                    ((TextView)this.gameLayout.findViewById(R.id.game_description)).setText(gameInfo.optString("BannerDesc"));
                    this.gameLayout.setVisibility(View.VISIBLE);
                    String tag = gameInfo.optString("ActionUrl");
                    this.gameLayout.setTag(tag);
                    this.gameLayout.setOnClickListener(this);
                    this.extraInfoLayout.findViewById(R.id.game_item_divider_view).setVisibility(show ? View.VISIBLE : View.GONE);

                    StatsReporter.track("qd_E63", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, this.activity.bookDetailItem != null ? String.valueOf(this.activity.bookDetailItem.bookId) : ""));

                    show = true;
                }
            }
            // The container is visible only if at least one section was drawn in this pass.
            if (this.extraInfoLayout != null)
                this.extraInfoLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private TextView createAroundTextView(String text)
    {
        TextView aroundText = new TextView(this.activity);
        aroundText.setText(text);
        aroundText.setTextColor(getResources().getColor(R.color.showbook_aroundinfo_color));
        Float size = Float.valueOf(this.activity.getResources().getDimension(R.dimen.textsize_9));
        // getDimension already returns pixels, so passing them as sp would scale the size
        // twice.
        aroundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.floatValue());
        // Pads the chip 4dp by 2dp, adds a 4dp left margin and draws a 1dp border in the same
        // colour as the text.
        aroundText.setPadding(DensityUtil.dp2px(4.0F), DensityUtil.dp2px(2.0F), DensityUtil.dp2px(4.0F), DensityUtil.dp2px(2.0F));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtil.dp2px(4.0F), 0, 0, 0);
        aroundText.setLayoutParams(params);
        aroundText.setBackgroundDrawable(new BorderDrawable(getResources().getColor(R.color.showbook_aroundinfo_color), DensityUtil.dp2px(1.0F), DensityUtil.dp2px(1.0F)));
        return aroundText;
    }

    /**
     * Publications, or a missing or null AuthorInfo, hide the card. A card whose image URL, level,
     * name and description are all empty is hidden too; otherwise each non-empty field is applied
     * and empty ones keep their previous text.
     */
    private void renderAuthorInfo() {
        JSONObject jsonObject;

        if (this.bookInfo.optInt("IsPublication") == 1)
            this.authorInfoLayout.setVisibility(View.GONE);
        else if ((this.bookInfo == null) || (!this.bookInfo.has("AuthorInfo")) || (this.bookInfo.optJSONObject("AuthorInfo") == null))
        {
            this.authorInfoLayout.setVisibility(View.GONE);
        }
        else
        {
            ImageView authorPortraitIcon = ((ImageView)this.authorInfoLayout.findViewById(R.id.author_head_qdimageview));
            TextView authorPortrait = (TextView)this.authorInfoLayout.findViewById(R.id.author_level_textview);
            TextView authorName = (TextView)this.authorInfoLayout.findViewById(R.id.author_name_textview);
            TextView authorDetail = (TextView)this.authorInfoLayout.findViewById(R.id.tvBookAndFansCount);
            TextView authorIntro = (TextView)this.authorInfoLayout.findViewById(R.id.author_intro_textview);
            jsonObject = this.bookInfo.optJSONObject("AuthorInfo");
            if(jsonObject!= null){
                String realImageUrl = jsonObject.optString("RealImageUrl");
                String authorLevel = jsonObject.optString("AuthorLevel");
                // A missing AuthorLevelId defaults to 2, which matches no id branch, so the style
                // then comes from the level text alone.
                int authorLevelId = jsonObject.optInt("AuthorLevelId", 2);
                String bookName = jsonObject.optString("AuthorName");
                // The count includes this book, so AuthorOtherBooksCount 4 shows 5. A negative
                // total shows 0.
                int authorBooks = this.bookInfo.optInt("AuthorOtherBooksCount", 0) +1;
                int authorFans = jsonObject.optInt("AuthorFansCount", 0);
                String authorDesc = jsonObject.optString("AuthorDesc");

                if ((StringUtil.isEmpty(realImageUrl)) && (StringUtil.isEmpty(authorLevel)) && (StringUtil.isEmpty(bookName)) && (StringUtil.isEmpty(authorDesc))) {
                    this.authorInfoLayout.setVisibility(View.GONE);
                } else {
                    if (!StringUtil.isEmpty(realImageUrl)) {
                        authorPortraitIcon.setImageURI(Uri.parse(realImageUrl));
                        GlideLoaderUtil.loadAvatar(authorPortraitIcon, Uri.parse(realImageUrl).toString(), R.drawable.user_default, R.drawable.user_default);
                    }
                    if (!StringUtil.isEmpty(authorLevel)) {
                        // The first matching branch wins: id 0 or a baijin prefix, then id 1 or a
                        // dashen prefix, then id 3 or a leading "L", else the zuojia style.
                        // Example: id 2 with "L5" gets the dengji style.
                        if ((authorLevelId == 0) || (authorLevel.startsWith(getStringRes(R.string.author_level_baijin)))) {
                            authorPortrait.setTextColor(
                                    getResources().getColor(R.color.showbook_text_color_baijin)
                            );
                            authorPortrait.setBackgroundResource(
                                    R.drawable.author_lv_baijin
                            );
                            this.authorLevelText.setTextColor(getResources().getColor(R.color.level_author_baijin));
                            this.authorLevelText.setBackgroundDrawable(
                                    new BorderDrawable(getResources().getColor(R.color.level_author_baijin),
                                            DensityUtil.dp2px(1.0F),
                                            DensityUtil.dp2px(6.0F)));
                        }
                        else if ((authorLevelId == 1) || (authorLevel.startsWith(getStringRes(R.string.author_level_dashen)))) {
                            authorPortrait.setBackgroundResource(R.drawable.author_lv_dashen);
                            authorPortrait.setTextColor(Color.WHITE);
                            this.authorLevelText.setTextColor(getResources().getColor(R.color.level_author_dashen));
                            this.authorLevelText.setBackgroundDrawable(
                                    new BorderDrawable(getResources().getColor(R.color.level_author_dashen),
                                            DensityUtil.dp2px(1.0F),
                                            DensityUtil.dp2px(6.0F))
                            );
                        }
                        else if ((authorLevelId == 3) || (authorLevel.startsWith("L"))) {
                            authorPortrait.setBackgroundResource(R.drawable.author_lv_dengji);
                            authorPortrait.setTextColor(Color.WHITE);
                            this.authorLevelText.setTextColor(getResources().getColor(R.color.level_author_dengji));
                            this.authorLevelText.setBackgroundDrawable(
                                    new BorderDrawable(getResources().getColor(R.color.level_author_dengji),
                                            DensityUtil.dp2px(1.0F),
                                            DensityUtil.dp2px(6.0F))
                            );
                        }
                        else{
                            authorPortrait.setBackgroundResource(R.drawable.author_lv_zuojia);
                            authorPortrait.setTextColor(Color.WHITE);
                            this.authorLevelText.setTextColor(getResources().getColor(R.color.level_author_zuojia));
                            this.authorLevelText.setBackgroundDrawable(
                                    new BorderDrawable(getResources().getColor(R.color.level_author_zuojia),
                                            DensityUtil.dp2px(1.0F),
                                            DensityUtil.dp2px(6.0F))
                            );
                        }
                        authorPortrait.setText(authorLevel);
                        this.authorLevelText.setText(authorLevel);
                    }
                    if (!StringUtil.isEmpty(bookName)) {
                        authorName.setText(bookName);
                    }
                    if (!StringUtil.isEmpty(authorDesc)) {
                        authorIntro.setText(authorDesc);
                    }
                    // Fans above 0 use the localized wan format; 0 or below prints "0".
                    authorDetail.setText(String.format(getStringRes(R.string.author_book_and_fans_count),
                            new Object[]{Integer.valueOf(authorBooks > 0 ? authorBooks : 0),
                                    authorFans > 0 ? FormatUtils.formatWanCountLocalized(this.activity, authorFans) : "0"}));

                    this.authorInfoLayout.setVisibility(View.VISIBLE);
                }

            }

        }
    }



    /**
     * Only outBookStatus 0 shows the section with the forum count, so both 1 and the initial -1
     * hide the title and the list.
     */
    private void renderCommentSection() {
        if(outBookStatus == 0){
            this.commentSubTitleText.setText(String.format(getStringRes(R.string.ren_pinglun), new Object[]{
                    FormatUtils.formatWanPlus(this.bookInfo.optLong("BookForumCount"))}));
            renderBookReviews();
        }else{
            this.commentTitleLayout.setVisibility(View.GONE);
            this.commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the section when BookReviewList is missing or empty. Otherwise it rebuilds the list
     * from scratch with at most three reviews.
     */
    private void renderBookReviews() {
        if ((this.bookInfo != null) && (this.bookInfo.has("BookReviewList"))) {
            JSONArray bookReviewList = this.bookInfo.optJSONArray("BookReviewList");
            if ((bookReviewList == null) || (bookReviewList.length() == 0)) {
                this.commentLayout.setVisibility(View.GONE);
            } else {
                if (bookReviewList.length() > 0) {
                    int len = bookReviewList.length();
                    this.commentLayout.setVisibility(View.VISIBLE);
                    this.commentContainer.removeAllViews();

                    LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    long curUserId = QDUserManager.getInstance().getUserId();
                    // The i != 3 bound stops after index 2. Example: five reviews draw items 0 to
                    // 2 with dividers under 0 and 1, and two reviews draw one divider under item
                    // 0.
                    for (int i = 0; (i < len) && (i != 3); ++i) {
                        JSONObject commentObj = bookReviewList.optJSONObject(i);
                        Post post = new Post(commentObj);
                        View item = this.activity.getLayoutInflater().inflate(R.layout.interaction_book_list_item, null);
                        ImageView headIcon = (ImageView)item.findViewById(R.id.user_head_icon);
                        TextView userName = (TextView)item.findViewById(R.id.user_name);
                        TextView forumTime = (TextView)item.findViewById(R.id.forum_time);
                        TextView from = (TextView)item.findViewById(R.id.from);
                        TextView txtReplyCount = (TextView)item.findViewById(R.id.txtReplyCount);
                        txtReplyCount.setTextColor(getResources().getColor(R.color.showbook_title_sub_color));
                        MessageTextView body = (MessageTextView)item.findViewById(R.id.forum_body);
                        body.setMaxLines(3);
                        item.findViewById(R.id.interaction_item_divide_line).setVisibility((i == len - 1) || (i == 2) ? View.GONE : View.VISIBLE);
                        if (post != null) {
                            final long userId = Long.valueOf(post.userId);
                            headIcon.setOnClickListener(new OnClickListener()
                            {
                                @Override
                                public void onClick(View view) {
                                    BookNavigator.openPersonalPage(getContext(), userId);
                                }
                            });
                            String iconUrl = post.headIcon;
                            // For the signed-in user's own reviews, the avatar from QDUserManager
                            // replaces the post's head icon, as long as that URL is not empty.
                            if ((curUserId == userId) && (!StringUtil.isEmpty(QDUserManager.getInstance().getHeadImageUrl())))
                                iconUrl = QDUserManager.getInstance().getHeadImageUrl();
                            GlideLoaderUtil.loadAvatar(
                                    headIcon, iconUrl,
                                    R.drawable.default_portrait4fans, R.drawable.default_portrait4fans
                            );
                            userName.setText(post.userName);
                            forumTime.setText(FormatUtils.formatTimeAgo(post.postTime));
                            from.setText(String.format(getStringRes(R.string.laizi_), post.from));
                            txtReplyCount.setText(" " + FormatUtils.formatWanPlus((long) post.postCount));

                            // All whitespace is removed before the HTML tags are stripped, so the
                            // body shows as one unbroken block.
                            body.setText(FormatUtils.stripHtmlTags(post.body.replaceAll("\\s", "")));
                        }
                        this.commentContainer.addView(item, itemLayoutParams);
                        // The raw review JSON becomes the tag, which openReviewFromView reads
                        // back. onClick reaches it only if the item layout's root id is
                        // itemLayout.
                        item.setTag(commentObj);
                        item.setOnClickListener(this);
                    }
                } else {
                    this.commentLayout.setVisibility(View.GONE);
                }
            }
        } else {
            this.commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Always shown, bound to BookFriendsRecommend, which may be null when the key is absent.
     */
    private void renderFriendsBooks()
    {
        this.friendsBooksView.bindData(getStringRes(R.string.shuyouhaikanguo),
                Urls.getRelatedBooksUrl(this.activity.bookId),
                this.bookInfo.optJSONArray("BookFriendsRecommend")
                , true, ShowBookActivity.class, this.activity.bookId, true);
    }

    /**
     * Publications hide the same-category row; otherwise it binds SameRecommend with a detail URL
     * built from 129 and CategoryId.
     */
    private void renderSimilarBooks()
    {
        if (this.bookInfo.optInt("IsPublication") == 1)
            this.similarBooksView.setVisibility(View.GONE);
        else {
            this.similarBooksView.setVisibility(View.VISIBLE);
            this.similarBooksView.bindData(
                    getStringRes(R.string.tongleituijian), Urls.getRecommendDetailUrl(129, this.bookInfo.optInt("CategoryId")),
                    this.bookInfo.optJSONArray("SameRecommend")
                    , true, ShowBookActivity.class, this.activity.bookId, true);
        }
    }

    /**
     * Reached from both the detail and the relative-list responses, and it draws only once both
     * bookInfo and relativeBooks exist. recomBookListView is always hidden first.
     */
    final void renderRecomWords() {
        if (this.recomBookListView != null) {
            this.recomBookListView.setVisibility(View.GONE);
        }
        if ((this.bookInfo != null) && (this.relativeBooks != null)) {
            // The view and its stat parameters are set up on the first draw only, with the count
            // known then. Later draws just clear the old children before new data arrives.
            if (this.recomWordsView == null) {
                this.recomWordsView = ((RecomWordsView)this.scrollView.findViewById(R.id.recommendWords));
                this.recomWordsView.setBelongTo("ShowBook");
                this.recomWordsView.setStatParams(this.activity.bookId, 1, this.relativeCount);
            } else {
                this.recomWordsView.removeAllViews();
            }
            Logger.d("showBook : show relative book list");
            // The count is clamped at zero, so -3 shows 0.
            this.recomWordsView.setTitle(String.format(getContext().getString(R.string.recombooklist_recommendwords_title), new Object[] { Integer.valueOf(Math.max(0, this.relativeCount)) }));
            this.recomWordsView.setData(this.relativeBooks);
            this.recomWordsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap is ignored until the detail payload has arrived.
        if (this.bookInfo == null)
            return;
        // The book id for stats comes from the cached item; without one the parameter is an empty
        // string.
        ParamEntry param = new ParamEntry(ParamNames.PARAM_BOOK_ID, this.activity.bookDetailItem != null ? String.valueOf(this.activity.bookDetailItem.bookId) : "");

        switch (v.getId()) {
            case R.id.book_icon:
                handleIconClick();
                break;
            case R.id.book_desc1:
                openCategoryDetail();
                break;
            case R.id.book_category_image:
                openCategoryUrl();
                break;
            case R.id.month_ticket:
                StatsReporter.track("qd_E08", false, param);
                activity.showReadingPopup("yp");
                break;
            case R.id.recommend_ticket:
                StatsReporter.track("qd_E09", false, param);
                activity.showReadingPopup("tj");
                break;
            case R.id.dashang_ticket:
                StatsReporter.track("qd_E10", false, param);
                activity.showReadingPopup("ds");
                break;
            case R.id.fans_ticket:
                onFansTicketClick(param);
                break;
            // The arrow is refreshed right after the toggle so it tracks the new introExpanded
            // value.
            case R.id.intro_layout:
                toggleDescription();
                updateIntroArrow();
                break;
            case R.id.book_directory_layout:
                onDirectoryClick(param);
                break;
            case R.id.book_honor_layout:
                StatsReporter.track("qd_E41", false, param);
                openHonorList();
                break;
            // The tag is the ActionUrl stored by renderExtraInfo and is handed to DeepLinkRouter;
            // a null tag skips the event.
            case R.id.book_game_layout:
                String tag = (String)v.getTag();
                if (tag != null) {
                    StatsReporter.track("qd_E62", false, param);
                    DeepLinkRouter.handleUpdateConfig(this.activity, Uri.parse(tag));
                }
                break;
            case R.id.comment_include:
                StatsReporter.track("qd_E17", false, param);
                this.activity.openInteraction();
                break;
            case R.id.itemLayout:
                openReviewFromView(v);
                break;
            case R.id.base_hongbao_layout:
                if (this.activity.bookInfo != null)
                    StatsReporter.track("qd_E57", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(this.activity.bookInfo.bookId)));
                openDiscussArea();
                break;
            case R.id.tag:
                activity.openSearch((String)v.getTag());
                break;
            case R.id.showbook_author_info_layout:
                openAuthorDetail();
                break;
            // Writing "1" after opening the player makes the next renderAudioInfo hide the "new"
            // badge. A non-positive audioId sends only the stats event.
            case R.id.audio_layout:
                if (this.activity.bookInfo != null) {
                    StatsReporter.track("qd_E70", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(this.activity.bookInfo.bookId)));
                }
                if (audioId > 0) {
                    AudioPlayActivity.start(getContext(), audioId, 0);
                    QDConfig.getInstance().SetSetting("SettingAudioDetailClick", String.valueOf(1));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens CategoryActionUrl through a generic VIEW intent when it is non-empty; an absent key
     * yields "" and does nothing.
     */
    private void openCategoryUrl() {
        if (this.bookInfo != null) {
            String action = this.bookInfo.optString("CategoryActionUrl");
            if ((action != null) && (action.length() > 0)) {
                Uri uri = Uri.parse(action);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                this.activity.startActivity(intent);
            }
        }
    }

    /**
     * When isBookOffShelf returns true, the dialog is shown instead of opening the reader.
     */
    private void handleIconClick() {
        boolean result = this.activity.isBookOffShelf();
        if (result)
            this.activity.showNoChapterDialog();
        else
            this.activity.startReading();
    }

    /**
     * Passes CategoryId and CategoryName from the payload, with 0 and "" when missing.
     */
    private void openCategoryDetail() {
        Intent intent = new Intent();
        intent.putExtra("CategoryId", this.bookInfo.optInt("CategoryId"));
        intent.putExtra("CategoryName", this.bookInfo.optString("CategoryName"));
        intent.setClass(this.activity, BookStoreCategoryDetailActivity.class);
        this.activity.startActivity(intent);
    }

    /**
     * An off-shelf book shows the no-chapter dialog instead of the fans list, and only the
     * successful path records qd_E11.
     */
    private void onFansTicketClick(ParamEntry param) {
        boolean result = this.activity.isBookOffShelf();
        if (result)
            this.activity.showNoChapterDialog();
        else {
            StatsReporter.track("qd_E11", false, param);
            this.activity.openFansList();
        }
    }

    /**
     * getString throws when Description is missing; the exception is logged and neither the text
     * nor introExpanded changes. Here <br> becomes a line break rather than being removed.
     */
    private void toggleDescription() {
        String description;
        try {
            description = this.bookInfo.getString("Description").replaceAll("<br>", "\r\n").replaceAll("&nbsp;", "").replaceAll("&amp;", "&");
            if (this.introExpanded) {
                this.introExpanded = false;
                if ((description == null) || (description.length() == 0) || (description.equals("null"))) {
                    this.introText.setText(this.activity.getString(R.string.zan_wu));
                } else {
                    this.introText.setMaxLines(3);
                    this.introText.setText(description);
                }
            } else {
                this.introExpanded = true;
                if ((description == null) || (description.length() == 0) || (description.equals("null"))) {
                    this.introText.setText(this.activity.getString(R.string.zan_wu));
                } else {
                    // Expanded text allows 20 lines and collapsed text 3; only expanding records
                    // qd_E43.
                    this.introText.setMaxLines(20);
                    this.introText.setText(description);
                }
                StatsReporter.track("qd_E43", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(this.activity.bookId)));
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Does nothing at all without a network. Out books show the no-chapter dialog, IsJingPai books
     * open the epub directory only when hasCachedChapters is true and otherwise show zanwu_mulu,
     * and other books open the normal directory.
     */
    private void onDirectoryClick(ParamEntry param) {
        if (!NetworkUtil.isNetworkUnavailable()) {
            if (this.outBookStatus == 1)
                this.activity.showNoChapterDialog();
            else {
                StatsReporter.track("qd_E12", false, param);
                if (this.bookInfo.optInt("IsJingPai") == 1) {
                    if (this.hasCachedChapters)
                        this.activity.openEpubDirectory();
                    else
                        QDToast.show(this.activity, getStringRes(R.string.zanwu_mulu), false);
                }
                else
                    this.activity.openDirectory();
            }
        }
    }

    /**
     * Passes the payload's BookId and BookName, tagging the source as ShowBook.
     */
    private void openDiscussArea() {
        Intent intent = new Intent(getContext(), DiscussAreaActivity.class);
        intent.putExtra("QDBookId", this.bookInfo.optLong("BookId"));
        intent.putExtra("BookName", this.bookInfo.optString("BookName"));
        intent.putExtra("from", "ShowBook");
        getContext().startActivity(intent);
    }

    /**
     * Does nothing without at least one honour. The parsed list is attached only when the first
     * entry is an image honour, and the book id is always passed.
     */
    private void openHonorList() {
        Intent honorIntent = new Intent();
        JSONArray honorArray = this.bookInfo.optJSONArray("BookHonor");
        if ((honorArray != null) && (honorArray.length() >= 1)) {
            ArrayList honorlist = new ArrayList();
            for (int i = 0; i < honorArray.length(); ++i) {
                honorlist.add(new Honor(honorArray.optJSONObject(i)));
            }
            Honor honor = (Honor)honorlist.get(0);
            if (honor.category.equals(Honor.TYPE_IMAGE))
                honorIntent.putExtra("HonorsFromShowBook", honorlist);
            honorIntent.putExtra("QDBookId", this.bookInfo.optLong("BookId"));
            honorIntent.setClass(this.activity, BookHonorListActivity.class);
            this.activity.startActivity(honorIntent);
        }
    }

    /**
     * Opens the author's books only for an AuthorId of 0 or more; a missing id stays at -1 and the
     * tap does nothing.
     */
    private void openAuthorDetail() {
        int authorChannelId = -1;
        if ((this.bookInfo != null) && (this.bookInfo.has("AuthorId")))
            authorChannelId = this.bookInfo.optInt("AuthorId", -1);
        if (authorChannelId >= 0) {
            BookNavigator.openAuthorBooks(this.activity, authorChannelId);
            StatsReporter.track("qd_E42", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(this.activity.bookId)));
        }
    }

    /**
     * Rebuilds the post from the JSON tag set in renderBookReviews; a tag of any other type is
     * ignored.
     */
    private void openReviewFromView(View view) {
        if ((view.getTag() != null) && ((view.getTag() instanceof JSONObject))) {
            Post post = new Post((JSONObject)view.getTag());
            this.activity.openCommentDetail(post);
        }
    }
}
