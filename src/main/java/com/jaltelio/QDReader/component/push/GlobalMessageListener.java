/*
 * Callback that receives the message whose task has just started.
 */
package com.jaltelio.QDReader.component.push;

import com.jaltelio.QDReader.component.entity.MessageItem;

public abstract interface GlobalMessageListener
{
  public abstract void onTaskStart(MessageItem message);
}
