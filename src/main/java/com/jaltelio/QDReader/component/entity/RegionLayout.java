/*
 * Holds the geometry of one region: head, body, foot, left and right rectangles, a list of rects,
 * and index, size and state values set by callers. Setters store the given objects directly, so
 * later changes to a passed Rect show through the getters.
 */
package com.jaltelio.QDReader.component.entity;

import android.graphics.Rect;

import com.android.internal.util.Predicate;

import java.util.ArrayList;

public class RegionLayout
{
  private Rect bodyRect;
  private Rect footRect;
  private Rect headRect;
  private int index;
  private Rect leftRect;
  /**
   * Starts as an empty list, so getBoundRect returns null until rects are added or the list is
   * replaced.
   */
  private ArrayList<Rect> rects = new ArrayList();
  private Rect rightRect;
  private int size;
  private int state;
  
  public RegionLayout()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public int getIndex()
  {
    return this.index;
  }
  
  public Rect getLeftRect()
  {
    return this.leftRect;
  }
  
  public int getState()
  {
    return this.state;
  }
  
  public void setBodyRect(Rect rect)
  {
    this.bodyRect = rect;
  }
  
  public void setFootRect(Rect rect)
  {
    this.footRect = rect;
  }
  
  public void setHeadRect(Rect rect)
  {
    this.headRect = rect;
  }
  
  public void setIndex(int index)
  {
    this.index = index;
  }
  
  public void setLeftRect(Rect rect)
  {
    this.leftRect = rect;
  }
  
  /**
   * May receive null, in which case getBoundRect returns null.
   */
  public void setRects(ArrayList<Rect> rects)
  {
    this.rects = rects;
  }
  
  public void setRightRect(Rect rect)
  {
    this.rightRect = rect;
  }
  
  public void setSize(int size)
  {
    this.size = size;
  }
  
  public void setState(int state)
  {
    this.state = state;
  }
  
  public int getSize()
  {
    return this.size;
  }
  
  public ArrayList<Rect> getRects()
  {
    return this.rects;
  }
  
  public Rect getHeadRect()
  {
    return this.headRect;
  }
  
  public Rect getBodyRect()
  {
    return this.bodyRect;
  }
  
  public Rect getFootRect()
  {
    return this.footRect;
  }

  /**
   * The smallest rectangle holding every rect of the region, or null when it has none.
   */
  public Rect getBoundRect()
  {
    // The bound starts as a copy of the first non-null rect, so union never changes an element of
    // rects.
    Rect bound = null;
    if (this.rects != null) {
      for (Rect r : this.rects) {
        if (r == null) {
          // Null entries are skipped, so a list holding only nulls also gives null.
          continue;
        }
        if (bound == null) {
          bound = new Rect(r);
        } else {
          // Example: (0,0,10,10) and (5,5,20,15) give (0,0,20,15).
          bound.union(r);
        }
      }
    }
    return bound;
  }
}
