package com.jaltelio.QDReader.ui.adapter;

/**
 * Row tag of AudioBatchOrderAdapter: the bound holder and its position.
 */
public class ItemWrapper
{
  public BatchChapterHolder entry;
  public int index;
  final AudioBatchOrderAdapter owner;
  
  public ItemWrapper(AudioBatchOrderAdapter owner)
  {
    this.owner = owner;
  }
}
