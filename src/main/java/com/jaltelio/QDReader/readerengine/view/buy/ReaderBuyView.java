/*
 * Renders a chapter purchase page into a canvas and turns raw touches on it into actions. draw
 * binds the buy JSON and chapter into a layout inflated once in initViews, sizes it to the canvas
 * and paints it with View.draw, so onTouchEvent must hit-test coordinates itself and call onClick
 * with the hit view. onClick asks for login, toggles auto-buy, posts events, or goes through
 * requestBuy, which calls BuyApi and reports back through BuyCallback and dialogs. The current
 * chapter id travels in the root view's tag from draw to the click handlers. ReaderFlags hold a
 * "buy after top-up" marker that a later bindBuyInfo consumes.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.api.BuyListener;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.bll.manager.ReaderFlags;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.payload.SimplePayload;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.util.NetworkUtil;
import com.jaltelio.QDReader.framework.core.util.TextConverter;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.toggbutton.ToggleButton;
import com.jaltelio.QDReader.readerengine.DrawableIds;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.StyleRes;
import com.jaltelio.QDReader.readerengine.callback.ReaderEventListener;
import com.jaltelio.QDReader.readerengine.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * onClick is not wired to real view clicks here; onTouchEvent calls it directly with the view
 * found under the finger. setting, bookInfo and getDisableNewChapterFlag come from
 * ChapterViewBase.
 */
public class ReaderBuyView extends ChapterViewBase implements View.OnClickListener {
    Activity activity;
    View rootView;
    private View wholeView;
    private View lockView;
    private View otherView;
    /**
     * Used to ask the reader to redraw and to pass the auto-buy toggle position after each draw.
     */
    ReaderEventListener listener;
    LoadingDialog loadingDialog;
    BuyCallback callback;
    /**
     * Last response passed to draw. requestBuy reads its WholeSale flag for stats, so draw must
     * have supplied it before any purchase request.
     */
    JSONObject buyData;
    /**
     * Only overwritten when a response contains DQBalance, so it keeps the previous value
     * otherwise.
     */
    int dqBalance;
    long lastChapterId = -1L;
    private TextConverter textConverter;

    private TextView thisTitle;
    private TextView chapterNameText;
    private TextView chapterText;

    private View autoBuyLayout;
    private View batchSubscriptionLayout;

    private View batchGiftLayout;
    private TextView activityText;
    private TextView thisPrice;
    private TextView thisPriceMtm;
    private View thisButton;
    private TextView balanceText;
    private ImageView balanceExplain;
    private TextView firstPaySign;
    private ImageView invitationIcon;
    private String invitationUrl;
    private ToggleButton autoBuyCheckbox;
    private TextView autoBuyText;
    private TextView batchSubscriptionText;
    /**
     * Views hit-tested by onTouchEvent, in the order added in initViews; on release the first
     * enabled view under the finger receives the click.
     */
    private ArrayList<View> clickableViews = new ArrayList<View>();
    /**
     * Views recoloured by applyTextColor; ViewItem type 0 changes the text colour and type 1 the
     * background colour.
     */
    private ArrayList<ViewItem> textItems = new ArrayList<ViewItem>();
    /**
     * Balance and lock labels (type 0) and lock divider lines (type 1), recorded as ViewItems in
     * initViews.
     */
    private ArrayList<ViewItem> bgItems = new ArrayList<ViewItem>();
    /**
     * False from ACTION_DOWN until a tap completes or onClick runs; uiHandler postpones refreshes
     * while it is false so the page is not redrawn under the finger.
     */
    boolean touchReady = true;
    /**
     * Press position, used to cancel the press once the finger drifts more than 20 px.
     */
    private float downX;
    private float downY;
    /**
     * pressed means the gesture began on an enabled clickable view and has not moved too far;
     * consumed is what onTouchEvent returns, so touches that start elsewhere are left to the
     * caller.
     */
    private boolean pressed = false;
    private boolean consumed = false;
    private String sourceTag;
    private Handler handler = new Handler();
    // 0: refresh once the touch is released, 1: periodic refresh, 1019: exchange result
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // While a touch is in progress, message 0 re-posts itself every second until
                    // touchReady is true; removing first keeps at most one pending copy.
                    if (touchReady) {
                        Logger.d("data");
                        listener.refresh();
                        break;
                    }
                    Logger.d("data delay");
                    uiHandler.removeMessages(0);
                    uiHandler.sendEmptyMessageDelayed(0, 1000L);
                    break;
                case 1:
                    // Re-arms every 100 ms whether or not a refresh ran, so polling continues
                    // until bindBuyInfo gets data and removes message 1, or release clears it.
                    uiHandler.removeMessages(1);
                    if (touchReady) {
                        listener.refresh();
                    }
                    uiHandler.sendEmptyMessageDelayed(1, 100L);
                    break;
                case 1019:
                    // message.obj must be a JSONObject. A Message equal to the resource text
                    // counts as success: it shows a success toast and queues a refresh through
                    // message 0. Any other text is shown as a failure toast.
                    String msg = ((JSONObject) message.obj).optString("Message");
                    if (msg.equals(activity.getResources().getText(ReaderStrings.duihuan_chenggong))) {
                        QDToast.show(activity, msg, true);
                        uiHandler.sendEmptyMessage(0);
                        break;
                    }
                    QDToast.show(activity, msg, false);
                    break;
                default:
                    break;
            }
        }
    };
    private int balance;
    /**
     * Balance shown on the page and compared with the price to choose the buy-button tag;
     * bindBuyInfo may subtract freeBalance from balance.
     */
    private int displayBalance;
    private int freeBalance;
    private int presentChapterNum;
    /**
     * Set from ChapterListManager.isLastChapter, not from purchase state; when true the batch
     * subscription entry is hidden.
     */
    private boolean chapterPurchased = false;
    /**
     * True only when cloud config enables gifts and the response has IsPresent == 1; together with
     * presentChapterNum it steers the buy and top-up prompts.
     */
    boolean isPresent = false;
    private boolean showInvitation = false;
    public ReaderBuyView(Activity activity, long bookId, QDReaderUserSetting setting,
            ReaderEventListener listener, BuyCallback callback) {
        // activity, callback and listener are assigned before initViews because it inflates with
        // the activity and reads the toggle through updateAutoBuyState.
        super(bookId, setting, listener);
        this.activity = activity;
        this.callback = callback;
        this.listener = listener;
        this.textConverter = new TextConverter(this.activity);
        initViews();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        // Only the chapter name and the summary take the reader typeface; the price and balance
        // labels keep the layout's font.
        chapterText.setTypeface(typeface);
        chapterNameText.setTypeface(typeface);
    }

    private void initViews() {
        // Views are inflated and looked up once here and reused by every draw, so per-chapter
        // state must be reset in bindBuyInfo rather than relying on fresh views.
        this.loadingDialog = new LoadingDialog(this.activity, StyleRes.loadingDialog);
        this.rootView = LayoutInflater.from(this.activity).inflate(LayoutIds.v5_text_read_buy, null);
        this.wholeView = this.rootView.findViewById(ReaderIds.text_read_buy_whole);
        this.otherView = this.rootView.findViewById(ReaderIds.text_read_buy_other);
        this.lockView = this.rootView.findViewById(ReaderIds.text_read_buy_lock);
        this.chapterNameText = (TextView) this.rootView.findViewById(ReaderIds.text_read_buy_chaptername);

        this.chapterText = (TextView) this.rootView.findViewById(ReaderIds.text_read_buy_chapter);
        this.autoBuyLayout = this.rootView.findViewById(ReaderIds.text_read_buy_autobuy_layout);

        this.batchSubscriptionLayout = this.rootView.findViewById(ReaderIds.layoutBatchSubscription);
        this.clickableViews.add(this.batchSubscriptionLayout);
        this.batchGiftLayout = this.rootView.findViewById(ReaderIds.layoutBatchGift);

        this.activityText = (TextView) this.rootView.findViewById(ReaderIds.text_read_buy_activity_text);
        this.thisPrice = (TextView) this.rootView.findViewById(ReaderIds.text_read_buy_capter_this_price);
        this.thisPriceMtm = (TextView) this.rootView.findViewById(ReaderIds.text_read_buy_capter_this_price_mtm);
        // The struck-through label shows the original price next to a discounted one; calcPrice
        // decides whether it is visible.
        this.thisPriceMtm.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        this.thisButton = this.rootView.findViewById(ReaderIds.text_read_buy_capter_this_button);
        this.clickableViews.add(this.thisButton);
        this.balanceText = (TextView) this.rootView.findViewById(ReaderIds.text_read_buy_banlance);
        this.balanceExplain = (ImageView) this.rootView.findViewById(ReaderIds.text_read_buy_banlance_explain);
        this.clickableViews.add(this.balanceExplain);

        this.firstPaySign = (TextView) this.rootView.findViewById(ReaderIds.firstpay_sign);
        this.invitationIcon = (ImageView) this.rootView.findViewById(ReaderIds.ivInvitation);
        this.clickableViews.add(this.invitationIcon);

        this.autoBuyCheckbox = (ToggleButton) this.rootView.findViewById(ReaderIds.text_read_buy_other_autobuy_checkbox);
        this.autoBuyText = (TextView) this.rootView.findViewById(ReaderIds.text_read_buy_other_autobuy_text);
        this.batchSubscriptionText = (TextView) this.rootView.findViewById(ReaderIds.tvBatchSubscription);
        this.clickableViews.add(this.autoBuyText);
        updateAutoBuyState();
        this.clickableViews.add(this.autoBuyCheckbox);
        this.thisTitle = (TextView) this.rootView.findViewById(ReaderIds.text_read_buy_capter_this_title);
        // The int passed to ViewItem selects how applyTextColor uses the colour: 0 for text, 1 for
        // background.
        this.textItems.add(new ViewItem(this, 0, this.chapterNameText));
        this.textItems.add(new ViewItem(this, 0, this.chapterText));
        this.textItems.add(new ViewItem(this, 0, this.autoBuyText));
        this.textItems.add(new ViewItem(this, 0, this.batchSubscriptionText));
        this.bgItems.add(new ViewItem(this, 0, this.balanceText));
        this.bgItems.add(new ViewItem(this, 0, this.rootView.findViewById(ReaderIds.text_read_buy_banlance_yue)));
        this.bgItems.add(new ViewItem(this, 0, this.rootView.findViewById(ReaderIds.text_read_buy_banlance_dian)));
        this.bgItems.add(new ViewItem(this, 0, this.rootView.findViewById(ReaderIds.text_read_buy_lock_text1)));
        this.bgItems.add(new ViewItem(this, 0, this.rootView.findViewById(ReaderIds.text_read_buy_lock_text2)));
        this.bgItems.add(new ViewItem(this, 1, this.rootView.findViewById(ReaderIds.text_read_buy_lock_line1)));
        this.bgItems.add(new ViewItem(this, 1, this.rootView.findViewById(ReaderIds.text_read_buy_lock_line2)));
    }

    /**
     * Syncs the toggle with the setting; runs from initViews and from every draw, so a setting
     * changed elsewhere shows on the next draw. Turning on also stores "never" under
     * SettingBuyBookCount, as onClick does.
     */
    private void updateAutoBuyState() {
        if (this.setting.isAutoDownloadNextChapter()) {
            this.autoBuyCheckbox.setToggleOn();
            QDConfig.getInstance().SetSetting("SettingBuyBookCount", "never");
        } else {
            this.autoBuyCheckbox.setToggleOff();
        }
    }

    /**
     * Must run after layout, otherwise getTop is still zero; the value is relative to the toggle's
     * parent.
     */
    private void reportAutoBuyTop() {
        if ((this.listener != null) && (this.autoBuyCheckbox != null)) {
            this.listener.setAutoBuyTop(this.autoBuyCheckbox.getTop());
        }
    }

    /**
     * Fills the page from the buy response. A null response leaves every view as the previous draw
     * left it. Any exception, such as a response without a Data object, is logged and the rest of
     * the binding is skipped, leaving the page partly updated.
     */
    private void bindBuyInfo(JSONObject info, ChapterInfo chapterInfo) {
        try {
            int result = 0;
            int thisChapterPrice = 0;
            int mtmPrice = 0;

            String bannerText = "";
            int totalPrice = 0;
            if (info != null) {
                // Data has arrived, so the 100 ms polling started with message 1 is stopped.
                this.uiHandler.removeMessages(1);
                this.otherView.setVisibility(View.VISIBLE);
                this.lockView.setVisibility(View.VISIBLE);
                result = info.optInt("Result", 0);

                this.isPresent = ((CloudConfig.getInstance().isPresentEnabled()) && (info.optInt("IsPresent", 0) == 1));

                this.presentChapterNum = info.optInt("PresentChapterNum", 0);
                this.showInvitation = (CloudConfig.getInstance().isFreeReadPloyEnabled()) && (info.optInt("IsShowFreeRead", 0) == 1);
                this.invitationUrl = info.optString("InvitationUrl", "");

                JSONObject data = info.optJSONObject("Data");
                int activityType = data.optInt("MTMActivityType", -1);
                // Normalised to 0 or 1: any WholeSale value other than 1 is treated as
                // single-chapter sale.
                int wholeBuy = data.optInt("WholeSale", 0) == 1 ? 1 : 0;

                // Guarded with has because optInt would otherwise reset the stored value to 0.
                if (data.has("DQBalance")) {
                    this.dqBalance = data.optInt("DQBalance");
                }

                thisChapterPrice = data.optInt("Price");
                this.balance = data.optInt("Balance");
                this.freeBalance = data.optInt("FreeBalance");
                mtmPrice = data.optInt("MTMPrice");
                // The ellipsis is appended even when Summary is missing, leaving "..." as the
                // text.
                bannerText = data.optString("Summary", "") + "...";

                totalPrice = data.optInt("TotalPrice");

                // Flag 1 shows the explain icon and, when isFreeBalanceValid holds, shows balance
                // minus free balance; for example Balance 500 and FreeBalance 120 display 380. Any
                // other flag shows the full balance and hides the icon.
                int param = getDisableNewChapterFlag();
                if (param == 1) {
                    if (isFreeBalanceValid(chapterInfo)) {
                        this.displayBalance = (this.balance - this.freeBalance);
                    } else {
                        this.displayBalance = this.balance;
                    }

                    this.balanceExplain.setVisibility(View.VISIBLE);
                    this.balanceExplain.setEnabled(true);
                } else if (param == 0) {
                    this.displayBalance = this.balance;
                    this.balanceExplain.setVisibility(View.GONE);
                } else {
                    this.displayBalance = this.balance;
                    this.balanceExplain.setVisibility(View.GONE);
                }
                this.balanceText.setText("" + this.displayBalance);

                String dBannerText = bannerText;
                // Conversion runs only with Big5 set to "1" and the default font.
                if (("1".equals(this.setting.getBig5())) && (this.setting.isFontDefault())) {
                    dBannerText = this.textConverter.convert(bannerText);
                }
                this.chapterText.setText(dBannerText);

                // Landscape hides the summary entirely; portrait shows it in five lines.
                if (this.setting.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    this.chapterText.setLines(2);
                    this.chapterText.setVisibility(View.GONE);
                } else {
                    this.chapterText.setLines(5);
                    this.chapterText.setVisibility(View.VISIBLE);
                }

                int unitVip = data.optInt("EnableBookUnitBuy", 0);
                int unitBook = data.optInt("EnableBookUnitLease", 0);
                if ((unitVip == 0) && (unitBook == 0)) {
                }

                // Whole-book sale has no per-chapter auto-buy, so the toggle row is hidden.
                if (wholeBuy != 0) {
                    this.autoBuyLayout.setVisibility(View.GONE);
                } else {
                    this.autoBuyLayout.setVisibility(View.VISIBLE);
                }

                // Title and button state are reset on every bind because views are reused; the
                // branches below override them.
                this.thisButton.setEnabled(true);
                this.thisTitle.setText(ReaderStrings.benzhang_maohao);
                // MTMActivityType -1 means no discount: no struck price, and the chapter Price is
                // shown unless it is a whole-book sale, which shows TotalPrice. For example Price
                // 30, TotalPrice 900, WholeSale 0 shows 30 and totalPrice becomes 30.
                if (activityType == -1) {
                    this.thisPriceMtm.setVisibility(View.GONE);
                    if (wholeBuy == 0) {
                        totalPrice = thisChapterPrice;
                    }
                    this.thisPrice.setText(totalPrice + "");
                } else if (wholeBuy != 0) {
                    // Whole-book sale with a discount compares TotalPrice with MTMWholeTotalPrice
                    // through calcPrice.
                    int wholeTotalPrice = data.optInt("MTMWholeTotalPrice", 0);
                    totalPrice = calcPrice(totalPrice, wholeTotalPrice, result);
                } else {
                    // Single chapter with a discount: Price 30 and MTMPrice 20 show 20 with 30
                    // struck through, and totalPrice becomes 20.
                    totalPrice = calcPrice(thisChapterPrice, mtmPrice, result);
                }

                // Sets the tag onClick dispatches on: -1 when a logged-in user cannot afford
                // totalPrice (price 20 against balance 15), 1 for an affordable whole-book buy, 0
                // for an affordable single chapter. Logged-out users keep the previous tag because
                // onClick sends them to login anyway.
                if ((totalPrice > this.displayBalance) && (QDUserManager.getInstance().isLoggedIn())) {
                    this.thisButton.setTag(Integer.valueOf(-1));
                    if (wholeBuy != 0) {
                        this.thisTitle.setText(ReaderStrings.yue_zhengbendingyue_maohao);
                    } else {
                        this.thisTitle.setText(getStringRes(ReaderStrings.yue_benzhang_maohao));
                    }

                    // Shows the low-balance notice once: the setting moves from "0" to "2" here,
                    // and a later successful purchase moves it from "2" to "1" in requestBuy.
                    if (QDConfig.getInstance().GetSetting("SettingNewuserNoBalanceNotify", "0").equals("0")) {
                        QDConfig.getInstance().SetSetting("SettingNewuserNoBalanceNotify", "2");
                        this.callback.onNoBalanceNotify();
                    }
                } else if (QDUserManager.getInstance().isLoggedIn()) {
                    if (wholeBuy != 0) {
                        this.thisButton.setTag(Integer.valueOf(1));
                        this.thisTitle.setText(ReaderStrings.zhengbendingyue_maohao);
                    } else {
                        this.thisButton.setTag(Integer.valueOf(0));
                        this.thisTitle.setText(getStringRes(ReaderStrings.benzhang_maohao));
                    }

                    // Completes a buy started before a top-up. The -1 tap or getBalance dialog
                    // stored this book id via setLastCheckTime and this chapter id via
                    // setLastSyncTime. If they match and the balance now suffices, the flags are
                    // reset and the chapter is bought at once. Returning skips the remaining
                    // binding for this draw.
                    if ((ReaderFlags.isCloudReady()) && (this.bookInfo != null) && (ReaderFlags.getLastCheckTime() == this.bookInfo.qdBookId) && (chapterInfo != null) && (ReaderFlags.getLastSyncTime() == chapterInfo.chapterId)) {
                        ReaderFlags.reset();
                        Logger.d("QDReaderBuyView", "Directly Download After Charge.");
                        requestBuy(false, 3, chapterInfo.chapterId, true);
                        return;
                    }
                } else if (wholeBuy != 0) {
                    this.thisTitle.setText(ReaderStrings.zhengbendingyue_maohao);
                } else {
                    this.thisTitle.setText(getStringRes(ReaderStrings.benzhang_maohao));
                }

                String text = data.optString("MTMTip");

                // MTMTip is rendered as HTML; an empty or missing tip hides the activity line.
                if (!TextUtils.isEmpty(text)) {
                    this.activityText.setVisibility(View.VISIBLE);
                    this.activityText.setText(Html.fromHtml(text));
                } else {
                    this.activityText.setVisibility(View.GONE);
                }

                data.optString("BuyTips", "");
                // The first-recharge sign takes precedence over the invitation icon. The icon
                // appears only for logged-in users on single-chapter sale, and each bind that
                // shows it sends another exposure event.
                if (CloudConfig.getInstance().isFirstRecharge() && (QDReaderUserSetting.getInstance().isFirstPay())) {
                    this.firstPaySign.setVisibility(View.VISIBLE);
                    String desc = CloudConfig.getInstance().getFirstRechargeText();
                    this.firstPaySign.setText(desc);
                } else if ((this.showInvitation) && (QDUserManager.getInstance().isLoggedIn()) && wholeBuy == 0) {
                    this.invitationIcon.setImageResource(DrawableIds.v666_invitation);
                    this.invitationIcon.setVisibility(View.VISIBLE);
                    ParamEntry p1 = new ParamEntry(20161017, this.bookInfo != null ? this.bookInfo.qdBookId + "" : "");
                    Object rootTag = this.rootView == null ? null : this.rootView.getTag();
                    ParamEntry p2 = new ParamEntry(20161018, rootTag != null ? String.valueOf(rootTag) : "");
                    StatsReporter.track("qd_P_yaoqingchangdu", false, p1, p2, new ParamEntry(20162012, "0"));
                } else {
                    this.invitationIcon.setVisibility(View.GONE);
                }

                if (this.batchGiftLayout != null) {
                    // The batch gift entry needs an active gift, a positive chapter count and
                    // single-chapter sale; showing it also sends an exposure event on each bind.
                    boolean showBatchGift = (this.isPresent) && (this.presentChapterNum > 0) && (wholeBuy == 0);
                    this.batchGiftLayout.setVisibility(showBatchGift ? View.VISIBLE : View.GONE);
                    if (showBatchGift) {
                        ParamEntry p1 = new ParamEntry(20161017, this.bookInfo != null ? this.bookInfo.qdBookId + "" : "");
                        Object rootTag = this.rootView == null ? null : this.rootView.getTag();
                        ParamEntry p2 = new ParamEntry(20161018, rootTag != null ? String.valueOf(rootTag) : "");
                        StatsReporter.track("qd_P_dingyisongshi", false, p1, p2, new ParamEntry(20162012, "0"));
                    }
                }

                if (this.batchSubscriptionLayout != null) {
                    if ((this.bookInfo != null) && (chapterInfo != null)) {
                        ChapterListManager manager = ChapterListManager.getInstance(this.bookInfo.qdBookId, true);
                        this.chapterPurchased = manager.isLastChapter(chapterInfo.chapterId);
                    } else {
                        this.chapterPurchased = false;
                    }
                    // Hidden on the last chapter or for whole-book sale.
                    this.batchSubscriptionLayout.setVisibility((this.chapterPurchased) || (wholeBuy != 0) ? View.GONE : View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    /**
     * Displays the cheaper of the two prices; when the discount is lower it also shows the
     * original price struck through and switches the title. Price 20 with MTMPrice 30 shows 20
     * without strike. The return value is min(mtmPrice, price) when mtmPrice is positive,
     * otherwise the chapter price unchanged.
     */
    private int calcPrice(int thisChapterPrice, int mtmPrice, int result) {
        int specialPrice;
        if (thisChapterPrice <= mtmPrice) {
            specialPrice = thisChapterPrice;
            this.thisPriceMtm.setVisibility(View.GONE);
            this.thisPrice.setText(specialPrice + "");
        } else {
            specialPrice = mtmPrice;
            this.thisTitle.setText(getStringRes(ReaderStrings.tejia_dingyue_benzhang));

            this.thisPriceMtm.setVisibility(View.VISIBLE);
            this.thisPrice.setText(specialPrice + "");
            this.thisPriceMtm.setText(thisChapterPrice + "");
        }
        if (mtmPrice > 0) {
            thisChapterPrice = Math.min(mtmPrice, thisChapterPrice);
        }
        return thisChapterPrice;
    }

    @Override
    public void onClick(View v) {
        // Restores touchReady so a refresh queued through message 0 can run.
        this.touchReady = true;
        Object tag = v.getTag();
        if (!QDUserManager.getInstance().isLoggedIn()) {
            // Logged-out users get a login request for every clickable view; the flag tells the
            // callback whether the buy button was tapped.
            this.callback.onLoginRequest(v.getId() == ReaderIds.text_read_buy_capter_this_button);
        } else {
            int id = v.getId();
            if (id == ReaderIds.ivInvitation) {
                // Offline taps are ignored; otherwise the invitation URL is passed to the
                // callback's onPurchaseResult.
                if (!NetworkUtil.isNetworkUnavailable()) {
                    ParamEntry p1 = new ParamEntry(20161017, this.bookInfo != null ? this.bookInfo.qdBookId + "" : "");
                    ParamEntry p2 = new ParamEntry(20161018, this.rootView != null ? this.rootView.getTag() + "" : "");
                    StatsReporter.track("qd_F159", false, p1, p2, new ParamEntry(20162012, String.valueOf(0)));

                    handlePurchaseResult(this.invitationUrl);
                }
            } else if (id == ReaderIds.layoutBatchSubscription) {
                try {
                    // Batch subscription is handled elsewhere through the EventBus payload 201;
                    // posting failures are only logged.
                    EventBus.getInstance().post(new SimplePayload(201));
                } catch (Exception e) {
                    Logger.exception(e);
                }
            } else if (id == ReaderIds.text_read_buy_other_autobuy_text || id == ReaderIds.text_read_buy_other_autobuy_checkbox) {
                // Flips the stored setting and mirrors it on the toggle. Switching on also buys
                // the current chapter at once when the buy button is enabled and visible. Message
                // 0 then requests a redraw.
                this.setting.setAutoDownloadNextChapter(!this.setting.isAutoDownloadNextChapter());
                ParamEntry p1 = new ParamEntry(20161017, this.bookInfo != null ? this.bookInfo.qdBookId + "" : "");
                ParamEntry p2 = new ParamEntry(20161018, String.valueOf(this.rootView.getTag()));
                ParamEntry p3 = new ParamEntry(20162012, String.valueOf(0));
                if (this.setting.isAutoDownloadNextChapter()) {
                    this.autoBuyCheckbox.setToggleOn();
                    QDConfig.getInstance().SetSetting("SettingBuyBookCount", "never");
                    StatsReporter.track("qd_F34", false, p1, p2, p3);
                } else {
                    this.autoBuyCheckbox.setToggleOff();
                    StatsReporter.track("qd_F35", false, p1, p2, p3);
                }
                if ((this.setting.isAutoDownloadNextChapter()) && this.thisButton.isEnabled() && (this.thisButton.getVisibility() == View.VISIBLE)) {
                    // The root view's tag holds the chapter id set in draw, so clicks are only
                    // valid after a draw.
                    requestBuy(false, 3, ((Long) this.rootView.getTag()).longValue());
                }
                this.uiHandler.sendEmptyMessage(0);
            } else if (id == ReaderIds.text_read_buy_capter_this_button) {
                // A null tag means no logged-in bind has happened yet, and the tap does nothing.
                if (tag != null) {
                    switch ((Integer) v.getTag()) {
                        case -1:
                            // Not enough balance. Unless a gift offer for fewer than 10 chapters
                            // is showing, the book and chapter are stored in ReaderFlags (book id
                            // -1000 without bookInfo) and the callback starts a top-up;
                            // bindBuyInfo later uses the flags to auto-buy. Otherwise a cancelable
                            // dialog asks first and stores the same flags on confirm.
                            if ((!this.isPresent) || (this.presentChapterNum >= 10) || (this.batchGiftLayout == null) || (this.batchGiftLayout.getVisibility() != View.VISIBLE)) {
                                ReaderFlags.setLastCheckTime(this.bookInfo == null ? -1000L : this.bookInfo.qdBookId);
                                ReaderFlags.setLastSyncTime(((Long) this.rootView.getTag()).longValue());
                                ReaderFlags.setCloudReady(true);
                                ReaderFlags.setCloudEnabled(this.isPresent);
                                reportBuyChapter();
                            } else {
                                showConfirmDialog(getStringRes(ReaderStrings.dingyue_youhui_chongzhi_tishi), true, false, true);
                            }
                            if (this.isPresent) {
                                ParamEntry p1 = new ParamEntry(20161017, this.bookInfo != null ? this.bookInfo.qdBookId + "" : "");
                                ParamEntry p2 = new ParamEntry(20161018, String.valueOf(this.rootView.getTag()));
                                StatsReporter.track("qd_F142", false, p1, p2);
                                reportExposure();
                            }
                            break;
                        case 1:
                            // Tag 1 makes requestBuy take its payForBatch == 1 route,
                            // BuyApi.fetchBuyInfo.
                            requestBuy(false, 1, ((Long) this.rootView.getTag()).longValue());
                            break;
                        default:
                            // Tag 0 buys this chapter with payForBatch 3. When a gift offer for
                            // fewer than 10 chapters is shown, the user confirms first and the buy
                            // uses the discounted route. Otherwise benefit follows whether the
                            // gift entry is visible.
                            boolean showBatchGift = (this.batchGiftLayout != null) && (this.batchGiftLayout.getVisibility() == View.VISIBLE);

                            if ((showBatchGift) && (this.presentChapterNum < 10)) {
                                showAlertDialog(getStringRes(ReaderStrings.dingyue_youhui_tishi), true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestBuy(false, 3, ((Long) ReaderBuyView.this.rootView.getTag()).longValue(), true);
                                    }
                                });
                            } else {
                                requestBuy(false, 3, ((Long) this.rootView.getTag()).longValue(), showBatchGift);
                            }
                            if (showBatchGift) {
                                reportExposure();
                            }

                    }

                }
            } else if (id == ReaderIds.text_read_buy_banlance_explain) {
                // Formats the cloud value FreeBalanceBuyHours into the explanation string and
                // shows it as a toast.
                String freeBalanceHours = CloudConfig.getInstance().getCloudSetting("FreeBalanceBuyHours");
                QDToast.show(this.activity, String.format(this.activity.getString(ReaderStrings.format_balance_explain), new Object[] { freeBalanceHours }), 1);
            }

        }
    }

    /**
     * Sends the gift-offer exposure event with the book id and the chapter id from the root view's
     * tag.
     */
    private void reportExposure() {
        ParamEntry p1 = new ParamEntry(20161017, this.bookInfo != null ? this.bookInfo.qdBookId + "" : "");
        ParamEntry p2 = new ParamEntry(20161018, this.rootView != null ? this.rootView.getTag() + "" : "");
        StatsReporter.track("qd_F188", false, p1, p2, new ParamEntry(20162012, "0"));
    }

    /**
     * Forwards the value to the callback; ignored when there is no callback.
     */
    private void handlePurchaseResult(String payResult) {
        if (this.callback != null) {
            this.callback.onPurchaseResult(payResult);
        }
    }

    private void reportBuyChapter() {
        // Asks the host to start a top-up, then records the stats event.
        this.callback.onBuyAction("BuyChapter");

        ParamEntry p1 = new ParamEntry(20161017, this.bookInfo != null ? this.bookInfo.qdBookId + "" : "");
        ParamEntry p2 = new ParamEntry(20161018, String.valueOf(this.rootView.getTag()));
        ParamEntry p3 = new ParamEntry(20162012, String.valueOf(0));
        StatsReporter.track("qd_F38", false, p1, p2, p3);
    }

    /**
     * Shorthand that never takes the discounted route.
     */
    private void requestBuy(boolean unscribeAll, final int payForBatch, final long chapterId) {
        requestBuy(unscribeAll, payForBatch, chapterId, false);
    }

    /**
     * Shows the loading dialog and calls onRequestStart before checking bookInfo; the request
     * itself is sent only when bookInfo exists. chapterId -1 sends null chapters. payForBatch 1
     * calls fetchBuyInfo, benefit calls buyChaptersDiscounted, and everything else calls
     * buyChapters. The listener closes the dialog on both outcomes.
     */
    private void requestBuy(boolean mtmRead, final int payForBatch, final long chapterId, boolean benefit) {
        ParamEntry p1 = new ParamEntry(20161017, this.bookInfo != null ? this.bookInfo.qdBookId + "" : "");
        ParamEntry p2 = new ParamEntry(20161018, String.valueOf(chapterId));
        ParamEntry p3 = new ParamEntry(20162012, String.valueOf(0));
        ParamEntry p4 = new ParamEntry(20162018, String.valueOf(this.buyData.optInt("WholeSale")));
        this.loadingDialog.show("");
        this.callback.onRequestStart();
        String chapters = null;
        if (chapterId != -1L) {
            chapters = chapterId + "";
        }
        if (this.bookInfo != null) {
            StatsReporter.track("qd_F36", false, p1, p2, p3, p4);

            BuyListener listener = new BuyListener() {
                @Override
                public void onSuccess(String data) {
                    // Dismiss only if still showing, since the dialog may already be gone.
                    // onRequestEnd is called only on error; success reports onBuySuccess and
                    // onMessage instead.
                    if ((ReaderBuyView.this.loadingDialog != null) && (ReaderBuyView.this.loadingDialog.isShowing())) {
                        ReaderBuyView.this.loadingDialog.dismiss();
                    }
                    ReaderBuyView.this.callback.onBuySuccess(chapterId);
                    ReaderBuyView.this.callback.onMessage(data);
                    // A low-balance notice shown earlier ("2") is followed by one new-user notice
                    // after the first successful purchase, and the setting becomes "1" so it does
                    // not repeat.
                    if (QDConfig.getInstance().GetSetting("SettingNewuserNoBalanceNotify", "0").startsWith("2")) {
                        QDConfig.getInstance().SetSetting("SettingNewuserNoBalanceNotify", "1");
                        ReaderBuyView.this.callback.onNewUserNotify();
                    }
                    ParamEntry p1 = new ParamEntry(20161017, ReaderBuyView.this.bookInfo != null ? ReaderBuyView.this.bookInfo.qdBookId + "" : "");
                    ParamEntry p2 = new ParamEntry(20161018, String.valueOf(chapterId));
                    ParamEntry p3 = new ParamEntry(20162012, String.valueOf(0));
                    ParamEntry p4 = new ParamEntry(20162018, String.valueOf(ReaderBuyView.this.buyData.optInt("WholeSale")));
                    StatsReporter.track("qd_F37", false, p1, p2, p3, p4);
                }

                @Override
                public void onError(int returnCode, String message) {
                    // Error routing: -2 shows a dialog whose confirm requests login, -4 one whose
                    // confirm starts a top-up, -10004 a toast with the shared error text, -1109315
                    // nothing, and any other code a plain dialog. -405 also triggers a redraw.
                    if ((ReaderBuyView.this.loadingDialog != null) && (ReaderBuyView.this.loadingDialog.isShowing())) {
                        ReaderBuyView.this.loadingDialog.dismiss();
                    }
                    ReaderBuyView.this.callback.onRequestEnd();

                    if (returnCode == -2) {
                        showConfirmDialog(message, false, true);
                    } else if (returnCode == -4) {
                        showConfirmDialog(message, true, false);
                    } else if (returnCode == -10004) {
                        QDToast.show(ReaderBuyView.this.activity, ErrorCode.getResultMessage(-10004), false);
                    } else if (returnCode == -1109315) {
                    } else {
                        showConfirmDialog(message, false, false);
                    }
                    if (returnCode == -405) {
                        ReaderBuyView.this.listener.refresh();
                    }
                }
            };
            if (payForBatch == 1) {
                BuyApi.fetchBuyInfo(this.activity, this.bookInfo.qdBookId, this.sourceTag, listener);
            } else if (benefit) {
                BuyApi.buyChaptersDiscounted(this.activity, this.bookInfo.qdBookId, mtmRead, chapters, payForBatch, false, benefit, this.sourceTag, listener);
            } else {
                BuyApi.buyChapters(this.activity, this.bookInfo.qdBookId, mtmRead, chapters, payForBatch, this.sourceTag, listener);
            }
        }
    }

    /**
     * Non-cancelable variant: the dialog has only a confirm button.
     */
    public void showConfirmDialog(String message, final boolean getBalance, final boolean relogin) {
        showConfirmDialog(message, getBalance, relogin, false);
    }

    /**
     * Does nothing while the activity is finishing or when there is no message. On confirm,
     * getBalance stores the top-up flags and starts a top-up as the -1 tap does; otherwise relogin
     * requests login. With neither set the button just closes the dialog.
     */
    public void showConfirmDialog(String message, final boolean getBalance, final boolean relogin, boolean cancelable) {
        if ((this.activity.isFinishing()) || (message == null) || (this.activity.isFinishing())) {
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
        builder.setMessage(message);
        builder.setTitle(getStringRes(ReaderStrings.tishi));
        builder.setPositiveButton(getStringRes(ReaderStrings.queren), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getBalance) {
                    ReaderFlags.setLastCheckTime(ReaderBuyView.this.bookInfo == null ? -1000L : ReaderBuyView.this.bookInfo.qdBookId);
                    ReaderFlags.setLastSyncTime(((Long) ReaderBuyView.this.rootView.getTag()).longValue());
                    ReaderFlags.setCloudReady(true);
                    ReaderFlags.setCloudEnabled(ReaderBuyView.this.isPresent);
                    ReaderBuyView.this.callback.onBuyAction("BuyChapter");
                } else if (relogin) {
                    ReaderBuyView.this.callback.onLoginRequest(false);
                }

            }

        });
        if (cancelable) {
            builder.setNegativeButton(getStringRes(ReaderStrings.quxiao), null);
        }
        builder.show();
    }

    /**
     * Passes resource ids straight to the builder; the given listener runs on confirm and the
     * optional cancel button only closes.
     */
    private void showAlertDialog(String message, boolean isShowCancel, DialogInterface.OnClickListener listener) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
        builder.setMessage(message);
        builder.setTitle(ReaderStrings.tishi);
        builder.setPositiveButton(ReaderStrings.queren, listener);
        if (isShowCancel) {
            builder.setNegativeButton(ReaderStrings.quxiao, null);
        }
        builder.show();
    }

    private String getStringRes(int resId) {
        return this.activity.getString(resId);
    }

    /**
     * Adds the left and top offsets of the view and every ancestor to get absolute coordinates,
     * which matches touch positions only because draw lays the root out at (0,0). Example: a
     * button at left 40 inside a container at left 20 gives x 60. A hidden view or any hidden
     * ancestor counts as not hit.
     */
    private boolean isTouchInside(MotionEvent event, View view) {
        boolean isInside = false;
        int x = view.getLeft();
        int y = view.getTop();
        if (view.getVisibility() == View.VISIBLE) {
            View p = (View) view.getParent();
            while (p != null) {
                y += p.getTop();
                x += p.getLeft();
                if (p.getVisibility() != View.VISIBLE) {
                    return false;
                }
                p = (View) p.getParent();
            }
            Rect rect = new Rect(x, y, x + view.getWidth(), y + view.getHeight());
            isInside = rect.contains((int) event.getX(), (int) event.getY());
        }
        return isInside;
    }

    @Override
    public void release() {
        // removeCallbacksAndMessages(null) alone clears everything, including the self-rearming
        // message 1 loop, so no refresh reaches the listener after release.
        if (this.uiHandler != null) {
            this.uiHandler.removeMessages(0);
            this.uiHandler.removeMessages(1);
            this.uiHandler.removeCallbacksAndMessages(null);
        }
        if (this.handler != null)
            this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.pressed = false;
            this.consumed = false;
            this.touchReady = false;
            Iterator iterator = this.clickableViews.iterator();
            while (iterator.hasNext()) {
                View v = (View) iterator.next();
                if ((isTouchInside(event, v)) && (v.isEnabled())) {
                    this.pressed = true;
                    this.consumed = true;
                    this.downX = event.getX();
                    this.downY = event.getY();
                }
            }
        } else if ((event.getAction() == MotionEvent.ACTION_MOVE) && (this.pressed)) {
            // Example: a press at (100,100) moving to (125,105) gives dx 25 > 20, so the press is
            // dropped and releasing will not click.
            if ((Math.abs(event.getX() - this.downX) > 20.0F) || (Math.abs(event.getY() - this.downY) > 20.0F)) {
                this.pressed = false;
            }
        } else if (((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) && (this.pressed)) {
            this.touchReady = true;
            Iterator iterator = this.clickableViews.iterator();
            while (iterator.hasNext()) {
                View v = (View) iterator.next();
                if (isTouchInside(event, v)) {
                    if ((v.isEnabled()) && (this.pressed)) {
                        onClick(v);
                        return true;
                    }
                }
            }
        }
        // Stays true for a whole gesture that started on a clickable view, even after the press
        // was dropped, so the caller does not treat it as a page gesture.
        return this.consumed;
    }

    @Override
    public void draw(Canvas canvas, ChapterInfo chapterInfo, JSONObject data) {
        // A null chapterInfo throws here, which is logged, and nothing is drawn.
        try {
            this.rootView.setVisibility(View.VISIBLE);
            // buyData and the tag are set before binding because bindBuyInfo may call requestBuy,
            // which reads buyData, and later clicks read the chapter id from the tag.
            this.buyData = data;
            this.rootView.setTag(Long.valueOf(chapterInfo.chapterId));
            bindBuyInfo(this.buyData, chapterInfo);

            String chapterName = chapterInfo.chapterName;
            if (("1".equals(this.setting.getBig5())) && (this.setting.isFontDefault())) {
                chapterName = this.textConverter.convert(chapterInfo.chapterName);
            }
            this.chapterNameText.setText(chapterName);
            updateAutoBuyState();
            // EXACTLY makes the page fill the canvas exactly. Laying out
            // at (0,0) is what isTouchInside relies on.
            this.rootView.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
            this.rootView.layout(0, 0, canvas.getWidth(), canvas.getHeight());
            this.rootView.draw(canvas);
            // Runs after layout so the reported top is the laid-out position.
            reportAutoBuyTop();
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    @Override
    public void applyTextColor(int textColor) {
        // Only textItems are recoloured here; each ViewItem's type picks text or background
        // colour.
        for (ViewItem item : this.textItems) {
            switch (item.type) {
                case 0:
                    ((TextView) item.view).setTextColor(textColor);
                    break;
                case 1:
                    item.view.setBackgroundColor(textColor);
                    break;
            }
        }
    }

    @Override
    public void setSourceTag(String sourceTag) {
        // Passed unchanged to every BuyApi call made by requestBuy.
        this.sourceTag = sourceTag;
    }

}
