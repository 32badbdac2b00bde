/*
 * Renders one in-reader interaction panel in one of three modes, reward (type 1), monthly ticket
 * (type 2) or recommend ticket (type 3), with a grid of choices, a balance line, a scrolling
 * barrage of vote messages and an action button. The host first calls setType, which picks the
 * mode, ids and labels, then feeds data through setDSDatas (reward only) and updateBalance, which
 * sets the balance and moves the view through numbered page states. A grid tap passes
 * checkTicketLimit before it becomes selectedIndex and relabels the button. The button sends the
 * chosen amount through BookApi with the shared netCallback, whose result reaches onSendResult,
 * which asks the host callback to reload and shows a result dialog or toast.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.callback.ResultCallback;
import com.jaltelio.QDReader.component.entity.DonateInfo;
import com.jaltelio.QDReader.component.entity.RechargeGear;
import com.jaltelio.QDReader.component.entity.TicketItem;
import com.jaltelio.QDReader.component.entity.VoteLog;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.helper.NoticeHelper;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.customerview.BarrageView;
import com.jaltelio.QDReader.framework.widget.customerview.GridViewForScrollView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.DashangDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class InteractionToolContentView extends RelativeLayout implements Handler.Callback {
    InteractionToolViewCallback callback;
    LayoutInflater inflater;
    BaseActivity activity;
    private ProgressBar loadingBar;
    private FrameLayout errorLayout;
    private TextView errorText;
    private RelativeLayout bottomLayout;
    private ImageView helpIcon;
    private GridViewForScrollView gridView;
    private TextView infoText;
    TextView actionButton;
    private boolean show;

    private String jumpUrl;
    private String linkUrl;

    private BarrageView barrageView;
    private int balance;
    private ArrayList<String> barrageTexts;
    private WeakCallbackHandler handler;
    private int extraA = 0;
    private int extraB = 0;
    private int extraC = 1;

    public int pageState;
    private InteractionToolView toolView;

    public InteractionToolContentView(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public InteractionToolContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The flag is assigned after init-independent field initializers have run, so the declaration
     * default of false at the bottom of the class does not overwrite it.
     */
    public InteractionToolContentView(Context context, boolean retry) {
        super(context);
        this.isDialogMode = retry;
        init();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setInteractionToolView(InteractionToolView view) {
        this.toolView = view;
    }

    /**
     * The context is cast to BaseActivity, so constructing this view with any other kind of
     * context throws ClassCastException. Views are inflated before listeners are bound because
     * bindListeners uses the found children.
     */
    private void init() {
        this.activity = (BaseActivity) getContext();
        this.handler = new WeakCallbackHandler(this);
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
        bindListeners();
    }

    /**
     * Ends in the loading state (-1); since pageState starts at its default 0, the guard in
     * setPageState lets this first change through.
     */
    private void initViews() {
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        inflater.inflate(R.layout.interaction_tool_content, this, true);

        errorLayout = findViewById(R.id.interaction_error);
        errorText = findViewById(R.id.interaction_error_text);
        bottomLayout = findViewById(R.id.bottom_layout);
        loadingBar = findViewById(R.id.loading);
        gridView = findViewById(R.id.interaction_grid_view);
        infoText = findViewById(R.id.interaction_info);
        actionButton = findViewById(R.id.interaction_action_btn);
        helpIcon = findViewById(R.id.interaction_help);
        barrageView = findViewById(R.id.interaction_barrage_view);

        // The barrage is set to show one item at a time without item backgrounds and shares this
        // view's weak handler.
        barrageView.setHandler(handler);
        barrageView.setShowType(1);
        barrageView.setShowItemNum(1);
        barrageView.setHasItemBackground(false);

        setPageState(-1);
    }

    public void setDSItem(DonateInfo item) {
        this.dsItem = item;
    }

    /**
     * Builds the lock message from the item's maxVoteNumMsg and, when actionText is present,
     * appends a full-width comma and the action text in the red accent colour. A null item or
     * missing text view leaves the current text untouched.
     */
    private void setRemoteErrorText(TicketItem item) {
        if (this.errorText != null) {
            if (item != null) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("");
                errorText.setText(item.maxVoteNumMsg);
                if (!TextUtils.isEmpty(item.actionText)) {
                    errorText.append("，");
                    FormatUtils.appendColored(item.actionText,
                            getResources().getColor(R.color.color_d23e3b), errorText);
                }
            }
        }
    }

    /**
     * Shows the donation item's enableMsg as the error text; does nothing for a null item.
     */
    private void setDSErrorText(DonateInfo item) {
        if (item == null || this.errorText == null) {
            return;
        }
        errorText.setVisibility(View.VISIBLE);
        errorText.setText("");
        errorText.setText(item.enableMsg);
    }

    /**
     * Only states 1 (not logged in) and 2 (no network) produce text: a plain first line, then a
     * comma and a red second line. In any other state the text view is made visible but emptied.
     */
    private void showErrorText() {
        String line1 = null;
        String line2 = null;

        if (pageState == 1) {
            line1 = getResources().getString(R.string.login_user_no_login);
            line2 = getResources().getString(R.string.login_user_go_login);
        } else if (pageState == 2) {
            line1 = getResources().getString(R.string.network_error_fail);
            line2 = getResources().getString(R.string.network_error_retry);
        }

        errorText.setVisibility(View.VISIBLE);
        errorText.setText("");
        if (!TextUtils.isEmpty(line1)) {
            errorText.setText(line1);
            if (!TextUtils.isEmpty(line2)) {
                errorText.append("，");
                FormatUtils.appendColored(line2,
                        getResources().getColor(R.color.color_d23e3b), errorText);
            }
        }
    }

    /**
     * Switches which blocks are visible and whether the action button is enabled. Setting the
     * state it already holds returns early, so it neither refreshes the adapter nor rewrites error
     * text; callers that need fresh text (as updateBalance does) set it separately after the call.
     * The loading bar is hidden first and only the loading case turns it back on.
     */
    public void setPageState(int PageState) {
        if (this.pageState == PageState) {
            Logger.d("setPageState   mPageState == state");
            return;
        }

        this.pageState = PageState;
        Logger.d("setPageState   type " + type);
        this.loadingBar.setVisibility(View.GONE);

        switch (PageState) {
            case 3: //error user lock
                this.bottomLayout.setVisibility(View.VISIBLE);
                this.barrageView.setVisibility(View.VISIBLE);
                this.gridView.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                this.actionButton.setEnabled(false);
                Logger.d("setPageState: INTERACTION_ERROR_USER_LOCK");
                break;
            case 0://ok
            case 4://toast
                this.bottomLayout.setVisibility(View.VISIBLE);
                this.barrageView.setVisibility(View.VISIBLE);
                this.gridView.setVisibility(View.VISIBLE);
                if (null != adapter) {
                    Logger.d("setPageState: INTERACTION_OK/TOAST:adapter.notifyDataSetChanged");
                    adapter.notifyDataSetChanged();
                }
                errorLayout.setVisibility(View.GONE);
                this.actionButton.setEnabled(true);
                Logger.d("setPageState: INTERACTION_ERROR_TOAST/INTERACTION_OK");
                break;
            case -1://loading
                this.bottomLayout.setVisibility(View.VISIBLE);
                this.barrageView.setVisibility(View.VISIBLE);
                this.gridView.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                this.actionButton.setEnabled(false);
                Logger.d("setPageState: INTERACTION_LOADING");
                break;
            case 1://error: not logged in
            case 2://error: no network
                this.bottomLayout.setVisibility(View.INVISIBLE);
                this.barrageView.setVisibility(View.INVISIBLE);
                this.gridView.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                showErrorText();
                this.actionButton.setEnabled(false);
                Logger.d("setPageState: INTERACTION_ERROR_NO_LGOIN/INTERACTION_ERROR_NO_NETWORK");
                break;
        }
    }

    /**
     * Decides whether grid cell index may be selected. Reward mode always allows it. Otherwise
     * ticketLimit must be positive and an adapter must exist; the cell's count is its ordinal
     * index + 1, except the last cell, which counts as the whole ticketLimit. Example: 5 cells,
     * ticketLimit 3, index 1 gives count 2 and passes; index 3 gives 4 and is refused silently;
     * index 4 is last and counts as 3.
     */
    private boolean checkTicketLimit(int index) {
        boolean canMoveToNext = false;
        if (isDsMode) {
            canMoveToNext = true;
        } else if (ticketLimit > 0 && null != adapter) {
            boolean isLast = (index == adapter.getCount() - 1);
            int current = isLast ? ticketLimit : index + 1;
            if (isLast || current <= ticketLimit) {
                switch (type) {
                    case 2: // monthly ticket
                        // With maxVoteNumType 2 the server caps apply. A same-day cap of -1 means
                        // only the monthly cap is checked. Example: day cap 2, month cap 5, count
                        // 3 exceeds the day cap but not the month cap, so the 24-hour toast is
                        // shown and selection is refused.
                        if (remoteResult != null && remoteResult.maxVoteNumType == 2) {
                            if (remoteResult.sameDayMaxVoteMonthNum == -1) {
                                if (current > remoteResult.sameMonthMaxVoteMonthNum) {
                                    QDToast.show(activity, remoteResult.toastText1m, Toast.LENGTH_LONG);
                                } else {
                                    canMoveToNext = true;
                                }
                            } else {
                                if (current > remoteResult.sameDayMaxVoteMonthNum) {
                                    if (current > remoteResult.sameMonthMaxVoteMonthNum) {
                                        QDToast.show(activity, remoteResult.toastText1m, Toast.LENGTH_LONG);
                                    } else {
                                        QDToast.show(activity, remoteResult.toastText24h, Toast.LENGTH_LONG);
                                    }
                                } else if (current > remoteResult.sameMonthMaxVoteMonthNum) {
                                    QDToast.show(activity, remoteResult.toastText1m, Toast.LENGTH_LONG);
                                } else {
                                    canMoveToNext = true;
                                }
                            }
                        } else {
                            canMoveToNext = true;
                        }
                        break;
                    case 3: // recommend ticket
                        // Recommend tickets have a single cap, maxVoteNum; exceeding it shows its
                        // message and refuses the selection.
                        if (remoteResult != null && remoteResult.maxVoteNumType == 2) {
                            if (current > remoteResult.maxVoteNum) {
                                QDToast.show(activity, remoteResult.maxVoteNumMsg, Toast.LENGTH_LONG);
                            } else {
                                canMoveToNext = true;
                            }
                        } else {
                            canMoveToNext = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return canMoveToNext;
    }

    /**
     * Wires the four interactive children; the grid listener is the only path that changes
     * selectedIndex after data is loaded.
     */
    private void bindListeners() {
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户未登录
                if (pageState == 1) {
                    activity.startLoginActivity();
                }//网络请求失败
                else if (pageState == 2) {
                    if (callback != null) {
                        callback.dismissLoading();
                    }
                } else {
                    // Any state other than 1 and 2 treats a tap on the error block as a request
                    // for the action link, which only the ticket modes supply.
                    jumpToLink(true);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A refused cell leaves the previous selection and button text in place; an
                // accepted one redraws the grid so the adapter can mark the new choice.
                if (checkTicketLimit(position)) {
                    selectedIndex = position;
                    setActionViewText(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        helpIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToLink(false);
            }
        });

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at tap time, not only when the type was set, so a logged-out
                // user is redirected instead of sending.
                if (!activity.isLoggedIn()) {
                    activity.startLoginActivity();
                    return;
                }
                switch (type) {
                    case 1:
                        sendReward();
                        break;
                    case 2:
                        sendVote();
                        break;
                    case 3:
                        sendRecommend();
                        break;
                }
            }
        });
    }

    public void setCallBack(InteractionToolViewCallback callBack) {
        callback = callBack;
    }

    /**
     * Refreshes jumpUrl and linkUrl from the current data source, then opens one of them. When the
     * source has no helpUrl the fields keep whatever was stored by an earlier call. Reward mode
     * clears linkUrl, so a link request opens nothing there; empty or null URLs are never opened.
     */
    private void jumpToLink(boolean isLinkUrl) {
        if (isDsMode) {
            if (dsItem != null && dsItem.helpUrl != null) {
                jumpUrl = dsItem.helpUrl;
                linkUrl = null;
            }
        } else {
            if (remoteResult != null && remoteResult.helpUrl != null) {
                jumpUrl = remoteResult.helpUrl;
                linkUrl = remoteResult.actionUrl;
            }
        }

        if (!isLinkUrl) {
            if (jumpUrl != null && !"".equals(jumpUrl)) {
                activity.openDeepLink(jumpUrl);
            }
        } else {
            if (linkUrl != null && !"".equals(linkUrl)) {
                activity.openDeepLink(linkUrl);
            }
        }
    }

    /**
     * Negative positions, such as the initial -1, leave the button untouched. The position must be
     * valid for dsOptions (reward) or pieceCounts (tickets).
     */
    final void setActionViewText(int position) {
        if (position >= 0) {
            this.actionButton.setEnabled(true);
            switch (type) {
                case 1:
                    int coinNum = dsOptions.get(position).price;
                    // ticketLimit holds the balance set by updateBalance, so a gear dearer than
                    // the balance turns the button into a recharge prompt.
                    if (coinNum > ticketLimit) {
                        this.actionButton.setText(R.string.chongzhi);
                    } else {
                        // Amounts of at least maxDisplayBalance (10000) show the gear's own text
                        // instead of the raw number; e.g. price 500 formats as 500, price 10000
                        // uses the gear text.
                        if (coinNum >= maxDisplayBalance) {
                            this.actionButton.setText(String.format(activity.getString(R.string.intercation_set_ds_num), dsOptions.get(position).text));
                        } else {
                            this.actionButton.setText(String.format(activity.getString(R.string.intercation_set_ds_num_2), coinNum));
                        }
                    }
                    break;
                case 2:
                    String yeNumStr = pieceCounts.get(position);
                    // The last ticket cell always stands for the whole balance, matching how
                    // checkTicketLimit counts it.
                    if (position == pieceCounts.size() - 1) {
                        yeNumStr = "" + balance;
                    }
                    this.actionButton.setText(String.format(activity.getString(R.string.intercation_set_yp_num), yeNumStr));
                    break;
                case 3:
                    String tjpNumStr = pieceCounts.get(position);
                    if (position == pieceCounts.size() - 1) {
                        tjpNumStr = "" + balance;
                    }
                    this.actionButton.setText(String.format(activity.getString(R.string.intercation_set_tjp_num), tjpNumStr));
                    break;
            }
        }
    }

    /**
     * A null item is treated as a network failure (state 2). A disabled item or one with no gears
     * returns after clearing any old options, leaving the page state unchanged.
     */
    public void setDSDatas(DonateInfo item) {
        if (item == null) {
            setPageState(2);
            return;
        }
        this.dsItem = item;
        this.selectedIndex = item.selectedIndex;
        if (null != dsOptions) {
            dsOptions.clear();
            dsOptions = null;
        }
        if (item.enable == 0 || item.gears == null || item.gears.size() <= 0) {
            return;
        }
        this.dsOptions = item.gears;
        int size = this.dsOptions.size();
        // The gears are laid out in two rows: 6 gears give 3 columns, 5 gears give 5/2 + 1 = 3
        // columns.
        int columnNum = size % 2 == 0 ? size / 2 : size / 2 + 1;
        this.gridView.setNumColumns(columnNum);

        this.gridView.setHorizontalSpacing(dpToPx(6F));
        this.gridView.setPadding(dpToPx(16F), dpToPx(10F), dpToPx(16F), 0);
        // The reward adapter is created only here, after options exist; ticket modes create theirs
        // in applyType.
        adapter = new InteractionToolGridAdapter(this);
        gridView.setAdapter(adapter);
        //根据设定的默认选中位置，设置状态和按钮文字
        setPageState(0);
        setActionViewText(this.selectedIndex);
    }

    /**
     * Stores the balance used as the selection cap; the grid is redrawn only in ticket modes,
     * since reward cells do not depend on it here.
     */
    public void setUserAllTicket(int allticket) {
        this.ticketLimit = allticket;
        if (null != adapter) {
            if (!isDsMode) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setActivityInfo(long id, String activityKey) {
        this.activityId = id;
        this.activityKey = activityKey;
    }

    /**
     * Must run before data arrives because it fixes the view id, labels and adapter. If logged in
     * with a network it leaves the state as loading until updateBalance moves it on.
     */
    public void setType(int type) {
        this.type = type;
        applyType();
        if (!activity.isLoggedIn()) {
            setPageState(1);
        } else if (!NetworkUtils.isNetworkAvailable()) {
            setPageState(2);
        }
    }

    /**
     * Only the reward branch sets isDsMode, and nothing here resets it, so a later type change
     * does not leave reward mode.
     */
    private void applyType() {
        switch (type) {
            case 1: // reward
                setId(R.id.interaction_tool_ds);
                infoText.setText(R.string.huoqu_yue);
                actionButton.setText(R.string.chongzhi);
                isDsMode = true;
                break;
            case 2: // monthly ticket
                setId(R.id.interaction_tool_yp);
                gridView.setNumColumns(3);
                infoText.setText(R.string.huoqu_piaoshu);
                actionButton.setText(R.string.toupiao);
                break;
            case 3: // recommend ticket
                setId(R.id.interaction_tool_tjp);
                gridView.setNumColumns(5);
                infoText.setText(R.string.huoqu_piaoshu);
                actionButton.setText(R.string.tuijian);
                break;
            default:
                break;
        }
        // No choice has been made yet, so the button stays disabled until a selection or balance
        // update enables it.
        if (selectedIndex == -1) {
            actionButton.setEnabled(false);
        }
        if (!isDsMode) {
            adapter = new InteractionToolGridAdapter(this);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Reports every message as unhandled by returning false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Returns the per-mode id that applyType assigned, or the default id if setType was never
     * called.
     */
    public int getRootViewId() {
        return getId();
    }

    /**
     * Ids of the barrage, grid, help icon and action button inside this view.
     */
    public int[] getChildViewIds() {
        return new int[]{R.id.interaction_barrage_view, R.id.interaction_grid_view, R.id.interaction_help, R.id.interaction_action_btn};
    }

    /**
     * With no selection a prompt toast is shown. A gear above the balance opens the recharge flow.
     * Otherwise actionType is set to 1 before sending so onSuccess can route the result, a default
     * comment fills an empty one, and a qdBalance of 0 is passed along. Any exception, such as an
     * index outside dsOptions, is logged and swallowed.
     */
    final void sendReward() {
        try {
            if (selectedIndex < 0) {
                QDToast.show(activity, activity.getString(R.string.qing_xuanze_dashang_jine), Toast.LENGTH_SHORT);
            } else if (isDsMode && (dsOptions.get(selectedIndex).price) > ticketLimit) {
                activity.openCharge("Interaction");
            } else {
                actionType = 1;

                int price = dsOptions.get(selectedIndex).price;
                int qdBalance = 0;
                if (TextUtils.isEmpty(comment)) {
                    comment = activity.getString(R.string.kaolaoyixia_gengjingcai);
                }
                BookApi.voteWithDonation(getContext(), activityId, activityKey, price, comment, qdBalance, 0,
                        extraA, extraB, extraC, netCallback);

            }
        } catch (Exception e) {
            Logger.exception(e);
        }

    }

    /**
     * The selected label is either the localized "all" string, which sends the whole balance, or a
     * number; a label that is not a number throws inside the try and is only logged.
     */
    final void sendVote() {

        try {
            if (selectedIndex < 0) {
                QDToast.show(activity, activity.getString(R.string.qing_xuanze_shuliang), Toast.LENGTH_SHORT);
            } else {
                actionType = 2;
                String voteNumStr = pieceCounts.get(selectedIndex);
                if (!TextUtils.isEmpty(voteNumStr)) {
                    int voteNum;
                    if (voteNumStr.equals(getResources().getString(R.string.quanbu))) {
                        voteNum = balance;
                    } else {
                        voteNum = Integer.valueOf(voteNumStr);
                    }
                    if (TextUtils.isEmpty(comment)) {
                        comment = activity.getString(R.string.kaolaoyixia_gengjingcai);
                    }

                    BookApi.voteYp(getContext(), activityId, activityKey, voteNum, comment, extraA, extraB, extraC, netCallback);
                }

            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Same flow as sendVote with the recommend endpoint, which takes no extraC; the host is told
     * loading has finished right after the request is issued.
     */
    final void sendRecommend() {

        try {
            if (selectedIndex < 0) {
                QDToast.show(activity, activity.getString(R.string.qing_xuanze_shuliang), Toast.LENGTH_SHORT);
            } else {
                actionType = 3;
                String recommendNumStr = pieceCounts.get(selectedIndex);
                if (!TextUtils.isEmpty(recommendNumStr)) {
                    int recommendNum;
                    if (recommendNumStr.equals(getResources().getString(R.string.quanbu))) {
                        recommendNum = balance;
                    } else {
                        recommendNum = Integer.valueOf(recommendNumStr);
                    }
                    if (TextUtils.isEmpty(comment)) {
                        comment = activity.getString(R.string.kaolaoyixia_gengjingcai);
                    }

                    BookApi.voteTjp(getContext(), activityId, activityKey, recommendNum, comment, extraA, extraB, netCallback);
                    callback.onLoadFinished();
                }

            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * actionType here is the outcome: positive means success, 0 means failure; the field
     * this.actionType still picks the dialog icon. On success the host reloads with the remaining
     * count read from the response (optInt yields 0 for a missing key; reward stays -1). If
     * NoticeHelper shows a notice for the JSON, no dialog or toast follows; with null JSON, as on
     * failure, the toast with msg or a generic error is shown.
     */
    private void onSendResult(int actionType, JSONObject json, String msg) {
        if (callback != null) {
            callback.showLoading();
            if (actionType > 0) {//成功
                int coinType = -1;
                switch (actionType) {
                    case 1:
                        break;
                    case 2:
                        //月票
                        int monthAvailableTicket = json.optInt("MonthAvailable");
                        coinType = monthAvailableTicket;
                        break;
                    case 3:
                        //推荐票
                        int remcommAvailableTicket = json.optInt("RecommAvailable");
                        coinType = remcommAvailableTicket;
                        break;
                }
                //loadData
                callback.loadPage(actionType, coinType);
            }
        }
        if (json == null || !NoticeHelper.showNotice(activity, json.toString(), false)) {
            DashangDialog dialog = null;
            if (actionType > 0) {
                if (this.actionType == 1) {
                    dialog = new DashangDialog(activity, R.drawable.v680_dashang, json, this.actionType);
                } else if (this.actionType == 2 || this.actionType == 3) {
                    dialog = new DashangDialog(activity, R.drawable.v680_vote_icon, json, this.actionType);
                }

                if (dialog != null) {
                    // The dialog is sized to the screen width minus 80 dp.
                    dialog.showWithWidth(ScreenUtil.getScreenWidth() - DensityUtil.dp2px(80F));
                }
            } else {
                QDToast.show(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.unknow_error) : msg, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Shared by all three send methods; the button is disabled while a request runs and re-enabled
     * on every success and failure.
     */
    private ResultCallback netCallback = new ResultCallback() {
        @Override
        public void onStart() {
            actionButton.setEnabled(false);
        }

        @Override
        public void onFailure(int requestToken, int error, QDHttpResp response) {
            actionButton.setEnabled(true);

            // Request tokens other than -6, -2 and -1 only re-enable the button.
            switch (requestToken) {
                case -6:
                    // A stats event named by the error code is recorded, then the response body
                    // decides between asking the host to tear down and showing the server's Desc
                    // through the failure path.
                    ParamEntry entry = new ParamEntry(20161017, String.valueOf(activityId));
                    switch (error) {
                        case 1:
                            StatsReporter.track("qd_I11", false, entry);
                            break;
                        case 2:
                            StatsReporter.track("qd_I09", false, entry);
                            break;
                        case 3:
                            StatsReporter.track("qd_I10", false, entry);
                            break;
                    }

                    JSONObject json = response.getJson();
                    if (json != null) {
                        int result = json.optInt("Result");
                        if ((result == -1109315)) {
                            if (callback != null)
                                callback.onDestroy();
                        } else {
                            onSendResult(0, null, response.getJson().optString("Desc"));
                        }
                    }

                    break;
                case -2:
                    activity.startLoginActivity();
                    break;
                case -1:
                    // This error code shows its message as a bare toast, bypassing onSendResult
                    // and its notice check.
                    if (response.getCode() == -10004) {
                        QDToast.show(activity, response.getErrorMessage(), false);
                    } else
                        onSendResult(0, null, response.getErrorMessage());
                    break;
            }
        }

        @Override
        public void onSuccess(QDHttpResp response) {
            actionButton.setEnabled(true);
            // Uses the actionType stored by the send method that started the request.
            onSendResult(actionType, response.getJson(), null);
        }
    };

    /**
     * Server data for reward mode; its enable flag gates the gear grid and the lock state.
     */
    private DonateInfo dsItem;
    /**
     * Latest ticket limits from updateBalance; null until the first non-null item arrives, in
     * which case ticket selections are not capped by server limits.
     */
    private TicketItem remoteResult;
    int actionType;
    private String activityKey;
    /**
     * Gear prices at or above this value are labelled with their text rather than the number.
     */
    int maxDisplayBalance = 10000;
    long activityId;
    int type;
    /**
     * -1 means nothing is chosen; send methods refuse to act until it is non-negative.
     */
    int selectedIndex = -1;
    /**
     * Labels for ticket cells; the last one is expected to be the localized "all" string.
     */
    ArrayList<String> pieceCounts;
    ArrayList<RechargeGear> dsOptions;
    InteractionToolGridAdapter adapter;
    private String comment = "";
    /**
     * -1 until a balance is known; checkTicketLimit refuses every ticket selection while it is not
     * positive.
     */
    int ticketLimit = -1;
    boolean isDsMode = false;
    boolean isDialogMode = false;

    /**
     * Stores the balance, keeps the previous ticket item when item is null, and enables the button
     * before the state logic may disable it again. The server's maxVoteNumType picks the final
     * state: 1 locks ticket modes (3), 2 shows the grid with caps (4), 0 shows it freely (0); a
     * null item leaves the state as is.
     */
    public void updateBalance(int balance, int voteTicketType, TicketItem item) {
        this.balance = balance;
        if (item != null) {
            remoteResult = item;
        }

        actionButton.setEnabled(true);
        setUserAllTicket(balance);
        if (isDsMode) {
            infoText.setText(String.format(activity.getString(R.string.intercation_wode_yue_qidianbi), balance));
            // State 3 is set before writing the text because setPageState returns early when
            // already locked and never writes this message itself.
            if (dsItem != null && dsItem.enable == 0) {
                setPageState(3);
                setDSErrorText(dsItem);
            }
        } else if (type == 2) {
            infoText.setText(String.format(activity.getString(R.string.intercation_wode_yue_yp), balance));
            setBarrageViewVisibility(View.VISIBLE);
        } else if (type == 3) {
            // Recommend-ticket balance wording depends on voteTicketType: 1 and 3 share one
            // string, 0 and 2 each have their own, anything else uses the generic one.
            if (voteTicketType == 1 || voteTicketType == 3) {
                infoText.setText(String.format(activity.getString(R.string.intercation_wode_yue_tjp_zhuzhan), balance));
            } else if (voteTicketType == 0) {
                infoText.setText(String.format(activity.getString(R.string.intercation_wode_yue_tjp_nvsheng), balance));
            } else if (voteTicketType == 2) {
                infoText.setText(String.format(activity.getString(R.string.intercation_wode_yue_tjp_wenxue), balance));
            } else {
                infoText.setText(String.format(activity.getString(R.string.intercation_wode_yue_tjp), balance));
            }
        }

        if (!isDsMode && item != null && item.maxVoteNumType == 1) {
            setPageState(3);
            setRemoteErrorText(item);
            setBarrageViewVisibility(View.INVISIBLE);
        } else if (item != null && item.maxVoteNumType == 2) {
            setPageState(4);
        } else if (item != null && item.maxVoteNumType == 0) {
            setPageState(0);
        }
    }

    /**
     * The list is rebuilt each time with voteLogContent first and then every log message;
     * voteLogList must not be null or the loop throws. Scrolling starts only if setShow(true) was
     * called earlier.
     */
    public void setBarrageData(String voteLogContent, ArrayList<VoteLog> voteLogList) {
        barrageTexts = new ArrayList<String>();
        barrageTexts.add(voteLogContent);
        for (VoteLog log : voteLogList) {
            barrageTexts.add(log.msg);
        }
        barrageView.setData(barrageTexts);
        if (show) {
            startBarrage();
        }
    }

    public void setBarrageViewVisibility(int visibility) {
        if (barrageView != null) {
            barrageView.setVisibility(visibility);
        }
    }

    /**
     * Disables sending and shows the fetch-failed label; msg is not displayed.
     */
    public void setErrorActionMessage(String msg) {
        this.actionButton.setEnabled(false);
        this.infoText.setText(R.string.huoqu_shibai);
    }

    /**
     * Scrolling needs the panel to be shown and at least one barrage entry.
     */
    public void startBarrage() {
        if (show && barrageTexts != null && barrageTexts.size() != 0 && barrageView != null) {
            barrageView.startScroll();
        }
    }

    public void stopBarrage() {
        if (barrageView != null) {
            barrageView.stopScroll();
        }
    }

    /**
     * Only records visibility; call startBarrage or stopBarrage to act on it.
     */
    public void setShow(boolean show) {
        this.show = show;
    }

    private int dpToPx(float dp) {
        return DensityUtil.dp2px(dp);
    }
}
