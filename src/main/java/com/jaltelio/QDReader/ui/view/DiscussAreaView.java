/*
 * Lists messages for a DiscussAreaActivity in a pull-to-refresh view and opens red packets from
 * them. Pages come from DiscussAreaApi.requestChatList and are turned into RedPacketInfo objects,
 * filtered for the filtered type. Each page is inserted at the top of messages, the same list the
 * DiscussAdapter was built on, so older pages sit above newer ones. pageIndex and maxMessageId
 * carry the paging position between requests and are reset by updateEmptyView. refreshCount pairs
 * each setRefresh(true) with a setRefresh(false), so the indicator stays up until every request
 * has finished. openHongbaoId names a packet to open after the next page load, and loadHongbao
 * fetches a packet's detail and either launches the result screen or shows a popup.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.DiscussAreaApi;
import com.jaltelio.QDReader.component.api.JsonCallback;
import com.jaltelio.QDReader.component.entity.HongBaoItem;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.DiscussAreaActivity;
import com.jaltelio.QDReader.ui.activity.GetHongBaoResultActivity;
import com.jaltelio.QDReader.ui.adapter.DiscussAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscussAreaView extends QDRefreshLayout {

    /**
     * TYPE_FILTERED keeps only messages with an empty status text that are not type 2, and asks
     * for larger pages.
     */
    public static int TYPE_ALL = 0;
    public static int TYPE_FILTERED = 1;
    DiscussAreaActivity activity;
    private int type = TYPE_ALL;
    private ArrayList<RedPacketInfo> messages = new ArrayList<RedPacketInfo>();
    private long targetId = -1;
    private String sourceUrl = "";
    private long userId = -1;
    boolean isLoading;
    /**
     * The packet to open after the next page load that returns data; -1 means none. Failed loads
     * and loadHongbao clear it.
     */
    long openHongbaoId = -1;
    private DiscussAdapter adapter;
    /**
     * The next page to request, starting at 1. Page 1 replaces the list rather than adding to it.
     */
    int pageIndex = 1;
    /**
     * Largest timeSpan seen so far, sent with each page request and handed to the activity; -1
     * before any message.
     */
    private long maxMessageId = -1;
    private int refreshCount = 0;

    public DiscussAreaView(Context context, int type, long targetId, String sourceUrl, long userId, long openHongbaoId) {
        super(context);

        // The context must be a DiscussAreaActivity; any other context fails this cast with a
        // ClassCastException.
        activity = (DiscussAreaActivity) context;
        this.type = type;
        this.targetId = targetId;
        this.sourceUrl = sourceUrl;
        this.userId = userId;
        this.openHongbaoId = openHongbaoId;
        setup();
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public DiscussAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (DiscussAreaActivity) context;
        setup();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 初始化布局和数据逻辑
     */
    private void setup() {
        setLockInLast(true);
        setEmptyView(null, 0, false);
        setVerticalScrollBarEnabled(true);
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onRefresh() {
                // A pull loads the next page without clearing, and only when ensureLoaded returns
                // false.
                if (!isActivityBusy()) {
                    setRefreshingInternal(false);
                }
            }
        });
        // The adapter holds this same list, which is why the rest of the class clears and fills it
        // in place.
        adapter = new DiscussAdapter(activity, messages);
        setAdapter(adapter);
    }

    public void initView() {
        Logger.d("DiscussAreaView", "notifyDataSetChanged");
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void setRefresh(boolean refreshing) {
        if (refreshing) {
            // Example: two overlapping loads raise the count to 2. The first finish drops it to 1
            // and the indicator stays; the second hides it and updates the empty text. The clamp
            // absorbs extra false calls.
            refreshCount++;
            setRefreshing(true);
            showRefreshIndicator();
        } else {
            refreshCount--;
            if (refreshCount <= 0) {
                refreshCount = 0;
                setRefreshing(false);
                notifyActivity();
            }
        }
    }

    public void updateEmptyView() {
        if (messages != null)
            messages.clear();
        // Resetting the cursor makes the next load request page 1 from scratch.
        maxMessageId = -1;
        pageIndex = 1;
        initView();
    }

    /**
     * 加载一页消息
     *
     * @param isReload 为 true 时先清空已有消息
     */
    public void setRefreshingInternal(boolean isReload) {
        if (isReload) {
            updateEmptyView();
        }
        setRefresh(true);
        showProgress();
        // Filtered views request 150 messages per page, the full view 50.
        int pageSize = type == TYPE_ALL ? 50 : 150;
        DiscussAreaApi.requestChatList(activity, targetId, type, pageIndex, pageSize, maxMessageId,
                new JsonCallback() {
                    // Per-request state that onArrayLoaded fills and onObjectLoaded consumes. If
                    // no array arrives first, hasData stays false and nothing is added.
                    boolean hasData = false;
                    boolean isEmptyResponse = false;
                    int firstIndex = -1;
                    ArrayList<RedPacketInfo> appendingMessages = new ArrayList<>();

                    {
                        if (Boolean.FALSE) {
                            System.out.println(Predicate.class);
                        }
                    }

                    @Override
                    public void onResponse(QDHttpResp resp) {
                        // This path drops any pending packet, shows the error in the list, ends
                        // this request's share of the refresh count and passes the response to the
                        // activity.
                        openHongbaoId = -1;
                        setLoadingError(resp.getErrorMessage());
                        setRefresh(false);
                        notifyLoadFailure(resp);
                    }

                    @Override
                    public void onError(String msg) {
                        QDToast.show(activity, msg, false, ToastHelper.getToastTag(activity));
                    }

                    @Override
                    public void onFailed(String msg) {
                        QDToast.show(activity, msg, false, ToastHelper.getToastTag(activity));
                    }

                    @Override
                    public void onArrayLoaded(JSONArray jsonArray) {
                        hasData = true;
                        RedPacketInfo packetInfo = getMessageFromIntent();
                        // An empty page keeps only the activity's message, and isEmptyResponse
                        // later turns pull-to-refresh off.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            isEmptyResponse = true;
                            if (packetInfo != null) {
                                appendingMessages.add(packetInfo);
                            }
                            return;
                        }
                        firstIndex = appendMessages(jsonArray, appendingMessages, packetInfo);
                    }

                    @Override
                    public void onObjectLoaded(JSONObject data) {
                        // The refresh count and the activity's maxMessageId are updated before
                        // hasData is checked, so both happen even when no array came.
                        setRefresh(false);
                        loadMoreFromActivity();

                        if (isEmptyResponse) {
                            setRefreshEnable(false);
                        }
                        if (!hasData) {
                            resetOpenHongbao();
                            return;
                        }
                        // Page 1 replaces the list and later pages are prepended; pageIndex
                        // advances only after a page was received.
                        clearIfFirstPage();
                        addMessages(appendingMessages, firstIndex);
                        showFirstWarning();
                        pageIndex++;
                        resumeOpenHongbao();
                        notifyActivity();
                    }
                });
    }

    private int appendMessages(JSONArray jsonArray, ArrayList<RedPacketInfo> appendingMessages, RedPacketInfo packetInfo) {
        int i;
        boolean shouldAddPacketInfo = packetInfo != null;
        int jsonArrayCount = jsonArray.length();
        boolean packetCanOpened = messages.isEmpty();
        int index = -1;
        // Walks the array from its end, so JSON [A, B, C] becomes [C, B, A] in appendingMessages.
        // If the page lacks the activity's packet P, the result is [C, B, A, P].
        for (i = jsonArrayCount - 1; i >= 0; i--) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            RedPacketInfo info = new RedPacketInfo(jsonObject);
            if (type == TYPE_FILTERED && !isVisibleMessage(info)) {
                continue;
            }
            appendingMessages.add(info);

            // This applies only on a load into an empty list. Because the loop runs backwards, the
            // returned index belongs to the match nearest the start of the array.
            boolean isActivePacket = packetCanOpened && info.hongBaoId == userId;
            if (isActivePacket) {
                index = appendingMessages.size() - 1;
            }

            updateMaxId(info.timeSpan);
            // The activity's message is skipped when the page already holds the same own type 1
            // packet, matched by hongBaoId.
            if(shouldAddPacketInfo && packetInfo.type == 1
                    && packetInfo.isSelf
                    && info.type == 1
                    && info.isSelf
                    && packetInfo.hongBaoId == info.hongBaoId){
                shouldAddPacketInfo = false;
            }
        }
        if (shouldAddPacketInfo)
            appendingMessages.add(packetInfo);
        return index;
    }

    private boolean isVisibleMessage(RedPacketInfo msg) {
        return "".equals(msg.getStatusText()) && msg.type != 2;
    }

    private void updateMaxId(long timeSpan) {
        if (timeSpan > maxMessageId) {
            maxMessageId = timeSpan;
        }
    }

    final void resetOpenHongbao() {
        openHongbaoId = -1;
        notifyActivity();
    }

    final void clearIfFirstPage() {
        if (pageIndex == 1)
            messages.clear();
    }

    private void addMessages(ArrayList<RedPacketInfo> appendingMessages, int firstIndex) {
        boolean empty = messages.isEmpty();
        if (appendingMessages != null && appendingMessages.size() > 0) {
            // Inserting at 0 puts the older page above what is shown; the adapter is set again
            // after its time markers are rebuilt.
            messages.addAll(0, appendingMessages);

            adapter.initTimeMarkers();
            setAdapter(adapter);
            // Example: with 30 messages shown and 50 prepended, the old first item is now at 50,
            // so scrolling there keeps the user's place. On an empty list the view opens the
            // packet for userId and scrolls to the match, or else scrolls to the last new item.
            if (empty) {
                if (firstIndex != -1) {
                    loadHongbao(userId);
                    scrollToPosition(firstIndex);
                } else {
                    scrollToPosition(appendingMessages.size() - 1);
                }
            } else {
                scrollToPosition(appendingMessages.size());
            }
        }
    }

    final void showFirstWarning() {
        // 插入一条首次提醒
        if (messages.isEmpty() && type == TYPE_ALL && QDConfig.getInstance().GetSetting("SettingDisscussFirstShowWorning", null) == null) {
            QDConfig.getInstance().SetSetting("SettingDisscussFirstShowWorning", "1");
            RedPacketInfo packetInfo = new RedPacketInfo();
            packetInfo.type = 3;
            packetInfo.timeSpan = System.currentTimeMillis();
            packetInfo.isSelf = false;
            packetInfo.message = getStringById(R.string.zhuyi_seqing);
            messages.add(packetInfo);
        }
    }

    final void resumeOpenHongbao() {
        if (openHongbaoId != -1) {
            loadHongbao(openHongbaoId);
        }
    }

    //是否滚动到最后一条Item
    public boolean isLastPage() {
        // True when the first visible row is the last index; with an empty list this compares
        // against -1.
        return getFirstVisiblePosition() == messages.size() - 1;
    }

    public void scrollToLast() {
        scrollToPosition(messages.size() - 1);
    }

    public boolean isEmpty() {
        return messages == null || messages.isEmpty();
    }

    public boolean initScrollListener() {
        // True for the filtered type, or for the full type while it holds no messages.
        return type != TYPE_ALL || isEmpty();
    }

    public void loadHongbao(final long userHongbaoId) {
        // isLoading allows one detail request at a time and goes back to false in onResponse and
        // onArrayLoaded. Clearing openHongbaoId keeps resumeOpenHongbao from opening the packet
        // again.
        if (isLoading) {
            return;
        }
        isLoading = true;
        openHongbaoId = -1;
        setRefresh(true);
        DiscussAreaApi.requestHongBaoDetail(activity, userHongbaoId, new JsonCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onResponse(QDHttpResp resp) {
                setRefresh(false);
                isLoading = false;
                activity.handleResponse(resp);
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onFailed(String msg) {
                QDToast.show(activity, msg, false, ToastHelper.getToastTag(activity));
            }

            @Override
            public void onArrayLoaded(JSONArray jsonArray) {
                isLoading = false;
                setRefresh(false);
            }

            @Override
            public void onObjectLoaded(JSONObject data) {
                // A response without a Data object stops here; ActionUrl is read from the outer
                // object.
                JSONObject objData = data.optJSONObject("Data");
                if (objData == null)
                    return;

                String actionUrl = data.optString("ActionUrl");
                HongBaoItem item = parseHongbao(objData, actionUrl);
                // No popup appears when parsing returned null or the packet was handled as used.
                if (item == null || handleHongbaoResult(item, userHongbaoId)) {
                    return;
                } else {
                    showHongbaoPopup(item);
                }
            }

        });
    }

    private HongBaoItem parseHongbao(JSONObject jData, String actionUrl) {
        HongBaoItem data = null;
        try {
            // The return in finally hands back null when the constructor throws, and the item as
            // built so far if a later step throws.
            data = new HongBaoItem(jData);
            data.setExtraData(actionUrl);
            // A missing book name, or the literal text "null", falls back to sourceUrl.
            if ("null".equals(data.getBookName()) || TextUtils.isEmpty(data.getBookName())) {
                data.setBookName(sourceUrl);
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            // any other Throwable is swallowed as well
            return data;
        }
    }

    private boolean handleHongbaoResult(HongBaoItem hongBaoItem, long userHongbaoId) {
        boolean isOpened = false;
        // Status -1 counts as handled even when the id is 0, so no popup appears; the result
        // screen opens only for a non-zero id.
        if (hongBaoItem.getUseStatus() == -1) {
            if (userHongbaoId != 0) {
                GetHongBaoResultActivity.launch(getContext(), userHongbaoId);
            }
            isOpened = true;
        }
        return isOpened;
    }

    private int getHongbaoState(HongBaoItem hongBaoItem) {
        // Maps status -3 to 1, -2 to 2 and anything else to 0, the state passed to HongBaoView.
        if (hongBaoItem.getUseStatus() == -3) {
            return 1;
        } else if (hongBaoItem.getUseStatus() == -2) {
            return 2;
        } else {
            return 0;
        }
    }

    private void showHongbaoPopup(final HongBaoItem item) {
        int type = getHongbaoState(item);
        HongBaoView hongbaoView = new HongBaoView(activity, item, type, 1);
        hongbaoView.setAddToBshlefListen(new OnAddToShelfListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onAddedToShelf() {
                // Once the book is added to the shelf, the activity reloads the discussion with
                // both flags false.
                activity.loadDiscuss(false, false);
            }
        });
        // The popup fills the whole window, takes focus and ignores outside touches; it is shown
        // at the bottom centre relative to this view.
        final QDPopupWindow popup = new QDPopupWindow(hongbaoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(false);
        hongbaoView.setPopupWin(popup);
        hongbaoView.setCallBack(new OnHongBaoActionListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onAction(int action) {
            }
        });
        popup.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 添加message到集合messages中
     */
    public void addAllAtEnd(ArrayList<RedPacketInfo> messages) {
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        this.messages.addAll(messages);
        initView();
    }

    /**
     * 添加message到集合messages中
     */
    public void addMessage(RedPacketInfo postMsg) {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(postMsg);
        initView();
    }

    /**
     * 是否有相同的hongbox
     */
    public boolean hasSameHongbao(RedPacketInfo postMsg) {
        // Only the user's own type 1 messages are compared, by hongBaoId; any other message
        // returns false without a scan.
        if (postMsg.type == 1 && postMsg.isSelf) {
            for (RedPacketInfo msg : messages) {
                boolean sameHongBao = msg.type == 1 && msg.isSelf && msg.hongBaoId == postMsg.hongBaoId;
                if (sameHongBao) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 判断有相同的message
     */
    public boolean containsSameMessage(RedPacketInfo msgInfo) {
        // Linear scan that matches on id alone.
        for (RedPacketInfo msg : messages) {
            if (msg.id == msgInfo.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取类型
     */
    public int getType() {
        return type;
    }

    /**
     * 设置类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设置
     */
    public void setPageIndex(int pageIndex) {
        // Sets the page the next setRefreshingInternal call requests.
        this.pageIndex = pageIndex;
    }

    /**
     * 设置
     */
    public void setOpenHongbaoId(long openHongbaoId) {
        // The packet set here opens after the next page load that returns data, unless a failure
        // or loadHongbao clears it first.
        this.openHongbaoId = openHongbaoId;
    }

    final boolean isActivityBusy() {
        // A pull only triggers a load when this returns false.
        return activity.ensureLoaded();
    }

    private void showProgress() {
        activity.ensureBook();
    }

    final void loadMoreFromActivity() {
        // Passes the current maxMessageId to the activity after each page response.
        activity.setHongbaoState(maxMessageId);
    }

    private void notifyLoadFailure(QDHttpResp resp) {
        activity.handleResponse(resp);
    }

    final RedPacketInfo getMessageFromIntent() {
        return activity.getDiscussMessage();
    }

    final void notifyActivity() {
        activity.updateEmptyText();
    }

    private String getStringById(int resId) {
        return activity.getString(resId);
    }

    private void showRefreshIndicator() {
        activity.hideEmptyText();
    }
}
