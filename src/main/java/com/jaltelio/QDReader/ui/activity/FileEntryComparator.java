package com.jaltelio.QDReader.ui.activity;

import com.jaltelio.QDReader.component.entity.SimpleItem;

import java.util.Comparator;

class FileEntryComparator
    implements Comparator
{

    final FileBrowserActivity activity;

    private FileEntryComparator(FileBrowserActivity activity)
    {
        this.activity = activity;
    }

    FileEntryComparator(FileBrowserActivity activity, Object marker)
    {
        this(activity);
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareEntries((SimpleItem)lhs, (SimpleItem)rhs);
    }

    public int compareEntries(SimpleItem first, SimpleItem second)
    {
        if (first.count == second.count)
        {
            return first.name.toLowerCase().compareTo(second.name.toLowerCase());
        } else
        {
            return first.count - second.count;
        }
    }
}
