/*
 * Shows a paged list of social messages of type 99 from the message service in a pull-to-refresh
 * layout. fetchMessages runs each load on a pool thread and sends the result back as a handler
 * message. handleMessage merges pages into the shared messages list and, once updateEmptyView has
 * set isReady, pushes the list to the adapter through refreshList. The flags isFirstPage,
 * isRequesting and isLoadFinished carry the paging state between these steps. The first page can
 * end with a placeholder item that stands in for unread messages not yet fetched, and initView
 * unregisters the view and records the current time as the message read time.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jaltelio.QDReader.bll.click.ClickAction;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.dao.MessageRecordDao;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.service.MsgService;
import com.jaltelio.QDReader.ui.adapter.SocialityMessageAdapter;
import com.jaltelio.QDReader.ui.activity.MsgListActivity;
import com.jaltelio.QDReader.ui.activity.MsgServiceConnectionListener;

import java.util.ArrayList;

public class SocialMsgView extends QDRefreshLayout implements Handler.Callback, android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener, MsgServiceConnectionListener {

    /**
     * Shared with the adapter; pages are appended in arrival order, and the next page is requested
     * after the time of the last entry.
     */
    ArrayList<MessageItem> messages = new ArrayList<MessageItem>();

    MsgService msgService;
    private SocialityMessageAdapter adapter;
    private Context context;
    private ClickAction bindListener;
    /**
     * True until the first non-empty page arrives; it makes the worker count unread messages and
     * routes the reply through the first-page branch of handleMessage.
     */
    private boolean isFirstPage = true;
    /**
     * Stops setRefreshingInternal from starting a second read-time load; cleared by refreshList or
     * by a pull.
     */
    private boolean isLoading = false;
    private boolean isLoadFinished = false;
    /**
     * Blocks loadPage while a fetch is in flight.
     */
    private boolean isRequesting = false;
    /**
     * Until updateEmptyView sets this, replies are stored in messages but not shown.
     */
    private boolean isReady = false;

    /**
     * Delivers worker results to handleMessage.
     */
    WeakCallbackHandler handler;

    public SocialMsgView(Context context) {
        super(context);

        this.context = context;
        handler = new WeakCallbackHandler(this);
        initScrollListener();

    }

    public SocialMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        handler = new WeakCallbackHandler(this);
        initScrollListener();
    }

    public SocialMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        handler = new WeakCallbackHandler(this);
        initScrollListener();
    }

    private void initScrollListener() {
        // Registers for unread updates only when hosted by MsgListActivity; initView removes the
        // same registration.
        if (context instanceof MsgListActivity) {
            ((MsgListActivity) context).addUnreadListener(this);
        }

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.all_view_bg));
        setOnRefreshListener(this);
        initEmptyView();
        setIsEmpty(false);

        adapter = new SocialityMessageAdapter(context, messages);
        adapter.setItemClickListener(retryClickListener);
        setAdapter(adapter);

        // The spinner is turned on at construction, before any load has started.
        setRefreshing(true);
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pages after the last item; with an empty list the index is -1, which loadPage
                // turns into a time of 0.
                loadPage(messages.size() - 1, false);
            }
        });
    }

    @Override
    public void onRefresh() {
        setIsEmpty(false);
        isFirstPage = true;
        // Clears isRequesting so that a fetch still in flight never blocks a pull.
        isRequesting = false;
        isLoadFinished = false;

        setLoadMoreEnable(true);
        loadPage(-1, true);
    }

    @Override
    public void onServiceConnected(MsgService service) {
        // fetchMessages reads this on the worker thread; while it is null, each fetch ends with
        // the -1 message.
        this.msgService = service;
    }

    @Override
    public void onServiceDisconnected() {
        msgService = null;
    }

    /**
     * Tears the view down rather than setting it up: it drops listeners and queued messages, then
     * stores the current time, which setRefreshingInternal later uses as its starting point.
     */
    public void initView() {
        if (context instanceof MsgListActivity) {
            ((MsgListActivity) context).removeUnreadListener(this);
        }

        if (adapter != null) {
            adapter.releaseHandler();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        QDConfig.getInstance().SetSetting("SettingMessageReadTime", String.valueOf(System.currentTimeMillis()));
    }

    private void initEmptyView() {
        setEmptyView(getResources().getString(R.string.message_center_sociality_msg_empty), R.drawable.message_list_empty, false);
        setEmptyLayoutPadingTop(0);
    }

    private void refreshList() {
        setRefreshing(false);
        isLoading = false;
        // An empty list shows the empty view; a non-empty one does not clear it here.
        if (messages.size() == 0) {
            setIsEmpty(true);
        }
        // Tells the layout whether more pages remain, based on the last page's size.
        if (isLoadFinished)
            setLoadMoreComplete(true);
        else
            setLoadMoreComplete(false);
        if (adapter != null) {
            adapter.setMessages(messages);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new SocialityMessageAdapter(context, messages);
            adapter.setItemClickListener(retryClickListener);
            setAdapter(adapter);
        }
        // Runs the bound action after every list update.
        if (bindListener != null)
            bindListener.execute();
    }

    /**
     * Ignored while isRequesting is set. handleMessage clears it once a page is added and for the
     * no-service case, and onRefresh clears it on a pull.
     */
    final void loadPage(int lastIndex, boolean refresh) {
        if (!isRequesting) {
            isRequesting = true;
            isLoadFinished = false;

            if (refresh) {
                setRefreshing(true);
            }

            // The cursor is the time of the item at lastIndex, or 0 when lastIndex is negative.
            fetchMessages(refresh, lastIndex >= 0 ? messages.get(lastIndex).time : 0L, isFirstPage);
        }
    }

    public void setRefreshingInternal(boolean isPulling) {
        // A pull resets isLoading so that a new load starts even if one already ran.
        if (isPulling) {
            isLoading = false;
            isFirstPage = true;
        }
        if (!isLoading) {
            // The last stored read time is the starting point of the query, and the first page is
            // requested with refresh and firstLoad both true. A non-numeric stored value throws
            // NumberFormatException.
            long lastReadTime = Long.parseLong(QDConfig.getInstance().GetSetting("SettingMessageReadTime", String.valueOf(0)));
            isLoading = true;
            isFirstPage = true;
            setRefreshing(true);
            setIsEmpty(true);
            fetchMessages(true, lastReadTime, true);
        }
    }

    private void fetchMessages(final boolean refresh, final long lastTime, final boolean firstLoad) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // With no service bound, the -1 message releases the request without changing the
                // list.
                if (msgService == null) {
                    handler.sendEmptyMessage(-1);
                } else {
                    ArrayList<MessageItem> messages = null;
                    int unreadCount = 0;
                    try {
                        if (firstLoad) {
                            // The unread count is taken only on a first load; on later pages arg2
                            // stays 0.
                            unreadCount = MessageRecordDao.countByType(QDUserManager.getInstance().getUserId(), 99);
                        }
                        messages = msgService.queryMessages(99, QDUserManager.getInstance().getUserId(), lastTime, 20, !refresh, firstLoad);

                    } catch (Exception e) {
                        Logger.exception(e);
                    }

                    Message message = new Message();
                    message.what = 0;
                    // arg1 carries the refresh flag so the handler knows whether to clear the list
                    // first.
                    message.arg1 = refresh ? 1 : 0;
                    message.arg2 = unreadCount;
                    message.obj = messages;
                    handler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0: {
                ArrayList<MessageItem> items = (ArrayList<MessageItem>) message.obj;
                int unreadCount = message.arg2;
                if (isFirstPage) {
                    isFirstPage = false;
                    if (items != null && items.size() > 0) {
                        if (message.arg1 == 1) messages.clear();
                        addMessages(items);
                        // Example: 35 unread with 20 returned adds one placeholder of type 100 and
                        // turns load-more off; the retry listener later removes it and pages on.
                        if (unreadCount > items.size()) {
                            // placeholder item that lets the user load the remaining messages
                            MessageItem item = new MessageItem();
                            item.messageType = 100;
                            messages.add(item);
                            setLoadMoreEnable(false);
                        } else {
                            setLoadMoreEnable(true);
                        }
                        isLoadFinished = true;
                        isRequesting = false;

                        if (isReady)
                            refreshList();
                    } else {
                        // An empty first page falls through to a second fetch from time 0 as a
                        // later page, since isFirstPage is now false; isRequesting stays set until
                        // that reply arrives.
                        setLoadMoreEnable(true);
                        fetchMessages(false, 0, isFirstPage);
                    }
                } else {
                    // A page shorter than 20 items, for example 12, or a failed query marks the
                    // list finished.
                    isLoadFinished = (items == null || items.size() < 20);
                    isRequesting = false;
                    if (message.arg1 == 1) messages.clear();
                    addMessages(items);
                    if (isReady)
                        refreshList();
                }
            }
            break;
            case -1: {
                isLoadFinished = true;
                isRequesting = false;
                if (isReady)
                    refreshList();
            }
            break;
        }
        return false;
    }

    private void addMessages(ArrayList<MessageItem> items) {
        if (items != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                MessageItem item = items.get(i);
                // Duplicates, found by the list's equals check, are skipped and not reported
                // again.
                if (!messages.contains(item)) {
                    messages.add(item);
                    if (item != null) {
                        // Messages with state 2 and report 1 are collected as a comma list. For
                        // example, ids 7 and 9 give "7,9", which is sent in one call to
                        // UserApi.addReceiveMsg.
                        if (item.state == 2 && item.report == 1) {
                            sb.append(item.msgId).append(",");
                        }
                    }
                }
            }
            String result = sb.toString();
            // Trims the trailing comma left by the loop; nothing is sent when no item qualified.
            if (result.length() > 0 && result.endsWith(",")) {
                result = result.substring(0, result.length() - 1);
                if (result.length() > 0) {
                    UserApi.addReceiveMsg(context, result);
                }
            }
        }
    }

    public void setOnBindListener(ClickAction bc) {
        bindListener = bc;
    }

    /**
     * Used as the adapter's item click listener. It removes the most recent placeholder, if any,
     * and loads the next page after the new last item.
     */
    private OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            StatsReporter.track("qd_D91", false);
            for (int i = messages.size() - 1; i >= 0; i--) {
                MessageItem item = messages.get(i);
                if (item.messageType == 100) {
                    messages.remove(i);
                    break;
                }
            }

            setLoadMoreEnable(true);
            loadPage(messages.size() - 1, false);
        }
    };

    /**
     * Only opens the isReady gate; it does not itself push stored messages to the adapter, which
     * waits for the next refreshList.
     */
    public void updateEmptyView() {
        isReady = true;

    }

}
