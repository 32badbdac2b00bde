/*
 * Checks that the Boutiques action URI opens the smart list and fills it. The main screen handles
 * the URI and records the intents it starts. The test finds the one for BookStoreSmartActivity
 * among them and builds that screen from it. It then waits for the stubbed finished book and
 * checks that GetFinishData was requested.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.TestHosts;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Boutique area (SCOPE §3): the store's "Boutiques" action opens the smart list of finished books. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreSmartActivityTest {

    @Test
    public void boutiqueActionOpensTheFinishedBooksList() throws Exception {
        try (AppServer server = new AppServer()) {
            // One group holds one book, Long Winter, which is the row the test waits for.
            server.put("/Atom.axd/Api/BookStore/GetFinishData", "{\"Result\":0,\"Group\":[{\"Direction\":0,"
                    + "\"Title\":\"Classics\",\"Data\":[{\"BookId\":9009,\"BookName\":\"Long Winter\",\"Author\":\"Io\"}]}]}");
            TestHosts.pointAt(server.baseUrl());
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
            // openUri may start more than one activity, so the started intents are searched below
            // rather than taking only the first.
            main.openUri("QDReader://Boutiques", "Boutiques");
            Intent next = shadowOf(main).getNextStartedActivity();
            // Intents are taken off the shadow's list in order until one targets the smart list; a
            // null ends the search.
            while (next != null && !BookStoreSmartActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(main).getNextStartedActivity();
            }
            // If the search ran out, next is null and this line fails with an exception rather
            // than with an assertion message.
            assertEquals(BookStoreSmartActivity.class.getName(), next.getComponent().getClassName());

            // The screen is built from the very intent the main screen sent, so it gets whatever
            // extras openUri put on it.
            BookStoreSmartActivity activity = Robolectric.buildActivity(BookStoreSmartActivity.class, next).setup().get();
            View root = activity.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Long Winter") != null));
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/Atom.axd/Api/BookStore/GetFinishData")));
        }
    }
}
