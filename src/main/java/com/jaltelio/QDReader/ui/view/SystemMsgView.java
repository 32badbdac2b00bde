/*
 * Shows the current user's conversations from a message service as a pull-to-refresh list, or an
 * empty hint when there are none. The view registers with a hosting MsgListActivity, which hands
 * it the service once bound. A refresh gesture or a call to updateEmptyView fetches the list on a
 * pool thread and posts the result back through the handler to updateList, which shows the empty
 * hint and binds the adapter. The loading flag keeps a second fetch from starting while one is
 * pending, and initView unregisters the view and drops queued posts.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Conversation;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.service.MsgService;
import com.jaltelio.QDReader.ui.activity.MsgListActivity;
import com.jaltelio.QDReader.ui.activity.MsgServiceCallback;
import com.jaltelio.QDReader.ui.adapter.MsgListAdapter;

import java.util.ArrayList;

public class SystemMsgView extends QDRefreshLayout implements Handler.Callback,
        SwipeRefreshLayout.OnRefreshListener,MsgServiceCallback {
	/**
	 * Created on the first updateList and reused after that, with each new list passed in through
	 * setMessages.
	 */
	private MsgListAdapter adapter;
	// 获取消息数据类
	MsgService msgService;
	/**
	 * Replaced by the service result on a worker thread and read on the main thread only inside
	 * handler posts; may become null if the service returns null.
	 */
	ArrayList<Conversation> msgList = new ArrayList<Conversation>();
	private Context context;
	/**
	 * Only used to post runnables back to the main thread; handleMessage handles nothing.
	 */
	WeakCallbackHandler handler;
	
	// 默认不在加载
	boolean loading = false;

	public SystemMsgView(Context context) {
		super(context);
		this.context = context;
		handler = new WeakCallbackHandler(this);
		// Must follow the context assignment, because initScrollListener checks that field to
		// register with the activity.
		initScrollListener();
		if(Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	public SystemMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		handler = new WeakCallbackHandler(this);
		initScrollListener();
		if(Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	public SystemMsgView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		handler = new WeakCallbackHandler(this);
		initScrollListener();
		if(Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	private void initScrollListener() {
	    // 注册服务回调，服务连接后可加载消息
		if(context instanceof MsgListActivity) {
			((MsgListActivity)context).addServiceListener(this);
		}
		// A pull gesture goes to onRefresh, which starts the same load as updateEmptyView.
		setOnRefreshListener(this);
		this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.all_view_bg));
	}

	@Override
    public void onServiceBound(MsgService msgService) {
        // Until this arrives, each load skips fetching and redisplays the current list.
        this.msgService = msgService;
	}
    
    @Override
    public void onServiceUnbound() {
        // Later loads take the no-service branch and keep the list already held.
        msgService = null;
    }

	@Override
	public void onRefresh() {
		updateEmptyView();
	}
	
	/**
	 * 注销服务回调，并清除未处理的消息
	 */
	public void initView() {
		
		if(context instanceof MsgListActivity) {
			((MsgListActivity)context).removeServiceListener(this);
		}
		
		// A null token removes every callback and message already queued, including pending list
		// updates from a load.
		if(handler != null)
		    handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 没数据的时候显示空白提示
	 */
	private void showEmptyView() {
		setEmptyView(getResources().getString(R.string.message_center_system_msg_empty),R.drawable.message_list_empty,false);
		setEmptyLayoutPadingTop(0);
	}
	
	/**
	 * 更新列表，如果没数据则显示空白
	 */
	final void updateList() {
		// The spinner is stopped before the empty check, so it never stays on next to the empty
		// hint.
		setRefreshing(false);
		// 如果没有数据则显示空白
		if (msgList == null) {
			showEmptyView();
		}else if (msgList.size() == 0){
		    showEmptyView();
		}

		// With an existing adapter the view is rebound and given the new list; otherwise a new
		// adapter is built around msgList.
		if (adapter != null) {
			setAdapter(adapter);
			adapter.setMessages(msgList);
		} else {
			adapter = new MsgListAdapter(context, msgList);
			setAdapter(adapter);
			adapter.notifyDataChanged();
		}
	}
	
	/**
	 * 用于更新消息界面，第一次进来时初始化对象。
	 */
	public void updateEmptyView() {
		// 显示更新状态
		setRefreshing(true);
		// A call during a pending load only turns the spinner on; the pending load's post turns it
		// off and clears the flag.
		if (loading == false) {
			loading = true;
			ThreadPool.getInstance(0).submit(new Runnable() {
              public void run() {
                // Without a service the current list is shown as is, so an empty list still ends
                // in the empty hint.
                if (msgService == null) {
                  handler.post(new Runnable() {
                        public void run() {
                          updateList();
                          loading = false;
                        }
                      });
                    return;
                }
                // If the fetch throws, msgList keeps its previous value and the post below still
                // redraws with it.
                try {
                  msgList = msgService.getChatItems(QDUserManager
                                               .getInstance()
                                               .getUserId());
                } catch (Exception e) {
                	Logger.exception(e);
                }
                handler.post(new Runnable() {
                      public void run() {
                        // A null result only stops the spinner, leaving the adapter's previous
                        // data in place.
                        if (msgList != null) {
                          updateList();
                          loading = false;
                        } else {
                            setRefreshing(false);
                            loading = false;
                        }
                      }
                    });
              }
            });
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message unhandled, since the view only uses posted
		// runnables.
		return false;
	}
}
