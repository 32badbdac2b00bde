/*
 * Checks the store tab's topic area end to end, with the class run on a tall screen configuration.
 * The main screen switches to the store tab, which loads the store list holding one topic area
 * entry. The test waits for the area's title to show and clicks it, then builds the topic list
 * screen from the intent that click started. It checks that both stubbed topics show, that the
 * empty-list message does not, and that the exact query string of the topic request matches.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Store topics (SCOPE §3): the topic area's title on the store tab opens the list of the server's topics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class BookStoreSpecialTopicActivityTest {

    @Test
    public void topicAreaOpensTheTopics() throws Exception {
        try (AppServer server = new AppServer()) {
            // The store list answers with a single TopicArea entry that has an empty Pic and a
            // topic ActionUrl.
            server.put("/Atom.axd/Api/BookStore/GetBookStoreList", "{\"Result\":0,"
                    + "\"TopicArea\":[{\"Pic\":\"\",\"ActionUrl\":\"QDReader://Topic/1\"}]}");
            // Two topics come back, so the list shows both rows and not its empty state.
            server.put("/Atom.axd/Api/BookStore/GetTopicList", "{\"Result\":0,\"Data\":["
                    + "{\"Title\":\"Winter tales\",\"Des\":\"Snow and fire\",\"ActionUrl\":\"QDReader://Topic/1\"},"
                    + "{\"Title\":\"Sea voyages\",\"Des\":\"Salt\",\"ActionUrl\":\"QDReader://Topic/2\"}]}");
            TestHosts.pointAt(server.baseUrl());
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
            // Clicking button2_layout is how the test reaches the store tab that requests
            // GetBookStoreList.
            main.findViewById(R.id.button2_layout).performClick();
            // findViewById can return null until the store page has loaded, so the wait checks for
            // presence before isShown.
            assertTrue(TestHosts.idleUntil(() -> main.findViewById(R.id.title_layout) != null
                    && main.findViewById(R.id.title_layout).isShown()));
            main.findViewById(R.id.title_layout).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            // Started intents are skipped until one targets the topic list screen.
            while (!BookStoreSpecialTopicActivity.class.getName().equals(open.getComponent().getClassName())) {
                open = shadowOf(main).getNextStartedActivity();
            }

            BookStoreSpecialTopicActivity topics = Robolectric.buildActivity(BookStoreSpecialTopicActivity.class, open)
                    .setup().get();
            View root = topics.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> SocialScreens.find(root, "Winter tales") != null));
            assertTrue(SocialScreens.find(root, "Sea voyages") != null);
            // The no-data text must be absent even though both titles were found.
            assertNull(SocialScreens.find(root, topics.getString(R.string.recycler_view_no_data)));
            // The query string is compared as a whole, so the test expects pageSize 20, a first
            // pageIndex of 1 and sId 0, in that order.
            assertEquals("pageSize=20&pageIndex=1&sId=0", server.requests().stream()
                    .filter(r -> r.path.equals("/Atom.axd/Api/BookStore/GetTopicList")).findFirst().get().query);
        }
    }
}
