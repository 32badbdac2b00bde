/*
 * Callback that the product adapter uses to report the content position of a tapped row.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

public abstract interface ProductClickListener
{
  public abstract void onProductClick(int position);
}
