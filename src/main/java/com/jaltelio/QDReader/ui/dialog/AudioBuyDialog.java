/*
 * Shows a purchase prompt for one audiobook chapter and sends the buy request. createView binds
 * the views and calls refreshView. refreshView chooses between the buy button (the balance covers
 * chapter.price) and a quick-charge panel (it doesn't), and wires the auto-buy toggle to the
 * SettingAudioBookAutoBuy setting. purchase posts the order through ChapterApi and reports the
 * outcome to the BuyListener; when auto-buy is on it also orders one playlist entry from the bound
 * audio service. init lets a caller reuse the dialog with new data, after which refreshView must
 * be called to redraw it.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.component.api.ApiCallback;
import com.jaltelio.QDReader.component.api.ChapterApi;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.framework.widget.toggbutton.OnToggleChanged;
import com.jaltelio.QDReader.framework.widget.toggbutton.ToggleButton;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.view.QuickChargeView;

public class AudioBuyDialog extends BaseDialog implements View.OnClickListener {

    BuyListener listener;
    BaseActivity activity;
    /**
     * Account balance in 点, compared with chapter.price to decide which panel refreshView shows.
     */
    private long balance;
    /**
     * Purchase mode: 2 or 3 picks the button label in refreshView and maps to payment type 1 or 3
     * in purchase; any other value leaves the label unchanged and sends payment type 0.
     */
    private int buyType;
    ChapterInfo chapter;

    private TextView balanceView, buyButton;
    private LinearLayout buyLayout;
    private QuickChargeView quickChargeView;

    ToggleButton autoBuyToggle;

    long bookId;

    /**
     * Last-used charge method, loaded by refreshView and passed to PayHelper when the quick-charge
     * button is tapped.
     */
    ChargeInfo chargeInfo;

    public AudioBuyDialog(Context paramContext, long bookId, long balance, ChapterInfo chapter,
            int buyType, BuyListener listener) {
        super(paramContext);
        this.activity = (BaseActivity) paramContext;
        this.listener = listener;
        this.balance = balance;
        this.buyType = buyType;
        this.chapter = chapter;
        this.bookId = bookId;
    }

    /**
     * Replaces all constructor data so one dialog instance can be shown again for another chapter;
     * it touches no views, so refreshView has to follow to update what is displayed.
     */
    public void init(Context paramContext, long bookId, long balance, ChapterInfo chapter,
            int buyType, BuyListener listener) {
        this.activity = (BaseActivity) paramContext;
        this.listener = listener;
        this.balance = balance;
        this.buyType = buyType;
        this.chapter = chapter;
        this.bookId = bookId;
    }

    public void refreshView() {

        // The setting holds "0" or "1" as written by the toggle handler below, and defaults to "0"
        // (auto-buy off) when never set.
        int isAutoBuy =
                Integer.valueOf(QDConfig.getInstance().GetSetting("SettingAudioBookAutoBuy", "0"));
        balanceView.setText(balance + "点");
        if (isAutoBuy == 1) {
            autoBuyToggle.setToggleOn();
        } else {
            autoBuyToggle.setToggleOff();
        }
        // Turning auto-buy on also buys the current chapter at once, and since purchase dismisses
        // the dialog, switching the toggle on closes it.
        autoBuyToggle.setOnToggleChanged(new OnToggleChanged() {
            @Override public void onToggle(boolean on) {
                if (on) {
                    purchase();
                    QDConfig.getInstance().SetSetting("SettingAudioBookAutoBuy", String.valueOf(1));
                    StatsReporter.track("qd_Z20", false,
                            new ParamEntry(20161017, String.valueOf(bookId)),
                            new ParamEntry(20161018,
                                    String.valueOf(chapter.chapterId)));
                } else {
                    QDConfig.getInstance().SetSetting("SettingAudioBookAutoBuy", String.valueOf(0));
                    StatsReporter.track("qd_Z21", false,
                            new ParamEntry(20161017, String.valueOf(bookId)),
                            new ParamEntry(20161018,
                                    String.valueOf(chapter.chapterId)));
                }
            }
        });
        chargeInfo = ChargeInfoSetManager.getIntence().getLastChargeWay();
        // Example: a balance of 50 and a price of 30 shows the buy button, while a balance of 20
        // shows the quick-charge panel instead.
        if (balance >= chapter.price) {
            buyLayout.setVisibility(View.VISIBLE);
            quickChargeView.setVisibility(View.GONE);
            if (buyType == 2) {
                buyButton.setText(
                        String.format(context.getString(R.string.audio_buy_chapter_all), chapter.price));
            } else if (buyType == 3) {
                buyButton.setText(
                        String.format(context.getString(R.string.audio_buy_chapter), chapter.price));
            }
        } else {
            buyLayout.setVisibility(View.GONE);
            quickChargeView.setVisibility(View.VISIBLE);
            quickChargeView.setChargeChannel(chargeInfo);
            // The label shows the same fixed amount of 10 that the quick-charge click hands to
            // PayHelper.startCharge.
            quickChargeView.setQuickChargeText(chargeInfo.name + "\u00A5 10.00");
        }
    }

    @Override protected View createView() {
        // refreshView reads these views, so it must not run before createView has bound them.
        contentView = inflater.inflate(R.layout.dialog_audio_buy_single, null);

        balanceView = (TextView) contentView.findViewById(R.id.tv_balance);
        buyButton = (TextView) contentView.findViewById(R.id.tv_buy);
        autoBuyToggle = (ToggleButton) contentView.findViewById(R.id.tbAutoBuy);
        buyLayout = (LinearLayout) contentView.findViewById(R.id.buy_layout);
        quickChargeView = (QuickChargeView) contentView.findViewById(R.id.quick_charge_view);

        buyButton.setOnClickListener(this);
        // Quick charge starts a payment of 10 through the last-used channel for a logged-in user
        // and otherwise opens login; if context is not a BaseActivity, the tap only records the
        // stats event.
        quickChargeView.setQuickChargeListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ParamEntry entry =
                        new ParamEntry(20161036, String.valueOf((int) 1000));
                StatsReporter.track("qd_Z25", false,
                        new ParamEntry(20161017, String.valueOf(bookId)), entry);
                if (context instanceof BaseActivity) {
                    if (((BaseActivity) context).isLoggedIn()) {
                        PayHelper.startCharge(activity, (double) 10, chargeInfo, null);
                    } else {
                        ((BaseActivity) context).startLoginActivity();
                    }
                }
            }
        });
        // For a logged-in user this opens the charge detail screen via showLoginPrompt; other
        // users are sent to login.
        quickChargeView.setOtherChargeListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                StatsReporter.track("qd_Z26", false,
                        new ParamEntry(20161017, String.valueOf(bookId)),
                        new ParamEntry(20161036, String.valueOf((int) 1000)));
                if (context instanceof BaseActivity) {
                    if (((BaseActivity) context).isLoggedIn()) {
                        showLoginPrompt();
                    } else {
                        ((BaseActivity) context).startLoginActivity();
                    }
                }
            }
        });
        // Hidden by default; refreshView, called next, makes it visible when the balance is short.
        quickChargeView.setVisibility(View.GONE);
        quickChargeView.setUserBalanceWhetherShow(false);
        refreshView();
        return contentView;
    }

    /**
     * Only the buy button is routed here, and every other id is ignored.
     */
    @Override public void onClick(View v) {
        ParamEntry entry = new ParamEntry(20161036, String.valueOf((int) 1000));
        switch (v.getId()) {
            case R.id.tv_buy:
                purchase();
                break;
            default:
                break;
        }
    }

    final void showLoginPrompt() {
        activity.openChargeDetail("BatchOrderDialog", 119);
    }

    public void purchase() {
        StatsReporter.track("qd_Z19", false);
        String mSongIds = chapter.chapterId + "";
        int paymentType = 0;
        // Maps buyType to the server payment type: buyType 2 gives 1, 3 gives 3, and anything else
        // gives 0.
        if (buyType == 2) {
            paymentType = 1;
        } else if (buyType == 3) {
            paymentType = 3;
        }
        final int finalPaymentType = paymentType;
        ChapterApi.postBuyChapters(context, bookId, mSongIds, paymentType,
                new ApiCallback() {
                    @Override public void onError(int code, String message) {
                        if (listener != null) {
                            listener.onBuyFailed(code, message);
                        }
                    }

                    @Override public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onBuySuccess();
                        }

                        // After the chapter is bought, auto-buy orders one more item, the playlist
                        // entry at position chapter.chapterIndex, with the same payment type; that
                        // outcome is only logged and never reaches the listener.
                        int isAutoBuy = Integer.valueOf(
                                QDConfig.getInstance().GetSetting("SettingAudioBookAutoBuy", "0"));
                        // A null ServiceBinder.service skips the extra order.
                        if (isAutoBuy == 1 && ServiceBinder.service != null) {
                            SongInfo[] list = null;
                            try {
                                list = ServiceBinder.service.getPlaylist();
                                // Bounds check: with chapterIndex 4, a playlist of 10 buys
                                // list[4], while a playlist of 4 entries skips the extra order.
                                if (chapter.chapterIndex < list.length) {
                                    ChapterApi.postBuyChapters(context, bookId,
                                            list[chapter.chapterIndex].getId() + "",
                                            finalPaymentType, new ApiCallback() {
                                                @Override
                                                public void onError(int code, String message) {
                                                    Logger.d("lins", message);
                                                }

                                                @Override public void onSuccess(String message) {
                                                    Logger.d("lins", message);
                                                }
                                            });
                                }
                            } catch (RemoteException e) {
                                // If getPlaylist throws RemoteException, only the stack trace is
                                // printed and the extra order is dropped.
                                e.printStackTrace();
                            }
                        }
                    }
                });
        // Runs right after the request is sent, without waiting for the reply, so the dialog is
        // gone before onSuccess or onError fires and results reach the caller only through
        // listener.
        dismiss();
    }
}
