/*
 * Adapts a list of chat items into a ListView and also acts as that ListView's scroll listener.
 * Each item supplies its own layout and binds itself to a view holder cached on the row view. When
 * the data changes while the user is not scrolling, the list is trimmed to the newest 200 items
 * and the view moves to the last row. Scroll state changes drive the touch and reached-bottom
 * callbacks and set mScrolling, which controls that behaviour. The item list is held by reference,
 * so trimming also removes items from the caller's list.
 */
package com.qq.reader.liveshow.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.IUserActionCallback;
import com.qq.reader.liveshow.model.im.viewdata.ListItem;
import com.qq.reader.liveshow.utils.ChatListViewHolder;
import com.qq.reader.liveshow.utils.SxbLog;

import java.util.List;

public class ChatMsgListAdapter extends BaseAdapter
  implements AbsListView.OnScrollListener
{
  private static final int ANIMATORDURING = 8000;
  private static final int ITEMCOUNT = 3;
  private static final int MAXANIMATORCOUNT = 8;
  private static final int MAXITEMCOUNT = 200;
  public static final int TYPE_TEXT_RECV = 1;
  public static final int TYPE_TEXT_SEND = 0;
  private static String TAG = "ChatMsgListAdapter";
  private IUserActionCallback mCallback;
  private Context context;
  /**
   * True from the start of a touch scroll until the list is idle again; while it is true, trimming
   * and auto-scroll are skipped.
   */
  private boolean mScrolling = false;
  ListView mListView;
  private List<ListItem> mItemList;
  /**
   * Set on a touch scroll so that reaching the bottom is reported at idle only when the user drove
   * the scroll, and only once per touch.
   */
  private boolean isUserTouched = false;
  
  public ChatMsgListAdapter(Context context, ListView listView, List<ListItem> itemList, IUserActionCallback callback)
  {
    this.mItemList = itemList;
    this.context = context;
    this.mListView = listView;
    this.mCallback = callback;
    this.mListView.setOnScrollListener(this);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  private void clearFinishItem()
  {
    // Drops the oldest entries from the front; for example, 203 items lose their first 3.
    while (this.mItemList.size() > 200) {
      this.mItemList.remove(0);
    }
  }
  
  public int getCount()
  {
    return this.mItemList.size();
  }
  
  public Object getItem(int position)
  {
    return this.mItemList.get(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ListItem item = this.mItemList.get(position);
    ChatListViewHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.context).inflate(item.getListItemLayoutId(), null);
      holder = new ChatListViewHolder(convertView);
      // The holder is stored under R.id.tag_first so that a recycled view reuses it instead of
      // being bound again from scratch.
      convertView.setTag(R.id.tag_first, holder);
    }
    else
    {
      holder = (ChatListViewHolder)convertView.getTag(R.id.tag_first);
    }
    item.attachView(holder, position);
    return convertView;
  }
  
  public void notifyDataSetChanged()
  {
    SxbLog.v(TAG, "notifyDataSetChanged->scroll: " + this.mScrolling);
    // While the user is scrolling it only refreshes, so the list is not trimmed or pulled to the
    // bottom while they scroll.
    if (this.mScrolling)
    {
      super.notifyDataSetChanged();
      return;
    }
    clearFinishItem();
    super.notifyDataSetChanged();
    // Posted so the scroll runs after the ListView has picked up the new item count.
    this.mListView.post(new Runnable()
    {
      {
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      public void run()
      {
        int i = ChatMsgListAdapter.this.mListView.getCount() - 1;
        // Scrolls smoothly when the last row is fewer than 10 rows past the first visible one, and
        // jumps otherwise. For example, with last index 50, a first visible row of 45 animates
        // while 20 jumps.
        if (i - ChatMsgListAdapter.this.mListView.getFirstVisiblePosition() < 10)
        {
          ChatMsgListAdapter.this.mListView.smoothScrollToPosition(i);
          return;
        }
        ChatMsgListAdapter.this.mListView.setSelection(i);
      }
    });
  }
  
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    SxbLog.e(TAG, "onScroll f=" + firstVisibleItem + " v=" + visibleItemCount + " t=" + totalItemCount);
  }
  
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    switch (scrollState)
    {
    // The cases 0, 1 and 2 are AbsListView's SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL and
    // SCROLL_STATE_FLING.
    case 0: 
      SxbLog.e("list", "SCROLL_STATE_IDLE");
      this.mScrolling = false;
      // Fires onUserScrollToBottom only if a touch started this scroll and the last row is
      // visible, then clears the flag so it fires once.
      if ((this.isUserTouched) && (this.mListView.getLastVisiblePosition() == this.mListView.getCount() - 1))
      {
        this.mCallback.onUserScrollToBottom();
        this.isUserTouched = false;
      }
      return;
    case 1: 
      SxbLog.e("list", "SCROLL_STATE_TOUCH_SCROLL");
      this.mCallback.onUserTouch();
      this.isUserTouched = true;
      this.mScrolling = true;
      return;
    case 2: 
      // A fling leaves mScrolling true from the touch that started it until the list goes idle.
      SxbLog.e("list", "SCROLL_STATE_FLING");
      return;
    default: 
      return;
    }
  }
}
