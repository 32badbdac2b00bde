/*
 * Called by HongBaoView on the main thread after it adds a book to the shelf.
 */
package com.jaltelio.QDReader.ui.view;

public abstract interface OnAddToShelfListener
{
  public abstract void onAddedToShelf();
}
