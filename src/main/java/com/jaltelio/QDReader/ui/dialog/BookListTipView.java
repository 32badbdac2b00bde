/*
 * Dialog for sending flowers to a book list's author. It shows a 3-column grid of price gears from
 * the JSON tip data and the user's balance, plus either a send button or a quick-charge panel when
 * the balance is below the selected gear's price. createView inflates the layout and calls
 * bindData, which fills every view from tipData and works out gearPrice and panel visibility
 * again. onTipClick changes the selected gear and rebinds. sendFlower reports stats, calls
 * BookListApi.tipBook and passes the outcome to the ResultCallback. After a quick charge,
 * onChargeReturn waits three seconds and then sends the selected gear automatically.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.adapter.OnTipClickListener;
import com.jaltelio.QDReader.ui.adapter.PriceTipAdapter;
import com.jaltelio.QDReader.ui.view.QuickChargeView;

import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListTipView extends BaseDialog implements Handler.Callback, OnTipClickListener {

    long bookId;
    private LayoutInflater tipInflater;
    JSONObject tipData;


    private View tipView;
    private ImageView authorImg;
    private TextView nameView;
    private TextView descriptionView;
    private RecyclerView tipList;

    private LinearLayout tipLayout;

    TextView actionTip;

    /**
     * Uses the same units as gear prices. It is read with optInt, so a missing key gives 0; the
     * value -1 changes the quick-charge label.
     */
    int userBalance;
    /**
     * Index into gearList. It defaults to 0, so the first gear is selected until onTipClick
     * changes it.
     */
    int gearIndex;
    private PriceTipAdapter gearAdapter;
    private TextView balanceView;
    private ImageView helpView;
    BaseActivity activity;
    /**
     * Set when a send starts and cleared only through setRequesting or reset. The owner must clear
     * it after each result, or the send button ignores further taps.
     */
    boolean requesting = false;
    /**
     * Price and text of the selected gear, refreshed by bindData and onTipClick; they keep their
     * previous values when the gear entry is missing.
     */
    public int gearPrice;
    public int gearText;
    ResultCallback resultListener;
    CircleProgressBar loadingBar;
    ChargeInfo chargeInfo;
    private QuickChargeView quickChargeView;
    /**
     * True from the start of a quick charge until onChargeReturn or another charge path clears it;
     * while it is set, bindData disables the send button.
     */
    boolean quickChargePending = false;
    /**
     * Values 0 and 1 pick different stats event names; any other value sends no stats event.
     */
    int sourceType = 0;
    /**
     * Its handleMessage returns false for every message; the handler only runs the delayed send
     * posted by onChargeReturn.
     */
    private WeakCallbackHandler handler;

    public BookListTipView(BaseActivity act, long bookId, JSONObject tipData) {
        super(act);
        this.tipData = tipData;
        this.bookId = bookId;
        activity = act;
        tipInflater = LayoutInflater.from(act);
        handler = new WeakCallbackHandler(this);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected View createView() {
        tipView = tipInflater.inflate(R.layout.booklist_tip_layout, null);
        authorImg = (ImageView) tipView.findViewById(R.id.author_img);
        tipLayout = (LinearLayout) tipView.findViewById(R.id.tip_layout);

        nameView = (TextView) tipView.findViewById(R.id.name);
        descriptionView = (TextView) tipView.findViewById(R.id.description);
        tipList = (RecyclerView) tipView.findViewById(R.id.tiplist);
        actionTip = (TextView) tipView.findViewById(R.id.action_tip);
        balanceView = (TextView) tipView.findViewById(R.id.banlance);
        helpView = (ImageView) tipView.findViewById(R.id.help);
        loadingBar = (CircleProgressBar) tipView.findViewById(R.id.charge_loading);
        quickChargeView = (QuickChargeView) tipView.findViewById(R.id.quick_charge_view);


        // Binds the JSON passed to the constructor; a null tipData leaves the views unfilled,
        // because bindData returns at once.
        bindData(tipData);

        return tipView;
    }

    /**
     * Must run after createView, since it uses the views found there. Null input is ignored and
     * the previous data is kept.
     */
    public void bindData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.tipData = jsonObject;
        tipList.setLayoutManager(new GridLayoutManager(activity,3));
        // The adapter is created once; later binds only replace its price list, so the grid keeps
        // the same adapter and click listener.
        if(gearAdapter == null) {
            gearAdapter = new PriceTipAdapter(activity, jsonObject.optJSONArray("gearList"));
            gearAdapter.setOnTipClickListener(this);
            tipList.setAdapter(gearAdapter);
            helpView.setOnClickListener(helpClickListener);
        } else {
            gearAdapter.setPriceList(jsonObject.optJSONArray("gearList"));
        }

        gearAdapter.setSelectedIndex(gearIndex);

        userBalance = jsonObject.optInt("userBalance");
        GlideLoaderUtil.loadImage(authorImg,jsonObject.optString("authorHeadImg"));
        nameView.setText(activity.getString(R.string.booklist_flowers_for) + " " + jsonObject.optString("authorName"));
        descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        descriptionView.setText(jsonObject.optString("qdText"));
        String totalTip = String.format(activity.getString(R.string.booklist_tips_authorshow_banlance), jsonObject.optString("userBalance"));
        SpannableString spannableString = new SpannableString(totalTip);
        // Styles from character 3 to the end, leaving the first three characters of the formatted
        // text in the default look.
        spannableString.setSpan(new TextAppearanceSpan(activity, R.style.charge_product), 3, totalTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceView.setText(spannableString);
        quickChargeView.setUserBalanceText(spannableString);

        JSONArray jsonArray = jsonObject.optJSONArray("gearList");
        if(jsonArray != null) {
            JSONObject gear = jsonArray.optJSONObject(gearIndex);
            if(gear != null) {
                gearPrice = gear.optInt("price");
                gearText = gear.optInt("text");
            }
        }

        actionTip.setOnClickListener(actionClickListener);

        actionTip.setText(activity.getString(R.string.booklist_flowers));
        quickChargeView.setQuickChargeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamEntry par1 = new ParamEntry(20161023, String.valueOf(bookId));
                // Marks the charge as pending so that onChargeReturn sends the gear once the user
                // comes back.
                quickChargePending = true;
                // Divides the shortfall by 100: a price of 500 and a balance of 320 give 1.8
                // before PayHelper.roundDouble, and the tracked amount is 100 times its result.
                double needMoney = PayHelper.roundDouble((gearPrice - userBalance)/100.0,2);
                double money = 100.0 * needMoney;
                ParamEntry par2 = new ParamEntry(20161036,String.valueOf(money));
                switch (sourceType) {
                    case 0:
                        StatsReporter.track("qd_Q77",false,  par1,par2);
                        break;
                    case 1:
                        StatsReporter.track("qd_Q114",false,  par1,par2);
                        break;
                }
                PayHelper.startCharge(activity, needMoney, chargeInfo, null);
            }
        });
        quickChargeView.setOtherChargeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamEntry par1 = new ParamEntry(20161023, String.valueOf(bookId));
                switch (sourceType) {
                    case 0:
                        StatsReporter.track("qd_Q85",false,  par1);
                        break;
                    case 1:
                        StatsReporter.track("qd_Q114",false,  par1);
                        break;
                }
                // Going to the full charge page clears the pending flag, so onChargeReturn will
                // not send automatically.
                quickChargePending = false;
                activity.openChargeDetail("BookListTip",119);
            }
        });
        // The last used charge channel; its name labels the quick-charge button.
        chargeInfo = ChargeInfoSetManager.getIntence().getLastChargeWay();
        quickChargeView.setChargeChannel(chargeInfo);
        if(userBalance != -1) {
            // Not rounded here; formatBalance shows at most 2 fraction digits, so a shortfall of
            // 180 shows as "1.8" and one of 200 as "2".
            double needMoney = (gearPrice - userBalance)/100.0;
            quickChargeView.setQuickChargeText(chargeInfo.name + " ¥ " + formatBalance(needMoney));
        } else {
            quickChargeView.setQuickChargeText(chargeInfo.name);
        }
        // Quick charge appears only when the balance is below the selected gear's price; an equal
        // balance counts as enough.
        if(userBalance >= gearPrice) {
            quickChargeView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            quickChargeView.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
        }

        // Login state overrides the choice above. Logged-out users always see the send layout, the
        // button text becomes the login string, and the balance shows "--". The click handler
        // later compares the button text with this string to decide whether to start login.
        if (!activity.isLoggedIn()) {
            quickChargeView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
            actionTip.setText(activity.getString(R.string.denglu));
            String balance = String.format(activity.getString(R.string.booklist_tips_authorshow_banlance), "--");
            SpannableString text = new SpannableString(balance);
            text.setSpan(new TextAppearanceSpan(activity, R.style.charge_product), 3, balance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            balanceView.setText(text);
        } else if(quickChargePending) {
            actionTip.setEnabled(false);
        } else {
            actionTip.setEnabled(true);
        }
    }

    /**
     * flowerCount receives the gear's price; the stats entry records it times 100.
     */
    private void sendFlower(long bookId,int flowerCount) {
        ParamEntry par1 = new ParamEntry(20161036, String.valueOf(flowerCount * 100));
        ParamEntry par2 = new ParamEntry(20161023, String.valueOf(bookId));
        switch (sourceType) {
            case 0:
                StatsReporter.track("qd_Q76",false,  par1, par2);
                break;
            case 1:
                StatsReporter.track("qd_Q113",false,  par1, par2);
                break;
        }
        // Both callbacks call resultListener without a null check, so setResultListener must be
        // called before any send. Both also hide the loading bar that onChargeReturn shows.
        BookListApi.tipBook(context, bookId, flowerCount, new JsonHttpCallback(){
            @Override
            public void onJsonSuccess(JSONObject response, String url, int id) {
                resultListener.onSuccess(response);
                if(loadingBar.getVisibility() == View.VISIBLE) {
                    loadingBar.setVisibility(View.GONE);
                }
                Logger.d(response.toString());
            }

            @Override
            public void onFailure(QDHttpResp e, String errorMsg) {
                if(loadingBar.getVisibility() == View.VISIBLE) {
                    loadingBar.setVisibility(View.GONE);
                }
                resultListener.onFailed(e,errorMsg);

            }
        });
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    @Override
    public void onTipClick(int gearIndex) {

        // Updates the selection and gear values and switches the panels, then rebinds, which works
        // out the same values again from tipData.
        this.gearIndex = gearIndex;
        gearAdapter.setSelectedIndex(this.gearIndex);

        if(tipData != null) {
            JSONArray jsonArray = tipData.optJSONArray("gearList");
            if(jsonArray != null) {
                JSONObject gear = jsonArray.optJSONObject(gearIndex);
                if(gear != null) {
                    gearPrice = gear.optInt("price");
                    gearText = gear.optInt("text");
                }
            }
        }
        if(userBalance >= gearPrice) {
            quickChargeView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
            // Choosing a gear the balance covers ends any pending quick charge.
            quickChargePending = false;
        } else {
            quickChargeView.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
        }
        bindData(tipData);
    }

    /**
     * Uses the default locale's number format, so grouping and decimal separators follow the
     * device locale.
     */
    private String formatBalance(double balance) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(0);
        return numberFormat.format(balance);
    }

    private View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = Urls.getBookListTipHelpUrl();
            activity.openBrowser(url);
        }
    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_tip:
                    // The login branch is chosen by comparing the visible text, which bindData
                    // sets to the login string only for logged-out users.
                    if(actionTip.getText().toString().equals(activity.getString(R.string.denglu))) {
                        activity.startLoginActivity();
                    } else {
                        // While a send is in flight, further taps do nothing.
                        if(requesting) {
                            break;
                        } else {
                            if(tipData != null) {
                                JSONObject tipObj = null;
                                int flowerCount;
                                JSONArray jsonArray = tipData.optJSONArray("gearList");
                                tipObj = jsonArray.optJSONObject(gearIndex);

                                if(tipObj != null) {
                                    // requesting is set only when the gear entry exists, so a tap
                                    // on a missing index does not block later taps.
                                    requesting = true;
                                    flowerCount = tipObj.optInt("price");
                                    sendFlower(bookId,flowerCount);
                                }

                            }

                        }
                    }
                    break;
            }
        }
    };

    public void setResultListener(ResultCallback callback) {
        this.resultListener = callback;
    }

    /**
     * Used for the automatic send after charging. When the selected gear is missing it only hides
     * the loading bar. It neither checks nor sets requesting.
     */
    public void sendFlowerForGear() {
        if(tipData != null) {
            JSONArray jsonArray = tipData.optJSONArray("gearList");
            JSONObject tipObj = jsonArray.optJSONObject(gearIndex);
            if(tipObj == null) {
                loadingBar.setVisibility(View.GONE);
                return;
            }
            int flowerCount = tipObj.optInt("price");
            sendFlower(bookId,flowerCount);
        }
    }

    public int getGearText() {
        return this.gearText;
    }

    /**
     * Acts only when a quick charge was started. It clears the flag first, so a second return does
     * not post another send. The three-second delay runs on the WeakCallbackHandler.
     */
    public void onChargeReturn() {
        if(quickChargePending) {
            quickChargePending = false;
            //模拟送花
            loadingBar.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendFlowerForGear();
                }
            }, 3000);
        }
    }

    /**
     * Clears both flags so that the next tap or charge return starts from a clean state.
     */
    public void reset() {
        quickChargePending = false;
        requesting = false;
    }

    public void setQuickChargePending(boolean pending) {
        quickChargePending = pending;
    }

    public boolean isQuickChargePending() {
        return quickChargePending;
    }
}
