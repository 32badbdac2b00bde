/*
 * Shows a dialog to buy and download one whole book by id. On show it checks the network. If that
 * book is already downloading, it only attaches download callbacks; otherwise it fetches price,
 * balance and purchase state, and updateViews turns these into either an action button or a
 * quick-charge panel. The action button buys with the balance and then downloads, or downloads
 * straight away when no purchase is needed. Download start, progress, error and finish arrive
 * through one shared callback that rewrites the button, and dismiss unregisters it.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookApi3;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.api.BuyListener;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.other.DownloadedChapterManager;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.view.QuickChargeView;

import org.json.JSONObject;

public class BatchOrderDialogForFullBook extends BaseDialog implements View.OnClickListener {
    /**
     * Defaults to true, so a click before purchase info arrives goes down the purchase path;
     * loadPurchaseInfo overwrites it from the NeedBuy field.
     */
    boolean needBuy = true;
    private View loadingLayout;
    private TextView bookNameView;
    private TextView priceView;
    private TextView balanceView;
    /**
     * Filled from the Balance field. Its difference from totalPrice, divided by 100, is the amount
     * offered for charging.
     */
    long userBalance;

    int totalPrice;
    int activityType;

    View bottomActionLayout;
    ImageView bottomActionIcon;
    TextView bottomActionText;
    ValueAnimator rotateAnimator;
    ChargeInfo chargeInfo;

    private QuickChargeView quickChargeView;

    private long bookId;
    private String bookName;

    private QDBookDownloadCallback downloadCallback;
    /**
     * Set only by markPendingPurchase.
     */
    private boolean purchasePending = false;

    public BatchOrderDialogForFullBook(Context context, long bookId, String bookName) {
        super(context);
        this.bookId = bookId;
        this.bookName = bookName;
        // Never runs; only keeps a reference to Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected View createView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.batch_order_pop_layout_for_epub_book, null);
        initViews();
        return contentView;
    }

    private void initViews() {
        loadingLayout = contentView.findViewById(R.id.batch_order_loading_layout);
        bookNameView = (TextView) contentView.findViewById(R.id.tvBookName);
        priceView = (TextView) contentView.findViewById(R.id.tvBookPrice);
        balanceView = (TextView) contentView.findViewById(R.id.tvBalance);

        bottomActionLayout = contentView.findViewById(R.id.layoutBottomActionBtn);
        bottomActionIcon = (ImageView) contentView.findViewById(R.id.ivBottomActionBtn);
        bottomActionText = (TextView) contentView.findViewById(R.id.tvBottomActionBtn);
        bottomActionLayout.setOnClickListener(this);

        quickChargeView = (QuickChargeView) contentView.findViewById(R.id.quickChargeView);
        quickChargeView.setVisibility(View.GONE);
        quickChargeView.setUserBalanceWhetherShow(false);
        // Quick charge asks for exactly the shortfall through the channel updateViews chose: with
        // totalPrice 1500 and userBalance 1234 it starts a charge of 2.66. Setting normalCharge to
        // false lets markPendingPurchase flag the purchase later.
        quickChargeView.setQuickChargeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                normalCharge = false;
                double neededCharge = (totalPrice - userBalance) / 100.0d;
                neededCharge = PayHelper.roundDouble(neededCharge, 2);
                PayHelper.startCharge((BaseActivity) context, neededCharge, chargeInfo, null);
                Log.d("BatchOrderDialogForFullBook", "快捷充值，金额：" + neededCharge);
            }
        });
        // The other-charge path opens the general charge screen and sets normalCharge, which makes
        // markPendingPurchase do nothing.
        quickChargeView.setOtherChargeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("BatchOrderDialogForFullBook", "普通充值");
                normalCharge = true;
                ((BaseActivity) context).openChargeDetail("BatchOrderDialog", 119);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layoutBottomActionBtn:
                // needBuy decides what a click does: purchase first and then download, or download
                // only.
                if (needBuy) {
                    StatsReporter.track("qd_E84", false, new ParamEntry(20161017, String.valueOf(bookId)));
                    purchaseWithBalance();
                } else {
                    startDownload();
                }
                break;
        }
    }

    @Override
    public void show() {
        // Without network the dialog is never shown; the user only sees a toast.
        if (!NetworkUtils.isNetworkAvailable()) {
            QDToast.show(context, ErrorCode.getResultMessage(-10004), 1);
        } else {
            super.show();
            StatsReporter.track("qd_P_details_buy_whole_book_popup", false, new ParamEntry(20161017, String.valueOf(bookId)));
            // If this book already has a download running, purchase info is not fetched. The
            // dialog only reattaches the callback so the button follows that download.
            if (QDBookDownloadManager.getInstance().isDownloading(bookId)) {
                registerDownloadCallback();
            } else {
                loadPurchaseInfo();
            }
        }
    }

    @Override
    public void dismiss() {
        // Unregistering stops download events from touching this dialog's views after it closes.
        if (downloadCallback != null) {
            downloadCallback.unregister(context);
        }
        super.dismiss();
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void loadPurchaseInfo() {
        // The login check applies only when context is a BaseActivity; any other context goes
        // straight to the request.
        if (context instanceof BaseActivity && !((BaseActivity) context).checkLogin(false)) {
            ((BaseActivity) context).startLoginActivity();
            return;
        } else {
            setLoadingVisible(true);
        }
        BookApi3.sendBookInfo(context, bookId, new JsonHttpCallback() {
            @Override
            public void onJsonSuccess(JSONObject responseObj, String fromCache, int extraCode) {
                setLoadingVisible(false);
                int ret = responseObj.optInt("Result", -1);
                String msg = responseObj.optString("Message", "");
                JSONObject datas = responseObj.optJSONObject("Data");

                // Result -2 opens login. Any other non-zero Result except 401 goes to onFailure
                // with a null error, which shows the message or the generic failure text. 401
                // carries on to read Data when Data is present.
                if (ret != 0 || datas == null) {
                    if (ret == -2) {
                        ((BaseActivity) context).startLoginActivity();
                        return;
                    }
                    if (ret != 401 || datas == null) {
                        onFailure(null, msg);
                        return;
                    }
                }
                // Missing TotalPrice and Balance read as 0. A missing NeedBuy counts as 1, so
                // needBuy stays true unless the response sends another value.
                totalPrice = datas.optInt("TotalPrice");
                userBalance = datas.optLong("Balance");
                needBuy = datas.optInt("NeedBuy", 1) == 1;
                activityType = datas.optInt("MTMActivityType", 0);
                updateViews();
            }

            @Override
            public void onFailure(QDHttpResp error, String msg) {
                setLoadingVisible(false);
                if (error != null) {
                    int code = error.getCode();
                    if (code == 401) {
                        ((BaseActivity) context).startLoginActivity();
                        QDToast.show(context, ErrorCode.getResultMessage(code), Toast.LENGTH_LONG);
                    } else {
                        QDToast.show(context, StringUtil.isEmpty(msg)
                                ? ErrorCode.getResultMessage(code) : msg, Toast.LENGTH_LONG);
                    }
                } else {
                    QDToast.show(context, StringUtil.isEmpty(msg) ? context.getString(R.string.failure) : msg, Toast.LENGTH_LONG);
                }
            }
        });
    }

    final void updateViews() {
        bookNameView.setText(bookName);

        String price = String.format("( %1$s )", String.format(context.getString(R.string.yue_dian), totalPrice));
        priceView.setText(price);

        String balance = String.format(context.getString(R.string.yue_dian), userBalance);
        balanceView.setText(balance);

        // A balance equal to the price counts as enough: with both at 500, the action button shows
        // and the quick-charge panel hides. Visibility is changed only when it differs from the
        // wanted state.
        if (userBalance >= totalPrice) {
            if (bottomActionLayout.getVisibility() != View.VISIBLE) {
                bottomActionLayout.setVisibility(View.VISIBLE);
            }
            if (quickChargeView.getVisibility() != View.GONE) {
                quickChargeView.setVisibility(View.GONE);
            }

            if (needBuy) {
                bottomActionText.setText(context.getString(R.string.dingyue_xiazai));
            } else {
                bottomActionText.setText(context.getString(R.string.audio_download_wholesale));
            }
        } else {
            if (bottomActionLayout.getVisibility() != View.GONE) {
                bottomActionLayout.setVisibility(View.GONE);
            }
            if (quickChargeView.getVisibility() != View.VISIBLE) {
                quickChargeView.setVisibility(View.VISIBLE);
            }
            // When the balance is short, the last used charge method fills the quick-charge panel.
            // Its label shows that method's name and the shortfall divided by 100, rounded to two
            // places.
            chargeInfo = ChargeInfoSetManager.getIntence().getLastChargeWay();
            quickChargeView.setChargeChannel(chargeInfo);
            double price2 = (totalPrice - userBalance) / 100.0d;
            quickChargeView.setQuickChargeText(chargeInfo.name + " ¥ " + PayHelper.roundDouble(price2, 2));
        }
    }

    /**
     * Flags a pending purchase only on the quick-charge path, and only while the dialog is
     * showing.
     */
    public void markPendingPurchase() {
        if (!normalCharge && isShowing()) {
            purchasePending = true;
        }
    }

    public boolean normalCharge = false;

    /**
     * Login is checked before the network. A logged-out user whose context is not a BaseActivity
     * gets no prompt at all.
     */
    private void purchaseWithBalance() {
        if (!QDUserManager.getInstance().isLoggedIn()) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).startLoginActivity();
            }
            return;
        } else if (!NetworkUtils.isNetworkAvailable()) {
            QDToast.show(context, ErrorCode.getResultMessage(-10004), 1);
            return;
        }
        BuyApi.fetchBuyInfo(context, bookId, null, new BuyListener() {
            @Override
            public void onSuccess(String result) {
                // After a successful purchase, the book is put on the shelf if needed and then the
                // download starts.
                downloadChapterList();
                startDownload();
            }

            @Override
            public void onError(int code, String msg) {
                // Errors with code -1109315 end without a toast. Any other error toasts its
                // message, or the text for its code when the message is empty.
                if (code != -1109315) {
                    QDToast.show(context, StringUtil.isEmpty(msg) ? ErrorCode.getResultMessage(code) : msg, 1);
                }
            }
        });
    }

    final void startDownload() {
        if (!NetworkUtils.isNetworkAvailable()) {
            QDToast.show(context, ErrorCode.getResultMessage(-10004), 1);
        } else {
            // The callback is registered before the running-task check. This lets an existing
            // download still drive the button, and no second task is queued for the same book.
            registerDownloadCallback();
            if (QDBookDownloadManager.getInstance().isDownloading(bookId)) {
                return;
            }

            // Books for which isJingPai is true get a whole-book task; all others get a
            // chapter-list task.
            if (BookShelfManager.getInstance().isJingPai(bookId)) {
                QDBookDownloadManager.getInstance().addWholeBookTask(bookId, true, false);
            } else {
                QDBookDownloadManager.getInstance().addChapterListTask(bookId, true, true);
            }
        }
    }

    /**
     * Makes the button opaque and enabled again, ends the spinner and hides its icon. The label
     * always becomes the download text, whatever needBuy was.
     */
    public void resetDownloadButton() {
        bottomActionLayout.setAlpha(1f);
        bottomActionLayout.setEnabled(true);
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }
        bottomActionIcon.setVisibility(View.GONE);
        bottomActionText.setText(context.getString(R.string.audio_download_wholesale));
    }

    private void registerDownloadCallback() {
        // The callback object is built once and reused, but each call registers it with the
        // context again.
        if (downloadCallback == null) {
            downloadCallback = new QDBookDownloadCallback() {
                @Override
                public void onChapterUpdated(final long qdbookid, int code) {
                    Log.d("BatchOrderDialogForFullBook", "下载回调：updateListFinish    qdbookid = " + qdbookid + "    code = " + code);
                }

                @Override
                protected void onDownloadProgress(long qdbookid, int progress) {
                    Log.d("BatchOrderDialogForFullBook", "下载回调：downLoadChapterList    qdbookid = " + qdbookid + "    progress = " + progress);
                    // Each progress event replaces the button label with the percentage.
                    bottomActionText.setText("下载" + progress + "%");
                }

                @Override
                protected void onDownloadError(long qdbookid, int code, String msg) {
                    Log.d("BatchOrderDialogForFullBook", "下载回调：downloadError    qdbookid = " + qdbookid + "    msg = " + msg);
                    resetDownloadButton();
                    QDToast.show(context, msg, 1);
                }

                @Override
                protected void onDownloadStarted(long qdbookid) {
                    Log.d("BatchOrderDialogForFullBook", "下载回调：beginDownLoad    qdbookid = " + qdbookid);
                    // Starting a download dims and disables the button so it cannot be pressed
                    // again. The icon spins one full turn every 800 ms until resetDownloadButton
                    // ends the animation; the animator is created once and reused.
                    bottomActionLayout.setAlpha(0.6f);
                    bottomActionLayout.setEnabled(false);
                    bottomActionIcon.setVisibility(View.VISIBLE);
                    if (rotateAnimator == null) {
                        rotateAnimator = ObjectAnimator.ofFloat(bottomActionIcon, "rotation", 0f, 360f);
                        rotateAnimator.setDuration(800);
                        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    }
                    rotateAnimator.start();
                }

                @Override
                protected void onDownloadFinished(long qdbookid) {
                    Log.d("BatchOrderDialogForFullBook", "下载回调：downLoadFinish    qdbookid = " + qdbookid);
                    resetDownloadButton();
                    QDToast.show(context, context.getString(R.string.xiazaichenggong), true);
                }
            };
        }
        downloadCallback.register(context);
    }

    final void downloadChapterList() {
        // Only adds the book to the shelf with sync, and only when it is not on the shelf and
        // findBookByBookId returns an item.
        if (!BookShelfManager.getInstance().isOnShelf(bookId)) {
            ShelfBookItem bookItem = BookShelfManager.getInstance().findBookByBookId(bookId);
            if (bookItem != null) {
                BookShelfManager.getInstance().addBookWithSync(bookItem, false, false);
            }
        }
    }

    public void showTips() {
        // Only unregisters DownloadedChapterManager from the context; nothing is shown.
        DownloadedChapterManager.getInstance().unregister(context);
    }
}
