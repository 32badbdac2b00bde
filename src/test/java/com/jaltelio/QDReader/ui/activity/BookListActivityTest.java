/*
 * Checks the way from a store link to the curated list screen. The main screen opens a BookList
 * link whose Url parameter carries an encoded API address, and the intent it starts must hold that
 * address decoded. The list screen built from that intent must then show the books the recommend
 * endpoint returns, along with the group name taken from the link.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.api.Urls;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** Curated lists (SCOPE §3): a store "more" link (QDReader://BookList) opens the list of its URL's books. */
@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {

    @Test
    public void bookListLinkShowsTheListsBooks() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Recommend/GetIntellRecommend", "{\"Result\":0,\"Data\":[{\"BookId\":1101,"
                    + "\"BookName\":\"Glass Sea\",\"Author\":\"Jo\",\"CategoryName\":\"Fantasy\"}]}");
            TestHosts.pointAt(server.baseUrl());
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
            // The recommend URL is URL-encoded so that its own query characters stay inside the
            // Url parameter instead of splitting the link.
            main.openUri("QDReader://BookList/?Url=" + URLEncoder.encode(Urls.getIntellRecommendUrl(), "UTF-8")
                    + "&GroupName=Picks", "Picks");
            Intent next = shadowOf(main).getNextStartedActivity();
            // Starts that the main screen queues for other screens are skipped until one targets
            // BookListActivity.
            while (next != null && !BookListActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(main).getNextStartedActivity();
            }
            assertNotNull(next);
            // Equality with the raw URL shows that the link's Url parameter reached the intent
            // decoded.
            assertEquals(Urls.getIntellRecommendUrl(), next.getStringExtra("Url"));

            BookListActivity activity = Robolectric.buildActivity(BookListActivity.class, next).setup().get();
            View root = activity.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Glass Sea") != null));
            // Picks appears only in the link, so finding it shows that the link's group name
            // reached the list screen.
            assertNotNull(QDSearchActivityTest.find(root, "Picks"));
        }
    }
}
