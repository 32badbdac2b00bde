/*
 * Checks the three book-list square screens with one shared flow. Each test passes a deep link,
 * the screen it should start, the API path to serve, the reply and a text from that reply.
 * assertShown fires the link at the main screen, takes the matching start from the application's
 * queue, builds that screen, waits for the text, then confirms the server got a request on that
 * path. The top and whole squares use the same reply, kept in LISTS.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jaltelio.QDReader.TestHosts;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Book-list squares (SCOPE §11): the action, top and whole squares the app's links open list the server's lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class BookListSquaresTest {

    /**
     * One list named Top shelf is enough for either label-search screen to show a single row.
     */
    private static final String LISTS = "{\"Result\":0,\"Data\":{\"BookList\":[{\"Id\":12,\"Name\":\"Top shelf\","
            + "\"OwnerName\":\"Kit\",\"Type\":1,\"Label\":\"Hot\",\"BookCount\":5,\"Pos\":0,\"Des\":\"Worth a night\"}]}}";

    @Test
    public void actionSquareListsTheActivitysLists() throws Exception {
        // The link's query is JSON written into the URI as is; the action square's reply uses
        // lower-case keys and a different shape from LISTS.
        assertShown("QDReader://app/openRecomBookListActivityDetail?query={\"id\":4}", QDRecomBookListActionActivity.class,
                "/Atom.axd/Api/BookList/GetActivityDetail", "{\"Result\":0,\"Data\":{\"title\":\"Autumn picks\","
                        + "\"bookList\":[{\"id\":11,\"name\":\"Rainy reads\",\"authorName\":\"Ivy\",\"bookCount\":3}]}}",
                "Rainy reads");
    }

    @Test
    public void topSquareListsRankedLists() throws Exception {
        assertShown("QDReader://app/openRecomBookListActivityTop?query={\"sid\":0}", QDRecomBookActionTopActivity.class,
                "/Atom.axd/Api/BookList/SearchByLabel", LISTS, "Top shelf");
    }

    @Test
    public void wholeSquareListsFilteredLists() throws Exception {
        // The whole square calls SearchByLabel under the /druid prefix rather than /Atom.axd, so
        // its path differs from the top square's.
        assertShown("QDReader://app/openRecomBookListWhole?query={\"page\":1}", RecomBookListWholeActivity.class,
                "/druid/Api/BookList/SearchByLabel", LISTS, "Top shelf");
    }

    /** Fires link at the main screen as the system does, opens the screen it starts and waits for text. */
    private static void assertShown(String link, Class<? extends Activity> type, String path, String json, String text)
            throws Exception {
        try (AppServer server = new AppServer()) {
            server.put(path, json);
            TestHosts.pointAt(server.baseUrl());
            Robolectric.buildActivity(MainGroupActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
            // Starts that come from the main screen's handling of an outside link are queued on
            // the application, so that is the queue the loop reads.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull(type.getSimpleName() + " not started", next);
            View root = Robolectric.buildActivity(type, next).setup().get().getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, text) != null));
            // The path check confirms that the screen made the call whose reply it shows.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(path)));
        }
    }
}
