/*
 * Plain container for a section: its name, state, start, end and update times, and lists of
 * chapters, tags and notes, all set and read through accessors. index is public and also reachable
 * through getIndex and setIndex, while order is a public field starting at -1 with no accessor.
 * The list getters return the stored references, which are null until a setter runs.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.ArrayList;

public class SectionInfo
{
  public int index;
  private String name;
  private int state;
  private long startTime;
  private long endTime;
  private long updateTime;
  private ArrayList<AudioBook> chapters;
  private ArrayList<AdItem> tags;
  private ArrayList<TopicItem> notes;
  /**
   * Starts at -1, unlike the other numeric fields, which start at 0.
   */
  public int order = -1;
  
  public SectionInfo()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public int getState()
  {
    return this.state;
  }
  
	public void setState(int state) {
	    this.state = state;
	}
  
  public int getIndex()
  {
    return this.index;
  }
  
  public void setIndex(int index)
  {
    this.index = index;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public long getStartTime()
  {
    return this.startTime;
  }
  
  public void setStartTime(long startTime)
  {
    this.startTime = startTime;
  }
  
  public long getEndTime()
  {
    return this.endTime;
  }
  
  public void setEndTime(long endTime)
  {
    this.endTime = endTime;
  }
  
  public long getUpdateTime()
  {
    return this.updateTime;
  }
  
  public void setUpdateTime(long updateTime)
  {
    this.updateTime = updateTime;
  }
  
  public ArrayList<AudioBook> getChapters()
  {
    return this.chapters;
  }
  
  /**
   * Stores the caller's list itself, so edits made through either reference are shared.
   */
  public void setChapters(ArrayList<AudioBook> chapters)
  {
    this.chapters = chapters;
  }
  
  public ArrayList<AdItem> getTags()
  {
    return this.tags;
  }
  
  public void setTags(ArrayList<AdItem> tags)
  {
    this.tags = tags;
  }
  
  public ArrayList<TopicItem> getNotes()
  {
    return this.notes;
  }
  
  public void setNotes(ArrayList<TopicItem> notes)
  {
    this.notes = notes;
  }
}
