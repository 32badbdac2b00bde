/*
 * Robolectric tests drive the label book list screen against a local AppServer that answers the
 * category-search path with a one-book JSON page. Each test points the app's hosts at a server
 * with TestHosts.pointAt. It then opens the screen with Type 1, LabelId 9 and LabelName "sea", and
 * waits with TestHosts.idleUntil until the book title appears in the window's decor view. The
 * paging test then switches the host between an unstubbed server and the stubbed one, to check
 * which page index the screen asks for after a failed load-more.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.TestHosts;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

/** Other searches (SCOPE §7): the list of a label's books, as a label suggestion opens it. */
@RunWith(RobolectricTestRunner.class)
public class QDSearchListActivityTest {

    @Test
    public void labelListShowsTheLabelsBooks() throws Exception {
        try (AppServer server = new AppServer()) {
            // The stub answers every query on this path, so page 1 and any later page get the same
            // single book.
            server.put("/Atom.axd/Api/Search/GetBookStoreWithCategory", "{\"Result\":0,\"Data\":[{\"BookId\":7007,"
                    + "\"BookName\":\"Salt Road\",\"Author\":\"Gu\",\"CategoryName\":\"Travel\"}]}");
            TestHosts.pointAt(server.baseUrl());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QDSearchListActivity.class)
                    .putExtra("Type", 1).putExtra("LabelId", 9).putExtra("LabelName", "sea");
            QDSearchListActivity activity = Robolectric.buildActivity(QDSearchListActivity.class, intent).setup().get();

            View root = activity.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Salt Road") != null));
            assertNotNull(QDSearchActivityTest.find(root, "Gu"));
            // The query carries the label name "sea", not LabelId 9, and the first load asks for
            // page 1.
            assertTrue(server.requests().stream().anyMatch(r -> "tag=sea&pageIndex=1".equals(r.query)));
        }
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        // Two servers are opened so the screen's host can be switched mid-test; both close when
        // the try block ends, even if an assertion fails.
        try (AppServer server = new AppServer(); AppServer down = new AppServer()) {
            server.put("/Atom.axd/Api/Search/GetBookStoreWithCategory", "{\"Result\":0,\"Data\":[{\"BookId\":7007,"
                    + "\"BookName\":\"Salt Road\",\"Author\":\"Gu\",\"CategoryName\":\"Travel\"}]}");
            TestHosts.pointAt(server.baseUrl());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QDSearchListActivity.class)
                    .putExtra("Type", 1).putExtra("LabelId", 9).putExtra("LabelName", "sea");
            QDSearchListActivity activity = Robolectric.buildActivity(QDSearchListActivity.class, intent).setup().get();
            View root = activity.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Salt Road") != null));

            // Page 2 fails (the host answers 404); the next load-more asks for page 2 again.
            TestHosts.pointAt(down.baseUrl());
            activity.onLoadMore();
            // down receives only the failed page request, so one label query on it means the
            // load-more went out.
            assertTrue(TestHosts.idleUntil(() -> labelQueries(down).size() == 1));
            // The result of this wait is not asserted. It only lets a full second of queued work
            // run, so the failed answer reaches the screen before the host is switched back.
            long settled = System.currentTimeMillis() + 1000;
            TestHosts.idleUntil(() -> System.currentTimeMillis() > settled);
            TestHosts.pointAt(server.baseUrl());
            activity.onLoadMore();
            // server already holds the page 1 request, so a count of 2 means exactly one further
            // request reached it after the failure.
            assertTrue(TestHosts.idleUntil(() -> labelQueries(server).size() == 2));
            // Index 1 is that further request; page 2 rather than 3 shows the failed page did not
            // move the page index on.
            assertEquals("tag=sea&pageIndex=2", labelQueries(server).get(1));
        }
    }

    /**
     * Keeps only requests on the category-search path, in the order the server received them, and
     * returns their query strings; other paths are dropped.
     */
    private static List<String> labelQueries(AppServer server) {
        return server.requests().stream().filter(r -> r.path.equals("/Atom.axd/Api/Search/GetBookStoreWithCategory"))
                .map(r -> r.query).collect(Collectors.toList());
    }
}
