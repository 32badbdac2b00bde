/*
 * Renders the paywall page for a locked chapter inside the reader pager and handles its purchase
 * actions. load() inflates the layout, wires the listeners and adds the header and status bars.
 * setChapterContent() stores the server JSON, and each invalidateContent() re-applies theme
 * settings and rebuilds price, balance and button state from it in refreshBuyInfo(). A tap on the
 * chapter button is routed by the tag refreshBuyInfo() left on it: recharge flows go to the
 * BuyPageCallBack host, and direct purchases go through requestBuy() to BuyApi behind a loading
 * dialog. ReaderFlags carries a pending buy-after-recharge marker from startBuyChapter() to a
 * later refresh.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.bll.manager.ReaderFlags;
import com.jaltelio.QDReader.component.entity.BookPriceInfo;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.font.FontManager;
import com.jaltelio.QDReader.component.payload.SimplePayload;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.util.NetworkUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.QDHttpCode;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.ResultCallback;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.toggbutton.ToggleButton;
import com.jaltelio.QDReader.readerengine.DrawableIds;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.StyleRes;
import com.jaltelio.QDReader.readerengine.callback.BuyPageCallBack;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.view.dialog.LoadingDialog;
import com.jaltelio.QDReader.readerengine.view.content.ChapterHeaderView;
import com.jaltelio.QDReader.readerengine.view.content.ReaderStatusBarView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged view that draws the purchase prompt and also acts as its own Handler callback and as the
 * click listener for every tappable child, so onClick tells the children apart by view id.
 */
public class BuyPageView extends BasePageView implements Handler.Callback, View.OnClickListener {
    /**
     * Inflated layout root; it is created in initViews(), so anything that touches child views
     * needs load() to have run first.
     */
    private View rootView;
    /**
     * Created in initViews(); requestBuy() shows it before a network call and both result
     * callbacks dismiss it.
     */
    LoadingDialog loadingDialog;

    private TextView balanceView;  // 账户余额
    private ImageView balanceExplainIcon;  // 余额说明
    private TextView balanceDotView;
    private TextView balanceYueView;
    private TextView thisChapterTitleView;
    private TextView priceView;
    private TextView priceMtmView;
    private TextView autoBuyTextView;
    private TextView activityTextView;
    private TextView batchSubscriptionText;
    private RelativeLayout autoBuyLayout;
    private View batchSubscriptionLayout;
    private View thisChapterButton;
    private ToggleButton autoBuyToggle;
    private ImageView invitationIcon;
    private TextView firstPaySign;  //首次充值标识
    private TextView lockText1;
    private TextView lockText2;

    private ChapterHeaderView bookNameView;
    private TextView chapterNameView;
    private TextView chapterContentView;
    private ReaderStatusBarView batteryView;
    private View batchGiftLayout;

    /**
     * Opaque value passed unchanged to every BuyApi call; it is filled only through setAlgInfo().
     */
    private String algInfo;

    private QDReaderUserSetting userSetting = QDReaderUserSetting.getInstance();

    /**
     * Rebuilt from dataJson on each refreshBuyInfo(); onClick reads its present count and flags,
     * and it stays null until the first refresh with data.
     */
    BookPriceInfo buyInfo;
    /**
     * True when the current chapter is the book's last chapter, which hides the whole-book
     * subscription entry.
     */
    private boolean isBatchSubscribed;
    /**
     * Delivers message 1, queued at the end of initViews(), back to handleMessage(); dispose()
     * clears its pending messages.
     */
    private WeakCallbackHandler handler = new WeakCallbackHandler(this);
    /**
     * Server response for this chapter as set by setChapterContent(); refreshBuyInfo() draws from
     * it, and requestBuy() reads its WholeSale field for stats.
     */
    JSONObject dataJson;

    public BuyPageView(Context context, int width, int height) {
        super(context, width, height);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 is queued by initViews() and handled after that call returns, so the toggle's
        // top offset is read once the view has been added to this page.
        if (msg.what == 1) {
            if (pageViewCallBack != null && (pageViewCallBack instanceof BuyPageCallBack) && autoBuyToggle != null) {
                ((BuyPageCallBack) pageViewCallBack).handleErrorCode(autoBuyToggle.getTop());
            }
        }
        // Returning false leaves the message unhandled as far as the Handler contract goes.
        return false;
    }

    @Override
    public void load() {
        // Order matters: initViews() must run before the typeface, listener, battery, header and
        // colour steps because they all use the views it finds.
        applyBackground();
        initViews();
        applyTypeface();
        bindClickListeners();
        initBatteryView();
        initBookNameView();
        applyTextColor();
    }

    @Override
    public void invalidateContent(Rect drawRect) {
        // Skips all work once the page is disposed, so views are not re-themed or rebound after
        // teardown.
        if (!disposed) {
            applyBackground();
            applyTypeface();
            // Refresh order: theme first, then the auto-buy toggle from the stored setting, then
            // the price data, so refreshBuyInfo() sees up-to-date views.
            syncAutoBuyToggle();
            applyTextColor();
            refreshBuyInfo();

            super.invalidateContent(drawRect);
        }
    }

    private void applyBackground() {
        Bitmap background = pageSettings.getBackground();
        // A stored back-image value of -999, or no bitmap, falls back to a flat colour; a recycled
        // bitmap is never wrapped, which leaves the previous background in place.
        if (QDReaderUserSetting.getInstance().getBackImage() == -999 || background == null) {
            setBackgroundColor(pageSettings.getBackgroundColor());
        } else {
            if (background != null && !background.isRecycled()) {
                setBackgroundDrawable(new BitmapDrawable(background));
            }
        }
    }

    private void initViews() {
        // Inflated with a null parent and then added with the page's own width and height below,
        // so the layout fills this page.
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.v5_text_read_buy, null);
        chapterNameView = (TextView) rootView.findViewById(ReaderIds.text_read_buy_chaptername);
        chapterContentView = (TextView) rootView.findViewById(ReaderIds.text_read_buy_chapter);
        firstPaySign = (TextView) rootView.findViewById(ReaderIds.firstpay_sign);
        invitationIcon = (ImageView) rootView.findViewById(ReaderIds.ivInvitation);
        balanceView = (TextView) rootView.findViewById(ReaderIds.text_read_buy_banlance);
        balanceExplainIcon = (ImageView) rootView.findViewById(ReaderIds.text_read_buy_banlance_explain);
        balanceYueView = (TextView) rootView.findViewById(ReaderIds.text_read_buy_banlance_yue);
        autoBuyLayout = (RelativeLayout) rootView.findViewById(ReaderIds.text_read_buy_autobuy_layout);
        batchSubscriptionLayout = rootView.findViewById(ReaderIds.layoutBatchSubscription);
        thisChapterButton = rootView.findViewById(ReaderIds.text_read_buy_capter_this_button);
        thisChapterTitleView = (TextView) rootView.findViewById(ReaderIds.text_read_buy_capter_this_title);
        priceMtmView = (TextView) rootView.findViewById(ReaderIds.text_read_buy_capter_this_price_mtm);
        priceView = (TextView) rootView.findViewById(ReaderIds.text_read_buy_capter_this_price);
        activityTextView = (TextView) rootView.findViewById(ReaderIds.text_read_buy_activity_text);
        autoBuyToggle = (ToggleButton) rootView.findViewById(ReaderIds.text_read_buy_other_autobuy_checkbox);
        autoBuyTextView = (TextView) rootView.findViewById(ReaderIds.text_read_buy_other_autobuy_text);
        batchSubscriptionText = (TextView) rootView.findViewById(ReaderIds.tvBatchSubscription);
        balanceDotView = (TextView) rootView.findViewById(ReaderIds.text_read_buy_banlance_dian);
        lockText1 = (TextView) rootView.findViewById(ReaderIds.text_read_buy_lock_text1);
        // The two lock captions always use the default typeface; applyTypeface() later changes
        // only the chapter name and summary views.
        lockText1.setTypeface(FontManager.getInstance().getDefaultTypeface());
        lockText2 = (TextView) rootView.findViewById(ReaderIds.text_read_buy_lock_text2);
        lockText2.setTypeface(FontManager.getInstance().getDefaultTypeface());

        loadingDialog = new LoadingDialog(getContext(), StyleRes.loadingDialog);
        batchGiftLayout = rootView.findViewById(ReaderIds.layoutBatchGift);

        // Attaching the layout before queuing message 1 means the toggle has a parent by the time
        // handleMessage() reads its position.
        addView(rootView, width, height);

        handler.sendEmptyMessage(1);
    }

    private void bindClickListeners() {
        // Tapping the label and tapping the toggle both reach toggleAutoBuy() through onClick.
        autoBuyTextView.setOnClickListener(this);
        autoBuyToggle.setOnClickListener(this);
        thisChapterButton.setOnClickListener(this);
        batchSubscriptionLayout.setOnClickListener(this);
        invitationIcon.setOnClickListener(this);
        balanceExplainIcon.setOnClickListener(this);
    }

    private void refreshBuyInfo() {
        // Does nothing until setPageItem() has supplied a page; the chapter name is then shown
        // even when no price data has arrived yet.
        if (pageItem != null) {
            String chapterName = pageItem.getChapterName();

            // 繁体文章名称处理
            if ("1".equals(userSetting.getBig5())
                    && userSetting.isFontDefault()
                    && pageSettings != null
                    && pageSettings.getEffectHelper() != null) {
                chapterName = pageSettings.getEffectHelper().convert(chapterName);
            }

            chapterNameView.setText(chapterName);

            // Price data comes only from dataJson; without it the price, balance and button views
            // keep whatever an earlier refresh left.
            if (dataJson != null) {
                int result = dataJson.optInt("Result");
                // Present-chapter fields are folded into the price object: IsPresent == 1 becomes
                // the cloud flag and PresentChapterNum the priority, which later decide whether
                // the gift row is shown.
                buyInfo = new BookPriceInfo(dataJson.optJSONObject("Data"));
                buyInfo.setCloudEnabled(dataJson.optInt("IsPresent", 0) == 1);
                buyInfo.setPriority(dataJson.optInt("PresentChapterNum", 0));
                // The flag read here from IsShowFreeRead later controls whether the invitation
                // icon appears.
                buyInfo.setAutoBuy(dataJson.optInt("IsShowFreeRead") == 1);
                //活动跳转链接
                buyInfo.setExtraText(dataJson.optString("InvitationUrl", ""));
                if (buyInfo != null) {
                    int mtmPrice = buyInfo.getMtmPrice();
                    int totalPrice = buyInfo.getTotalPrice();
                    int balance = buyInfo.getBalance();
                    int freeBalance = buyInfo.getFreeBalance();
                    // Cloud switch: 1 deducts the free balance for freshly updated chapters and
                    // shows the explain icon; every other value, including a parse failure that
                    // returns 0, hides the icon.
                    int isDisableFreebalance = getChargeLimitedSwitchCloudSetting();
                    // Chapter timestamp is looked up as a chapter id; when it is not in the list
                    // the free-balance rule is skipped and the full balance is shown.
                    ChapterInfo chapterInfo = ChapterListManager.getInstance(bookId, true).getChapterById(pageItem.getTimestamp());
                    if(chapterInfo != null) {
                        if(isDisableFreebalance == 1){
                            // Example: FreeBalanceBuyHours "24" gives a window of 86,400,000 ms; a
                            // chapter updated two hours ago is inside it, so a balance of 500 with
                            // 200 free is shown as 300.
                            if (isWithinFreeWindow(chapterInfo.updateTime)) {
                                balance = balance - freeBalance;
                            }
                            //显示 问号
                            balanceExplainIcon.setVisibility(View.VISIBLE);
                            balanceExplainIcon.setEnabled(true);
                        }else if(isDisableFreebalance == 0) {
                            balanceExplainIcon.setVisibility(View.GONE);
                        }else {
                            balanceExplainIcon.setVisibility(View.GONE);
                        }
                    } else {
                        balanceExplainIcon.setVisibility(View.GONE);
                    }

                    // The adjusted balance shown here is also the one compared with the price
                    // below, so the insufficient-balance state follows the same deduction.
                    balanceView.setText(balance + "");

                    //添加省略号
                    String summary = buyInfo.getSummary() + "...";

                    // 繁体文章内容处理
                    if ("1".equals(userSetting.getBig5()) && userSetting.isFontDefault() && pageSettings.getEffectHelper() != null) {
                        summary = pageSettings.getEffectHelper().convert(summary);
                    }

                    // Landscape keeps a two-line summary but hides it; portrait shows up to five
                    // lines.
                    if(userSetting.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        chapterContentView.setLines(2);
                        chapterContentView.setVisibility(View.GONE);
                    } else {
                        chapterContentView.setLines(5);
                        chapterContentView.setVisibility(View.VISIBLE);
                    }
                    chapterContentView.setText(summary);

                    // WholeSale == 1 means the whole book is sold as one item: the auto-buy row is
                    // hidden and the whole-book total replaces the chapter price.
                    boolean isAll = buyInfo.getWholeSale() == 1;
                    if (isAll) {
                        autoBuyLayout.setVisibility(View.GONE);
                    } else {
                        autoBuyLayout.setVisibility(View.VISIBLE);
                    }

                    int priceMtm = buyInfo.getPrice();
                    // Activity type -1 means no discount: the single plain price is shown; any
                    // other type lets resolvePrice() show the discounted and original prices and
                    // return the lower for the balance check.
                    if (buyInfo.getMtmActivityType() == -1) {
                        priceMtmView.setVisibility(View.GONE);
                        if (isAll) {
                            priceMtm = totalPrice;
                        }
                        priceView.setText(priceMtm + "");
                    } else {
                        if (isAll) {
                            priceMtm = resolvePrice(totalPrice, buyInfo.getMtmWholeTotalPrice());
                        } else {
                            priceMtm = resolvePrice(priceMtm, mtmPrice);
                        }
                    }

                    // Default title, overwritten below once login and balance are known.
                    thisChapterTitleView.setText(ReaderStrings.benzhang_maohao);

                    boolean isLogin = QDUserManager.getInstance().isLoggedIn();
                    //余额不足
                    if (priceMtm > balance && isLogin) {
                        thisChapterButton.setTag(Integer.valueOf(-1));
                        if (isAll) {
                            thisChapterTitleView.setText(ReaderStrings.yue_zhengbendingyue_maohao);
                        } else {
                            thisChapterTitleView.setText(ReaderStrings.yue_benzhang_maohao);
                        }
                        // The spinner is shown only while the stored flag is "0"; it is set to "2"
                        // first, so later pages with too little balance do not show it again.
                        String hasTastForCharge = QDConfig.getInstance().GetSetting("SettingNewuserNoBalanceNotify", "0");
                        if (hasTastForCharge.equals("0")) {
                            QDConfig.getInstance().SetSetting("SettingNewuserNoBalanceNotify", "2");
                            if (pageViewCallBack != null) {
                                ((BuyPageCallBack) pageViewCallBack).showSpinner();
                            }
                        }
                    } else if (isLogin) {
                        if (isAll) {
                            thisChapterButton.setTag(Integer.valueOf(1));
                            thisChapterTitleView.setText(ReaderStrings.zhengbendingyue_maohao);
                        } else {
                            thisChapterButton.setTag(Integer.valueOf(0));
                            thisChapterTitleView.setText(ReaderStrings.benzhang_maohao);
                        }

                        // Buy-after-recharge path: startBuyChapter() records this book and chapter
                        // in ReaderFlags; when a later refresh finds enough balance for the same
                        // pair, the flags are reset so it runs once and the chapter is bought at
                        // once.
                        if (ReaderFlags.isCloudReady()) {
                            if (pageItem != null
                                    && ReaderFlags.getLastCheckTime() == bookId
                                    && ReaderFlags.getLastSyncTime() == pageItem.getTimestamp()) {
                                ReaderFlags.reset();
                                Logger.d("QDBuyPageView", "Directly Download After Charge.");
                                requestBuy(false, 3, true);
                                // The early return skips the activity text, invitation, gift and
                                // whole-book updates, since the purchase moves the reader away
                                // from this page.
                                return;
                            }
                        }
                    } else {
                        if (isAll) {
                            thisChapterTitleView.setText(ReaderStrings.zhengbendingyue_maohao);
                        } else {
                            thisChapterTitleView.setText(ReaderStrings.benzhang_maohao);
                        }
                    }

                    // 活动文字提示
                    String activityDesc = buyInfo.getMtmTip();
                    // The tip is parsed as HTML, so markup from the server affects its formatting.
                    if (!TextUtils.isEmpty(activityDesc)) {
                        activityTextView.setVisibility(View.VISIBLE);
                        activityTextView.setText(Html.fromHtml(activityDesc));
                    } else {
                        activityTextView.setVisibility(View.GONE);
                    }

                    // 首次充值标识
                    if(CloudConfig.getInstance().isFirstRecharge() && QDReaderUserSetting.getInstance().isFirstPay()) {
                        firstPaySign.setVisibility(View.VISIBLE);
                        String firstRechargeSign = CloudConfig.getInstance().getFirstRechargeText();
                        firstPaySign.setText(firstRechargeSign);
                    } else {
                        // 充值邀请icon
                        if(buyInfo.isAutoBuy() && isLogin && !isAll){
                            invitationIcon.setImageResource(DrawableIds.v666_invitation);
                            invitationIcon.setVisibility(View.VISIBLE);
                            StatsReporter.track("qd_P_yaoqingchangdu" ,false,
                                    new ParamEntry(20161017 , String.valueOf(bookId)),
                                    new ParamEntry(20161018 , String.valueOf(pageItem == null ? -1 : pageItem.getTimestamp())),
                                    new ParamEntry(20162012 , "0"));
                        } else {
                            invitationIcon.setVisibility(View.GONE);
                        }
                    }


                    // 订阅送时
                    if (batchGiftLayout != null) {
                        // The gift row is shown only for per-chapter sales with IsPresent set and
                        // at least one present chapter; onClick later treats its visibility as the
                        // sign that this offer is active.
                        boolean showBatchGift = buyInfo.isCloudEnabled() && buyInfo.getPriority() > 0 && !isAll;
                        batchGiftLayout.setVisibility(showBatchGift ? View.VISIBLE : View.GONE);
                        if(showBatchGift) {
                            StatsReporter.track("qd_P_dingyisongshi" ,false,
                                    new ParamEntry(20161017 , String.valueOf(bookId)),
                                    new ParamEntry(20161018 , String.valueOf(pageItem == null ? -1 : pageItem.getTimestamp())),
                                    new ParamEntry(20162012 , "0"));
                        }
                    }

                    // 全本订阅
                    if (batchSubscriptionLayout != null) {
                        if (pageItem != null) {
                            // Whole-book entry is hidden on the book's last chapter and for
                            // whole-book sales.
                            isBatchSubscribed = ChapterListManager.getInstance(bookId, true).isLastChapter(pageItem.getTimestamp());
                        } else {
                            isBatchSubscribed = false;
                        }
                        batchSubscriptionLayout.setVisibility((isBatchSubscribed || isAll) ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Shows the lower of the two prices in priceView and, when the discount applies, the original
     * in priceMtmView with a special-offer title. Example: price 20 and discounted 15 show 15 and
     * 20 and return 15; price 10 and discounted 15 show only 10 and return 10.
     */
    private int resolvePrice(int price, int mtmWholePrice) {
        if (price <= mtmWholePrice) {
            priceMtmView.setVisibility(View.GONE);
            priceView.setText(price + "");
        } else {
            thisChapterTitleView.setText(ReaderStrings.tejia_dingyue_benzhang);
            priceView.setText(mtmWholePrice + "");
            priceMtmView.setVisibility(View.VISIBLE);
            priceMtmView.setText(price + "");
        }
        // The result is what refreshBuyInfo() compares with the balance to choose the recharge or
        // buy state.
        if (mtmWholePrice > 0) {
            price = Math.min(price, mtmWholePrice);
        }
        return price;
    }

    private void syncAutoBuyToggle() {
        // Also writes "never" to SettingBuyBookCount whenever auto-buy is on, matching what
        // toggleAutoBuy() stores when it is switched on.
        if (userSetting.isAutoDownloadNextChapter()) {
            autoBuyToggle.setToggleOn();
            QDConfig.getInstance().SetSetting("SettingBuyBookCount", "never");
        } else {
            autoBuyToggle.setToggleOff();
        }
    }

    private void applyTypeface() {
        chapterNameView.setTypeface(pageSettings.getTypeface());
        chapterContentView.setTypeface(pageSettings.getTypeface());
    }

    private void initBatteryView() {
        // Scroll-flip mode gets no per-page status bar; setBatterPercent, setPageCount and
        // setPagePercent then do nothing because batteryView stays null.
        if (!isScrollFlip) {
            // 30 dp tall and pinned to the bottom, with the page padding and footer offset as its
            // margins.
            final int h = dpToPx(30);
            float marginLeft = pageSettings.getPadding();
            float marginBottom = pageSettings.getFooterOffset();

            batteryView = new ReaderStatusBarView(getContext(), width, h);
            batteryView.setPaint(pageSettings.getFooterPaint());
            batteryView.setMarginLeft(marginLeft);
            batteryView.setMarginBottom(marginBottom);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            addView(batteryView, params);
        }
    }

    private void initBookNameView() {
        // Likewise skipped in scroll-flip mode; the 30 dp header is pinned to the top and takes
        // its top margin from the footer height setting.
        if (!isScrollFlip) {
            final int h = dpToPx(30);
            float marginLeft = pageSettings.getPadding();
            float marginTop = pageSettings.getFooterHeight();

            bookNameView = new ChapterHeaderView(getContext());
            bookNameView.setPaint(pageSettings.getHeaderPaint());
            bookNameView.setMarginLeft(marginLeft);
            bookNameView.setMarginTop(marginTop);
            bookNameView.setBookName(bookName);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            addView(bookNameView, params);
        }
    }

    @Override
    public void onClick(View v) {
        // A logged-out user never reaches the tag switch; any tap asks the host to start loading,
        // passing true only for the chapter button.
        if (!QDUserManager.getInstance().isLoggedIn()) {
            triggerBuy(v.getId() == ReaderIds.text_read_buy_capter_this_button);
            return;
        }

        int viewId = v.getId();
        if (viewId == ReaderIds.text_read_buy_capter_this_button) {
            // "本章定阅"
            if (v.getTag() != null) {
                // Java matches case 1 even though it is written after default, so default handles
                // only the other tags, in practice 0 for a single chapter.
                switch ((Integer) v.getTag()) {
                    case -1: {
                        // 充值，监控
                        StatsReporter.track("qd_F38", false,
                                new ParamEntry(20161017, String.valueOf(bookId)),
                                new ParamEntry(20162012, String.valueOf(0))
                                );

                        // Gift-row visibility set by refreshBuyInfo() decides whether the
                        // present-chapter offer applies to this recharge.
                        boolean cloudEnabled = batchGiftLayout != null && batchGiftLayout.getVisibility() == View.VISIBLE;

                        if (cloudEnabled) {
                            // QDF188
                            String visitChapterId = String.valueOf(pageItem == null ? -1 : pageItem.getTimestamp());
                            StatsReporter.track("qd_F188", false,
                                    new ParamEntry(20161017, String.valueOf(bookId)),
                                    new ParamEntry(20161018, visitChapterId ),
                                    new ParamEntry(20162012, String.valueOf(0)));


                            if (buyInfo != null && buyInfo.isCloudEnabled()) {
                                //QDF142
                                StatsReporter.track("qd_F142" ,false,
                                        new ParamEntry(20161017 , String.valueOf(bookId)),
                                        new ParamEntry(20161018 , visitChapterId));

                                //当未赠送章数小于10章，弹出对话框提示
                                if(buyInfo.getPriority() < 10){
                                    showConfirmDialog(getResources().getString(ReaderStrings.dingyue_youhui_chongzhi_tishi) , true , false , true);
                                } else {
                                    startBuyChapter();
                                }
                            } else {
                                startBuyChapter();
                            }
                        } else {
                            startBuyChapter();
                        }

                        break;
                    }

                    default: {
                        // 直接购买当前章节
                        boolean isCloudEnabled = batchGiftLayout != null && batchGiftLayout.getVisibility() == View.VISIBLE;
                        // With the gift offer active and fewer than 10 present chapters the user
                        // confirms first and the purchase is sent without scope; with 10 or more
                        // it is sent with hasScope true and no dialog.
                        if(isCloudEnabled){
                            if(buyInfo != null && buyInfo.getPriority() < 10){
                                showDialog(getResources().getString(ReaderStrings.dingyue_youhui_tishi) , true ,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                requestBuy(false, 3 , false);
                                            }
                                        });
                            } else {
                                requestBuy(false, 3, true);
                            }
                        } else {
                            requestBuy(false, 3, false);
                        }

                        //QDF188
                        if(isCloudEnabled){
                            trackBuyEvent();
                        }
                        break;
                    }

                    case 1: {
                        // Tag 1 is a whole-book subscription; buyWithMode() passes type 1, which
                        // requestBuy() sends to fetchBuyInfo rather than the chapter purchase
                        // call.
                        buyWithMode(false, 1); // 批量订阅，全本
                        break;
                    }
                }
            }
        } else if (viewId == ReaderIds.text_read_buy_other_autobuy_text || viewId == ReaderIds.text_read_buy_other_autobuy_checkbox) {
            // "自动订阅" 点击
            toggleAutoBuy();
        } else if (viewId == ReaderIds.layoutBatchSubscription) {
            // 全本定阅
            try {
                // Whole-book subscription is handed off as event code 201 on the event bus; a
                // failure while posting is only logged.
                EventBus.getInstance().post(new SimplePayload(201));
            } catch (Exception e) {
                Logger.exception(e);
            }
        } else if (viewId == ReaderIds.ivInvitation) {
            //邀请提示
            if(!NetworkUtil.isNetworkUnavailable()){
                // QDF159
                StatsReporter.track("qd_F159", false,
                        new ParamEntry(20161017, String.valueOf(bookId)),
                        new ParamEntry(20161018, String.valueOf(pageItem == null ? -1 : pageItem.getTimestamp())),
                        new ParamEntry(20162012, String.valueOf(0)));

                if(buyInfo != null) {
                    notifyMessage(buyInfo.getExtraText());
                }
            }
        } else if(viewId == ReaderIds.text_read_buy_banlance_explain){
            //弹出余额说明
            String balanceFreeHours = CloudConfig.getInstance().getCloudSetting("FreeBalanceBuyHours");
            QDToast.show(getContext(), String.format(getContext().getString(ReaderStrings.format_balance_explain), balanceFreeHours), 1);
        }
    }

    private void trackBuyEvent() {
        // A missing page is reported as chapter -1, the same way the other click events do.
        String chapterId = String.valueOf(pageItem == null ? -1 : pageItem.getTimestamp());
        StatsReporter.track("qd_F188", false,
                new ParamEntry(20161017, String.valueOf(bookId)),
                new ParamEntry(20161018, chapterId),
                new ParamEntry(20162012, String.valueOf(0)));
    }

    @Override
    public void onTouchDown(float x, float y, Bookmark bookmark) {

    }

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onTouchUp(float x, float y, Bookmark bookmark) {

    }

    @Override
    public void setPageItem(RichPage item) {
        // Only stores the page; the views are updated on the next invalidateContent().
        this.pageItem = item;
    }

    @Override
    public void setCurrentPageIndex(int newPageIndex) {

    }

    @Override
    public void setBatterPercent(float percent) {
        if (batteryView != null) {
            batteryView.setBatteryPercent(percent);
        }
    }

    @Override
    public void setPageCount(int pageCount) {
        if (batteryView != null && pageItem != null) {
            // Section index is zero-based, so section 0 of 5 pages shows "1/5".
            String pagerCountStr = (pageItem.getSectionIndex() + 1) + "/" + pageCount;
            batteryView.setPagerCountStr(pagerCountStr);
        }
    }

    @Override
    public void setPagePercent(float pagePercent) {
        if (batteryView != null) {
            batteryView.setPercent(pagePercent);
        }
    }

    @Override
    public void setChapterContent(ChapterContent chapterContent) {
        // The content's string form is parsed as the price JSON; a null content or a parse failure
        // keeps the previous dataJson.
        try {
            if (chapterContent != null) {
                dataJson = new JSONObject(chapterContent.toString());
            }
        } catch (JSONException e) {
            Logger.exception(e);
        }
    }

    @Override
    public void setIsStartTTS(boolean isStartTTS) {

    }

    @Override
    public void onTtsStateChanged(boolean showTTSControl) {

    }

    @Override
    public void dispose() {
        // Clearing pending messages stops handleMessage() from reaching the callback after the
        // page is torn down.
        super.dispose();
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * 开始购买本章
     */
    private void startBuyChapter() {
        // Needs a BuyPageCallBack host and a page; without either nothing is recorded and no
        // recharge flow starts.
        if (pageViewCallBack != null && (pageViewCallBack instanceof BuyPageCallBack)) {
            if (pageItem != null) {
                // These four flags form the marker that refreshBuyInfo() compares with bookId and
                // the chapter timestamp to buy right after a recharge.
                ReaderFlags.setCloudReady(true);
                ReaderFlags.setLastCheckTime(bookId);
                ReaderFlags.setLastSyncTime(pageItem.getTimestamp());
                ReaderFlags.setCloudEnabled(buyInfo == null ? false : buyInfo.isCloudEnabled());

                ((BuyPageCallBack) pageViewCallBack).showMessage("BuyChapter");
            }
        }
    }

    /**
     * Used for logged-out taps; does nothing without a BuyPageCallBack host or a page.
     */
    final void triggerBuy(boolean isBatch) {
        if (pageViewCallBack != null && (pageViewCallBack instanceof BuyPageCallBack) && pageItem != null) {
            ((BuyPageCallBack) pageViewCallBack).setLoading(isBatch);
        }
    }

    private void notifyMessage(String url) {
        if (pageViewCallBack != null && pageViewCallBack instanceof BuyPageCallBack) {
            ((BuyPageCallBack) pageViewCallBack).showMessage(url);
        }
    }

    private void toggleAutoBuy() {
        // The stored setting is flipped first, and the branches below read it back, so the toggle
        // and stats follow the new value.
        userSetting.setAutoDownloadNextChapter(!userSetting.isAutoDownloadNextChapter());

        ParamEntry bookIdParam = new ParamEntry(20161017, String.valueOf(bookId));
        ParamEntry chapterIdParam = new ParamEntry(20161018, pageItem != null ? String.valueOf(pageItem.getTimestamp()) : "");
        ParamEntry chapterTypeParam = new ParamEntry(20162012, String.valueOf(0));

        if (userSetting.isAutoDownloadNextChapter()) {
            autoBuyToggle.setToggleOn();
            QDConfig.getInstance().SetSetting("SettingBuyBookCount", "never");
            StatsReporter.track("qd_F34", false, bookIdParam, chapterIdParam, chapterTypeParam); // 开启自动订阅
        } else {
            autoBuyToggle.setToggleOff();
            StatsReporter.track("qd_F35", false, bookIdParam, chapterIdParam, chapterTypeParam); // 关闭自动订阅
        }

        // Turning auto-buy on also buys the current chapter at once, but only while the chapter
        // button is enabled and visible.
        if (userSetting.isAutoDownloadNextChapter()
                && thisChapterButton.isEnabled()
                && thisChapterButton.getVisibility() == View.VISIBLE) {
            buyWithMode(false, 3);
        }
    }

    /**
     * autoBuyChecked and type go straight to requestBuy() with hasScope always false.
     */
    private void buyWithMode(boolean autoBuyChecked, int type) {
        requestBuy(autoBuyChecked, type, false);
    }

    /**
     * Needs load() first for loadingDialog; without dataJson the WholeSale statistic is 0. Type 1
     * fetches buy info and shows the server message when Result is false. Other types buy chapters
     * and report the chapter on success.
     */
    void requestBuy(boolean autoBuyChecked, int type, boolean hasScope) {
        // No page means no dialog, no stats and no request.
        if (pageItem != null) {
            loadingDialog.show("");

            // The chapter id is captured before the request, so the success callback seeks to the
            // chapter that was bought even if pageItem changes meanwhile.
            long chapterId = pageItem.getTimestamp();
            ParamEntry bookIdParam = new ParamEntry(20161017, String.valueOf(bookId));
            ParamEntry chapterIdParam = new ParamEntry(20161018, String.valueOf(chapterId));
            ParamEntry chapterTypeParam = new ParamEntry(20162012, String.valueOf(0));
            ParamEntry wholesaleParam = new ParamEntry(20162018, String.valueOf(dataJson == null ? 0 : dataJson.optInt("WholeSale")));
            StatsReporter.track("qd_F36", false, bookIdParam, chapterIdParam, chapterTypeParam, wholesaleParam); // 购买章节之前

            ResultCallback callback = new ResultCallback() {
                @Override
                public void onError(QDHttpCode errorCode) {
                    // Errors only close the dialog; the page stays as it was and the user can tap
                    // again.
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(QDHttpResp resp) {
                    loadingDialog.dismiss();
                    // For type 1 only a false Result is shown, as a toast with the server Message;
                    // a true Result gives no feedback here.
                    if (type == 1) {
                        JSONObject data = resp.getJSONObject();
                        if (data != null && !data.optBoolean("Result")) {
                            QDToast.show(getContext(), data.optString("Message"), 1);
                        }
                    } else {
                        // 章节购买成功回调
                        if (pageViewCallBack instanceof BuyPageCallBack) {
                            ((BuyPageCallBack) pageViewCallBack).onPageSeek(chapterId);
                        }
                    }
                }
            };

            // Type 1 goes to the buy-info call; every other type, 3 from all the chapter paths
            // here, goes to the discounted chapter purchase with the given scope flag.
            if (type == 1) {
                BuyApi.fetchBuyInfo(getContext(), bookId, algInfo, callback);
            } else {
                BuyApi.buyChaptersDiscounted(getContext(), bookId, autoBuyChecked, String.valueOf(chapterId),
                        type, false, hasScope, algInfo, callback);
            }
        }
    }

    /**
     * Confirm runs startBuyChapter() when needSub is true and otherwise buys the chapter with type
     * 3 and the given scope; cancel has no listener and only closes the dialog.
     */
    final void showConfirmDialog(String tips, boolean needSub, boolean hasScope, boolean showCancelBtn) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getContext());
        alertDialogBuilder.setDesc(tips);
        alertDialogBuilder.setTitle(ReaderStrings.tishi);
        alertDialogBuilder.setSureButton(ReaderStrings.queren, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(needSub) {
                    startBuyChapter();
                } else {
                    requestBuy(false, 3, hasScope);
                }
            }
        });
        if (showCancelBtn) {
            alertDialogBuilder.setNeutralButton(ReaderStrings.quxiao, null);
        }
        alertDialogBuilder.showCentered();
    }

    /**
     * Like showConfirmDialog() but the caller supplies the confirm action.
     */
    private void showDialog(String tips, boolean showCancelBtn , DialogInterface.OnClickListener listener ) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getContext());
        alertDialogBuilder.setDesc(tips);
        alertDialogBuilder.setTitle(ReaderStrings.tishi);
        alertDialogBuilder.setSureButton(ReaderStrings.queren,listener);
        if (showCancelBtn) {
            alertDialogBuilder.setNeutralButton(ReaderStrings.quxiao, null);
        }
        alertDialogBuilder.showCentered();
    }

    private void applyTextColor() {
        // One theme colour is applied to the texts and to both lock divider lines, so every part
        // follows the current reading theme.
        final int color = pageSettings.getTextColor();

        chapterNameView.setTextColor(color);
        chapterContentView.setTextColor(color);
        balanceYueView.setTextColor(color);
        autoBuyTextView.setTextColor(color);
        batchSubscriptionText.setTextColor(color);
        balanceDotView.setTextColor(color);
        balanceView.setTextColor(color);

        // The divider lines are looked up on each call instead of being kept as fields.
        rootView.findViewById(ReaderIds.text_read_buy_lock_line1).setBackgroundColor(color);
        rootView.findViewById(ReaderIds.text_read_buy_lock_line2).setBackgroundColor(color);
    }

    public void setAlgInfo(String algInfo) {
        this.algInfo = algInfo;
    }

    /**
     * 免费余额可使用的时间限制（毫秒）
     */
    protected long getChargeLimitedTimeCloudSetting() {
        // A missing or unparsable setting is logged and gives 0 ms, so any past update time falls
        // outside the window.
        long hours = 0;
        String cloudSetting = CloudConfig.getInstance().getCloudSetting("FreeBalanceBuyHours");

        try {
            hours = Long.parseLong(cloudSetting);
            // Converts hours to milliseconds: "24" becomes 24 × 3,600,000 = 86,400,000.
            hours = hours * 60 * 60 * 1000;
        } catch (Exception e) {
            Logger.exception(e);
        }

        return hours;
    }

    /**
     * 新章节是否禁用免费余额的开关，1为禁用
     */
    protected int getChargeLimitedSwitchCloudSetting() {
        // Unparsable values are logged and read as 0.
        int isClosed  = 0;
        String cloudSetting = CloudConfig.getInstance().getCloudSetting("DisableFreeBalanceNewChapter");

        try {
            isClosed = Integer.parseInt(cloudSetting);
        } catch (Exception e) {
            Logger.exception(e);
        }

        return isClosed;
    }

    /**
     * 判断时间是否在限制时间内有效
     */
    protected boolean isWithinFreeWindow(long updateTime) {
        long now = System.currentTimeMillis();
        // True when the chapter's update time is closer to now than the configured window; with a
        // window of 0 a past update is never inside it.
        return (now -updateTime) < getChargeLimitedTimeCloudSetting();
    }
}
