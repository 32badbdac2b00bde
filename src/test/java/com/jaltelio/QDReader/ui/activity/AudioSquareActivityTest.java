/*
 * Drives the audio square end to end in Robolectric. Each test puts the square's JSON on a local
 * AppServer, points the app's hosts at it, and fires the square's deep link at MainGroupActivity.
 * The started helper then takes the intent the app itself queued for the wanted screen and builds
 * that screen, so extras are checked as the app set them. Assertions wait on visible text, because
 * cards fill in only after the server replies, and the server's request log confirms the query a
 * tap produced. The books helper pads each card's JSON with numbered filler books.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Audio square (SCOPE §13): the square's cards from the server, and a topic card opening its topic page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class AudioSquareActivityTest {

    /**
     * Covers one card of each type the reply carries (1, 3, 4 and 5, plus a type 6 entry with an
     * Ads array), then follows the topic card into its topic page.
     */
    @Test
    public void squareShowsItsCardsAndATopicOpensItsPage() throws Exception {
        try (AppServer server = new AppServer()) {
            // Type 1 gets three books and type 3 gets four, so both book rows are filled; TopicId
            // 9 on the topic card is the value the later topic request must carry.
            server.put("/Atom.axd/Api/Audio/GetSquare", "{\"Result\":0,\"Data\":["
                    + "{\"Type\":6,\"Ads\":[{\"ImageUrl\":\"\",\"Title\":\"Spring\",\"ExtraData\":\"QDReader://Ad\"}]},"
                    + "{\"Type\":1,\"Name\":\"Hot now\",\"Items\":[" + books("Night River", 3) + "]},"
                    + "{\"Type\":3,\"Name\":\"Just in\",\"Items\":[" + books("Dawn Song", 4) + "]},"
                    + "{\"Type\":4,\"Name\":\"Long listens\",\"Items\":[{\"Adid\":3,\"AudioName\":\"Long Road\",\"Intro\":\"Miles of it\"}]},"
                    + "{\"Type\":5,\"Name\":\"Topics\",\"Topics\":[{\"TopicId\":9,\"Name\":\"Sea stories\",\"ImageUrl\":\"\"}]}]}");
            server.put("/Atom.axd/Api/Audio/GetTopic", "{\"Result\":0,\"Data\":{\"Name\":\"Sea stories\","
                    + "\"Description\":\"Tales told at the shore\",\"Items\":[{\"Adid\":4,\"AudioName\":\"Tide\",\"AnchorName\":\"Ro\"}],"
                    + "\"TopicsTitle\":\"More topics\",\"Topics\":[{\"TopicId\":10,\"Name\":\"River stories\"}]}}");
            // Called before any screen is built, so the square's first load already goes to the
            // local server.
            TestHosts.pointAt(server.baseUrl());
            // The main screen gets the link as an outside ACTION_VIEW intent and queues a start
            // for the square instead of showing it, which is why started() reads the application's
            // queue here.
            Robolectric.buildActivity(MainGroupActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("QDReader://AudioBook/AudioBookSquare"))).setup();
            Activity square = started(AudioSquareActivity.class, null);
            View root = square.getWindow().getDecorView();
            // Each label is waited on by itself, so a failure message names the first text that
            // never appeared.
            for (String shown : new String[] {"Hot now", "Night River", "Just in", "Dawn Song", "Long listens", "Long Road",
                    "Miles of it", "Topics", "Sea stories"}) {
                assertTrue(shown, TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, shown) != null));
            }

            // The found text view need not be clickable, so the walk climbs parents until it
            // reaches the view holding the card's click listener.
            View topic = QDSearchActivityTest.find(root, "Sea stories");
            while (!topic.hasOnClickListeners()) {
                topic = (View) topic.getParent();
            }
            topic.performClick();
            // The topic page is started by the square activity, so its intent is read from the
            // square's own started queue rather than the application's.
            Activity page = started(AudioTopicActivity.class, square);
            for (String shown : new String[] {"Tales told at the shore", "Tide", "More topics", "River stories"}) {
                assertTrue(shown, TestHosts.idleUntil(() -> QDSearchActivityTest.find(page.getWindow().getDecorView(), shown) != null));
            }
            // The first GetTopic request must have the query topicId=9, the id of the tapped card;
            // findFirst().get() throws and fails the test if no topic request was made at all.
            assertEquals("topicId=9", server.requests().stream()
                    .filter(r -> r.path.equals("/Atom.axd/Api/Audio/GetTopic")).findFirst().get().query);
        }
    }

    /**
     * Cards get two and three books, fewer than the first test's three and four, and must still
     * show their names and first books.
     */
    @Test
    public void cardsShowGroupsWithFewerBooksThanTheyHoldCells() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Audio/GetSquare", "{\"Result\":0,\"Data\":["
                    + "{\"Type\":1,\"Name\":\"Hot now\",\"Items\":[" + books("Night River", 2) + "]},"
                    + "{\"Type\":3,\"Name\":\"Just in\",\"Items\":[" + books("Dawn Song", 3) + "]}]}");
            TestHosts.pointAt(server.baseUrl());
            Robolectric.buildActivity(MainGroupActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("QDReader://AudioBook/AudioBookSquare"))).setup();
            Activity square = started(AudioSquareActivity.class, null);
            View root = square.getWindow().getDecorView();
            for (String shown : new String[] {"Hot now", "Night River", "Just in", "Dawn Song"}) {
                assertTrue(shown, TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, shown) != null));
            }
        }
    }

    /**
     * Type 2 is the free card; its UpdateTime and EndTime are epoch milliseconds that the card
     * shows as a start-to-end range.
     */
    @Test
    public void freeCardShowsItsDatesFromUpdateToEnd() throws Exception {
        try (AppServer server = new AppServer()) {
            // Free from 1 March to 15 March (noon UTC, the same dates in any time zone).
            server.put("/Atom.axd/Api/Audio/GetSquare", "{\"Result\":0,\"Data\":[{\"Type\":2,\"Name\":\"Free now\","
                    + "\"ItemId\":5,\"UpdateTime\":1709294400000,\"EndTime\":1710504000000,\"Items\":[" + books("Night River", 3) + "]}]}");
            TestHosts.pointAt(server.baseUrl());
            Robolectric.buildActivity(MainGroupActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("QDReader://AudioBook/AudioBookSquare"))).setup();
            Activity square = started(AudioSquareActivity.class, null);
            View root = square.getWindow().getDecorView();
            // The range label has to be on the card itself before the title tap is tried.
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "限免截止：3月1日-3月15日") != null));

            // The card's title opens its list, named with the same dates.
            View title = QDSearchActivityTest.find(root, "Free now");
            while (!title.hasOnClickListeners()) {
                title = (View) title.getParent();
            }
            title.performClick();
            // The list screen's title is the card name, a space, then the same range, so both
            // screens must format the two times the same way.
            Activity list = started(AudioListActivity.class, square);
            assertEquals("Free now 3月1日-3月15日", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
        }
    }

    /** count audio books, the first named first, the others "Book 2" and on. */
    private static String books(String first, int count) {
        // Builds comma-separated objects with Adid 1 to count and AnchorName Lin; books("X", 2)
        // gives Adid 1 named X and Adid 2 named Book 2, and count 0 gives an empty string.
        StringBuilder json = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            // The comma is skipped for the first item, so the result drops straight into a JSON
            // array.
            json.append(i > 1 ? "," : "").append("{\"Adid\":").append(i).append(",\"AudioName\":\"")
                    .append(i == 1 ? first : "Book " + i).append("\",\"AnchorName\":\"Lin\"}");
        }
        return json.toString();
    }

    /** Builds the first screen of type that the app (or from) started, from the intent it built. */
    private static Activity started(Class<? extends Activity> type, Activity from) {
        Intent next;
        // getNextStartedActivity removes each intent from Robolectric's queue, so starts for other
        // screens are used up and skipped until one names type; null means the queue ran out.
        do {
            next = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                    : shadowOf(from).getNextStartedActivity();
        } while (next != null && !type.getName().equals(next.getComponent().getClassName()));
        // The message names the screen when no queued start targeted it.
        assertNotNull(type.getSimpleName() + " not started", next);
        // The found intent is replayed into a full create-start-resume build, so the extras the
        // app put on it reach the new screen.
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
