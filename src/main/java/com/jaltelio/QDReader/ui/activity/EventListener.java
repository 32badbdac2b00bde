/*
 * Callback that receives a named event together with one numeric value.
 */
package com.jaltelio.QDReader.ui.activity;

public abstract interface EventListener
{
  public abstract void onEventRecorded(String event, long value);
}
