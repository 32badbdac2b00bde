/*
 * A ListView with no dividers that auto-scrolls a list of strings by posting BarrageScrollTask
 * through a handler the caller supplies. setHandler must come before startScroll, which waits 1 s
 * before the first step. Each step reposts itself until stopScroll removes it or the task reaches
 * its end condition. The task reads data, currentPosition, showItemNum and scrollLimit directly,
 * so both classes share these fields.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;

import java.util.ArrayList;

public class BarrageView extends ListView
{
  private BarrageAdapter adapter;
  public int currentPosition;
  ArrayList<String> data = new ArrayList();
  LayoutInflater inflater;
  ArrayList<BarrageViewHolder> itemViews;
  int showItemNum = 3;
  private boolean loop = true;
  private boolean running;
  /**
   * Set so that scrollLimit + showItemNum, as the task sums them, equals Integer.MAX_VALUE exactly
   * and never overflows; with 3 items shown the limit is Integer.MAX_VALUE - 3.
   */
  int scrollLimit = Integer.MAX_VALUE - showItemNum;
  WeakCallbackHandler handler;
  int showType;
  int color;
  boolean hasItemBackground = true;
  Runnable scrollTask = new BarrageScrollTask(this);
  
  public BarrageView(Context context)
  {
    super(context);
    init();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public BarrageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public BarrageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  private void init()
  {
    this.itemViews = new ArrayList();
    this.inflater = ((LayoutInflater)getContext().getSystemService("layout_inflater"));
    setDividerHeight(0);
    setDivider(null);
    setFadingEdgeLength(0);
  }
  
  /**
   * The adapter is created and attached on the first call; later calls only notify it that the
   * data changed.
   */
  private void updateData(ArrayList<String> list, boolean loop)
  {
    this.data = list;
    if (this.adapter == null)
    {
      this.adapter = new BarrageAdapter(this, null);
      setAdapter(this.adapter);
    }
    else
    {
      this.adapter.notifyDataSetChanged();
    }
    this.loop = loop;
    // without looping, scrolling stops after the last item
    if (!this.loop) {
      this.scrollLimit = list.size();
    }
  }
  
  public void setAllTextColor(String colorString)
  {
    if ((this.itemViews != null) && (this.itemViews.size() > 0))
    {
      int size = this.itemViews.size();
      for (int i = 0; i < size; i++) {
        // Color.parseColor throws IllegalArgumentException for an unrecognised string, so a bad
        // value fails on the first item before any colour changes.
        this.itemViews.get(i).textView.setTextColor(Color.parseColor(colorString));
      }
    }
  }
  
  public void setColor(int color)
  {
    this.color = color;
  }
  
  public void setData(ArrayList<String> list)
  {
    // Null or empty lists are ignored, which leaves the previous data and scroll state in place.
    if ((list == null) || (list.size() <= 0)) {
      return;
    }
    updateData(list, true);
  }
  
  public void setHandler(WeakCallbackHandler handler)
  {
    this.handler = handler;
  }
  
  public void setHasItemBackground(boolean hasItemBackground)
  {
    this.hasItemBackground = hasItemBackground;
    if (this.adapter != null) {
      this.adapter.notifyDataSetChanged();
    }
  }
  
  public void setShowItemNum(int showItemNum)
  {
    this.showItemNum = showItemNum;
    if (this.loop) {
      this.scrollLimit = (Integer.MAX_VALUE - this.showItemNum);
    }
  }
  
  public void setShowType(int showType)
  {
    this.showType = showType;
  }
  
  public void startScroll()
  {
    // The running flag keeps a second call from queuing a second chain of steps.
    if ((this.handler == null) || (this.running)) {
      return;
    }
    this.handler.postDelayed(this.scrollTask, 1000L);
    this.running = true;
  }
  
  public void stopScroll()
  {
    // Without a handler nothing was ever posted, so running is left as it is.
    if (this.handler != null)
    {
      this.handler.removeCallbacks(this.scrollTask);
      this.running = false;
    }
  }
}
