package com.jaltelio.QDReader.ui.adapter;
import com.jaltelio.QDReader.framework.widget.dialog.CardChargeFragment;

/**
 * Pairs a FileItemComparator entry with its index, tied to a CardChargeFragment owner.
 */
public class ItemWrapper
{
  public FileItemComparator entry;
  public int index;
  final CardChargeFragment owner;
  
  public ItemWrapper(CardChargeFragment owner)
  {
    this.owner = owner;
  }
}
