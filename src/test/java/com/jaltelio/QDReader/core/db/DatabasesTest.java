/*
 * Checks three of the app's SQLite stores through their DAOs: the reader database's table list and
 * a book saved with BookDao, a per-book chapter file written by ChapterDao, and read-time rows
 * kept by ReadTimeStore. Each test writes through a DAO and reads back through the same layer, so
 * the schema and the DAO must agree.
 */
package com.jaltelio.QDReader.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.jaltelio.QDReader.component.dao.BookDao;
import com.jaltelio.QDReader.component.dao.ChapterDao;
import com.jaltelio.QDReader.component.dao.ReadTimeStore;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.ReadingTimeRecord;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.PathConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The app's databases: each is created with the tables its DAOs use, and a row goes in and comes back out. */
@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {

    @Test
    public void readerDatabaseHoldsEveryTableAndABookSavedThroughBookDao() {
        Set<String> tables = new HashSet<>();
        // sqlite_master lists one row per schema object, and the type filter keeps only tables.
        Cursor c = ReaderDatabase.getInstance().query("sqlite_master", new String[]{"name"}, "type=?",
                new String[]{"table"}, null, null, null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        List<String> used = Arrays.asList("book", "bookextra", "category", "txtchapter", "bookmark",
                "browser_history_book", "audiobook", "sentence_markline", "user", "userextra", "MessageRecord",
                "MessageSender", "MessageRecordPloymeric", "interaction", "essence_chaptercomment", "authorcomment",
                "para_comment_count", "latest_para_comment_list", "alarm_info");
        // The found names serve as the failure message, which shows what exists when a table a DAO
        // uses is missing; extra tables do not fail the check.
        assertTrue(tables.toString(), tables.containsAll(used));

        ShelfBookItem book = new ShelfBookItem();
        book.qdBookId = 1004608738L;
        book.userId = 7L;
        book.bookName = "Book";
        book.bookType = "qd";
        assertTrue(BookDao.saveBook(book));
        // The shelf of user 7, matching the userId set on the saved book.
        ArrayList<ShelfBookItem> shelf = BookDao.queryBooks(7L, -1, 0, 20, true);
        assertEquals(1, shelf.size());
        assertEquals(1004608738L, shelf.get(0).qdBookId);
        assertEquals("Book", shelf.get(0).bookName);
        // The local bookId read back must equal the one on the saved object.
        assertEquals(book.bookId, shelf.get(0).bookId);
    }

    @Test
    public void bookDatabaseIsOneFilePerBookAndKeepsItsChapters() {
        // The current user's id decides the folder the book file lands in.
        long userId = QDUserManager.getInstance().getUserId();
        ChapterInfo chapter = new ChapterInfo();
        chapter.chapterId = 11L;
        chapter.chapterName = "One";
        chapter.volumeCode = "v1";
        // Callers hand the book id first, then the user id.
        assertTrue(new ChapterDao(42L, userId).insertChapters(new ArrayList<>(Arrays.asList(chapter))));

        // For user id U the file is the root path, then U, then /42.qd, so there is one file named
        // after the book id.
        assertTrue(new File(PathConfig.getRootPath() + userId + "/42.qd").exists());
        ArrayList<ChapterInfo> read = new ChapterDao(42L, userId).queryChapters();
        assertEquals(1, read.size());
        assertEquals(11L, read.get(0).chapterId);
        assertEquals("One", read.get(0).chapterName);
    }

    @Test
    public void readTimeDatabaseKeepsTheSessionAndTheDayTotals() {
        long now = System.currentTimeMillis();
        ReadingTimeRecord record = new ReadingTimeRecord(3, 1004608738L, "Book");
        record.startTime = now;
        record.totalTime = 60000L;
        ReadTimeStore.saveReadTime(now, record);
        // Saving the same record twice adds a second row instead of replacing the first.
        ReadTimeStore.saveReadTime(now, record);

        assertEquals(2, ReadTimeStore.countReadRows(now));
        assertEquals("Book", ReadTimeStore.getReadBooks(now).get(0).bookName);
        // Both rows count toward the total: 2 × 60000 ms gives 120000.
        assertEquals(120000L, ReadTimeStore.getTotalReadTime(true));
        assertEquals(120000L, ReadTimeStore.getLatestReadBook(false).totalTime);
    }
}
