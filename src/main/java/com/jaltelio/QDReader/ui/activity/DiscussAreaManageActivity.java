/*
 * Lets a user with discussion-area powers for one book view its administrators and remove them,
 * and lets the owner pick a fans level from a single-choice dialog. onCreate reads the intent
 * extras, builds the views and adapter, registers a broadcast receiver, then loads the admin list
 * and, for the owner, the fans levels. Server responses fill shared state (admins, adminCount,
 * fansList, ignoreFansLevelText), which refreshAdapter and updateEmptyView push to the adapter and
 * the empty view. The receiver is unregistered in onDestroy, and a pushed message for this book
 * that passes the checks in handleNewMessage triggers a toast.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.DiscussAreaApi;
import com.jaltelio.QDReader.component.entity.FansPrivilege;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.component.entity.UserInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.adapter.DiscussAdminAdapter;
import com.jaltelio.QDReader.ui.adapter.DiscussAdminListener;
import com.jaltelio.QDReader.ui.dialog.ReportDialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussAreaManageActivity extends BaseActivity implements View.OnClickListener, DiscussAdminListener {
    private LinearLayout noAdminLayout;
    QDRefreshLayout refreshLayout;
    DiscussAdminAdapter adapter;
    /**
     * Holds the admins from the last successful list response; removeAdmin also takes entries out
     * of it after a successful call.
     */
    List<UserInfo> admins = new ArrayList<UserInfo>();
    /**
     * Fans levels as id/name pairs. Picker names are built in this order, so a selected index maps
     * straight back to a pair.
     */
    List<IdNamePair> fansList = new ArrayList<IdNamePair>();
    private int userType;
    private long bookId;
    /**
     * Read from the intent with default 0, and handed to the adapter through setAdminCount in
     * refreshAdapter.
     */
    private int maxAdminNum;

    /**
     * Comes from the admin list's IgnoreFansLevelText, or becomes the name of the level just saved
     * in applyFansLevel. The adapter receives it through setAuthorName.
     */
    String ignoreFansLevelText;
    /**
     * Set from the admin array length, or from the server's Data value after a removal. Zero makes
     * noAdminLayout visible.
     */
    int adminCount;

    private BroadcastReceiver receiver;
    /**
     * Only the value "QDReaderActivity" makes onAddAdmin and onRemoveAdmin send stats events.
     */
    private String from;

    public DiscussAreaManageActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_discuss_area_manage);

        // Order matters here. initViews builds the adapter with isOwner(), which needs userType
        // from the extras, and loadData needs bookId.
        readIntentExtras();
        initViews();
        registerUpdateReceiver();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerUpdateReceiver, which onCreate always calls, so the receiver is set
        // by now.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void handleErrorCode(int errorCode) {
        if (errorCode == 401) { //未登录
            startLoginActivity();
        }
    }

    private void readIntentExtras() {
        // Without an intent the defaults are -1 for type and book and 0 for the admin limit. A
        // missing From extra leaves from null, which only turns off the stats events.
        this.userType = getIntent() != null ? getIntent().getIntExtra("UserType", -1) : -1;
        this.bookId = getIntent() != null ? getIntent().getLongExtra("BookId", -1) : -1;
        this.maxAdminNum = getIntent() != null ? getIntent().getIntExtra("MaxAdminNum", 0) : 0;
        this.from = getIntent() != null ? getIntent().getStringExtra("From") : "";

        // finish() only schedules closing, so onCreate still goes on to build the views and call
        // loadData afterwards.
        if (!FansPrivilege.isBasicPowerType(userType) || bookId == -1) {
            finish();
        }
    }


    private void initViews() {
        this.noAdminLayout = (LinearLayout) findViewById(R.id.no_admin_layout);
        this.refreshLayout = (QDRefreshLayout) findViewById(R.id.qd_refresh_recycler_view);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onRefresh() {
                loadAdmins();
            }
        });

        // The adapter's owner flag is fixed here from userType and is not changed anywhere later.
        this.adapter = new DiscussAdminAdapter(this, isOwner());
        this.refreshLayout.setAdapter(this.adapter);

        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    private void registerUpdateReceiver() {
        // An existing receiver object is reused rather than replaced.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Predicate.class);
                    }
                }

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null 
                        && "com.jaltelio.QDReader.message.NEW".equals(intent.getAction())) {
                        handleNewMessage(intent);
                    }
                }
            };
        }
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.jaltelio.QDReader.message.NEW");
        // This action is also delivered, but onReceive handles only the new-message action, so it
        // has no effect there.
        intent.addAction("com.jaltelio.QDReader.components.push.MDSHandler.ACTION_SEND_COMOLATE");
        registerReceiver(receiver, intent);
    }

    /** 请求数据 */
    private void loadData() {
        // Every user gets the admin list. Only the owner preloads fans levels, passing false so
        // that no picker opens.
        loadAdmins();
        if (isOwner()) {
            fetchFansList(false);
        }
    }

    final void loadAdmins() {
        refreshLayout.setRefreshing(true);
        DiscussAreaApi.requestAdminList(DiscussAreaManageActivity.this, this.bookId, new JsonHttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onJsonSuccess(JSONObject data, String message, int code) {
                refreshLayout.setRefreshing(false);
                adapter.setShowContent(true);
                // Without a Data object the response is ignored, and admins, adminCount and the
                // empty view keep their previous state.
                JSONObject dataObject = data.optJSONObject("Data");
                if (dataObject != null) {
                    parseAdminList(dataObject.optJSONArray("Adminlist"));
                    ignoreFansLevelText = dataObject.optString("IgnoreFansLevelText");
                    refreshAdapter();
                }
            }

            @Override
            public void onFailure(QDHttpResp resp, String message) {
                // A null resp skips both the error text and the login redirect. When the layout
                // shows its error view, the content is hidden and the empty state is cleared.
                if (resp != null) {
                    refreshLayout.setLoadingError(resp.getErrorMessage());
                    handleErrorCode(resp.getCode());
                }
                if (refreshLayout.isErrorViewShowing()) {
                    refreshLayout.setIsEmpty(false);
                    adapter.setShowContent(false);
                }
            }

            @Override
            protected void onNoJson(QDHttpResp resp) {
                refreshLayout.setRefreshing(false);
                showToast(resp.getErrorMessage());
            }
        });
    }

    private void parseAdminList(JSONArray arr) {
        // Clearing first makes each reload replace the list rather than add to it. For example, a
        // three-entry array gives three UserInfo objects and adminCount 3, while a null or empty
        // array gives an empty list and 0.
        admins.clear();
        if (arr != null && arr.length() != 0) {
            adminCount = arr.length();
            for (int i = 0; i < adminCount; i++) {
                admins.add(new UserInfo(arr.optJSONObject(i)));
            }
        } else {
            adminCount = 0;
        }
    }

    /**
     * Callers run this after adminCount changes, so the placeholder shows exactly when the count
     * is zero.
     */
    final void updateEmptyView() {
        noAdminLayout.setVisibility(adminCount == 0 ? View.VISIBLE : View.GONE);
    }

    final void refreshAdapter() {
        this.adapter.setAdmins(admins);
        this.adapter.setAuthorName(ignoreFansLevelText);
        // The adapter receives the limit from the intent here, not the current count held in
        // adminCount.
        this.adapter.setAdminCount(this.maxAdminNum);
        this.adapter.refresh();

        updateEmptyView();
    }

    /** 获取数据 */

    private void fetchFansList(final boolean showFansList) {

        // With showFansList true the picker opens as soon as the levels arrive; with false they
        // are only cached. A non-zero Result shows the message and leaves fansList unchanged.
        DiscussAreaApi.requestFansLevels(DiscussAreaManageActivity.this, new JsonHttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onJsonSuccess(JSONObject object, String message, int from) {
                if (object.optInt("Result") != 0) {
                    showToast(message);
                    return;
                }
                JSONArray dataArr = object.optJSONArray("Data");

                parseFansList(dataArr);
                if (showFansList) {
                    showFansPicker();
                }
            }

            @Override
            public void onFailure(QDHttpResp resp, String message) {
                if (resp != null) {
                    showToast(resp.getErrorMessage());
                    handleErrorCode(resp.getCode());
                }
            }

            @Override
            protected void onNoJson(QDHttpResp resp) {
                showToast(resp.getErrorMessage());
            }
        });
    }

    private void parseFansList(JSONArray arr) {
        // An absent or empty array returns before clear(), so levels loaded earlier stay usable.
        if (arr == null || arr.length() == 0) {
            return;
        }
        fansList.clear();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject fansLevelObject = arr.optJSONObject(i);
            // Missing fields become id -1 and an empty name.
            fansList.add(new IdNamePair(fansLevelObject.optInt("FansId", -1),
                                    fansLevelObject.optString("FansLevel", "")));
        }
    }

    private boolean isOwner() {
        return FansPrivilege.isOwnerPowerType(userType);
    }

    final void showFansPicker() {
        // With no levels cached, the user is warned if offline and a fetch is sent with
        // showFansList true, so this method runs again from its success callback. Each such call
        // sends a new request.
        if (fansList == null || fansList.size() == 0) {
            checkNetworkAndToast();
            fetchFansList(true);
            return;
        }

        List<String> fanNames = new ArrayList<String>();
        for (IdNamePair fans : fansList) {
            fanNames.add(fans.getName());
        }

        ReportDialogHelper.showSingleSelect(DiscussAreaManageActivity.this,
                getString(R.string.discuss_area_manage_notice_author), fanNames,
                getString(R.string.baocun), new DialogInterface.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Predicate.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen index is read from ReportDialogHelper rather than from which.
                        // A negative value means nothing was selected and only produces a toast.
                        int clickedWhich = ReportDialogHelper.getFirstSelection();
                        if (clickedWhich < 0 || clickedWhich > fansList.size()) {
                            showToast(getString(R.string.helphongbaosmsfans_choose));
                            return;
                        }

                        applyFansLevel(fansList.get(clickedWhich));
                    }
                }, null);
    }

    private void applyFansLevel(final IdNamePair fans) {
        // On success the chosen level name is shown through the adapter at once, without reloading
        // the admin list. The toast uses the server's Message field.
        DiscussAreaApi.setFansLevel(DiscussAreaManageActivity.this, bookId, fans.getId(), new JsonHttpCallback() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Predicate.class);
                    }
                }

                @Override
                public void onJsonSuccess(JSONObject object, String message, int from) {
                    showToast(object.optString("Message"));
                    ignoreFansLevelText = fans.getName();
                    adapter.setAuthorName(ignoreFansLevelText);
                    adapter.refresh();
                }

                @Override
                public void onFailure(QDHttpResp resp, String message) {
                    if (resp != null) {
                        showToast(resp.getErrorMessage());
                        handleErrorCode(resp.getCode());
                    }
                }
            });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener, in initViews.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void checkNetworkAndToast() {
        // Only warns; the caller still sends its request.
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(ErrorCode.getResultMessage(-10004));
        }
    }

    private void showToast(String message) {
        QDToast.show(this, message, Toast.LENGTH_LONG);
    }

    @Override
    public void onAddAdmin() {
        // Adding an admin starts from the fans-level picker. The stats event carries the book id.
        showFansPicker();
        if ("QDReaderActivity".equals(from)) {
            StatsReporter.track("qd_F86", false,
                    new ParamEntry(20161017, String.valueOf(this.bookId)),
                    new ParamEntry(20162012, String.valueOf(0)));
        }
    }

    @Override
    public void onRemoveAdmin(final UserInfo userInfo) {
        // The login check comes before the stats event and the dialog, so nothing is tracked for a
        // logged-out user.
        if (!isLoggedIn()) {
            startLoginActivity();
            return;
        }
        if ("QDReaderActivity".equals(from)) {
            StatsReporter.track("qd_F87", false,
                    new ParamEntry(20161017, String.valueOf(this.bookId)),
                    new ParamEntry(20162012, String.valueOf(0)));
        }
        // Removal runs only from the positive button; the cancel button has no listener.
        DialogHelper.showTwoButtonDialog(DiscussAreaManageActivity.this, " ",
                String.format(getString(R.string.helphongbaomsgmanage_remove_notice), userInfo.getUserName()),
                getString(R.string.remove), getString(R.string.quxiao),
                new DialogInterface.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Predicate.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeAdmin(userInfo);
                    }
                }, null);
    }

    private void removeAdmin(final UserInfo userInfo) {
        // Sends state 0 for this user id through setAdmin.
        DiscussAreaApi.setAdmin(DiscussAreaManageActivity.this, bookId,
                                userInfo.getUserId(), 0, new JsonHttpCallback() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Predicate.class);
                    }
                }

                @Override
                public void onJsonSuccess(JSONObject object, String message, int from) {
                    if (object.optInt("Result") == 0) {
                        // The server's Data value becomes the new count, falling back to the
                        // current count when absent. For example, Data 2 sets adminCount to 2 and
                        // returns currentAdminCount=2 with RESULT_OK to the caller.
                        adminCount = object.optInt("Data", adminCount);

                        admins.remove(userInfo);
                        adapter.refresh();
                        updateEmptyView();

                        Intent intent = new Intent().putExtra("currentAdminCount", adminCount);
                        setResult(RESULT_OK, intent);
                    }

                    // The toast is shown whatever the Result is. It prefers the server's Message
                    // and falls back to the callback message when that is empty.
                    String showMessage = object.optString("Message");
                    showMessage = !StringUtil.isEmpty(showMessage) ? showMessage : message;
                    showToast(showMessage);
                }

                @Override
                public void onFailure(QDHttpResp resp, String message) {
                    if (resp != null) {
                        showToast(resp.getErrorMessage());
                        handleErrorCode(resp.getCode());
                    }
                }
            });
    }

    /** 提示用户被取消小助理 */
    private void handleNewMessage(Intent intent) {
        // Any failure while reading the parcelable extra is logged and leaves info null, so no
        // notice appears.
        RedPacketInfo info = null;
        try {
            if (intent.hasExtra("data")
                && (intent.getParcelableExtra("data") instanceof MessageItem)) {
                MessageItem item = ((MessageItem)intent.getParcelableExtra("data"));
                info = item.hongBao;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        // All three checks must pass: the same book as this screen, type 4 and setAdminState 0.
        if (info != null && info.bookId == this.bookId
            && info.type == 4 
            && info.setAdminState == 0) {
            showSelfRemovedNotice();
        }
    }

    private void showSelfRemovedNotice() {
        showToast(getString(R.string.discuss_area_remove_admin_notice_self));
    }
}
