/*
 * Shows a book's chapters as a checkable list, totals the price of the selected locked chapters
 * against the reader's balance, then buys and downloads them. The constructor builds the views and
 * starts a chapter sync; its listener posts message 5, whose handling calls setRefreshingInternal
 * to fetch the purchase state, fill chapters and chapterGroups, set up the RecyclerView and run
 * refreshBuyState. Checkboxes, the select-all row and the filter menu all edit selectedChapterIds,
 * and each edit is followed by refreshBuyState. A buy goes through buySelectedChapters and
 * orderChapters to BuyApi, then downloads each chapter, and onChapterOrdered reports progress
 * until pendingChapters empties. The ordering, batchOrdering and showingTip flags are shared
 * across these steps and gate the buy button.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.api.BuyListener;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.component.dao.VolumeDao;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.VolumeInfo;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.checkbox.OnCheckedChangeListener;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCheckBox;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScroller;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScrollViewProvider;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.other.ChapterListListener;
import com.jaltelio.QDReader.other.DownloadedChapterManager;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BuyActivity;
import com.jaltelio.QDReader.ui.adapter.BatchOrderAdapter;
import com.jaltelio.QDReader.ui.view.QuickChargeView;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;
import com.jaltelio.QDReader.ui.widget.StickyHeaderDecoration;

import java.util.ArrayList;
import com.jaltelio.QDReader.readerengine.view.buy.BuyCallback;

/**
 * Implements Handler.Callback so the WeakCallbackHandler built in the constructor delivers its
 * numbered messages to handleMessage; most network and download callbacks here post messages
 * instead of touching views directly.
 */
public class BuyChapterView  extends QDRefreshLayout implements Handler.Callback {

    private TextView backButton;
    Button filterButton;
    private TextView titleView;
    View bookListActivityView;
    TextView bookListActivityText;
    ImageView bookListActivityImg;
    private View emptyView;
    private LinearLayout priceBottomLayout;
    private RelativeLayout rootLayout;
    private TextView chapterCountView;
    private TextView priceView;
    private View dianPriceView;
    private View mtmPriceLayout;
    private TextView mtmPriceView;
    private TextView mtmNormalPriceView;
    private TextView balanceView;
    private ImageView balanceExplainView;
    private QuickChargeView quickChargeView;
    /**
     * Pixel size of 30dp, set in initViews; multiplied by a chapter's volume index to offset
     * scrolls below the sticky headers.
     */
    int iconSizePx;
    /**
     * Index in chapters of the chapter the view was opened for, or -1 when
     * getCurrentChapterPosition finds none.
     */
    int currentChapterPosition;
    LinearLayout buyLayout;
    ProgressBar batchLoadingProgress;
    TextView batchOrderText;
    ChargeInfo chargeInfo;
    CircleProgressBar chargeProgressBar;
    GenderPopupMenu filterDialog;
    private FastScroller fastScroller;
    private String algInfo;
    RecyclerView recyclerView;
    BatchOrderAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Treated as whole-book pricing when 1: a purchase must then cover every chapter and is
     * charged chapterPrice, not the per-chapter sum.
     */
    protected int payType;
    protected int mLeftBalance;
    protected int mBookPrice;
    protected String pageName;
    /**
     * When true, locked chapters cost mtmPrice and whole-book pricing takes the lowest of
     * chapterPrice, mDiscountPrice and mVipPrice.
     */
    protected boolean isMtmPay;
    /** Activity type of the price reply (-1: none) and its tip text, shown in the activity bar. */
    int mtmActivityType = -1;
    String mtmTip;
    protected int mBuyCount;
    protected LayoutInflater layoutInflater;
    /**
     * Replaced in place with clear and addAll on each chapter-list reply instead of being
     * reassigned.
     */
    ArrayList<ChapterInfo> chapters = new ArrayList<>();
    /**
     * Chapters of the current order still waiting for a download result; the batch ends when it
     * becomes empty.
     */
    ArrayList<ChapterInfo> pendingChapters = new ArrayList<>();
    /**
     * Ids of checked chapters; contains is a linear scan, and the value in this list, not the
     * checkbox state, decides what is bought.
     */
    ArrayList<Long> selectedChapterIds = new ArrayList<>();
    boolean chaptersLoaded = false;
    /**
     * True from orderChapters until message 2 or 3 is handled.
     */
    boolean ordering = false;
    /**
     * True once downloads for an order have started; message 5 clears it.
     */
    boolean batchOrdering = false;
    /**
     * Cleared by the first failed download in a batch and reset to true by message 5; picks the
     * success or failure toast.
     */
    boolean allDownloaded = true;
    /**
     * Set by initView while its progress bar is up; the buy button stays disabled and message 6
     * buys the selection while it holds.
     */
    boolean showingTip = false;
    boolean tipDismissed = false;
    private boolean hasFreeBalance = false;
    /**
     * Last total of selected locked prices computed by refreshBuyState.
     */
    int balanceAmount = -1;
    /**
     * Size of the current order; divisor for the progress percentage, so it must be nonzero once
     * downloads report back.
     */
    private int pendingCount = 0;
    private int finishedCount = 0;
    int filterIndex = 0;
    /**
     * Time of the last toast shown at once; message 1 uses it to space toasts two seconds apart.
     */
    private long lastToastTime = 0L;
    int chapterPrice = 0;
    /**
     * -1 means there is no discount price; otherwise it competes with chapterPrice and mVipPrice
     * for the lowest price.
     */
    int mDiscountPrice = -1;
    int mVipPrice = -1;
    /**
     * -1 means the balance is not known: the quick-charge text then shows only the channel name
     * and no shortfall.
     */
    protected int mLeftbalanceLimit = -1;
    protected int mLeftFreeBalance = -1;
    /**
     * Balance the reader can spend, computed in refreshBuyState from mLeftbalanceLimit and, under
     * the cloud switch, mLeftFreeBalance.
     */
    protected int payAmount = 0;
    /**
     * Set once the back button finishes the activity; blocks the filter menu, adapter refreshes
     * and a second finish call.
     */
    boolean activityFinished = false;
    /**
     * Volumes of the book; a chapter's position in this list plus one is used as its header count
     * when scrolling.
     */
    ArrayList<VolumeInfo> chapterGroups = new ArrayList<>();
    private OnCheckedChangeListener checkBoxListener = new OnCheckedChangeListener() {
        public void onCheckedChanged(QDCheckBox buttonView, boolean isChecked) {
            // Each checkbox carries its row's ChapterInfo as its tag; an untagged box changes
            // nothing.
            ChapterInfo chapter = (ChapterInfo) buttonView.getTag();
            if (chapter == null) {
                return;
            }

            if (isChecked) {
                BuyChapterView.this.selectedChapterIds.add(chapter.chapterId);
            } else {
                // chapterId is a long, so this boxes to Long and calls remove(Object), dropping
                // the id by value rather than by index.
                BuyChapterView.this.selectedChapterIds.remove(chapter.chapterId);
            }

            // Message 0 pushes the selection into the adapter; refreshBuyState then recomputes
            // totals and button state.
            BuyChapterView.this.handler.sendEmptyMessage(0);
            BuyChapterView.this.refreshBuyState();
        }
    };
    /**
     * The select-all row flips its own selected state and uses it as the new select-all value;
     * unchecking keeps unlocked chapters selected, because updateSelectedChapters removes only
     * locked ones.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            boolean checked = !v.isSelected();
            v.setSelected(checked);
            BuyChapterView.this.setSelectAll(checked);
            BuyChapterView.this.handler.sendEmptyMessage(0);
            BuyChapterView.this.refreshBuyState();
        }
    };
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.btn_filter) {
                if (BuyChapterView.this.activityFinished) {
                    return;
                }

                // The filter menu opens only when no order is running and chapter data is present.
                if (BuyChapterView.this.canBuy()) {
                    BuyChapterView.this.showFilterDialog();
                }
            } else if (v.getId() == R.id.buy_chapter_buy) {
                if (BuyChapterView.this.selectedChapterIds.size() == 0) {
                    return;
                }

                BuyChapterView.this.buySelectedChapters();
            } else if (v.getId() == R.id.btn_back) {
                // Only a BaseActivity context is finished, and activityFinished keeps a second tap
                // from calling finish again.
                if (BuyChapterView.this.context instanceof BaseActivity && !BuyChapterView.this.activityFinished) {
                    BuyChapterView.this.activityFinished = true;
                    ((BaseActivity) BuyChapterView.this.context).finish();
                }
            }
        }
    };
    /**
     * Set by scrollToPosition when the target lay beyond the visible rows; the scroll listener
     * then corrects the offset once scrolling stops.
     */
    boolean scrollPending = false;
    // once a far jump has settled, align the current chapter below its sticky header
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The correction runs only once idle, and only after a far jump set scrollPending.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && BuyChapterView.this.scrollPending) {
                BuyChapterView.this.scrollPending = false;
                int firstVisible = BuyChapterView.this.layoutManager.findFirstVisibleItemPosition();
                // Picks the child three rows above the target, clamped at 0; for example current
                // position 50 with first visible 45 gives child 2.
                int index = BuyChapterView.this.currentChapterPosition - 3 - firstVisible;
                if (index < 0) {
                    index = 0;
                }

                View child = recyclerView.getChildAt(index);
                if (child != null) {
                    // Subtracts the header height for the chapter's volume; with child top 120px,
                    // volume index 2 and iconSizePx 90 the offset is -60, scrolling back 60px.
                    int offset = child.getTop() - BuyChapterView.this.findChapterGroupIndex(BuyChapterView.this.currentChapterPosition) * BuyChapterView.this.iconSizePx;
                    recyclerView.scrollBy(0, offset);
                }
            }
        }
    };
    /**
     * Cast to BuyActivity when buying and reporting a result, and to BaseActivity for the filter
     * menu and back button.
     */
    Context context;
    long bookId;
    long chapterId;
    WeakCallbackHandler handler;

    /**
     * Order matters: initViews reads views from rootLayout, initListeners needs those views, and
     * loadChapterData runs last because its callbacks update them.
     */
    public BuyChapterView(Context context, long bookId, long chapterId) {
        super(context);
        this.context = context;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.handler = new WeakCallbackHandler(this);
        this.initViews();
        this.initListeners();
        this.initChargeState();
        DownloadedChapterManager.getInstance().register(this.context);
        this.loadChapterData(true);
        // Boolean.FALSE unboxes to false, so the print never runs.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Builds the root layout on the first call and returns the same instance afterwards, so
     * initViews can rely on it being set.
     */
    @Override
    protected View getChildView() {
        if (this.rootLayout == null) {
            this.rootLayout = new RelativeLayout(this.getContext());
            this.layoutInflater = LayoutInflater.from(this.getContext());
            View mainView = this.layoutInflater.inflate(R.layout.buy_chapter_view, null);
            this.rootLayout.addView(mainView);
        }

        return this.rootLayout;
    }

    private void initViews() {
        // Converts 30dp to pixels with the screen density; at density 3 this gives 90.
        this.iconSizePx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0F, this.context.getResources().getDisplayMetrics());
        this.backButton = (TextView)this.rootLayout.findViewById(R.id.btn_back);
        this.filterButton = (Button)this.rootLayout.findViewById(R.id.btn_filter);
        this.titleView = (TextView)this.rootLayout.findViewById(R.id.title);
        this.bookListActivityView = this.rootLayout.findViewById(R.id.bookstore_booklist_activity);
        this.bookListActivityText = (TextView)this.rootLayout.findViewById(R.id.bookstore_booklist_activity_text);
        this.bookListActivityImg = (ImageView)this.rootLayout.findViewById(R.id.bookstore_booklist_activity_img);
        this.emptyView = this.rootLayout.findViewById(R.id.emptyView);
        this.recyclerView = (RecyclerView)this.rootLayout.findViewById(R.id.recycler_list);
        this.fastScroller = (FastScroller)this.rootLayout.findViewById(R.id.fastScrollBar);
        // -65536 is the ARGB int 0xFFFF0000, the same value as Color.RED.
        this.fastScroller.setBubbleColor(-65536);
        this.fastScroller.setHandleColor(-65536);
        this.fastScroller.setBubbleTextAppearance(R.style.StyledScrollerTextAppearance);
        this.fastScroller.setRecyclerView(this.recyclerView);
        FastScrollViewProvider viewProvider = new FastScrollViewProvider();
        this.fastScroller.setViewProvider(viewProvider);
        this.priceBottomLayout = (LinearLayout)this.rootLayout.findViewById(R.id.buy_chapter_price_bottom);
        this.chapterCountView = (TextView)this.rootLayout.findViewById(R.id.buy_chapter_count);
        this.priceView = (TextView)this.rootLayout.findViewById(R.id.buy_chapter_price);
        this.mtmPriceLayout = this.rootLayout.findViewById(R.id.buy_mtm_chapter_price);
        this.mtmPriceView = (TextView)this.rootLayout.findViewById(R.id.buy_chapter_price_mtm);
        this.mtmNormalPriceView = (TextView)this.rootLayout.findViewById(R.id.buy_chapter_price_mtm_normal);
        // Strikes through the normal price. setFlags replaces any earlier flags.
        this.mtmNormalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.dianPriceView = this.rootLayout.findViewById(R.id.buy_chapter_price_dian);
        this.buyLayout = (LinearLayout)this.rootLayout.findViewById(R.id.buy_chapter_buy);
        this.batchOrderText = (TextView)this.rootLayout.findViewById(R.id.batch_order_tv);
        this.batchLoadingProgress = (ProgressBar)this.rootLayout.findViewById(R.id.batch_order_loading_Progress);
        this.balanceView = (TextView)this.rootLayout.findViewById(R.id.buy_chapter_banlance);
        this.balanceExplainView = (ImageView)this.rootLayout.findViewById(R.id.balance_explain);
        this.quickChargeView = (QuickChargeView)this.rootLayout.findViewById(R.id.quick_charge_view);
        this.chargeProgressBar = (CircleProgressBar)this.rootLayout.findViewById(R.id.charge_progressbar);
    }

    private void initListeners() {
        // Pull-to-refresh is off; data reloads only through messages and the filter menu.
        this.setRefreshEnable(false);
        this.filterButton.setOnClickListener(this.buttonClickListener);
        this.backButton.setOnClickListener(this.buttonClickListener);
        this.buyLayout.setOnClickListener(this.buttonClickListener);
        // Both charge buttons lead to the same charge screen, which opens only for a BuyActivity
        // context.
        this.quickChargeView.setQuickChargeListener(new View.OnClickListener() {
            public void onClick(View v) {
                BuyChapterView.this.openChargeDetail();
            }
        });
        this.quickChargeView.setOtherChargeListener(new View.OnClickListener() {
            public void onClick(View v) {
                BuyChapterView.this.openChargeDetail();
            }
        });
        // The explain icon only recomputes the buy state.
        this.balanceExplainView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BuyChapterView.this.refreshBuyState();
            }
        });
    }

    private void initChargeState() {
        // The buy layout stays disabled until refreshBuyState finds a selection.
        this.quickChargeView.setVisibility(View.GONE);
        this.buyLayout.setEnabled(false);
        this.batchLoadingProgress.setVisibility(View.GONE);
        this.quickChargeView.setUserBalanceWhetherShow(false);
        // Preselects the last charge channel used so the quick-charge text has a name before any
        // selection.
        ChargeInfo lastChargeWay = ChargeInfoSetManager.getIntence().getLastChargeWay();
        this.quickChargeView.setChargeChannel(lastChargeWay);
    }

    /**
     * 0 refresh list, 1 toast, 2 order done, 3 order finished, 4 progress,
     * 5 batch reset, 6 run pending buy
     */
    @Override
    public boolean handleMessage(Message msg) {
        String messageText;
        long now;
        int percent;
        switch (msg.what) {
            case 0:
                // After back is pressed the adapter is left alone.
                if (!this.activityFinished && this.adapter != null) {
                    this.adapter.setSelectedIds(this.selectedChapterIds);
                    this.adapter.notifyDataSetChanged();
                }

                return true;
            case 1:
                messageText = (String)msg.obj;
                now = System.currentTimeMillis();
                // A toast within two seconds of the last one shown at once is shown two seconds
                // later; for example toasts at 0 and 1500ms appear at 0 and 3500ms, and a delayed
                // toast does not update lastToastTime.
                if (now - this.lastToastTime > 2000L) {
                    this.lastToastTime = now;
                    QDToast.show(this.context, messageText, Toast.LENGTH_LONG);
                } else {
                    this.handler.postDelayed(new Runnable() {
                        public void run() {
                            QDToast.show(BuyChapterView.this.context, messageText, Toast.LENGTH_LONG);
                        }
                    }, 2000L);
                }

                return true;
            case 2:
                // Order succeeded: hides the tip spinner, allows new orders and reports the result
                // to the activity.
                this.chargeProgressBar.setVisibility(View.GONE);
                this.ordering = false;
                this.notifyOrderSuccess();
                return true;
            case 3:
                this.ordering = false;
                return true;
            case 4:
                this.notifyOrderSuccess();
                // Progress also resets the activity result on every step, then writes the
                // percentage into the button text.
                percent = (Integer)msg.obj;
                this.batchOrderText.setText(String.format(this.context.getString(R.string.batch_download_persent), percent));
                return true;
            case 5:
                // Returns the batch to idle, re-enables the controls, then fetches the chapter
                // list again, keeping the existing adapter.
                this.filterIndex = 0;
                this.batchOrdering = false;
                this.allDownloaded = true;
                this.filterButton.setClickable(true);
                this.buyLayout.setClickable(true);
                this.filterButton.setText(this.context.getString(R.string.shaixuan));
                this.batchOrderText.setText(this.context.getString(R.string.batch_download));
                this.batchLoadingProgress.setVisibility(View.GONE);
                this.setRefreshingInternal(false);
                return true;
            case 6:
                // Buys only while initView's tip is still showing; the flag is cleared either way,
                // so it fires at most once per tip.
                if (this.showingTip) {
                    this.buySelectedChapters();
                }

                this.showingTip = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Shows loading text, then syncs the chapter list; success and no-data both end in message 5,
     * which fetches the purchase state, and no-data also toasts a failure.
     */
    private void loadChapterData(boolean syncAll) {
        this.batchOrderText.setText(this.context.getString(R.string.loading_title));
        this.batchLoadingProgress.setVisibility(View.VISIBLE);
        DownloadedChapterManager.getInstance().start(this.bookId, syncAll, new ChapterListListener() {
            public void onDataLoaded(ArrayList<ChapterInfo> result) {
                onComplate(true, null);
            }

            public void onNoData() {
                onComplate(false, context.getString(R.string.batch_order_loading_fail));
            }

            private void onComplate(boolean isSucceeded, String message) {
                if (!isSucceeded) {
                    Message errorMsg = new Message();
                    errorMsg.obj = message;
                    errorMsg.what = 1;
                    BuyChapterView.this.handler.sendMessage(errorMsg);
                }

                Message resetMsg = new Message();
                resetMsg.what = 5;
                BuyChapterView.this.handler.sendMessage(resetMsg);
            }
        });
    }

    /**
     * Requests the book's purchase state and rebuilds the list from it; refreshing true forces
     * setupRecyclerView, otherwise an existing adapter is only notified.
     */
    public void setRefreshingInternal(final boolean refreshing) {
        HttpCallback callback = new HttpCallback() {
            /**
             * The reply lists the unbought chapters; it marks the purchased ones in the book's own
             * chapter list, which is shown with the book's volumes.
             */
            @Override
            public void onSuccess(QDHttpResp resp) {
                // Reads the local chapter list of the book and marks the purchased ones from the
                // reply before showing it.
                ArrayList<ChapterInfo> chapterList = ChapterListManager.getInstance(bookId, true).getChapters();
                DownloadedChapterManager.getInstance().markPurchasedChapters(bookId, resp.getData(), chapterList);
                onSuccess(chapterList, new VolumeDao(bookId, QDUserManager.getInstance().getUserId()).getVolumes());
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                onError(resp.getCode(), resp.getErrorMessage());
            }

            // Called by the HTTP onSuccess above with the marked chapters and the stored volumes;
            // null lists leave the fields empty.
            public void onSuccess(ArrayList<ChapterInfo> chapterList, ArrayList<VolumeInfo> volumeList) {
                BuyChapterView.this.chapters.clear();
                if (chapterList != null) {
                    BuyChapterView.this.chapters.addAll(chapterList);
                }

                BuyChapterView.this.chapterGroups.clear();
                if (volumeList != null) {
                    BuyChapterView.this.chapterGroups.addAll(volumeList);
                }

                BuyChapterView.this.chaptersLoaded = true;
                // The first reply has no adapter yet, so it always builds the list.
                if (refreshing || BuyChapterView.this.adapter == null) {
                    BuyChapterView.this.setupRecyclerView();
                } else {
                    BuyChapterView.this.handler.sendEmptyMessage(0);
                }

                // Runs after every reply so counts and prices match the new lock states.
                BuyChapterView.this.refreshBuyState();
            }

            public void onError(int errorCode, String message) {
                Message errorMsg = new Message();
                errorMsg.obj = message;
                errorMsg.what = 1;
                BuyChapterView.this.handler.sendMessage(errorMsg);
            }
        };
        BuyApi.requestChapterList(this.getContext(), this.bookId, callback);
    }

    /**
     * Sums price over selected locked chapters, derives the spendable balance, then picks which
     * price view and which of buy button or quick charge to show. For example, limit 500, free
     * balance 200 and a selected chapter updated inside the cloud window with switch 1 give
     * payAmount 300; a 450 total then shows a 1.5 quick charge.
     */
    void refreshBuyState() {
        this.hasFreeBalance = false;
        long timeLimit = this.getChargeLimitedTimeCloudSetting();
        int selectedCount = 0;
        int selectedPrice = 0;
        int selectedMtmPrice = 0;
        // Stays 1 only when no selected chapter is locked; whole-book pricing applies only while
        // it is 0.
        int allBought = 1;

        for(int i = 0; i < this.chapters.size(); ++i) {
            ChapterInfo chapter = this.chapters.get(i);
            if (this.selectedChapterIds.contains(chapter.chapterId)) {
                ++selectedCount;
                if (chapter.isLocked) {
                    selectedPrice += chapter.price;
                    selectedMtmPrice += chapter.mtmPrice;
                }

                if (chapter.isLocked) {
                    allBought = 0;
                }

                // With the default limit of 0 a chapter counts only if its updateTime is not in
                // the past.
                if (System.currentTimeMillis() - chapter.updateTime <= timeLimit) {
                    this.hasFreeBalance = true;
                }
            }
        }

        if (selectedPrice < 0) {
            selectedPrice = 0;
        }

        this.chapterCountView.setText(String.valueOf(selectedCount));
        this.balanceAmount = selectedPrice;
        int limitSwitch = this.getChargeLimitedSwitchCloudSetting();
        // Switch 1 subtracts free balance when a recent chapter is selected and shows the explain
        // icon; any other value uses the full limit and hides it.
        if (limitSwitch == 1) {
            if (this.hasFreeBalance) {
                this.payAmount = this.mLeftbalanceLimit - this.mLeftFreeBalance;
            } else {
                this.payAmount = this.mLeftbalanceLimit;
            }

            this.balanceExplainView.setVisibility(View.VISIBLE);
        } else if (limitSwitch == 0) {
            this.payAmount = this.mLeftbalanceLimit;
            this.balanceExplainView.setVisibility(View.GONE);
        } else {
            this.payAmount = this.mLeftbalanceLimit;
            this.balanceExplainView.setVisibility(View.GONE);
        }

        this.chargeInfo = ChargeInfoSetManager.getIntence().getLastChargeWay();
        this.quickChargeView.setChargeChannel(this.chargeInfo);
        if (this.mLeftbalanceLimit != -1) {
            // Prices are in hundredths, so the shortfall is divided by 100 and rounded to two
            // places; 450 minus 300 gives 1.5.
            double quickChargeAmount = (selectedPrice - this.payAmount) / 100.0D;
            quickChargeAmount = PayHelper.roundDouble(quickChargeAmount, 2);
            String quickChargeString = this.chargeInfo.name + " \u00a5 " + quickChargeAmount;
            this.quickChargeView.setQuickChargeText(quickChargeString);
            this.balanceView.setText(String.format(this.context.getString(R.string.yue_dian), this.payAmount));
        } else {
            this.quickChargeView.setQuickChargeText(this.chargeInfo.name);
        }

        if (this.chaptersLoaded) {
            if (selectedCount > 0) {
                if (selectedPrice == 0) {
                    this.batchOrderText.setText(R.string.xiazai);
                } else {
                    this.batchOrderText.setText(R.string.dingyue_xiazai);
                }
            } else {
                this.batchOrderText.setText(R.string.xiazai);
            }
        } else {
            this.batchOrderText.setText(R.string.loading_title);
        }

        // Whole-book pricing with something still to buy.
        if (this.payType == 1 && allBought == 0) {
            if (this.isMtmPay) {
                // Lowest of the three prices, ignoring -1; chapterPrice 1000, discount 800 and vip
                // 600 show 600 next to a struck-through 1000.
                int lowestPrice = this.chapterPrice;
                if (this.mDiscountPrice != -1 && this.mDiscountPrice < lowestPrice) {
                    lowestPrice = this.mDiscountPrice;
                }

                if (this.mVipPrice != -1 && this.mVipPrice < lowestPrice) {
                    lowestPrice = this.mVipPrice;
                }

                this.priceView.setVisibility(View.GONE);
                this.dianPriceView.setVisibility(View.GONE);
                this.mtmPriceLayout.setVisibility(View.VISIBLE);
                this.mtmNormalPriceView.setText(String.format(this.context.getString(R.string.yue_dian), this.chapterPrice));
                this.mtmPriceView.setText(lowestPrice + "");
                if (lowestPrice > this.payAmount) {
                    this.quickChargeView.setVisibility(View.VISIBLE);
                    this.buyLayout.setVisibility(View.GONE);
                } else {
                    this.buyLayout.setVisibility(View.VISIBLE);
                    this.quickChargeView.setVisibility(View.GONE);
                }
            } else {
                this.priceView.setVisibility(View.VISIBLE);
                this.dianPriceView.setVisibility(View.VISIBLE);
                this.mtmPriceLayout.setVisibility(View.GONE);
                this.priceView.setText(this.chapterPrice + "");
                if (this.chapterPrice > this.payAmount) {
                    this.quickChargeView.setVisibility(View.VISIBLE);
                    this.buyLayout.setVisibility(View.GONE);
                } else {
                    this.buyLayout.setVisibility(View.VISIBLE);
                    this.quickChargeView.setVisibility(View.GONE);
                }
            }
        } else {
            // Per-chapter pricing shows the selected total.
            this.priceView.setVisibility(View.VISIBLE);
            this.priceView.setText(selectedPrice + "");
            this.dianPriceView.setVisibility(View.VISIBLE);
            this.mtmPriceLayout.setVisibility(View.GONE);
            if (selectedPrice > this.payAmount) {
                // When the balance is unknown the buy button stays visible even if the total
                // exceeds payAmount.
                if (this.mLeftbalanceLimit != -1) {
                    this.quickChargeView.setVisibility(View.VISIBLE);
                    this.buyLayout.setVisibility(View.GONE);
                } else {
                    this.buyLayout.setVisibility(View.VISIBLE);
                    this.quickChargeView.setVisibility(View.GONE);
                }
            } else {
                this.buyLayout.setVisibility(View.VISIBLE);
                this.quickChargeView.setVisibility(View.GONE);
            }
        }

        // The button is enabled only when idle, loaded, not showing the tip and with at least one
        // chapter selected.
        if (!this.batchOrdering && !this.ordering && !this.showingTip && this.chaptersLoaded) {
            if (selectedCount > 0) {
                this.buyLayout.setEnabled(true);
            } else {
                this.buyLayout.setEnabled(false);
            }
        } else {
            this.buyLayout.setEnabled(false);
        }

        // Each recompute posts message 6, so a showing tip triggers a buy on the next refresh.
        this.handler.sendEmptyMessage(6);
    }

    /**
     * Reuses the adapter but attaches a new layout manager, a sticky header decoration over
     * chapters and chapterGroups, and the scroll listener on each call.
     */
    void setupRecyclerView() {
        if (this.adapter == null) {
            this.adapter = new BatchOrderAdapter(this.context);
        }

        this.adapter.setItems(this.chapters);
        this.adapter.setCheckChangeListener(this.checkBoxListener);
        this.adapter.setBuyClickListener(this.itemClickListener);
        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        StickyHeaderDecoration item = new StickyHeaderDecoration(this.context, this.chapters, this.chapterGroups);
        this.recyclerView.addItemDecoration(item);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        if (this.chapters != null && this.chapters.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            // Also preselects the target chapter when it is not downloaded.
            this.currentChapterPosition = this.getCurrentChapterPosition();
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }

        this.handler.sendEmptyMessage(0);
        if (this.chapters != null && this.chapters.size() > 0) {
            // The scroll uses the new layout manager's visible range to choose between a jump and
            // an offset scroll.
            this.scrollToPosition(this.currentChapterPosition);
        }

    }

    /**
     * With no chapterId, returns and selects the first chapter not downloaded; otherwise returns
     * the matching chapter's index, selecting it if not downloaded; -1 if nothing matches. For
     * example chapterId 0 with chapters 0 and 1 downloaded returns 2.
     */
    private int getCurrentChapterPosition() {
        for(int i = 0; i < this.chapters.size(); ++i) {
            ChapterInfo chapter = this.chapters.get(i);
            if (this.chapterId <= 0L) {
                if (!chapter.isDownloaded) {
                    this.selectedChapterIds.add(chapter.chapterId);
                    this.handler.sendEmptyMessage(0);
                    return i;
                }
            } else if (chapter.chapterId == this.chapterId) {
                if (!chapter.isDownloaded) {
                    this.selectedChapterIds.add(chapter.chapterId);
                    this.handler.sendEmptyMessage(0);
                }

                return i;
            }
        }

        return -1;
    }

    void openChargeDetail() {
        if (this.context instanceof BuyActivity) {
            ((BuyActivity)this.context).openChargeDetail("BuyActivity", 119);
        }

    }

    /**
     * Checking all first shows the whole-book purchase dialog, then updates the selection.
     */
    void setSelectAll(boolean checked) {
        if (checked) {
            this.showTraditionalBuyDialog();
        }

        this.updateSelectedChapters(checked);
    }

    /**
     * Selecting all adds every chapter's id; deselecting removes only locked chapters, leaving
     * unlocked ones selected.
     */
    private void updateSelectedChapters(boolean selectAll) {
        int i;
        if (selectAll) {
            for(i = 0; i < this.chapters.size(); ++i) {
                ChapterInfo chapter = this.chapters.get(i);
                this.selectedChapterIds.add(chapter.chapterId);
            }
        } else {
            for(i = 0; i < this.chapters.size(); ++i) {
                ChapterInfo chapter = this.chapters.get(i);
                if (chapter.isLocked) {
                    this.selectedChapterIds.remove(chapter.chapterId);
                }
            }
        }

    }

    /**
     * Reuses the menu when it exists, clearing and re-adding the four entries whose order matches
     * the positions handled by selectByFilter.
     */
    void showFilterDialog() {
        if (this.filterDialog == null) {
            this.filterDialog = new GenderPopupMenu((BaseActivity)this.context);
        } else {
            this.filterDialog.clearItems();
        }

        this.filterDialog.addItem(this.context.getString(R.string.batch_filter_none));
        this.filterDialog.addItem(this.context.getString(R.string.batch_filter_all));
        this.filterDialog.addItem(this.context.getString(R.string.batch_filter_free));
        this.filterDialog.addItem(this.context.getString(R.string.batch_filter_order));
        this.filterDialog.setListener(new GenderSelectListener() {
            public void onSelected(int position) {
                BuyChapterView.this.selectByFilter(position);
                // A fresh chapter-list request updates the adapter and the buy state for the new
                // selection.
                BuyChapterView.this.setRefreshingInternal(false);
            }
        });
        // Drops down from the filter button, 33dp up.
        this.filterDialog.show(this.filterButton, true, true, Gravity.TOP, 0, DensityUtil.dp2px(-33.0F));
    }

    /**
     * Position 0 clears the selection, 1 selects all, 2 selects chapters whose vipFlag is not 1, 3
     * selects vipFlag 1 chapters that are not locked; an empty list leaves the selection
     * unchanged.
     */
    void selectByFilter(int filterId) {
        if (this.chapters.size() != 0) {
            this.selectedChapterIds.clear();

            for(int i = 0; i < this.chapters.size(); ++i) {
                ChapterInfo chapter = this.chapters.get(i);
                switch(filterId) {
                    case 1:
                        this.selectedChapterIds.add(chapter.chapterId);
                        break;
                    case 2:
                        if (chapter.vipFlag != 1) {
                            this.selectedChapterIds.add(chapter.chapterId);
                        }
                        break;
                    case 3:
                        if (chapter.vipFlag == 1 && !chapter.isLocked) {
                            this.selectedChapterIds.add(chapter.chapterId);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Allowed when no order or batch runs and chapters are loaded or present.
     */
    boolean canBuy() {
        return !this.ordering && (this.chaptersLoaded || this.chapters.size() > 0) && !this.batchOrdering;
    }

    /**
     * Undoes the register call made in the constructor.
     */
    public void releaseCharge(Context context) {
        DownloadedChapterManager.getInstance().unregister(context);
    }

    /**
     * Stops without acting if the BuyActivity is finishing; checks the network, totals the
     * selection and picks an order type: 3 for free or per-chapter buys, 1 for whole-book pricing.
     */
    void buySelectedChapters() {
        if (!((BuyActivity)this.context).isFinishing()) {
            if (!NetworkUtils.isNetworkAvailable()) {
                Message networkMsg = new Message();
                networkMsg.what = 1;
                networkMsg.obj = ErrorCode.getResultMessage(-10004);
                this.handler.sendMessage(networkMsg);
                // The spinner from initView is hidden on every early exit so it does not linger.
                this.chargeProgressBar.setVisibility(View.GONE);
            } else {
                ArrayList<ChapterInfo> selectedChapters = new ArrayList<>();
                int selectedCount = 0;
                int pay = 0;

                for(int i = 0; i < this.chapters.size(); ++i) {
                    ChapterInfo chapter = this.chapters.get(i);
                    if (this.selectedChapterIds.contains(chapter.chapterId)) {
                        ++selectedCount;
                        if (chapter.isLocked) {
                            // The total uses mtmPrice or price for locked chapters only, so an
                            // all-unlocked selection totals 0.
                            if (this.isMtmPay) {
                                pay += chapter.mtmPrice;
                            } else {
                                pay += chapter.price;
                            }
                        }

                        selectedChapters.add(chapter);
                    }
                }

                if (selectedCount == 0) {
                    Message errorMsg = new Message();
                    errorMsg.obj = this.context.getString(R.string.qing_xuanzhe_zhangjie);
                    errorMsg.what = 1;
                    this.handler.sendMessage(errorMsg);
                    this.chargeProgressBar.setVisibility(View.GONE);
                } else {
                    if (pay == 0) {
                        this.orderChapters(3, selectedChapters, pay);
                    } else {
                        if (this.payType == 1) {
                            // Whole-book pricing needs every chapter selected; otherwise the
                            // dialog explains it and nothing is ordered.
                            if (selectedCount != this.chapters.size()) {
                                this.showTraditionalBuyDialog();
                                this.chargeProgressBar.setVisibility(View.GONE);
                                return;
                            }

                            // Under whole-book pricing the charge is chapterPrice, lowered to the
                            // discount or vip price when isMtmPay and they are lower.
                            pay = this.chapterPrice;
                            if (this.isMtmPay) {
                                if (this.mDiscountPrice != -1 && this.mDiscountPrice < pay) {
                                    pay = this.mDiscountPrice;
                                }

                                if (this.mVipPrice != -1 && this.mVipPrice < pay) {
                                    pay = this.mVipPrice;
                                }
                            }
                        }

                        if (this.payType == 1) {
                            this.orderChapters(1, selectedChapters, pay);
                        } else {
                            this.orderChapters(3, selectedChapters, pay);
                        }

                        if (selectedCount > 1) {
                            // Remembers the selection size only for multi-chapter orders.
                            QDConfig.getInstance().SetSetting("SettingLastBuyChapter", "" + selectedCount);
                        }
                    }

                }
            }
        }
    }

    /**
     * Locks the controls, records the order as pending and joins the locked chapter ids with
     * commas; ids 11 locked, 12 unlocked, 13 locked give "11,13". With no locked chapter it skips
     * the purchase and downloads at once.
     */
    private void orderChapters(int type, final ArrayList<ChapterInfo> selectedChapters, int costTotal) {
        this.filterButton.setClickable(false);
        this.buyLayout.setEnabled(false);
        this.buyLayout.setClickable(false);
        this.batchLoadingProgress.setVisibility(View.VISIBLE);
        this.ordering = true;
        this.pendingChapters.clear();
        this.pendingChapters.addAll(selectedChapters);
        this.pendingCount = selectedChapters.size();
        this.finishedCount = 0;
        StringBuilder value = new StringBuilder();

        for (ChapterInfo chapter : selectedChapters) {
            if (chapter.isLocked) {
                value.append(chapter.chapterId).append(",");
            }
        }

        String chapterIds = value.toString();
        if (chapterIds.length() > 0) {
            // Drops the trailing comma left by the loop.
            String trimmedIds = chapterIds.substring(0, chapterIds.length() - 1);
            BuyListener callback = new BuyListener() {
                public void onSuccess(String data) {
                    BuyChapterView.this.batchOrdering = true;
                    // After a successful purchase every selected chapter is downloaded, free ones
                    // included.
                    for (ChapterInfo chapter : selectedChapters) {
                        WeakCallbackHolder holder = new WeakCallbackHolder(BuyChapterView.this, chapter);
                        ChapterListManager.getInstance(BuyChapterView.this.bookId, true).downloadChapter(chapter.chapterId, false, false, holder);
                    }

                    BuyChapterView.this.refreshBookInfo();
                    BuyChapterView.this.handler.sendEmptyMessage(2);
                }

                public void onError(int code, String message) {
                    Message errorMsg = new Message();
                    errorMsg.obj = message;
                    errorMsg.what = 1;
                    BuyChapterView.this.handler.sendMessage(errorMsg);
                    // A failed purchase toasts the message, clears ordering and resets the batch,
                    // which also reloads the purchase state.
                    BuyChapterView.this.handler.sendEmptyMessage(3);
                    BuyChapterView.this.handler.sendEmptyMessage(5);
                }
            };
            if (type == 1) {
                // Type 1 sends an empty id list.
                BuyApi.buyChapters(this.getContext(), this.bookId, false, "", type, this.algInfo, callback);
            } else {
                BuyApi.buyChapters(this.getContext(), this.bookId, false, trimmedIds, type, this.algInfo, callback);
            }
        } else {
            this.batchOrdering = true;

            for (ChapterInfo chapter : selectedChapters) {
                WeakCallbackHolder holder = new WeakCallbackHolder(this, chapter);
                ChapterListManager.getInstance(this.bookId, true).downloadChapter(chapter.chapterId, false, false, holder);
            }

            this.refreshBookInfo();
            this.handler.sendEmptyMessage(2);
        }
    }

    /**
     * Sets result -1, Activity.RESULT_OK, with the opened chapter id; runs on order success and on
     * every progress step.
     */
    private void notifyOrderSuccess() {
        Logger.d("BuyChapterView: buyActivity_ordersucc");
        Intent intent = new Intent();
        intent.putExtra("chapterid", this.chapterId);
        ((BuyActivity)this.context).setResult(-1, intent);
    }

    /**
     * Adds the book to the shelf when the shelf manager knows it but it is not on the shelf.
     */
    void refreshBookInfo() {
        ShelfBookItem book = BookShelfManager.getInstance().findBookByBookId(this.bookId);
        if (book != null && !BookShelfManager.getInstance().isOnShelf(this.bookId)) {
            BookShelfManager.getInstance().addBookWithSync(book, false, false);
        }

    }

    /**
     * Expects one call per pending chapter; success unlocks and deselects the chapter, failure
     * marks the batch incomplete, and the last call toasts the count and resets. Progress uses
     * integer division: 3 of 4 finished gives 75, and failures keep it below 100.
     */
    public void onChapterOrdered(boolean success, ChapterInfo chapter) {
        this.pendingChapters.remove(chapter);
        if (success) {
            ++this.finishedCount;
            chapter.isLocked = false;
            chapter.isDownloaded = true;
            // Long.valueOf forces remove(Object) so the id is removed by value.
            this.selectedChapterIds.remove(Long.valueOf(chapter.chapterId));
            this.handler.sendEmptyMessage(0);
        } else {
            this.allDownloaded = false;
        }

        Message progressMsg = new Message();
        progressMsg.obj = this.finishedCount * 100 / this.pendingCount;
        progressMsg.what = 4;
        this.handler.sendMessage(progressMsg);
        if (this.pendingChapters.size() == 0) {
            Message msg = new Message();
            msg.what = 1;
            if (this.allDownloaded) {
                msg.obj = String.format(this.context.getString(R.string.batch_order_download_sucess_xiazai_zhang), this.finishedCount);
            } else {
                msg.obj = String.format(this.context.getString(R.string.batch_order_download_failed_xiazai_zhang), this.finishedCount);
            }

            this.handler.sendMessage(msg);
            this.handler.sendEmptyMessage(5);
        }

    }

    /**
     * One-button dialog explaining whole-book purchase; the button only dismisses it.
     */
    private void showTraditionalBuyDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogHelper.showTwoButtonDialog(this.context, this.getResources().getString(R.string.zhengben_goumai),
                this.getResources().getString(R.string.chuantong_goumai_fangshi),
                this.getResources().getString(R.string.wozhidaole), null, listener, null);
    }

    /**
     * Sent with every buyChapters request.
     */
    public void setAlgInfo(String algInfo) {
        this.algInfo = algInfo;
    }

    /**
     * Shows the spinner just above the price bar, overlapping it by 18dp; with a 150px bar at
     * density 3 the bottom margin is 96px. If the tip still shows after five seconds it is
     * dismissed for good and message 6 buys the selection.
     */
    public void initView() {
        if (!this.tipDismissed) {
            this.showingTip = true;
            int bottomMargin = this.priceBottomLayout.getHeight() - DensityUtil.dp2px(18.0F);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.setMargins(0, 0, 0, bottomMargin);
            this.chargeProgressBar.setLayoutParams(layoutParams);
            this.chargeProgressBar.setVisibility(View.VISIBLE);
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    if (BuyChapterView.this.showingTip) {
                        BuyChapterView.this.tipDismissed = true;
                        BuyChapterView.this.handler.sendEmptyMessage(6);
                    }
                }
            }, 5000L);
        }
    }

    /**
     * A target at or above the first visible row jumps directly; one inside the visible range is
     * offset below its headers at once; one below the range jumps and leaves the offset to the
     * scroll listener.
     */
    @Override
    public void scrollToPosition(int index) {
        int firstVisible = this.layoutManager.findFirstVisibleItemPosition();
        int lastVisible = this.layoutManager.findLastVisibleItemPosition();
        if (index <= firstVisible) {
            this.recyclerView.scrollToPosition(index);
        } else if (index <= lastVisible) {
            int childIndex = index - 3 - firstVisible;
            if (childIndex < 0) {
                childIndex = 0;
            }

            int offset = this.recyclerView.getChildAt(childIndex).getTop() - this.findChapterGroupIndex(index) * this.iconSizePx;
            this.recyclerView.scrollBy(0, offset);
        } else {
            this.recyclerView.scrollToPosition(index);
            this.scrollPending = true;
        }

    }

    /**
     * Returns the one-based index of the chapter's volume in chapterGroups, or 0 when no volume
     * code matches.
     */
    int findChapterGroupIndex(int position) {
        ChapterInfo chapter = this.chapters.get(position);

        for (int i = 0; i < this.chapterGroups.size(); ++i) {
            if (chapter.volumeCode.equals(this.chapterGroups.get(i).volumeCode)) {
                return i + 1;
            }
        }

        return 0;
    }

    /**
     *  免费余额时间处理
     *  FreeBalanceBuyHours
     *  单位 小时
     */
    private long getChargeLimitedTimeCloudSetting() {
        String key = "FreeBalanceBuyHours";
        String value = CloudConfig.getInstance().getCloudSetting(key);
        long limit = 0L;

        try {
            limit = Long.parseLong(value);
            limit = limit * 60L * 60L * 1000L;
        } catch (Exception e) {
            Logger.exception(e);
        }

        return limit;
    }

    /**
     *  免费余额 限制设置
     */
    private int getChargeLimitedSwitchCloudSetting() {
        // A missing or non-numeric value is logged and returns 0, which hides the explain icon.
        String key = "DisableFreeBalanceNewChapter";
        String value = CloudConfig.getInstance().getCloudSetting(key);
        int limit = 0;

        try {
            limit = Integer.parseInt(value);
        } catch (Exception e) {
            Logger.exception(e);
        }

        return limit;
    }
}
