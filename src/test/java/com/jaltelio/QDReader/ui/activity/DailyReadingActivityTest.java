/*
 * Robolectric tests for the bookshelf's daily reading card, run against a local AppServer that
 * holds canned JSON replies. Each test points the app's hosts at the server and builds the main
 * screen on the shelf tab. It waits until the shelf shows the served book, then clicks the card
 * and builds DailyReadingActivity from the intent that the click started. The ad tests go through
 * listShowsAds. It also serves a cloud configuration with ads and refreshes it before the shelf is
 * built. Afterwards it restores an empty configuration.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shelfTab;
import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shows;
import static com.jaltelio.QDReader.ui.view.bookshelfview.BookShelfNewUserTrainingViewTest.refreshCloudConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The daily reading card on the shelf and the list it opens. */
@RunWith(RobolectricTestRunner.class)
public class DailyReadingActivityTest {

    /**
     * With one served book, the card must start the list screen, and that screen must show the
     * book and its own title.
     */
    @Test
    public void shelfCardOpensTheDaysRecommendations() throws Exception {
        try (AppServer server = new AppServer()) {
            // ShowTime 0 marks a new book: the card then opens the whole list.
            server.put("/Atom.axd/Api/Recommend/GetDailyReadingDetail", "{\"Result\":0,\"Message\":\"\",\"Data\":[{\"BookId\":5005,"
                    + "\"BookName\":\"雪夜茶馆\",\"Author\":\"顾言\",\"SubCategoryName\":\"都市\",\"BookStatus\":\"连载\","
                    + "\"BookIntro\":\"一间只在雪夜开门的茶馆。\",\"Description\":\"温暖\",\"ShowTime\":0}]}");
            // Done before any activity is built, so the requests made during setup can reach the
            // local server.
            TestHosts.pointAt(server.baseUrl());
            // setup() runs the main screen through its whole start-up with the intent from
            // shelfTab(), so the shelf loads and requests the daily reading detail.
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup().get();
            // The shelf fills in asynchronously, so idleUntil keeps running queued work until the
            // book name is found; assertTrue fails if it gives up.
            assertTrue(TestHosts.idleUntil(() -> shows(main.getWindow().getDecorView(), "雪夜茶馆")));

            main.findViewById(R.id.layoutDailyReading).performClick();
            // getNextStartedActivity hands out started intents one at a time in order. The loop
            // throws away any that are not for DailyReadingActivity and stops at null when none is
            // left.
            Intent next = shadowOf(main).getNextStartedActivity();
            while (next != null && !DailyReadingActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(main).getNextStartedActivity();
            }
            // A null here means the click started no daily reading list at all.
            assertNotNull(next);
            // Robolectric does not launch started activities by itself, so the list is built by
            // hand from the captured intent, extras included.
            DailyReadingActivity list = Robolectric.buildActivity(DailyReadingActivity.class, next).setup().get();
            assertTrue(TestHosts.idleUntil(() -> shows(list.getWindow().getDecorView(), "雪夜茶馆")));
            // The heading must be the meiri_daodu string resource, read through the list's own
            // context.
            assertEquals(list.getString(R.string.meiri_daodu),
                    ((TextView) list.findViewById(R.id.dailyreading_title)).getText().toString());
        }
    }
    /**
     * The 1200dp height leaves room for the book row and the ad rows to be laid out together, so
     * their texts can be found in the view tree.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void adWithoutLabelsShowsInTheList() throws Exception {
        // The one ad carries the list's PositionMark and a Position but no Labels, and its ADText
        // must still appear.
        assertTrue(listShowsAds("[{\"PositionMark\":\"meiridaodu\",\"ADText\":\"Tea Club\",\"Extra\":{\"Position\":1}}]",
                "Tea Club"));
    }

    /**
     * Two ads, at Position 0 and Position 1, each with one label. Both of their texts must appear
     * in the same list.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void adsAtTheEndAndInsideBothShow() throws Exception {
        // Position 0 puts an ad at the end of the list.
        assertTrue(listShowsAds("[{\"PositionMark\":\"meiridaodu\",\"ADText\":\"Snow Fair\",\"Extra\":{\"Position\":0,\"Labels\":[\"x\"]}},"
                + "{\"PositionMark\":\"meiridaodu\",\"ADText\":\"Tea Club\",\"Extra\":{\"Position\":1,\"Labels\":[\"y\"]}}]",
                "Tea Club", "Snow Fair"));
    }

    /** Opens the day's list from the shelf card, with the cloud configuration's ads; true when every text shows. */
    private static boolean listShowsAds(String ads, String... texts) throws Exception {
        // Each call gets its own server, so canned replies never carry over between calls.
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Recommend/GetDailyReadingDetail", "{\"Result\":0,\"Message\":\"\",\"Data\":[{\"BookId\":5005,"
                    + "\"BookName\":\"雪夜茶馆\",\"Author\":\"顾言\",\"SubCategoryName\":\"都市\",\"BookStatus\":\"连载\","
                    + "\"BookIntro\":\"一间只在雪夜开门的茶馆。\",\"Description\":\"温暖\",\"ShowTime\":0}]}");
            // The ads argument is spliced in as the JSON array under AD, so callers must pass
            // valid JSON array text.
            server.put("/Atom.axd/Api/Client/GetConf", "{\"Result\":0,\"Data\":{\"AD\":" + ads + "}}");
            TestHosts.pointAt(server.baseUrl());
            // Runs after pointAt so the configuration is fetched from this server, and before the
            // shelf is built so the list sees the ads.
            refreshCloudConfig();
            try {
                MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup().get();
                assertTrue(TestHosts.idleUntil(() -> shows(main.getWindow().getDecorView(), "雪夜茶馆")));
                main.findViewById(R.id.layoutDailyReading).performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                while (next != null && !DailyReadingActivity.class.getName().equals(next.getComponent().getClassName())) {
                    next = shadowOf(main).getNextStartedActivity();
                }
                DailyReadingActivity list = Robolectric.buildActivity(DailyReadingActivity.class, next).setup().get();
                // Returns the result instead of asserting, so each caller states the check.
                // allMatch needs every given text to be found in the same pass.
                return TestHosts.idleUntil(() -> java.util.Arrays.stream(texts).allMatch(t -> shows(list.getWindow().getDecorView(), t)));
            } finally {
                // Later tests start without ads again.
                server.put("/Atom.axd/Api/Client/GetConf", "{\"Result\":0,\"Data\":{}}");
                // Changing the served reply alone is not enough; the refresh loads the empty
                // configuration into the app.
                refreshCloudConfig();
            }
        }
    }
}
