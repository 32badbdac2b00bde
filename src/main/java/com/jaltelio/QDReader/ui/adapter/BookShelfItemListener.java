package com.jaltelio.QDReader.ui.adapter;

public interface BookShelfItemListener
{
  /**
   * A book's check box changed in edit mode.
   */
  public abstract void onBookSelectChanged(long bookId, boolean selected);

  /**
   * A book was removed from the list (long press in the selection and list adapters).
   */
  public abstract void onBookRemoved(long bookId);

  public abstract void onDataChanged();

  /**
   * A book's download was asked for and its row refreshed.
   */
  public abstract void onRefreshComplete();

  /**
   * A group was cut from the shelf.
   */
  public abstract void onGroupCut();
}
