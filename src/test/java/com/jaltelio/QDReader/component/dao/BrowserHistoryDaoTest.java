/*
 * Checks BrowserHistoryDao's round trip for one viewed book: insert with type "qd", read back
 * through queryAll, look up by id, then delete.
 */
package com.jaltelio.QDReader.component.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.framework.core.AppHolder;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserHistoryDaoTest {

    @Before
    public void setUp() {
        AppHolder.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void viewedBookIsListedUnderItsServerIdUntilDeleted() {
        ShelfBookItem book = new ShelfBookItem();
        book.qdBookId = 1003354631L;
        book.bookName = "B";
        // Only qdBookId and bookName are set on the item; the type comes in as the second
        // argument.
        BrowserHistoryDao.insert(book, "qd");

        ArrayList<ShelfBookItem> rows = BrowserHistoryDao.queryAll();
        assertEquals(1, rows.size());
        // The row's bookId is the server id 1003354631 that the item carried as qdBookId.
        assertEquals(1003354631, rows.get(0).bookId);
        assertEquals("qd", rows.get(0).bookType);
        // A read time above zero is expected even though the test never set one, so it is filled
        // in along the way.
        assertTrue(rows.get(0).lastReadTime > 0);
        assertTrue(BrowserHistoryDao.isInHistory(1003354631L));

        BrowserHistoryDao.deleteByBookId(1003354631L);
        // After deleteByBookId with the same server id, isInHistory answers false.
        assertFalse(BrowserHistoryDao.isInHistory(1003354631L));
    }
}
