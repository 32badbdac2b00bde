/*
 * Shows a dialog that lets the reader pick a batch of chapters of one book, prices that batch, and
 * then buys and downloads it. The chapter list comes from DownloadedChapterManager, prices and
 * balance come from BuyApi.requestChapterList, and an optional discount comes from
 * BookApi3.requestChapterAccess. refreshIfReady waits until the price data is loaded and no
 * discount request is in flight, then runs computePositions, updateSelectedPrice and refreshView
 * in that order. A purchase runs through buySelectedChapters, startBuy, one download per chapter,
 * onChapterDownloaded and finally a reload. Network and download results reach the views as
 * Message codes handled in handleMessage, while the buying, downloading and pendingBuy flags block
 * user input.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookApi3;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.api.BuyListener;
import com.jaltelio.QDReader.component.api.ChapterAccessListener;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.helper.NoticeHelper;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.other.ChapterListListener;
import com.jaltelio.QDReader.other.DownloadedChapterManager;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BuyActivity;
import com.jaltelio.QDReader.ui.activity.QDReaderActivity;
import com.jaltelio.QDReader.ui.view.QuickChargeView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the WeakCallbackHandler built in the constructor, which is given
 * this dialog, can route the MSG_ codes below to handleMessage.
 */
public class ChapterListPresenter extends BaseDialog implements Handler.Callback {
    private static final String TAG = "BatchOrderDialog";

    /**
     * Message codes exchanged between the network and download callbacks and handleMessage; each
     * value selects one case there.
     */
    private static final int MSG_SHOW_BILLING_TOAST = 1;
    private static final int MSG_PLAY_START = 2;
    private static final int MSG_BUY_ERROR = 3;
    private static final int MSG_CHAPTER_DOWNLOADED = 4;
    private static final int MSG_BATCH_DOWNLOAD_COMPLETE = 5;
    private static final int MSG_BUY_AND_DOWNLOAD = 6;
    private static final int MSG_DISCOUNT_DATA_READY = 7;
    private static final int MSG_DISCOUNT_ERROR = 8;

    /**
     * These two sizes also serve as the selectedType codes for the 20-chapter and 100-chapter
     * choices, which is why the switch statements below use them as case labels.
     */
    private static final int PAGE_SIZE_20 = 20;
    private static final int PAGE_SIZE_100 = 100;

    private static final String BUY_SOURCE = "BatchOrderDialog";
    /**
     * Despite its name, this settings key stores the chapter count of the last multi-chapter
     * purchase, written at the end of buySelectedChapters.
     */
    private static final String DAY_TIMESTAMP = "SettingLastBuyChapter";

    LinearLayout batchOrderLayout;
    private LinearLayout batchOrderLoadingLayout;
    ProgressBar loadingProgress;
    private TextView batchOrderLoadingFailTv;
    private CircleProgressBar chargeLoading;
    /**
     * The fields from here to autoBuy are filled from the Data object of the chapter-list response
     * in reloadChapters.
     */
    int dqBalance;
    int mtmActivityType;
    String mtmTip;
    int wholeSale;
    /**
     * True whenever the response carried an MTMActivityType other than -1; while it is set, locked
     * chapters are priced by their level field instead of their price field.
     */
    boolean mtmActive;
    int autoBuy;

    /**
     * Rebuilt on every computePositions call; each holds a chapter count in pageIndex, a fee in
     * pageCount and its tier size in pageSize, and refreshView reads them when it draws the
     * choices.
     */
    PositionState allChapters;
    PositionState orderedChapters;
    PositionState twentyChapters;
    PositionState hundredChapters;

    /**
     * Set by loadChapters: the first chapter whose vipFlag is 1, the last chapter whose vipFlag is
     * not 1, and the batch start chosen by findStartChapterId. The value -1 means none was found.
     */
    long firstFreeChapterId;
    long lastChapterId;
    long startChapterId;

    ChargeInfo chargeInfo;
    LinearLayout batchOrderSelectionsLayout;
    private View orderedDividerSpace;
    private LinearLayout selectableSelectionLayout;
    private RelativeLayout selectionOrdered;
    private RelativeLayout selectionTwenty;
    private RelativeLayout selectionHundred;
    private RelativeLayout selectionMore;
    private TextView startChapterTipTv;
    private TextView selectionOrderedTipTv;
    private TextView selectionTwentyFeeTv;
    private TextView selectionHundredFeeTv;
    private TextView selectionHundredFeeTvDiscount;
    private TextView selectionMoreTipTv;
    private LinearLayout orderDownloadLayout;
    TextView batchOrderTv;
    ProgressBar batchOrderProgress;
    private TextView userBalanceDownloadTv;
    private ImageView balanceExplain;
    BaseActivity activity;
    long bookId = -1;
    long chapterId = -1;

    /**
     * Maps a chapter id to its position in chapters, so that a start or current chapter can be
     * looked up without a scan; loadChapters rebuilds both structures together.
     */
    LongSparseArray<Integer> chapterIndexes = new LongSparseArray<Integer>();

    ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();

    /**
     * Filled by isActivityTypeHandled with the file names in the book's local folder, after the
     * .cc and .qd endings are removed.
     */
    ArrayList<String> cachedChapterNames = new ArrayList<String>();

    /**
     * Chapters of the running batch whose download result has not yet arrived; when it becomes
     * empty, onChapterDownloaded reports that the whole batch is done.
     */
    ArrayList<ChapterInfo> pendingChapters = new ArrayList<ChapterInfo>();

    /**
     * Ids picked by selectChapters; buySelectedChapters keeps, in list order, only the chapters
     * whose ids appear here.
     */
    private ArrayList<Long> selectedChapterIds = new ArrayList<Long>();

    /**
     * A value of -1 for the rebate or fixed total means the server sent none, so
     * buySelectedChapters skips that cap.
     */
    int price = 0;
    int rebateTotalPrice = -1;
    int fixTotalPrice = -1;

    /**
     * -1 means no balance is known yet. usableBalance is balance minus freeBalance when the
     * free-balance rule applies (see refreshView), otherwise it equals balance.
     */
    int usableBalance = -1;
    int balance = -1;
    int freeBalance = 0;

    /**
     * -1 means nothing is chosen yet. 0 and 1 are the whole-list choices, and 20 and 100
     * (PAGE_SIZE_20 and PAGE_SIZE_100) are the batch sizes.
     */
    int selectedType = -1;

    /**
     * Chooses what a tap on the ordered row selects: 0 selects type 0 and 1 selects type 1. Only
     * refreshView sets it.
     */
    int vipMode = 0;

    boolean hasFreeChapters = false;

    private boolean buying = false;
    private boolean downloadSuccess = true;

    WeakCallbackHandler handler;

    boolean dataLoaded = false;

    boolean discountReady = false;

    /**
     * Set by scheduleRefresh after a charge; the MSG_BUY_AND_DOWNLOAD that refreshView sends then
     * runs buySelectedChapters once and clears this flag.
     */
    boolean pendingBuy = false;

    /**
     * True when the user chose the full charge screen rather than quick charge; scheduleRefresh
     * then skips its automatic reload and buy.
     */
    public boolean chargeRequested = false;

    boolean downloading = false;

    /**
     * Set by selectChapters when a chapter in a fixed-size batch was updated within the
     * FreeBalanceBuyHours window; refreshView then removes freeBalance from the usable balance.
     */
    private boolean hasFreeWindow = false;

    private PlayTimeListener playTimeListener;

    int selectedPrice = 0;

    /**
     * Used to compute download progress: totalCount is set to the batch size in startBuy, and
     * completedCount counts successful chapters.
     */
    private int totalCount = 0;
    private int completedCount = 0;

    /**
     * Time of the last toast, which handleMessage uses to keep toasts at least two seconds apart.
     */
    long lastToastTime = 0;
    private QuickChargeView quickChargeView;

    /**
     * The context is cast to BaseActivity, so it must be one, or the cast throws. Chapter loading
     * starts at once; unregisterDownloadListener undoes the register call made here.
     */
    public ChapterListPresenter(Context context, long bookId, long chapterId) {
        super(context);
        this.handler = new WeakCallbackHandler(this);
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.activity = (BaseActivity) context;
        DownloadedChapterManager.getInstance().register(context);
        loadChapters(true);
        // Boolean.FALSE unboxes to false, so this branch never runs.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Shows the initial loading layout: every choice row and the quick-charge view are hidden, the
     * balance shows placeholder dashes, and the order button is disabled until refreshView runs.
     * The retry text gets a colored span from a fixed offset to its end, so changing the
     * loading_fail string can move where the color starts.
     */
    private void showLoadingState() {
        String loadingFail = getString(R.string.batch_order_loading_fail);
        String loadingTryagain = getString(R.string.batch_order_loading_refresh);
        SpannableString spanStr = new SpannableString(loadingFail + "," + loadingTryagain);
        spanStr.setSpan(new TextAppearanceSpan(activity, R.style.style_text_color_6194d1), 7, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        batchOrderLoadingFailTv.setText(spanStr);
        userBalanceDownloadTv.setText(String.format(activity.getString(R.string.batch_yue), " -- "));
        batchOrderLoadingFailTv.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        selectionOrdered.setVisibility(View.INVISIBLE);
        selectableSelectionLayout.setVisibility(View.INVISIBLE);
        quickChargeView.setVisibility(View.GONE);
        orderDownloadLayout.setVisibility(View.VISIBLE);
        batchOrderProgress.setVisibility(View.GONE);
        setLoading(true);
        batchOrderSelectionsLayout.setVisibility(View.INVISIBLE);
        batchOrderLayout.setEnabled(false);
        chargeLoading.setVisibility(View.GONE);
    }

    /**
     * Must run before showLoadingState and bindListeners, because both of them dereference the
     * views found here.
     */
    private void inflateViews() {
        contentView = inflater.inflate(R.layout.batch_order_pop_layout, null);
        quickChargeView = (QuickChargeView) contentView.findViewById(R.id.quick_charge_view);
        batchOrderSelectionsLayout = (LinearLayout) contentView.findViewById(R.id.batch_order_selections_layout);
        orderedDividerSpace = contentView.findViewById(R.id.selection_type_Ordered_divider_space);
        selectableSelectionLayout = (LinearLayout) contentView.findViewById(R.id.selectable_selection_layout);
        selectionOrdered = (RelativeLayout) contentView.findViewById(R.id.selection_type_Ordered);
        selectionTwenty = (RelativeLayout) contentView.findViewById(R.id.selection_type_Twenty);
        selectionHundred = (RelativeLayout) contentView.findViewById(R.id.selection_type_Hundred);
        selectionMore = (RelativeLayout) contentView.findViewById(R.id.selection_type_More);
        startChapterTipTv = (TextView) contentView.findViewById(R.id.start_chapter_tip_tv);
        selectionOrderedTipTv = (TextView) contentView.findViewById(R.id.selection_Ordered_tip_tv);
        selectionTwentyFeeTv = (TextView) contentView.findViewById(R.id.selection_Twenty_fee_tv);
        selectionHundredFeeTv = (TextView) contentView.findViewById(R.id.selection_Hundred_fee_tv);
        selectionHundredFeeTvDiscount = (TextView) contentView.findViewById(R.id.selection_Hundred_fee_tv_discount);
        selectionMoreTipTv = (TextView) contentView.findViewById(R.id.selection_more_tip_tv);
        orderDownloadLayout = (LinearLayout) contentView.findViewById(R.id.order_download_layout);
        userBalanceDownloadTv = (TextView) contentView.findViewById(R.id.user_balance_download_tv);
        balanceExplain = (ImageView) contentView.findViewById(R.id.balance_explain);
        batchOrderTv = (TextView) contentView.findViewById(R.id.batch_order_tv);
        batchOrderProgress = (ProgressBar) contentView.findViewById(R.id.batch_order_loading_Progress);
        batchOrderLayout = (LinearLayout) contentView.findViewById(R.id.batch_order_layout);
        batchOrderLoadingLayout = (LinearLayout) contentView.findViewById(R.id.batch_order_loading_layout);
        loadingProgress = (ProgressBar) contentView.findViewById(R.id.batch_order_loading_progress);
        batchOrderLoadingFailTv = (TextView) contentView.findViewById(R.id.batch_order_loading_fail_tv);
        chargeLoading = (CircleProgressBar) contentView.findViewById(R.id.charge_loading);
    }

    private void bindListeners() {
        batchOrderLoadingFailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChapters(true);
            }
        });
        selectionOrdered.setOnClickListener(selectionClickListener);
        selectionTwenty.setOnClickListener(selectionClickListener);
        selectionHundred.setOnClickListener(selectionClickListener);
        selectionMore.setOnClickListener(orderClickListener);
        batchOrderLayout.setOnClickListener(orderClickListener);
        // Quick charge asks for only the shortfall. For example, selectedPrice 1250 and
        // usableBalance 300 give 950 / 100 = 9.5, which is rounded to two decimals. Clearing
        // chargeRequested lets scheduleRefresh start the automatic buy after the charge.
        quickChargeView.setQuickChargeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeRequested = false;
                double chargeNum = PayHelper.roundDouble(((double) (selectedPrice - usableBalance)) / 100.0, 2);
                PayHelper.startCharge(activity, chargeNum, chargeInfo, null);
                StatsReporter.track("qd_M10", false, new ParamEntry(20161017, String.valueOf(bookId)), new ParamEntry(20161036, String.valueOf(chargeNum * 100.)));
            }
        });
        // Setting chargeRequested makes scheduleRefresh return at once, so no automatic reload or
        // purchase follows the full charge screen.
        quickChargeView.setOtherChargeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeRequested = true;
                onChargeClick();
                StatsReporter.track("qd_M11", false, new ParamEntry(20161017, String.valueOf(bookId)));
            }
        });
        // The number of hours shown comes from the same cloud setting that getFreeBalanceWindow
        // parses.
        balanceExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hour = CloudConfig.getInstance().getCloudSetting("FreeBalanceBuyHours");
                String hoursStr = String.format(getString(R.string.format_balance_explain), hour);
                QDToast.show(activity, hoursStr, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Order matters: views must exist before the loading state is applied and before listeners are
     * attached.
     */
    @Override
    protected View createView() {
        inflateViews();
        showLoadingState();
        bindListeners();
        return contentView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_BILLING_TOAST:
                final String msgToast = (String) msg.obj;
                // Throttles toasts. If the last one was more than 2000 ms ago it shows now;
                // otherwise it is posted 2000 ms later. For example, toasts at t=0 and t=500
                // appear at 0 and at about 2500.
                long curTime = System.currentTimeMillis();
                if (curTime - lastToastTime > 2000) {
                    lastToastTime = curTime;
                    QDToast.show(activity, msgToast, Toast.LENGTH_LONG);
                } else {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            QDToast.show(activity, msgToast, Toast.LENGTH_LONG);
                            lastToastTime = System.currentTimeMillis();
                        }
                    }, 2000);
                }
                break;
            // Sent once the purchase succeeds or the download begins; clearing buying lets isIdle
            // accept taps again, and the listener learns the current chapter.
            case MSG_PLAY_START:
                buying = false;
                if (playTimeListener != null) {
                    playTimeListener.onPlayStart(chapterId);
                }
                break;
            case MSG_BUY_ERROR:
                buying = false;
                break;
            // arg1 carries the progress percent and arg2 is 1 for success; only successful
            // chapters are reported to the listener as ended.
            case MSG_CHAPTER_DOWNLOADED:
                ChapterInfo chapter = (ChapterInfo) msg.obj;
                boolean success = msg.arg2 == 1;
                if (playTimeListener != null) {
                    if (success) {
                        playTimeListener.onPlayEnd(chapter.chapterId);
                    }
                }
                int percent = msg.arg1;
                batchOrderTv.setText(String.format(activity.getString(R.string.batch_download_persent), percent));
                break;
            // Clears the busy flags and then reloads prices and the discount, so that chapters
            // unlocked by the batch are priced again.
            case MSG_BATCH_DOWNLOAD_COMPLETE:
                if (playTimeListener != null) {
                    playTimeListener.onPlayEnd(0);
                }
                downloading = false;
                downloadSuccess = true;
                batchOrderProgress.setVisibility(View.GONE);
                batchOrderTv.setText(activity.getString(R.string.batch_download));
                reloadChapters(true);
                applyDiscountInfo();
                break;
            // refreshView sends this at the end of every refresh. It only buys when
            // scheduleRefresh set pendingBuy, and the flag is cleared at once so the buy runs a
            // single time.
            case MSG_BUY_AND_DOWNLOAD:
                if (pendingBuy) {
                    buySelectedChapters();
                }
                pendingBuy = false;
                break;
            // discountStatus 1 marks the request as finished, so refreshIfReady no longer waits
            // for it and applyDiscountInfo will not ask again.
            case MSG_DISCOUNT_DATA_READY:
                discountStatus = 1;
                handleDiscountResponse((JSONObject) msg.obj);
                break;
            // Resetting to -1 lets a later applyDiscountInfo call retry. The discount falls back
            // to none (100 percent) before the screen refreshes.
            case MSG_DISCOUNT_ERROR:
                discountStatus = -1;
                isDisAccount = false;
                disAccountPer = 100;
                refreshIfReady();
                break;
        }
        return true;
    }

    /**
     * Reads IsDisAccount and DisAccountPer from the Data object. A missing body or missing Data
     * means no discount. Each path ends in refreshIfReady so the prices are drawn again.
     */
    private void handleDiscountResponse(JSONObject json) {
        if (json == null) {
            isDisAccount = false;
            disAccountPer = 100;
            refreshIfReady();
            return;
        }
        JSONObject jsonObject = json.optJSONObject("Data");
        if (jsonObject == null) {
            isDisAccount = false;
            disAccountPer = 100;
            refreshIfReady();
            return;
        }
        isDisAccount = jsonObject.optInt("IsDisAccount", 0) == 1;
        String per = jsonObject.optString("DisAccountPer", "");
        if (StringUtil.isNumeric(per)) {
            disAccountPer = Integer.parseInt(per);
            if (disAccountPer < 1 || disAccountPer > 100) {//有效区间外按不折扣算
                disAccountPer = 100;
            }
        } else {//没有DisAccountPer字段按不折扣算
            disAccountPer = 100;
        }
        refreshIfReady();
    }

    public void setPlayTimeListener(PlayTimeListener listener) {
        this.playTimeListener = listener;
    }

    final String getString(int resid) {
        return activity.getString(resid);
    }

    /**
     * A plain holder whose field names do not match their use: computePositions stores a chapter
     * count in pageIndex, a fee in pageCount and the tier size in pageSize.
     */
    private class PositionState {
        int pageIndex;
        int pageCount;
        int pageSize;
    }

    /**
     * The list callback rebuilds chapters and chapterIndexes together, so positions in the map
     * always match the list.
     */
    private void loadChapters(boolean loading) {
        DownloadedChapterManager.getInstance().start(bookId, loading, new ChapterListListener() {
            @Override
            public void onDataLoaded(ArrayList<ChapterInfo> list) {
                chapters.clear();
                chapterIndexes.clear();

                // Reset before the scan so ids from an earlier load cannot survive.
                // hasFreeChapters is only ever set to true here, never cleared.
                firstFreeChapterId = -1;
                startChapterId = -1;
                lastChapterId = -1;
                // One pass records the first chapter with vipFlag 1 and the last chapter without
                // it. For example, flags 0,0,1,1,0 give firstFreeChapterId at index 2 and
                // lastChapterId at index 4.
                for (int i = 0; i < list.size(); i++) {
                    ChapterInfo chapter = list.get(i);
                    if (chapter.vipFlag != 1) {
                        lastChapterId = chapter.chapterId;
                    }
                    if (firstFreeChapterId == -1 && chapter.vipFlag == 1) {
                        firstFreeChapterId = chapter.chapterId;
                    }
                    if (chapter.vipFlag == 1) {
                        hasFreeChapters = true;
                    }
                    chapters.add(chapter);
                    chapterIndexes.put(chapter.chapterId, Integer.valueOf(i));
                }
                // With the list ready, price data and the discount are requested; both end in
                // refreshIfReady.
                reloadChapters(true);
                applyDiscountInfo();
            }

            @Override
            public void onNoData() {
                Message msg = new Message();
                msg.what = MSG_SHOW_BILLING_TOAST;
                msg.obj = getString(R.string.huoqu_shuji_xinxi_shibai);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Clears dataLoaded first so refreshIfReady cannot draw with stale prices while the request
     * runs. The loading argument is not read.
     */
    public void reloadChapters(boolean loading) {
        setLoading(true);
        dataLoaded = false;
        BuyApi.requestChapterList(activity, bookId, new HttpCallback() {

            @Override
            public void onResponse(QDHttpResp resp) {
                super.onResponse(resp);
                // Result values 0 and 401 are both accepted as usable price data, and so is
                // onSuccess.
                JSONObject jsonObject = resp.getJson();
                if (jsonObject == null) {
                    return;
                }
                int result = jsonObject.optInt("Result");
                if (!(result == 0 || result == 401)) {
                    return;
                }
                JSONObject data = jsonObject.optJSONObject("Data");
                if (data != null) {
                    // Price fields are only read when a chapter list exists, because
                    // markPurchasedChapters updates those same ChapterInfo objects from the
                    // response data.
                    if (chapters != null && chapters.size() > 0) {
                        price = data.optInt("Price", 0);
                        rebateTotalPrice = data.optInt("RebateTotalPrice", -1);
                        fixTotalPrice = data.optInt("FixTotalPrice", -1);
                        dqBalance = data.optInt("DQBalance");
                        mtmActivityType = data.optInt("MTMActivityType", -1);
                        mtmTip = data.optString("MTMTip");
                        mtmActive = (mtmActivityType != -1);
                        balance = data.optInt("Balance");
                        freeBalance = data.optInt("FreeBalance");
                        autoBuy = data.optInt("IsAutoBuy", 0);
                        wholeSale = data.optInt("WholeSale", 0);
                        int canBuyInBookUnit = data.optInt("EnableBookUnitBuy", 0);
                        int canLeaseInBookUnit = data.optInt("EnableBookUnitLease",
                                0);
                        DownloadedChapterManager.getInstance().markPurchasedChapters(bookId, resp.getData(), chapters);
                    }
                }
            }

            // Sets dataLoaded even on failure so the screen leaves its loading state, but the
            // order button stays disabled. A toast appears only for non-200 codes, and the server
            // Message text is preferred over the generic error.
            @Override
            public void onFailure(QDHttpResp resp) {
                pendingBuy = false;
                dataLoaded = true;
                loadingProgress.setVisibility(View.GONE);
                batchOrderSelectionsLayout.setVisibility(View.VISIBLE);
                batchOrderLayout.setEnabled(false);
                if (resp != null) {
                    String msg = "";
                    if (resp.getJson() != null) {
                        msg = resp.getJson().optString("Message");
                    }
                    if (resp.getCode() != 200) {
                        Message message = new Message();
                        message.obj = TextUtils.isEmpty(msg) ? resp.getErrorMessage() : msg;
                        message.what = MSG_SHOW_BILLING_TOAST;
                        handler.sendMessage(message);
                    }
                }
                refreshIfReady();
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject jsonObject = resp.getJson();
                if (jsonObject == null) {
                    return;
                }
                int result = jsonObject.optInt("Result");
                if (result == 0 || result == 401) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    if (data != null) {
                        // MTMActivityType 1 closes the dialog (show also refuses to open it) and
                        // tells the user why, using the server text when present.
                        if (isActivityType1()) {
                            if (isShowing()) {
                                dismiss();
                            }
                            String mMTMActivityTypeMsg = data.optString("MTMActivityTypeMsg", "");
                            if (StringUtil.isEmpty(mMTMActivityTypeMsg)) {
                                QDToast.show(activity, getString(R.string.download_notice_limited_free), Toast.LENGTH_LONG);
                            } else {
                                QDToast.show(activity, mMTMActivityTypeMsg, Toast.LENGTH_LONG);
                            }
                        } else {
                            // Setting both flags here is what lets refreshIfReady go on to compute
                            // and draw.
                            batchOrderSelectionsLayout.setVisibility(View.VISIBLE);
                            discountReady = true;
                            dataLoaded = true;
                            refreshIfReady();
                        }
                    }
                } else {
                    // Any other Result value is handled like a network failure.
                    onFailure(resp);
                }
            }
        });
    }

    /**
     * -1 means not requested or failed, 0 means in flight, and 1 means received.
     */
    private int discountStatus = -1;

    /**
     * Starts at most one discount request at a time, and none once a result has arrived (status
     * 1), or when the cloud switch is off. Status 0 is set before the background submit so
     * refreshIfReady holds off until the reply.
     */
    final void applyDiscountInfo() {
        if (discountStatus != -1 || !CloudConfig.getInstance().isDisAccountEnabled()) {
            return;
        }
        Logger.d(TAG, "apply batch discount info");
        discountStatus = 0;
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // The reply is passed back through the handler so that handleDiscountResponse and
                // the view updates run through handleMessage rather than in this callback.
                BookApi3.requestChapterAccess(bookId, String.valueOf(chapterId), false, new ChapterAccessListener() {
                    @Override
                    public void onSuccess(QDHttpResp qdHttpResp) {
                        Logger.d(TAG, "discount info return @success");
                        if (qdHttpResp != null) {
                            JSONObject json = qdHttpResp.getJson();
                            Message msg = new Message();
                            msg.what = MSG_DISCOUNT_DATA_READY;
                            msg.obj = json;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = MSG_DISCOUNT_ERROR;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(QDHttpResp qdHttpResp) {
                        Logger.d(TAG, "discount info return @Error");
                        Message msg = new Message();
                        msg.what = MSG_DISCOUNT_ERROR;
                        handler.sendMessage(msg);
                    }
                });
            }
        });
    }

    /**
     * Draws nothing while a discount request is in flight or the price data has not loaded; the
     * second of the two replies does the drawing.
     */
    final void refreshIfReady() {
        if (discountStatus == 0 || !dataLoaded) {
            Logger.d(TAG, "return startCalculateAndDisplay");
            return;
        }
        computePositions();
        updateSelectedPrice();
        refreshView();
    }

    /**
     * Discount state: whether the book offers it, the percent paid (1 to 100, where 100 means
     * none), and whether every chapter in the first 100 from the start qualifies.
     */
    private boolean isDisAccount = false;
    private int disAccountPer = 100;
    private boolean allDiscountAvailable = true;

    /**
     * Reads the MTMActivityType saved by the last price response; -1 is stored when the field is
     * absent.
     */
    final boolean isActivityType1() {
        return mtmActivityType == 1;
    }

    @Override
    public void show() {
        if (isActivityType1()) {
            return;
        }// 限免活动期间不显示
        super.show();
    }

    /**
     * Works out the usable balance, the text of the choice rows and fees, and whether the
     * quick-charge view or the order button shows. It runs after computePositions and
     * selectChapters, because it reads the PositionState fields and hasFreeWindow.
     */
    public void refreshView() {
        // The setting DisableFreeBalanceNewChapter set to 1 removes freeBalance when the batch
        // holds a recently updated chapter. For example, balance 500, freeBalance 200 and
        // hasFreeWindow give usableBalance 300. Any other mode uses the whole balance.
        int freeBalanceMode = getFreeBalanceMode();
        if (freeBalanceMode == 1) {
            if (hasFreeWindow) {
                usableBalance = balance - freeBalance;
            } else {
                usableBalance = balance;
            }
            balanceExplain.setVisibility(View.VISIBLE);
        } else if (freeBalanceMode == 0) {
            usableBalance = balance;
            balanceExplain.setVisibility(View.GONE);
        } else {
            usableBalance = balance;
            balanceExplain.setVisibility(View.GONE);
        }
        // The number is shown only when the user is logged in and a balance is known; otherwise
        // dashes are shown.
        boolean bReloaded = activity.isLoggedIn() && balance >= 0;
        String balanceHtmlStr = String.format(activity.getString(R.string.batch_dian),
                bReloaded ? String.valueOf(usableBalance) : " -- ");

        Spanned userBalanceText;
        if (Build.VERSION.SDK_INT >= 24) {
            userBalanceText = Html.fromHtml(String.format(activity.getString(R.string.batch_yue),
                    "<font color='#d43c33'> " + balanceHtmlStr + " </font>"), Html.FROM_HTML_MODE_LEGACY);
        } else {
            userBalanceText = Html.fromHtml(String.format(activity.getString(R.string.batch_yue),
                    "<font color='#d43c33'> " + balanceHtmlStr + " </font>"));
        }
        quickChargeView.setUserBalanceText(userBalanceText);
        userBalanceDownloadTv.setText(userBalanceText);


        // When the last chapter is already stored locally and chapters with vipFlag 1 exist, the
        // ordered row is hidden. vipMode 1 is chosen only when such chapters exist and the user is
        // logged in.
        if (isActivityTypeHandled()) {
            if (hasFreeChapters) {
                if (!activity.isLoggedIn()) {
                    vipMode = 0;
                    selectionOrderedTipTv.setText(getString(R.string.batch_free_chapters));
                } else {
                    vipMode = 1;
                    selectionOrderedTipTv.setText(getString(R.string.batch_free_chapters_hasvip));
                }
                selectionOrdered.setVisibility(View.GONE);
                orderedDividerSpace.setVisibility(View.GONE);
            } else {
                selectionOrderedTipTv.setText(getString(R.string.batch_free_chapters));
                selectionOrdered.setVisibility(View.VISIBLE);
                orderedDividerSpace.setVisibility(View.GONE);
                vipMode = 0;
            }
        } else {
            if (hasFreeChapters) {
                if (!activity.isLoggedIn()) {
                    selectionOrderedTipTv.setText(getString(R.string.batch_free_chapters));
                    vipMode = 0;
                } else {
                    selectionOrderedTipTv.setText(getString(R.string.batch_free_chapters_hasvip));
                    vipMode = 1;
                }
            } else {
                selectionOrderedTipTv.setText(getString(R.string.batch_free_chapters));
                vipMode = 0;
            }
            selectionOrdered.setVisibility(View.VISIBLE);
            orderedDividerSpace.setVisibility(View.VISIBLE);
        }
        // The start-chapter line and the 20 and 100 rows show only when chapters with vipFlag 1
        // exist.
        if (hasFreeChapters) {
            selectableSelectionLayout.setVisibility(View.VISIBLE);
            String startChapterName = activity.getString(R.string.batch_start_defaultstring);
            if (startChapterId >= 0) {
                Integer index = chapterIndexes.get(startChapterId);
                // A start chapter at index 0 is not named; the default text stays. Names longer
                // than 10 characters are cut, so a 14-character name shows its first 10 characters
                // followed by "...".
                if (index != null && index > 0 && index < chapters.size()) {
                    ChapterInfo startChapter = chapters.get(chapterIndexes.get(startChapterId));
                    if (startChapter != null) {
                        startChapterName = startChapter.chapterName;
                    }
                }
            }
            if (startChapterName.length() > 10) {
                startChapterName = startChapterName.substring(0, 10) + "...";
            }
            Spanned startChapterHtml;
            if (Build.VERSION.SDK_INT >= 24) {
                startChapterHtml = Html.fromHtml(String.format(activity.getString(R.string.batch_order_start_chapter),
                        "<font color=\"#6194d1\"> " + startChapterName + " </font>"), Html.FROM_HTML_MODE_COMPACT);
            } else {
                startChapterHtml = Html.fromHtml(String.format(activity.getString(R.string.batch_order_start_chapter),
                        "<font color=\"#6194d1\"> " + startChapterName + " </font>"));
            }
            startChapterTipTv.setText(startChapterHtml);
            // A full tier (20 locked chapters) shows only the fee. A partial tier shows the count
            // and the fee, for example "7" chapters and "70". Before the price data arrives,
            // dashes are shown.
            if (twentyChapters.pageSize == PAGE_SIZE_20 && twentyChapters.pageIndex == 20 && twentyChapters.pageCount >= 0 && discountReady) {
                selectionTwentyFeeTv.setText(String.format(activity.getString(R.string.batch_dian), String.valueOf(twentyChapters.pageCount)));
            } else if (twentyChapters.pageSize == PAGE_SIZE_20 && twentyChapters.pageCount >= 0 && discountReady) {
                selectionTwentyFeeTv.setText(String.format(activity.getString(R.string.batch_zhang_dian), String.valueOf(twentyChapters.pageIndex), String.valueOf(twentyChapters.pageCount)));
            } else {
                selectionTwentyFeeTv.setText(String.format(activity.getString(R.string.batch_dian), String.valueOf(" -- ")));
            }
            selectionHundredFeeTv.setVisibility(View.VISIBLE);
            selectionHundredFeeTvDiscount.setVisibility(View.INVISIBLE);
            // The discount label replaces the plain fee only when all 100 chapters qualify and
            // formatDiscount produced some text, which it does not for 100 percent.
            if (hundredChapters.pageSize == PAGE_SIZE_100 && hundredChapters.pageIndex == 100 && hundredChapters.pageCount >= 0 && discountReady) {
                String formatDisPer = formatDiscount(disAccountPer);
                if (isDisAccount && allDiscountAvailable && !"".equals(formatDisPer)) {
                    selectionHundredFeeTvDiscount.setText(String.format(getString(R.string.batch_zhe_dian), formatDisPer, String.valueOf(hundredChapters.pageCount)));
                    selectionHundredFeeTvDiscount.setVisibility(View.VISIBLE);
                    selectionHundredFeeTv.setVisibility(View.INVISIBLE);
                } else {
                    selectionHundredFeeTv.setText(String.format(activity.getString(R.string.batch_dian), String.valueOf(hundredChapters.pageCount)));
                }
            } else if (hundredChapters.pageSize == PAGE_SIZE_100 && hundredChapters.pageCount >= 0 && discountReady) {
                selectionHundredFeeTv.setText(String.format(activity.getString(R.string.batch_zhang_dian), String.valueOf(hundredChapters.pageIndex), String.valueOf(hundredChapters.pageCount)));
            } else {
                selectionHundredFeeTv.setText(String.format(activity.getString(R.string.batch_dian), String.valueOf(" -- ")));
            }
            selectionMoreTipTv.setText(activity.getString(R.string.gengduo));
        } else {
            selectableSelectionLayout.setVisibility(View.GONE);
        }
        updateSelectionStates();
        // The quick-charge amount is the shortfall in hundredths, shown after ¥. For example,
        // selectedPrice 1250 and usableBalance 300 give 9.5.
        chargeInfo = ChargeInfoSetManager.getIntence().getLastChargeWay();
        quickChargeView.setChargeChannel(chargeInfo);
        if (balance != -1) {
            double needMoney = ((double) (selectedPrice - usableBalance)) / 100.0;
            quickChargeView.setQuickChargeText(chargeInfo.name + " ¥ " + PayHelper.roundDouble(needMoney, 2));
        } else {
            quickChargeView.setQuickChargeText(chargeInfo.name);
        }
        // Logged in with a known balance: a shortfall shows quick charge, otherwise the download
        // button shows. With no balance, the button is disabled. Logged out, the button text
        // becomes the login string for the fixed-size choices, and orderClickListener checks that
        // text to send the user to login.
        if (activity.isLoggedIn()) {
            if (balance >= 0) {
                if (usableBalance < selectedPrice) {
                    quickChargeView.setVisibility(View.VISIBLE);
                    orderDownloadLayout.setVisibility(View.GONE);
                } else {
                    switch (selectedType) {
                        case 0:
                        case 1:
                            batchOrderTv.setText(getString(R.string.batch_download));
                            break;
                        default:
                            batchOrderTv.setText(getString(R.string.batch_order_download));
                            break;
                    }
                    orderDownloadLayout.setVisibility(View.VISIBLE);
                    quickChargeView.setVisibility(View.GONE);
                }
                if (downloading || buying || pendingBuy) {
                    batchOrderLayout.setEnabled(false);
                } else {
                    batchOrderLayout.setEnabled(true);
                }
            } else {
                orderDownloadLayout.setVisibility(View.VISIBLE);
                quickChargeView.setVisibility(View.GONE);
                batchOrderTv.setText(activity.getString(R.string.xiazai));
                batchOrderLayout.setEnabled(false);
            }
        } else {
            if (selectedType == 0 || selectedType == 1) {
                batchOrderTv.setText(activity.getString(R.string.batch_download));
            } else {
                batchOrderTv.setText(activity.getString(R.string.denglu));
            }
            orderDownloadLayout.setVisibility(View.VISIBLE);
            quickChargeView.setVisibility(View.GONE);
            batchOrderLayout.setEnabled(true);
        }
        // Lets a buy that scheduleRefresh postponed run once this refresh has finished.
        handler.sendEmptyMessage(MSG_BUY_AND_DOWNLOAD);

        batchOrderLayout.setEnabled(true);
        setLoading(false);
    }

    /**
     * Only the loading=true branch changes the button and the quick-charge view; for false, only
     * the loading layout is hidden and refreshView decides the rest.
     */
    private void setLoading(boolean loading) {
        batchOrderLoadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            quickChargeView.setVisibility(View.GONE);
            userBalanceDownloadTv.setText(String.format(activity.getString(R.string.batch_yue), " -- "));
            batchOrderLayout.setEnabled(false);
            orderDownloadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Types 0 and 1 both mark the ordered row, because it stands for either whole-list choice
     * depending on vipMode. Type -1 changes nothing.
     */
    private void updateSelectionStates() {
        switch (selectedType) {
            case 0://全选
                selectionTwenty.setSelected(false);
                selectionOrdered.setSelected(true);
                selectionHundred.setSelected(false);
                break;
            case 1://已订
                selectionTwenty.setSelected(false);
                selectionOrdered.setSelected(true);
                selectionHundred.setSelected(false);
                break;
            case PAGE_SIZE_20://20章
                selectionTwenty.setSelected(true);
                selectionOrdered.setSelected(false);
                selectionHundred.setSelected(false);
                break;
            case PAGE_SIZE_100://100章
                selectionTwenty.setSelected(false);
                selectionOrdered.setSelected(false);
                selectionHundred.setSelected(true);
                break;
        }
    }

    /**
     * Starts from the first chapter with vipFlag 1, but uses the current chapter when it is in the
     * list and has vipFlag 1. For example, with flags 1 from index 10 on, a current chapter at
     * index 15 starts there, while one at index 3 falls back to index 10.
     */
    private long findStartChapterId() {
        long startId = firstFreeChapterId != -1 ? firstFreeChapterId : -1;
        Integer startIndex = chapterIndexes.get(chapterId);
        if (startIndex == null || startIndex < 0 || chapters.size() <= 0 || startIndex >= chapters.size()) {
            return startId;
        }
        ChapterInfo choosedChapter = chapters.get(startIndex);
        if (choosedChapter == null) {
            return startId;
        }
        startId = choosedChapter.vipFlag == 1 ? choosedChapter.chapterId : startId;
        return startId;
    }

    /**
     * One pass walks from the start chapter to the end of the list, adding up the fee of the
     * locked chapters, and snapshots the totals when it has covered 20 and 100 chapters. Chapters
     * before the start count only toward the ordered and whole-list counts.
     */
    private void computePositions() {
        startChapterId = findStartChapterId();
        allDiscountAvailable = true;

        int position = 0;
        int locked_position = 0;
        int all_position = 0;
        int newest_position = 0;

        int all_fee = 0;
        int twenty_fee = 0;
        int twenty_position = 0;
        int hundred_fee = 0;
        int hundred_position = 0;
        int hundred_discount = 0;

        boolean start = false;
        for (int i = 0; i < chapters.size(); i++) {
            ChapterInfo chapter = chapters.get(i);
            if (chapter.chapterId == startChapterId) {
                start = true;
            }
            if (chapter.vipFlag != 1) {
                all_position++;
            }
            // newest_position counts chapters whose vipFlag is not 1 plus any unlocked ones; it
            // becomes the ordered row's count.
            if (chapter.vipFlag != 1 || !chapter.isLocked) {
                newest_position++;
            }
            if (start) {
                position++;
                if (chapter.isLocked) {
                    // During an MTM activity the level field is the price and no discount is added
                    // up. Otherwise the first 100 chapters add their status field into the
                    // discounted total.
                    if (mtmActive) {
                        all_fee += chapter.level;
                    } else {
                        all_fee += chapter.price;
                        if (isDisAccount && position <= 100) {
                            hundred_discount += chapter.status;
                        }
                    }
                    locked_position++;
                } else {
                    // Any unlocked chapter, or any chapter without vipFlag 1, among the first 100
                    // turns off the 100-chapter discount.
                    if (position <= 100) {
                        allDiscountAvailable = false;
                    }
                }
                if (isDisAccount && position <= 100) {
                    if (chapter.vipFlag != 1) {
                        allDiscountAvailable = false;
                    }
                }
            }
            // position only grows after the start is found, so each snapshot is taken exactly
            // once.
            if (position == 20) {
                twenty_fee = all_fee;
                twenty_position = locked_position;
            }
            if (position == 100) {
                hundred_fee = all_fee;
                hundred_position = locked_position;
            }
        }
        // Fewer than 21 chapters: the 20 tier uses the full totals. More than 100: the totals are
        // capped to the 100 snapshot. For example, 145 chapters from the start at price 10 each
        // give a 20 tier of 20 chapters for 200 and a 100 tier of 100 chapters for 1000.
        if (position <= 20) {
            twenty_fee = all_fee;
            twenty_position = locked_position;
        } else if (position > 100) {
            all_fee = hundred_fee;
            locked_position = hundred_position;
        }
        // The ordered and whole-list choices get a fee of 0 here, so choosing them never needs a
        // balance.
        orderedChapters = new PositionState();
        orderedChapters.pageIndex = newest_position;
        orderedChapters.pageCount = 0;
        orderedChapters.pageSize = 1;
        allChapters = new PositionState();
        allChapters.pageIndex = all_position;
        allChapters.pageCount = 0;
        allChapters.pageSize = 0;
        twentyChapters = new PositionState();
        twentyChapters.pageIndex = twenty_position;
        twentyChapters.pageCount = twenty_fee;
        twentyChapters.pageSize = 20;
        hundredChapters = new PositionState();
        hundredChapters.pageIndex = locked_position;
        // The discounted sum replaces the plain fee only when the book offers a discount, the sum
        // is positive, exactly 100 chapters are locked and all of them qualify.
        hundredChapters.pageCount = isDisAccount && hundred_discount > 0 && locked_position == 100
                && allDiscountAvailable ? hundred_discount : all_fee;
        hundredChapters.pageSize = 100;
    }

    /**
     * A user's choice of 20 or 100 is kept across refreshes; any other state is set again from the
     * current book state, and the matching fee becomes selectedPrice before the chapter ids are
     * rebuilt.
     */
    private void updateSelectedPrice() {
        if (selectedType != -1) {
            if (selectedType == 0 || selectedType == 1) {
                updateSelectionType();
            }
        } else {
            updateSelectionType();
        }
        switch (selectedType) {
            case 0://全选
                selectedPrice = allChapters.pageCount;
                break;
            case 1://已订
                selectedPrice = orderedChapters.pageCount;
                break;
            case 20://20章
                selectedPrice = twentyChapters.pageCount;
                break;
            case 100://100章
                selectedPrice = hundredChapters.pageCount;
                break;
            default:
                selectedPrice = allChapters.pageCount;
                break;
        }
        selectChapters(selectedType);
    }

    /**
     * Default choice: 20 when the last chapter is stored locally and chapters with vipFlag 1
     * exist, 1 when such chapters exist but the last one is not stored, and 0 when there are none.
     */
    private void updateSelectionType() {
        if (isActivityTypeHandled()) {
            if (hasFreeChapters) {
                selectedType = 20;
            } else {
                selectedType = 0;
            }
        } else {
            if (hasFreeChapters) {
                selectedType = 1;
            } else {
                selectedType = 0;
            }
        }
    }

    private boolean isActivityTypeHandled() {// 本地缓存目录中是否已有最后一章
        boolean isHandledNumber = false;
        // Runs the folder scan on the pool but waits on get(), so the caller blocks until the scan
        // ends. Any exception, a missing folder or an empty folder gives false.
        try {
            isHandledNumber = (Boolean) ThreadPool.getInstance(0).submit(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    File path = new File(PathConfig.getBookPath(bookId, QDUserManager.getInstance().getUserId()));
                    cachedChapterNames.clear();
                    if (path.exists() && path.list() != null) {
                        for (String name : path.list()) {
                            cachedChapterNames.add(name.replace(".cc", "").replace(".qd", ""));
                        }
                    }
                    return (path.exists() && path.list() != null && path.list().length > 0 && cachedChapterNames.contains(String.valueOf(lastChapterId)));
                }
            }).get();
            Logger.d("result:" + isHandledNumber);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return isHandledNumber;
    }

    /**
     * A size of 20 or 100 takes that many chapters, in list order from the start chapter, whatever
     * their lock state. If the start id is -1 or absent, nothing is selected. The other choices
     * walk the whole list.
     */
    final void selectChapters(int selection) {
        selectedChapterIds.clear();
        int count = -1;
        startChapterId = findStartChapterId();
        switch (selection) {
            case 0://全选
                count = -1;
                break;
            case 1://已订
                count = -1;
                break;
            case PAGE_SIZE_20://20章
                count = 20;
                break;
            case PAGE_SIZE_100://100章
                count = 100;
                break;
            default:
                count = -1;
                break;
        }
        boolean start = false;
        int position = 0;
        hasFreeWindow = false;
        // The window is FreeBalanceBuyHours turned into milliseconds; hasFreeWindow records
        // whether any picked chapter was updated inside it.
        long freeTime = getFreeBalanceWindow();
        for (int i = 0; i < chapters.size(); i++) {
            ChapterInfo chapter = chapters.get(i);
            if (count > 0) {
                if (position < count) {
                    //start chapter
                    if (chapter.chapterId == startChapterId) {
                        start = true;
                    }
                    if (start) {
                        if (System.currentTimeMillis() - chapter.updateTime <= freeTime) {
                            hasFreeWindow = true;
                        }
                        selectedChapterIds.add(chapter.chapterId);
                        position++;
                    }
                }
            } else {
                // Logged in, a chapter is picked unless it is both priced and locked. Logged out,
                // it is picked only if its vipFlag is not 1.
                boolean selected;
                if (activity.isLoggedIn()) {
                    selected = !(chapter.price != 0 && chapter.isLocked);
                } else {
                    selected = !(chapter.vipFlag == 1);
                }
                if (selected) {
                    selectedChapterIds.add(chapter.chapterId);
                    position++;
                }
            }
        }
    }

    final void onChargeClick() {
        // 119 is passed on as the request code for the charge screen.
        activity.openChargeDetail(BUY_SOURCE, 119);
    }

    /**
     * Rebuilds the batch from selectedChapterIds in list order, adds up the price of the locked
     * chapters (level during MTM), and chooses the buy type. An empty batch shows a toast, and a
     * zero total goes straight to startBuy.
     */
    final void buySelectedChapters() {
        Logger.e("buySomeChapter");
        if (activity.isFinishing()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            Message msg = new Message();
            msg.obj = ErrorCode.getResultMessage(-10004);
            msg.what = MSG_SHOW_BILLING_TOAST;
            handler.sendMessage(msg);
            return;
        }
        ArrayList<ChapterInfo> list = new ArrayList<ChapterInfo>();
        int totalPrice = 0;
        int count = 0;
        for (int i = 0; i < chapters.size(); i++) {
            ChapterInfo chapter = chapters.get(i);
            if (selectedChapterIds.contains(chapter.chapterId)) {
                count++;
                if (chapter.isLocked) {
                    if (mtmActive) {
                        totalPrice += chapter.level;
                    } else {
                        totalPrice += chapter.price;
                    }
                }
                list.add(chapter);
            }
        }
        if (count == 0) {
            Message msg = new Message();
            msg.obj = activity.getString(R.string.qing_xuanzhe_zhangjie);
            msg.what = MSG_SHOW_BILLING_TOAST;
            handler.sendMessage(msg);
            return;
        }
        if (totalPrice == 0) {
            startBuy(3, list, totalPrice);
            return;
        }
        // For a whole-book sale only the full list can be bought; any smaller batch shows a notice
        // and stops. The book price is then lowered by whichever present cap is lower during MTM.
        // For example, price 3000, rebate 2500 and fixed 2800 give 2500.
        if (wholeSale == 1) {
            if (count != chapters.size()) {
                showBuyConfirmDialog();
                return;
            }
            totalPrice = price;
            if (mtmActive) {
                if (rebateTotalPrice != -1 && rebateTotalPrice < totalPrice) {
                    totalPrice = rebateTotalPrice;
                }
                if (fixTotalPrice != -1 && fixTotalPrice < totalPrice) {
                    totalPrice = fixTotalPrice;
                }
            }
        }
        if (wholeSale == 1) {
            startBuy(1, list, totalPrice);
        } else {
            startBuy(3, list, totalPrice);
        }
        if (count > 1) {
            QDConfig.getInstance().SetSetting(DAY_TIMESTAMP, "" + count);
        }
    }

    /**
     * Marks the dialog busy, records the batch in pendingChapters, and collects the ids of the
     * locked chapters into a comma list whose trailing comma is cut, so "101,102," becomes
     * "101,102". Only the 20 and 100 choices (selectedType above 1) with locked chapters go to the
     * server; everything else just downloads.
     */
    private void startBuy(final int type, final ArrayList<ChapterInfo> list, final int totalPrice) {
        Logger.e("startBuy");
        if (!NetworkUtils.isNetworkAvailable()) {
            Message msg = new Message();
            msg.obj = ErrorCode.getResultMessage(-10004);
            msg.what = MSG_SHOW_BILLING_TOAST;
            handler.sendMessage(msg);
            return;
        }
        if (chargeLoading.getVisibility() == View.VISIBLE) {
            chargeLoading.setVisibility(View.GONE);
        }
        buying = true;
        batchOrderLayout.setEnabled(false);
        batchOrderProgress.setVisibility(View.VISIBLE);
        pendingChapters.clear();
        pendingChapters.addAll(list);
        totalCount = list.size();
        completedCount = 0;
        StringBuilder sb = new StringBuilder();
        for (ChapterInfo chapter : list) {
            if (chapter.isLocked) {
                sb.append(chapter.chapterId).append(",");
            }
        }
        String chapterIds = sb.toString();
        if (chapterIds.length() > 0 && selectedType > 1) {//非全选、已订，需要从服务器买章节
            final String chapter_ids = chapterIds.substring(0, chapterIds.length() - 1);
            BuyListener buyListener = new BuyListener() {
                // After a successful purchase every chapter in the batch downloads. updateIndex is
                // true only for the reader's current chapter, and the local balance drops by the
                // total only if it stays positive.
                @Override
                public void onSuccess(String msg) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        Logger.d(jsonObject.toString());
                    } catch (JSONException e) {
                        Logger.exception(e);
                    }
                    handler.sendEmptyMessage(MSG_PLAY_START);
                    addBookToShelfIfNeeded();
                    downloading = true;
                    for (ChapterInfo chapter : list) {
                        final long chapterId = chapter.chapterId;
                        boolean updateIndex = false;
                        if (activity instanceof QDReaderActivity) {
                            updateIndex = (chapterId == ChapterListPresenter.this.chapterId);
                        }
                        WeakCallback chapterDownloadListener = new WeakCallback(ChapterListPresenter.this, ChapterListPresenter.this, chapter);
                        ChapterListManager.getInstance(bookId, true).downloadChapter(chapterId, false, updateIndex, chapterDownloadListener);
                    }
                    NoticeHelper.showNotice(activity, msg, false);
                    if (usableBalance - totalPrice > 0 && balance > 0)
                        usableBalance -= totalPrice;
                }

                @Override
                public void onError(int errorCode, String msg) {
                    boolean pending = false;
                    boolean addBook = false;
                    for (ChapterInfo chapter : list) {
                        if (!chapter.isLocked) {
                            WeakCallback chapterDownloadListener = new WeakCallback(ChapterListPresenter.this, ChapterListPresenter.this, chapter);
                            ChapterListManager.getInstance(bookId, true).downloadChapter(chapter.chapterId, false, false, chapterDownloadListener);
                            pending = true;
                            addBook = true;
                        } else {
                            pendingChapters.remove(chapter);
                        }
                    }
                    if (pending) {
                        downloading = true;
                    } else {
                        batchOrderLayout.setEnabled(true);
                        batchOrderProgress.setVisibility(View.GONE);
                    }
                    if (addBook) {
                        addBookToShelfIfNeeded();
                    }
                    Message sendmotif = new Message();
                    sendmotif.what = MSG_BUY_ERROR;
                    sendmotif.obj = msg;
                    handler.sendMessage(sendmotif);
                    switch (errorCode) {
                        case -2:
                            showBuyError(msg, false, true);
                            break;
                        case -4:
                            showBuyError(msg, true, false);
                            break;
                        case -10004:
                            Message msg2 = new Message();
                            msg2.what = MSG_SHOW_BILLING_TOAST;
                            msg2.obj = ErrorCode.getResultMessage(-10004);
                            handler.sendMessage(msg2);
                            break;
                        default:
                            break;
                    }
                }
            };
            // With wholeSale 1 the listener goes to fetchBuyInfo. The discounted call is used only
            // for a qualifying batch of exactly 100 chapters.
            if (wholeSale == 1) {
                BuyApi.fetchBuyInfo(activity, bookId, null, buyListener);
            } else {
                if (isDisAccount && allDiscountAvailable && list.size() == 100) {
                    BuyApi.buyChaptersDiscounted(activity, bookId, false, chapter_ids, type, true, false, null, buyListener);
                } else {
                    BuyApi.buyChapters(activity, bookId, false, chapter_ids, type, null, buyListener);
                }
            }
        } else {// 无需购买，直接下载
            // Nothing to buy: each chapter downloads and MSG_PLAY_START clears the buying flag.
            downloading = true;
            for (ChapterInfo chapter : list) {
                WeakCallback chapterDownloadListener = new WeakCallback(ChapterListPresenter.this, ChapterListPresenter.this, chapter);
                ChapterListManager.getInstance(bookId, true).downloadChapter(chapter.chapterId, false, false, chapterDownloadListener);
            }
            addBookToShelfIfNeeded();
            handler.sendEmptyMessage(MSG_PLAY_START);
        }
    }

    /**
     * If both flags are set, openCharge wins over login. The dialog is skipped when the activity
     * is finishing.
     */
    public void showBuyError(final String msg, final boolean openCharge, final boolean login) {
        if (!activity.isFinishing()) {
            DialogHelper.showTwoButtonDialog(activity, activity.getString(R.string.tishi), msg,
                    activity.getString(R.string.queren), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (openCharge) {
                                activity.openCharge("BuyActivity");
                            } else if (login) {
                                activity.startLoginActivity();
                            }
                        }
                    }, null);
        }
    }

    /**
     * Handles the result for each chapter. A success unlocks it and drops its id from the
     * selection. Progress is completedCount * 100 / totalCount, so 3 of 8 gives 37. When the last
     * pending chapter reports, a summary toast and MSG_BATCH_DOWNLOAD_COMPLETE are sent.
     */
    public void onChapterDownloaded(boolean success, ChapterInfo chapter) {
        pendingChapters.remove(chapter);
        if (success) {
            completedCount++;
            chapter.isLocked = false;
            chapter.isDownloaded = true;
            selectedChapterIds.remove(Long.valueOf(chapter.chapterId));
        } else {
            downloadSuccess = false;
        }
        int percent = completedCount * 100 / totalCount;
        Message msg = new Message();
        msg.arg1 = percent;
        msg.arg2 = success ? 1 : 0;
        msg.obj = chapter;
        msg.what = MSG_CHAPTER_DOWNLOADED;
        handler.sendMessage(msg);
        if (pendingChapters.size() == 0) {
            String msgshow;
            if (downloadSuccess) {
                msgshow = String.format(activity.getString(R.string.batch_order_download_sucess_xiazai_zhang), completedCount);
            } else {
                msgshow = String.format(activity.getString(R.string.batch_order_download_failed_xiazai_zhang), completedCount);
            }
            Message msgtime = new Message();
            msgtime.obj = msgshow;
            msgtime.what = MSG_SHOW_BILLING_TOAST;
            handler.sendMessage(msgtime);

            handler.sendEmptyMessage(MSG_BATCH_DOWNLOAD_COMPLETE);
        }
    }

    /**
     * Its only action closes the notice, so a partial whole-book batch is never bought.
     */
    private void showBuyConfirmDialog() {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        DialogHelper.showTwoButtonDialog(activity, getString(R.string.zhengben_goumai),
                getString(R.string.chuantong_goumai_fangshi), getString(R.string.wozhidaole), null, okListener, null);
    }

    /**
     * Adds the book only when the shelf manager already knows it and it is not on the shelf yet.
     */
    final void addBookToShelfIfNeeded() {
        ShelfBookItem bookInfo = BookShelfManager.getInstance().findBookByBookId(bookId);
        if (bookInfo != null) {
            if (!BookShelfManager.getInstance().isOnShelf(bookId)) {
                BookShelfManager.getInstance().addBookWithSync(bookInfo, false, false);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Choice taps are ignored while any purchase, download or scheduled buy is under way.
     */
    final boolean isIdle() {
        return !buying && !downloading && !pendingBuy;
    }

    /**
     * Sets the choice and its fee directly, then rebuilds the ids and redraws; the ordered row
     * maps to type 0 or 1 according to vipMode.
     */
    private View.OnClickListener selectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isIdle()) {
                return;
            }
            switch (v.getId()) {
                case R.id.selection_type_Twenty:
                    selectedPrice = twentyChapters.pageCount;
                    selectedType = 20;
                    break;
                case R.id.selection_type_Hundred:
                    selectedPrice = hundredChapters.pageCount;
                    selectedType = 100;
                    break;
                case R.id.selection_type_Ordered:
                    if (vipMode == 0) {
                        selectedPrice = allChapters.pageCount;
                        selectedType = 0;
                    } else if (vipMode == 1) {
                        selectedPrice = orderedChapters.pageCount;
                        selectedType = 1;
                    }
                    break;
                default:
                    selectedPrice = allChapters.pageCount;
                    selectedType = 0;
                    break;
            }
            selectChapters(selectedType);
            refreshView();
        }
    };

    /**
     * The More row opens BuyActivity with request code 120 for logged-in users. The order button
     * either starts login, when its text is the login string set by refreshView, or buys, and a
     * stats event is tagged after the choice.
     */
    private View.OnClickListener orderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = "";
            ParamEntry paramEntry = new ParamEntry(20161017, String.valueOf(bookId));
            switch (v.getId()) {
                case R.id.selection_type_More:
                    if (activity.isLoggedIn()) {
                        Intent intent = new Intent();
                        intent.setClass(activity, BuyActivity.class);
                        intent.putExtra("QDBookId", bookId);
                        intent.putExtra("ChapterId", chapterId);
                        activity.startActivityForResult(intent, 120);
                        StatsReporter.track("qd_M13", false, paramEntry);

                        dismiss();
                    } else {
                        activity.startLoginActivity();
                    }
                    break;
                case R.id.batch_order_layout:
                    if (batchOrderTv.getText().toString().equals(activity.getString(R.string.denglu))) {
                        tag = "qd_M12";
                        activity.startLoginActivity();
                    } else {
                        switch (selectedType) {
                            case 0:
                                tag = "qd_M06";
                                break;
                            case 1:
                                tag = "qd_M07";
                                break;
                            case 20:
                                tag = "qd_M08";
                                break;
                            case 100:
                                tag = "qd_M09";
                                break;
                        }
                        buySelectedChapters();
                    }
                    StatsReporter.track(tag, false, paramEntry);
                    break;
            }
        }
    };

    /**
     * Splits a percent from 1 to 99 into tens and ones digits: 85 gives 8 and 5 for the decimal
     * format, and 80 gives 8 for the whole-number format. Any other value gives empty text.
     */
    private String formatDiscount(int disAccountPer) {
        String discountText;
        if (disAccountPer >= 1 && disAccountPer <= 99) {
            int first = disAccountPer / 10;
            int second = disAccountPer % 10;
            if (second == 0) {
                discountText = String.format(getString(R.string.format_discount_integer), first);
            } else {
                discountText = String.format(getString(R.string.format_discount_decimals), first, second);
            }
        } else {
            discountText = "";
        }
        return discountText;
    }

    /**
     * Converts the hour setting to milliseconds, so "24" gives 86,400,000. A value that does not
     * parse leaves 0.
     */
    private long getFreeBalanceWindow() {
        long timeWindow = 0;
        String strHours = CloudConfig.getInstance().getCloudSetting("FreeBalanceBuyHours");
        try {
            timeWindow = Long.parseLong(strHours) * 60L * 60L * 1000L;
        } catch (Exception e) {
            Logger.exception(e);
        }
        return timeWindow;
    }

    /**
     * A value that does not parse gives mode 0, which uses the whole balance.
     */
    private int getFreeBalanceMode() {
        String mode = CloudConfig.getInstance().getCloudSetting("DisableFreeBalanceNewChapter");
        int freeBalanceMode = 0;
        try {
            freeBalanceMode = Integer.parseInt(mode);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return freeBalanceMode;
    }

    public void unregisterDownloadListener() {
        DownloadedChapterManager.getInstance().unregister(activity);
    }

    /**
     * Only stores the ids; refreshChapters must be called to load data for them.
     */
    public void setIds(long bookId, long chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public void refreshChapters() {
        loadChapters(true);
    }

    /**
     * After a charge, this waits 5 seconds, reloads prices and the discount, and lets the
     * MSG_BUY_AND_DOWNLOAD from the next refreshView perform the buy. The spinner shown here is
     * hidden in startBuy.
     */
    public void scheduleRefresh() {
        if (chargeRequested) {
            return;
        }
        if (!isShowing()) {
            return;
        }
        pendingBuy = true;
        chargeLoading.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadChapters(false);
                applyDiscountInfo();
            }
        }, 5 * 1000);
    }
}
