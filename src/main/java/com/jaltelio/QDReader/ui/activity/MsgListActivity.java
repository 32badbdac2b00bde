package com.jaltelio.QDReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.msg.LocalBinder;
import com.jaltelio.QDReader.component.msg.MsgConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.service.MsgService;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.SocialMsgView;
import com.jaltelio.QDReader.ui.view.SystemMsgView;

import java.util.ArrayList;

/**
 * Message center with two pages: 0 the conversations (SocialMsgView) and 1 the system notices
 * (SystemMsgView), each tab with its unread count. Both pages read the message tables through the
 * bound MsgService; they register here and are told when it connects.
 */
public class MsgListActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    /** Sender type of the conversations, as MsgListUpdateTask and UnreadCountTask use it. */
    private static final int SOCIAL_TYPE = 99;

    MsgService msgService;
    Handler handler = new Handler(this);
    SocialMsgView socialMsgView;
    SystemMsgView systemMsgView;
    TextView unreadSocialCount;
    TextView unreadSystemCount;
    int currentPage;
    private ViewPager viewPager;
    private TextView socialTab;
    private TextView systemTab;
    private final ArrayList<MsgServiceConnectionListener> unreadListeners = new ArrayList<MsgServiceConnectionListener>();
    private final ArrayList<MsgServiceCallback> serviceListeners = new ArrayList<MsgServiceCallback>();
    private boolean bound;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            msgService = (MsgService) ((LocalBinder) service).getService();
            for (MsgServiceConnectionListener listener : new ArrayList<MsgServiceConnectionListener>(unreadListeners)) {
                listener.onServiceConnected(msgService);
            }
            for (MsgServiceCallback listener : new ArrayList<MsgServiceCallback>(serviceListeners)) {
                listener.onServiceBound(msgService);
            }
            socialMsgView.updateEmptyView();
            socialMsgView.onRefresh();
            systemMsgView.updateEmptyView();
            new UnreadCountTask(MsgListActivity.this, null).execute(0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            msgService = null;
            for (MsgServiceConnectionListener listener : new ArrayList<MsgServiceConnectionListener>(unreadListeners)) {
                listener.onServiceDisconnected();
            }
            for (MsgServiceCallback listener : new ArrayList<MsgServiceCallback>(serviceListeners)) {
                listener.onServiceUnbound();
            }
        }
    };

    /**
     * A new message refreshes the unread counts and the page on screen.
     */
    private final BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new MsgListLoadTask(MsgListActivity.this, null).execute(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.message_center_title);
        findViewById(R.id.tvBackBtn).setOnClickListener(this);
        socialTab = (TextView) findViewById(R.id.tabSocial);
        systemTab = (TextView) findViewById(R.id.tabSystem);
        unreadSocialCount = (TextView) findViewById(R.id.tvUnreadSocial);
        unreadSystemCount = (TextView) findViewById(R.id.tvUnreadSystem);
        socialTab.setOnClickListener(this);
        systemTab.setOnClickListener(this);

        // The pages register with this activity from their constructors.
        socialMsgView = new SocialMsgView(this);
        systemMsgView = new SystemMsgView(this);
        ArrayList<View> pages = new ArrayList<View>();
        pages.add(socialMsgView);
        pages.add(systemMsgView);
        viewPager = (ViewPager) findViewById(R.id.msgViewPager);
        viewPager.setAdapter(new ViewPagerPageAdapter(pages));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });
        selectPage(0);

        registerReceiver(newMsgReceiver, new IntentFilter("com.jaltelio.QDReader.message.NEW"));
        bound = bindService(new Intent(this, MsgService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Opening a page marks its messages read: conversations by sender type 99, notices by 0.
     */
    private void selectPage(int position) {
        currentPage = position;
        socialTab.setSelected(position == 0);
        systemTab.setSelected(position == 1);
        if (msgService != null) {
            new MsgListUpdateTask(this, null).execute(position == 0 ? SOCIAL_TYPE : 0, 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvBackBtn) {
            finish();
        } else if (id == R.id.tabSocial) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tabSystem) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Message 0: the lists changed, so the unread counts are read again.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            new UnreadCountTask(this, null).execute(0);
            socialMsgView.onRefresh();
            return true;
        }
        return false;
    }

    /**
     * Deletes the conversation with senderId, then reloads the lists.
     */
    public void loadSocialMessages(long senderId) {
        MsgListLoadTask task = new MsgListLoadTask(this, null);
        task.lastMsgId = senderId;
        task.execute(1);
    }

    /**
     * Number of notices in list that the message config shows as unread (UI info value 0), as the
     * profile badge counts them; a null list counts none.
     */
    static int countUnreadNotices(ArrayList<MessageItem> list) {
        int count = 0;
        if (list != null) {
            for (MessageItem item : list) {
                if (item != null && MsgConfig.getInstance().getUiInfoValue(item.typeId) == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    public void addUnreadListener(MsgServiceConnectionListener listener) {
        if (!unreadListeners.contains(listener)) {
            unreadListeners.add(listener);
        }
        if (msgService != null) {
            listener.onServiceConnected(msgService);
        }
    }

    public void removeUnreadListener(MsgServiceConnectionListener listener) {
        unreadListeners.remove(listener);
    }

    public void addServiceListener(MsgServiceCallback listener) {
        if (!serviceListeners.contains(listener)) {
            serviceListeners.add(listener);
        }
        if (msgService != null) {
            listener.onServiceBound(msgService);
        }
    }

    public void removeServiceListener(MsgServiceCallback listener) {
        serviceListeners.remove(listener);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(newMsgReceiver);
        socialMsgView.initView();
        systemMsgView.initView();
        handler.removeCallbacksAndMessages(null);
        if (bound) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }
}
