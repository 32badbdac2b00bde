/*
 * Shows the purchase page for a locked chapter in the reader. It parses the chapter JSON into a
 * BookPriceInfo and shows the chapter name, price and balance. The buy button either starts a
 * purchase request or sends a "BuyChapter" message to the page callback, and which one depends on
 * the tag that refreshBuyInfo puts on the button. load() must run before invalidateContent,
 * because it creates the views. setChapterContent and setPageItem supply the data that
 * refreshBuyInfo renders. Results come back through BuyRequestCallback, and error dialogs act
 * through BuyDialogClickListener; both read buyInfo, loadingDialog, pageItem and bookId from here.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.manager.ReaderFlags;
import com.jaltelio.QDReader.component.entity.BookPriceInfo;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.font.FontManager;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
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

public class ChapterBuyPager extends BasePageView implements Handler.Callback, View.OnClickListener {
    /**
     * Set by setChapterContent from the content's string form. While it is null, refreshBuyInfo
     * only updates the chapter name.
     */
    private JSONObject chapterJson;
    /**
     * Created with this page as its Handler.Callback. dispose clears its queue.
     */
    private WeakCallbackHandler handler;
    private View buyView;
    private TextView chapterNameView;

    private TextView balanceView;
    private TextView balanceYueView;
    private View buyThisButton;//正版订阅
    private TextView chapterTitleView;
    private TextView priceView;
    private TextView activityTextView;
    private TextView balanceDianView;


    private ReaderStatusBarView footerView;
    private ChapterHeaderView bookNameView;
    private TextView firstPaySignView;
    private TextView lockTextView;
    /**
     * Package-visible because BuyDialogClickListener reads it. It is rebuilt on each
     * refreshBuyInfo that has JSON, and it stays null until the first such refresh.
     */
    BookPriceInfo buyInfo;

    private QDReaderUserSetting userSetting;
    /**
     * Created in initBuyViews and shown by requestBuyChapter. BuyRequestCallback dismisses it on
     * either outcome. It is null before load().
     */
    LoadingDialog loadingDialog;
    /**
     * Passed unchanged to BuyApi.fetchBuyInfo. It is null unless setAlgInfo was called.
     */
    private String algInfo;

    public ChapterBuyPager(Context context, int width, int height) {
        super(context, width, height);
        handler = new WeakCallbackHandler(this);
        userSetting = QDReaderUserSetting.getInstance();
        // Never executed; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                break;
        }
        return false;
    }

    /**
     * initBuyViews creates the TextViews and button that applyTitleTypeface, setBuyButtonListener
     * and applyTextColor dereference, so it must run before them.
     */
    @Override
    public void load() {
        initBackground();
        initBuyViews();
        applyTitleTypeface();
        setBuyButtonListener();
        initFooterView();
        initBookNameView();
        applyTextColor();
    }

    /**
     * Re-reads theme settings and rebuilds the price display on each redraw, so a changed
     * background, typeface, colour or chapter content appears without a reload. After dispose it
     * does nothing.
     */
    @Override
    public void invalidateContent(Rect r) {
        if (disposed) {
            return;
        }

        initBackground();
        applyTitleTypeface();

        applyTextColor();
        refreshBuyInfo();
        super.invalidateContent(r);
    }

    private void initBackground() {
        Bitmap bg = pageSettings.getBackground();
        // A back-image setting of -999 or a null bitmap selects the plain colour. A recycled
        // bitmap leaves the existing background as it is.
        boolean isNew = QDReaderUserSetting.getInstance().getBackImage() == -999;
        if (isNew || bg == null) {
            setBackgroundColor(pageSettings.getBackgroundColor());
        } else {
            if (bg != null && !bg.isRecycled()) {
                setBackgroundDrawable(new BitmapDrawable(bg));
            }
        }
    }

    private void initBuyViews() {
        // Inflated without a parent, then added at the page's pixel width and height.
        buyView = LayoutInflater.from(getContext()).inflate(LayoutIds.v690_text_read_epub_buy, null);
        chapterNameView = (TextView) buyView.findViewById(ReaderIds.text_read_buy_chaptername);
        firstPaySignView = (TextView) buyView.findViewById(ReaderIds.firstpay_sign);

        balanceView = (TextView) buyView.findViewById(ReaderIds.text_read_buy_banlance);
        balanceYueView = (TextView) buyView.findViewById(ReaderIds.text_read_buy_banlance_yue);


        buyThisButton = buyView.findViewById(ReaderIds.text_read_buy_chapter_this_button);
        chapterTitleView = (TextView) buyView.findViewById(ReaderIds.text_read_buy_chapter_this_title);
        priceView = (TextView) buyView.findViewById(ReaderIds.text_read_buy_chapter_this_price);
        activityTextView = (TextView) buyView.findViewById(ReaderIds.text_read_buy_activity_text);
        balanceDianView = (TextView) buyView.findViewById(ReaderIds.text_read_buy_banlance_dian);
        lockTextView = (TextView) buyView.findViewById(ReaderIds.text_read_buy_lock_text2);
        lockTextView.setTypeface(FontManager.getInstance().getDefaultTypeface());

        loadingDialog = new LoadingDialog(getContext(), StyleRes.loadingDialog);

        addView(buyView, width, height);
        handler.sendEmptyMessage(1);
    }

    private void setBuyButtonListener() {
        buyThisButton.setOnClickListener(this);
    }

    /**
     * Returns at once without a page item, and with no chapterJson it only sets the name.
     */
    private void refreshBuyInfo() {
        if (pageItem == null) {
            return;
        }

        String chapterName = pageItem.getChapterName();
        //繁体
        if (("1".equals(userSetting.getBig5())) && userSetting.isFontDefault() && pageSettings != null && pageSettings.getEffectHelper() != null) {
            chapterName = pageSettings.getEffectHelper().convert(chapterName);
        }

        chapterNameView.setText(chapterName);
        if (chapterJson != null) {
            chapterJson.optInt("Result");
            buyInfo = new BookPriceInfo(chapterJson.optJSONObject("Data"));
            if (buyInfo == null) {
                return;
            }
            // Example: a logged-in user with price 50 and balance 30 gets tag -1, so onClick opens
            // the buy page. With price 30 and balance 50 the tag is 1, so onClick buys. A
            // logged-out user gets no tag, but onClick handles that case before it reads the tag.
            int price = buyInfo.getTotalPrice();
            int balance = buyInfo.getBalance();
            balanceView.setText("" + balance);
            buyInfo.getMtmActivityType();

            priceView.setText("" + price);
            boolean isLogin = QDUserManager.getInstance().isLoggedIn();
            if (price > balance && isLogin) {
                buyThisButton.setTag(-1);
                chapterTitleView.setText(ReaderStrings.yue_zhengbendingyue_maohao);
                // The spinner shows only while the setting is "0". Here "0" becomes "2", and
                // BuyRequestCallback.onSuccess later moves "2" to "1".
                if (QDConfig.getInstance().GetSetting("SettingNewuserNoBalanceNotify", "0").equals("0")) {
                    QDConfig.getInstance().SetSetting("SettingNewuserNoBalanceNotify", "2");
                    if (pageViewCallBack != null) {
                        ((BuyPageCallBack) pageViewCallBack).showSpinner();
                    }
                }
            } else {
                if (isLogin) {
                    buyThisButton.setTag(1);
                    chapterTitleView.setText(ReaderStrings.zhengbendingyue_maohao);
                } else {
                    chapterTitleView.setText(ReaderStrings.zhengbendingyue_maohao);
                }
            }

            String activityText = buyInfo.getMtmTip();
            // Html.fromHtml renders markup in the tip. An empty or null tip hides the view.
            if (!TextUtils.isEmpty(activityText)) {
                activityTextView.setVisibility(VISIBLE);
                activityTextView.setText(Html.fromHtml(activityText));
            } else {
                activityTextView.setVisibility(GONE);
            }

            // The first-payment badge needs both the cloud flag and the user flag.
            if (CloudConfig.getInstance().isFirstRecharge()&&QDReaderUserSetting.getInstance().isFirstPay()) {
                firstPaySignView.setVisibility(VISIBLE);
                String firstRechargeText=CloudConfig.getInstance().getFirstRechargeText();
                firstPaySignView.setText(firstRechargeText);
            } else {
                firstPaySignView.setVisibility(GONE);
            }
        }


    }

    private void applyTitleTypeface() {
        chapterNameView.setTypeface(pageSettings.getTypeface());
    }


    /**
     * Skipped in scroll-flip mode, which leaves footerView null; that is why the setters below
     * check it. The page counter is hidden here, and setPageCount only updates its text.
     */
    private void initFooterView() {
        if (isScrollFlip) {
            return;
        }
        int height = dpToPx(30);
        float marginLeft = pageSettings.getPadding();
        float marginBottom = pageSettings.getFooterOffset();
        footerView = new ReaderStatusBarView(getContext(), width, height);
        footerView.setPaint(pageSettings.getFooterPaint());
        footerView.setMarginLeft(marginLeft);
        footerView.setMarginBottom(marginBottom);
        footerView.setIsShowPageCount(false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(footerView, params);

    }

    /**
     * Also skipped in scroll-flip mode. The header's top margin comes from the footer height
     * setting.
     */
    private void initBookNameView() {
        if (isScrollFlip) {
            return;
        }

        int height = dpToPx(30);
        float left = pageSettings.getPadding();
        float top = pageSettings.getFooterHeight();
        bookNameView = new ChapterHeaderView(getContext());
        bookNameView.setPaint(pageSettings.getHeaderPaint());
        bookNameView.setMarginLeft(left);
        bookNameView.setMarginTop(top);
        bookNameView.setBookName(bookName);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        params.addRule(ALIGN_PARENT_TOP);
        addView(bookNameView, params);
    }


    /**
     * A logged-out tap calls notifyBuyClick, with true only for the buy button. A logged-in tap
     * dispatches on the tag that refreshBuyInfo set, and an untagged button does nothing.
     */
    @Override
    public void onClick(View v) {
        if (!QDUserManager.getInstance().isLoggedIn()) {
            boolean isBuy = v.getId() == ReaderIds.text_read_buy_chapter_this_button;
            notifyBuyClick(isBuy);
            return;
        }
        if (v.getId() == ReaderIds.text_read_buy_chapter_this_button) {
            if (v.getTag() != null) {
                int type = (int) v.getTag();
                switch (type) {
                    case 1:
                        reportAndBuy(1);
                        break;
                    case -1:
                        showBuyPage();
                        break;
                }
            }
        }
    }

    @Override
    public void onTouchDown(float x, float y, Bookmark bookmark) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onTouchUp(float x, float y, Bookmark bookmark) {

    }

    /**
     * Only stores the item. The buy view picks it up on the next invalidateContent.
     */
    @Override
    public void setPageItem(RichPage pageItem) {
        this.pageItem = pageItem;
    }

    @Override
    public void setCurrentPageIndex(int index) {

    }

    @Override
    public void setBatterPercent(float percent) {
        if (footerView != null) {
            footerView.setBatteryPercent(percent);
        }
    }

    /**
     * Example: section index 2 with 10 pages gives "3/10".
     */
    @Override
    public void setPageCount(int pageCount) {
        if (footerView == null) {
            return;
        }
        if (pageItem == null) {
            return;
        }

        String countStr = (pageItem.getSectionIndex() + 1) + "/" + pageCount;
        footerView.setPagerCountStr(countStr);
    }

    @Override
    public void setPagePercent(float percent) {
        if (footerView != null) {
            footerView.setPercent(percent);
        }
    }

    /**
     * A null content, or a string that fails to parse (the error is logged), keeps the previous
     * JSON.
     */
    @Override
    public void setChapterContent(ChapterContent chapterContent) {
        if (chapterContent != null) {
            try {
                chapterJson = new JSONObject(chapterContent.toString());
            } catch (JSONException e) {
                Logger.exception(e);
            }
        }
    }

    @Override
    public void setIsStartTTS(boolean isStartTTS) {

    }

    @Override
    public void onTtsStateChanged(boolean showTTSControl) {

    }

    /**
     * Clears pending handler messages after the base dispose, so none are delivered to a disposed
     * page.
     */
    @Override
    public void dispose() {
        super.dispose();
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * The stats event is reported before the request, so it is counted even when requestBuyChapter
     * returns early for lack of a page item.
     */
    private void reportAndBuy(int type) {
        StatsReporter.track("qd_F206", false, new ParamEntry(20161017, String.valueOf(bookId)));
        requestBuyChapter(type);
    }

    /**
     * The stats event fires before the guard, so it is sent even when no BuyPageCallBack or page
     * item is present. The flags written are the same as those on BuyDialogClickListener's login
     * path, but the message is "BuyChapter".
     */
    private void showBuyPage() {

        StatsReporter.track("qd_F38", false, new ParamEntry(20161017, String.valueOf(bookId)), new ParamEntry(20162012, String.valueOf(0)));

        if (pageViewCallBack == null || !(pageViewCallBack instanceof BuyPageCallBack) || pageItem == null) {
            return;
        }
        ReaderFlags.setCloudReady(true);
        ReaderFlags.setLastCheckTime(bookId);
        ReaderFlags.setLastSyncTime(pageItem.getTimestamp());
        ReaderFlags.setCloudEnabled(buyInfo != null ? buyInfo.isCloudEnabled() : false);
        ((BuyPageCallBack) pageViewCallBack).showMessage("BuyChapter");

    }

    /**
     * Package-visible for BuyDialogClickListener. It does nothing without a BuyPageCallBack or a
     * page item.
     */
    final void notifyBuyClick(boolean isClick) {
        if (pageViewCallBack == null || !(pageViewCallBack instanceof BuyPageCallBack) || pageItem == null) {
            return;
        }
        ((BuyPageCallBack) pageViewCallBack).setLoading(isClick);
    }

    /**
     * Only the name and balance texts take the theme colour; price and title are not recoloured
     * here.
     */
    private void applyTextColor() {
        int textColor = pageSettings.getTextColor();
        chapterNameView.setTextColor(textColor);
        balanceYueView.setTextColor(textColor);
        balanceDianView.setTextColor(textColor);
        balanceView.setTextColor(textColor);
    }

    public void setAlgInfo(String algInfo) {
        this.algInfo = algInfo;
    }

    /**
     * The loading dialog is shown before the request, and BuyRequestCallback dismisses it. The
     * page timestamp serves as the chapter id passed to that callback.
     */
    private void requestBuyChapter(final int type) {
        if (pageItem == null) {
            return;
        }
        loadingDialog.show("");
        final long chapterId = this.pageItem.getTimestamp();
        BuyApi.fetchBuyInfo(getContext(), bookId, algInfo, new BuyRequestCallback(this, chapterId));
    }

    /**
     * isLogin and shouldFinish go to BuyDialogClickListener to pick the confirm action. isNotify
     * adds a second button with no listener. Every call from BuyRequestCallback passes false for
     * isNotify.
     */
    final void showErrorDialog(String message, final boolean isLogin, boolean shouldFinish, boolean isNotify) {

        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setDesc(message);
        builder.setTitle(ReaderStrings.tishi);
        builder.setSureButton(ReaderStrings.queren, new BuyDialogClickListener(this, isLogin, shouldFinish));
        if (isNotify) {
            builder.setNeutralButton(ReaderStrings.quxiao, null);
        }
        builder.showCentered();

    }
}
