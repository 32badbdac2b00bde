package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.helper.RemoteNotifyHelp;
import com.jaltelio.QDReader.component.api.CheckInInfoCallback;
import com.jaltelio.QDReader.component.api.GlobalAdApi;
import com.jaltelio.QDReader.component.api.ReaderApi;
import com.jaltelio.QDReader.component.api.UserCheckInApi;
import com.jaltelio.QDReader.component.api.UserLoginListener;
import com.jaltelio.QDReader.component.entity.AdInfo;
import com.jaltelio.QDReader.component.entity.MenuEntry;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.msg.MsgConfig;
import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BooleanCallback;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.adapter.UserCenterAccountAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pull-to-refresh account page. Each refresh sends a login/gender request, a check-in banner
 * request and a check-in info request.
 */
public class QDUserCenterAccountView extends QDRefreshLayout {

    private UserCenterAccountAdapter adapter;
    private List<MenuEntry> accountInfoList = new ArrayList<MenuEntry>();
    MainGroupActivity activity;
    JSONObject accountJson;
    long requestStartTime;
    private BooleanCallback checkInStatusCallback;
    AdInfo checkInInfo;// 签到banner
    String positionMark = "newusercenter";// 从哪儿来的广告（下方列表）

    public QDUserCenterAccountView(Context context) {
        super(context);
        // The context must be a MainGroupActivity, or this cast throws ClassCastException.
        activity = (MainGroupActivity) context;
        setOnRefreshListener(refreshListener);
        // The adapter is attached here even before any data exists. With accountJson null, nothing
        // else is pushed to it.
        updateAdapter(false);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public QDUserCenterAccountView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        activity = (MainGroupActivity) context;
        setOnRefreshListener(refreshListener);
        updateAdapter(false);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            setRefreshingInternal(true);
        }
    };

    public void setRefreshingInternal(final boolean forceRefresh) {
        setRefreshing(true);
        // Elapsed times reported to ChannelMapper are measured from here. A newer refresh
        // overwrites this start time, including for any replies still pending.
        requestStartTime = System.currentTimeMillis();
        String siteId = QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0");
        // The third argument is the inverse of forceRefresh. forceRefresh itself is passed on to
        // resetFooterShown through updateAdapter.
        ReaderApi.updateGender(getContext(), siteId, !forceRefresh, new UserLoginListener() {

            @Override
            public void onEmptyUser(JSONObject json) {
                setRefreshing(false);
                updateAdapter(forceRefresh);
            }

            @Override
            public void onFinish() {
                // Unlike the other callbacks, this one leaves the refreshing state and the adapter
                // untouched and opens the login screen.
                QDToast.show(activity, ErrorCode.getResultMessage(-20030), false, ToastHelper.getToastTag(activity));
                activity.startLoginActivity();
                ChannelMapper.reportAction(false, System.currentTimeMillis() - requestStartTime, -1, "onReLogin", "DEV_UserShow");
            }

            @Override
            public void onError(String errorMessage) {
                setRefreshing(false);
                updateAdapter(forceRefresh);
                QDToast.show(activity, errorMessage, false, ToastHelper.getToastTag(activity));
                ChannelMapper.reportAction(false, System.currentTimeMillis() - requestStartTime, -1, errorMessage, "DEV_UserShow");
            }

            @Override
            public void onLoginSuccess(JSONObject json) {
                // A null reply keeps the previous accountJson, so the header keeps showing the
                // last data received.
                if (json != null) {
                    accountJson = json;
                }
                setData(accountJson.optJSONArray("AccountInfoList"));
                setRefreshing(false);
                updateAdapter(forceRefresh);
                ChannelMapper.reportAction(true, System.currentTimeMillis() - requestStartTime, -1, null, "DEV_UserShow");
            }

            @Override
            public void onLoginFailed(JSONObject json) {
                QDToast.show(activity, ErrorCode.getResultMessage(-20030), false, ToastHelper.getToastTag(activity));
                setRefreshing(false);
                updateAdapter(forceRefresh);
                ChannelMapper.reportAction(false, System.currentTimeMillis() - requestStartTime, -1, "onLoginOut", "DEV_UserShow");
            }
        });
        // The banner request runs alongside the login request. checkInInfo reaches the footer only
        // on a later updateAdapter call.
        initScrollListener();
        UserCheckInApi.getInstance().requestCheckInInfo(getContext(), loginCallback);
    }

    CheckInInfoCallback loginCallback = new CheckInInfoCallback() {
        @Override
        public void onError(String errMsg) {
            updateEmptyView();
        }

        @Override
        public void onSuccess() {
			updateEmptyView();
            RemoteNotifyHelp helper = null;
            // Both alarms are scheduled only when adding check-ins is enabled.
            if (UserCheckInApi.getInstance().isAddCheckInEnable()) {
                if (helper == null) {
                    helper = new RemoteNotifyHelp(activity.getApplicationContext());
                }
                helper.initAlarm(RemoteNotifyHelp.RemoteNotify.TYPE_ADDCHECKAWARD.getNotifyType());
                helper.initAlarm(RemoteNotifyHelp.RemoteNotify.TYPE_NEWUSER_NO_CHECK_IN_SEVENTH.getNotifyType());// 连续未签到
            }
        }

    };


    final void updateEmptyView() {
        // The callback receives true while today's check-in is still missing, and false once it is
        // done.
        if (!UserCheckInApi.getInstance().isTodayCheckIn()) {
            if (checkInStatusCallback != null) {
                checkInStatusCallback.onStateChanged(true);
            }
        } else {
            if (checkInStatusCallback != null) {
                checkInStatusCallback.onStateChanged(false);
            }
        }
    }

    private void updateAdapter(boolean check) {
        if (adapter == null) {
            adapter = new UserCenterAccountAdapter(activity);
            setAdapter(adapter);
        }
        if (accountJson != null) {
            adapter.setHeaderData(accountJson);
            adapter.setFooterData(checkInInfo);
            adapter.resetFooterShown(check);
            // An empty list does not clear the adapter's items; it keeps the last non-empty set.
            if (accountInfoList != null && accountInfoList.size() > 0) {
                adapter.setItems(accountInfoList);
                adapter.notifyDataChanged();
            }
        }
    }

    /**
     * A null array keeps the old list. Each entry gets its index as position. The last entry and
     * every entry followed by one with newGroupFlag == 1 become invisible, and the last entry also
     * gets a divider. For example, flags [0,0,1,0] hide entries 1 and 3.
     */
    final void setData(JSONArray data) {
        MenuEntry info;
        if (data != null) {
            // The list is replaced before parsing. If any element fails, it ends up empty and
            // updateAdapter keeps the old items.
            accountInfoList = new ArrayList<MenuEntry>();
            List<MenuEntry> items = new ArrayList<MenuEntry>();
            try {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject tempJson = data.getJSONObject(i);
                    info = new MenuEntry(tempJson);
                    info.position = i;
                    items.add(info);
                }
                for (int i = 0; i < items.size(); i++) {
                    MenuEntry entry = items.get(i);
                    if (i == items.size() - 1) {
                        entry.visible = false;
                        entry.showDivider = true;
                    }
                    if (i < items.size() - 1) {
                        if (items.get(i + 1).newGroupFlag == 1) {
                            entry.visible = false;
                        }
                    }
                    accountInfoList.add(entry);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    public void setUpdateCheckInStatusCallBack(BooleanCallback back) {
        this.checkInStatusCallback = back;
    }

    public void initView() {
        new AccountCountTask(this).execute(0);
    }

    //获取未读消息数目
    public CountListener unreadMsgCountListener;
    /**
     * Counts messages whose UI info value for their typeId is 0. An empty list gives 0.
     */
    int countUnread(ArrayList<MessageItem> messageItems) {
        int result = 0;
        for (int i = 0; i < messageItems.size(); i++) {
            MessageItem item = messageItems.get(i);
            int modeInfo = MsgConfig.getInstance().getUiInfoValue(item.typeId);
            if (modeInfo == 0) {
                result++;
            }
        }
        return result;
    }

    public void setUnreadMsgCountListener(CountListener countListener) {
        this.unreadMsgCountListener = countListener;
    }

    private void initScrollListener() {
        GlobalAdApi.requestGlobalAd(activity, true, new HttpCallback() {

            @Override
            public void onSuccess(QDHttpResp response) {
                JSONObject json = response.getJson();
                // A missing body or a Result other than 0 leaves checkInInfo as it was.
                if (json == null || json.optInt("Result", -1) != 0)
                    return;
                JSONArray arr = json.optJSONArray("Data");
                if (arr == null || arr.length() <= 0)
                    return;// 此时没有配置任何checkin的banner
                // The first entry whose PositionMark matches positionMark, ignoring case, wins.
                // With no match, the previous checkInInfo stays.
                for (int i = 0; i < arr.length(); i++) {
                    json = arr.optJSONObject(i);
                    if (positionMark.equalsIgnoreCase(json.optString("PositionMark"))) {
                        checkInInfo = new AdInfo(json, 3);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp response) {

            }

        });
    }

}
