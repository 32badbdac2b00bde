/*
 * Robolectric tests of the book list square screen against a local AppServer. Each test registers
 * canned replies, points the hosts at the server and builds the activity, then idles until content
 * shows. The first test checks a listed book list and the query strings of the two requests the
 * screen makes, found with SocialScreens.request; the second taps a banner and checks that the
 * started intent's data is the banner's link.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.SocialScreens.request;
import static com.jaltelio.QDReader.ui.activity.SocialScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Book lists (SCOPE §11): the list square shows the newest recommended lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class QDRecomSquareActivityTest {

    @Test
    public void squareShowsNewLists() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/BookList/GetNewList", "{\"Result\":0,\"Data\":[{\"id\":42,\"name\":\"Sea stories\","
                    + "\"des\":\"Salt and wind\",\"bookCount\":1,\"authorName\":\"Ann\",\"books\":[{\"bookId\":1001,"
                    + "\"bookName\":\"Sea Wind\"}]}]}");
            TestHosts.pointAt(server.baseUrl());
            QDRecomSquareActivity activity = Robolectric.buildActivity(QDRecomSquareActivity.class).setup().get();

            assertTrue(TestHosts.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Sea stories")));
            // Only the start of the GetActivity query is checked: it must begin with sid=,
            // whatever value follows.
            assertTrue(request(server, "/Atom.axd/Api/BookList/GetActivity").query.startsWith("sid="));
            // The new-list request asks for page 1 with 20 per page, in exactly this parameter
            // order.
            assertEquals("size=20&page=1", request(server, "/Atom.axd/Api/BookList/GetNewList").query);
        }
    }

    @Test
    public void tappedBannerOpensItsLink() throws Exception {
        try (AppServer server = new AppServer()) {
            // The link holds quotes and braces, and the data string is later compared exactly, so
            // the app must keep them as they are.
            String link = server.baseUrl() + "spring?query={\"sid\":\"spring\"}";
            // Quotes in the link are escaped with a backslash so the reply stays valid JSON;
            // parsing the reply turns them back into plain quotes.
            server.put("/Atom.axd/Api/BookList/GetActivity", "{\"Result\":0,\"Data\":[{\"id\":7,\"imgUrl\":\"\","
                    + "\"actionUrl\":\"" + link.replace("\"", "\\\"") + "\",\"type\":5}]}");
            // GetNewList returns an empty array, so the screen loads with no list rows.
            server.put("/Atom.axd/Api/BookList/GetNewList", "{\"Result\":0,\"Data\":[]}");
            TestHosts.pointAt(server.baseUrl());
            QDRecomSquareActivity activity = Robolectric.buildActivity(QDRecomSquareActivity.class).setup().get();

            // imgAd exists only after the banner reply is handled, so the click waits for it.
            assertTrue(TestHosts.idleUntil(() -> activity.findViewById(R.id.imgAd) != null));
            activity.findViewById(R.id.imgAd).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals(link, opened.getDataString());
        }
    }
}
