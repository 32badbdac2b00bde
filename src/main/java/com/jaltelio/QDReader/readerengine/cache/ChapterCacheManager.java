/*
 * Holds laid-out chapters in one shared, access-ordered map that evicts the least recently used
 * entry once it holds more than twelve. Every instance method is synchronized on that instance, so
 * lookups, inserts and bulk removals by book or page type do not interleave.
 */
package com.jaltelio.QDReader.readerengine.cache;

import com.jaltelio.QDReader.readerengine.entity.ChapterLayout;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory cache of laid-out chapters, keyed "bookId_chapterId". It keeps the most recently used
 * MAX_SIZE layouts.
 */
public class ChapterCacheManager
{
    private static final int MAX_SIZE = 12;
    private static ChapterCacheManager instance;

    /**
     * The true flag selects access order, so every get counts as a use and protects that entry
     * from eviction.
     */
    private final LinkedHashMap<String, ChapterLayout> layouts = new LinkedHashMap<String, ChapterLayout>(16, 0.75f, true)
    {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ChapterLayout> eldest)
        {
            // Runs after each put, so the thirteenth insert drops the least recently used layout
            // and leaves twelve.
            return size() > MAX_SIZE;
        }
    };

    public static synchronized ChapterCacheManager getInstance()
    {
        if (instance == null)
        {
            instance = new ChapterCacheManager();
        }
        return instance;
    }

    /**
     * Book id comes first so clearPageType can match a whole book by prefix; book 7, chapter 42
     * gives "7_42", and "17_" never starts with "7_".
     */
    private static String key(long chapterId, long bookId)
    {
        return bookId + "_" + chapterId;
    }

    public synchronized ChapterLayout getLayout(long chapterId, long bookId)
    {
        return layouts.get(key(chapterId, bookId));
    }

    public synchronized void putLayout(long chapterId, long bookId, ChapterLayout layout)
    {
        // Null layouts are ignored, so a null from getLayout always means a miss.
        if (layout != null)
        {
            layouts.put(key(chapterId, bookId), layout);
        }
    }

    public synchronized void removeLayout(long chapterId, long bookId)
    {
        layouts.remove(key(chapterId, bookId));
    }

    /**
     * True when an entry is cached under newKey and differs from the one under key.
     */
    public synchronized boolean hasNewVersion(String key, String newKey)
    {
        ChapterLayout fresh = layouts.get(newKey);
        // Compares by identity, not equals; both gets also refresh the entries' access order.
        return fresh != null && fresh != layouts.get(key);
    }

    public synchronized void clear()
    {
        layouts.clear();
    }

    /**
     * Drops the book's layouts that hold a page of the given type; PAGE_TYPE_ALL drops all of them.
     */
    public synchronized void clearPageType(long bookId, QDRichPageType type)
    {
        String prefix = bookId + "_";
        // Removing through the iterator avoids ConcurrentModificationException during the scan.
        Iterator<Map.Entry<String, ChapterLayout>> it = layouts.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, ChapterLayout> entry = it.next();
            if (entry.getKey().startsWith(prefix) && (type == QDRichPageType.PAGE_TYPE_ALL || hasPageType(entry.getValue(), type)))
            {
                it.remove();
            }
        }
    }

    private static boolean hasPageType(ChapterLayout layout, QDRichPageType type)
    {
        // Null pages are skipped, but getPages itself must not return null.
        for (RichPage page : layout.getPages())
        {
            if (page != null && page.getPageType() == type)
            {
                return true;
            }
        }
        return false;
    }
}
