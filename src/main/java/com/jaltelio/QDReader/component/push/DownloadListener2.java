package com.jaltelio.QDReader.component.push;

import com.jaltelio.QDReader.component.entity.MessageItem;

public abstract interface DownloadListener2
{
  public abstract void onTaskStart(MessageItem paramMessageItem);
}
