/*
 * Receives HongBaoView's close actions: 0 for plain closes, 1 after a reply opens the result
 * screen.
 */
package com.jaltelio.QDReader.ui.view;

public abstract interface OnHongBaoActionListener
{
  public abstract void onAction(int action);
}
