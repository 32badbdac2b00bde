/*
 * Robolectric tests, run with the w411dp-h2400dp qualifier, open the book detail screen against a
 * local AppServer stubbing Book/Get. They check what the detail shows, the browsing-history rows
 * it writes through BrowserHistoryDao, and adding to the shelf through BookShelfManager. They also
 * cover a recommendation reply that is not JSON and a detail request that gets no answer. Screens
 * open either straight from an intent holding a BookListItem or, in openLink, from a QDReader link
 * handed to MainGroupActivity. Some tests delete their book's history rows in finally, so those
 * rows are removed even when an assertion fails.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.dao.BrowserHistoryDao;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookListItem;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Book detail (SCOPE §4): the detail screen as a store or search row opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ShowBookActivityTest {

    @Test
    public void detailShowsServerBookRecordsHistoryAndAddsToShelf() throws Exception {
        try (AppServer server = new AppServer()) {
            // Besides the book itself, the answer holds an author card and one book in each of two
            // recommendation lists, the names checked below.
            server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Message\":\"\",\"Data\":{\"BookId\":1001,"
                    + "\"BookName\":\"Sea Wind\",\"Author\":\"Ann\",\"CategoryName\":\"Tale\",\"SubCategoryName\":\"Sea\","
                    + "\"Description\":\"A sailor's year\",\"BookStatus\":\"连载\",\"WordsCount\":120000,"
                    + "\"AuthorInfo\":{\"AuthorName\":\"Ann Lee\",\"AuthorLevel\":\"Lv3\",\"AuthorDesc\":\"Writes of the sea\"},"
                    + "\"BookFriendsRecommend\":[{\"BookId\":1002,\"BookName\":\"Harbour\"}],"
                    + "\"SameRecommend\":[{\"BookId\":1003,\"BookName\":\"Salt Spray\"}]}}");
            TestHosts.pointAt(server.baseUrl());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookActivity.class)
                    .putExtra("ShowBookDetailItem", new BookListItem(1001L));
            ShowBookActivity activity = Robolectric.buildActivity(ShowBookActivity.class, intent).setup().get();

            // The author name is waited for because it appears only once the detail answer has
            // been applied.
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(activity.getWindow().getDecorView(), "Ann") != null));
            assertNotNull(QDSearchActivityTest.find(activity.getWindow().getDecorView(), "A sailor's year"));
            // The author card and both recommendation strips show their books.
            for (String shown : new String[] {"Ann Lee", "Writes of the sea", "Harbour", "Salt Spray"}) {
                // Each name is waited for on its own, as the card and strips may fill after the
                // main detail.
                assertTrue(shown, TestHosts.idleUntil(() -> QDSearchActivityTest.find(activity.getWindow().getDecorView(), shown) != null));
            }
            AppServer.Request request = server.requests().stream()
                    .filter(r -> r.path.equals("/Atom.axd/Api/Book/Get")).findFirst().get();
            // contains lets other parameters sit in the query next to the book id.
            assertTrue(request.query, request.query.contains("bookId=1001"));
            List<ShelfBookItem> history = BrowserHistoryDao.queryAll();
            // The count covers every history row, not only book 1001's, and the one row holds the
            // server's book name.
            assertEquals(1, history.size());
            assertEquals("Sea Wind", history.get(0).bookName);

            // The user adds the book to the shelf from the bottom bar.
            activity.findViewById(R.id.layoutRightAddbookBtn).performClick();
            assertTrue(TestHosts.idleUntil(() -> BookShelfManager.getInstance().isOnShelf(1001L)));
            assertEquals("Sea Wind", BookShelfManager.getInstance().findBookByBookId(1001L).bookName);
        }
    }

    @Test
    public void detailOpenedTwiceIsOneHistoryRowAndAShelfBookNone() throws Exception {
        try (AppServer server = new AppServer()) {
            // Only the name and the author Mae are served; Mae is the name openLink waits for.
            server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Message\":\"\",\"Data\":{\"BookId\":5401,"
                    + "\"BookName\":\"Velvet Road\",\"Author\":\"Mae\"}}");
            TestHosts.pointAt(server.baseUrl());
            // The same link is opened twice, to check that a second visit does not add a second
            // row.
            openLink("QDReader://ShowBook/5401");
            ShowBookActivity detail = openLink("QDReader://ShowBook/5401");
            // Both details' answers come in before the user acts.
            long settled = System.currentTimeMillis() + 1000;
            // The result is not asserted. The one-second wait only lets both screens' pending work
            // finish before the rows are counted.
            TestHosts.idleUntil(() -> System.currentTimeMillis() > settled);
            assertEquals(1, historyRows(5401L));

            // Shelved (its shelf row id is not 5401), it leaves the history list, and its detail adds it no more.
            detail.findViewById(R.id.layoutRightAddbookBtn).performClick();
            assertTrue(TestHosts.idleUntil(() -> BookShelfManager.getInstance().isOnShelf(5401L)));
            // The shelf row's bookId differs from the server id 5401, although findBookByBookId
            // finds the book by 5401.
            assertTrue(BookShelfManager.getInstance().findBookByBookId(5401L).bookId != 5401);
            // Opening the history screen is the step after which the shelved book no longer has a
            // history row.
            Robolectric.buildActivity(BrowserHistoryActivity.class).setup();
            assertEquals(0, historyRows(5401L));
            // A further visit to the shelved book writes no new row.
            openLink("QDReader://ShowBook/5401");
            assertEquals(0, historyRows(5401L));
        }
    }

    @Test
    public void recommendationWordsThatAreNotJsonLeaveTheDetailUp() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Message\":\"\",\"Data\":{\"BookId\":5402,"
                    + "\"BookName\":\"Iron Bay\",\"Author\":\"Kit\"}}");
            // A plain-text reply where JSON is expected, for the recommendation words path.
            server.put("/Atom.axd/Api/Book/GetBookRecommendWord", "Service busy");
            TestHosts.pointAt(server.baseUrl());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookActivity.class)
                    .putExtra("ShowBookDetailItem", new BookListItem(5402L));
            ShowBookActivity activity = Robolectric.buildActivity(ShowBookActivity.class, intent).setup().get();

            // The busy reply is an error for the recommendation strip, which closes; the book stays shown.
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(activity.getWindow().getDecorView(), "Kit") != null));
            // recommend_layout turning GONE shows the bad reply was handled by hiding the strip.
            assertTrue(TestHosts.idleUntil(() -> activity.findViewById(R.id.recommend_layout).getVisibility() == View.GONE));
            assertNotNull(QDSearchActivityTest.find(activity.getWindow().getDecorView(), "Kit"));
        } finally {
            BrowserHistoryDao.deleteByBookId(5402L);
        }
    }

    @Test
    public void readTappedBeforeTheDetailArrivesOpensTheReader() throws Exception {
        try (AppServer server = new AppServer()) {
            // The detail request fails (no reply for Book/Get), so the screen holds no book JSON.
            TestHosts.pointAt(server.baseUrl());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookActivity.class)
                    .putExtra("ShowBookDetailItem", new BookListItem(5403L));
            ShowBookActivity activity = Robolectric.buildActivity(ShowBookActivity.class, intent).setup().get();
            // Waits until the detail request has gone out, so the tap happens after the load
            // attempt.
            assertTrue(TestHosts.idleUntil(() -> server.requests().stream().anyMatch(r -> r.path.equals("/Atom.axd/Api/Book/Get"))));

            activity.findViewById(R.id.tvMiddleReadBtn).performClick();
            assertTrue(TestHosts.idleUntil(() -> {
                // peek leaves the intent queued, so it can be read again for its extra below.
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && QDReaderActivity.class.getName().equals(next.getComponent().getClassName());
            }));
            // The book id comes from the BookListItem in the intent, as no detail answer arrived.
            assertEquals(5403L, shadowOf(activity).peekNextStartedActivity().getLongExtra("QDBookId", 0L));
        }
    }

    @Test
    public void detailShowsTheLatestChapterName() throws Exception {
        try (AppServer server = new AppServer()) {
            // The answer carries a chapter count, the latest chapter's name and its update time;
            // only the name is checked.
            server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Message\":\"\",\"Data\":{\"BookId\":5404,"
                    + "\"BookName\":\"Low Tide\",\"Author\":\"Rue\",\"IsOutBook\":0,\"TotalChapterCount\":42,"
                    + "\"LastUpdateChapterName\":\"Chapter 42 Ebb\",\"LastChapterUpdateTime\":1700000000000}}");
            TestHosts.pointAt(server.baseUrl());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookActivity.class)
                    .putExtra("ShowBookDetailItem", new BookListItem(5404L));
            ShowBookActivity activity = Robolectric.buildActivity(ShowBookActivity.class, intent).setup().get();

            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(activity.getWindow().getDecorView(), "Rue") != null));
            // The latest-chapter view shows the name exactly as served.
            assertEquals("Chapter 42 Ebb", ((TextView) activity.findViewById(R.id.lastest_chapter)).getText().toString());
        } finally {
            BrowserHistoryDao.deleteByBookId(5404L);
        }
    }

    /** Browsing history rows of the book with server id id. */
    private static long historyRows(long id) {
        // Counts rows whose qdBookId equals id; rows of other books are ignored.
        return BrowserHistoryDao.queryAll().stream().filter(b -> b.qdBookId == id).count();
    }

    /** Hands link to the main screen as the system does, then opens the detail screen it starts, once the book shows. */
    private static ShowBookActivity openLink(String link) throws Exception {
        Robolectric.buildActivity(MainGroupActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        Intent next;
        // Takes intents off the application's queue and drops them until a ShowBookActivity intent
        // comes up; other screens the main screen starts are skipped.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!ShowBookActivity.class.getName().equals(next.getComponent().getClassName()));
        ShowBookActivity detail = Robolectric.buildActivity(ShowBookActivity.class, next).setup().get();
        // Waits for "Mae", the author served in the test that calls this helper.
        assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(detail.getWindow().getDecorView(), "Mae") != null));
        return detail;
    }
}
