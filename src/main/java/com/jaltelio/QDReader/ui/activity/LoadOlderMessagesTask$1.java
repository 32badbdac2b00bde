package com.jaltelio.QDReader.ui.activity;

import com.jaltelio.QDReader.component.entity.MessageItem;

import java.util.Comparator;

class LoadOlderMessagesTask$1
    implements Comparator
{

    final LoadOlderMessagesTask task;

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compare((MessageItem)obj, (MessageItem)obj1);
    }

    public int compare(MessageItem messageitem, MessageItem messageitem1)
    {
        if (messageitem != null && messageitem1 != null)
        {
            return messageitem.time < messageitem1.time ? -1 : (messageitem.time == messageitem1.time ? 0 : 1);
        } else
        {
            return 0;
        }
    }

    LoadOlderMessagesTask$1(LoadOlderMessagesTask loadoldermessagestask)
    {
        task = loadoldermessagestask;
    }
}
