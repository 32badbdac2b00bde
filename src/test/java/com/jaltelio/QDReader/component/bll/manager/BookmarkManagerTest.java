/*
 * Exercises BookmarkManager for one instance key (7, 1). Adding a bookmark returns its new row id,
 * adding another at the same chapter and position updates instead of inserting, and deleting
 * removes it from the local store.
 */
package com.jaltelio.QDReader.component.bll.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.framework.core.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookmarkManagerTest {

    @Before
    public void setUp() {
        AppHolder.setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a bookmark at chapterId and position with type 2 and the current time; two calls with
     * the same place give marks the manager treats as one.
     */
    private static Bookmark mark(long chapterId, long position) {
        Bookmark bookmark = new Bookmark();
        bookmark.chapterId = chapterId;
        bookmark.position = position;
        bookmark.type = 2;
        bookmark.createTime = System.currentTimeMillis();
        return bookmark;
    }

    @Test
    public void bookmarkAtTheSamePlaceIsStoredOnceAndDeletedMarksAreGone() {
        BookmarkManager manager = BookmarkManager.getInstance(7L, 1L);
        Bookmark bookmark = mark(100L, 5L);

        // The returned id is kept on the object that isLocal and delete later receive.
        bookmark.id = manager.addBookmark(bookmark);
        assertTrue(bookmark.id > 0);
        assertTrue(manager.isLocal(bookmark));
        // A second mark at the same place updates the first row instead of adding one.
        assertEquals(0L, manager.addBookmark(mark(100L, 5L)));
        // Still one row after the duplicate add of chapter 100 at position 5.
        assertEquals(1, manager.count());

        assertTrue(manager.delete(bookmark));
        // isLocal turns false once delete has returned true for the same object.
        assertFalse(manager.isLocal(bookmark));
    }
}
