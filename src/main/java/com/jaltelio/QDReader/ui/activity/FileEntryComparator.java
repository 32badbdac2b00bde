package com.jaltelio.QDReader.ui.activity;

import com.jaltelio.QDReader.component.entity.SimpleItem;

import java.util.Comparator;

class FileEntryComparator
    implements Comparator
{

    final FileBrowserActivity activity;

    private FileEntryComparator(FileBrowserActivity filebrowseractivity)
    {
        activity = filebrowseractivity;
    }

    FileEntryComparator(FileBrowserActivity filebrowseractivity, Object marker)
    {
        this(filebrowseractivity);
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareEntries((SimpleItem)obj, (SimpleItem)obj1);
    }

    public int compareEntries(SimpleItem simpleitem, SimpleItem simpleitem1)
    {
        if (simpleitem.count == simpleitem1.count)
        {
            return simpleitem.name.toLowerCase().compareTo(simpleitem1.name.toLowerCase());
        } else
        {
            return simpleitem.count - simpleitem1.count;
        }
    }
}
