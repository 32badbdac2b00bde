/*
 * Checks that a book added through BookShelfManager comes back from findBookByBookId with the
 * fields set on it before adding. It runs under a plain Application, with AppHolder given the
 * Robolectric application in setUp.
 */
package com.jaltelio.QDReader.component.bll.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.framework.core.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookShelfManagerTest {

    @Before
    public void setUp() {
        // Runs before any manager call, so code that reaches for the app through AppHolder finds
        // the test application.
        AppHolder.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void shelvedBookKeepsWhatItsBuilderSet() {
        ShelfBookItem book = new ShelfBookItem();
        book.qdBookId = 9001L;
        book.bookName = "B";
        book.bookType = "qd";
        book.lastChapterName = "c2";

        assertTrue(BookShelfManager.getInstance().addBookWithSync(book, false, false));

        // Looked up by the same qdBookId, 9001, that was set on the item; bookType and
        // lastChapterName must survive the round trip.
        ShelfBookItem shelved = BookShelfManager.getInstance().findBookByBookId(9001L);
        assertEquals("qd", shelved.bookType);
        assertEquals("c2", shelved.lastChapterName);
    }
}
