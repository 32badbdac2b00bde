/*
 * Presents an audiobook's chapters as a selectable list, lets the user buy the locked ones and
 * then requests them one after another, reporting progress through toasts and a result to
 * AudioBuyActivity. Loading runs from OfflineStateLoader into setupChapterList. A book-info
 * request then fills the whole-sale price, download mode and balance before refreshState
 * recomputes count, price and button states. Most UI updates go through uiHandler messages, which
 * handleMessage turns into list refreshes, throttled toasts and state resets. A purchase runs
 * startBatchDownload, downloadChapters, ChapterApi.buyChapters, then setAutoBuyQueue, and each
 * successful download requests the next queued chapter while onSongDownloadResult tracks the batch
 * until it ends.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.AudioHelper;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.audiobook.download.DownloadRequest;
import com.jaltelio.QDReader.audiobook.util.FileUtils;
import com.jaltelio.QDReader.bll.helper.AudioDownloadManager;
import com.jaltelio.QDReader.bll.helper.AudioDownloadResultListener;
import com.jaltelio.QDReader.bll.helper.LoadCallback;
import com.jaltelio.QDReader.bll.helper.OfflineStateLoader;
import com.jaltelio.QDReader.component.api.ChapterApi;
import com.jaltelio.QDReader.component.api.QDHttpCallback;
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
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.checkbox.OnCircleCheckedChangeListener;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCircleCheckBox;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScroller;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScrollViewProvider;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.ui.activity.AudioBuyActivity;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.adapter.AudioBatchOrderAdapter;
import com.jaltelio.QDReader.ui.adapter.ItemWrapper;
import com.jaltelio.QDReader.ui.view.QuickChargeView;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A refresh layout whose child view is the chapter-purchase screen. It is also the handler
 * callback for its own WeakCallbackHandler and the result listener for AudioDownloadManager, so
 * handler messages and download results both come back into this object. The context must be an
 * AudioBuyActivity, because several paths cast it without a check.
 */
public class AudioBuyChapterLayout extends QDRefreshLayout implements Handler.Callback, AudioDownloadResultListener {

    private View bookstoreBooklistView;
    private TextView bookstoreBooklistText;
    private ImageView bookstoreBooklistImg;
    private View emptyView;
    private LinearLayout buyChapterPriceBottom;
    private RelativeLayout childLayout;
    private TextView buyChapterCount;
    private TextView buyChapterPrice;
    private View buyChapterPriceDian;
    private View buyMtmChapterPrice;
    private TextView buyChapterPriceMtm;
    private TextView buyChapterPriceMtmNormal;
    private TextView buyChapterBalance;
    private TextView wholeSaleTag;
    RelativeLayout buyChapterBuy;
    TextView batchOrderText;
    TextView onlyBuyText;
    private QuickChargeView quickChargeView;
    ChargeInfo chargeInfo;
    private CircleProgressBar chargeProgressBar;
    GenderPopupMenu filterPopup;
    private FastScroller fastScroller;
    RecyclerView recyclerList;
    AudioBatchOrderAdapter chapterAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Thirty density-independent pixels converted to pixels for the current display; set once in
     * initViews.
     */
    int thirtyDpPx;
    /**
     * List position used to restore the scroll. setupChapterList sets it from
     * getCurrentChapterPosition, and the scroll listener later overwrites it with an adjusted
     * first visible position.
     */
    int currentPosition;
    /**
     * Whole-sale price for the book, filled from ShelfBookItem.WholeSale on a successful book-info
     * request. It replaces the summed chapter price whenever downloadMode is 1.
     */
    int wholeSalePrice;
    /**
     * Filled from ShelfBookItem.DownloadStatus. A value of 1 switches pricing to the whole-sale
     * price; 0 together with a zero price shows a plain download label.
     */
    protected int downloadMode;
    protected LayoutInflater layoutInflater;
    private TextView backBtn;
    Button filterButton;
    private TextView titleText;
    /**
     * The full chapter list. loadChapters replaces it wholesale, and every index-based listener
     * reads positions from it, so adapter positions must match this list.
     */
    ArrayList<ChapterInfo> chapters = new ArrayList();
    /**
     * Chapters of the current batch that have not yet reported a download result.
     * onSongDownloadResult empties it entry by entry, and an empty list marks the end of a
     * successful batch.
     */
    ArrayList<ChapterInfo> pendingChapters = new ArrayList();
    /**
     * Ids of the selected chapters. The adapter, refreshState and startBatchDownload all read this
     * list; the add paths check for duplicates before adding.
     */
    ArrayList<Long> selectedIds = new ArrayList();
    /**
     * Set only after a chapter list loads successfully. Until then refreshState shows the loading
     * label and keeps the order button disabled.
     */
    boolean batchEnabled = false;
    /**
     * downloading and purchasing are both cleared by message 5. While either is set, refreshState
     * disables the order buttons and canStartDownload returns false.
     */
    boolean downloading = false;
    boolean purchasing = false;
    boolean listVisible = true;
    /**
     * chargeShowing is true while the quick-charge progress bar is up; message 6 uses it to resume
     * the purchase. chargeDismissed stops showChargeProgress from running again once its timeout
     * has fired.
     */
    boolean chargeShowing = false;
    boolean chargeDismissed = false;
    /**
     * Last price computed by refreshState, clamped at 0; it stays -1 until refreshState first
     * runs.
     */
    int totalPrice = -1;
    private int queuedCount = 0;
    private int successCount = 0;
    int filterIndex = 0;
    /**
     * Time of the last toast shown by the throttled toast paths. Those paths show at most one
     * toast per 2000 ms.
     */
    private long lastToastTime = 0L;
    /**
     * User balance from ShelfBookItem.YB; -1 means the book-info request has not succeeded yet.
     * refreshState checks for -1 before it shows the balance or the shortfall.
     */
    protected int userBalance = -1;
    boolean scrolling = false;
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the cancel-all broadcast registered in the constructor. It drops the
            // remaining pending chapters and then runs the usual stop and reset messages.
            if (intent.getAction().equals("ACTION_CANCEL_ALL_DOWNLOADN")) {
                pendingChapters.clear();
                long now = System.currentTimeMillis();
                // The toast is throttled like message 1. If one was shown less than 2000 ms ago, a
                // second attempt is posted 2000 ms later, and it shows only if the gap has passed
                // by then.
                if (now - lastToastTime > 2000L) {
                    lastToastTime = now;
                    QDToast.show(AudioBuyChapterLayout.this.context, AudioBuyChapterLayout.this.context.getString(R.string.audio_download_stop), Toast.LENGTH_LONG);
                } else {
                    uiHandler.postDelayed(new Runnable() {
                        public void run() {
                            long now = System.currentTimeMillis();
                            if (now - lastToastTime > 2000L) {
                                lastToastTime = now;
                                QDToast.show(AudioBuyChapterLayout.this.context, AudioBuyChapterLayout.this.context.getString(R.string.audio_download_stop), Toast.LENGTH_LONG);
                            }
                        }
                    }, 2000L);
                }

                // Message 2 clears downloading and sets the activity result; message 5 then resets
                // filter, purchase and button state and reloads book info.
                uiHandler.sendEmptyMessage(2);
                uiHandler.sendEmptyMessage(5);
            }

        }
    };
    private OnCircleCheckedChangeListener checkedListener = new OnCircleCheckedChangeListener() {
        public void onCircleCheckedChanged(QDCircleCheckBox view, boolean checked) {
            // The adapter stores the row index in the check box tag, so the index refers to the
            // chapters list as it stood when the row was bound.
            Integer index = (Integer) view.getTag();
            ChapterInfo chapter = chapters.get(index);
            if (checked) {
                // Checking guards against duplicates, and unchecking removes the id. refreshState
                // then recounts selection and price.
                if (!selectedIds.contains(chapter.chapterId)) {
                    selectedIds.add(chapter.chapterId);
                }
            } else {
                selectedIds.remove(chapter.chapterId);
            }

            refreshState();
        }
    };
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Row clicks toggle selection only for chapters that are not downloaded, and only
            // while no purchase is running. Message 0 then rebinds the adapter with the new
            // selection.
            int index = ((ItemWrapper) v.getTag()).index;
            ChapterInfo chapter = chapters.get(index);
            if (!chapter.isDownloaded && !purchasing) {
                if (selectedIds.contains(chapter.chapterId)) {
                    selectedIds.remove(chapter.chapterId);
                } else {
                    selectedIds.add(chapter.chapterId);
                }
                refreshState();
                uiHandler.sendEmptyMessage(0);
            }

        }
    };
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    ((AudioBuyActivity) context).finish();
                    return;
                case R.id.btn_filter:
                    // The filter popup opens only when no download or purchase is running and
                    // either the list has loaded or chapters exist.
                    if (canStartDownload()) {
                        showFilterPopup();
                    }
                    return;
                case R.id.batch_order_tv:
                    // Both buttons start the same batch; true only changes the toast shown after a
                    // successful purchase in downloadChapters.
                    startBatchDownload(true);
                    return;
                case R.id.tv_only_buy:
                    startBatchDownload(false);
                    return;
                default:

                    return;
            }
        }
    };

    /**
     * Chapters whose requests are chained one after another. setAutoBuyQueue replaces it, and
     * playNextChapter walks it as downloads succeed.
     */
    private ArrayList<ChapterInfo> autoBuyQueue = new ArrayList();
    /**
     * Set when scrollToPosition had to jump past the last visible row. The next upward scroll uses
     * it once to jump near the top.
     */
    boolean scrolledToEnd = false;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // On the first upward scroll after such a jump, the list moves to position 3, or to
            // the last index when there are fewer than three chapters. For example, with two
            // chapters it moves to index 1.
            if (dy < 0 && scrolledToEnd) {
                scrolledToEnd = false;
                recyclerList.scrollToPosition(chapters.size() < 3 ? chapters.size() - 1 : 3);
            }

            AudioBuyChapterLayout.this.currentPosition = layoutManager.findFirstVisibleItemPosition();
            // Keeps the remembered position two rows above the first visible item, and resets it
            // to 0 near the top. For example, first visible 10 gives 8, while first visible 5
            // gives 0.
            AudioBuyChapterLayout.this.currentPosition = AudioBuyChapterLayout.this.currentPosition > 6 ? (AudioBuyChapterLayout.this.currentPosition == 0 ? AudioBuyChapterLayout.this.currentPosition : AudioBuyChapterLayout.this.currentPosition - 2) : 0;
        }
    };
    Context context;
    long bookId;
    private long chapterId;
    WeakCallbackHandler uiHandler;
    OfflineStateLoader chapterBuyHelper;
    AudioDownloadManager downloadHelper;

    public AudioBuyChapterLayout(Context context, long bookId, long chapterid) {
        super(context);
        this.context = context;
        this.bookId = bookId;
        this.chapterId = chapterid;
        // The handler must exist before OfflineStateLoader, which receives it, and before any
        // listener posts a message.
        this.uiHandler = new WeakCallbackHandler(this);
        // initViews reads childLayout, which only getChildView creates, so getChildView must
        // already have run by the time the constructor body starts.
        this.initViews();
        this.initListeners();
        this.initChargeView();
        this.chapterBuyHelper = new OfflineStateLoader(this.uiHandler);
        this.downloadHelper = new AudioDownloadManager(this.context);
        this.downloadHelper.setListener(this);
        // Loading needs the views, the listeners and the loader set up above, because its callback
        // fills the list and reads the buttons.
        this.loadChapters(true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CANCEL_ALL_DOWNLOADN");
        // The receiver stays registered until release unregisters it, so release must be called
        // once for every constructed layout.
        this.context.registerReceiver(this.downloadReceiver, intentFilter);
        // Never runs; only keeps a reference to Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected View getChildView() {
        // The inflated screen is created once and reused, so repeated calls return the same child
        // view.
        if (this.childLayout == null) {
            this.childLayout = new RelativeLayout(this.getContext());
            this.layoutInflater = LayoutInflater.from(this.getContext());
            View view = this.layoutInflater.inflate(R.layout.audio_buy_chapter_view, null);
            this.childLayout.addView(view);
        }

        return this.childLayout;
    }

    private void initViews() {
        // Converts 30 dp to pixels for this display; for example, a density of 2 gives 60.
        this.thirtyDpPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30F, this.context.getResources().getDisplayMetrics());
        this.backBtn = (TextView) this.childLayout.findViewById(R.id.btn_back);
        this.filterButton = (Button) this.childLayout.findViewById(R.id.btn_filter);
        this.titleText = (TextView) this.childLayout.findViewById(R.id.title);
        this.bookstoreBooklistView = this.childLayout.findViewById(R.id.bookstore_booklist_activity);
        this.bookstoreBooklistText = (TextView) this.childLayout.findViewById(R.id.bookstore_booklist_activity_text);
        this.bookstoreBooklistImg = (ImageView) this.childLayout.findViewById(R.id.bookstore_booklist_activity_img);
        this.emptyView = this.childLayout.findViewById(R.id.emptyView);
        this.recyclerList = (RecyclerView) this.childLayout.findViewById(R.id.recycler_list);
        this.fastScroller = (FastScroller) this.childLayout.findViewById(R.id.fastScrollBar);
        this.fastScroller.setBubbleColor(-65536);
        this.fastScroller.setHandleColor(-65536);
        this.fastScroller.setBubbleTextAppearance(R.style.StyledScrollerTextAppearance);
        this.fastScroller.setRecyclerView(this.recyclerList);
        FastScrollViewProvider viewProvider = new FastScrollViewProvider();
        this.fastScroller.setViewProvider(viewProvider);
        this.buyChapterPriceBottom = (LinearLayout) this.childLayout.findViewById(R.id.buy_chapter_price_bottom);
        this.wholeSaleTag = (TextView) this.childLayout.findViewById(R.id.tv_is_whole_sale);
        this.buyChapterCount = (TextView) this.childLayout.findViewById(R.id.buy_chapter_count);
        this.buyChapterPrice = (TextView) this.childLayout.findViewById(R.id.buy_chapter_price);
        this.buyMtmChapterPrice = this.childLayout.findViewById(R.id.buy_mtm_chapter_price);
        this.buyChapterPriceMtm = (TextView) this.childLayout.findViewById(R.id.buy_chapter_price_mtm);
        this.buyChapterPriceMtmNormal = (TextView) this.childLayout.findViewById(R.id.buy_chapter_price_mtm_normal);
        // Both flags are set together, so the normal-price label draws anti-aliased with a line
        // through it.
        this.buyChapterPriceMtmNormal.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        this.buyChapterPriceDian = this.childLayout.findViewById(R.id.buy_chapter_price_dian);
        this.buyChapterBuy = (RelativeLayout) this.childLayout.findViewById(R.id.buy_chapter_buy);
        this.batchOrderText = (TextView) this.childLayout.findViewById(R.id.batch_order_tv);
        this.onlyBuyText = (TextView) this.childLayout.findViewById(R.id.tv_only_buy);
        this.buyChapterBalance = (TextView) this.childLayout.findViewById(R.id.buy_chapter_banlance);
        this.quickChargeView = (QuickChargeView) this.childLayout.findViewById(R.id.quick_charge_view);
        this.chargeProgressBar = (CircleProgressBar) this.childLayout.findViewById(R.id.charge_progressbar);
    }

    private void initListeners() {
        // Pull-to-refresh is switched off; this layout only uses the refresh base class as its
        // container.
        this.setRefreshEnable(false);
        this.filterButton.setOnClickListener(this.buttonClickListener);
        this.backBtn.setOnClickListener(this.buttonClickListener);
        this.batchOrderText.setOnClickListener(this.buttonClickListener);
        this.onlyBuyText.setOnClickListener(this.buttonClickListener);
        this.quickChargeView.setQuickChargeListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The quick-charge button only shows a progress bar. The purchase resumes through
                // message 6 once showChargeProgress's timeout fires, or sooner if refreshState
                // runs while chargeShowing is set.
                showChargeProgress();
            }
        });
        this.quickChargeView.setOtherChargeListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChargeDetail();
            }
        });
    }

    private void initChargeView() {
        // The order button starts disabled until refreshState finds a loaded list with a
        // selection. The charge view stays hidden until a price exceeds the known balance.
        this.batchOrderText.setEnabled(false);
        this.quickChargeView.setVisibility(View.GONE);
        this.quickChargeView.setUserBalanceWhetherShow(false);
        ChargeInfo lastChargeWay = ChargeInfoSetManager.getIntence().getLastChargeWay();
        this.quickChargeView.setChargeChannel(lastChargeWay);
    }

    // 0: refresh list, 1: toast msg.obj, 2/3: download stopped, 5: reset state, 6: continue after charging
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // While scrolling, or before the adapter exists, a refresh request is dropped rather
                // than queued.
                if (!this.scrolling && this.chapterAdapter != null) {
                    // The adapter gets the current mode and selection before notifyDataSetChanged,
                    // so rows draw the latest checks and labels.
                    this.chapterAdapter.setDownloadMode(this.downloadMode);
                    this.chapterAdapter.setSelectedIds(this.selectedIds);
                    this.chapterAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                final String toastMessage = (String) msg.obj;
                long now = System.currentTimeMillis();
                // At most one toast shows per 2000 ms. A message that arrives too early is retried
                // once 2000 ms later and dropped if another toast has shown in between.
                if (now - this.lastToastTime > 2000L) {
                    this.lastToastTime = now;
                    QDToast.show(this.context, toastMessage, Toast.LENGTH_LONG);
                } else {
                    this.uiHandler.postDelayed(new Runnable() {
                        public void run() {
                            long now = System.currentTimeMillis();
                            if (now - lastToastTime > 2000L) {
                                lastToastTime = now;
                                QDToast.show(context, toastMessage, Toast.LENGTH_LONG);
                            }

                        }
                    }, 2000L);
                }
                break;
            case 2:
                this.downloading = false;
                // Besides clearing downloading, this sets the activity result, so the caller
                // learns that a batch started.
                this.returnResult();
                break;
            case 3:
                this.downloading = false;
                break;
            case 5:
                // Full reset after success, failure or cancel. Note that setRefreshingInternal
                // also re-requests book info, which refreshes the balance and calls refreshState.
                this.filterIndex = 0;
                this.downloading = false;
                this.purchasing = false;
                this.listVisible = true;
                this.filterButton.setClickable(true);
                this.batchOrderText.setClickable(true);
                this.filterButton.setText(this.context.getString(R.string.shaixuan));
                this.batchOrderText.setText(this.context.getString(R.string.batch_download));
                this.setRefreshingInternal(false);
                break;
            case 6:
                // refreshState sends this message every time it runs. The purchase therefore
                // resumes only while the quick-charge progress is showing, and chargeShowing is
                // cleared afterwards either way.
                if (this.chargeShowing) {
                    this.startBatchDownload(false);
                }

                this.chargeShowing = false;
                break;
            default:
                break;
        }

        return true;
    }

    private void loadChapters(boolean showLoading) {
        // The order button shows the loading label until refreshState replaces it after the list
        // arrives.
        this.batchOrderText.setText(this.context.getString(R.string.loading_title));
        this.chapterBuyHelper.load(this.bookId, new LoadCallback() {
            public void onEmpty() {
                // An empty result takes the same path as a failed load: a failure toast, with the
                // list and batchEnabled left unchanged.
                onLoaded(null);
            }

            public void onLoaded(ArrayList<ChapterInfo> chapters) {
                if (chapters == null) {
                    QDToast.show(context, context.getString(R.string.audiobook_list_get_fail), Toast.LENGTH_LONG);
                } else {
                    // The loaded list replaces chapters. Then setupChapterList binds it and
                    // preselects the current chapter, and the book-info request fills prices and
                    // balance.
                    AudioBuyChapterLayout.this.chapters = chapters;
                    batchEnabled = true;
                    AudioBuyChapterLayout.this.setupChapterList();
                    setRefreshingInternal(false);
                }

            }
        });
    }

    /**
     * Requests book info for bookId. The refresh argument is not read.
     */
    public void setRefreshingInternal(boolean refresh) {
        ChapterApi.requestBookInfo(this.context, this.bookId, new QDHttpCallback() {
            // Connection and HTTP errors leave wholeSalePrice, downloadMode and userBalance as
            // they were, so userBalance can stay -1.
            public void onConnectionError(Exception exception) {

            }

            public void onDiscard() {
                // A discarded request closes the activity when the context is an AudioBuyActivity.
                if (context instanceof AudioBuyActivity) {
                    ((AudioBuyActivity) context).finish();
                }

            }

            public void onHttpError(int errorCode, String errorMessage) {

            }

            public void onLoadSuccess(int code, Object data) {
                // Re-reads the last charge channel in case it changed while the request ran, then
                // stores mode, whole-sale price and balance before refreshState recomputes the
                // screen.
                chargeInfo = ChargeInfoSetManager.getIntence().getLastChargeWay();
                quickChargeView.setChargeChannel(chargeInfo);
                wholeSalePrice = ((ShelfBookItem) data).WholeSale;
                downloadMode = ((ShelfBookItem) data).DownloadStatus;
                userBalance = ((ShelfBookItem) data).YB;
                refreshState();
            }

            public void onLogin() {
            }
        });
    }

    /**
     * Recomputes everything shown in the bottom bar from chapters, selectedIds, downloadMode,
     * wholeSalePrice and userBalance. It also decides whether to show the buy button or the
     * quick-charge view. It ends by sending message 6, so it can resume a purchase that is waiting
     * on a charge.
     */
    final void refreshState() {
        int count = 0;
        int price = 0;
        int buyDianPrice = 0;
        boolean allDownloaded = true;

        for (int i = 0; i < this.chapters.size(); i++) {
            ChapterInfo item = this.chapters.get(i);
            // Every selected chapter counts, but only locked ones add to the price. For example,
            // selecting an unlocked chapter and a locked one priced 50 gives count 2 and price 50.
            if (this.selectedIds.contains(item.chapterId)) {
                count++;
                if (item.isLocked) {
                    price += item.price;
                    buyDianPrice += item.level;
                }

                if (item.isLocked) {
                    // Despite its name, allDownloaded turns false as soon as any selected chapter
                    // is locked; it does not read isDownloaded.
                    allDownloaded = false;
                }
            }
        }

        if (price < 0) {
            price = 0;
        }

        this.buyChapterCount.setText(String.valueOf(count));
        this.totalPrice = price;
        this.chargeInfo = ChargeInfoSetManager.getIntence().getLastChargeWay();
        this.quickChargeView.setChargeChannel(this.chargeInfo);
        // Prices and balance are in hundredths of the yuan amount shown, passed to
        // PayHelper.roundDouble with 2. For example, price 350 with balance 100 gives (350 − 100)
        // / 100.0 = 2.5 on the quick-charge label.
        if (this.userBalance != -1) {
            double quickY;
            String full;
            // In whole-sale mode the quick-charge amount is the whole-sale price itself, not a
            // shortfall against the balance.
            if (this.downloadMode == 1) {
                quickY = PayHelper.roundDouble(this.wholeSalePrice / 100.0D, 2);
                full = this.chargeInfo.name + " ¥ " + quickY;
                this.quickChargeView.setQuickChargeText(full);
            } else {
                quickY = PayHelper.roundDouble((price - this.userBalance) / 100.0D, 2);
                full = this.chargeInfo.name + " ¥ " + quickY;
                this.quickChargeView.setQuickChargeText(full);
            }

            this.buyChapterBalance.setText(String.format(this.context.getString(R.string.yue_dian), this.userBalance));
        } else {
            // Before the balance is known, the quick-charge label shows only the channel name and
            // the balance text is not updated.
            this.quickChargeView.setQuickChargeText(this.chargeInfo.name);
        }


        if (this.batchEnabled) {
            if (count > 0) {
                // The plain download label appears when nothing selected costs anything. Otherwise
                // the buy-and-download label appears and the buy-only button is enabled with its
                // active colour.
                if (price == 0 && this.downloadMode == 0) {
                    this.batchOrderText.setText(R.string.xiazai);
                    this.onlyBuyText.setEnabled(false);
                    this.onlyBuyText.setTextColor(Color.parseColor("#9b9b9b"));
                } else if (this.downloadMode == 1 && this.wholeSalePrice == 0) {
                    this.batchOrderText.setText(R.string.xiazai);
                    this.onlyBuyText.setEnabled(false);
                    this.onlyBuyText.setTextColor(Color.parseColor("#9b9b9b"));
                } else {
                    this.batchOrderText.setText(R.string.dingyue_xiazai);
                    this.onlyBuyText.setEnabled(true);
                    this.onlyBuyText.setTextColor(Color.parseColor("#d43c33"));
                }
            } else {
                this.batchOrderText.setText(R.string.xiazai);
                this.onlyBuyText.setEnabled(false);
                this.onlyBuyText.setTextColor(Color.parseColor("#9b9b9b"));
            }
        } else {
            this.batchOrderText.setText(R.string.loading_title);
        }

        // In whole-sale mode with at least one selected locked chapter, the shown price is
        // wholeSalePrice. Quick charge replaces the buy button when that price exceeds
        // userBalance.
        if (this.downloadMode == 1 && !allDownloaded) {
            this.buyChapterPrice.setVisibility(View.VISIBLE);
            this.buyChapterPriceDian.setVisibility(View.VISIBLE);
            this.buyMtmChapterPrice.setVisibility(GONE);
            this.buyChapterPrice.setText(String.valueOf(this.wholeSalePrice));
            this.wholeSaleTag.setVisibility(View.VISIBLE);
            if (this.wholeSalePrice > this.userBalance) {
                this.quickChargeView.setVisibility(View.VISIBLE);
                this.buyChapterBuy.setVisibility(View.GONE);
            } else {
                this.buyChapterBuy.setVisibility(View.VISIBLE);
                this.quickChargeView.setVisibility(View.GONE);
            }
        } else {
            this.buyChapterPrice.setVisibility(View.VISIBLE);
            this.buyChapterPrice.setText(String.valueOf(price));
            this.buyChapterPriceDian.setVisibility(View.VISIBLE);
            this.wholeSaleTag.setVisibility(View.GONE);
            this.buyMtmChapterPrice.setVisibility(GONE);
            // For per-chapter pricing, quick charge replaces the buy button only when the balance
            // is known. For example, price 300 with balance 200 shows quick charge, while balance
            // -1 keeps the buy button.
            if (price > this.userBalance) {
                if (this.userBalance != -1) {
                    this.quickChargeView.setVisibility(View.VISIBLE);
                    this.buyChapterBuy.setVisibility(View.GONE);
                } else {
                    this.buyChapterBuy.setVisibility(View.VISIBLE);
                    this.quickChargeView.setVisibility(View.GONE);
                }
            } else {
                this.buyChapterBuy.setVisibility(View.VISIBLE);
                this.quickChargeView.setVisibility(View.GONE);
            }
        }

        // Whatever the labels say, both buttons stay disabled while a purchase, download or charge
        // is running, or before the list loads.
        if (!this.purchasing && !this.downloading && !this.chargeShowing && this.batchEnabled) {
            if (count > 0) {
                this.batchOrderText.setEnabled(true);
            } else {
                this.batchOrderText.setEnabled(false);
                this.onlyBuyText.setEnabled(false);
                this.onlyBuyText.setTextColor(Color.parseColor("#9b9b9b"));
            }
        } else {
            this.batchOrderText.setEnabled(false);
            this.onlyBuyText.setEnabled(false);
            this.onlyBuyText.setTextColor(Color.parseColor("#9b9b9b"));
        }

        // Lets message 6 resume a purchase that was paused for charging.
        this.uiHandler.sendEmptyMessage(6);
    }

    final void setupChapterList() {
        if (this.chapterAdapter == null) {
            this.chapterAdapter = new AudioBatchOrderAdapter(this.context);
        }

        // The adapter is created once and reused. A fresh layout manager is attached on each call,
        // which resets the list to the new data.
        this.chapterAdapter.setChapters(this.chapters);
        this.chapterAdapter.setCheckListener(this.checkedListener);
        this.chapterAdapter.setItemClickListener(this.itemClickListener);
        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerList.setLayoutManager(this.layoutManager);
        this.recyclerList.setAdapter(this.chapterAdapter);
        this.recyclerList.addOnScrollListener(this.scrollListener);
        if (this.chapters != null && this.chapters.size() > 0) {
            this.recyclerList.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            // Besides finding the position, getCurrentChapterPosition preselects that chapter when
            // it is not downloaded.
            this.currentPosition = this.getCurrentChapterPosition();
        } else {
            this.recyclerList.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }

        this.uiHandler.sendEmptyMessage(0);
        if (this.chapters != null && this.chapters.size() > 0) {
            // scrollToPosition reads visible positions from the layout manager just attached.
            this.scrollToPosition(currentPosition);
        }

    }

    /**
     * With no chapterId (0 or negative), returns the index of the first chapter that is not
     * downloaded and selects it. Otherwise returns the index of the matching chapter, selecting it
     * only if it is not downloaded. Returns -1 when nothing matches. For example, chapterId 0 with
     * the first two chapters downloaded returns 2.
     */
    private int getCurrentChapterPosition() {
        for (int i = 0; i < this.chapters.size(); i++) {
            ChapterInfo item = this.chapters.get(i);
            if (this.chapterId <= 0L) {
                if (!item.isDownloaded) {
                    this.selectedIds.add(item.chapterId);
                    this.uiHandler.sendEmptyMessage(0);
                    return i;
                }
            } else if (item.chapterId == this.chapterId) {
                if (!item.isDownloaded) {
                    this.selectedIds.add(item.chapterId);
                    this.uiHandler.sendEmptyMessage(0);
                }

                return i;
            }
        }

        return -1;
    }

    /**
     * Only an AudioBuyActivity context can open the charge screen; any other context makes this do
     * nothing.
     */
    final void openChargeDetail() {
        if (this.context instanceof AudioBuyActivity) {
            ((AudioBuyActivity) this.context).openChargeDetail("BuyActivity", 119);
        }

    }

    void applySelection(boolean isChecked) {
        this.updateSelection(isChecked);
    }

    /**
     * true adds every chapter that is not already selected. false removes only locked chapters, so
     * unlocked chapters stay selected.
     */
    private void updateSelection(boolean isChecked) {
        int i;
        ChapterInfo item;
        if (isChecked) {
            for (i = 0; i < this.chapters.size(); ++i) {
                item = this.chapters.get(i);
                if (!this.selectedIds.contains(item.chapterId)) {
                    this.selectedIds.add(item.chapterId);
                }
            }
        } else {
            for (i = 0; i < this.chapters.size(); ++i) {
                item = this.chapters.get(i);
                if (item.isLocked) {
                    this.selectedIds.remove(item.chapterId);
                }
            }
        }

    }

    final void showFilterPopup() {
        // The popup is created once and cleared before reuse, so its items are not added twice.
        if (this.filterPopup == null) {
            this.filterPopup = new GenderPopupMenu((BaseActivity) this.context);
        } else {
            this.filterPopup.clear();
        }

        this.filterPopup.addItem(this.context.getString(R.string.batch_filter_none));
        this.filterPopup.addItem(this.context.getString(R.string.batch_filter_all));
        this.filterPopup.addItem(this.context.getString(R.string.audio_filter_free));
        this.filterPopup.addItem(this.context.getString(R.string.audio_filter_unbuy));
        this.filterPopup.setListener(new GenderSelectListener() {
            public void onSelected(int position) {
                // The chosen position replaces the selection, then the totals are recomputed and
                // the list is rebound.
                selectByFilter(position);
                refreshState();
                uiHandler.sendEmptyMessage(0);
            }
        });
        // Drops down from the filter button, 33dp up.
        this.filterPopup.show(this.filterButton, true, true, Gravity.TOP, DensityUtil.dp2px(0.0F), DensityUtil.dp2px(-33.0F));
    }

    /**
     * Rebuilds the selection from filterType: 1 takes every chapter not downloaded, 2 the free
     * ones (non-VIP or already unlocked VIP, not downloaded), and 3 locked VIP chapters. 0 or any
     * other value leaves the selection empty. An empty chapter list leaves the selection
     * untouched.
     */
    void selectByFilter(int filterType) {
        if (this.chapters.size() != 0) {
            this.selectedIds.clear();
            for (int i = 0; i < this.chapters.size(); ++i) {
                ChapterInfo item = this.chapters.get(i);
                switch (filterType) {
                    case 1:
                        if (item.isDownloaded) {
                            break;
                        }

                        this.selectedIds.add(item.chapterId);
                        break;
                    case 2:
                        // A VIP chapter counts as free here only once it is unlocked, so free
                        // means no purchase is needed.
                        if (item.vipFlag != 1 && !item.isDownloaded || item.vipFlag == 1 && !item.isLocked && !item.isDownloaded) {
                            this.selectedIds.add(item.chapterId);
                        }
                        break;
                    case 3:
                        if (item.vipFlag == 1 && item.isLocked) {
                            this.selectedIds.add(item.chapterId);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    final boolean canStartDownload() {
        // The check guards both the filter popup and any new batch. The list must not be busy, and
        // either loading finished or chapters are present.
        return !this.downloading && (this.batchEnabled || this.chapters.size() > 0) && !this.purchasing;
    }

    public void release(Context mContext) {
        // Drops pending refreshes, toast retries and the charge timeout before the receiver is
        // removed. Android throws IllegalArgumentException if the receiver is unregistered twice.
        this.uiHandler.removeCallbacksAndMessages(null);
        this.context.unregisterReceiver(this.downloadReceiver);
    }

    final void startBatchDownload(boolean needBuy) {
        // Nothing starts once the activity is finishing. No network produces an error toast
        // instead of a request.
        if (!((AudioBuyActivity) this.context).isFinishing()) {
            if (!NetworkUtils.isNetworkAvailable()) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = ErrorCode.getResultMessage(-10004);
                this.uiHandler.sendMessage(msg);
                this.chargeProgressBar.setVisibility(GONE);
            } else {
                ArrayList<ChapterInfo> selectedChapters = new ArrayList();
                int count = 0;
                int selectedPrice = 0;

                // Collects selected chapters in list order and sums the prices of the locked ones.
                // For example, selected locked chapters priced 20 and 30 plus one unlocked chapter
                // give count 3 and price 50.
                for (int i = 0; i < this.chapters.size(); ++i) {
                    ChapterInfo item = this.chapters.get(i);
                    if (this.selectedIds.contains(item.chapterId)) {
                        ++count;
                        if (item.isLocked) {
                            selectedPrice += item.price;
                        }

                        selectedChapters.add(item);
                    }
                }

                if (count == 0) {
                    Message msg = new Message();
                    msg.obj = this.context.getString(R.string.qing_xuanzhe_zhangjie);
                    msg.what = 1;
                    this.uiHandler.sendMessage(msg);
                    this.chargeProgressBar.setVisibility(GONE);
                } else {
                    // In whole-sale mode the whole-sale price replaces the summed price, whatever
                    // is selected.
                    if (this.downloadMode == 1) {
                        selectedPrice = this.wholeSalePrice;
                    }

                    // The chapter type passed on is 1 only for a paid whole-sale batch; free
                    // batches and per-chapter purchases use 3. For example, mode 1 with
                    // wholeSalePrice 500 uses 1, and mode 0 with price 50 uses 3.
                    if (selectedPrice == 0) {
                        this.downloadChapters(3, selectedChapters, selectedPrice, needBuy);
                    } else if (this.downloadMode == 1) {
                        this.downloadChapters(1, selectedChapters, selectedPrice, needBuy);
                    } else {
                        this.downloadChapters(3, selectedChapters, selectedPrice, needBuy);
                    }

                }
            }
        }
    }

    /**
     * Locks the filter and buy buttons, marks the batch as downloading and copies the batch into
     * pendingChapters. It then takes one of three paths: buy the locked chapters through
     * ChapterApi.buyChapters, ask for confirmation on a mobile network, or start at once. Every
     * path ends either in setAutoBuyQueue or in message 5.
     */
    private void downloadChapters(int chapterType, final ArrayList<ChapterInfo> chapters, int price, final boolean needBuy) {
        this.filterButton.setClickable(false);
        this.buyChapterBuy.setEnabled(false);
        this.buyChapterBuy.setClickable(false);
        this.downloading = true;
        this.pendingChapters.clear();
        this.pendingChapters.addAll(chapters);
        this.queuedCount = chapters.size();
        // successCount is reset with each batch, so the final toast counts only this batch.
        this.successCount = 0;
        StringBuilder chapterIds = new StringBuilder();

        for (ChapterInfo chapter : chapters) {
            if (chapter.isLocked) {
                // Only locked chapters need buying. Their ids are joined with a trailing comma,
                // for example 12,15, which is trimmed before the request.
                chapterIds.append(chapter.chapterId).append(",");
            }
        }

        String ids = chapterIds.toString();
        if (ids.length() > 0) {
            // A zero whole-sale price means the book can be fetched without a purchase, so the
            // purchase request is skipped.
            if (this.downloadMode == 1 && this.wholeSalePrice == 0) {
                this.purchasing = true;
                this.batchOrderText.setEnabled(false);
                this.setAutoBuyQueue(chapters);
                QDToast.show(this.context, R.string.audio_start_download, Toast.LENGTH_SHORT);
                this.uiHandler.sendEmptyMessage(2);
            } else {
                ids = ids.substring(0, ids.length() - 1);
                ChapterApi.buyChapters(this.getContext(), this.bookId, ids, chapterType, new QDHttpCallback() {
                    public void onConnectionError(Exception exception) {
                        chargeProgressBar.setVisibility(View.GONE);
                        // Every failure path hides the progress bar and sends message 5, so the
                        // screen returns to an idle state. An HTTP error also toasts its message
                        // first.
                        uiHandler.sendEmptyMessage(5);
                    }

                    public void onDiscard() {
                        chargeProgressBar.setVisibility(View.GONE);
                        uiHandler.sendEmptyMessage(5);
                    }

                    public void onHttpError(int errorCode, String errorMessage) {
                        chargeProgressBar.setVisibility(View.GONE);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = errorMessage;
                        uiHandler.sendMessage(msg);
                        uiHandler.sendEmptyMessage(5);
                    }

                    public void onLoadSuccess(int code, Object data) {
                        chargeProgressBar.setVisibility(View.GONE);
                        // A bought book goes onto the shelf, as with text chapters.
                        addToShelfIfNeeded();
                        for (ChapterInfo pendingChapter : chapters) {
                            // Bought chapters are marked unlocked at once, so a later refreshState
                            // no longer prices them.
                            pendingChapter.isLocked = false;
                        }

                        if (needBuy) {
                            purchasing = true;
                            setAutoBuyQueue(chapters);
                            QDToast.show(context, R.string.audio_mtm_start_download, Toast.LENGTH_SHORT);
                            // needBuy only chooses whether the start toast appears. Both branches
                            // start the queue and send message 6.
                            uiHandler.sendEmptyMessage(6);
                        } else {
                            purchasing = true;
                            setAutoBuyQueue(chapters);
                            uiHandler.sendEmptyMessage(6);
                        }
                    }

                    public void onLogin() {
                        chargeProgressBar.setVisibility(View.GONE);
                        uiHandler.sendEmptyMessage(5);
                    }
                });
            }
        } else if (NetworkUtils.isMobile()) {
            double fileSize = 0.0D;

            for (ChapterInfo item : chapters) {
                // Adds the size of every chapter in the batch and formats it with two decimals;
                // for example, 1.5 and 2.25 give 3.75.
                fileSize = item.size + fileSize;
            }

            String sizeStr = new DecimalFormat("#.00").format(fileSize);
            String message = String.format(this.context.getResources().getString(R.string.audio_mobile_download), sizeStr);
            DialogHelper.showTwoButtonDialog(this.context, message, "", this.context.getResources().getString(R.string.xiazai), this.context.getResources().getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    purchasing = true;
                    batchOrderText.setEnabled(false);
                    setAutoBuyQueue(chapters);
                    QDToast.show(context, R.string.audio_start_download, Toast.LENGTH_SHORT);
                    uiHandler.sendEmptyMessage(2);
                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancelling the dialog sends the same reset as a failed purchase.
                    uiHandler.sendEmptyMessage(5);
                }
            });
        } else {
            this.purchasing = true;
            this.batchOrderText.setEnabled(false);
            this.setAutoBuyQueue(chapters);
            QDToast.show(this.context, R.string.audio_start_download, Toast.LENGTH_SHORT);
            this.uiHandler.sendEmptyMessage(2);
        }

    }

    /**
     * Drops the previous queue's contents, adopts the given list as the new queue and requests its
     * first chapter. The list must not be empty; the callers pass a batch with at least one
     * chapter.
     */
    void setAutoBuyQueue(ArrayList<ChapterInfo> chapters) {
        this.autoBuyQueue.clear();
        this.autoBuyQueue = chapters;
        this.autoBuyChapter(chapters.get(0));
    }

    @Override
    public void onDownloadSucceeded(DownloadRequest downloadRequest) {
        SongInfo songInfo = downloadRequest.getSongInfo();
        // The next chapter is requested before this result is recorded. Only a success advances
        // the queue, so a failure stops the chain.
        playNextChapter(songInfo);
        this.onSongDownloadResult(songInfo, true);
    }

    /**
     * Removes the finished chapter from pendingChapters and the selection, and counts it when it
     * succeeded. It also marks the matching list entry unlocked and downloaded only on success. A
     * failure ends the batch at once with a failure toast showing the successes so far. For
     * example, if the second of three chapters fails, the toast reports 1.
     */
    private void onSongDownloadResult(SongInfo songInfo, boolean success) {
        int i;
        for (i = 0; i < this.pendingChapters.size(); ++i) {
            if (this.pendingChapters.get(i).chapterId == songInfo.getId()) {
                this.pendingChapters.remove(i);
                this.selectedIds.remove(songInfo.getId());
                if (success) {
                    ++this.successCount;
                }
            }
        }

        for (i = 0; i < this.chapters.size(); ++i) {
            if (this.chapters.get(i).chapterId == songInfo.getId()) {
                ChapterInfo item = this.chapters.get(i);
                item.isLocked = false;
                item.isDownloaded = success;
            }
        }

        this.uiHandler.sendEmptyMessage(0);
        Message msg;
        // When the last pending chapter succeeds, an AudioHelper event is posted, the success
        // toast shows the count, and message 5 resets the screen.
        if (this.pendingChapters.size() == 0 && success) {
            msg = new Message();
            msg.what = 1;
            msg.obj = String.format(this.context.getString(R.string.batch_order_download_sucess_xiazai_zhang), this.successCount);
            AudioHelper audioHelper = new AudioHelper();
            EventBus.getInstance().post(audioHelper);
            this.uiHandler.sendMessage(msg);
            this.uiHandler.sendEmptyMessage(5);
        } else if (!success) {
            msg = new Message();
            msg.what = 1;
            msg.obj = String.format(this.context.getString(R.string.batch_order_download_failed_xiazai_zhang), this.successCount);
            this.uiHandler.sendMessage(msg);
            this.uiHandler.sendEmptyMessage(5);
        }

    }

    @Override
    public void onDownloadFailed(DownloadRequest downloadRequest) {
        SongInfo songInfo = downloadRequest.getSongInfo();
        // Removes any partial files under the audio path, by user id, book id and chapter id, so a
        // later attempt does not find a broken download.
        File downloadDir = new File(PathConfig.getAudioPath() + QDUserManager.getInstance().getUserId() + "/" + songInfo.getBookId() + "/" + songInfo.getId());
        if (downloadDir.exists()) {
            FileUtils.deleteRecursive(downloadDir);
        }

        this.onSongDownloadResult(songInfo, false);
    }

    /**
     * Finds the finished chapter in autoBuyQueue and requests the one after it. The last chapter
     * in the queue, or one that is not in it, ends the chain.
     */
    private void playNextChapter(SongInfo songInfo) {
        if (songInfo != null && this.autoBuyQueue != null) {
            for (int i = 0; i < this.autoBuyQueue.size(); ++i) {
                if (this.autoBuyQueue.get(i).chapterId == songInfo.getId()) {
                    if (i == -1 || i == this.autoBuyQueue.size() - 1) {
                        return;
                    }

                    this.autoBuyChapter(this.autoBuyQueue.get(i + 1));
                }
            }
        }

    }

    private void autoBuyChapter(final ChapterInfo chapterInfo) {
        // The stored auto-buy setting, default 0, is passed with each request. ChapterApi decides
        // what the request does with it.
        int autoBuyState = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingAudioBookAutoBuy", "0"));
        ChapterApi.requestChapter(this.context, this.bookId, chapterInfo.chapterId, autoBuyState, new QDHttpCallback() {
            public void onConnectionError(Exception exception) {
                uiHandler.sendEmptyMessage(5);
            }

            public void onDiscard() {
            }

            public void onHttpError(int errorCode, String errorMessage) {
                uiHandler.sendEmptyMessage(5);
            }

            // Connection and server errors reset the batch state. Only success unlocks the entry
            // and refreshes the list.
            public void onLoadSuccess(int code, Object data) {
                chapterInfo.isLocked = false;
                uiHandler.sendEmptyMessage(0);
            }

            public void onLogin() {
            }
        });
    }


    /**
     * Returns the original chapterId to the caller with result code -1, which is
     * Activity.RESULT_OK.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("chapterid", this.chapterId);
        ((AudioBuyActivity) this.context).setResult(-1, intent);
    }

    /**
     * Shows the progress bar centred above the bottom bar, 18 dp lower than the bar's height.
     * After 5000 ms, if still showing, it hides the bar, blocks later calls through
     * chargeDismissed and sends 3 and then 6. Because chargeShowing is still set when message 6
     * runs, the purchase resumes with startBatchDownload(false).
     */
    public void showChargeProgress() {
        if (!this.chargeDismissed) {
            this.chargeShowing = true;
            int height = this.buyChapterPriceBottom.getHeight() - DensityUtil.dp2px(18.0F);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, 0, 0, height);
            this.chargeProgressBar.setLayoutParams(params);
            this.chargeProgressBar.setVisibility(View.VISIBLE);
            this.uiHandler.postDelayed(new Runnable() {
                public void run() {
                    if (chargeShowing) {
                        chargeProgressBar.setVisibility(GONE);
                        chargeDismissed = true;
                        uiHandler.sendEmptyMessage(3);
                        uiHandler.sendEmptyMessage(6);
                    }

                }
            }, 5000L);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        int first = this.layoutManager.findFirstVisibleItemPosition();
        int last = this.layoutManager.findLastVisibleItemPosition();
        // Targets at or above the first visible row use a plain jump, while targets below the last
        // visible row also set scrolledToEnd for the scroll listener.
        if (position <= first) {
            this.recyclerList.scrollToPosition(position);
        } else if (position <= last) {
            // Keep roughly three rows above the target visible.
            int top = position - 3 - first;
            if (top < 0) {
                top = 0;
            }

            // The view index is relative to the first visible row. For example, first visible 5
            // and target 10 give index 2, so item 7 scrolls to the top and three rows show above
            // the target.
            int targetView = this.recyclerList.getChildAt(top).getTop();
            this.recyclerList.scrollBy(0, targetView);
        } else {
            this.recyclerList.scrollToPosition(position);
            this.scrolledToEnd = true;
        }

    }

    final void addToShelfIfNeeded() {
        ShelfBookItem bookInfo = BookShelfManager.getInstance().findBookByBookId(this.bookId);
        // A book is added only when the shelf manager knows it and it is not already on the shelf.
        if (bookInfo != null && !BookShelfManager.getInstance().isOnShelf(this.bookId)) {
            BookShelfManager.getInstance().addBookWithSync(bookInfo, false, false);
        }

    }
}
