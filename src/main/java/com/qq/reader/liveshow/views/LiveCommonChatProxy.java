/*
 * Drives the live-room chat area: it wires the danmaku and VIP-entrance layouts to the presenter,
 * shows incoming text messages in a list view, and lets the user pause list refresh. Text messages
 * are flushed into the list in batches at most every 500 ms. Touching the list closes the
 * presenter and stops refreshing. The new-message button, scrolling to the bottom or opening the
 * input dialog reopens it and appends what the presenter returns.
 */
package com.qq.reader.liveshow.views;

import android.view.View;
import android.widget.ListView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.adapters.ChatMsgListAdapter;
import com.qq.reader.liveshow.inject.ICtrlPositionCallback;
import com.qq.reader.liveshow.inject.IUserActionCallback;
import com.qq.reader.liveshow.inject.QavRDM;
import com.qq.reader.liveshow.model.filter.MessagePool;
import com.qq.reader.liveshow.model.im.message.SenderProfile;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.model.im.viewdata.CommonMessageListItem;
import com.qq.reader.liveshow.model.im.viewdata.ListItem;
import com.qq.reader.liveshow.presenters.LiveCommonMessageHelper;
import com.qq.reader.liveshow.presenters.LivePresenter;
import com.qq.reader.liveshow.presenters.LivePresenterDispatch;
import com.qq.reader.liveshow.presenters.contract.LiveCommonMessageContract;
import com.qq.reader.liveshow.views.customviews.DanmakuLayout;
import com.qq.reader.liveshow.views.customviews.SuperVipEnterLayout;

import java.util.ArrayList;

/**
 * 这个类负责该页面下的组件回调事件，如弹幕播放阻塞（队列式） 进入VIP观众超过数量阻塞（队列式）
 * 文本新消息到达时对界面的操作
 */
public class LiveCommonChatProxy implements LiveCommonMessageContract.LiveCommonMessageView {
  LiveActivity mActivity;

  private ChatMsgListAdapter mChatMsgListAdapter;

  private ArrayList<ListItem> mArrayListChatEntity;
  private DanmakuLayout mDanmakuLayout;
  private SuperVipEnterLayout mSuperVipLayout;
  private ListView mListViewMsgItems;
  private View mNewMsgBtn;
  /**
   * Messages parsed since the last flush; refreshText moves them into the adapter's list.
   */
  private ArrayList<ListItem> mTmpChatList;

  private long mLastRefreshTime;
  private final static int MIN_REFRESH_INTERVAL = 500;//minimum refresh interval

  /**
   * True after the user touches the list; the adapter list may still grow, but
   * notifyDataSetChanged is skipped until reopenRefreshList clears it.
   */
  boolean isStopRefresh = false;
  LiveCommonMessageHelper mPresenter;
  private static final String TAG = "Proxy";
  private static final boolean USE_BUFFER_QUEUE = true;

  public LiveCommonChatProxy(LiveActivity activity, LivePresenterDispatch dispatch) {
    this.mActivity = activity;
    // obtainPresenter builds a LiveCommonMessageHelper bound to this view, which the cast relies
    // on.
    mPresenter = (LiveCommonMessageHelper) obtainPresenter();
    mPresenter.bindDispatch(dispatch);
    initView();
  }

  @Override
  public LivePresenter obtainPresenter() {
    return new LiveCommonMessageHelper(this);
  }

  /**
   * 初始化评论等消息, 文本信息部分。 筛选， 弹幕，vip检测部分请到对应的控件初始化
   */
  public void initView() {
    mDanmakuLayout = (DanmakuLayout) this.mActivity.findViewById(R.id.danmaku_layout);
    // When the danmaku layout has a free slot it hands the pending entity to the presenter's
    // danmaku channel; a full layout needs no action here.
    mDanmakuLayout.setPositionCallback(new ICtrlPositionCallback() {
      @Override
      public void onHasPositionFree(MessagePool.IMessagePoolEntity entity) {
        mPresenter.openDanmakuChannel(entity);
      }

      @Override
      public void onPositionFull() {
      }
    });

    mSuperVipLayout = (SuperVipEnterLayout) this.mActivity.findViewById(R.id.superVip_layout);
    // Same pattern for the VIP entrance layout, feeding the presenter's VIP channel.
    mSuperVipLayout.setPositionCallback(new ICtrlPositionCallback() {
      @Override
      public void onHasPositionFree(MessagePool.IMessagePoolEntity entity) {
        mPresenter.openVipEnterChannel(entity);
      }

      @Override
      public void onPositionFull() {
      }
    });
    if (USE_BUFFER_QUEUE) {
      mNewMsgBtn = mActivity.findViewById(R.id.new_message_btn);
      mNewMsgBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          reopenRefreshList();
          //上报新消息按钮点击统计
          QavRDM.stat("event_Z5", null, mActivity.getApplicationContext());
        }
      });
    }
    mListViewMsgItems = (ListView) this.mActivity.findViewById(R.id.im_msg_listview);

    mArrayListChatEntity = new ArrayList<>();
    // The adapter shares mArrayListChatEntity, so adding to that list and calling
    // notifyDataSetChanged is how new rows appear.
    mChatMsgListAdapter = new ChatMsgListAdapter(this.mActivity, mListViewMsgItems,
        mArrayListChatEntity, new IUserActionCallback() {

      @Override
      public void onUserScrollToBottom() {
        if (USE_BUFFER_QUEUE) {
          reopenRefreshList();
        }
      }

      @Override
      public void onUserTouch() {
        // The presenter is closed on touch; the messages its open() later returns are appended by
        // reopenRefreshList.
        mPresenter.close();
        isStopRefresh = true;
      }
    });
    mListViewMsgItems.setAdapter(mChatMsgListAdapter);
    if (mTmpChatList == null) {
      mTmpChatList = new ArrayList<>();
    }
    // The notice goes through refreshText, and as the first message (mLastRefreshTime still 0) it
    // is flushed at once.
    showNotice();
  }

  public void refreshTextListView() {
    mChatMsgListAdapter.notifyDataSetChanged();
  }

  /**
   * 取出暂存的消息加入列表并恢复刷新
   */
  public void reopenRefreshList() {
    if (mNewMsgBtn.getVisibility() == View.VISIBLE) {
      mNewMsgBtn.setVisibility(View.GONE);
    }
    // open() hands back the messages held while closed; a null or empty result only clears the
    // stop flag, without a list refresh.
    ArrayList<CommonMessageEntity> tmpMessageList = mPresenter.open();
    if (tmpMessageList == null || tmpMessageList.size() == 0)
      isStopRefresh = false;
    else {
      for (int j = 0; j < tmpMessageList.size(); j++) {
        ListItem tmpListItem = new CommonMessageListItem(mActivity);
        tmpListItem.parseData(tmpMessageList.get(j));
        mArrayListChatEntity.add(tmpListItem);
      }
      refreshTextListView();
      isStopRefresh = false;
    }
  }

  public void clearOldData() {
    mArrayListChatEntity.clear();
    mChatMsgListAdapter.notifyDataSetChanged();
  }

  @Override
  public void onResume() {

  }

  @Override
  public void onPause() {
  }

  @Override
  public void onDestroy() {
    mPresenter.onDestroy();
  }

  @Override
  public void initAccountAssociateView() {

  }

  @Override
  public void refreshText(CommonMessageEntity commonMsg) {
    ListItem tmpListItem = new CommonMessageListItem(mActivity);
    tmpListItem.parseData(commonMsg);
    mTmpChatList.add(tmpListItem);
    // After a flush at 1000 ms, a message at 1200 ms waits in mTmpChatList and goes in together
    // with the next one arriving at 1500 ms or later; the user's own messages flush at once.
    if (System.currentTimeMillis() - mLastRefreshTime >= MIN_REFRESH_INTERVAL || commonMsg.isMySelf()) {
      mLastRefreshTime = System.currentTimeMillis();
      mArrayListChatEntity.addAll(mTmpChatList);
      mTmpChatList.clear();
      if (!isStopRefresh)
        refreshTextListView(); // 刷新文本广播UI
    }
  }

  private void showNotice() {
    CommonMessageEntity commonMsg = new CommonMessageEntity(new SenderProfile().setNickName("管理员"));
    commonMsg.setContent(mActivity.getString(R.string.list_msg_notice));
    commonMsg.setType(6);
    refreshText(commonMsg);
  }

  @Override
  public void vipEnter(CommonMessageEntity commonMsg) {
    mSuperVipLayout.onSuperVipEnter(commonMsg);
  }

  @Override
  public void receiveDanmaku(CommonMessageEntity messageEntity) {
    mDanmakuLayout.addDanmaku(messageEntity);
  }

  @Override
  public void onNewMessage() {
    // Shown when the presenter reports new messages; reopenRefreshList hides it again.
    if (mNewMsgBtn.getVisibility() != View.VISIBLE) {
      mNewMsgBtn.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public int getMaxVipEnterCount() {
    return 1;
  }

  @Override
  public int getMaxDanmakuCount() {
    return 2;
  }

  @Override
  public void onShowInputDialog() {
    // Opening the input dialog resumes a paused list, appending the held messages.
    if (isStopRefresh) {
      reopenRefreshList();
    }
  }

}
