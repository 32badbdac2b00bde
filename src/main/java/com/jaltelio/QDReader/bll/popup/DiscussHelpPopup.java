/*
 * Shows a small action menu above a chat message in a discussion area. Two server requests first
 * check the privileges of the viewer (userInfo) and of the message author (commentInfo). show()
 * starts the chain loadCommentStatus, then loadMemberStatus, then showMenu, which computes a menu
 * type from both privilege sets, shows or hides the copy, block, report and manage items, then
 * creates and positions the popup. pendingCount and popupWindow together keep a second menu from
 * opening while one is loading or on screen. The report item leads to requestReward, which fetches
 * reasons and shows a single- or double-choice dialog whose choice is sent back to the server,
 * with reportState deciding which dialog and which success toast.
 */
package com.jaltelio.QDReader.bll.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.DiscussAreaApi;
import com.jaltelio.QDReader.component.entity.FansPrivilege;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.qd.QDHttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.DiscussAreaActivity;
import com.jaltelio.QDReader.ui.dialog.ReportDialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussHelpPopup {
    DiscussAreaActivity activity;
    FansPrivilege userInfo;
    FansPrivilege commentInfo;
    /**
     * Set in bindReportItem to 1 (report) or 2 (silence), then read by the click handler,
     * submitReport and submitManage, so it reflects the most recently bound menu.
     */
    int reportState;
    int manageState;
    /**
     * Non-null only while a menu exists; the dismiss listener clears it.
     */
    QDPopupWindow popupWindow;

    /**
     * Counts menu requests in flight or on screen; show() refuses to start while it is above zero.
     */
    private int pendingCount = 0;

    public DiscussHelpPopup(Context context, FansPrivilege fansInfo) {
        // The context must be a DiscussAreaActivity; the cast throws for any other context.
        this.activity = (DiscussAreaActivity) context;
        userInfo = fansInfo;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void show(final View anchorView, final RedPacketInfo commentItem) {
        // Ignores the call while a menu is showing or loading, or when either argument is null, so
        // repeated taps start at most one request chain.
        if (popupWindow != null || pendingCount > 0 || anchorView == null || commentItem == null) {
            return;
        }

        pendingCount++;
        // commentInfo is rebuilt on each call, so the author's privileges are requested again for
        // every message.
        commentInfo = new FansPrivilege(activity, commentItem);
        loadCommentStatus(commentItem.bookId, anchorView, commentItem);
    }

    /**
     * direction true (the viewer's own message) uses the right-bottom pointer background, which
     * matches the right alignment in showPopupAt.
     */
    private void setNotifyBackground(View v, boolean direction) {
        if (v != null) {
            if (direction) {
                v.setBackgroundResource(R.drawable.v6_pop_notify_rightbottom);
            } else {
                v.setBackgroundResource(R.drawable.v6_pop_notify_leftbottom);
            }
        }
    }

    private void loadCommentStatus(final long lBookId, final View anchor, final RedPacketInfo item) {
        // The LastSynchronization value from each reply is stored and then sent as the last-update
        // argument of this viewer's next request.
        DiscussAreaApi.requestChatConfig(activity, lBookId, userInfo.getLastUpdate(), new QDHttpCallback() {
            @Override
            public void onHttpFinish(QDHttpResp qdHttpResp) {
                if (qdHttpResp.isSuccess()) {
                    JSONObject json = qdHttpResp.getJson();
                    userInfo.setLastUpdate(json.optLong("LastSynchronization"));
                    JSONObject jsonAuthor = json.optJSONObject("CurrentUserModel");
                    userInfo.setIsAuthor(jsonAuthor.optBoolean("IsAuthor"));
                    userInfo.setIsManager(jsonAuthor.optBoolean("IsAuthorManager"));
                    userInfo.setIsAuditor(jsonAuthor.optBoolean("IsAuditor"));
                    // The author request runs only after the viewer request succeeds, so
                    // computeMenuType always sees both results.
                    loadMemberStatus(lBookId, anchor, item);
                }else{
                    // On failure the chain stops here without calling handleError, unlike the
                    // second request.
                    pendingCount--;
                    if (pendingCount < 0) {
                        pendingCount = 0;
                    }
                }
            }
        });
    }

    private void loadMemberStatus(long lBookId, final View anchor, final RedPacketInfo item) {
        DiscussAreaApi.requestChatConfig(activity, lBookId, commentInfo.getLastUpdate(), new QDHttpCallback() {
            @Override
            public void onHttpFinish(QDHttpResp qdHttpResp) {
                if (qdHttpResp.isSuccess()) {
                    JSONObject json = qdHttpResp.getJson();
                    commentInfo.setLastUpdate(json.optLong("LastSynchronization"));
                    JSONObject jsonAuthor = json.optJSONObject("CurrentUserModel");
                    commentInfo.setIsMonthlyTicketTopList(jsonAuthor.optBoolean("IsMonthlyTicketTopList"));
                    commentInfo.setIsTopList(jsonAuthor.optBoolean("IsTopList"));
                    commentInfo.setIsAccessCard(jsonAuthor.optBoolean("IsVipCard"));
                    showMenu(anchor, item);
                } else {
                    pendingCount--;
                    if (pendingCount < 0) {
                        pendingCount = 0;
                    }
                    // A 401 reply sends the user to login.
                    handleError(qdHttpResp);
                }
            }
        });
    }

    private void showMenu(View anchor, final RedPacketInfo item) {
        View popview = LayoutInflater.from(activity).inflate(R.layout.help_tint_pop_window, null);
        if(popview == null){
            // Each early return must lower pendingCount, otherwise show() would stay blocked.
            decrementPending();
            return;
        }
        setNotifyBackground(popview,item.isSelf);
        int menuType = computeMenuType(item);
        // 0 表示没有可显示的菜单
        if (menuType == 0) {
            decrementPending();
            return;
        }

        bindMenuItems(popview, menuType, item);
        // showPopup must run before showPopupAt, because showPopupAt reads the popupWindow field
        // that showPopup creates.
        showPopup(popview);
        showPopupAt(popview, anchor, item.isSelf);
    }


    private void bindMenuItems(View popview, int menuType, RedPacketInfo item) {
        bindCopyItem(popview, item);
        bindBlockItem(popview, menuType, item);
        bindReportItem(popview, menuType, item);
        bindManageItem(popview, menuType, item);
    }

    private void bindCopyItem(View popview, RedPacketInfo item) {
        TextView shareItem = (TextView) popview.findViewById(R.id.popup_help_copy);
        // The copy item is always visible; its text is replaced only for items whose type is not
        // 0, and its click just closes the menu.
        boolean isEnable = item.type !=  0;
        if (isEnable) {
            shareItem.setText(getText(R.string.helphongbaomsgshare));
        }
        shareItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void bindBlockItem(View popview, int menuType, final RedPacketInfo commentItem) {
        ImageView blockDivider = (ImageView) popview.findViewById(R.id.popup_help_left_divider);
        TextView blockItem = (TextView) popview.findViewById(R.id.popup_help_block);
        // According to hasBlockOption, the block item stays visible only for menu types 3, 4 and
        // 6.
        if (hasBlockOption(menuType)) {
            blockDivider.setVisibility(View.GONE);
            blockItem.setVisibility(View.GONE);
            return;
        }

        blockDivider.setVisibility(View.VISIBLE);
        blockItem.setVisibility(View.VISIBLE);
        blockItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        });
    }

    // 返回 true 时隐藏屏蔽按钮
    private boolean hasBlockOption(int menuType) {
        return menuType != 3 && menuType != 6 && menuType != 4;
    }

    private void bindReportItem(View popview, int menuType, final RedPacketInfo commentItem) {
        ImageView reportDivider = (ImageView) popview.findViewById(R.id.popup_help_middle_divider);
        TextView reportItem = (TextView) popview.findViewById(R.id.popup_help_report);

        // Report is visible for menu types 4 and 6, and for 2 only when userInfo is enabled; every
        // other type hides it.
        if (isReportHidden(menuType)) {
            reportDivider.setVisibility(View.GONE);
            reportItem.setVisibility(View.GONE);
            return;
        }

        reportDivider.setVisibility(View.VISIBLE);
        reportItem.setVisibility(View.VISIBLE);

        // Type 2 labels the item as a report and sets reportState to 1; types 4 and 6 label it as
        // silence and set 2.
        if (menuType == 2) {
            reportItem.setText( getText(R.string.report) );
            reportState = 1;
        }else{
            reportItem.setText( getText(R.string.helphongbaomsgsilent) );
            reportState = 2;
        }

        reportItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // reportState is read at click time, and requestReward uses it to choose between
                // the report dialog and the silence dialog.
                requestReward(commentItem, reportState);
            }
        });
    }

    private boolean isReportHidden(int menuType) {
        return !(menuType == 6
                || menuType == 4
                || menuType == 2)
                || (menuType == 2 && !userInfo.isEnabled());
    }

    private void bindManageItem(View popview, int menuType, final RedPacketInfo commentItem) {
        ImageView manageDivider = (ImageView) popview.findViewById(R.id.popup_help_right_divider);
        TextView manageItem = (TextView) popview.findViewById(R.id.popup_help_manage);
        // Manage is visible only for menu types 5 and 6. Type 5 shows the remove label; type 6
        // shows the add label, disabled while the activity reports busy.
        if (isManageHidden(menuType)) {
            manageDivider.setVisibility(View.GONE);
            manageItem.setVisibility(View.GONE);
            return;
        }

        manageDivider.setVisibility(View.VISIBLE);
        manageItem.setVisibility(View.VISIBLE);

        if (menuType == 5) {
            manageItem.setText(getText(R.string.helphongbaomsgmanage_remove));
            manageState = 0;

        }else{
            manageItem.setText(getText(R.string.helphongbaomsgmanage_add));
            manageState = 1;

            if (activity.isActivityBusy()) {
                manageItem.setEnabled(false);
            } else {
                manageItem.setEnabled(true);
            }
        }
        manageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    private boolean isManageHidden(int menuType) {
        return !(menuType == 5 || menuType == 6);
    }

    private void submitReport(final RedPacketInfo commentItem, int reason) {
        final String reasonName = commentItem.userName;
        // reason is the id chosen in the report dialog. The success toast depends on reportState,
        // and for silence it includes the author's userName.
        DiscussAreaApi.setAdmin(activity, commentItem.bookId, commentItem.userId, reason, new QDHttpCallback() {
            @Override
            public void onHttpFinish(QDHttpResp qdHttpResp) {
                if (qdHttpResp.isSuccess()) {
                    switch (reportState) {
                        case 1:
                            showToast(getText(R.string.reportclicksuccess), 1);
                            break;
                        case 2:
                            showToast(String.format(getText(R.string.helphongbaomsgreportsuccess_silent), reasonName), 1);
                            break;
                    }
                } else {
                    // The -11004 code shows its own toast; any other failure goes to handleError.
                    if(qdHttpResp.getCode()==-11004) {
                        showToast(getText(R.string.can_not_report_or_silent), 0);
                    }else{
                        handleError(qdHttpResp);
                    }
                }
            }
        });
    }

    private void showPopup(View popview) {
        popupWindow = new QDPopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // After a menu is shown, this listener is what clears popupWindow and releases the pending
        // slot taken in show().
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
                decrementPending();
            }
        });
    }

    private void showPopupAt(View popview, View anchorView, boolean direction){
        int[] pos = new int[2];
        // If the anchor is no longer shown, the window is dropped without being displayed and the
        // pending slot is released.
        if (!anchorView.isShown()) {
            if (popupWindow != null) {
                popupWindow = null;
            }
            decrementPending();
            return;
        }

        anchorView.getLocationOnScreen(pos);
        // Measuring with UNSPECIFIED gives the content's natural size before the window is shown.
        popview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = popview.getMeasuredWidth();
        int height = popview.getMeasuredHeight();

        int[] location = new int[2];
        // The popup sits directly above the anchor. For own messages its right edge lines up with
        // the anchor's right edge; otherwise the left edges align. Example: anchor at (100, 800),
        // 300 wide, popup measured 200 by 60; an own message gives x = 100 + 300 - 200 = 200 and y
        // = 800 - 60 = 740.
        location[0] = direction ? (pos[0] + anchorView.getWidth() - width) : (pos[0]);
        location[1] = pos[1] - height;

        if (popupWindow != null) {
            popupWindow.showAtLocation(anchorView, 0, location[0], location[1]);
        }
    }

    /**
     * Clamped at zero so surplus decrements never make the counter negative and show() keeps
     * working.
     */
    final void decrementPending() {
        pendingCount--;
        if (pendingCount < 0) {
            pendingCount = 0;
        }
    }

    private boolean isNetworkUnavailable() {
        // True only when the network check and the Wi-Fi check both report no connection.
        return !NetworkUtils.isNetworkAvailable() && !NetworkUtils.isWifi();
    }

    private void handleError(QDHttpResp qdHttpResp) {
        if (qdHttpResp.getCode() == 401) {
            activity.startLoginActivity();
        }
    }

    /**
     * rewardType 1 fetches reasons for the single-choice report dialog, and 2 fetches data for the
     * silence dialog with durations and reasons; other values show nothing after a successful
     * reply.
     */
    private void requestReward(final RedPacketInfo item, final int rewardType) {

        // With no network a toast is shown, and the request below is still issued.
        if (isNetworkUnavailable()) {
            showToast(ErrorCode.getResultMessage(-10004), 1);
        }

        DiscussAreaApi.requestReportReasons(activity, rewardType, new QDHttpCallback() {
            public void onHttpFinish(QDHttpResp qdHttpResp) {
                if (qdHttpResp.isSuccess()) {

                    JSONArray siliencetList = qdHttpResp.getJson().optJSONArray("SilenceLists");
                    JSONArray reasonList = qdHttpResp.getJson().optJSONArray("ReportReasons");

                    List<IdNamePair> silenceTimes = parseReasons(siliencetList, "Id", "Name");
                    List<IdNamePair> reportReasons = parseReasons(reasonList, "Id", "Name");

                    switch (rewardType) {
                        case 1:
                            showReportDialog(reportReasons, item);
                            break;
                        case 2:
                            showSilenceDialog(silenceTimes, reportReasons, item);
                            break;
                    }
                } else {
                    showToast(getText(R.string.openqdtitle2), 1);

                    handleError(qdHttpResp);
                }
            }

        });
    }


    /**
     * Returns null, not an empty list, for a null or empty array; missing keys default to id 0 and
     * an empty name.
     */
    private List<IdNamePair> parseReasons(JSONArray jsonArray,String keyId,String keyName) {

        List<IdNamePair> reasons = null;

        if(jsonArray != null && jsonArray.length() != 0) {
            reasons = new ArrayList<IdNamePair>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject reasonJson = jsonArray.optJSONObject(i);
                reasons.add(new IdNamePair(reasonJson.optInt(keyId, 0), reasonJson.optString(keyName, "")));
            }
        }

        return reasons;
    }

    /**
     * Shows nothing when the list is null or empty. The chosen index maps back into reportReasons,
     * and submitReport sends that entry's id.
     */
    private void showReportDialog(final List<IdNamePair> reportReasons, final RedPacketInfo myBasePrivilege) {
        if( reportReasons != null && reportReasons.size() > 0){
            List<String> list = toLabels(reportReasons);
            ReportDialogHelper.showSingleSelect(activity,
                    getText(R.string.reporthongbaomsgtype),list,
                    getText(R.string.report),

                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            int position = ReportDialogHelper.getFirstSelection();
                            // A negative index means nothing was selected, so nothing is sent.
                            if (position < 0) return;
                            IdNamePair item = reportReasons.get(position);
                            submitReport(myBasePrivilege, item.getId());
                        }
                    },
                    null);
        }
    }



    /**
     * Both lists must be non-empty. The first holds durations parsed from SilenceLists and the
     * second reasons from ReportReasons, and both chosen ids go to submitManage.
     */
    private void showSilenceDialog(final List<IdNamePair> silenceTypes, final List<IdNamePair> silenceOptions, final RedPacketInfo RedPacketInfo) {
        if (silenceTypes != null && silenceTypes.size() > 0
                && silenceOptions != null && silenceOptions.size() > 0) {
            List<String> list1 = toLabels(silenceTypes);
            List<String> list2 = toLabels(silenceOptions);
            ReportDialogHelper.showDoubleSelect(activity,
                    getText(R.string.helphongbaomsgsilenttime),list1,
                    getText(R.string.helphongbaomsgsilentreason),list2,
                    getText(R.string.helphongbaomsgsilent),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            int position1 = ReportDialogHelper.getFirstSelection();
                            int position2 = ReportDialogHelper.getSecondSelection();
                            if (position1 < 0 || position2 < 0) return;
                            IdNamePair item1 = silenceTypes.get(position1);
                            IdNamePair item2 = silenceOptions.get(position2);
                            submitManage(RedPacketInfo, item1.getId(), item2.getId());
                        }
                    });
        }
    }

    /**
     * Keeps list order, so a dialog index equals the matching IdNamePair index.
     */
    private List<String> toLabels(List<IdNamePair> silenceTypes) {
        List<String> list1 = new ArrayList<String>();
        for(IdNamePair item : silenceTypes){
            list1.add(item.getName());
        }
        return list1;
    }

    private void submitManage(final RedPacketInfo myBasePrivilege, int silenceTime, int silenceOption) {
        // Sends reportState with the chosen duration and reason ids; success shows nothing, and
        // failure goes to handleError.
        DiscussAreaApi.submitReport(activity, reportState, silenceTime, silenceOption, myBasePrivilege, new QDHttpCallback() {
            @Override
            public void onHttpFinish(QDHttpResp qdHttpResp) {
                if (!qdHttpResp.isSuccess()) {
                    handleError(qdHttpResp);
                }
            }
        });
    }

    /**
     * Returns the current menu window, or null when none exists.
     */
    public QDPopupWindow getPopupWindow(){
        return popupWindow;
    }

    final String getText(int id){
        return activity.getString(id);
    }

    /**
     * Returns 0 (no menu) for a flagged item of type 0. Otherwise it returns 1 when the item is
     * the viewer's own, the viewer has forbidden power, the item is flagged or there is no
     * network. If none of those apply, the author's privileges decide. Basic power gives 5 if the
     * viewer has owner power, else 1. Forbidden power gives 3 if the viewer has basic power, else
     * 2. With neither, the viewer's power type decides: 0 gives 6, 1 gives 4, 2 gives 2, and
     * anything else gives 0.
     */
    private int computeMenuType(RedPacketInfo item) {
        int menuType = 0;
        if (!isFlagged(item) || item.type != 0) {
            if (!item.isSelf && !userInfo.hasForbiddenPower() && !isFlagged(item) && !isNetworkUnavailable()) {
                if (commentInfo.hasBasicPower()) {
                    menuType = userInfo.hasOwnerPower() ? 5 : 1;
                } else if (commentInfo.hasForbiddenPower()) {
                    menuType = userInfo.hasBasicPower() ? 3 : 2;
                } else {
                    // Example: a message from another user whose author has neither power, seen by
                    // a viewer of power type 1 with network available, yields 4, which shows copy,
                    // block and report as silence.
                    switch (userInfo.getPowerType()) {
                        case 0:
                            menuType = 6;
                            break;
                        case 1:
                            menuType = 4;
                            break;
                        case 2:
                            menuType = 2;
                            break;
                        default:
                            break;
                    }
                }
            } else {
                menuType = 1;
            }
        }
        return menuType;
    }

    private boolean isFlagged(RedPacketInfo item) {
        return item.hasBlock;
    }

    private void showToast(String test, int duration){
        QDToast.show(activity, test, duration, ToastHelper.getToastTag(activity) );
    }

    /**
     * Replaces the viewer's privileges; the next show() sends this object's last-update value in
     * its first request.
     */
    public void setUserInfo(FansPrivilege userInfo) {
        this.userInfo = userInfo;
    }
}
