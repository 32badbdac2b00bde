package com.jaltelio.QDReader.ui.adapter;

/**
 * Row tag of BatchOrderAdapter2: the bound holder and its position.
 */
public class ItemWrapper
{
  public BatchChapterHolder entry;
  public int index;
  final BatchOrderAdapter2 owner;
  
  public ItemWrapper(BatchOrderAdapter2 owner)
  {
    this.owner = owner;
  }
}
