/*
 * Lets the user buy and download audiobook chapters in batches, starting from the chapter being
 * read. The constructor starts loading the chapter list and registers a cancel receiver, and
 * createView builds the views in a disabled loading state. refreshPrices then computes the fee
 * summaries (computeSummaries), fixes the selection mode, fee and chapter ids (updateTotalFee and
 * collectSelectedChapters), and renders them (updateView). buyChapters and startPurchase either
 * call the buy API or download the chapters one after another, and the download callbacks update
 * the shared chapter lists. State changes that touch the UI or the listener go through
 * handleMessage as numbered messages, and onDetach must be called to unregister the receiver.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.audiobook.download.DownloadRequest;
import com.jaltelio.QDReader.audiobook.util.FileUtils;
import com.jaltelio.QDReader.bll.helper.AudioDownloadManager;
import com.jaltelio.QDReader.bll.helper.AudioDownloadResultListener;
import com.jaltelio.QDReader.bll.helper.OfflineStateLoader;
import com.jaltelio.QDReader.component.api.ChapterApi;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.view.QuickChargeView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 批量订阅dialog
 * 回调了章节购买的直接操作
 */
public class BatchOrderDialog extends BaseDialog implements Handler.Callback, AudioDownloadResultListener {
    /**
     * Told through handleMessage: onSelected(currentChapterId) when a download batch starts
     * (message 2), onDeselected(chapterId) for each finished chapter (message 4), and
     * onDeselected(0) when the whole batch ends (message 5).
     */
    private CategorySelectListener listener;
    /**
     * Both start at -1 and are set by the constructor or setBookAndChapter; loadChapters,
     * fetchUserState and the buy calls all read bookId.
     */
    long bookId = -1, currentChapterId = -1;//更新dir和自动订阅前设置参数
    /**
     * Maps a chapter id to its index in chapters; getPreferredChapterId and updateView only use an
     * index that falls inside the bounds of chapters.
     */
    android.support.v4.util.LongSparseArray<Integer> chapterIndexMap = new android.support.v4.util.LongSparseArray<Integer>();
    ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();//章节目录
    private ArrayList<String> pendingNames = new ArrayList<String>();
    AudioDownloadManager downloadManager;//下载管理
    ArrayList<ChapterInfo> queuedChapters = new ArrayList<ChapterInfo>();
    /**
     * Chapters of the running batch that have not reported a result yet; onChapterDownloadResult
     * removes entries, and an empty list after a success marks the end of the batch.
     */
    ArrayList<ChapterInfo> pendingDownloads = new ArrayList<ChapterInfo>();//下载列表
    //view
    LinearLayout selectionsLayout;//上面章节列表的布局
    private LinearLayout selectableLayout;
    private RelativeLayout twentyLayout, hundredLayout, moreLayout;
    private TextView startChapterTip;
    private TextView twentyFeeText, hundredFeeText, hundredDiscountText;
    private TextView moreTipText;
    private QuickChargeView quickChargeView;
    private LinearLayout orderDownloadLayout;
    private TextView balanceText;
    TextView batchOrderButton;
    private TextView onlyBuyButton;
    private CircleProgressBar chargeProgressBar;//旋转的正在订阅弧形进度

    //没有网络界面相关
    private TextView loadingFailText;
    private LinearLayout loadingLayout;
    ProgressBar loadingProgress;

    /**
     * Rebuilt by collectSelectedChapters on every price refresh and read by buyChapters; each
     * download result removes its id.
     */
    ArrayList<Long> selectedChapterIds = new ArrayList<Long>();//当前需要购买的，或者已经选中的章节id
    /**
     * Replaces the summed fee in buyChapters when purchaseMode is 1 and every chapter in the list
     * is selected.
     */
    private int fallbackFee = 0;

    /**
     * In these summaries start holds a chapter count, end a fee, and total a fixed tag (1, 0, 5,
     * 20); updateView checks total == 5 or 20 before it shows a row.
     */
    GridParams unorderedSummary, paidSummary, twentySummary, hundredSummary;
    /**
     * A value of 1 sends buyChapters down the whole-selection path (API mode 1); any other value
     * buys with API mode 3.
     */
    protected int purchaseMode;
    /**
     * -1 means the balance is unknown; updateView then shows " -- " and leaves out the shortfall
     * amount.
     */
    protected int balance = -1;
    private int previousMode = -1, previousDiscount = -1;//当前或者上次的模式
    long defaultChapterId, lastChapterId;//默认选中的章节id，上次阅读到的章节id
    long selectedChapterId;//当前正在读的一章的章节id
    boolean discountEnabled = false;//discountEnabled:该book是否支持打折，引导dialog显示有说明
    private boolean discountActive = false;//discountActive：是否开启折扣
    /**
     * Only values from 1 to 99 produce a label in formatDiscount; 100 yields an empty string, and
     * updateView then shows no discount.
     */
    private int discountRate = 100;//折扣率，100-99
    private boolean allDiscounted = true;//所有当前打折的章节是否都参与打折
    boolean chapterListLoaded = false;//章节列表请求是否成功
    private boolean downloadEnabled = true;//下载是否成功，非网络原因
    /**
     * Set by scheduleAutoBuy and cleared by message 6, so one scheduled auto-buy triggers at most
     * one buyChapters(false) call.
     */
    boolean autoBuyPending = false;//true则关闭，并发请求已刷新用户可订阅状态，进行自动订阅
    public boolean isDismissed = false;
    int selectedFee = 0;
    private int totalDownloadCount = 0;
    private int downloadedCount = 0;
    /**
     * Time in milliseconds of the last toast shown by message 1; used to space toasts at least
     * 2000 ms apart.
     */
    long lastToastTime = 0;
    private BroadcastReceiver cancelReceiver;
    private int lastStatus = -1;
    ChargeInfo chargeInfo;
    BaseActivity activity;
    /**
     * Values used in the code: -1 unset, 0 and 1 for the free/unlocked chapter lists, 5 and 20 for
     * the two grid rows; updateTotalFee resets anything except 5 and 20.
     */
    int selectionType = -1;//第一次显示的时候默认是不设置模式的，所以为未设置状态-1，其他标签的模式是5, 20.
    WeakCallbackHandler handler;
    boolean selectionEnabled = false;
    boolean purchasing = false;
    boolean downloading = false;
    int lastChapterRefreshTime = 0;
    private View.OnClickListener selectionClickListener;
    private View.OnClickListener buyClickListener;
    OfflineStateLoader chapterLoader;
    /**
     * The list downloadNextChapter walks to chain downloads one at a time; startDownloadQueue
     * swaps it for the list of the current batch.
     */
    private ArrayList<ChapterInfo> autoBuyQueue;


    /**
     * The handler is created first because the receiver, the listeners and chapterLoader are all
     * built around it or around this dialog.
     */
    public BatchOrderDialog(Context context, long bookId, long //当前书籍id
                            chapterId) {//当前阅读章节id
        super(context);
        handler = new WeakCallbackHandler(this);
        cancelReceiver = new CancelDownloadReceiver(this);
        selectionClickListener = new SelectionClickListener(this);
        buyClickListener = new BottomBarClickListener(this);
        autoBuyQueue = new ArrayList<>();
        chapterLoader = new OfflineStateLoader(handler);

        this.currentChapterId = chapterId;
        this.bookId = bookId;
        // The context must be a BaseActivity; any other Context fails with a ClassCastException.
        activity = (BaseActivity) context;
        // Chapter loading starts here, before createView runs, and its result arrives through
        // ChapterLoadCallback.
        loadChapters(true);
        downloadManager = new AudioDownloadManager(activity);//audio这里是新建
        downloadManager.setListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CANCEL_ALL_DOWNLOADN");
        // This is the only place the receiver is registered, and onDetach is the only place it is
        // unregistered.
        activity.registerReceiver(cancelReceiver, filter);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * In spite of its name, puts the dialog into its loading state: the failure text is prepared
     * but hidden, the spinner is shown, and the grid and both buttons are turned off until
     * updateView runs.
     */
    private void showLoadFailed() {
        final String notNetTip = getStringById(R.string.batch_order_loading_fail) + "，"
                + "<font color='#6194d1'>" + getStringById(R.string.batch_order_loading_refresh) + "</font>";
        Spanned spanned = Html.fromHtml(notNetTip);
        balanceText.setText(String.format(activity.getString(R.string.batch_yue), " -- "));
        loadingFailText.setText(spanned);
        loadingFailText.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        selectableLayout.setVisibility(View.INVISIBLE);
        quickChargeView.setVisibility(View.GONE);
        orderDownloadLayout.setVisibility(View.VISIBLE);
        // Shows the loading layout, blanks the balance and disables both buttons again, matching
        // the state set above.
        setLoadingVisible(true);
        selectionsLayout.setVisibility(View.INVISIBLE);
        batchOrderButton.setEnabled(false);
        onlyBuyButton.setTextColor(Color.parseColor("#9b9b9b"));
        onlyBuyButton.setEnabled(false);
        chargeProgressBar.setVisibility(View.GONE);
    }

    /**
     * initViews must run first, because showLoadFailed and bindListeners dereference the view
     * fields it fills.
     */
    @Override
    protected View createView() {
        initViews();
        showLoadFailed();
        bindListeners();
        return contentView;
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.audio_batch_order_pop_layout, null);
        selectionsLayout = (LinearLayout) contentView.findViewById(R.id.batch_order_selections_layout);
        selectableLayout = (LinearLayout) contentView.findViewById(R.id.selectable_selection_layout);
        twentyLayout = (RelativeLayout) contentView.findViewById(R.id.selection_type_Twenty);
        hundredLayout = (RelativeLayout) contentView.findViewById(R.id.selection_type_Hundred);
        moreLayout = (RelativeLayout) contentView.findViewById(R.id.selection_type_More);
        startChapterTip = (TextView) contentView.findViewById(R.id.start_chapter_tip_tv);
        twentyFeeText = (TextView) contentView.findViewById(R.id.selection_Twenty_fee_tv);
        hundredFeeText = (TextView) contentView.findViewById(R.id.selection_Hundred_fee_tv);
        hundredDiscountText = (TextView) contentView.findViewById(R.id.selection_Hundred_fee_tv_discount);
        moreTipText = (TextView) contentView.findViewById(R.id.selection_more_tip_tv);
        quickChargeView = (QuickChargeView) contentView.findViewById(R.id.quick_charge_view);
        orderDownloadLayout = (LinearLayout) contentView.findViewById(R.id.order_download_layout);
        balanceText = (TextView) contentView.findViewById(R.id.user_balance_download_tv);
        batchOrderButton = (TextView) contentView.findViewById(R.id.batch_order_tv);
        onlyBuyButton = (TextView) contentView.findViewById(R.id.tv_only_buy);
        loadingLayout = (LinearLayout) contentView.findViewById(R.id.batch_order_loading_layout);
        loadingProgress = (ProgressBar) contentView.findViewById(R.id.batch_order_loading_progress);
        loadingFailText = (TextView) contentView.findViewById(R.id.batch_order_loading_fail_tv);
        chargeProgressBar = (CircleProgressBar) contentView.findViewById(R.id.charge_loading);
    }

    /**
     * The two grid rows share the selection listener, while the "more" row and both bottom buttons
     * share the bottom-bar listener.
     */
    private void bindListeners() {
        loadingFailText.setOnClickListener(new ShowBatchListener(this));
        twentyLayout.setOnClickListener(selectionClickListener);
        hundredLayout.setOnClickListener(selectionClickListener);
        moreLayout.setOnClickListener(buyClickListener);
        batchOrderButton.setOnClickListener(buyClickListener);
        onlyBuyButton.setOnClickListener(buyClickListener);
        quickChargeView.setQuickChargeListener(new DiscountClickListener(this));
        quickChargeView.setOtherChargeListener(new SubscribeClickListener(this));
    }

    @Override
    public boolean handleMessage(Message message) {
        // Every UI and listener change from the network and download callbacks comes here as a
        // message code, so it runs on the handler's thread.
        switch (message.what) {
            case 1: // toast
                String msg = (String) message.obj;
                long now = System.currentTimeMillis();
                // Throttle: a toast less than 2000 ms after the previous one goes to a
                // ToastRunnable posted 2000 ms later. For example, a toast at t=0 is shown, and
                // one at t=500 is handed over for t=2500.
                if ((now - lastToastTime) > 2000) {
                    lastToastTime = now;
                    QDToast.show(activity, msg, Toast.LENGTH_LONG);
                } else {
                    handler.postDelayed(new ToastRunnable(this,msg), 2000);
                }
                break;
            case 2://订阅开始通知
                // The download batch has started, so the purchase step is over; clearing the flag
                // lets updateView enable the button again.
                purchasing = false;
                if (listener != null) {
                    listener.onSelected(currentChapterId);
                }
            break;
            case 3://订阅失败
                purchasing = false;
            break;
            case 4://删除锁状态，显示标记
                // Sent once per finished chapter by onChapterDownloadResult, with the ChapterInfo
                // as obj.
                ChapterInfo info = (ChapterInfo) message.obj;
                if (listener != null) {
                    listener.onDeselected(info.chapterId);
                }
            break;
            case 5://订阅，下载结束
                // End of a batch (all done, or one failed): every busy flag is cleared and the
                // order button comes back as a plain download button.
                if (listener != null) {
                    listener.onDeselected(0);//订阅，下载结束通知
                }
                purchasing = false;
                downloading = false;
                downloadEnabled = true;
                batchOrderButton.setEnabled(true);
                batchOrderButton.setText(activity.getString(R.string.batch_download));
            break;
            case 6:
                // updateView sends this message on every render; a buy only happens if
                // scheduleAutoBuy armed the flag, and clearing it afterwards makes it fire only
                // once.
                if (autoBuyPending) {
                    buyChapters(false);
                }
                autoBuyPending = false;
            break;
        }
        return true;
    }

    public void setListener(CategorySelectListener listener) {
        this.listener = listener;
    }

    final String getStringById(int id) {
        return activity.getString(id);
    }

    /**
     * Asks chapterLoader for the book's chapters; ChapterLoadCallback receives the result, and
     * reloadChapters also comes here after a batch succeeds.
     */
    void loadChapters(boolean needFetchState) {//加载章节列表
        Logger.e("BATCHORDER_加载目录:" + System.currentTimeMillis());
        chapterLoader.load(bookId, new ChapterLoadCallback(this));
    }

    /**
     * Requests the book info again; ChapterHttpCallback handles the reply.
     */
    public void fetchUserState() {//获取可订阅状态。
        ChapterApi.requestBookInfo(activity, bookId, new ChapterHttpCallback(this));
    }

    /**
     * Order matters: computeSummaries creates the summary objects that updateTotalFee reads and
     * that updateView dereferences while selectionEnabled is true.
     */
    final void refreshPrices() {
        Logger.e("BATCHORDER_相关计算和展示:" + System.currentTimeMillis());
        computeSummaries();
        updateTotalFee();
        Logger.e("BATCHORDER_相关计算和展示FINISH:" + System.currentTimeMillis());
        updateView();
    }

    public void updateView() {

        // The balance is shown only when the user is logged in and the balance is known (>= 0);
        // otherwise " -- " appears.
        boolean isShowBalance = activity.isLoggedIn() && balance >= 0;
        String balanceStr = String.format(activity.getString(R.string.batch_dian), isShowBalance ? String.valueOf(balance) : " -- ");
        String userBalanceHtml = String.format(activity.getString(R.string.batch_yue), "<font color='#d43c33'> " + balanceStr + " </font>");
        Spanned userBalanceSpanned = Html.fromHtml(userBalanceHtml);

        quickChargeView.setUserBalanceText(userBalanceSpanned);
        balanceText.setText(userBalanceSpanned);
        if (selectionEnabled) {//current pop list is valid show how many chaps
            selectableLayout.setVisibility(View.VISIBLE);
            String startIndexTip = activity.getString(R.string.batch_start_defaultstring);
            // Only an index from 1 to size-1 produces a chapter label; index 0 or a missing entry
            // keeps the default start text.
            if (selectedChapterId >= 0) {
                Integer p1 = chapterIndexMap.get(selectedChapterId);
                if (p1 != null && p1 > 0 && p1 < chapters.size()) {
                    ChapterInfo chapterInfo = chapters.get(chapterIndexMap.get(selectedChapterId));
                    if (chapterInfo != null) {
                        startIndexTip = String.format(getStringById(R.string.audio_chapter_name), chapterInfo.chapterIndex, chapterInfo.chapterName);
                    }
                }
            }
            // Long labels are cut to 10 characters plus "...", so a 14-character label keeps its
            // first 10.
            if (startIndexTip.length() > 10) {
                startIndexTip = startIndexTip.substring(0, 10) + "...";
            }
            final String batch_start_chapter_string = activity.getString(R.string.batch_order_start_chapter);
            String start_string = String.format(batch_start_chapter_string, "<font color=#6194d1> " + startIndexTip + " </font>");
            Spanned start_chapter = Html.fromHtml(start_string);
            startChapterTip.setText(start_chapter);

            // The row is filled only when discountEnabled is set and the summary carries tag 5.
            // start == 20 shows just the fee; otherwise both the count and the fee are shown, e.g.
            // start 3 and end 60 formats "3" and "60".
            if (twentySummary.total == 5 && twentySummary.start == 20 && twentySummary.end >= 0 && discountEnabled) {
                // 1-20 章
                twentyFeeText.setText(String.format(activity.getString(R.string.batch_dian), String.valueOf(twentySummary.end)));
            } else if (twentySummary.total == 5 && twentySummary.end >= 0 && discountEnabled) {
                twentyFeeText.setText(String.format(activity.getString(R.string.audio_zhang_dian), String.valueOf(twentySummary.start), String.valueOf(twentySummary.end)));
            } else {
                twentyFeeText.setText(String.format(activity.getString(R.string.batch_dian), String.valueOf(" -- ")));
            }
            hundredFeeText.setVisibility(View.VISIBLE);
            hundredDiscountText.setVisibility(View.INVISIBLE);
            // The 20 row works the same way with tag 20. The discount label replaces the plain fee
            // only when the discount is active, every chapter in range qualifies, and
            // formatDiscount returns a non-empty label.
            if (hundredSummary.total == 20 && hundredSummary.start == 100 && hundredSummary.end >= 0 && discountEnabled) {
                // 1-100 章
                String stringDiscount = formatDiscount(discountRate);
                if (discountActive && allDiscounted && !"".equals(stringDiscount)) {
                    hundredDiscountText.setText(String.format(getStringById(R.string.batch_zhe_dian), stringDiscount, String.valueOf(hundredSummary.end)));
                    hundredDiscountText.setVisibility(View.VISIBLE);
                    hundredFeeText.setVisibility(View.INVISIBLE);
                } else {
                    hundredFeeText.setText(String.format(activity.getString(R.string.batch_dian), String.valueOf(hundredSummary.end)));
                }
            } else if (hundredSummary.total == 20 && hundredSummary.end >= 0 && discountEnabled) {
                hundredFeeText.setText(String.format(activity.getString(R.string.audio_zhang_dian), String.valueOf(hundredSummary.start), String.valueOf(hundredSummary.end)));
            } else {
                hundredFeeText.setText(String.format(activity.getString(R.string.batch_dian), String.valueOf(" -- ")));
            }

            moreTipText.setText(activity.getString(R.string.gengduo));
        } else {
            selectableLayout.setVisibility(View.GONE);
        }

        updateSelectionButtons();

        // The shortfall is in yuan: (selectedFee - balance) / 100.0, rounded to two places by
        // PayHelper, e.g. fee 350 and balance 120 give 2.3. The text is always set, but the view
        // only becomes visible below when balance < selectedFee.
        chargeInfo = ChargeInfoSetManager.getIntence().getLastChargeWay();//快速充值类型
        quickChargeView.setChargeChannel(chargeInfo);
        if (balance != -1) {
            double needPay = (selectedFee - balance) / 100.0;
            quickChargeView.setQuickChargeText(chargeInfo.name + " ¥ " + PayHelper.roundDouble(needPay, 2));//不足款项
        } else {
            quickChargeView.setQuickChargeText(chargeInfo.name);
        }
        // Logged in with a known balance: show the quick-charge view if funds are short, otherwise
        // the order button. Logged in with an unknown balance: both buttons are disabled. Logged
        // out: the button offers download or login.
        if (activity.isLoggedIn()) {
            if (balance >= 0) {
                if (balance < selectedFee) {
                    quickChargeView.setVisibility(View.VISIBLE);
                    orderDownloadLayout.setVisibility(View.GONE);
                } else {//满足订阅条件
                    switch (selectionType) {
                        case 0:
                        case 1:
                            batchOrderButton.setText(getStringById(R.string.batch_download));
                            break;
                        default:
                            batchOrderButton.setText(getStringById(R.string.batch_order_download));
                            break;
                    }
                    orderDownloadLayout.setVisibility(View.VISIBLE);
                    quickChargeView.setVisibility(View.GONE);
                }
                // While a purchase, download or auto-buy is in progress, the order button stays
                // disabled so that a second batch cannot start.
                if (downloading || purchasing || autoBuyPending) {//正在购买或者下载和自动定阅
                    batchOrderButton.setEnabled(false);
                } else {//能定阅
                    batchOrderButton.setEnabled(true);
                }
            } else {//不能定阅 完全不能定阅的章节，最多只显示下载
                orderDownloadLayout.setVisibility(View.VISIBLE);
                quickChargeView.setVisibility(View.GONE);
                batchOrderButton.setText(activity.getString(R.string.dingyue_xiazai));
                batchOrderButton.setEnabled(false);//不能定阅，不能下载
                //购买
                onlyBuyButton.setEnabled(false);
                onlyBuyButton.setTextColor(Color.parseColor("#9b9b9b"));
            }
        } else {//未登录
            if (selectionType == 0 || selectionType == 1) {
                batchOrderButton.setText(activity.getString(R.string.batch_download));
            } else {
                batchOrderButton.setText(activity.getString(R.string.denglu));
            }
            orderDownloadLayout.setVisibility(View.VISIBLE);
            quickChargeView.setVisibility(View.GONE);
            batchOrderButton.setEnabled(true);
            //购买
            onlyBuyButton.setEnabled(false);
            onlyBuyButton.setTextColor(Color.parseColor("#9b9b9b"));
        }
        // Lets an armed auto-buy run after this render; the lines after it override the enabled
        // state and labels set above, so batchOrderButton ends enabled and both button texts
        // depend only on selectedFee.
        handler.sendEmptyMessage(6);
        batchOrderButton.setEnabled(true);
        if (selectedFee > 0) {
            //购买
            onlyBuyButton.setEnabled(true);
            onlyBuyButton.setTextColor(Color.parseColor("#d43c33"));
            batchOrderButton.setText(activity.getString(R.string.dingyue_xiazai));
        } else {
            //购买
            onlyBuyButton.setEnabled(false);
            onlyBuyButton.setTextColor(Color.parseColor("#9b9b9b"));
            batchOrderButton.setText(activity.getString(R.string.xiazai));
        }
        // Only hides the loading layout; the buttons keep the state set above.
        setLoadingVisible(false);
        Logger.e("showLoadingView:false");
    }

    /**
     * With show set to false this only hides the loading layout; with true it also blanks the
     * balance and disables both buttons, so a caller showing data must set them again afterwards.
     */
    private void setLoadingVisible(boolean show) {
        loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if(show) {
            quickChargeView.setVisibility(View.GONE);
            balanceText.setText(String.format(activity.getString(R.string.batch_yue), " -- "));
            batchOrderButton.setEnabled(false);
            onlyBuyButton.setEnabled(false);
            onlyBuyButton.setTextColor(Color.parseColor("#9b9b9b"));
            orderDownloadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps selectionType onto the two grid rows; -1 and unknown values leave the current selection
     * as it is.
     */
    private void updateSelectionButtons() {
        switch (selectionType) {
            case 5:
                twentyLayout.setSelected(true);
                hundredLayout.setSelected(false);
                break;
            case 20:
                twentyLayout.setSelected(false);
                hundredLayout.setSelected(true);
                break;
            case 0:
                twentyLayout.setSelected(false);
                hundredLayout.setSelected(false);
                break;
            case 1:
                twentyLayout.setSelected(false);
                hundredLayout.setSelected(false);
                break;
            default:
                break;
        }
    }

    /**
     * Starts from defaultChapterId, which may be -1, and switches to the current chapter only if
     * currentChapterId maps to a valid index and that chapter has vipFlag 1. A free current
     * chapter therefore keeps the default.
     */
    private long getPreferredChapterId() {
        long chapterId = defaultChapterId != -1 ? defaultChapterId : -1;//默认选中的章节id，上次阅读到的章节id
        Integer index = chapterIndexMap.get(currentChapterId);
        if (index != null && index.intValue() >= 0 && chapters.size() > 0 && index.intValue() < chapters.size()) {
            ChapterInfo current = chapters.get(index.intValue());
            if (current != null && current.vipFlag == 1) {
                chapterId = current.chapterId;
            }
        }
        return chapterId;
    }

    /**
     * Makes one pass over chapters and counts only from the preferred chapter onward. If that id
     * is not in the list, started never becomes true and the twenty and hundred summaries report
     * zero chapters and zero fee.
     */
    private void computeSummaries() {
        selectedChapterId = getPreferredChapterId();

        boolean started = false;
        int vipCount = 0;
        int vipCostTotal = 0;
        int paidCount = 0;
        int unorderedCount = 0;
        int twentyCount = 0;
        int hundredCount = 0;
        int twentyCostTotal = 0;
        int hundredCostTotal = 0;
        int latestCostTotal = 0;
        int latestVipCount = 0;
        int zeroPriceCount = 0;
        // Reset on each pass; it turns false when a chapter among the first 20 counted is
        // unlocked, or, while a discount is active, is non-VIP or priced 0.
        allDiscounted = true;
        for (int i = 0; i < chapters.size(); i++) {
            ChapterInfo info = chapters.get(i);
            if (info.chapterId == selectedChapterId) {
                started = true;
            }
            if (info.vipFlag != 1) {
                paidCount++;
            }
            if (info.vipFlag != 1 || !info.isLocked) {
                unorderedCount++;
            }
            // vipCount counts every chapter from the start, locked or not; only locked ones add
            // their price to vipCostTotal, and while a discount is active their status is added to
            // latestCostTotal for the first 20.
            if (started) {
                vipCount++;
                if (info.isLocked) {
                    vipCostTotal += info.price;
                    if (discountActive && vipCount <= 20) {
                        latestCostTotal += info.status;
                    }
                    latestVipCount = latestVipCount + 1;
                } else if (vipCount <= 20) {
                    allDiscounted = false;
                }
                if (discountActive && vipCount <= 20 && (info.vipFlag != 1 || info.price == 0)) {
                    allDiscounted = false;//1-20 所有章节均打折后才显示折扣v2
                    if (info.price == 0) {
                        zeroPriceCount++;
                    }
                }
            }
            // Snapshots taken when exactly 5 and 20 chapters have been counted. For example, if
            // the start chapter and the next four are locked at 20 each, the snapshot gives
            // twentyCostTotal 100 and twentyCount 5.
            if (vipCount == 5) {
                twentyCostTotal = vipCostTotal;
                twentyCount = latestVipCount;
            }
            if (vipCount == 20) {
                hundredCostTotal = vipCostTotal;
                hundredCount = latestVipCount;
            }
        }
        // 5 or fewer chapters from the start: the twenty row uses the full totals. More than 20:
        // the hundred row uses the 20-chapter snapshot. From 6 to 20: the hundred row keeps the
        // full totals, e.g. 12 chapters give twenty the snapshot at 5 and hundred all 12.
        if (vipCount <= 5) {
            twentyCostTotal = vipCostTotal;
            twentyCount = latestVipCount;
        } else if (vipCount > 20) {
            vipCostTotal = hundredCostTotal;
            latestVipCount = hundredCount;
        }

        Logger.d("item_free_and_ordered: " + unorderedCount + " counts");
        // The free lists carry a count only and always a fee of 0; unordered counts non-VIP or
        // unlocked chapters, and paid counts non-VIP chapters.
        unorderedSummary = new GridParams();
        unorderedSummary.start = unorderedCount;
        unorderedSummary.end = 0;
        unorderedSummary.total = 1;
        //all free
        Logger.d("item_free: " + paidCount + " counts");
        paidSummary = new GridParams();
        paidSummary.start = paidCount;
        paidSummary.end = 0;
        paidSummary.total = 0;
        //1-20
        Logger.d("item_twenty: " + twentyCount + " counts, " + twentyCostTotal + " fee");
        twentySummary = new GridParams();
        twentySummary.start = twentyCount;
        twentySummary.end = twentyCostTotal;
        twentySummary.total = 5;

        Logger.d("item_hundred: " + latestVipCount + " counts, " + vipCostTotal + " fee");
        //1-100
        hundredSummary = new GridParams();
        hundredSummary.start = latestVipCount;
        // The discounted sum replaces the fee only under these conditions; if some chapter in
        // range does not qualify, the count drops by the zero-price chapters instead and the full
        // fee stays.
        if (discountActive && latestCostTotal > 0 && latestVipCount == 100) {
            if (allDiscounted) {
                Logger.d("BatchOrderDialog", "before discounted = " + vipCostTotal);
                Logger.d("BatchOrderDialog", "after discounted = " + latestCostTotal);
                vipCostTotal = latestCostTotal;
            } else {
                hundredSummary.start = latestVipCount - zeroPriceCount;
            }
        }
        hundredSummary.end = vipCostTotal;
        hundredSummary.total = 20;
    }


    /**
     * Only modes 5 and 20 survive a refresh; -1, 0 and 1 are re-resolved, so a free-list mode
     * always returns to the default.
     */
    private void updateTotalFee() {
        long newFee = 0;
        if (selectionType == -1) {//未初始化
            resolveSelectionType();
        } else if(selectionType == 0 || selectionType == 1) {
            resolveSelectionType();
        }
        // The fee comes from the summary of the chosen mode; modes 0 and 1 and any other value
        // give 0, since those summaries always carry end 0.
        switch (selectionType) {
            case 5:
                newFee = twentySummary.end;
                break;
            case 20:
                newFee = hundredSummary.end;
                break;
            case 0:
                newFee = paidSummary.end;
                break;
            case 1:
                newFee = unorderedSummary.end;
                break;
            default:
                newFee = paidSummary.end;//batch order
        }
        this.selectedFee = (int) newFee;
        // Rebuilds the id list for the same mode, so the ids buyChapters will buy match the fee
        // just shown.
        collectSelectedChapters(selectionType);
    }


    /**
     * The 5 row is the default when the grid is shown; otherwise the free list (mode 0) is used.
     */
    private void resolveSelectionType() {
        if (selectionEnabled) {
            selectionType = 5;
        } else {
            selectionType = 0;
        }
    }

    /**
     * Modes 5 and 20 take consecutive chapters from the preferred one, locked or not, up to the
     * limit: a preferred chapter at index 8 in mode 5 selects indices 8 to 12. If the preferred id
     * is missing, nothing is selected.
     */
    final void collectSelectedChapters(int mode) {
        selectedChapterIds.clear();
        selectedChapterId = getPreferredChapterId();
        int maxLimit = -1;
        switch (mode) {
            case 0:
                maxLimit = -1;//全免
                break;
            case 1:
                maxLimit = -1;
                break;
            case 5:
                maxLimit = 5;//1-20
                break;
            case 20:
                maxLimit = 20;//1-100
                break;
        }
        boolean started = false;
        int count = 0;
        for (int i = 0; i < chapters.size(); i++) {
            ChapterInfo chapter = chapters.get(i);
            boolean shouldInclude = false;

            if (maxLimit > 0) {
                if (count < maxLimit) {
                    if (chapter.chapterId == selectedChapterId) {
                        started = true;
                    }
                    if (started) {
                        shouldInclude = true;
                    }
                }
            } else {
                // Modes with no limit scan the whole list: logged in, they take chapters that are
                // free or already unlocked; logged out, they take non-VIP chapters.
                if (activity.isLoggedIn()) {//免费或未锁的章节
                    if (!(chapter.price == 0 || !chapter.isLocked)) {
                        shouldInclude = false;
                    } else {
                        shouldInclude = true;
                    }
                } else {
                    shouldInclude = chapter.vipFlag != 1;//非vip
                }
            }
            if (shouldInclude) {
                selectedChapterIds.add(chapter.chapterId);
                count++;
            }
        }
    }

    final void showRechargeGuide() {
        activity.openChargeDetail("BatchOrderDialog", 119);
    }

    /**
     * Builds the buy list from chapters in list order, not in selection order. The local
     * selectedFee shadows the field, so the fee shown on screen is not changed here.
     */
    void buyChapters(boolean isOrderAndDownload) {
        Logger.e("buySomeChapter");
        //准备章节购买以及下载接口
        if (activity.isFinishing()) {
            return;
        }
        //current network is Disconnected
        if (!NetworkUtils.isNetworkAvailable()) {
            Message msg = new Message();
            msg.obj = ErrorCode.getResultMessage(-10004);
            msg.what = 1;
            handler.sendMessage(msg);
            return;
        }

        ArrayList<ChapterInfo> needBuyChapters = new ArrayList<ChapterInfo>();
        int selectedFee = 0;
        int num = 0;
        for (int i = 0; i < chapters.size(); ++i) {
            ChapterInfo chapter = chapters.get(i);
            if (selectedChapterIds.contains(chapter.chapterId)) {
                // num counts every selected chapter, but only locked ones add to the fee: 5
                // selected chapters with 3 locked at 20 each give a fee of 60.
                num++;

                if (chapter.isLocked) {
                    selectedFee += chapter.price;
                }
                needBuyChapters.add(chapter);
            }
        }
        if (num == 0) {
            Message msg = new Message();
            msg.obj = activity.getString(R.string.qing_xuanzhe_zhangjie);
            msg.what = 1;
            handler.sendMessage(msg);
        } else if (selectedFee == 0) { // 全免的直接开始购买
            startPurchase(3, needBuyChapters, selectedFee, isOrderAndDownload);
        } else {
            // Whole-selection mode: a partial selection only shows the explanatory dialog and
            // stops; a full selection buys at fallbackFee with API mode 1.
            if (purchaseMode == 1) {
                if (num != chapters.size()) {//not all
                    showPurchaseModeDialog();
                    return;
                } else {
                    selectedFee = fallbackFee;
                }
            }
            if (purchaseMode == 1) {
                startPurchase(1, needBuyChapters, selectedFee, isOrderAndDownload);
            } else {
                startPurchase(3, needBuyChapters, selectedFee, isOrderAndDownload);
            }
        }
    }

    /**
     * purchasing stays true until message 2 or the batch end (message 5) clears it.
     * pendingDownloads holds every chapter of the batch, including unlocked ones, so the batch
     * ends only after all of them report.
     */
    private void startPurchase(int mode, ArrayList<ChapterInfo> chapters, int fee, final boolean isOrderAndDownload) {
        Logger.e("startBuy");
        if (!NetworkUtils.isNetworkAvailable()) {
            Message msg = new Message();
            msg.obj = ErrorCode.getResultMessage(-10004);
            msg.what = 1;
            handler.sendMessage(msg);
            return;
        }
        if (chargeProgressBar.getVisibility() == View.VISIBLE) {
            chargeProgressBar.setVisibility(View.GONE);
        }
        purchasing = true;
        batchOrderButton.setEnabled(false);
        pendingDownloads.clear();
        pendingDownloads.addAll(chapters);
        totalDownloadCount = chapters.size();
        downloadedCount = 0;
        StringBuilder sb = new StringBuilder();
        // Only locked chapters are sent to the buy API, joined with commas; the trailing comma is
        // dropped, so "101,102," becomes "101,102".
        for (int i = 0; i < chapters.size(); i++) {
            ChapterInfo chaperInfo = chapters.get(i);
            if (chaperInfo.isLocked) {
                sb.append(chaperInfo.chapterId + ",");
            }
        }
        String chapterIds = sb.toString();
        if (chapterIds.length() > 0) {
            chapterIds = chapterIds.substring(0, chapterIds.length() - 1);

            // DownloadResultCallback receives the batch, the download flag and the fee.
            ChapterApi.buyChapters(activity, bookId, chapterIds, mode, new DownloadResultCallback(this, chapters, isOrderAndDownload, fee));
        } else {
            // Nothing to buy. On a mobile network the user first confirms the total of
            // chapter.size, formatted as "#.00" (1.5 + 2.25 shows "3.75"); on other networks
            // downloading starts at once and message 2 is sent.
            if (NetworkUtils.isMobile()) {
                double size = 0;
                int length = chapters.size();
                for (int i = 0; i < length; ++i) {
                    ChapterInfo chapter = chapters.get(i);
                    size = size + chapter.size;
                }
                DecimalFormat f = new DecimalFormat("#.00");

                String message = String.format(activity.getResources().getString(R.string.audio_mobile_download), f.format(size));
                DialogHelper.showTwoButtonDialog(activity, message, "", activity.getResources().getString(R.string.xiazai), activity.getResources().getString(R.string.quxiao), new StartDownloadListener(this, chapters), new DismissListener(this));
            } else {
                downloading = true;
                startDownloadQueue(chapters);
                QDToast.show(activity, R.string.audio_start_download, Toast.LENGTH_SHORT);
                handler.sendEmptyMessage(2);
            }
        }
    }


    /**
     * The list must not be empty, since get(0) throws on an empty list. Only the first chapter is
     * requested here; each success chains to the next through downloadNextChapter.
     */
    void startDownloadQueue(ArrayList<ChapterInfo> chapters) {
        autoBuyQueue.clear();
        autoBuyQueue = chapters;
        downloadChapter(chapters.get(0));
    }

    private void downloadChapter(ChapterInfo info) {
        // The "SettingAudioBookAutoBuy" setting, "0" when unset, is parsed as an int and passed to
        // the chapter request; SongCallback handles the reply for this chapter.
        int autoPlay = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingAudioBookAutoBuy", "0"));
        ChapterApi.requestChapterInfo(activity, bookId, info.chapterId, autoPlay, new SongCallback(this, info));
    }

    /**
     * Finds the finished song in autoBuyQueue by id and requests the chapter after it. The last
     * chapter, or an id that is not in the queue, ends the chain.
     */
    private void downloadNextChapter(SongInfo currentSong) {
        if (currentSong != null && autoBuyQueue != null) {
            for (int i = 0; i < autoBuyQueue.size(); i++) {
                if (autoBuyQueue.get(i).chapterId == currentSong.getId()) {
                    int index = i;
                    if (index == -1) {
                        return;
                    }
                    if (index == autoBuyQueue.size() - 1) {
                        return;
                    }
                    downloadChapter(autoBuyQueue.get(index + 1));
                }
            }
        }
    }


    @Override
    public void onDownloadSucceeded(DownloadRequest request) {
        SongInfo currentSong = request.getSongInfo();
        downloadNextChapter(currentSong);
        onChapterDownloadResult(currentSong, true);
    }

    /**
     * Runs for both success and failure. It drops the chapter from pendingDownloads and
     * selectedChapterIds, counts it, sends message 4, and marks the entry in chapters as unlocked
     * and downloaded.
     */
    private void onChapterDownloadResult(SongInfo currentSong, boolean isSucceeded) {
        for (int i = 0; i < pendingDownloads.size(); ++i) {
            if (pendingDownloads.get(i).chapterId == currentSong.getId()) {
                pendingDownloads.remove(i);
                selectedChapterIds.remove(Long.valueOf(currentSong.getId()));
                downloadedCount++;
            }
        }
        Message msg = new Message();
        for (int i = 0; i < chapters.size(); ++i) {
            if (chapters.get(i).chapterId == currentSong.getId()) {
                msg.what = 4;
                msg.obj = chapters.get(i);
                handler.sendMessage(msg);//解锁进度更新
                chapters.get(i).isLocked = false;
                chapters.get(i).isDownloaded = true;
            }
        }
        // A batch ends either when the last pending chapter succeeds (success toast with the
        // count, message 5, chapter reload) or on the first failure (failure toast with the count
        // so far, message 5). A success with chapters still pending does nothing more.
        if (pendingDownloads.size() == 0 && isSucceeded) {
            String result = String.format(activity.getString(R.string.batch_order_download_sucess_xiazai_zhang), downloadedCount);
            Message normal = new Message();
            normal.obj = result;
            normal.what = 1;
            handler.sendMessage(normal);
            handler.sendEmptyMessage(5);
            reloadChapters();
        } else if (!isSucceeded) {
            String result = String.format(activity.getString(R.string.batch_order_download_failed_xiazai_zhang), downloadedCount);
            Message normal = new Message();
            normal.obj = result;
            normal.what = 1;
            handler.sendMessage(normal);
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onDownloadFailed(DownloadRequest request) {
        downloadEnabled = false;
        SongInfo currentSong = request.getSongInfo();
        String filePath = PathConfig.getAudioPath() + QDUserManager.getInstance().getUserId() + "/" + currentSong.getBookId() + "/" + currentSong.getId();
        File f = new File(filePath);
        if (f.exists()) {
            FileUtils.deleteRecursive(f);
        }
        onChapterDownloadResult(currentSong, false);
    }

    /**
     * A dialog with one confirm button; BuyDialogListener gets both flags to decide what to do
     * next. Nothing is shown once the activity is finishing.
     */
    public void showMessageDialog(String message, boolean openBuyPage, boolean needLogin) {
        if (activity.isFinishing()) return;
        DialogHelper.showTwoButtonDialog(activity, activity.getString(R.string.tishi), message, activity.getString(R.string.queren), null, new BuyDialogListener(this, openBuyPage, needLogin), null);

    }

    /**
     * Shown when buyChapters in whole-selection mode gets a partial selection; its single button
     * is handled by DismissDialogListener.
     */
    private void showPurchaseModeDialog() {
        final DismissDialogListener dismissDialogListener = new DismissDialogListener(this);
        DialogHelper.showTwoButtonDialog(activity,
                 getStringById(R.string.zhengben_goumai),
                 getStringById(R.string.chuantong_goumai_fangshi),
                null,
                 getStringById(R.string.wozhidaole), null,
                dismissDialogListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * True only when no purchase, download or armed auto-buy is in progress.
     */
    final boolean isIdle() {
        return !(purchasing || downloading || autoBuyPending);
    }

    /**
     * Pairs with the registration in the constructor; Android throws IllegalArgumentException if
     * this runs twice for the same receiver.
     */
    public void onDetach() {
        activity.unregisterReceiver(cancelReceiver);
    }

    /**
     * Only stores the ids; the chapter list and prices stay as they are until loadChapters or
     * reloadChapters runs.
     */
    public void setBookAndChapter(long bookId, long chapterId) {//设置批量订阅对话框的bookid和章节id
        this.bookId = bookId;
        this.currentChapterId = chapterId;
    }

    public void reloadChapters() {//下载完成触发该条获取章节
        loadChapters(true);
    }

    /**
     * Does nothing for a dismissed or hidden dialog. Otherwise it arms the flag, shows the spinner
     * and posts a RefreshRunnable 5000 ms later; the buy itself happens when message 6 is handled
     * while the flag is still set.
     */
    public void scheduleAutoBuy() {
        if (isDismissed || !isShowing()) {
            return;
        }
        autoBuyPending = true;
        chargeProgressBar.setVisibility(View.VISIBLE);
        handler.postDelayed(new RefreshRunnable(this), 5000);
    }

    /**
     * Splits the rate into tens and units: 85 gives 8 and 5 and uses the decimal format, 80 gives
     * 8 and uses the integer format. Rates outside 1 to 99 return "", which updateView treats as
     * no discount.
     */
    private String formatDiscount(int discountRate) {
        String result = "";
        if (discountRate >= 1 && discountRate <= 99) {
            int integerPart = discountRate / 10;
            int decimalPart = discountRate % 10;
            if (decimalPart == 0) {
                result = String.format(getStringById(R.string.format_discount_integer), integerPart);
            } else {
                result = String.format(getStringById(R.string.format_discount_decimals), integerPart, decimalPart);
            }
        }
        return result;
    }

    /**
     * Puts the book back on the shelf if BookShelfManager knows it but it is not on the shelf; an
     * unknown book id changes nothing.
     */
    final void ensureChapterSubscribed() {
        ShelfBookItem bookInfo = BookShelfManager.getInstance().findBookByBookId(bookId);
        if (bookInfo == null) {
            return;
        }
        boolean isBookInfoOnShelf = BookShelfManager.getInstance().isOnShelf(bookId);
        if (!isBookInfoOnShelf)
            BookShelfManager.getInstance().addBookWithSync(bookInfo, false, false);
    }




}
