/*
 * Starts the end-of-book screen directly with a book id, name and type, as the reader hands over
 * at the last chapter. It then checks that the summary from the GetLastPageInfo reply is shown and
 * that the request asked for exactly that book.
 */
package com.jaltelio.QDReader.ui.activity;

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

/** End-of-book page (SCOPE §4): the reader hands on to it at a book's last chapter. */
@RunWith(RobolectricTestRunner.class)
public class BookLastPageActivityTest {

    @Test
    public void lastPageShowsTheBooksSummary() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/BookStore/GetLastPageInfo", "{\"Result\":0,\"BookId\":5005,\"BookName\":\"Sea Wind\","
                    + "\"Author\":\"Ann\",\"BookStatus\":\"连载\",\"ShowBookStatusChn\":\"连载中\"}");
            TestHosts.pointAt(server.baseUrl());
            // The intent's name, Sea, differs from the server's, Sea Wind, so finding the longer
            // name shows that the screen displays the fetched summary.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookLastPageActivity.class)
                    .putExtra("QDBookId", 5005L).putExtra("QDBookName", "Sea").putExtra("BookType", "qd");
            BookLastPageActivity activity = Robolectric.buildActivity(BookLastPageActivity.class, intent).setup().get();

            View root = activity.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Sea Wind") != null));
            // The query must be exactly bookId=5005, the id from the intent, with no other
            // parameters.
            assertTrue(server.requests().stream().anyMatch(
                    r -> r.path.equals("/Atom.axd/Api/BookStore/GetLastPageInfo") && "bookId=5005".equals(r.query)));
        }
    }
}
