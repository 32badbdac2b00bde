/*
 * Shows three swipeable pages, or two in simple mode, each an InteractionToolContentView tagged
 * with a type code, with a row of tab labels kept in step with the pager. Tab taps and selectTab
 * map a tab to a page index. Both switchPage and the pager listener drive updateTabState, which
 * colours the tabs and starts the barrage of the shown page while stopping the others. requestData
 * checks login and network, then issues three BookApi fetches that all report to dataCallback,
 * which routes each result by type into handleLoadedData and updateTexts. setData supplies the
 * book id those fetches send, and hosts forward pause, resume and destroy to the onHost methods.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.callback.ResultCallback;
import com.jaltelio.QDReader.component.entity.DonateInfo;
import com.jaltelio.QDReader.component.entity.TicketItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.helper.TextFormatter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;

import java.util.ArrayList;

public class InteractionToolView extends RelativeLayout implements View.OnClickListener {

    private BaseActivity activity;
    /**
     * Host callback for refresh state, errors and loaded counts. It may be null, so every use in
     * dataCallback and handleLoadedData checks it first; setOnToolViewCallBack replaces it and
     * also hands it to each content view.
     */
    InteractionToolViewCallback callBack;

    private LayoutInflater inflater;
    private TextView ypTab, dsTab, tjpTab;
    private QDViewPager viewPager;
    private ViewPagerPageAdapter pagerAdapter;
    /**
     * Passed together with minAlpha to ParallaxPageTransformer when the adapter is installed; the
     * transformer also receives this view.
     */
    private final float maxScale = 1.2f;
    private final float minAlpha = 0.5f;


    /**
     * ypContentView stays null in simple mode, which is why every access to it is guarded by
     * !simpleMode.
     */
    private InteractionToolContentView ypContentView, dsContentView, tjpContentView;
    /**
     * Page list handed to ViewPagerPageAdapter. The order of the adds in initContentViews fixes
     * the page index used by onClick, selectTab, updateTabState and startCurrentContent.
     */
    private ArrayList<View> contentViews = new ArrayList<View>();
    /**
     * Maps each created content view's root view id to the ids of its child views, with one entry
     * per page.
     */
    SparseArray<int[]> childViewIdMap = new SparseArray<int[]>();

    /**
     * Set by setData and sent with every fetch in requestData; it stays 0 until setData runs.
     */
    private long bookId;
    private int sortType;
    private long itemId;
    private boolean simpleMode = false;

    /**
     * When inflated from XML this path always builds the full three-page layout, because
     * simpleMode keeps its default of false.
     */
    public InteractionToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public InteractionToolView(Context context, boolean simpleMode) {
        super(context);
        // simpleMode must be assigned before init(), since initContentViews and bindListeners read
        // it to decide whether the YP page and tab exist.
        this.simpleMode = simpleMode;
        init();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * getContext() must be a BaseActivity, or the cast fails. The inflater is fetched before
     * initContentViews, which needs it. Listeners are bound last because they reference the tabs
     * and the pager found during inflation.
     */
    private void init() {
        activity = (BaseActivity) getContext();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initContentViews();
        bindListeners();
    }

    private void initContentViews() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // the findViewById calls below can reach them.
        inflater.inflate(R.layout.interaction_tool_layout, this, true);
        dsTab = (TextView) findViewById(R.id.interaction_ds);
        ypTab = (TextView) findViewById(R.id.interaction_yp);
        tjpTab = (TextView) findViewById(R.id.interaction_tjp);
        viewPager = (QDViewPager) findViewById(R.id.interaction_view_pager);
        // With at most three pages, a limit of 2 keeps every page attached. The content views and
        // their barrages are therefore not torn down when swiped off screen.
        viewPager.setOffscreenPageLimit(2);

        // Page order: YP, TJP, DS; the YP page is left out in simple mode
        if (simpleMode) {
            ypTab.setVisibility(GONE);
        } else {
            ypTab.setVisibility(VISIBLE);
            ypContentView = new InteractionToolContentView(activity);
            ypContentView.setInteractionToolView(this);
            // Type codes 2, 3 and 1 match the values that handleLoadedData, updateTexts and
            // showError switch on.
            ypContentView.setType(2);
            contentViews.add(ypContentView);
            childViewIdMap.put(ypContentView.getRootViewId(), ypContentView.getChildViewIds());
        }

        tjpContentView = new InteractionToolContentView(activity);
        tjpContentView.setInteractionToolView(this);
        tjpContentView.setType(3);
        contentViews.add(tjpContentView);
        childViewIdMap.put(tjpContentView.getRootViewId(), tjpContentView.getChildViewIds());

        // Only the DS view is given simpleMode itself; the TJP view is built the same way in both
        // modes.
        dsContentView = new InteractionToolContentView(activity, simpleMode);
        dsContentView.setInteractionToolView(this);
        dsContentView.setType(1);
        contentViews.add(dsContentView);
        childViewIdMap.put(dsContentView.getRootViewId(), dsContentView.getChildViewIds());

        pagerAdapter = new ViewPagerPageAdapter(contentViews);
        viewPager.setAdapter(pagerAdapter);
        // Passing true makes the pager draw pages from last to first while the transformer scales
        // and fades them.
        viewPager.setPageTransformer(true, new ParallaxPageTransformer(this, maxScale, minAlpha));
    }

    private void bindListeners() {
        dsTab.setOnClickListener(this);
        // The YP tab gets no listener in simple mode because it is hidden and its page does not
        // exist.
        if (!simpleMode) {
            ypTab.setOnClickListener(this);
        }
        tjpTab.setOnClickListener(this);
        // On onPageScrollStateChanged(int), 1 stops every barrage and 0 restarts only the current page's barrage. On
        // onPageSelected(int), the tabs follow the new position.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopAllContents();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    resumeCurrentContent();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // This fires for swipes and also for switchPage, so updateTabState can run twice
                // for one tap. Every branch assigns fixed values, so the second run ends in the
                // same tab state.
                updateTabState(position);
            }
        });
    }

    public void setData(long bookId, String circleId, int sortType, long itemId) {
        this.bookId = bookId;
        this.sortType = sortType;
        this.itemId = itemId;

        // circleId is forwarded to each content view but not kept in a field. The pager is made
        // visible here, as it is again in switchPage.
        dsContentView.setActivityInfo(this.bookId, circleId);
        if (!simpleMode) {
            ypContentView.setActivityInfo(this.bookId, circleId);
        }
        tjpContentView.setActivityInfo(this.bookId, circleId);
        viewPager.setVisibility(View.VISIBLE);
    }

    public void setOnToolViewCallBack(InteractionToolViewCallback callback) {
        this.callBack = callback;
        dsContentView.setCallBack(callback);
        if (!simpleMode) {
            ypContentView.setCallBack(callback);
        }
        tjpContentView.setCallBack(callback);
    }

    @Override
    public void onClick(View view) {
        // Simple mode has pages 0 = TJP and 1 = DS, so the same tab maps to a lower index than in
        // full mode. Taps on any other id are ignored.
        if (simpleMode) {
            switch (view.getId()) {
                case R.id.interaction_ds:
                    switchPage(1);
                    break;
                case R.id.interaction_tjp:
                    switchPage(0);
                    break;
            }
        } else {
            switch (view.getId()) {
                case R.id.interaction_yp:
                    switchPage(0);
                    break;
                case R.id.interaction_ds:
                    switchPage(2);
                    break;
                case R.id.interaction_tjp:
                    switchPage(1);
                    break;
            }
        }
    }

    // tab: 1 = DS, 2 = YP, 3 = TJP
    public void selectTab(int tab) {
        // Example: selectTab(1) opens page 2 in full mode but page 1 in simple mode. selectTab(2)
        // does nothing in simple mode because no YP page exists, and unknown codes are ignored.
        if (simpleMode) {
            switch (tab) {
                case 3:
                    switchPage(0);
                    break;
                case 1:
                    switchPage(1);
                    break;
                default:
            }
        } else {
            switch (tab) {
                case 2:
                    switchPage(0);
                    break;
                case 3:
                    switchPage(1);
                    break;
                case 1:
                    switchPage(2);
                    break;
                default:
            }
        }
    }

    private void switchPage(int page) {
        // Shows the pager first, then scrolls with animation. It updates the tabs at once rather
        // than waiting for onPageSelected.
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(page, true);
        viewPager.invalidate();
        updateTabState(page);
    }

    final void updateTabState(int position) {
        // Both colours are resolved from resources on every call rather than kept in fields.
        int selectedColor = getContext().getResources().getColor(R.color.color_d23e3b);
        int normalColor = getContext().getResources().getColor(R.color.color_4a4a4a);
        // Each branch marks one tab selected and coloured, flags only its content view as shown,
        // and starts only its barrage. Positions outside the mode's range change nothing.
        if (simpleMode) {
            switch (position) {
                case 1:
                    dsTab.setSelected(true);
                    tjpTab.setSelected(false);
                    dsTab.setTextColor(selectedColor);
                    tjpTab.setTextColor(normalColor);
                    dsContentView.setShow(true);
                    tjpContentView.setShow(false);

                    dsContentView.startBarrage();
                    tjpContentView.stopBarrage();
                    break;
                case 0:
                    dsTab.setSelected(false);
                    tjpTab.setSelected(true);
                    dsTab.setTextColor(normalColor);
                    tjpTab.setTextColor(selectedColor);
                    dsContentView.setShow(false);
                    tjpContentView.setShow(true);

                    dsContentView.stopBarrage();
                    tjpContentView.startBarrage();
                    break;
                default:
            }
        } else {
            switch (position) {
                case 0:
                    dsTab.setSelected(false);
                    ypTab.setSelected(true);
                    tjpTab.setSelected(false);
                    dsTab.setTextColor(normalColor);
                    ypTab.setTextColor(selectedColor);
                    tjpTab.setTextColor(normalColor);
                    dsContentView.setShow(false);
                    ypContentView.setShow(true);
                    tjpContentView.setShow(false);

                    dsContentView.stopBarrage();
                    ypContentView.startBarrage();
                    tjpContentView.stopBarrage();
                    break;
                case 2:
                    dsTab.setSelected(true);
                    ypTab.setSelected(false);
                    tjpTab.setSelected(false);
                    dsTab.setTextColor(selectedColor);
                    ypTab.setTextColor(normalColor);
                    tjpTab.setTextColor(normalColor);
                    dsContentView.setShow(true);
                    ypContentView.setShow(false);
                    tjpContentView.setShow(false);

                    dsContentView.startBarrage();
                    ypContentView.stopBarrage();
                    tjpContentView.stopBarrage();
                    break;
                case 1:
                    dsTab.setSelected(false);
                    ypTab.setSelected(false);
                    tjpTab.setSelected(true);
                    dsTab.setTextColor(normalColor);
                    ypTab.setTextColor(normalColor);
                    tjpTab.setTextColor(selectedColor);
                    dsContentView.setShow(false);
                    ypContentView.setShow(false);
                    tjpContentView.setShow(true);

                    dsContentView.stopBarrage();
                    ypContentView.stopBarrage();
                    tjpContentView.startBarrage();
                    break;
                default:
            }
        }
    }

    public void requestData(boolean indeterminate) {
        // State 1 is set when the activity reports no login and 2 when no network is available,
        // with -1 set just before the fetches. dataCallback also produces the 1 and 2 codes.
        // indeterminate is passed unchanged to each BookApi call and is false on host resume.
        if (!activity.isLoggedIn()) {
            setContentViewState(1);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            setContentViewState(2);
            return;
        }

        setContentViewState(-1);

        // The three requests share dataCallback, which tells their results apart by callback
        // method and type rather than by arrival order.
        BookApi.fetchRecommendTicketData(getContext(), bookId, 1, indeterminate, dataCallback);
        BookApi.fetchDonationData(getContext(), bookId, 1, indeterminate, dataCallback);
        BookApi.fetchMonthTicketData(getContext(), bookId, 1, indeterminate, dataCallback);
    }

    /**
     * Routes every BookApi result. onStart turns the host's refresh indicator on, and every other
     * outcome turns it off before updating pages.
     */
    private ResultCallback dataCallback = new ResultCallback() {
        {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onStart() {
            if (callBack != null) {
                callBack.setRefreshing(true);
            }
        }

        @Override
        public void onFailure(int tag, int error, QDHttpResp resp) {
            if (callBack != null) {
                callBack.setRefreshing(false);
            }
            // Tag -1 reports to the host and marks the page named by error. Tag -2 puts every page
            // into state 1, the same state requestData uses without a login. Any other tag marks
            // the page named by error unless resp is null. In these showError calls the error
            // value is read as a type code: 1, 2 or 3 selects DS, YP or TJP, and anything else
            // changes nothing.
            switch (tag) {
                case -1:
                    if (callBack != null) {
                        callBack.showError(resp);
                    }
                    showError(error, resp.getErrorMessage());
                    break;
                case -2:
                    setContentViewState(1);
                    break;
                default:
                    if (resp == null) {
                        return;
                    }
                    showError(error, resp.getErrorMessage());
                    break;
            }
        }

        @Override
        public void onSummaryLoaded(DonateInfo info) {
            if (callBack != null) {
                callBack.setRefreshing(false);
            }

            if (callBack != null) {
                callBack.showInfo(info);
            }

            // Donation summaries always go to type 1, the DS page, through the same two steps as
            // ticket results.
            handleLoadedData(1, null, info);
            updateTexts(1, null, info);
        }

        @Override
        public void onEntityLoaded(int type, TicketItem item) {
            if (callBack != null) {
                callBack.setRefreshing(false);
            }
            // Only type 2 results are also handed to the host as a list.
            if (type == 2 && callBack != null) {
                callBack.showList(item);
            }
            handleLoadedData(type, item, null);
            updateTexts(type, item, null);
        }
    };

    // type: 1 = DS, 2 = YP, 3 = TJP
    final void handleLoadedData(int type, TicketItem item, DonateInfo info) {
        // Updates balances and reports counts to the host, and updateTexts then fills the barrage
        // text from the same arguments. A null item or info skips its case entirely.
        switch (type) {
            case 2:
                if (item != null) {
                    // In simple mode the YP page is absent, but the host still receives the
                    // monthly count through loadPage.
                    if (!simpleMode) {
                        ypContentView.updateBalance(item.userMonthCount, 0, item);
                    }
                    if (callBack != null) {
                        callBack.loadPage(2, item.userMonthCount);
                    }
                }
                break;
            case 3:
                if (item != null) {
                    int ticketCount = 0;
                    // The balance field and the code passed to updateBalance follow bookType.
                    // Values 1 or 3 use ticketAvailableMain with 1, 0 uses ticketAvailableMm with
                    // 0, 2 uses ticketAvailableWx with 2, and any other value uses ticketAvailable
                    // with -1. Example: bookType 3 with ticketAvailableMain 5 shows 5 and sends
                    // loadPage(3, 5).
                    if (item.bookType == 1 || item.bookType == 3) {
                        tjpContentView.updateBalance(item.ticketAvailableMain, 1, item);
                        ticketCount = item.ticketAvailableMain;
                    } else if (item.bookType == 0) {
                        tjpContentView.updateBalance(item.ticketAvailableMm, 0, item);
                        ticketCount = item.ticketAvailableMm;
                    } else if (item.bookType == 2) {
                        tjpContentView.updateBalance(item.ticketAvailableWx, 2, item);
                        ticketCount = item.ticketAvailableWx;
                    } else {
                        tjpContentView.updateBalance(item.ticketAvailable, -1, item);
                        ticketCount = item.ticketAvailable;
                    }
                    if (callBack != null) {
                        callBack.loadPage(3, ticketCount);
                    }
                }
                break;
            case 1:
                if (info != null) {
                    dsContentView.setDSItem(info);
                    // The DS balance comes from info.balance with code 0 and no TicketItem, and no
                    // count is sent to the host for this type.
                    dsContentView.updateBalance(info.balance, 0, null);
                    dsContentView.setDSDatas(info);
                }
                break;
        }
    }

    final void updateTexts(int type, TicketItem item, DonateInfo info) {
        switch (type) {
            case 2:
                if (!simpleMode) {
                    if (item != null) {
                        String contentTextYP = TextFormatter.formatMonthlyRank(activity, item.rank, item.voteWeek);
                        ypContentView.setBarrageData(contentTextYP, item.voteLogs);
                    }
                }
                break;
            case 3:
                if (item != null) {
                    String contentText;
                    // YP and TJP use different rank formatters over the same rank and voteWeek
                    // fields, and both feed item.voteLogs to the barrage.
                    contentText = TextFormatter.formatWeeklyRank(activity, item.rank, item.voteWeek);
                    tjpContentView.setBarrageData(contentText, item.voteLogs);
                }
                break;
            case 1:
                if (info != null) {
                    // enable 0 hides the DS barrage with INVISIBLE, keeping its layout space, yet
                    // its text and messages are still set below.
                    if (info.enable == 0) {
                        dsContentView.setBarrageViewVisibility(INVISIBLE);
                    } else {
                        dsContentView.setBarrageViewVisibility(VISIBLE);
                    }

                    String contentTextDS = TextFormatter.formatRewardInfo(activity, info.countNum, info.weekCount);
                    dsContentView.setBarrageData(contentTextDS, info.donateMessages);
                }
                break;
        }
    }

    final void showError(int type, String message) {
        // Error pages use state 2, the same code requestData sets without a network, and message
        // becomes the page's error action text. In simple mode a type 2 error is dropped.
        int errorState = 2;
        switch (type) {
            case 2:
                if (!simpleMode) {
                    ypContentView.setPageState(errorState);
                    ypContentView.setErrorActionMessage(message);
                }
                break;
            case 3:
                tjpContentView.setPageState(errorState);
                tjpContentView.setErrorActionMessage(message);
                break;
            case 1:
                dsContentView.setPageState(errorState);
                dsContentView.setErrorActionMessage(message);
                break;
            default:
                break;
        }
    }

    /**
     * Applies one state to every page that exists, skipping YP in simple mode.
     */
    public void setContentViewState(int state) {
        dsContentView.setPageState(state);
        if (!simpleMode) {
            ypContentView.setPageState(state);
        }
        tjpContentView.setPageState(state);
    }

    /**
     * Runs when a drag starts and on host pause or destroy, and stops the barrages on every page
     * regardless of which one is shown.
     */
    final void stopAllContents() {
        dsContentView.stopBarrage();
        if (!simpleMode) {
            ypContentView.stopBarrage();
        }
        tjpContentView.stopBarrage();
    }

    public void onHostPause() {
        stopAllContents();
    }

    public void onHostResume() {
        // Restarts the visible page's barrage at once, then refetches all three data sets with
        // indeterminate false.
        startCurrentContent(viewPager.getCurrentItem());
        requestData(false);
    }

    /**
     * The page index maps to a view by mode. In simple mode 0 is TJP and any other index is DS. In
     * full mode 0, 1 and 2 are YP, TJP and DS, and other indexes start nothing.
     */
    private void startCurrentContent(int currentPage) {
        if (simpleMode) {
            if (currentPage == 0) {
                tjpContentView.startBarrage();
            } else {
                dsContentView.startBarrage();
            }
        } else {
            if (currentPage == 2) {
                dsContentView.startBarrage();
            }
            if (currentPage == 1) {
                tjpContentView.startBarrage();
            }
            if (currentPage == 0) {
                ypContentView.startBarrage();
            }
        }
    }

    final void resumeCurrentContent() {
        if (viewPager != null) {
            // The current item is read when the pager goes idle, so after a swipe the barrage
            // restarted is that of the page the user landed on.
            startCurrentContent(viewPager.getCurrentItem());
        }
    }

    public void onHostDestroy() {
        // Only stops barrages; the callbacks and listeners stay attached.
        stopAllContents();
    }

}
