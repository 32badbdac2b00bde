/*
 * Callback with two independent switches, one enabling the bottom part and one the top.
 */
package com.jaltelio.QDReader.ui.activity;

interface ToggleListener
{
  public abstract void setBottomEnabled(boolean enabled);
  
  public abstract void setTopEnabled(boolean enabled);
}
