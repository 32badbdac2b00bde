/*
 * Robolectric test that stubs the ranking-list and top-books paths on a local AppServer and opens
 * the ranking screen with id 12. It checks that a ranking name and the books of ranking 12 both
 * show, and that the books request asked for that ranking.
 */
package com.jaltelio.QDReader.ui.activity;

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

/** Rankings (SCOPE §3): the ranking screen lists the server's rankings and the books of the one asked for. */
@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {

    @Test
    public void rankingShowsListsAndBooksOfTheRequestedRanking() throws Exception {
        try (AppServer server = new AppServer()) {
            // Two rankings, with DefaultTopId 11 and 12; the intent below asks for 12, the second
            // entry rather than the first.
            server.put("/Atom.axd/Api/BookStore/GetTopBooksList", "{\"Result\":0,\"Data\":["
                    + "{\"Name\":\"Monthly votes\",\"DefaultTopId\":11},{\"Name\":\"Best sellers\",\"DefaultTopId\":12}]}");
            server.put("/Atom.axd/Api/Tops/GetTopBooks", "{\"Result\":0,\"Data\":[{\"BookId\":3003,"
                    + "\"BookName\":\"Hill Song\",\"Author\":\"Cy\",\"CategoryName\":\"Myth\",\"Description\":\"Old roads\"}]}");
            TestHosts.pointAt(server.baseUrl());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class).putExtra("id", 12);
            RankingActivity activity = Robolectric.buildActivity(RankingActivity.class, intent).setup().get();

            View root = activity.getWindow().getDecorView();
            // The book name comes only from GetTopBooks, so waiting for it shows the books request
            // was answered and drawn.
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Hill Song") != null));
            assertNotNull(QDSearchActivityTest.find(root, "Monthly votes"));
            AppServer.Request request = server.requests().stream()
                    .filter(r -> r.path.equals("/Atom.axd/Api/Tops/GetTopBooks")).findFirst().get();
            // startsWith lets further parameters follow the page index; topId 12 is the intent's
            // id, not the first list's 11. The query is the failure message.
            assertTrue(request.query, request.query.startsWith("topId=12&pageIndex=1"));
        }
    }
}
